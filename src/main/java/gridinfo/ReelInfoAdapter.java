/*
 * Builds grid cells for ReelInfo values showing a preview image, a name and a country read from
 * string resources, and a new badge. A ReelViewHolder stored as the view tag lets recycled cells
 * skip findViewById, and images load through BitmapLoadTask.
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

import common.Disposable;

import java.util.ArrayList;

import app.settings.Settings;

import reelistic.mod.R;

import app.model2.ReelInfo;

public final class ReelInfoAdapter extends ArrayAdapter<ReelInfo> {

    public ReelInfoAdapter(Context context, ArrayList<ReelInfo> reels) {
        // Resource id 0 is never used, because getView inflates grid_item_reel_info itself.
        super(context, 0, reels);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ReelViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.grid_item_reel_info, parent, false);
            viewHolder = new ReelViewHolder(view);
            view.setTag(viewHolder);
        } else {
            // Reused views carry the ReelViewHolder set when this method inflated them.
            viewHolder = (ReelViewHolder) view.getTag();
        }

        ReelInfo item = getItem(position);

        // A null item leaves the recycled cell's old contents in place.
        if (item != null) {
            Resources resources = getContext().getResources();

            // The badge shows only when item.isNew is true and Settings allows the current version
            // code.
            viewHolder.newLabel.setVisibility((item.isNew && Settings.isUpdatedSinceFirstRun(AppVersion.getVersionCode())) ? View.VISIBLE : View.GONE);

            // name and country are string resource ids. An unknown id makes
            // Resources.getString throw, and this method does not catch it.
            viewHolder.nameLabel.setText(resources.getString(item.name));
            viewHolder.descriptionLabel.setText(resources.getString(item.country));

            // Blanks the image first, so a reused cell does not show the previous reel while the
            // new preview loads.
            viewHolder.image.setImageBitmap(null);
            new BitmapLoadTask(viewHolder.image).execute(item.preview);
        }

        return view;
    }

    /**
     * Holds the four views found once per inflated cell; dispose nulls the references only.
     */
    public static final class ReelViewHolder implements Disposable {
        public ImageView image;
        public TextView nameLabel;
        public TextView descriptionLabel;
        public View newLabel;

        public ReelViewHolder(View view) {
            image = view.findViewById(R.id.image);
            nameLabel = view.findViewById(R.id.labelName);
            descriptionLabel = view.findViewById(R.id.labelDescription);
            newLabel = view.findViewById(R.id.label_new);
        }

        @Override
        public final void dispose() {
            image = null;
            nameLabel = null;
            descriptionLabel = null;
            newLabel = null;
        }
    }

}
