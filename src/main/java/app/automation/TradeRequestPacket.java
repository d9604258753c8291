/*
 * A request to trade with the player whose id is targetId.
 */
package app.automation;

/**
 * Asks another player to trade.
 */
public class TradeRequestPacket {
	public int targetId;

	/**
	 * The no-argument constructor leaves targetId at 0.
	 */
	public TradeRequestPacket() {
	}

	public TradeRequestPacket(int targetId) {
		this.targetId = targetId;
	}
}
