package app.playback;

import app.playback2.PlaybackState2;
import logging.ErrorLogger;
import media.Track;

/**
 * What follows a finished track, posted by PlaybackService.onCompletion one second later (kind 2).
 */
public final class CompletionFollowUp implements Runnable {
    public final int kind;
    public final PlaybackService service;

    public CompletionFollowUp(int kind, PlaybackService service) {
        this.kind = kind;
        this.service = service;
    }

    /**
     * Only while the service still plays: a pause sent meanwhile (the sleep timer's wait till the
     * end of the track) wins. The next track starts; at the end of the queue the player pauses, and
     * the next play restarts the track from the beginning.
     */
    @Override
    public final void run() {
        try {
            if (service.state != PlaybackState2.Playing) {
                return;
            }
            Track current = PlaybackService.currentTrack;
            Track next = QueueNavigator.next(current != null ? current.index : -1, 0);
            if (next != null) {
                PlaybackService.currentTrack = next;
                service.startTrack(next, PlaybackState2.Playing);
            } else {
                service.pausePlayback(false);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
