/*
 * Builds grid cells for RecorderInfo values showing an image, the name, the country with its year,
 * the largest reel size and a new badge. Cells are reused through a RecorderViewHolder kept as the
 * view tag. All filling runs inside one try block, so a failure is logged and the cell is returned
 * as far as it got.
 */
package gridinfo;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.BitmapLoadTask;

import app.version.AppVersion;

import app.pages.PartsCatalog;

import common.Disposable;

import java.util.ArrayList;

import logging.ErrorLogger;

import app.settings.Settings;

import reelistic.mod.R;

import app.model2.RecorderInfo;

public final class RecorderInfoAdapter extends ArrayAdapter<RecorderInfo> {

    public RecorderInfoAdapter(Context context, ArrayList<RecorderInfo> recorders) {
        // Resource id 0 is never used, since getView inflates grid_item_recorder_info itself.
        super(context, 0, recorders);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        RecorderViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.grid_item_recorder_info, parent, false);
            viewHolder = new RecorderViewHolder(view);
            view.setTag(viewHolder);
        } else {
            // A recycled view already carries the holder set when this method first inflated it.
            viewHolder = (RecorderViewHolder) view.getTag();
        }

        // Covers getItem and every resource lookup, so an unknown string id or a failing format is
        // logged instead of stopping the grid.
        try {
            RecorderInfo item = getItem(position);
            Resources resources;

            // A null item leaves the recycled cell showing whatever it held before.
            if (item != null) {
                // The badge shows only when item.isNew is true and Settings allows the current
                // version code.
                viewHolder.newLabel.setVisibility((item.isNew && Settings.isUpdatedSinceFirstRun(AppVersion.getVersionCode())) ? View.VISIBLE : View.GONE);

                viewHolder.nameLabel.setText(item.name);

                resources = getContext().getResources();
                // item.country is a string resource id. For example, with year 1961 the text ends in
                // ", 1961".
                viewHolder.descriptionLabel.setText(
                        resources.getString(item.country) + ", " +
                        String.valueOf(item.year)
                );

                // Fills the parts_reels_up_to format string with the text PartsCatalog.reelSizeLabel returns for
                // item.maxReelSize.
                String desc = String.format(getContext().getString(R.string.parts_reels_up_to), PartsCatalog.reelSizeLabel(getContext(), item.maxReelSize));
                viewHolder.slotSizeLabel.setText(desc);

                // Clearing first means a reused cell shows no picture, rather than the previous
                // recorder's, until the new preview arrives.
                viewHolder.image.setImageBitmap(null);
                new BitmapLoadTask(viewHolder.image).execute(item.preview);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return view;
    }

    /**
     * Caches the five views looked up once per inflated cell; dispose only nulls these references
     * and does not touch the views themselves.
     */
    public static final class RecorderViewHolder implements Disposable {
        public ImageView image;
        public TextView nameLabel;
        public TextView descriptionLabel;
        public TextView slotSizeLabel;
        public View newLabel;

        public RecorderViewHolder(View view) {
            image = view.findViewById(R.id.image);
            nameLabel = view.findViewById(R.id.labelName);
            descriptionLabel = view.findViewById(R.id.labelDescription);
            slotSizeLabel = view.findViewById(R.id.labelReelSlotSize);
            newLabel = view.findViewById(R.id.label_new);
        }

        @Override
        public final void dispose() {
            image = null;
            nameLabel = null;
            descriptionLabel = null;
            slotSizeLabel = null;
            newLabel = null;
        }
    }
}
