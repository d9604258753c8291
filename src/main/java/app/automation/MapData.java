/*
 * Parses a map's text into its size, tile layers and spot lists, and answers whether a tile can be
 * walked on. parse reads one line at a time, and a layer line also consumes the next H lines as
 * its rows. npc, monster and portal lines are kept as whole token arrays with the keyword first,
 * so X is w[1]. Group lines become layers without rows, which is why code that walks the layers
 * checks rows for null.
 */
package app.automation;

import java.util.ArrayList;
import java.util.List;

/**
 * A map as its .dat file describes it. The file is plain text: "size W H", then "layer NAME
 * FLOOR" or "group NAME FLOOR" lines each followed (for a layer) by H rows of W tile characters,
 * top row first, and "light X Y", "npc X Y NAME ROLE...", "monster X Y KIND" and "portal X Y FLOOR
 * MAP TX TY TFLOOR" (an exit to a tile and floor of a map) lines. Layers
 * after a group belong to it until the next group or "end". In the "navigation" layer 'x' marks a
 * tile nobody can walk on.
 */
public class MapData {
	public int width, height;
	public final List<Layer> layers = new ArrayList<>();
	public final List<int[]> lights = new ArrayList<>();
	public final List<String[]> npcs = new ArrayList<>();
	public final List<String[]> monsters = new ArrayList<>();
	public final List<String[]> portals = new ArrayList<>();

	public static class Layer {
		public String name, group;
		public int floor;
		public char[][] rows;

		/** The tile at x, y with y counted from the bottom. */
		public char at(int x, int y) {
			// Rows are stored top first: with height 10, y = 0 reads rows[9].
			return rows[rows.length - 1 - y][x];
		}
	}

	public static MapData parse(String text) {
		MapData m = new MapData();
		String[] lines = text.split("\r?\n");
		String group = null;
		for (int i = 0; i < lines.length; i++) {
			// A blank line gives a single empty token. Like unknown keywords, it falls to the
			// default and is skipped.
			String[] w = lines[i].trim().split("\\s+");
			switch (w[0]) {
			case "size":
				m.width = Integer.parseInt(w[1]);
				m.height = Integer.parseInt(w[2]);
				break;
			case "group":
				group = w[1];
				Layer g = new Layer();
				g.name = w[1];
				g.floor = Integer.parseInt(w[2]);
				m.layers.add(g);
				break;
			case "end":
				group = null;
				break;
			case "layer":
				Layer l = new Layer();
				l.name = w[1];
				l.floor = Integer.parseInt(w[2]);
				l.group = group;
				// Rows are sized from the height and width read so far, so "size" must come before
				// any layer.
				l.rows = new char[m.height][];
				for (int r = 0; r < m.height; r++) {
					// Each row line is taken as is, untrimmed, and padded with spaces to the
					// width: width 5 and "ab" give "ab   ". Longer lines keep their length.
					l.rows[r] = String.format("%-" + m.width + "s", lines[++i]).toCharArray();
				}
				m.layers.add(l);
				break;
			case "light":
				m.lights.add(new int[] { Integer.parseInt(w[1]), Integer.parseInt(w[2]) });
				break;
			case "npc":
				m.npcs.add(w);
				break;
			case "monster":
				m.monsters.add(w);
				break;
			case "portal":
				m.portals.add(w);
				break;
			default:
			}
		}
		return m;
	}

	/**
	 * Whether a creature may stand on a tile of a floor.
	 */
	public boolean isWalkable(int x, int y, int floor) {
		// A tile off the map is never walkable. Otherwise, any navigation layer of that floor with
		// 'x' at the tile blocks it, and with no such layer the tile is walkable.
		if (x < 0 || y < 0 || x >= width || y >= height) {
			return false;
		}
		for (Layer l : layers) {
			if (l.rows != null && l.floor == floor && l.name.equals("navigation") && l.at(x, y) == 'x') {
				return false;
			}
		}
		return true;
	}
}
