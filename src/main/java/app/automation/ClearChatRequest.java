/*
 * Carries the name of the player whose chat is cleared; the empty constructor leaves it null.
 */
package app.automation;

/**
 * An admin's request to clear the chat of a player, or of everyone for null.
 */
public class ClearChatRequest {
	public String playerName;

	public ClearChatRequest() {
	}

	public ClearChatRequest(String playerName) {
		this.playerName = playerName;
	}
}
