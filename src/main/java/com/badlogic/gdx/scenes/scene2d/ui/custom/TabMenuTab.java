/*
 * Builds a tab button from VisUI's "tab" style with an icon drawable, using a copied style so the
 * icon is not shared with other tabs.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.kotcrab.vis.ui.VisUI;

/**
 * A tab button for TabMenu: an icon and optional text on the skin's "tab" style. The style is a
 * per-instance copy holding the icon.
 */
public class TabMenuTab extends ImageTextButton {
	public TabMenuTab(String text, String iconName) {
		super(text, new ImageTextButtonStyle(VisUI.getSkin().get("tab", ImageTextButtonStyle.class)));
		getStyle().imageUp = VisUI.getSkin().getDrawable(iconName);
		// The icon is fixed at 24 pixels; with empty text no gap follows it.
		getImageCell().size(24).padRight(text.isEmpty() ? 0 : 5);
	}
}
