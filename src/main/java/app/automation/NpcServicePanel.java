/*
 * Shows the player's blessed and supporter flags as yes or no, on two lines.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class NpcServicePanel extends InfoPanel {
	public NpcServicePanel(Batch batch) {
		super(batch, "Services");
	}

	@Override
	protected String text(Player p) {
		return "Blessed: " + (p.blessed ? "yes" : "no") + "\nSupporter: " + (p.supporter ? "yes" : "no");
	}
}
