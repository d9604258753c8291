/*
 * An InfoPanel that shows the player's gold and gems, both passed through TextFormat.format.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class BankPanel extends InfoPanel {
	public BankPanel(Batch batch) {
		super(batch, "Bank");
	}

	@Override
	protected String text(Player p) {
		return "Gold: " + TextFormat.format(p.wallet.gold) + "\nGems: " + TextFormat.format(p.wallet.getGems());
	}
}
