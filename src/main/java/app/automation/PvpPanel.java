/*
 * An info panel showing whether PVP mode is on and the skull time, cut to whole seconds (12.9
 * shows 12s).
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class PvpPanel extends InfoPanel {
	public PvpPanel(Batch batch) {
		super(batch, "PVP");
	}

	@Override
	protected String text(Player p) {
		return "PVP mode: " + (p.pvpMode ? "on" : "off") + "\nSkull time: " + (int) p.skullTime + "s";
	}
}
