/*
 * An info panel listing every item whose base value is above 0. The list is built on first display
 * and cached for all shop panels.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ShopPanel extends InfoPanel {
	/** The price list, the same for every player. */
	private static String prices;

	public ShopPanel(Batch batch) {
		super(batch, "Shop");
	}

	@Override
	protected String text(Player p) {
		if (prices == null) {
			StringBuilder b = new StringBuilder("Prices:");
			for (Item i : Item.values()) {
				long v = ValueCalc.getBaseValue(i, 1);
				// An item with a value of 0 is left out.
				if (v > 0) {
					b.append("\n").append(i.name).append(": ").append(v).append(" gold");
				}
			}
			// The cache is never rebuilt, so later price changes do not show.
			prices = b.toString();
		}
		return prices;
	}
}
