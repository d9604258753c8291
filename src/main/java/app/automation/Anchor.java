/*
 * The ordinals 0 to 3 are used directly as sprite-sheet row indexes, so reordering the constants
 * moves the rows.
 */
package app.automation;

/**
 * The direction a character faces, in the row order of its sprite sheet.
 */
public enum Anchor {
	DOWN, LEFT, RIGHT, UP
}
