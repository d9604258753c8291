/*
 * The world's maps. path gives each map's data file, such as map/dragon_island.dat for
 * DRAGON_ISLAND.
 */
package app.automation;

/**
 * The maps of the world; each loads from map/&lt;name in lower case&gt;.dat.
 */
public enum MapId {
	LUNERA, PANUK, DRAGON_ISLAND, UMBRA, YAKKAH, TUNDRA, VENOMA, ALUNA, HELLVIEW;

	public String path() {
		return "map/" + name().toLowerCase() + ".dat";
	}
}
