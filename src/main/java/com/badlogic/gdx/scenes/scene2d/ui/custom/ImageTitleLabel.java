/*
 * A table row of a 20-pixel icon, a fixed title label, and a value label that takes the remaining
 * width. The value is aligned to the right edge. setText and getLabel reach only the value label,
 * so the title does not change after construction.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * A row of an icon, a title and a value label on the right, e.g. "GOLD 1,200".
 */
public class ImageTitleLabel extends Table {
	private final Label label;

	public ImageTitleLabel(String text, String title, Skin skin, String titleStyle, String textStyle,
			String iconName) {
		label = new Label(text, skin, textStyle);
		// Aligning the text right inside the grown cell keeps values of any length against the
		// right edge.
		label.setAlignment(Align.right);
		add(new Image(skin.getDrawable(iconName), Scaling.fit)).size(20).padRight(5);
		add(new Label(title, skin, titleStyle)).left();
		add(label).growX().right().padLeft(5);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public Label getLabel() {
		return label;
	}
}
