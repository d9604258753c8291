/*
 * Info panel listing the spells the player's class may use, with the level each one needs.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class MagicPanel extends InfoPanel {
	public MagicPanel(Batch batch) {
		super(batch, "Magic");
	}

	@Override
	protected String text(Player p) {
		StringBuilder b = new StringBuilder("Your spells:");
		for (Spell s : Spell.values()) {
			// A spell whose classes are null is open to every class. A minLevel of 0 shows no
			// level.
			if (s.classes == null || s.classes.contains(p.playerClass)) {
				b.append("\n").append(s.label).append(s.minLevel > 0 ? " (level " + s.minLevel + ")" : "");
			}
		}
		return b.toString();
	}
}
