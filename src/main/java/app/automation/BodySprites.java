/*
 * Folds any sprite id, negative ones too, into body kinds 0 to 2; for example, -7 gives 1.
 */
package app.automation;

public class BodySprites {
	/** The body kind drawn for a body sprite id. */
	public static int get(int spriteId) {
		return Math.abs(spriteId) % 3;
	}
}
