/*
 * A plain message: a player name and a flag choosing ban or unban.
 */
package app.automation;

/**
 * An admin's ban (banned) or unban of a player.
 */
public class BanRequest {
	public String playerName;
	public boolean banned;

	public BanRequest() {
	}
}
