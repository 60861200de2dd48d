/*
 * Builds a ViewPager over a fixed array of five selection pages whose indexes match the TAB_IDS
 * array. Tapping a tab moves the pager to the same index, and every page change, including the
 * forced first one, recolours the tabs. getPlaybackOptions hands out the page that is showing.
 * setActive forwards to each page that is already attached. The views are looked up after
 * super.onCreate has run.
 */
package com.syterel.layouts.Activities.Library;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.library.fragments.AlbumsFragment;
import app.library.fragments.ArtistsFragment;
import app.library.fragments.FolderListFragment;
import app.library.fragments.GenreListFragment;
import app.library.fragments.TrackListFragment;
import app.library.ui.SelectionFragment;
import app.ui.playlist.PlaybackOptions;
import player.LibraryActivity;
import reelistic.mod.R;
import ui.ViewUtils;

/**
 * The media library: songs, albums, artists, genres and folders as pages with a tab row above
 * them. Opened from the play queue's add menu.
 */
public final class ActivityAllContent extends LibraryActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * The order must match pages, because tab i shows pages[i] and is highlighted when position i
     * is selected.
     */
    public static final int[] TAB_IDS = {R.id.tab_songs, R.id.tab_albums, R.id.tab_artists, R.id.tab_genres, R.id.tab_folders};

    /**
     * The fragments are created once per activity instance, and the adapter returns these same
     * objects instead of building new ones.
     */
    public final SelectionFragment[] pages = {new TrackListFragment(), new AlbumsFragment(), new ArtistsFragment(),
            new GenreListFragment(), new FolderListFragment()};
    public ViewPager pager;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_library_all;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = findViewById(R.id.library_pager);
        // A limit of 4 (five pages minus one) keeps every page attached while swiping, and the
        // behaviour flag resumes only the page that is showing.
        pager.setOffscreenPageLimit(pages.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(this);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Adding the listener does not report the initial page, so this call colours the first tab
        // at start.
        onPageSelected(0);
    }

    @Override
    public PlaybackOptions getPlaybackOptions() {
        // The page at the pager's current index supplies the playback options; each page is a
        // SelectionFragment.
        return pages[pager.getCurrentItem()];
    }

    @Override
    public void setActive(boolean active) {
        for (SelectionFragment page : pages) {
            // Pages that the pager has not attached yet are skipped.
            if (page.isAdded()) {
                page.setActive(active);
            }
        }
    }

    /** A tab shows its page. */
    @Override
    public void onClick(View tab) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A view whose id is not in TAB_IDS leaves the pager where it is.
            if (TAB_IDS[i] == tab.getId()) {
                pager.setCurrentItem(i);
            }
        }
    }

    /** Marks the tab of the showing page. */
    @Override
    public void onPageSelected(int position) {
        // The on and off colours come from the current theme on each page change. For example,
        // selecting position 2 gives the artists tab the on colour and the other four the off
        // colour.
        int on = ViewUtils.getThemeColor(R.attr.attrTabColorOn, getTheme());
        int off = ViewUtils.getThemeColor(R.attr.attrTabColorOff, getTheme());
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(i == position ? on : off);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
