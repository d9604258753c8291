/*
 * Makes the shop icon as an Image of the skin's "icon-shop" drawable; a GameSkin fills in a
 * placeholder if that drawable is missing.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Makes the shop's icon.
 */
public class IconFactory {
	public Actor createIcon(Skin skin) {
		return new Image(skin.getDrawable("icon-shop"));
	}
}
