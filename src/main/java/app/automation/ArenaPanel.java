/*
 * An InfoPanel whose text gives the player's arena frag counts for the day, the week and the
 * month.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ArenaPanel extends InfoPanel {
	public ArenaPanel(Batch batch) {
		super(batch, "Arena");
	}

	@Override
	protected String text(Player p) {
		return "Fight other players in the arena.\nFrags today: " + p.dailyFrags + ", this week: " + p.weeklyFrags + ", this month: " + p.monthlyFrags;
	}
}
