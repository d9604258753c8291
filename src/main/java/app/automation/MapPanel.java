package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class MapPanel extends InfoPanel {
	public MapPanel(Batch batch) {
		super(batch, "World Map");
	}

	/** Where the player is: map and tile. */
	static String where(Player p) {
		return p.getMapId() + ", floor " + p.getFloor() + ", tile " + p.getTile().x + " " + p.getTile().y;
	}

	@Override
	protected void closed(Player p) {
		p.mapPanelOpen = false;
	}

	@Override
	protected String text(Player p) {
		return where(p);
	}
}
