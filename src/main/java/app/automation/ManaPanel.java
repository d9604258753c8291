/*
 * Info panel showing mana as current over maximum, such as "Mana: 30/50".
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ManaPanel extends InfoPanel {
	public ManaPanel(Batch batch) {
		super(batch, "Mana");
	}

	@Override
	protected String text(Player p) {
		return "Mana: " + p.mana + "/" + p.maxMana;
	}
}
