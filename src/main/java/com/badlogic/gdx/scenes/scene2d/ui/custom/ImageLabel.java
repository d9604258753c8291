/*
 * A table of two cells: a 24-pixel icon scaled to fit, then a label that fills the rest of the
 * width. Only the label's text can be changed afterwards.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

/**
 * An icon followed by a label, e.g. the gold and gem counters.
 */
public class ImageLabel extends Table {
	private final Label label;

	public ImageLabel(String text, Skin skin, String styleName, String iconName) {
		label = new Label(text, skin, styleName);
		add(new Image(skin.getDrawable(iconName), Scaling.fit)).size(24).padRight(5);
		// growX gives the label all the extra width, and left keeps its text against the icon.
		add(label).growX().left();
	}

	public void setText(String text) {
		label.setText(text);
	}
}
