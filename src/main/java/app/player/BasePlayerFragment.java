/*
 * Drives the player screen. onCreateView inflates the layout, takes the command sender from
 * ComponentRegistry and calls findViews, which wires the controls to onClick and registers the
 * fragment with BroadcastHub for playback state, position and track info. Those broadcasts flow
 * into onServiceState, onTrackPosition and onTrackInfo, which update the reel view, VU meter,
 * music bar, play key, labels and album cover. Clicks flow out as string actions such as PLAY,
 * PAUSE, NEXT and PREV, or as page switches on the current ShowcaseActivity. playState, songInfo
 * and lastCoverKey are shared by these paths and reset for each new view, and onDestroyView
 * removes the BroadcastHub registrations made in findViews.
 */
package app.player;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import com.syterel.reelistic.App;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import com.syterel.reelistic.Views.RecorderView.RecorderView;
import com.syterel.views.Views.CustomImageButton;
import com.syterel.views.Views.SeekBars.MusicBar;

import app.tracking.ActivityTracker;
import app.analytics.ServicePlayerCommands;
import app.ticker.FrameTicker;
import app.bitmap.cache.ThemeImages;
import app.broadcast.BroadcastHub;
import app.callback.Activatable;
import app.callback.Countable;
import app.callback.PlayerCallback;
import app.core.ComponentRegistry;
import app.core.ThemeProvider;
import app.dialog.AlignControlsDialog;
import app.dialog.ShareDialog;
import app.help.HelpDialog;
import app.imageloader.CopyingBitmapLoadTask;
import app.library.fragments.BaseLibraryFragment;
import logging.ErrorLogger;
import app.mode.ShapeType;
import media.Track;
import app.util.NetworkStatus;
import app.button.KeyButton;
import app.playback2.PlaybackState2;
import app.seekbar.BaseSeekBar;
import app.settings.Settings;
import app.settings2.VisualSettings;
import phase.GamePhase;
import app.playback.Direction;
import ui.touch.LockableFrameLayout;
import ui.ViewUtils;
import app.vumeter.VuMeter;
import reel.render.ReelFactory;
import reelistic.mod.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base player screen. Concrete subclasses must also be a PlayerFragment and a
 * PlaybackMenuFragment, because onServiceState, showSettingsDialog and shareSong cast this to
 * those types.
 */
public abstract class BasePlayerFragment extends BaseLibraryFragment implements PlayerScreen, Activatable, View.OnClickListener, PlayerCallback, BroadcastHub.ServiceStateListener, BroadcastHub.TrackPositionListener, BroadcastHub.TrackInfoListener, BaseSeekBar.PositionCallback {


    /**
     * Command sender taken from ComponentRegistry in onCreateView; play, pause, skip, position
     * requests, repeat and shuffle all go through it as string actions or setters.
     */
    public ServicePlayerCommands playerController;

    public View rootView;

    /**
     * Last track applied by updateSongInfo; null until the first track arrives and reset to null
     * for each new view, so the first track after that always refreshes the labels.
     */
    public Track songInfo;
    /**
     * Trimmed album name of the cover last shown; empty means nothing is cached, which makes
     * loadAlbumCover run its load or placeholder step on the next call.
     */
    public String lastCoverKey = "";
    /**
     * Set by skipNext and skipPrevious and read when the service reports Rewinding, so the reel
     * and the bar move the way the user skipped.
     */
    public Direction seekDirection = Direction.Forward;


    public LockableFrameLayout playerFrame;

    public ImageView albumCover;
    public ToggleButton shuffleToggle;
    public ToggleButton repeatToggle;

    public MusicBar musicBar;
    public TextView artistLabel;
    public TextView trackLabel;
    public TextView albumLabel;

    public Button keyPlay;
    public Button keyNext;
    public Button keyFwd;
    public Button keyRwd;

    public CustomImageButton helpButton;
    /**
     * Latest state from onServiceState; the play key and unfreeze decide from it, and it starts as
     * NotAssigned for each new view.
     */
    public PlaybackState2 playState;


    public void onPlaybackReady() { }




    /*
        getLayoutResId()
        --------------------------------------------------------------------------------

        Returns the layout resource id to be used for this fragment

        @return int: layout resource id
    */
    public int getLayoutResId() {

        // Subclasses may return another layout, but findViews still looks up the ids used below.
        return R.layout.fragment_player;
    }




    /*
        findViews()
        --------------------------------------------------------------------------------

        Find and reference all necessary views.
    */
    public void findViews() {

        // All lookups share one try: a required view missing from the layout throws at its setter,
        // which skips every later step, including the BroadcastHub registrations, and is only
        // logged. The zoom and help buttons are optional and null-checked.
        try {
            playerFrame = rootView.findViewById(R.id.flPlayer);

            musicBar = rootView.findViewById(R.id.music_bar);
            // Position changes made on the bar come back through the BaseSeekBar.PositionCallback
            // this fragment implements.
            musicBar.setPositionChangeListener(this);


            albumCover = rootView.findViewById(R.id.img_album_cover);
            albumCover.setOnClickListener(this);


            keyPlay = rootView.findViewById(R.id.key_play);
            keyPlay.setOnClickListener(this);

            keyFwd = rootView.findViewById(R.id.key_fwd);
            keyFwd.setOnClickListener(this);

            keyRwd = rootView.findViewById(R.id.key_rwd);
            keyRwd.setOnClickListener(this);

            Button keyPrev = rootView.findViewById(R.id.key_prev);
            keyPrev.setOnClickListener(this);

            keyNext = rootView.findViewById(R.id.key_next);
            keyNext.setOnClickListener(this);

            shuffleToggle = rootView.findViewById(R.id.tgl_shuffle);
            shuffleToggle.setOnClickListener(this);

            repeatToggle = rootView.findViewById(R.id.tgl_repeat);
            repeatToggle.setOnClickListener(this);

            artistLabel = rootView.findViewById(R.id.labelArtist);
            trackLabel = rootView.findViewById(R.id.labelTrack);
            albumLabel = rootView.findViewById(R.id.labelAlbum);

            CustomImageButton zoomButton = rootView.findViewById(R.id.btn_zoom);
            if (zoomButton != null) {

                zoomButton.setOnClickListener(this);
            }

            helpButton = rootView.findViewById(R.id.btn_help);
            if (helpButton != null) {

                helpButton.setOnClickListener(this);
            }


            // Draws the play key above any overlapping siblings in its parent.
            keyPlay.bringToFront();


            // Add listeners for callbacks
            //----------------------------------------------------------------------------------------------------
            BroadcastHub.serviceStateListeners.add(this);
            // These registrations pair with the removals in onDestroyView; without them no state,
            // position or track update reaches this screen.
            BroadcastHub.trackPositionListeners.add(this);
            BroadcastHub.trackInfoListeners.add(this);

        } catch (Exception ex) {

            ErrorLogger.log(ex);
        }
    }




    /*
        setActive(boolean)
        --------------------------------------------------------------------------------

        Updates the shuffle and repeat toggles from the settings.
    */
    @Override
    public final void setActive(boolean active) {

        try {
            // The active flag is ignored; the toggles are resynced from the stored settings on
            // every call, and a failure such as missing toggles is only logged.
            boolean mode = Settings.isShuffle();
            shuffleToggle.setChecked(mode);

            mode = Settings.isRepeat();
            repeatToggle.setChecked(mode);
        }
        catch (Exception ex) { ErrorLogger.log(ex); }
    }




    /*
        loadAlbumCover(Track)
        --------------------------------------------------------------------------------

        Check for album cover image and load it, if it's different from the last refresh
    */
    public final void loadAlbumCover(Track forSong) {

        // The key is the trimmed album name, or empty when covers are off, the track is null or it
        // has no album.
        String coverPath = "";

        if (Settings.isAlbumCovers() && forSong != null && forSong.album != null) {

            coverPath = forSong.album.trim();
        }


        // Reloads only when the key changes or nothing is cached. Example: last key Blue, next
        // track album " Blue " trims to the same key and keeps the shown cover; switching covers
        // off gives an empty key and shows the placeholder, and because the key then stays empty
        // every later call repeats that placeholder step.
        if (!coverPath.equals(lastCoverKey) || lastCoverKey.isEmpty()) {

            if (!coverPath.isEmpty()) {

                // Loads the track's cover asynchronously into albumCover, passing the theme's
                // large empty cover drawable; copyBitmap is set before execute.
                CopyingBitmapLoadTask coverTask = new CopyingBitmapLoadTask(getContext(), albumCover, ThemeImages.coverEmptyLarge, 3);
                coverTask.copyBitmap = true;
                coverTask.execute(forSong);
            }
            else {

                // Clearing the bitmap first drops any loaded cover before the placeholder is set,
                // and the shared cached bitmap in ThemeImages is cleared too.
                albumCover.setImageBitmap(null);
                albumCover.setImageDrawable(ThemeImages.coverEmptyLarge);
                ThemeImages.setCachedBitmap(null);
            }

            lastCoverKey = coverPath;
        }
    }




    /*
        showSettingsDialog()
        --------------------------------------------------------------------------------

        Show a dialog containing settings to aline the controls on screen
    */
    public final void showSettingsDialog() {

        try {

            // Confirming this dialog runs SettingsDismissListener, which marks the hint as pending
            // and restarts the activity through PrefsView; onResume then posts the hint.
            AlignControlsDialog dialog = new AlignControlsDialog();

            ThemeProvider themeProvider = ComponentRegistry.getInstance(ThemeProvider.class);
            // Without a registered ThemeProvider the dialog keeps its default style.
            if (themeProvider != null) {

                dialog.setStyle(DialogFragment.STYLE_NORMAL, themeProvider.getDialogTheme());
            }

            dialog.linkAlignment = false;

            dialog.positiveListener = new SettingsDismissListener((PlaybackMenuFragment) this);

            dialog.show(getChildFragmentManager(), AlignControlsDialog.class.getSimpleName());
        }

        catch (Exception ex) {

            ErrorLogger.log(ex);
        }
    }




    /*
        showHelp
        --------------------------------------------------------------------------------

        Shows a dialog containing help.
    */
    public final void showHelp() {

        try {

            App.instance.getResources();

            HelpDialog dialog = new HelpDialog();
            // Uses the wide dialog theme; the dismiss listener takes no action on confirmation.
            dialog.setStyle(DialogFragment.STYLE_NORMAL, VisualSettings.getWideDialogTheme());

            dialog.positiveListener = new HelpDismissListener();
            dialog.show(getChildFragmentManager(), "Help");
        }

        catch (Exception ex) {

            ErrorLogger.log(ex);
        }
    } // End showHelp() -----------------------------------------------------------------------------------------------------




    /*
        updateSongInfo(Track)
        --------------------------------------------------------------------------------

        Update song info fields
    */
    public void updateSongInfo(Track songInfo) {

        try {
            // Only a new track id counts as a change, so a repeat broadcast with the same id
            // leaves labels, duration and cover untouched even if its other fields differ.
            boolean songChanged = (this.songInfo == null || this.songInfo.id != songInfo.id);


            if (songChanged) {

                this.songInfo = songInfo;

                if (artistLabel != null) artistLabel.setText(songInfo.artist);
                if (trackLabel != null) trackLabel.setText(songInfo.title);
                if (albumLabel != null) albumLabel.setText(songInfo.album);

                if (musicBar != null) musicBar.setDuration(songInfo.duration);

                // loadAlbumCover still skips reloading when the new track has the same album key
                // as the last one.
                loadAlbumCover(songInfo);
            }
        }

        catch (Exception ex) {

            ErrorLogger.log(ex);
        }

    } // end updateSongInfo() -----------------------------------------------------------------------------------------------




    /*
        updatePosition(int)
        --------------------------------------------------------------------------------

        Update position of position bars.
    */
    public void updatePosition(int progress) {

        try {

            if (musicBar != null) musicBar.setPosition(progress);
        }
        catch (Exception ex) { ErrorLogger.log(ex); }
    }




    /*
        updatePlayButton(boolean)
        --------------------------------------------------------------------------------

        Update the play button drawable.

        @param isPlaying: boolean. True shows the stop drawable. False shows the play drawable.
        @param animate: boolean. True uses the fired variant of the stop drawable.
    */
    public final void updatePlayButton(boolean isPlaying, boolean animate) {

        Drawable buttonBg;

        // Example: isPlaying false picks the play drawable whatever animate is; true with animate
        // picks the fired stop drawable, true without it the plain stop drawable. onServiceState
        // uses the fired one for Playing and Waiting and the plain one for Rewinding.
        if (!isPlaying) {

            buttonBg = ViewUtils.getThemedDrawable(R.attr.attrKeyPlay, requireActivity().getTheme());
        }
        else {

            int themeAttribute = R.attr.attrKeyStop;

            if (animate) {

                themeAttribute = R.attr.attrKeyStopFired;
            }

            buttonBg = ViewUtils.getThemedDrawable(themeAttribute, requireActivity().getTheme());
        }


        // Detaching the old drawable's callback stops it from invalidating the button once it has
        // been replaced.
        if (keyPlay.getBackground() != null) {

            keyPlay.getBackground().setCallback(null);
        }

        keyPlay.setBackground(buttonBg);

    } // End updatePlayButton() ---------------------------------------------------------------------------------------




    public void skipNext() {

        // Skips are ignored while VisualSettings.isRewind() is set; otherwise the direction is
        // stored before the action is sent, so a Rewinding state for this skip moves forward.
        if (!VisualSettings.isRewind()) {

            seekDirection = Direction.Forward;
            playerController.sendAction("NEXT");
        }
    }




    public void skipPrevious() {

        // Same rule as skipNext, storing a backward direction for the Rewinding state.
        if (!VisualSettings.isRewind()) {

            seekDirection = Direction.Backward;
            playerController.sendAction("PREV");
        }
    }




    @Override
    public final PlaybackState2 getController() {

        // Returns the stored playback state, not a controller object.
        return playState;
    }




    @Override
    public final Track getSongInfo() {

        return songInfo;
    }




    /**
     * Locks touch on the player frame and stops the bar; unfreeze unlocks it again. The bar call
     * has its own try, so its failure is logged separately.
     */
    @Override
    public void freeze() {

        try {
            if (playerFrame != null) { playerFrame.touchLocked = true; }
            if (musicBar != null) { try { musicBar.stopAnimation(); } catch (Exception ex) { ErrorLogger.log(ex); } }
        }

        catch (Exception ex) {

            ErrorLogger.log(ex);
        }
    }




    /**
     * Re-evaluates the cover for the current track, so a change such as switching covers off takes
     * effect; an unchanged album key loads nothing.
     */
    @Override
    public final void refreshState() {

        try {

            loadAlbumCover(songInfo);
        }

        catch (Exception ex) { ErrorLogger.log(ex); }
    }




    @Override
    public void invalidate() {}

    @Override
    public void onPause() {

        super.onPause();
    }




    public final void shareSong() {

        try {
            // The same factory instance goes to the dialog as its generator and to the action
            // listener, so both share it.
            ReelFactory reelFactory = new ReelFactory();

            // These three shapes are the templates offered in the share dialog, in this order.
            final ShapeType[] shapes = new ShapeType[] { ShapeType.TypeA, ShapeType.TypeB, ShapeType.TypeC};


            ShareDialog dialog = new ShareDialog();
            dialog.generator = reelFactory;
            dialog.templates = new ArrayList<>(Arrays.asList(shapes));

            ThemeProvider themeProvider = ComponentRegistry.getInstance(ThemeProvider.class);
            if (themeProvider != null) {

                dialog.setStyle(DialogFragment.STYLE_NORMAL, themeProvider.getAccentColor());
            }


            dialog.actionListener = new PlayerShareActionListener((PlaybackMenuFragment) this, reelFactory);
            dialog.show(getChildFragmentManager(), "share");
        }

        catch (Exception ex) {

            ErrorLogger.log(ex);
        }
    }




    public void onPlayerShown() {}




    // Life cycle methods
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------

    /*
        onViewCreated(View, Bundle)
        --------------------------------------------------------------------------------

        Syncs the shuffle and repeat toggles with the settings.
    */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Runs after onCreateView, so the toggles found by findViews exist; the argument has no
        // effect.
        setActive(false);
    }




    /*
        onCreateView(LayoutInflater, ViewGroup, Bundle)
        --------------------------------------------------------------------------------

        Inflates the layout, resets the state and finds the views.
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated outside the try so the root view is returned even when the setup below fails.
        rootView = inflater.inflate(getLayoutResId(), container, false);


        try {

            playerController = ComponentRegistry.getInstance(ServicePlayerCommands.class);

            songInfo = null;
            // The new view has no cover yet, so the next track loads it even for the same album.
            lastCoverKey = "";
            playState = PlaybackState2.NotAssigned;


            // Must come last: it needs rootView and registers the listeners that start feeding
            // playState and songInfo.
            findViews();
        }

        catch (Exception ex) { ErrorLogger.log(ex); }


        return rootView;
    }




    /*
        onServiceState(PlaybackState2)
        --------------------------------------------------------------------------------

        Called by BroadcastHub when the playback state changes.
    */
    @Override
    final public void onServiceState(PlaybackState2 status) {

        // The cast is outside the try, so a subclass that is not a PlayerFragment throws
        // out of this callback.
        PlayerFragment fragment = (PlayerFragment) this;

        try {

            // fragment is this same object, so this updates the playState read by the play key and
            // unfreeze.
            fragment.playState = status;


            // Waiting is handled like Playing: the reel is reset and restarted, the meter and bar
            // animate and the fired stop drawable is shown.
            if (status == PlaybackState2.Playing || status == PlaybackState2.Waiting) {

                RecorderView recorderView = fragment.recorderView;

                if (recorderView != null) {

                    // The rendering pipeline is reset and a new KeyButton effect is installed
                    // before the phase is set to Play.
                    recorderView.getRenderingPipeline().reset();
                    ((FrameTicker) recorderView.getAnimationPipeline()).effectPool.setEffect(new KeyButton(recorderView.getOverlays()));
                    recorderView.reelState = GamePhase.Play;

                    // A frozen reel keeps its new Play phase but is not started here.
                    if (!recorderView.frozen) {

                        recorderView.startPlayback(true);
                    }
                }

                VuMeter vuMeter = fragment.vuMeter;

                if (vuMeter != null) {

                    vuMeter.activate();
                }

                if (fragment.musicBar != null) {

                    fragment.musicBar.startAnimation();
                }

                fragment.updatePlayButton(true, true);

                // Example: an activity reporting a count of 2 freezes the player right after it
                // starts animating; a count of 1, or an activity that is not Countable, leaves it
                // running.
                if (fragment.getActivity() instanceof Countable) {

                    if (((Countable) fragment.getActivity()).getCount() != 1) {

                        fragment.freeze();
                    }
                }
            }

            // Playback has just been stopped or paused.
            else if (status == PlaybackState2.Paused || status == PlaybackState2.Stopped) {

                RecorderView recorderView = fragment.recorderView;

                if (recorderView != null) {

                    recorderView.stopReel();
                }

                VuMeter vuMeter = fragment.vuMeter;

                if (vuMeter != null) {

                    vuMeter.deactivate();
                }

                if (fragment.musicBar != null) {

                    fragment.musicBar.stopAnimation();
                }

                fragment.updatePlayButton(false, false);
            }
            else if (status == PlaybackState2.Rewinding) {

                // Rewinding moves the reel and bar in the direction stored by the last skip, turns
                // the meter off and shows the plain stop drawable. Any other state only updates
                // playState.
                RecorderView recorderView = fragment.recorderView;

                if (recorderView != null) {

                    recorderView.playInDirection(fragment.seekDirection);
                }

                if (fragment.musicBar != null) {

                    fragment.musicBar.rewind(fragment.seekDirection);
                }

                VuMeter vuMeter = fragment.vuMeter;

                if (vuMeter != null) {

                    vuMeter.deactivate();
                }

                fragment.updatePlayButton(true, false);
            }
        }
        catch (Exception ex) { ErrorLogger.log(ex); }


        // Kept in its own try so a failure in the view updates above does not skip the network
        // refresh; only Playing triggers it, not Waiting, and only while an activity is tracked.
        try {

            if (status == PlaybackState2.Playing && ActivityTracker.getCurrentActivity() != null) {

                try { NetworkStatus.refresh(); } catch (Exception ex) { ErrorLogger.log(ex); }
            }
        }
        catch (Exception ex) { ErrorLogger.log(ex); }
    }




    /*
        onResume()
        --------------------------------------------------------------------------------

        Schedules the hint once the align controls dialog has been confirmed.
    */
    @Override
    public void onResume() {

        super.onResume();


        try {

            // The runnable checks and clears hintPending again, so the hint shows at most once per
            // confirmation, even if several runnables are posted.
            if (AlignControlsDialog.hintPending) {

                // The no-argument Handler posts to the looper of the calling thread, here the main
                // thread running onResume, after 300 ms.
                new Handler().postDelayed(new ResumeRunnable(this), 300L);
            }
        }

        catch (Exception ex) {

            ErrorLogger.log(ex);
        }
    }




    /*
        unfreeze()
        --------------------------------------------------------------------------------

        Unlocks touch and, while playing, resumes the music bar and requests the position.
    */
    @Override
    public void unfreeze() {

        try {

            // Touch is unlocked in every state; the bar resumes and the position is requested only
            // while Playing.
            if (playerFrame != null) { playerFrame.touchLocked = false; }

            if (playState == PlaybackState2.Playing) {

                // Sets the bar's phase directly instead of calling startAnimation.
                if (musicBar != null) {try { musicBar.animationState = GamePhase.Play; } catch (Exception ex) { ErrorLogger.log(ex); } }


                // Request the current position
                //----------------------------------------------------------------------------------------------------

                playerController.sendAction("GET_POSITION");
            }
        }

        catch (Exception ex) { ErrorLogger.log(ex); }
    }





    /*
        onDestroyView()
        --------------------------------------------------------------------------------

        Removes the listeners and releases the album cover and the music bar.
    */
    @Override
    public void onDestroyView() {

        try {

            // Removed before super.onDestroyView so no broadcast reaches the views of a destroyed
            // layout; pairs with the adds in findViews.
            BroadcastHub.serviceStateListeners.remove(this);
            BroadcastHub.trackPositionListeners.remove(this);
            BroadcastHub.trackInfoListeners.remove(this);

            // Drops the cover bitmap held by the view.
            if (albumCover != null) { albumCover.setImageBitmap(null); }

            if (musicBar != null) {

                // Takes this fragment out of the bar's position listeners before disposing the
                // bar.
                musicBar.positionListeners.remove(this);
                musicBar.dispose();
            }
        }

        catch (Exception ex) { ErrorLogger.log(ex); }


        super.onDestroyView();
    }




    // onClick listener
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    /*
        onClick(View)
        --------------------------------------------------------------------------------

        Fires when any button in this fragment has been clicked.
    */
    @Override
    public void onClick(View view) {

        try {

            int id = view.getId();

            // Ids not listed in this switch do nothing.
            switch (id) {

                // Zoom button
                case R.id.btn_zoom:
                    try { ActivityTracker.getCurrentActivity(); } catch (Exception ex) { ErrorLogger.log(ex); }
                    break;


                // Skip forward
                case R.id.key_fwd:
                    // The fwd and rwd keys send the NEXT and PREV track actions, while the next
                    // and prev keys switch pages.
                    skipNext();
                    break;



                // Skip backward
                case R.id.key_rwd:
                    skipPrevious();
                    break;



                // Next key: switch page
                case R.id.key_next:
                    // The next key switches page only when the current activity grants
                    // checkAndRequestPermissions, while the previous key and the cover switch without it.
                    // Pages 2 and 0 swap roles when Settings.isDefaultOrder() is false.
                    if (ActivityTracker.getCurrentActivity() != null && ActivityTracker.<ShowcaseActivity>getCurrentActivity().checkAndRequestPermissions(71002, true)) {

                        ActivityTracker.<ShowcaseActivity>getCurrentActivity().pageNavigator.selectPage(!Settings.isDefaultOrder() ? 2 : 0);
                    }

                    break;



                // Previous key: switch page
                case R.id.key_prev:
                    if (ActivityTracker.getCurrentActivity() != null) {

                        // With the default order the previous key selects page 2, the opposite of
                        // the next key and the cover.
                        ActivityTracker.<ShowcaseActivity>getCurrentActivity().pageNavigator.selectPage(!Settings.isDefaultOrder() ? 0 : 2);
                    }

                    break;



                // Shows detailed help.
                case R.id.btn_help:
                    showHelp();
                    break;




                // Play button
                //----------------------------------------------------------------------------------------------------
                case R.id.key_play:
                    // Only Playing sends PAUSE; any other state, such as Waiting or Rewinding,
                    // sends PLAY.
                    if (playState == PlaybackState2.Playing) {

                        playerController.sendAction("PAUSE");
                    }
                    else {

                        playerController.sendAction("PLAY");
                    }

                    break;




                // Repeat button
                //----------------------------------------------------------------------------------------------------
                case R.id.tgl_repeat:
                    // A ToggleButton flips its checked state before its click listener runs, so
                    // this reads the new value; it is sent to the player, saved, then set on the
                    // toggle again unchanged.
                    boolean repeat = repeatToggle.isChecked();
                    playerController.setContinuous(repeat);
                    Settings.setRepeat(repeat);
                    repeatToggle.setChecked(repeat);
                    break;



                // Shuffle button
                //----------------------------------------------------------------------------------------------------
                case R.id.tgl_shuffle:
                    // Same sequence as repeat: the new checked value goes to the player, to
                    // Settings, then back to the toggle.
                    boolean shuffle = shuffleToggle.isChecked();
                    playerController.setShuffle(shuffle);
                    Settings.setShuffle(shuffle);
                    shuffleToggle.setChecked(shuffle);
                    break;



                // Album cover and labels: switch page
                case R.id.img_album_cover:
                case R.id.label_layout:
                    // The cover and the label area open the same page as the next key, but without
                    // the permission check.
                    if (ActivityTracker.getCurrentActivity() != null) {

                        ActivityTracker.<ShowcaseActivity>getCurrentActivity().pageNavigator.selectPage(!Settings.isDefaultOrder() ? 2 : 0);
                    }

                    break;
            }
        }

        catch (Exception ex) { ErrorLogger.log(ex); }
    }



    // TrackPositionListener Methods
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    final public void onTrackPosition(int position) {

        // Called by BroadcastHub for each position update; forwards to updatePosition, which
        // subclasses may override.
        updatePosition(position);
    }



    // TrackInfoListener Methods
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    final public void onTrackInfo(Track songInfo) {

        // Forwards track broadcasts to updateSongInfo, which ignores a track whose id matches the
        // current one.
        updateSongInfo(songInfo);
    }

}
