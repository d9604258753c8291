/*
 * Carries the id of the player to follow; no constructor sets it, so callers assign targetId
 * directly.
 */
package app.automation;

/**
 * Makes the player follow another one.
 */
public class FollowPacket {
	public int targetId;

	public FollowPacket() {
	}
}
