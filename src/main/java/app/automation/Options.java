/*
 * Holds one switch the server keeps for the player: whether charging is on.
 */
package app.automation;

/**
 * The player's own switches kept by the server.
 */
public class Options {
	public boolean charging;
}
