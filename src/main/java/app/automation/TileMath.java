/*
 * Grid distance helpers for tiles.
 */
package app.automation;

import com.badlogic.gdx.math.GridPoint2;

public class TileMath {
	/**
	 * The number of tile steps between two tiles moving straight (Manhattan distance).
	 */
	public static int distance(GridPoint2 a, GridPoint2 b) {
		// For example, (1,2) to (4,0) gives 3 + 2 = 5.
		return Math.abs(a.x - b.x) + Math.abs(a.y - b.y);
	}
}
