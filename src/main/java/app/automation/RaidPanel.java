/*
 * An info panel showing the party size as one more than the number of member ids: three ids show
 * "4 members".
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class RaidPanel extends InfoPanel {
	public RaidPanel(Batch batch) {
		super(batch, "Raid");
	}

	@Override
	protected String text(Player p) {
		return p.party == null ? "Form a party to join a raid." : "Your party has " + (p.party.memberIds.size + 1) + " members.";
	}
}
