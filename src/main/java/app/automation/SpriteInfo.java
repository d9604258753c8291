/*
 * Holds the facing value that a creature's drawing reads.
 */
package app.automation;

/**
 * The facing a creature is drawn with: 0 down, 1 left, 2 right, 3 up.
 */
public class SpriteInfo {
	public int orientation;
}
