package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Lists what each inventory item sells for, one item per line, priced for a count of 1.
 */
public class TradePanel extends InfoPanel {
	public TradePanel(Batch batch) {
		super(batch, "Trade");
	}

	@Override
	protected String text(Player p) {
		StringBuilder b = new StringBuilder("What I pay for your items:");
		for (Item i : p.inventory.getItems()) {
			b.append("\n").append(i.name).append(": ").append(ValueCalc.getSellValue(i, 1, false)).append(" gold");
		}
		// An empty inventory gives only the heading line.
		return b.toString();
	}
}
