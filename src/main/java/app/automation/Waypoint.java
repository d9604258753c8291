/*
 * A single waypoint: a tile x and y, and a speed value.
 */
package app.automation;

/**
 * One step of a path: the tile to reach and the seconds the step takes.
 */
public class Waypoint {
	public int x, y;
	public float speed;

	public Waypoint() {
	}

	/**
	 * The no-argument constructor above lets Json create a Waypoint before filling its fields.
	 */
	public Waypoint(int x, int y, float speed) {
		this.x = x;
		this.y = y;
		this.speed = speed;
	}
}
