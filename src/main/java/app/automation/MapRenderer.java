/*
 * A tiled map renderer that leaves beginning and ending the batch to the caller. For each map it
 * is given, it builds one sprite per filled cell of the "object" layers. placeObjects runs on
 * construction and on every setMap, clearing the old list first. The map must be a GameMap, whose
 * data supplies the cells, and the sprites draw only while the player is on their floor.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.utils.Array;

/**
 * Draws the visible layers of a map into a batch the caller has begun; objectSprites are the
 * map's sprites sorted in with the creatures: one for each cell of its "object" layers.
 */
public class MapRenderer extends OrthogonalTiledMapRenderer {
	public final Array<Renderable> objectSprites = new Array<>();

	public MapRenderer(GameMap map, Batch batch) {
		super(map, batch);
		placeObjects();
	}

	@Override
	public void setMap(TiledMap map) {
		super.setMap(map);
		placeObjects();
	}

	private void placeObjects() {
		objectSprites.clear();
		MapData data = ((GameMap) getMap()).data;
		for (MapData.Layer l : data.layers) {
			if (l.rows != null && l.name.equals("object")) {
				for (int x = 0; x < data.width; x++) {
					for (int y = 0; y < data.height; y++) {
						// Any non-space cell counts. y is counted from the bottom, so cell (3, 0)
						// sits at pixel (96, 0).
						if (l.at(x, y) != ' ') {
							objectSprites.add(new MapObject(x * 32f, y * 32f, l.floor));
						}
					}
				}
			}
		}
	}

	/** An object standing on a tile of the map, drawn while the player is on its floor. */
	static class MapObject implements Renderable {
		final float x, y;
		final int floor;

		MapObject(float x, float y, int floor) {
			this.x = x;
			this.y = y;
			this.floor = floor;
		}

		@Override
		public void render(Batch batch) {
			if (CharacterManager.getPlayer().getFloor() == floor) {
				batch.draw(Atlas.get("object"), x, y);
			}
		}

		@Override
		public float getY() {
			return y;
		}
	}

	/**
	 * Empty, so the renderer neither begins nor ends the batch the caller holds open.
	 */
	@Override
	protected void beginRender() {
	}

	@Override
	protected void endRender() {
	}
}
