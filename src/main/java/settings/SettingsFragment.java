/*
 * Hosts the settings screen, a view pager of settings pages with a tab strip, whose layout and
 * page order follow Settings.isDefaultOrder. The last chosen page is read from preferences once
 * into static AppPreferences fields, restored when the view is built and saved again on each
 * pause. Each page change also enables or disables the grip on the current activity's main pager,
 * turning it off on the last page.
 */
package settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.syterel.views.Views.Containers.GripViewPager;
import com.syterel.views.Views.Containers.ManagedViewPager;

import com.syterel.reelistic.Activities.ShowcaseActivity;
import app.callback.Activatable;
import decor.ViewDecorator;
import app.library.fragments.BaseLibraryFragment;
import logging.ErrorLogger;
import prefs.AppPreferences;
import app.settings.Settings;
import reelistic.mod.R;
import tabs.TabStrip;
import app.tracking.ActivityTracker;
import ui.ViewUtils;

public class SettingsFragment extends BaseLibraryFragment
        implements Activatable, ViewPager.OnPageChangeListener, View.OnClickListener {

    public View rootView;
    public ManagedViewPager viewPager;
    public TabStrip tabStrip;
    public SettingsPagerAdapter pagerAdapter;

    // Object lifetime methods

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same isDefaultOrder flag picks the layout here and the page order in
        // SettingsPagerAdapter.
        rootView = inflater.inflate(Settings.isDefaultOrder() ? R.layout.fragment_settings : R.layout.fragment_settings_l, container, false);

        try {
            rootView.setOnTouchListener(new SettingsTouchListener());
        } catch (Exception e) {
            try {
                ErrorLogger.log(e);
            } catch (Exception e1) {
                ErrorLogger.log(e1);
            }
        }

        // Setup runs in one try, so a failure at any step is logged, the later steps are skipped,
        // and rootView is still returned.
        try {
            ViewUtils.setupView(getActivity(), rootView);

            viewPager = (ManagedViewPager) rootView.findViewById(R.id.settings_pager);
            viewPager.addOnPageChangeListener(this);

            pagerAdapter = new SettingsPagerAdapter(getContext(), getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Load the stored page once and cache it
            if (!AppPreferences.settingsPageLoaded) {
                // Page 3 is used when nothing is stored yet; with four pages, that is the last
                // one.
                AppPreferences.settingsPage = AppPreferences.preferences.getInt("PageSettings", 3);
                AppPreferences.settingsPageLoaded = true;
            }
            viewPager.setCurrentItem(AppPreferences.settingsPage);

            tabStrip = (TabStrip) rootView.findViewById(R.id.settings_sliding_tabs);
            tabStrip.setViewPager(viewPager);

            ViewDecorator.apply(getActivity(), rootView);

            // The grip is wired only when the layout has a grip view and the current activity's
            // main pager is a GripViewPager. A failure here is logged on its own and leaves the
            // pager setup above in place.
            try {
                final View gripView = rootView.findViewById(R.id.grip);
                final ShowcaseActivity activity = ActivityTracker.getCurrentActivity();
                final GripViewPager pager = (activity != null && activity.mainPager instanceof GripViewPager)
                        ? (GripViewPager) activity.mainPager : null;
                if (gripView != null && pager != null)
                    pager.setGripView(gripView);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        try {
            ViewUtils.release(rootView);

            // tabStrip is still null when onCreateView failed before finding it, so it is released
            // and disposed only when set.
            if (tabStrip != null) {
                ViewUtils.release(tabStrip);
                tabStrip.dispose();
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroy();
    }

    // Page change listener methods

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        // With four pages, positions 0 to 2 enable the grip and position 3 disables it; without an
        // adapter, the grip is disabled.
        try {
            boolean isGripEnabled;
            if (pagerAdapter != null) {
                isGripEnabled = (position != (pagerAdapter.getCount() - 1));
            } else {
                isGripEnabled = false;
            }

            try {
                final ShowcaseActivity activity = ActivityTracker.getCurrentActivity();
                final GripViewPager pager = (activity != null && activity.mainPager instanceof GripViewPager)
                        ? (GripViewPager) activity.mainPager : null;
                if (pager != null)
                    pager.setGripEnabled(isGripEnabled);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // View.OnClickListener method

    @Override
    public final void onClick(View v) {}

    // SettingsFragment methods

    public final void selectPage(int pageNumber) {
        try {
            // Only pages 0 to 3 are accepted. Any other number throws, is logged and leaves the
            // current page unchanged; a page already shown is not set again.
            if (pageNumber < 0 || pageNumber >= 4)
                throw new IndexOutOfBoundsException();

            if (pageNumber != viewPager.getCurrentItem())
                viewPager.setCurrentItem(pageNumber);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void setActive(boolean flag) {}

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Storing the page in the static cache and marking it loaded makes the next
            // onCreateView use this value instead of reading preferences; apply writes the
            // preference asynchronously.
            final int settingsPage = AppPreferences.settingsPage = viewPager.getCurrentItem();
            AppPreferences.settingsPageLoaded = true;
            SharedPreferences.Editor editor = AppPreferences.preferences.edit();
            editor.putInt("PageSettings", settingsPage);
            editor.apply();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
