/*
 * An info panel showing the player's level and experience, with the experience formatted by
 * TextFormat.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ScorePanel extends InfoPanel {
	public ScorePanel(Batch batch) {
		super(batch, "Score");
	}

	@Override
	protected String text(Player p) {
		return "Level " + p.getLevel() + "\nExperience: " + TextFormat.format(p.experience);
	}
}
