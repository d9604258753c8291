/*
 * Shows the player's badge name as a title, or a notice when there is no badge or badge name.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class TitlePanel extends InfoPanel {
	public TitlePanel(Batch batch) {
		super(batch, "Titles");
	}

	@Override
	protected String text(Player p) {
		return p.badge == null || p.badge.badgeName == null ? "You have no title." : "Title: " + p.badge.badgeName;
	}
}
