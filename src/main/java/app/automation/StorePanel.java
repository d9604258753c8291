/*
 * Shows the player's gems, outfits and remaining exp boost in one text block on the Store tab.
 * refresh builds that text from the player, and refreshBoosts only switches the tab name.
 */
package app.automation;

import java.util.List;

/**
 * The menu's Store tab: the outfits the player owns and its exp boost.
 */
public class StorePanel extends MenuPanel {
	public String currentTab = "tableOutfits";
	public List<String> outfits;

	public StorePanel(GameStage stage) {
		super(stage);
	}

	@Override
	public void refresh() {
		// This keeps a reference to the player's own list, not a copy.
		outfits = player.outfits;
		show("Store", "Gems: " + TextFormat.format(player.wallet.getGems()) + "\nOutfits: " + String.join(", ", outfits)
				+ "\nExp boost left: " + TextFormat.formatDuration((long) player.expBoostTime));
		// The flag is cleared once the data has been shown, so the change counts as handled.
		player.dataChanged = false;
	}

	/** The boosts show with the outfits, so only the tab changes. */
	public void refreshBoosts() {
		currentTab = "tableBoosts";
	}
}
