/*
 * Builds the RemoteViews for a music-player widget. It picks layout and drawable ids for the
 * current visual theme, wires five buttons to broadcasts sent back to the concrete receiver class,
 * and wires the text and cover areas to ShowcaseActivity. It then fills the track text, button
 * backgrounds and album cover from the shared static state in BaseWidgetProvider. Theme ids are
 * cached in instance fields and recomputed only when the theme ordinal differs from themeKey.
 * onReceive turns button broadcasts into WidgetActionHandler commands, saves shuffle and repeat
 * toggles in Settings, and redraws all widgets; a system update broadcast only asks the service
 * for its state.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.syterel.reelistic.Activities.ShowcaseActivity;

import app.core.ComponentRegistry;
import app.playback2.PlaybackState2;
import app.settings2.VisualSettings;
import app.library.service.LibraryService;
import prefs.AppPreferences;
import app.settings.Settings;
import theme.EnumValues;
import logging.ErrorLogger;
import reelistic.mod.R;
import library.LibraryCache;

public abstract class PlayerWidgetProvider extends BaseWidgetProvider {

    /**
     * Theme-derived resource ids, filled by selectLayout, selectCoverResource and the theme switch
     * in updateWidget; they are reused until the theme changes.
     */
    public int layoutId;
    public int emptyCoverResource;
    public int playBackground;
    public int stopBackground;
    public int repeatOnBackground;
    public int repeatOffBackground;
    public int shuffleOnBackground;
    public int shuffleOffBackground;

    /**
     * Ordinal of the theme the cached ids were chosen for; the starting value of -1 makes the
     * first updateWidget recache for any non-negative theme ordinal.
     */
    public int themeKey = -1;
    /**
     * Drawn behind the cover on every draw, whether a bitmap, a placeholder or no cover is shown.
     */
    public abstract int getShadowResource();

    @Override
    public void updateWidget(Context context, AppWidgetManager manager, int widgetId) {

        // With a null context no views can be built, so the widget keeps whatever it showed
        // before.
        if(context == null)
            return;

        // Example: after a switch from theme ordinal 0 to 1, themeKey is still 0, so the layout,
        // the placeholder and all button drawables are chosen again before drawing.
        boolean needRecache = themeKey != EnumValues.ordinalOf(VisualSettings.getTheme());

        if(needRecache) {
            selectLayout();
            selectCoverResource();

            switch (EnumValues.ordinalOf(VisualSettings.getTheme())) {
                // default shares case 0, so an unlisted ordinal falls back to the first theme's
                // drawables.
                default:
                case 0: {
                    playBackground = R.drawable.xb_key_play_selector;
                    stopBackground = R.drawable.xb_key_stop_fired_selector;
                    shuffleOnBackground = R.drawable.xb_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xb_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xb_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xb_tgl_repeat_off;
                } break;
                case 1: {
                    playBackground = R.drawable.xg_key_play_selector;
                    stopBackground = R.drawable.xg_key_stop_fired_selector;
                    shuffleOnBackground = R.drawable.xg_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xg_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xg_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xg_tgl_repeat_off;
                } break;
                case 2: {
                    playBackground = R.drawable.xa_key_play_selector;
                    stopBackground = R.drawable.xa_key_stop_fired_selector;
                    shuffleOnBackground = R.drawable.xa_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xg_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xa_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xg_tgl_repeat_off;
                } break;
                case 3: {
                    playBackground = R.drawable.xj_key_play_selector;
                    stopBackground = R.drawable.xj_key_stop_fired_selector;
                    shuffleOnBackground = R.drawable.xj_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xj_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xj_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xj_tgl_repeat_off;
                }
                break;

                case 4: {
                    playBackground = R.drawable.xc_key_play_selector;
                    stopBackground = R.drawable.xc_key_stop_fired_selector;
                    shuffleOnBackground = R.drawable.xc_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xc_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xc_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xc_tgl_repeat_off;
                } break;
            }

            // Stored only after every id is set, so later calls with the same theme skip this
            // block.
            themeKey = EnumValues.ordinalOf(VisualSettings.getTheme());
        }


        // A fresh RemoteViews is built and filled completely on each call, because updateAppWidget
        // replaces the widget's previous views.
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

        Intent playButtonIntent = new Intent(context, getReceiverClass());
        playButtonIntent.setAction("com.syterel.reelistic.widget.TOGGLE_PLAYBACK");
        // All five buttons use request code 0; their PendingIntents stay distinct because the
        // intent actions differ, and FLAG_IMMUTABLE stops the widget host from changing the
        // intent.
        PendingIntent playButtonPending = PendingIntent.getBroadcast(context, 0, playButtonIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.wgt_play, playButtonPending);

        Intent prevButtonIntent = new Intent(context, getReceiverClass());
        prevButtonIntent.setAction("com.syterel.reelistic.widget.BACKWARD");
        PendingIntent prevButtonPending = PendingIntent.getBroadcast(context, 0, prevButtonIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.wgt_rwd, prevButtonPending);

        Intent nextButtonIntent = new Intent(context, getReceiverClass());
        nextButtonIntent.setAction("com.syterel.reelistic.widget.FORWARD");
        PendingIntent nextButtonPending = PendingIntent.getBroadcast(context, 0, nextButtonIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.wgt_fwd, nextButtonPending);

        Intent shuffleButtonIntent = new Intent(context, getReceiverClass());
        shuffleButtonIntent.setAction("com.syterel.reelistic.widget.TOGGLE_SHUFFLE");
        PendingIntent shuffleButtonPending = PendingIntent.getBroadcast(context, 0, shuffleButtonIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.wgt_shuffle, shuffleButtonPending);

        Intent repeatButtonIntent = new Intent(context, getReceiverClass());
        repeatButtonIntent.setAction("com.syterel.reelistic.widget.TOGGLE_CONTINUOUS");
        PendingIntent repeatButtonPending = PendingIntent.getBroadcast(context, 0, repeatButtonIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.wgt_repeat, repeatButtonPending);

        // A tap on the text block or on the cover opens ShowcaseActivity through the same
        // PendingIntent.
        Intent launchIntent = new Intent(context, ShowcaseActivity.class);
        PendingIntent launchPending = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.wgt_text_layout, launchPending);
        views.setOnClickPendingIntent(R.id.wgt_album_cover, launchPending);

        String duration;


        LibraryService libService = ComponentRegistry.getInstance(LibraryService.class);

        // Runs when no TRACK_INFO broadcast has set a track: a stored id of -1 means none is
        // saved, so the library's last track is used. The result is cached in the static trackInfo
        // for later draws.
        if(trackInfo == null && libService != null) {
            long lastId = AppPreferences.getTrackId();

            trackInfo = lastId != -1 ? libService.findTrackById(lastId) : libService.getLastTrack();
        }

        if(trackInfo != null) {

            views.setTextViewText(R.id.wgt_artist, trackInfo.artist);
            views.setTextViewText(R.id.wgt_track, trackInfo.title);
            // The duration is wrapped in square brackets; with no track, all three text views are
            // cleared so text from an earlier track does not remain.
            duration = "[" + LibraryCache.format(trackInfo.duration) + "]";

        } else {
            views.setTextViewText(R.id.wgt_artist, "");
            views.setTextViewText(R.id.wgt_track,"");
            duration = "";
        }
        views.setTextViewText(R.id.wgt_duration, duration);


        // Runs before the cover section; SizedWidgetProvider overrides it to also hide buttons
        // based on width.
        applyButtonStates(context, views, widgetId);

        try {

            if(Settings.isAlbumCovers()) {

                // With no bitmap yet, the placeholder is drawn now and loadCover fetches artwork;
                // CoverCallback then redraws with the real bitmap.
                if(albumCover == null) {

                    views.setImageViewResource(R.id.wgt_album_cover,emptyCoverResource);
                    views.setImageViewResource(R.id.wgt_album_cover_shadow, getShadowResource());

                    if(trackInfo != null)
                        loadCover(context);

                } else {

                    views.setImageViewBitmap(R.id.wgt_album_cover, albumCover);
                    views.setImageViewResource(R.id.wgt_album_cover_shadow, getShadowResource());
                }

            } else {
                // Covers are turned off in Settings, so the placeholder is shown even if
                // albumCover holds a bitmap.
                views.setImageViewResource(R.id.wgt_album_cover, emptyCoverResource);
                views.setImageViewResource(R.id.wgt_album_cover_shadow, getShadowResource());
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }


        // Pushes the finished views for this one widget id.
        manager.updateAppWidget(widgetId, views);
    }

    /**
     * Ordinals 1 and 2 share a placeholder drawable; any ordinal outside 1 to 4 gets the default
     * one.
     */
    public void selectCoverResource() {
        switch (EnumValues.ordinalOf(VisualSettings.getTheme())) {
            default: emptyCoverResource = R.drawable.xb_cover_empty_small; break;

            case 1:
            case 2: emptyCoverResource = R.drawable.xg_cover_empty_small; break;

            case 3: emptyCoverResource = R.drawable.xj_cover_empty_small; break;

            case 4: emptyCoverResource = R.drawable.xc_cover_empty_small; break;

        }
    }

    /**
     * The cases are out of numeric order, but each ordinal from 0 to 4 maps to its own layout, and
     * any other value uses ordinal 0's layout.
     */
    public void selectLayout() {
        switch (EnumValues.ordinalOf(VisualSettings.getTheme())) {
            default:
            case 0: layoutId = R.layout.xb_widget_41; break;

            case 1: layoutId = R.layout.xg_widget_41; break;

            case 3: layoutId = R.layout.xj_widget_41; break;

            case 2: layoutId = R.layout.xa_widget_41; break;

            case 4: layoutId = R.layout.xc_widget_41; break;

        }
    }
    public void applyButtonStates(Context context, RemoteViews views, int widgetId) {

        try
        {
            // Shows the play drawable unless the shared serviceState is Playing or Waiting, which
            // show stop; for example, NotAssigned before any SERVICE_STATE broadcast shows play.
            views.setInt(R.id.wgt_play, "setBackgroundResource",
                    serviceState != PlaybackState2.Playing && serviceState != PlaybackState2.Waiting
                            ? playBackground
                            : stopBackground);

            // Shuffle and repeat backgrounds follow the saved Settings flags, which onReceive
            // flips on each tap.
            views.setInt(R.id.wgt_shuffle, "setBackgroundResource", Settings.isShuffle()
                    ? shuffleOnBackground
                    : shuffleOffBackground);

            views.setInt(R.id.wgt_repeat, "setBackgroundResource", Settings.isRepeat()
                    ? repeatOnBackground
                    : repeatOffBackground);
        } catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

    }

    /**
     * Final, so every subclass shares this dispatch; after the button handling, each action is
     * passed to AppWidgetProvider.onReceive.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {

        try
        {
            final String action = intent.getAction();

            WidgetActionHandler handler = new WidgetActionHandler(context);

            boolean needsUpdate;

            if(action.equals("com.syterel.reelistic.widget.TOGGLE_PLAYBACK")) {
                // pauseSilently may first show a toast about background restrictions, then sends
                // the same command string to the service.
                handler.pauseSilently("TOGGLE_PLAYBACK");
                needsUpdate = true;
            } else if(action.equals("com.syterel.reelistic.widget.BACKWARD")) {
                handler.sendAction("PREV");
                needsUpdate = true;
            } else if(action.equals("com.syterel.reelistic.widget.FORWARD")) {
                handler.sendAction("NEXT");
                needsUpdate = true;
            } else if(action.equals("com.syterel.reelistic.widget.TOGGLE_SHUFFLE")) {
                // Example: with shuffle off, newVal is true; the service is told first and the
                // setting is saved next, so the redraw below already shows the on drawable.
                boolean newVal = !Settings.isShuffle();

                handler.setShuffle(newVal);
                Settings.setShuffle(newVal);
                needsUpdate = true;
            } else if(action.equals("com.syterel.reelistic.widget.TOGGLE_CONTINUOUS")) {
                boolean newVal = !Settings.isRepeat();

                handler.setContinuous(newVal);
                Settings.setRepeat(newVal);
                needsUpdate = true;
            } else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                // Widgets are redrawn once the service answers with its state
                handler.sendAction("GET_STATE");
                needsUpdate = false;
            } else {
                needsUpdate = false;
            }


            // Only the five button actions redraw at once, using the shared state as it is now; a
            // later service state change reaches the widget through WidgetUpdateReceiver's
            // SERVICE_STATE handling.
            if (needsUpdate) {
                updateAllWidgets(context);
            }

            // Called for every action so AppWidgetProvider can pass system broadcasts, such as the
            // update, on to onUpdate.
            super.onReceive(context,intent);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

}
