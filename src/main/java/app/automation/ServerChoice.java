/*
 * Data for a confirmation; changeServer only tests whether a choice exists.
 */
package app.automation;

/**
 * A server change the player asked for and still has to confirm.
 */
public class ServerChoice {
	public int serverId;
	public String title = "Change Server";

	public String getTitle() {
		return title;
	}
}
