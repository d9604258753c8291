/*
 * Shows the party invitation state: either no party, or the leader's id and how many were invited.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class InvitePanel extends InfoPanel {
	public InvitePanel(Batch batch) {
		super(batch, "Invitations");
	}

	@Override
	protected String text(Player p) {
		return p.party == null ? "No party invitations." : "Party of " + p.party.leaderId + " invited " + p.party.invitedIds.size + " players.";
	}
}
