/*
 * Holds one chat line. It is filled either field by field after the empty constructor or through
 * the full constructor, which leaves the link fields, the white colour and the display state at
 * their defaults. The channel tests read which fields are set: party and guild from non-null
 * objects, private from a non-null target name. The transient fields are client-only display
 * state, and elapsed grows through update until isExpired.
 */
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
	/**
	 * Starts true; ChatHud opens a tab for each unread private message whose partner has none.
	 */
	public transient boolean unread = true;
	/** Where the text shows over the speaker and for how long it has (seconds). */
	public transient float x, y, elapsed;
	public transient int floor;
	public transient boolean displayed, processed;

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

	/** Texts over the speakers fade after four seconds. */
	public boolean isExpired() {
		// The test is strictly greater than 4, so at exactly 4.0 s the text still counts as live.
		return elapsed > 4f;
	}

	public void update(float delta) {
		elapsed += delta;
	}

	/** The line as the chat shows it: who said it, then what. */
	public String getText() {
		// A line with a sender gets the localized name as a prefix, as in "name: hello"; notices
		// from ChatManager.add have no sender and show the bare text.
		return senderName == null ? text : AppState.session.localize(senderName) + ": " + text;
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

	public boolean isWhisper() { return isPrivate(); }

	public boolean isPartyMessage() { return isParty(); }

	public boolean isGuildMessage() { return isGuild(); }

	public boolean isLink() {
		return linkType != null;
	}
}
