/*
 * Builds chat messages. Only the sender's name goes into the message.
 */
package app.automation;

public class MessageFactory {
	/**
	 * A chat message from a player to a channel: public, local, trade, a party, a guild or one
	 * recipient.
	 */
	public static PositionMessage createMessage(Player sender, String recipient, Party party, Guild guild, boolean isPublic,
			boolean isLocal, boolean isTrade, String text) {
		return new PositionMessage(text, isPublic, isLocal, isTrade, sender.getName(), recipient, party, guild);
	}
}
