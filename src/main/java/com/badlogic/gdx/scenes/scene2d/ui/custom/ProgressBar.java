package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * The game's progress bar: the style's background with the progress drawable filled over it up to
 * the current value. A new value is reached over the animate duration (0 jumps at once).
 */
public class ProgressBar extends Widget {
	protected final boolean vertical;
	protected ProgressBarStyle style;
	private float min, max, stepSize;
	private float value, animateFromValue;
	private float animateDuration, animateTime;

	public ProgressBar(float min, float max, float stepSize, boolean vertical, ProgressBarStyle style) {
		if (min > max) throw new IllegalArgumentException("max must be > min. min,max: " + min + ", " + max);
		if (style == null) throw new IllegalArgumentException("style cannot be null.");
		this.min = min;
		this.max = max;
		this.stepSize = stepSize;
		this.vertical = vertical;
		this.style = style;
		this.value = min;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (animateTime > 0) {
			animateTime -= delta;
			Stage stage = getStage();
			if (stage != null && stage.getActionsRequestRendering()) Gdx.graphics.requestRendering();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		float x = getX(), y = getY(), width = getWidth(), height = getHeight();
		Drawable bg = style.background;
		float left = 0, right = 0, top = 0, bottom = 0;
		if (bg != null) {
			bg.draw(batch, x, y, width, height);
			left = bg.getLeftWidth();
			right = bg.getRightWidth();
			top = bg.getTopHeight();
			bottom = bg.getBottomHeight();
		}

		Drawable progress = style.progress;
		float percent = getVisualPercent();
		if (progress != null && percent > 0) {
			if (vertical) {
				float full = height - top - bottom;
				float filled = Math.min(full, Math.max(progress.getMinHeight(), full * percent));
				progress.draw(batch, x + left, y + bottom, width - left - right, filled);
			} else {
				float full = width - left - right;
				float filled = Math.min(full, Math.max(progress.getMinWidth(), full * percent));
				progress.draw(batch, x + left, y + bottom, filled, height - top - bottom);
			}
		}
	}

	public float getValue() {
		return value;
	}

	/** The value being drawn, between the previous and the current value while animating. */
	public float getVisualValue() {
		if (animateTime > 0) {
			float alpha = 1 - animateTime / animateDuration;
			return animateFromValue + (value - animateFromValue) * alpha;
		}
		return value;
	}

	public float getVisualPercent() {
		if (min == max) return 0;
		return MathUtils.clamp((getVisualValue() - min) / (max - min), 0, 1);
	}

	/** Rounds the value to the step and clamps it to the range. */
	public void setValue(float value) {
		value = clamp(round(value));
		if (value == this.value) return;
		if (animateDuration > 0) {
			animateFromValue = getVisualValue();
			animateTime = animateDuration;
		}
		this.value = value;
	}

	public void setRange(float min, float max) {
		if (min > max) throw new IllegalArgumentException("min must be <= max: " + min + " <= " + max);
		this.min = min;
		this.max = max;
		float clamped = clamp(value);
		if (clamped != value) {
			value = clamped;
			animateTime = 0;
		}
	}

	public float getMinValue() {
		return min;
	}

	public float getMaxValue() {
		return max;
	}

	public void setAnimateDuration(float duration) {
		this.animateDuration = duration;
	}

	protected float round(float value) {
		if (stepSize <= 0) return value;
		return Math.round(value / stepSize) * stepSize;
	}

	protected float clamp(float value) {
		return MathUtils.clamp(value, min, max);
	}

	@Override
	public float getPrefWidth() {
		if (vertical) {
			float w = style.background == null ? 0 : style.background.getMinWidth();
			return Math.max(w, style.progress == null ? 0 : style.progress.getMinWidth());
		}
		return 140;
	}

	@Override
	public float getPrefHeight() {
		if (vertical) return 140;
		float h = style.background == null ? 0 : style.background.getMinHeight();
		return Math.max(h, style.progress == null ? 0 : style.progress.getMinHeight());
	}

	/**
	 * The bar's look: background behind the whole bar, progress over the filled part.
	 */
	public static class ProgressBarStyle {
		public Drawable background;
		public Drawable progress;

		public ProgressBarStyle() {
		}

		public ProgressBarStyle(ProgressBarStyle style) {
			background = style.background;
			progress = style.progress;
		}
	}
}
