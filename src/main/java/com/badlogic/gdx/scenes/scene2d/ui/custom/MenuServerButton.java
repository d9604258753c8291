/*
 * Lays out a server tile in three rows: a small 16-pixel corner icon from iconName, the style's
 * image at 48 by 32, and one label holding title and subtitle on two lines at 0.8 font scale.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * A server tile: its flag (the style's imageUp, set per button), its title and region.
 */
public class MenuServerButton extends ImageTextButton {
	public MenuServerButton(String title, String subtitle, Skin skin, String styleName, String iconName) {
		// The style is copied so that an imageUp set on one button does not reach other buttons
		// built from the same skin style.
		super(title + "\n" + subtitle, new ImageTextButtonStyle(skin.get(styleName, ImageTextButtonStyle.class)));
		clearChildren();
		add(new Image(skin.getDrawable(iconName))).size(16).top().right().row();
		add(getImage()).size(48, 32).row();
		add(getLabel()).growX();
		getLabel().setFontScale(0.8f);
	}
}
