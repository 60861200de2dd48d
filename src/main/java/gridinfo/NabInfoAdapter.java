/*
 * Turns a list of NabAdapterItem values into grid cells that show only each item's icon, loaded
 * through BitmapLoadTask. getView inflates grid_item_nab_adapter_info once per new cell and keeps
 * a NabViewHolder as the view's tag, so a recycled cell skips findViewById.
 */
package gridinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import app.image.BitmapLoadTask;

import common.Disposable;

import java.util.ArrayList;

import reelistic.mod.R;

import app.model2.NabAdapterItem;

public final class NabInfoAdapter extends ArrayAdapter<NabAdapterItem> {

    public NabInfoAdapter(Context context, ArrayList<NabAdapterItem> adapters) {
        // Resource id 0 is never inflated by ArrayAdapter, because getView builds every cell
        // itself.
        super(context, 0, adapters);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        NabViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.grid_item_nab_adapter_info, parent, false);
            viewHolder = new NabViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (NabViewHolder) view.getTag();
        }

        NabAdapterItem item = getItem(position);

        if (item != null) {
            // Blanks the image before the new load starts, so a reused cell does not keep the
            // earlier item's icon; a null item leaves the old picture in place.
            viewHolder.image.setImageBitmap(null);
            new BitmapLoadTask(viewHolder.image).execute(item.icon);
        }

        return view;
    }

    public static final class NabViewHolder implements Disposable {
        public ImageView image;

        public NabViewHolder(View view) {
            image = view.findViewById(R.id.image);
        }

        @Override
        public final void dispose() {
            image = null;
        }
    }

}
