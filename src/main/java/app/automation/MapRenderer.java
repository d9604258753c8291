package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.utils.Array;

/**
 * Draws the visible layers of a map into a batch the caller has begun; objectSprites are the
 * map's sprites sorted in with the creatures.
 */
public class MapRenderer extends OrthogonalTiledMapRenderer {
	public final Array<Renderable> objectSprites = new Array<>();

	public MapRenderer(GameMap map, Batch batch) {
		super(map, batch);
	}

	@Override
	protected void beginRender() {
	}

	@Override
	protected void endRender() {
	}
}
