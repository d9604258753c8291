/*
 * Shows a panel titled Experience with the player's total experience and the amount left to the
 * next level, both passed through TextFormat.format.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ExpPanel extends InfoPanel {
	public ExpPanel(Batch batch) {
		super(batch, "Experience");
	}

	@Override
	protected String text(Player p) {
		return "Experience: " + TextFormat.format(p.experience) + "\nTo next level: " + TextFormat.format(p.getExpLeft());
	}
}
