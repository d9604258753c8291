package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

/**
 * An icon and a title above a text progress bar with its own range. size is the icon size and the
 * bar height.
 */
public class TextProgressBarImageTitle extends Table {
	private final TextProgressBar bar;

	public TextProgressBarImageTitle(String text, String title, Skin skin, String titleStyle, String textStyle,
			String iconName, int size) {
		bar = new TextProgressBar(text, 0, 100, 0, false,
				new ProgressBar.ProgressBarStyle(skin.get("basic", ProgressBar.ProgressBarStyle.class)),
				skin.get(textStyle, Label.LabelStyle.class));

		add(new Image(skin.getDrawable(iconName), Scaling.fit)).size(size).padRight(5);
		add(new Label(title, skin, titleStyle)).left().expandX().row();
		add(bar).colspan(2).growX().height(size);
	}

	public void setRange(float min, float max) {
		bar.setRange(min, max);
	}

	public void setValue(float value) {
		bar.setValue(value);
	}

	/** Replaces the value text on the bar until the next setValue. */
	public void setText(String text) {
		bar.getLabelValue().setText(text);
	}
}
