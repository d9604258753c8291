/*
 * Plain data: an id, its kind, an on switch and the time left.
 */
package app.automation;

/**
 * A charging the player owns, with the minutes it has left.
 */
public class Charge {
	public int id;
	public ChargeLevel level;
	public boolean active;
	public double remaining;
}
