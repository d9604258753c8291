/*
 * A menu window showing the local player's name, level, class, guild and outfit. show builds it
 * only while closed, refresh fills the text, and close clears the flag so show can build it again.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * The player's own profile and outfit, in a window over the menu.
 */
public class ProfilePanel extends MenuPanel {
	public boolean open;
	private Label body;

	public ProfilePanel(GameStage stage) {
		super(stage);
	}

	public void show() {
		if (open) {
			return;
		}
		open = true;
		player = GameState.localPlayer();
		body = textWindow("Profile", true);
		refresh();
	}

	@Override
	public void refresh() {
		// refresh may be called before show has built the label; it then does nothing.
		if (body != null) {
			// A player without a guild shows "-".
			body.setText(AppState.session.localize(player.getName()) + "\nLevel " + player.getLevel() + " " + player.playerClass.title
					+ "\nGuild: " + (player.guild == null ? "-" : player.guild.name) + "\nOutfit: " + player.outfit);
		}
	}

	@Override
	public void close() {
		super.close();
		open = false;
	}
}
