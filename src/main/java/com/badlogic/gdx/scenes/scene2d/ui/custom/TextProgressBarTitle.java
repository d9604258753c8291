package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * A title above a text progress bar with its own range, e.g. frags out of the daily limit. size
 * is the bar height.
 */
public class TextProgressBarTitle extends Table {
	private final TextProgressBar bar;

	public TextProgressBarTitle(String text, String title, Skin skin, String titleStyle, String textStyle,
			int size) {
		bar = new TextProgressBar(text, 0, 100, 0, false,
				new ProgressBar.ProgressBarStyle(skin.get("basic", ProgressBar.ProgressBarStyle.class)),
				skin.get(textStyle, Label.LabelStyle.class));

		add(new Label(title, skin, titleStyle)).left().row();
		add(bar).growX().height(size);
	}

	public void setRange(float min, float max) {
		bar.setRange(min, max);
	}

	public void setValue(float value) {
		bar.setValue(value);
	}
}
