/*
 * A plain holder for a creature's combat numbers, starting at level 1.
 */
package app.automation;

/**
 * Combat figures of a creature: range and the draw offsets penalty and attackBonus are pixels.
 */
public class Stats {
	public int level = 1;
	public int range = 32;
	public float penalty;
	public float attackBonus;
}
