package app.automation;

import com.badlogic.gdx.graphics.Color;

/**
 * One line of chat: its channel (public, local, trade, party, guild or private to targetName),
 * who said it and, for a link, what it opens.
 */
public class ChatMessage {
	public String text;
	public boolean isPublic, isLocal, isTrade;
	public String senderName, targetName;
	public Party party;
	public Guild guild;
	public Color color = new Color(Color.WHITE);
	public String linkType, linkTarget, linkText;
	public transient boolean unread = true;

	public ChatMessage() {
	}

	public ChatMessage(String text, boolean isPublic, boolean isLocal, boolean isTrade, String senderName, String targetName,
			Party party, Guild guild) {
		this.text = text;
		this.isPublic = isPublic;
		this.isLocal = isLocal;
		this.isTrade = isTrade;
		this.senderName = senderName;
		this.targetName = targetName;
		this.party = party;
		this.guild = guild;
	}

	public String getText() {
		return text;
	}

	public boolean isParty() {
		return party != null;
	}

	public boolean isGuild() {
		return guild != null;
	}

	public boolean isPrivate() {
		return targetName != null;
	}

	public boolean isLink() {
		return linkType != null;
	}
}
