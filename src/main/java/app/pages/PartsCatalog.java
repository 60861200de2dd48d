package app.pages;

import android.content.Context;

import java.util.ArrayList;

import app.model2.NabAdapterItem;
import reelistic.mod.R;

/**
 * The NAB adapter catalogue and the reel size labels.
 */
public final class PartsCatalog {
    /**
     * A new list of the NAB adapters for 10.5" reels (ids 0 and 1; 0 is the stored default). The
     * grid shows the part that turns with the reel.
     */
    public static ArrayList<NabAdapterItem> nabAdapters() {
        ArrayList<NabAdapterItem> list = new ArrayList<>();
        list.add(adapter(0, R.drawable.nab_adapter_silver_top, R.drawable.nab_adapter_silver_bottom));
        list.add(adapter(1, 0, R.drawable.nab_adapter_black_bottom));
        return list;
    }

    public static NabAdapterItem adapter(int id, int topDrawable, int bottomDrawable) {
        NabAdapterItem item = new NabAdapterItem();
        item.id = id;
        item.icon = bottomDrawable;
        item.topDrawable = topDrawable;
        item.bottomDrawable = bottomDrawable;
        return item;
    }

    /** Label of a reel size: 1 = 5", 2 = 7", 3 = 10.5". */
    public static String reelSizeLabel(Context context, int size) {
        switch (size) {
            case 1:
                return context.getString(R.string.reel_size_5);
            case 2:
                return context.getString(R.string.reel_size_7);
            default:
                return context.getString(R.string.reel_size_10);
        }
    }
}
