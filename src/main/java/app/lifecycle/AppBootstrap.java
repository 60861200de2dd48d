/*
 * Sets up and tears down the app's process-wide static state. initialize fills holders across many
 * classes: the broadcast action prefix, a component registry, shared-preference files, reel and
 * NAB-adapter lists with their pickers, a recorder catalog, the saved play queue, bitmap caches
 * and a local broadcast receiver for service events. shutdown undoes this step by step by
 * unregistering receivers, disposing pickers, caches and components, and clearing the lists. Most
 * holders are cleared and then set to null. initialize must run before shutdown, because shutdown
 * calls methods on the caches, the registry list and BroadcastHub.contextRef without null checks.
 */
package app.lifecycle;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import app.analytics.ServicePlayerCommands;
import app.artwork.ReceiverEntry;
import app.artwork.ReceiverRegistry;
import app.bitmap.cache.SelectableList;
import app.broadcast.BroadcastEventReceiver;
import app.broadcast.BroadcastPrefix;
import app.broadcast.BroadcastHub;
import app.context.ContextCache;
import app.core.ComponentRegistry;
import app.core.PlaylistManager;
import app.core.Registrable;
import app.model2.RecorderInfo;
import app.permissions.RecorderSettings;
import app.reel3.ReelManager;
import app.settings.ActivityUiController;
import app.settings.SettingsFragmentFactory;
import app.settings2.VisualSettings;
import app.sleeptimer.SleepTimer;

import app.imaging.BitmapDecoder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import library.LibraryCache;

import app.core.ScreenRegistry;
import app.pages.PartsCatalog;
import labels.DefaultLabels;

import crash.CrashReportPlugin;

import library.MediaStoreLibrary;

import update.UpdateManager;

import logging.ErrorLogger;

import media.MediaFiles;

import state.QueueStore;
import state.QueueState;

import prefs.AppPreferences;
import app.preferences.AuthPrefs;
import app.settings.Settings;
import app.prefs.SettingsPrefs;

import refs.WeakRefs;

import reel.render.ReelFactory;

import reelistic.mod.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Utility class that handles the application's core setup and teardown.
 * It initializes global settings, cache engines, and dependency registries.
 */
public final class AppBootstrap {

    public static void initialize(final Context context) {
        // The prefix is the package name plus a dot. It is stored before the filter actions
        // further down are built with BroadcastPrefix.withPrefix.
        String prefix = context.getPackageName() + ".";
        BroadcastPrefix.prefix = prefix;
        try {
            // Q is API level 29, so the "cache" folder under the app's files directory is emptied
            // only on Android 10 and later. A failure is logged and startup carries on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final File cacheDirectory = new File(context.getFilesDir() + "/cache");
                MediaFiles.clearDirectory(cacheDirectory);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // A new list is made on every initialize. shutdown later disposes each non-null entry this
        // list holds.
        ComponentRegistry.instances = new ArrayList<>();
        ComponentRegistry.register(new ServicePlayerCommands(context));
        ComponentRegistry.register(new AppThemeProvider());
        ComponentRegistry.register(new UrlAndMarketOpener());
        ComponentRegistry.register(new SettingsFragmentFactory());
        ComponentRegistry.register(new ActivityUiController());
        ComponentRegistry.register(new CrashReportPlugin());
        ComponentRegistry.register(new TrackResolver());
        ComponentRegistry.register(new IconToastPresenter());
        ComponentRegistry.register(new MediaStoreLibrary(context));
        ComponentRegistry.register(new UpdateManager(context));
        ComponentRegistry.register(new SleepTimer());

        ScreenRegistry.activities = new ArrayList<>();
        ScreenRegistry.fragments = new ArrayList<>();

        // "UserSettings" is opened here for Settings and again for VisualSettings. "AutoSettings"
        // is shared by AppPreferences and app.settings2.RecorderSettings. The holders that share a
        // file read and write the same stored values.
        AuthPrefs.preferences = context.getSharedPreferences("AuthorizationSettings", Context.MODE_PRIVATE);
        Settings.preferences = context.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        // Any stored "SortingType" entry is removed at each start. apply() writes the change in
        // the background.
        if (Settings.preferences.contains("SortingType")) {
            SharedPreferences.Editor editor = Settings.preferences.edit();
            editor.remove("SortingType").apply();
        }

        AppPreferences.preferences = context.getSharedPreferences("AutoSettings", Context.MODE_PRIVATE);
        SettingsPrefs.preferences = context.getSharedPreferences("TroubleshootingSettings", Context.MODE_PRIVATE);
        VisualSettings.preferences = context.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        // This is the app.settings2 RecorderSettings, so it needs its full name. The imported
        // app.permissions.RecorderSettings is a different class and gets the recorder list further
        // down.
        app.settings2.RecorderSettings.preferences = context.getSharedPreferences("AutoSettings", Context.MODE_PRIVATE);

        ReelManager.reels = ReelFactory.createReelList();
        ReelManager.reelPicker = new SelectableList<>();
        // The picker wraps the same list object, and its selection is sized to the list count. The
        // list must therefore be filled before reset.
        ReelManager.reelPicker.items = ReelManager.reels;
        ReelManager.reelPicker.selection.reset(ReelManager.reels.size());

        ArrayList<RecorderInfo> recorderList = new ArrayList<>();
        // The byte counter numbers the five recorders 0 through 4 in the order they are added.
        byte index = 0;
        recorderList.add(new RecorderInfo(
            index++,
            R.string.parts_recorder_TK40, 1,
            R.string.country_germany, 1961,
            R.drawable.rec_grundig_tk40_preview,
            2
        ));
        // Only the first recorder is marked new.
        recorderList.get(0).isNew = true;
        recorderList.add(new RecorderInfo(
            index++,
            R.string.parts_recorder_960, 1,
            R.string.country_usa, 1965,
            R.drawable.rec_ampex_960_preview, 2
        ));
        recorderList.add(new RecorderInfo(
            index++,
            R.string.parts_recorder_TC645, 1,
            R.string.country_japan, 1974,
            R.drawable.rec_sony_tc_645_preview, 2
        ));
        recorderList.add(new RecorderInfo(
            index++,
            R.string.parts_recorder_RS1500, 1,
            R.string.country_japan, 1977,
            R.drawable.rec_technics_rs_1500_preview,
            3
        ));
        // The last entry uses index without incrementing it, so it gets 4. A new entry added after
        // it needs index++ here to get a distinct number.
        recorderList.add(new RecorderInfo(
            index,
            R.string.parts_recorder_GX635D, 1,
            R.string.country_japan, 1978,
            R.drawable.rec_akai_gx635d_preview,
            3
        ));
        RecorderSettings.recorders = recorderList;

        // This follows the reel picker above: the picker wraps the filled adapter list, and its
        // selection is sized to that list's count.
        ScreenRegistry.nabAdapters = PartsCatalog.nabAdapters();
        ScreenRegistry.nabAdapterPicker = new SelectableList<>();
        ScreenRegistry.nabAdapterPicker.items = ScreenRegistry.nabAdapters;
        ScreenRegistry.nabAdapterPicker.selection.reset(ScreenRegistry.nabAdapters.size());

        // The localized "untitled" text is read from resources once and kept as a plain string.
        DefaultLabels.untitled = context.getResources().getString(R.string.untitled_item);

        // The queue state object is created before the store is built and before loadQueue runs.
        PlaylistManager.playlistState = new QueueState();
        PlaylistManager.queueStore = new QueueStore(context);
        PlaylistManager.queueStore.loadQueue();

        // BitmapDecoder keeps only a weak reference to the context. BroadcastHub holds a soft
        // one, which shutdown clears and nulls.
        BitmapDecoder.appContext = new WeakReference<>(context);
        // The three bitmap caches are initialized here and disposed in shutdown.
        BitmapDecoder.albumArtUris = new ContextCache(context);
        BitmapDecoder.primaryCache.init();
        BitmapDecoder.secondaryCache.init();
        BitmapDecoder.tertiaryCache.init();
        BroadcastHub.contextRef = new SoftReference<>(context);
        // The filter holds six prefixed service actions. Only broadcasts with these actions reach
        // BroadcastEventReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastPrefix.withPrefix("broadcasting.SERVICE_STATE"));
        intentFilter.addAction(BroadcastPrefix.withPrefix("broadcasting.SERVICE_SESSION_ID"));
        intentFilter.addAction(BroadcastPrefix.withPrefix("broadcasting.TRACK_INFO"));
        intentFilter.addAction(BroadcastPrefix.withPrefix("broadcasting.TRACK_POSITION"));
        intentFilter.addAction(BroadcastPrefix.withPrefix("broadcasting.TRACK_COMPLETED"));
        intentFilter.addAction(BroadcastPrefix.withPrefix("broadcasting.FORCE_EXIT"));
        BroadcastHub.receiver = new BroadcastEventReceiver();
        // This registration is undone in shutdown through BroadcastHub.receiver and contextRef.
        LocalBroadcastManager.getInstance(context).registerReceiver(BroadcastHub.receiver, intentFilter);
        // shutdown uses this weak context to unregister the receivers kept in
        // ReceiverRegistry.receivers.
        ReceiverRegistry.appContext = new WeakReference<>(context);

    }

    /**
     * Teardown runs in this order: registry receivers, the hub receiver, pickers and lists, the
     * queue, the library caches, the bitmap caches, then the components. Each guarded holder is
     * set to null after it is cleared, so a repeated call skips it.
     */
    public static void shutdown() {
        Context context = WeakRefs.fromWeak(ReceiverRegistry.appContext);
        // If the weak context was collected or there is no receiver map, the map is left
        // untouched.
        if (context != null && ReceiverRegistry.receivers != null) {
            // The map is walked by position, using keyAt and then get, and each entry's receiver
            // is unregistered from the local broadcast manager.
            for (int i = 0; i < ReceiverRegistry.receivers.size(); i++) {
                int key = ReceiverRegistry.receivers.keyAt(i);

                ReceiverEntry entry = ReceiverRegistry.receivers.get(key);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(entry.receiver);
            }
            ReceiverRegistry.receivers.clear();
        }
        // The hub receiver is unregistered only when both the soft context and the receiver are
        // still present.
        Context mainContext = WeakRefs.fromSoft(BroadcastHub.contextRef);
        if (mainContext == null) {
            // Context ref was reset or cleared, do nothing
        } else if (BroadcastHub.receiver == null) {
            // Broadcast receiver doesn't exist, do nothing
        } else {
            LocalBroadcastManager.getInstance(mainContext).unregisterReceiver(BroadcastHub.receiver);
        }
        // The receiver and the context reference are dropped whether or not unregistering
        // happened.
        BroadcastHub.receiver = null;
        BroadcastHub.contextRef.clear();
        BroadcastHub.contextRef = null;

        // Pickers are disposed before the lists they wrap are cleared.
        if (ReelManager.reelPicker != null) {
            ReelManager.reelPicker.dispose();
            ReelManager.reelPicker = null;
        }
        if (ReelManager.reels != null) {
            ReelManager.reels.clear();
            ReelManager.reels = null;
        }
        if (RecorderSettings.recorders != null) {
            RecorderSettings.recorders.clear();
            RecorderSettings.recorders = null;
        }
        if (ScreenRegistry.nabAdapterPicker != null) {
            ScreenRegistry.nabAdapterPicker.dispose();
            ScreenRegistry.nabAdapterPicker = null;
        }
        if (ScreenRegistry.nabAdapters != null) {
            ScreenRegistry.nabAdapters.clear();
            ScreenRegistry.nabAdapters = null;
        }
        if (PlaylistManager.queueStore != null) {
            PlaylistManager.queueStore.release();
            PlaylistManager.queueStore = null;
        }
        if (PlaylistManager.playlistState != null) {
            PlaylistManager.playlistState.dispose();
            PlaylistManager.playlistState = null;
        }
        if (PlaylistManager.playlist != null) {
            PlaylistManager.playlist.clear();
            PlaylistManager.playlist = null;
        }
        if (LibraryCache.tracks != null) {
            LibraryCache.tracks.clear();
            LibraryCache.tracks = null;
        }
        if (LibraryCache.albums != null) {
            LibraryCache.albums.clear();
            LibraryCache.albums = null;
        }
        if (LibraryCache.artists != null) {
            LibraryCache.artists.clear();
            LibraryCache.artists = null;
        }
        if (LibraryCache.genres != null) {
            LibraryCache.genres.clear();
            LibraryCache.genres = null;
        }
        // The bitmap caches are emptied and disposed with no null checks.
        BitmapDecoder.albumArtUris.cache.clear();
        BitmapDecoder.primaryCache.dispose();
        BitmapDecoder.secondaryCache.dispose();
        BitmapDecoder.tertiaryCache.dispose();
        ScreenRegistry.activities.clear();
        ScreenRegistry.fragments.clear();
        // Each non-null registered component is disposed, and null entries are skipped.
        for (Registrable component : ComponentRegistry.instances) {
            if (component != null) {
                component.dispose();
            }
        }
        // The list is emptied but stays non-null, and initialize replaces it anyway.
        ComponentRegistry.instances.clear();
    }
}
