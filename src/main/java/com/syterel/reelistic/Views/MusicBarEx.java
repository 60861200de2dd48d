/*
 * A music seek bar that, before drawing the track, progress and thumb, draws a themed nine-patch
 * "place" behind the bar. updateSizes derives the margins and inset from unitSize and loads that
 * drawable, so it must run before drawBar. onMeasure fixes the height at the bar plus both top
 * margins, and updateTrackLength takes the side margins and padding off the view width. dispose
 * drops the drawable.
 */
package com.syterel.reelistic.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.syterel.views.Views.SeekBars.MusicBar;

import logging.ErrorLogger;

import reelistic.mod.R;

public class MusicBarEx extends MusicBar
{

	public int sideMargin,
			   topMargin,
			   insetSize;

	public NinePatchDrawable placeDrawable;

	public MusicBarEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final void drawBar(Canvas c)
	{
		final Rect rect = this.drawRect;
		// py0 is the vertical center of the bar, and px0 is where the track starts.
		final int halfWidth = this.barHeight / 2,
				  px0 = this.sideMargin + this.horizontalPadding,
				  py0 = this.topMargin + halfWidth;

		// place behind the bar
		rect.set(px0 - this.insetSize, py0 - halfWidth - this.topMargin,
				px0 + this.trackLength + this.insetSize, py0 + halfWidth + this.topMargin);
		// The place spans insetSize past each end of the track and, vertically, from 0 to
		// barHeight + 2·topMargin: with barHeight 20 and topMargin 25 that is 0..70, matching the
		// measured height.
		this.placeDrawable.setBounds(rect);
		this.placeDrawable.draw(c);

		rect.set(px0, topMargin, px0 + trackLength, topMargin + barHeight);
		this.trackDrawable.setBounds(rect);
		this.trackDrawable.draw(c);

		final long trackPos = getPosition();
		// Progress width is proportional to position over duration; 30000 of 120000 on a 600px
		// track gives 150. It never drops below barHeight; with no track loaded (duration 0) it is 0.
		int progressWidth = duration > 0 ? (int)((trackPos * trackLength) / duration) : 0;

		if(progressWidth < barHeight)
			progressWidth = barHeight;

		final int px1 = px0 + progressWidth;
		rect.set(px0, topMargin, px1, topMargin + barHeight);
		this.progressDrawable.setBounds(rect);
		this.progressDrawable.draw(c);

		// thumb at the end of the progress
		final int thumbX = px1 - halfWidth;
		final int inset = this.thumbRadius;
		rect.set(thumbX - inset, py0 - inset, thumbX + inset, py0 + inset);
		this.thumbDrawable.setBounds(rect);
		this.thumbDrawable.draw(c);
	}

	@Override
	public final void dispose()
	{
		this.placeDrawable = null;

		super.dispose();
	}

	/**
	 * Uses the full margin dimension, while updateSizes stores only half of it in margin.
	 */
	@Override
	public int getHorizontalTouchPadding()
	{
		return this.getResources()
				.getDimensionPixelOffset(R.dimen.music_bar_margin) + this.horizontalPadding;
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			int finalWidth = this.getMeasuredWidth();
			// Height covers the bar plus a topMargin above and below, the same span as the place
			// drawable.
			int finalHeight = barHeight + topMargin * 2;

			this.setMeasuredDimension(finalWidth, finalHeight);
			this.layoutDirty = false;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void updateSizes()
	{
		super.updateSizes();

		// The compound assignment truncates toward zero: 21 becomes 19.
		barHeight *= 0.95;
		// With unitSize 20 this gives sideMargin 31, topMargin 25 and insetSize 13.
		sideMargin = (int)(unitSize * 1.55);
		topMargin = (int)(unitSize * 1.25);
		insetSize = (int)(unitSize * .65);

		margin = this.getResources()
				.getDimensionPixelSize(R.dimen.music_bar_margin) / 2;
		contentHeight = barHeight + this.topMargin;

		Context context = this.getContext();

		TypedArray ta = context.getTheme().obtainStyledAttributes(
				new int[] { R.attr.attrMusicBarPlace }
		);

		// The cast requires the theme attribute to resolve to a nine-patch; it is reloaded on
		// every size update.
		NinePatchDrawable drawable = (NinePatchDrawable)ta.getDrawable(0);
		ta.recycle();

		this.placeDrawable = drawable;
	}

	@Override
	public final void updateTrackLength()
	{
		super.updateTrackLength();

		// Example: viewWidth 1080, sideMargin 31 and padding 16 give 1080 - 62 - 32 = 986.
		trackLength = viewWidth
			- sideMargin * 2
			- horizontalPadding * 2;
	}

}
