/*
 * Subclasses libGDX's progress bar so the filled part is drawn from the style's progress drawable,
 * and both drawables are stretched to the bar's own height only while it draws. The style is kept
 * in a field because getKnobBeforeDrawable and draw read it directly.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * libGDX's progress bar with the game's style: the background behind the whole bar and the
 * progress drawable over the filled part, both as high as the bar.
 */
public class ProgressBar extends com.badlogic.gdx.scenes.scene2d.ui.ProgressBar {
	protected final boolean vertical;
	protected final ProgressBarStyle style;

	public ProgressBar(float min, float max, float stepSize, boolean vertical, ProgressBarStyle style) {
		super(min, max, stepSize, vertical, style);
		this.vertical = vertical;
		this.style = style;
	}

	@Override
	protected Drawable getKnobBeforeDrawable() {
		// The filled part always uses progress, whatever knob-before or disabled drawables the
		// base style holds.
		return style.progress;
	}

	/** libGDX draws a horizontal bar as high as its drawables; this one fills its own height. */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Drawable bg = style.background, fill = style.progress;
		// The min heights are saved because the drawables come from the style and may be shared
		// with other bars; setting them changes the drawable objects themselves.
		float bgHeight = bg.getMinHeight(), fillHeight = fill.getMinHeight();
		bg.setMinHeight(getHeight());
		// The fill sits inside the background's top and bottom padding; e.g. a bar 20 high whose
		// background has 2 above and 2 below gets a fill 16 high.
		fill.setMinHeight(getHeight() - bg.getTopHeight() - bg.getBottomHeight());
		super.draw(batch, parentAlpha);
		// Restored after drawing, so layout and other users of the same drawables see their
		// original sizes again.
		bg.setMinHeight(bgHeight);
		fill.setMinHeight(fillHeight);
	}

	/**
	 * libGDX's style with the filled part named progress.
	 */
	public static class ProgressBarStyle extends com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle {
		/**
		 * Drawable for the filled part; the copy constructor takes it along with the base fields.
		 */
		public Drawable progress;

		public ProgressBarStyle() {
		}

		public ProgressBarStyle(ProgressBarStyle style) {
			super(style);
			progress = style.progress;
		}
	}
}
