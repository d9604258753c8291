/*
 * Handles the avatar's Rank button by calling showRank on the panel's menu controller.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class RankClickListener extends ClickListener {
	private CharacterPanel panel;

	RankClickListener(CharacterPanel owner) {
		super();
		panel = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		panel.controller.showRank();
	}
}
