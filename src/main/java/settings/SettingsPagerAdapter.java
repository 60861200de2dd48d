/*
 * Supplies the four settings pages, with their tab titles and icons, in default order or fully
 * reversed according to Settings.isDefaultOrder.
 */
package settings;

import refs.WeakRefs;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import adapters.TabPagerAdapter;

import logging.ErrorLogger;
import app.settings.MainSettingsFragment;
import app.pages.RecorderListFragment;
import app.pages.ReelsPage;
import app.pages.VolumePage;
import app.settings.Settings;
import tabs.TabItem;
import ui.ViewUtils;

import java.util.Collections;

import reelistic.mod.R;

public final class SettingsPagerAdapter extends TabPagerAdapter {

    public SettingsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public final Fragment getItem(int position) {
        // In default order, positions 0 to 3 give main settings, reels, recorders and volume.
        // Otherwise the mapping is reversed, so position 0 gives volume and position 3 gives main
        // settings. Any other position, or an exception, returns null.
        try {
            if (position == ((Settings.isDefaultOrder()) ? 0 : 3))
                return new MainSettingsFragment();

            if (position == ((Settings.isDefaultOrder()) ? 1 : 2))
                return new ReelsPage();

            if (position == ((Settings.isDefaultOrder()) ? 2 : 1))
                return new RecorderListFragment();

            if (position == ((Settings.isDefaultOrder()) ? 3 : 0))
                return new VolumePage();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    public final void initTabs() {
        // Tabs are built only while the weakly referenced context is still available; otherwise
        // the list is left unchanged.
        final Context context = WeakRefs.get(contextRef);
        if (context != null) {
            final Resources.Theme theme = context.getTheme();

            // Each tab's icon is the resource that the current theme assigns to its attribute, so
            // icons follow the active theme.
            tabs.add(new TabItem(context.getResources().getString(R.string.page_settings), ViewUtils.getThemeResourceId(R.attr.attrIconTabSettings, theme)));
            tabs.add(new TabItem(context.getString(R.string.page_reels), ViewUtils.getThemeResourceId(R.attr.attrIconTabReels, theme)));
            tabs.add(new TabItem(context.getString(R.string.page_recorders), ViewUtils.getThemeResourceId(R.attr.attrIconTabRecorders, theme)));
            tabs.add(new TabItem(context.getString(R.string.page_volume), ViewUtils.getThemeResourceId(R.attr.attrIconTabVolume, theme)));

            // Titles are added in default order and reversed to line up with the reversed mapping
            // in getItem.
            if (!Settings.isDefaultOrder()) {
                Collections.reverse(tabs);
            }
        }
    }
}
