/*
 * Shows a text progress bar's value as a percentage of its range by overriding only formatValue,
 * which TextProgressBar calls on every value or range change.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import java.util.Locale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A text progress bar whose value label shows the value as a percentage with two decimals.
 */
public class PercentDoubleTextProgressBar extends TextProgressBar {
	public PercentDoubleTextProgressBar(String name, float min, float max, float step, boolean vertical,
			ProgressBarStyle style, Label.LabelStyle labelStyle) {
		super(name, min, max, step, vertical, style, labelStyle);
	}

	@Override
	protected String formatValue() {
		float range = getMaxValue() - getMinValue();
		// An empty range gives 0 instead of dividing by zero; e.g. min 50, max 150, value 75 gives
		// 25 / 100 * 100 = 25, shown as "25.00%".
		float percent = range == 0 ? 0 : (getValue() - getMinValue()) / range * 100;
		// Locale.US keeps a dot as the decimal separator whatever the device locale.
		return String.format(Locale.US, "%.2f%%", percent);
	}

	/** Scales the text of both labels. */
	public void setFontScale(float scale) {
		getLabelName().setFontScale(scale);
		getLabelValue().setFontScale(scale);
	}
}
