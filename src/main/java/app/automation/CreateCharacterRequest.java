/*
 * Carries the id of the server for the new character; the empty constructor leaves it 0.
 */
package app.automation;

/**
 * Asks the server for a new character on a server.
 */
public class CreateCharacterRequest {
	public int serverId;

	public CreateCharacterRequest() {
	}

	public CreateCharacterRequest(int serverId) {
		this.serverId = serverId;
	}
}
