/*
 * Reports whether the player has a party, and if so counts memberIds plus one; two member ids show
 * 3.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class PartyPanel extends InfoPanel {
	public PartyPanel(Batch batch) {
		super(batch, "Party");
	}

	@Override
	protected String text(Player p) {
		return p.party == null ? "You are in no party." : "Party members: " + (p.party.memberIds.size + 1);
	}
}
