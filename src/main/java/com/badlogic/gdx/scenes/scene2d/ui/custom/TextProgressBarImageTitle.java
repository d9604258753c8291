/*
 * Opens the protected icon constructor of TextProgressBarTitle to callers and lets them write the
 * bar's value text directly.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * An icon and a title above a text progress bar with its own range. size is the icon size and the
 * bar height.
 */
public class TextProgressBarImageTitle extends TextProgressBarTitle {
	public TextProgressBarImageTitle(String text, String title, Skin skin, String titleStyle, String textStyle,
			String iconName, int size) {
		super(text, title, skin, titleStyle, textStyle, iconName, size);
	}

	/** Replaces the value text on the bar until the next setValue. */
	public void setText(String text) {
		// The bar's next setValue or setRange overwrites this text through formatValue.
		bar.getLabelValue().setText(text);
	}
}
