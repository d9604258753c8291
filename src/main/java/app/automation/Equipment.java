/*
 * Holds worn item ids in an array that starts empty rather than null.
 */
package app.automation;

/**
 * The ids of the items a character wears.
 */
public class Equipment {
	public int[] gear = {};
}
