/*
 * Builds a table with an optional icon and a title on one row and a text progress bar below,
 * ranging 0 to 100 until callers change it. Range and value calls pass straight to the bar, which
 * refreshes its value text on each.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

/**
 * A title above a text progress bar with its own range, e.g. frags out of the daily limit. size
 * is the bar height.
 */
public class TextProgressBarTitle extends Table {
	/**
	 * Protected so subclasses can reach the bar's labels.
	 */
	protected final TextProgressBar bar;

	public TextProgressBarTitle(String text, String title, Skin skin, String titleStyle, String textStyle,
			int size) {
		this(text, title, skin, titleStyle, textStyle, null, size);
	}

	/** With an icon of that size before the title when an icon name is given. */
	protected TextProgressBarTitle(String text, String title, Skin skin, String titleStyle, String textStyle,
			String iconName, int size) {
		// The skin's "basic" style is copied for the bar, and textStyle names a LabelStyle in the
		// skin used for both bar labels.
		bar = new TextProgressBar(text, 0, 100, 0.01f, false,
				new ProgressBar.ProgressBarStyle(skin.get("basic", ProgressBar.ProgressBarStyle.class)),
				skin.get(textStyle, Label.LabelStyle.class));

		if (iconName != null) {
			add(new Image(skin.getDrawable(iconName), Scaling.fit)).size(size).padRight(5);
		}
		add(new Label(title, skin, titleStyle)).left().expandX().row();
		// The bar spans two columns only when the icon cell exists, so it always takes the full
		// width under the title row.
		add(bar).colspan(iconName == null ? 1 : 2).growX().height(size);
	}

	public void setRange(float min, float max) {
		bar.setRange(min, max);
	}

	public void setValue(float value) {
		bar.setValue(value);
	}
}
