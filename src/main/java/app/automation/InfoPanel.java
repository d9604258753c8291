/*
 * Base for text windows. update builds the window on its first call with a player present and then
 * refreshes the body from text on every call. close runs the closed hook only for a built window
 * while a player exists. Subclasses override text and closed.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A window of an NPC's service or of the player's state: its title and what the player has for
 * it, kept up to date while it is open. Closing the window ends the conversation with the NPC.
 */
public class InfoPanel extends BasePanel {
	private final String title;
	private final boolean closeButton;
	protected Label body;

	public InfoPanel(Batch batch, String title) {
		this(batch, title, true);
	}

	public InfoPanel(Batch batch, String title, boolean closeButton) {
		super(batch);
		this.title = title;
		this.closeButton = closeButton;
	}

	/** The lines the window shows. */
	protected String text(Player p) {
		return "";
	}

	@Override
	public void update() {
		Player p = CharacterManager.getPlayer();
		// Before a player exists nothing is built, so the window appears on the first update after
		// login.
		if (p == null) {
			return;
		}
		if (!built) {
			build();
			body = textWindow(title, closeButton);
			body.setWrap(true);
		}
		body.setText(text(p));
	}

	@Override
	public void close() {
		// Read before super.close, so the hook runs only for a window that was actually open.
		boolean wasOpen = built;
		super.close();
		Player p = CharacterManager.getPlayer();
		if (wasOpen && p != null) {
			closed(p);
		}
	}

	/** Tells the state the window is no longer wanted: by default the NPC talk ends. */
	protected void closed(Player p) {
		p.npcTarget = null;
	}
}
