/*
 * A packet carrying the message text; the empty constructor lets JSON reading create it.
 */
package app.automation;

/**
 * An admin's message to everyone on the server.
 */
public class ServerMessageRequest {
	public String text;

	public ServerMessageRequest() {
	}

	public ServerMessageRequest(String text) {
		this.text = text;
	}
}
