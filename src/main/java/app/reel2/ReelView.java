/*
 * An abstract reel view that renders through a ReelRenderer and drives playback effects through a
 * FrameTicker. It registers with the VisualSettings texture and animation listener lists at
 * construction, and dispose removes it from them. Texture, zoom and size changes clear the
 * renderer's prepared flag, while animation-quality and position changes reset it. playInDirection
 * and stopReel pick an effect for the ticker's effect pool, then stop or start playback and set
 * reelState in a fixed order. Subclasses supply the renderer and the reel, recorder and song data.
 */
package app.reel2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.button.BasicButton;
import app.button.DelayedTriggerButton;
import app.button.ImmediateTriggerButton;
import app.button.PlainButton;
import app.button.PostTriggerButton;
import app.meter.UpdateRate;
import app.meter.ZoomMode;
import app.model2.ReelInfo;
import app.model2.RecorderInfo;
import app.reel.view.AnimatedReelView;
import app.settings2.VisualSettings;
import app.ticker.FrameTicker;

import media.Track;

import app.playback.Direction;
import phase.GamePhase;

import drawing.DrawItem;

import scene.ReelLayout;

import playlist.items.ImageSizeListener;
import playlist.items.ItemCollection;
import playlist.items.ReelRenderer;

import logging.ErrorLogger;

import java.util.List;

public abstract class ReelView extends AnimatedReelView implements VisualSettings.TextureListener, VisualSettings.AnimationListener
{
	/**
	 * A failure to register is logged, so construction still completes; the view then simply gets
	 * no settings callbacks.
	 */
	public ReelView (Context context, AttributeSet attributeSet)
	{
		super (context, attributeSet);
		try {
			VisualSettings.textureListeners.add (this);
			VisualSettings.animationListeners.add (this);
		}
		catch (Exception error) {
			ErrorLogger.log (new RuntimeException (error));
		}
	}

	/**
	 * Works like setZoomLevel: the renderer is invalidated first so that the refresh which follows
	 * sees the new texture.
	 */
	@Override public final void onTextureChanged ()
	{
		try {
			((ReelRenderer) getRenderingPipeline ()).prepared = false;
			refresh ();
		}
		catch (Exception error) {
			ErrorLogger.log (error);
		}
	}

	@Override public final void onAnimationQualityChanged (UpdateRate quality)
	{
		try {
			((ReelRenderer) getRenderingPipeline ()).reset ();
		}
		catch (Exception error) {
			ErrorLogger.log (error);
		}
	}

	/**
	 * super.dispose runs first. If removing a listener throws, the renderer's own dispose is
	 * skipped and the error is only logged.
	 */
	@Override public final void dispose ()
	{
		super.dispose ();
		try {
			VisualSettings.textureListeners.remove (this);
			VisualSettings.animationListeners.remove (this);
			((ReelRenderer) getRenderingPipeline ()).dispose ();
		}
		catch (Exception error) {
			ErrorLogger.log (error);
		}
	}

	// Animations & playback functions

	public final void playInDirection (Direction direction)
	{
		((ReelRenderer) getRenderingPipeline ()).reset ();
		((FrameTicker) getAnimationPipeline ()).effectPool.setEffect (direction == Direction.Forward ? new BasicButton (getOverlays ()) : new PlainButton (getOverlays ()));
		// The wind starts from the position reached at the current phase's rate (as freeze stores
		// it), which a silent pause never stored.
		if (!frozen) stopPlayback (false);
		// The direction and the Rewind phase are set between stopping and restarting, so
		// startPlayback(true) runs under Rewind in the new direction. A frozen view only records
		// them.
		rewindDirection = direction;
		reelState = GamePhase.Rewind;
		if (!frozen) {
			startPlayback (true);
		}
	}

	/**
	 * While a DelayedTriggerButton or ImmediateTriggerButton is registered, the current effect is
	 * left alone. Otherwise a reel in Rewind has its effects cleared, and any other phase gets a
	 * PostTriggerButton.
	 */
	public final void stopReel ()
	{
		if (!((FrameTicker) getAnimationPipeline ()).effectPool.registry.contains (DelayedTriggerButton.class)) {
			if (!((FrameTicker) getAnimationPipeline ()).effectPool.registry.contains (ImmediateTriggerButton.class)) {
				if (getReelState () == GamePhase.Rewind) {
					((FrameTicker) getAnimationPipeline ()).effectPool.clearEffects ();
				}
				else {
					((FrameTicker) getAnimationPipeline ()).effectPool.setEffect (new PostTriggerButton (getOverlays ()));
				}
			}
		}
		// The position is taken at the rate of the phase before stopping; the phase is set only
		// after that and the effect choice.
		stopPlayback (true);
		// The phase becomes Stop only after stopPlayback has read the previous phase; the refresh
		// then redraws the reel in the stopped state.
		reelState = GamePhase.Stop;
		refresh ();
	}

	/**
	 * The renderer is reset before the base class applies the new position, so the next draw
	 * starts from the new position.
	 */
	@Override public void setCurrentTimePosition (long position)
	{
		((ReelRenderer) getRenderingPipeline ()).reset ();

		super.setCurrentTimePosition (position);
	}

	@Override public abstract RecorderInfo getRecorderInfo ();

	@Override public abstract void setRecorderInfo (RecorderInfo info);

	/**
	 * Returns null when the renderer has no compositor or the compositor has no source.
	 * playInDirection and stopReel pass this value straight into the button constructors.
	 */
	public List<DrawItem> getOverlays ()
	{
		List<DrawItem> overlayList = null;
		ItemCollection compositor = ((ReelRenderer) getRenderingPipeline ()).compositor;
		if (compositor != null) {
			ReelLayout compositorLayout = compositor.source;
			if (compositorLayout != null) {
				overlayList = compositorLayout.getItems ();
			}
		}
		return overlayList;
	}

	@Override public abstract ReelInfo getReelInfo ();

	@Override public abstract void setReelInfo (ReelInfo reelInfo);

	@Override public abstract Track getSongInfo ();

	@Override public abstract void setSongInfo (Track songInfo);

	public ZoomMode getZoomLevel ()
	{
		return ((ReelRenderer) getRenderingPipeline ()).mode;
	}

	/**
	 * Setting the mode alone would keep any prepared state; clearing the prepared flag and
	 * refreshing makes the renderer prepare again at the new zoom.
	 */
	public void setZoomLevel (ZoomMode zoom)
	{
		ReelRenderer renderer = (ReelRenderer) getRenderingPipeline ();
		renderer.mode = zoom;
		renderer.prepared = false;
		refresh ();
	}

	/**
	 * Every draw passes the current phase, direction, maximum length, position, ticker speed and
	 * enabled flag. An exception is logged, so a failing frame does not propagate out of onDraw.
	 */
	@Override public final void onDraw (Canvas canvas)
	{
		try {
			((ReelRenderer) getRenderingPipeline ())
				.draw
				(
					canvas, getReelState (), getRewindDirection (), getMaxTimeLength (), getCurrentPosition (), ((FrameTicker) getAnimationPipeline ()).speed, isEnabled ()
				);
		}
		catch (Exception error) {
			ErrorLogger.log (error);
		}
	}

	/**
	 * The renderer's size comes from the base class's measurement, and the prepared flag is
	 * cleared so it prepares again at that size. The same dimensions are then confirmed unchanged.
	 */
	@Override public final void onMeasure (int width, int height)
	{
		super.onMeasure (width, height);
		try {
			int viewWidth = getMeasuredWidth ();
			int viewHeight = getMeasuredHeight ();
			ReelRenderer renderer = (ReelRenderer) getRenderingPipeline ();
			renderer.viewWidth = viewWidth;
			renderer.viewHeight = viewHeight;
			renderer.prepared = false;
			setMeasuredDimension (viewWidth, viewHeight);
		}
		catch (Exception error) {
			ErrorLogger.log (error);
		}
	}

	/**
	 * The returned object must be a ReelRenderer; every method here casts to it. A wrong type is
	 * logged inside the try blocks but thrown from playInDirection, setCurrentTimePosition,
	 * getOverlays and the zoom methods.
	 */
	public abstract ImageSizeListener getRenderingPipeline ();

}
