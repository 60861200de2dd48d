/*
 * Hosts the recorder deck view and the VU meter of the player screen on top of
 * HeadsetPlayerFragment, and keeps the deck's recorder, reel and adapter in step with playback.
 * findViews registers for permission changes, restores the recorder and reel from RecorderSettings
 * and wires clicks; onDestroyView undoes that registration and disposes the views. Recorder and
 * reel ids are written to RecorderSettings when they are set and again in onPause, so the next
 * findViews can read them back. Track changes, skips, position updates and audio-route events each
 * flow into the deck view or the meter, and every step logs its exceptions instead of throwing
 * them.
 */
package app.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.core.ScreenRegistry;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import com.syterel.reelistic.Views.RecorderView.RecorderView;

import app.ticker.FrameTicker;
import app.audio.BluetoothRouteDetector;
import app.button.BasicButton;
import app.button.DelayedTriggerButton;
import app.button.ImmediateTriggerButton;
import app.button.PlainButton;
import app.permissions.BoolDispatch;
import app.settings2.RecorderSettings;
import app.settings2.VisualSettings;
import reel.render.ReelFactory;
import logging.ErrorLogger;
import app.tracking.ActivityTracker;
import media.Track;
import app.model2.ReelInfo;
import app.model2.NabAdapterItem;
import app.model2.RecorderInfo;
import app.settings.Settings;
import app.reel3.ReelManager;
import reelistic.mod.R;
import app.events.AudioRouteEvent;
import app.analytics.PlaybackUtils;
import settings.SettingsFragment;
import decor.ViewDecorator;
import ui.ViewUtils;
import app.vumeter.VuMeter;
import app.vumeter.ScalingMode;

public class PlayerFragment extends HeadsetPlayerFragment implements BoolDispatch.Listener
{
    /**
     * Shows the tap_to_enable hint while permission is missing and hides it once granted, touching
     * visibility only when it actually changes; findViews also calls it directly with the
     * record-audio check.
     */
    @Override
    public final void onChanged(boolean permissionGranted) {
        try {
            View v = rootView.findViewById(R.id.tap_to_enable);
            if (v != null) {
                int visibility = permissionGranted ? View.GONE : View.VISIBLE;
                if (v.getVisibility() != visibility) {
                    v.setVisibility(visibility);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }


    //--------------------------------
    // Local Fields
    //--------------------------------

    public RecorderView recorderView;
    public VuMeter vuMeter;

    //--------------------------------
    // Properties
    //--------------------------------

    @Override
    public final int getLayoutResId() {
        // Portrait always takes the full layout; only landscape looks at the display ratio.
        if (ReelFactory.getActivityOrientation(this.requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            return R.layout.fragment_player;
        }

        // Landscape choice: a ratio of 1.78 exceeds 1.67 and keeps fragment_player, while 1.33
        // falls back to fragment_player_square.
        double aspectRatio = ReelFactory.getDisplayAspectRatio(((WindowManager) this.requireActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        if (aspectRatio > 1.67) {
            return R.layout.fragment_player;
        } else {
            return R.layout.fragment_player_square;
        }
    }

    @Override
    public final void setReelInfo(ReelInfo reelInfo) {
        // The reel id is persisted first, so it is saved even when no deck view exists yet.
        try {
            RecorderSettings.setReelId(reelInfo.id);

            if (recorderView != null) {
                recorderView.setReelInfo(reelInfo);

                // Only a deck without an adapter gets one here, picked by ScreenRegistry from that
                // null adapter and the current seekDirection; an existing adapter is kept.
                if (recorderView.getNabAdapterInfo() == null) {
                    recorderView.setNabAdapterInfo(ScreenRegistry.nextNabAdapter(recorderView.getNabAdapterInfo(), seekDirection));
                }
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    @Override
    public final void setRecorderInfo(RecorderInfo recorderInfo) {
        try {
            // Falls back to 3 when there is no view or no recorder yet, so a first recorder whose
            // maxReelSize is 3 does not trigger updateReelInfo, while one with 5 does.
            int prevMaxReelSize = (recorderView != null) && (recorderView.getRecorderInfo() != null) ?
                                recorderView.getRecorderInfo().maxReelSize : 3;

            RecorderSettings.setRecorderId(recorderInfo.id);

            if (recorderView != null) {
                recorderView.setRecorderInfo(recorderInfo);
            }

            // Reel info is recomputed only when maxReelSize changes, since updateReelInfo passes
            // it to ReelManager.nextReel.
            if (prevMaxReelSize != recorderInfo.maxReelSize) {
                updateReelInfo();
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    @Override
    public final void showReel(NabAdapterItem nabAdapterInfo) {
        try {
            // The id is stored in the static field and then narrowed to a byte before being
            // written, so an id of 200 is saved as -56.
            byte adapterId = (byte) (RecorderSettings.nabAdapterId = nabAdapterInfo.id);
            RecorderSettings.nabAdapterIdLoaded = true;
            SharedPreferences.Editor editor = RecorderSettings.preferences.edit();
            editor.putInt("NabAdapterId", adapterId);
            // apply queues the preference write in the background instead of blocking the UI
            // thread.
            editor.apply();

            if (recorderView != null) {
                recorderView.setNabAdapterInfo(nabAdapterInfo);
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    //--------------------------------

    @Override
    public final void findViews() {
        // Runs first so rootView and the inherited labels exist before anything below looks them
        // up.
        super.findViews();
        try {
            // Paired with remove in onDestroyView.
            BoolDispatch.dispatcher.add(this);

            recorderView = rootView.findViewById(R.id.deviceView);
            if (recorderView != null) {
                // Restores the recorder id persisted by onPause and setRecorderInfo, then the reel
                // (the saved one, when the recorder takes it), so the deck is drawn before any track.
                recorderView.setRecorderInfo(app.permissions.RecorderSettings.findRecorderById(RecorderSettings.getRecorderId()));
                // Must follow setRecorderInfo, because updateReelInfo reads the recorder's
                // maxReelSize.
                updateReelInfo();
                recorderView.setZoomLevel(VisualSettings.getZoomLevel());
                recorderView.setOnClickListener(this);
            }

            // Clicks on the meter reach onClick, which asks for the record-audio permission when
            // it is missing.
            vuMeter = rootView.findViewById(R.id.vumeter);
            if (vuMeter != null) {
                ((View) vuMeter).setOnClickListener(this);
            }

            // Sets the hint from the current permission, since the dispatcher registration above
            // only covers later changes.
            onChanged(PlaybackUtils.hasRecordAudioPermission(getContext()));

            updateRestrictionView();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Resets the deck's rendering, then queues a DelayedTriggerButton effect unless a BasicButton
     * is already registered, all before the inherited skip runs.
     */
    @Override
    public final void skipNext() {
        if (recorderView != null) {
            recorderView.getRenderingPipeline().reset();

            if (!((FrameTicker) recorderView.getAnimationPipeline()).effectPool.registry.contains(BasicButton.class)) {
                ((FrameTicker) recorderView.getAnimationPipeline()).effectPool.setEffect(new DelayedTriggerButton(
                        recorderView.getOverlays()
                ));
            }
        }

        super.skipNext();
    }

    /**
     * Mirrors skipNext, but checks for PlainButton and queues an ImmediateTriggerButton.
     */
    @Override
    public final void skipPrevious() {
        if (recorderView != null) {
            recorderView.getRenderingPipeline().reset();

            if (!((FrameTicker) recorderView.getAnimationPipeline()).effectPool.registry.contains(PlainButton.class)) {
                ((FrameTicker) recorderView.getAnimationPipeline()).effectPool.setEffect(new ImmediateTriggerButton(
                        recorderView.getOverlays()
                ));
            }
        }
        super.skipPrevious();
    }

    @Override
    public final void freeze() {
        // The inherited freeze runs before the deck and meter freeze; an exception from those two
        // is logged and the rest is skipped.
        super.freeze();
        try {
            if (recorderView != null) {
                recorderView.freeze();
            }

            if (vuMeter != null) {
                vuMeter.freeze();
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void invalidate() {
        if (recorderView != null) {
            recorderView.invalidate();
        }
    }
    
    /**
     * Advances the deck to the next reel; callers are setRecorderInfo, findViews and
     * updateSongInfo.
     */
    public final void updateReelInfo() {
        try {
            // The next reel comes from the current reel, the recorder's maxReelSize and seekDirection.
            // Without recorder info the call throws and the exception is only logged.
            if (recorderView != null) {
                recorderView.setReelInfo(ReelManager.nextReel(recorderView.getReelInfo(),
                        recorderView.getRecorderInfo().maxReelSize, seekDirection));

                // A reel at stage 3 also moves the deck on to the next adapter in seekDirection.
                if (recorderView.getReelInfo().stage == 3) {
                    recorderView.setNabAdapterInfo(ScreenRegistry.nextNabAdapter(recorderView.getNabAdapterInfo(), seekDirection));
                }
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    /**
     * Shows restriction_view only while PlaybackUtils reports background restriction, and writes
     * visibility only when it differs.
     */
    public final void updateRestrictionView() {
        try {
            boolean restricted = PlaybackUtils.isBackgroundRestricted(getContext());
            int visibility = restricted ? View.VISIBLE : View.GONE;

            View v = rootView.findViewById(R.id.restriction_view);
            if ((v != null) && (v.getVisibility() != visibility)) {
                v.setVisibility(visibility);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void unfreeze() {
        super.unfreeze();
        try {
            if (recorderView != null) {
                recorderView.unfreeze();
            }

            if (vuMeter != null) {
                vuMeter.unfreeze();
            }

            // Rechecked on each unfreeze, so the banner reflects the restriction state whenever
            // the screen is unfrozen.
            updateRestrictionView();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onPause() {
        // Saves whichever of the recorder and reel ids are present before the inherited pause, so
        // findViews can restore them.
        if (recorderView != null) {
            if (recorderView.getRecorderInfo() != null) {
                RecorderSettings.setRecorderId(recorderView.getRecorderInfo().id);
            }

            if (recorderView.getReelInfo() != null) {
                RecorderSettings.setReelId(recorderView.getReelInfo().id);
            }
        }

        super.onPause();
    }

    @Override
    public final void updateSongInfo(Track song) {
        try {
            // A track with the same id as the current one is ignored, so repeated updates for one
            // song do not reset the labels or the reel.
            boolean songChanged = (songInfo == null || (songInfo.id != song.id));
            if (songChanged) {
                songInfo = song;

                // Update UI
                if (artistLabel != null) {
                    artistLabel.setText(song.artist);
                }

                if (trackLabel != null) {
                    trackLabel.setText(song.title);
                }

                if (albumLabel != null) {
                    albumLabel.setText(song.album);
                }

                if (musicBar != null) {
                    musicBar.setDuration(song.duration);
                }

                if (recorderView != null) {
                    // The deck gets the song and its duration before updateReelInfo picks the next
                    // reel.
                    recorderView.setSongInfo(song);
                    recorderView.setMaxTimeLength(song.duration);

                    updateReelInfo();
                }

                loadAlbumCover(song);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void updatePosition(int currentTime) {
        // The inherited position handling runs first, then the deck gets the same time.
        super.updatePosition(currentTime);
        try {
            if (recorderView != null) {
                recorderView.setCurrentTimePosition(currentTime);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onPlayerShown() {
    }

    @Override
    public final void onClick(View view) {
        try {
            int id = view.getId();
            // Deck tap: selects page 2 of the settings screen when the order is not default, else
            // page 1, then moves the host pager to page 0 or 2 respectively.
            if (id == R.id.deviceView) {
                int pageIndex = !Settings.isDefaultOrder() ? 2 : 1;

                SettingsFragment settings = ScreenRegistry.findScreen(SettingsFragment.class);
                if (settings != null) {
                    settings.selectPage(pageIndex);
                }

                final ShowcaseActivity hostActivity = ActivityTracker.getCurrentActivity();
                pageIndex = !Settings.isDefaultOrder() ? 0 : 2;
                hostActivity.pageNavigator.selectPage(pageIndex);
            } else if ((id == R.id.vumeter) && (!PlaybackUtils.hasRecordAudioPermission(this.getContext()))) {
                ShowcaseActivity hostActivity = ActivityTracker.getCurrentActivity();
                hostActivity.requestRecordAudioPermission();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Runs even when the branch above threw, because the exception is caught first.
        super.onClick(view);
    }

    @Override
    public final void setPlaybackListener(AudioRouteEvent routeEvent) {
        // Meter scaling: a Bluetooth connect, or a wired disconnect while Bluetooth audio is still
        // connected, selects PlayerVolumeLevel; every other event selects AudioStreamLevel.
        super.setPlaybackListener(routeEvent);

        try {
            if (vuMeter != null) {
                if (routeEvent == AudioRouteEvent.BluetoothHeadsetConnected) {
                    vuMeter.setVUScalingMode(ScalingMode.PlayerVolumeLevel);
                } else if ((routeEvent == AudioRouteEvent.WiredHeadsetDisconnected) && BluetoothRouteDetector.isBluetoothAudioConnected(getContext())) {
                    vuMeter.setVUScalingMode(ScalingMode.PlayerVolumeLevel);
                } else {
                    vuMeter.setVUScalingMode(ScalingMode.AudioStreamLevel);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onPlaybackReady() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned by the inherited onCreateView, so the decorator below can use it.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Paired with untrack and release in onDestroyView.
        ViewDecorator.apply(this.requireActivity(), rootView);

        return view;
    }

    @Override
    public final void onDestroyView() {
        try {
            // Unregisters first so no permission callback reaches views that are being disposed.
            BoolDispatch.dispatcher.remove(this);

            if (vuMeter != null) {
                vuMeter.dispose();
            }

            if (recorderView != null) {
                recorderView.dispose();
            }

            ActivityTracker.untrack(rootView);
            ViewUtils.release(rootView);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // Called outside the try, so the inherited teardown runs even when the cleanup above
        // fails.
        super.onDestroyView();
    }
}
