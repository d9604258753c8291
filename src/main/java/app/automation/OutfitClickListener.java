/*
 * Handles the avatar's Outfit button by fetching the menu controller's profile panel and showing
 * it.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class OutfitClickListener extends ClickListener {
	private CharacterPanel panel;

	OutfitClickListener(CharacterPanel owner) {
		super();
		panel = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		panel.controller.getProfilePanel().show();
	}
}
