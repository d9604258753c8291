/*
 * Greets the player by localized name from the targeted NPC, and shows nothing when no NPC is
 * targeted.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class NpcPanel extends InfoPanel {
	public NpcPanel(Batch batch) {
		super(batch, "NPC");
	}

	@Override
	protected String text(Player p) {
		return p.npcTarget == null ? "" : "Hello, " + AppState.session.localize(p.getName()) + ". I am " + p.npcTarget.getName() + ".";
	}
}
