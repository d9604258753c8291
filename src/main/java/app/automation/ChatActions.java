/*
 * Opens the player's context menu at x, y and marks the client's overlay as visible.
 */
package app.automation;

/**
 * Opens the context menu of a player at the pointer.
 */
public class ChatActions {
	public static void showPlayerMenu(Player player, int x, int y, int button) {
		ContextMenu.open(player, x, y);
		GameClient.getInstance().overlayVisible = true;
	}
}
