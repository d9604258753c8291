/*
 * Shows the guild name of the given player, or a notice that the player has no guild.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class TeamPanel extends InfoPanel {
	public TeamPanel(Batch batch) {
		super(batch, "Team");
	}

	@Override
	protected String text(Player p) {
		return p.guild == null ? "You are in no guild." : "Guild: " + p.guild.name;
	}
}
