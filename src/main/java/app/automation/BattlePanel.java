/*
 * An InfoPanel whose text names the given Mage and the player's level; render(Mage) stores the
 * mage before drawing.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class BattlePanel extends InfoPanel {
	public BattlePanel(Batch batch) {
		super(batch, "Battle");
	}

	private Mage mage;

	public void render(Mage mage) {
		this.mage = mage;
		render();
	}

	@Override
	protected String text(Player p) {
		// The text is empty until render(Mage) has supplied a mage.
		return mage == null ? "" : mage.getName() + " leads the battles here.\nYour level: " + p.getLevel();
	}
}
