/*
 * Builds a centered 720 by 470 window with a session line and the AutomationPanel beneath it. The
 * built flag keeps a second call to open from making another window.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.VisWindowCenter;

/**
 * The hunting assistant's window: the session's exp and its settings (AutomationPanel) over the
 * HUD. It is open until saved, cancelled or closed.
 */
public class SessionSummaryWindow extends BasePanel {
	public static final float TAB_WIDTH = 110f;

	public SessionSummaryWindow(GameStage screen) {
		this.screen = screen;
	}

	/** Opens the window with the local player's settings. */
	public void open() {
		if (built) {
			return;
		}
		build();
		VisWindowCenter window = createWindow("Hunting Assistant", 720, 470, false, this, true, true);
		// Needs a local player, which supplies the session's gained exp and start time.
		Player.ExpSession session = CharacterManager.getPlayer().getExpSession();
		window.add(new Label("Session: " + TextFormat.format(session.gained) + " exp in "
				+ TextFormat.formatDuration((System.currentTimeMillis() - session.start) / 1000), skin)).row();
		Table root = new Table(skin);
		new AutomationPanel(this, screen, CharacterManager.getPlayer()).buildPanel(root);
		window.add(root).grow();
		stage.addActor(window);
	}
}
