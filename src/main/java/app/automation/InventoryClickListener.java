/*
 * Handles the avatar's Inventory button by calling showEquips on the panel's menu controller.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class InventoryClickListener extends ClickListener {
	private CharacterPanel panel;

	InventoryClickListener(CharacterPanel owner) {
		super();
		panel = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		panel.controller.showEquips();
	}
}
