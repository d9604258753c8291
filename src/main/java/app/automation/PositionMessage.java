/*
 * Adds a map position to a chat message so the server receives it with the text; the empty
 * constructor lets JSON reading create it.
 */
package app.automation;

/**
 * A chat message as it is sent to the server; x, y and z carry a shared map position (all 0 for
 * none).
 */
public class PositionMessage extends ChatMessage {
	public int x, y, z;

	public PositionMessage() {
	}

	public PositionMessage(String text, boolean isPublic, boolean isLocal, boolean isTrade, String senderName,
			String targetName, Party party, Guild guild) {
		super(text, isPublic, isLocal, isTrade, senderName, targetName, party, guild);
	}
}
