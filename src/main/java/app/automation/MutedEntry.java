/*
 * Names one player whose messages are hidden.
 */
package app.automation;

/**
 * A player whose messages the local player does not want to see.
 */
public class MutedEntry {
	public String name;
}
