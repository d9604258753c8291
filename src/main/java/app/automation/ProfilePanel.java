package app.automation;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.VisWindowCenter;

/**
 * The player's own profile and outfit, in a window over the menu.
 */
public class ProfilePanel extends MenuPanel {
	public boolean open;
	private Label body;

	public ProfilePanel(GameScreen stage) {
		super(stage);
	}

	public void show() {
		if (open) {
			return;
		}
		open = true;
		player = GameState.localPlayer();
		VisWindowCenter w = createWindow("Profile", 420, 300, false, this, true, true);
		body = new Label("", skin);
		w.add(body).grow().pad(10).top().left();
		stage.addActor(w);
		refresh();
	}

	@Override
	public void refresh() {
		if (body != null) {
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
