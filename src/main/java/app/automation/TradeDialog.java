/*
 * Shows the state of a trade in an InfoPanel. With no partner, it describes the NPC target and the
 * player's gold. With a partner, it shows the last status the server reported, or a waiting line.
 * Closing the dialog clears that status and hands closing to the owning PlayerDialog when there is
 * one.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * A trade: with another player (opened from the player's profile after asking the server) or
 * with an NPC trader. It shows with whom and how far the trade got.
 */
public class TradeDialog extends InfoPanel {
	private final Player partner;
	private final PlayerDialog owner;

	/**
	 * This constructor leaves both partner and owner null, which selects the NPC form of the text
	 * and the default close.
	 */
	public TradeDialog(Batch batch) {
		super(batch, "Trade");
		partner = null;
		owner = null;
	}

	public TradeDialog(Player partner, PlayerDialog owner, GameStage screen) {
		super(null, "Trade with " + AppState.session.localize(partner.getName()));
		this.partner = partner;
		this.owner = owner;
		// screen is set here because this constructor gets no batch.
		this.screen = screen;
	}

	@Override
	protected String text(Player p) {
		if (partner == null) {
			return p.npcTarget == null ? "" : p.npcTarget.getName() + " trades with you.\nYour gold: " + TextFormat.format(p.wallet.gold);
		}
		// tradeStatus stays null until a "trade" report sets it, so the waiting line shows until
		// then.
		return p.tradeStatus == null ? "Waiting for " + AppState.session.localize(partner.getName()) + " to answer." : p.tradeStatus;
	}

	@Override
	protected void closed(Player p) {
		if (owner != null) {
			// The status is cleared first, so a later trade starts again from the waiting line.
			p.tradeStatus = null;
			owner.closeTradeDialog();
		} else {
			super.closed(p);
		}
	}
}
