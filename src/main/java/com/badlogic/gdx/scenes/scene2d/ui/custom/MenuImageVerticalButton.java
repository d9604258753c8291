/*
 * Rebuilds an image-text button's layout as the icon over the text, on a copied style so the icon
 * set here stays on this button only.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * A menu button with its icon above its text. The style is a per-instance copy holding the icon.
 */
public class MenuImageVerticalButton extends ImageTextButton {
	public MenuImageVerticalButton(String text, Skin skin, String styleName, String iconName) {
		super(text, new ImageTextButtonStyle(skin.get(styleName, ImageTextButtonStyle.class)));
		getStyle().imageUp = skin.getDrawable(iconName);
		// The superclass put the image and label side by side, so its cells are cleared and the
		// two actors are added back in two rows.
		clearChildren();
		add(getImage()).grow().pad(4).row();
		add(getLabel()).padBottom(4);
	}

	public void setFontScale(float scale) {
		getLabel().setFontScale(scale);
	}
}
