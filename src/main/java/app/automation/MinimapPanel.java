/*
 * Info panel showing only the player's map, floor and tile, as MapPanel.where writes them.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class MinimapPanel extends InfoPanel {
	public MinimapPanel(Batch batch) {
		super(batch, "Map");
	}

	@Override
	protected String text(Player p) {
		return MapPanel.where(p);
	}
}
