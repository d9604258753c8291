/*
 * Handles the avatar's Guild button by calling ensureGuildPanel on the panel's menu controller.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class GuildClickListener extends ClickListener {
	private CharacterPanel panel;

	GuildClickListener(CharacterPanel owner) {
		super();
		panel = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		panel.controller.ensureGuildPanel();
	}
}
