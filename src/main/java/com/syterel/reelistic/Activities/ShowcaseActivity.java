package com.syterel.reelistic.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.core.ScreenRegistry;
import com.syterel.views.Views.Containers.GripViewPager;

import app.analytics.PlaybackDispatcher;
import app.broadcast.BroadcastHub;
import app.callback.Activatable;
import app.callback.Countable;
import app.callback.Resettable;
import app.core.ComponentRegistry;
import app.pager.PagerController;
import app.pager.PlayerFrameTransformer;
import app.pager.PlayerPagerAdapter;
import app.player.PlayerFragment;
import app.player.PlayerScreen;
import app.preferences.AuthPrefs;
import app.prefs.PrefsView;
import app.settings.Settings;
import app.showcase.ShowcaseTrigger;
import app.ui.activities.IntentHandlingActivity;
import app.ui.activities.PermissionRequestTask;
import app.ui.activities.PrivacyPolicyTask;
import app.ui.playlist.PlaylistScreen;
import logging.ErrorLogger;
import playlist.PlaylistFragment;
import prefs.AppPreferences;
import reelistic.mod.R;
import settings.SettingsFragment;

/**
 * The launcher: the main pager with its three pages (play queue, player, settings hub) and the
 * start-up flow (agreement on first start, media permission, then onPermissionsReady).
 */
public class ShowcaseActivity extends IntentHandlingActivity
        implements PlaylistScreen, Countable, Resettable, ShowcaseTrigger, Activatable, BroadcastHub.ForceExitListener
{
    public static final int PAGE_PLAYER = 1;

    public GripViewPager mainPager;
    public int topMarginDp = 0;
    /** Step of the guided tour; it only advances while the tour is active. */
    public int showcaseStep = 0;
    public boolean showcaseActive = true;
    public long lastTouchTime = 0;
    /** Events of the pages; 1 = the deck's parts (recorder, reel, NAB adapter, speed) changed. */
    public final PageEvents pageEvents = new PageEvents();
    /** Page order of the main pager: setState(the play queue's page, 0 or 2). */
    public final PageOrder pageOrder = new PageOrder();

    @Override public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            BroadcastHub.forceExitListeners.add(this);
            PrefsView prefsView = ComponentRegistry.getInstance(PrefsView.class);
            if (prefsView != null) prefsView.keepScreenOn(this);
            mainPager = findViewById(R.id.pager);
            mainPager.setPageTransformer(false, new PlayerFrameTransformer());
            mainPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
            mainPager.setCurrentItem(PAGE_PLAYER, false);
            // The player freezes while another page shows and thaws when it is shown again.
            mainPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override public void onPageSelected(int position) {
                    PlayerScreen player = ScreenRegistry.findScreen(PlayerScreen.class);
                    if (player != null && position == PAGE_PLAYER) player.unfreeze();
                    else if (player != null) player.freeze();
                }
            });
            pageNavigator = new PagerController(mainPager);
        }
        catch (Exception e) { ErrorLogger.log(e); }

        try {
            if (savedInstanceState == null) AppPreferences.countLaunch();
            // The dialog and the permission request run once the activity is up. Restored
            // dialogs are dropped (AudioFocusActivity), so an unanswered agreement shows again.
            Handler handler = new Handler(Looper.getMainLooper());
            if (!AuthPrefs.isAgreementAccepted())
                handler.post(new PrivacyPolicyTask(this));
            else if (savedInstanceState == null && !checkAndRequestPermissions(PERMISSION_STORAGE, false))
                handler.post(new PermissionRequestTask(this));
            else if (savedInstanceState == null)
                onPermissionsReady();
            if (savedInstanceState == null) promptRatingOrReview();
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override public void onDestroy()
    {
        BroadcastHub.forceExitListeners.remove(this);
        super.onDestroy();
    }

    /** Exit in the player's menu or Close in the notification stopped the service: the screen ends too. */
    @Override public final void onForceExit() {
        finish();
    }

    /**
     * Storage can be read: the service is started (a state query alone is dropped while it is not
     * running) and reports its state, which brings back the last track and position.
     */
    public void onPermissionsReady()
    {
        try {
            PlaybackDispatcher.sendServiceAction("GET_SESSION_ID");
            PlaybackDispatcher.sendServiceAction("GET_STATE");
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    /** Code 54001 on the player page; 54002 elsewhere, which shows the player page once granted. */
    public final void requestRecordAudioPermission()
    {
        try {
            requestPermissions(new String[]{"android.permission.RECORD_AUDIO"},
                    getCount() == PAGE_PLAYER ? 54001 : 54002);
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    /** The page the main pager shows. */
    @Override public final int getCount() {
        return mainPager != null ? mainPager.getCurrentItem() : PAGE_PLAYER;
    }

    /** A touch on the deck: the user is interacting. */
    @Override public final void reset() {
        lastTouchTime = System.currentTimeMillis();
    }

    @Override public final void setActive(boolean active) {
        showcaseActive = active;
    }

    public final void continueShowcase() {
        if (showcaseActive) showcaseStep++;
    }

    public final void restartShowcase() {
        showcaseStep = 0;
        showcaseActive = true;
    }

    /** Rebuilds the main pager's pages when the page-order setting moved the play queue. */
    public final class PageOrder
    {
        private int queuePage = -1;

        public void setState(int page) {
            if (mainPager == null || page == queuePage) return;
            boolean rebuild = queuePage != -1;
            queuePage = page;
            if (!rebuild) return;
            mainPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
            mainPager.setCurrentItem(PAGE_PLAYER, false);
        }
    }

    /** Delivers page events on the main thread: on 1 the player page redraws its deck. */
    public static final class PageEvents extends Handler
    {
        public PageEvents() {
            super(Looper.getMainLooper());
        }

        public void post(int event) {
            sendEmptyMessage(event);
        }

        @Override public void handleMessage(Message message) {
            PlayerScreen player = ScreenRegistry.findScreen(PlayerScreen.class);
            if (message.what == 1 && player != null) player.invalidate();
        }
    }

    /**
     * Pages 0 play queue, 1 player, 2 settings hub (the page-order setting swaps 0 and 2).
     */
    public static final class MainPagerAdapter extends PlayerPagerAdapter
    {
        public MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override public int getCount() {
            return 3;
        }

        @Override public Fragment getItem(int position) {
            if (position == PAGE_PLAYER) return new PlayerFragment();
            if (position == (Settings.isDefaultOrder() ? 2 : 0)) return new SettingsFragment();
            return new PlaylistFragment();
        }
    }
}
