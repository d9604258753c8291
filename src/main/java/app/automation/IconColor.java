/*
 * The four colours a creature's marker field can hold.
 */
package app.automation;

/**
 * The colours of the markers players put on creatures.
 */
public enum IconColor {
	GREEN, RED, YELLOW, BLUE
}
