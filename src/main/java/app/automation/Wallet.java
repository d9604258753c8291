/*
 * Holds the player's gold and gem counts.
 */
package app.automation;

/**
 * The player's money: gold, and gems of which sellableGems were bought and may be sold.
 */
public class Wallet {
	public long gold, gems, sellableGems;

	public long getGems() {
		return gems;
	}
}
