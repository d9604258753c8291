/*
 * A TextButton built from a skin, with no behaviour added.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * A store button that buys one in-app offer.
 */
public class IapButton extends TextButton {
	public IapButton(String text, Skin skin) {
		super(text, skin);
	}
}
