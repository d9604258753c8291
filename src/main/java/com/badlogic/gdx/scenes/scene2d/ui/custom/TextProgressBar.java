/*
 * Extends the styled progress bar with a name label and a value label that it draws over the bar
 * itself, outside the actor tree. Every setValue and setRange refreshes the value text through
 * formatValue, which subclasses override to change the format. The labels' table is sized to the
 * bar on each draw, and its preferred height can raise the bar's.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * A progress bar with a name label on the left and the value ("value/max") on the right, drawn
 * over the bar. Both labels sit in a table of their own, so removing one hides it.
 */
public class TextProgressBar extends ProgressBar {
	/**
	 * Never added as a child: draw sizes and draws it by hand, so it gets no input and runs no
	 * actions.
	 */
	private final Table labels = new Table();
	private final Label labelName;
	private final Label labelValue;

	public TextProgressBar(String name, float min, float max, float step, boolean vertical,
			ProgressBarStyle style, Label.LabelStyle labelStyle) {
		super(min, max, step, vertical, style);
		labelName = new Label(name, labelStyle);
		labelValue = new Label("", labelStyle);
		labels.add(labelName).expandX().left().padLeft(4);
		labels.add(labelValue).expandX().right().padRight(4);
		// Fills the value label for the first time; until this call it holds an empty string.
		updateValueText();
	}

	/** The text shown in the value label. */
	protected String formatValue() {
		// Both numbers are rounded, so a value of 2.6 out of 10 shows as "3/10".
		return Math.round(getValue()) + "/" + Math.round(getMaxValue());
	}

	protected void updateValueText() {
		labelValue.setText(formatValue());
	}

	@Override
	public boolean setValue(float value) {
		// Refreshed even when super reports no change, which overwrites any text put on the value
		// label by hand.
		boolean changed = super.setValue(value);
		updateValueText();
		return changed;
	}

	@Override
	public void setRange(float min, float max) {
		super.setRange(min, max);
		updateValueText();
	}

	public void setLabelNameText(String text) {
		labelName.setText(text);
	}

	public Label getLabelName() {
		return labelName;
	}

	public Label getLabelValue() {
		return labelValue;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The bounds follow the bar every frame, so moving or resizing the bar needs no extra
		// call; validate lays the table out again only when it has been invalidated.
		labels.setBounds(getX(), getY(), getWidth(), getHeight());
		labels.validate();
		// Multiplying by the bar's alpha fades the labels together with the bar, as real children
		// would be.
		labels.draw(batch, parentAlpha * getColor().a);
	}

	@Override
	public float getPrefHeight() {
		// libGDX's constructor asks before the labels exist
		return labels == null ? super.getPrefHeight() : Math.max(super.getPrefHeight(), labels.getPrefHeight());
	}
}
