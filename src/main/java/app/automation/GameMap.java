/*
 * Builds a TiledMap from a text map file through its nested synchronous loader. load parses the
 * file into MapData. Each layer with rows becomes a layer of 32 px tiles with one tile per
 * non-space character, taken from the atlas region "tile-" plus that character, and each layer
 * without rows becomes a group. A tile layer that names a group joins the latest group seen; every
 * other layer goes to the top level. Every layer gets its name and a floor property.
 */
package app.automation;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.MapGroupLayer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.utils.Array;

/**
 * A map of the world as tile layers; each layer and group carries its "floor" property. The
 * tiles are blank placeholders, one colour per kind of tile.
 */
public class GameMap extends TiledMap {
	public MapData data;

	/** Loads .dat maps for the AssetManager. */
	public static class Loader extends SynchronousAssetLoader<GameMap, Loader.Parameters> {
		public static class Parameters extends AssetLoaderParameters<GameMap> {
		}

		public Loader(FileHandleResolver resolver) {
			super(resolver);
		}

		@Override
		public GameMap load(AssetManager assets, String fileName, FileHandle file, Parameters parameter) {
			GameMap map = new GameMap();
			// The whole file is read as UTF-8 and parsed in one go, and the parsed data stays on
			// the map.
			map.data = MapData.parse(file.readString("UTF-8"));
			// The most recent group layer; later grouped tile layers are attached to it and are
			// not matched by name.
			MapGroupLayer group = null;
			for (MapData.Layer l : map.data.layers) {
				MapLayer layer;
				if (l.rows == null) {
					layer = group = new MapGroupLayer();
				} else {
					TiledMapTileLayer tiles = new TiledMapTileLayer(map.data.width, map.data.height, 32, 32);
					for (int x = 0; x < map.data.width; x++) {
						for (int y = 0; y < map.data.height; y++) {
							char c = l.at(x, y);
							// A space leaves the cell empty, so nothing is drawn there.
							if (c != ' ') {
								TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
								// Every tile gets its own StaticTiledMapTile, even when characters
								// repeat.
								cell.setTile(new StaticTiledMapTile(Atlas.get("tile-" + c)));
								tiles.setCell(x, y, cell);
							}
						}
					}
					layer = tiles;
				}
				layer.setName(l.name);
				layer.getProperties().put("floor", l.floor);
				// Groups themselves, and grouped tile layers that come before any group, go to the
				// top level, so groups are never nested.
				if (l.rows != null && l.group != null && group != null) {
					group.getLayers().add(layer);
				} else {
					map.getLayers().add(layer);
				}
			}
			return map;
		}

		@Override
		public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameters parameter) {
			// Null means the manager loads nothing before this loader runs.
			return null;
		}
	}
}
