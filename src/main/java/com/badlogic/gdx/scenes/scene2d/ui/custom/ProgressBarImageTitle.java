/*
 * Builds a two-row table: icon and title on top, then a 0-to-100 bar with a centred text label
 * stacked over it across both columns. The bar and the label are independent, so callers set the
 * value and the text separately. Separator lines can be put into the same stack, between the bar
 * and the label.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * An icon and a title above a percent bar (0 to 100) with a text label centred on it, e.g. a
 * skill level over its progress. size is the icon size and the bar height.
 */
public class ProgressBarImageTitle extends Table {
	private final Skin skin;
	private final ProgressBar progressBar;
	private final Stack stack = new Stack();
	private final Label label;

	public ProgressBarImageTitle(String text, String title, Skin skin, String titleStyle, String textStyle,
			String iconName, int size) {
		this.skin = skin;
		// Step 0.01 allows fractional percentages, and the skin's "basic" style is copied so this
		// bar holds its own style object.
		progressBar = new ProgressBar(0, 100, 0.01f, false,
				new ProgressBar.ProgressBarStyle(skin.get("basic", ProgressBar.ProgressBarStyle.class)));
		label = new Label(text, skin, textStyle);
		label.setAlignment(Align.center);
		// A Stack draws its children in order, so the label added second is drawn over the bar.
		stack.add(progressBar);
		stack.add(label);

		add(new Image(skin.getDrawable(iconName), Scaling.fit)).size(size).padRight(5);
		add(new Label(title, skin, titleStyle)).left().expandX().row();
		add(stack).colspan(2).growX().height(size);
	}

	/** Draws thin dark lines over the bar at 25, 50 and 75 percent. */
	public void setupDefaultSeparatorBars() {
		Table separators = new Table();
		// An expanding empty cell before the first line and after each line gives four equal gaps,
		// which puts the three 1-pixel lines at 25, 50 and 75 percent of the width.
		separators.add().expandX();
		for (int i = 0; i < 3; i++) {
			Image line = new Image(skin.getDrawable("white"));
			line.setColor(new Color(0, 0, 0, 0.5f));
			separators.add(line).width(1).fillY().expandY();
			separators.add().expandX();
		}
		// Index 1 puts the lines above the bar but under the label, so the text stays on top; each
		// call adds another set of lines.
		stack.addActorAt(1, separators);
	}

	public void setAnimateDuration(float duration) {
		progressBar.setAnimateDuration(duration);
	}

	/** Sets the bar to percent, 0 to 100. */
	public void setValue(float percent) {
		// The value is not clamped here; the bar itself keeps it within 0 to 100.
		progressBar.setValue(percent);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public Label getLabel() {
		return label;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}
}
