/*
 * A service window showing the local player's health as current over maximum, such as "Health:
 * 45/60".
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class HealthPanel extends InfoPanel {
	public HealthPanel(Batch batch) {
		super(batch, "Healer");
	}

	@Override
	protected String text(Player p) {
		return "Health: " + p.hp + "/" + p.maxHp;
	}
}
