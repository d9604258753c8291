/*
 * Forwards every call to the shared session in AppState, so these shortcuts behave exactly as that
 * session does.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;

/**
 * Static shortcuts to the local player and to logging.
 */
public class CharacterManager {
	public static Player getPlayer() {
		return AppState.session.getPlayer();
	}

	/** The distance between two creatures in tiles. */
	public static float distance(LifeForm a, LifeForm b) {
		return AppState.session.distance(a, b);
	}

	public static void error(String tag, String message) {
		AppState.session.report(tag, message);
	}

	/**
	 * Logs an error and tells the player in the chat.
	 */
	public static void showError(String title, String message) {
		// Logs through report first, then shows "title: message" in red in the chat.
		AppState.session.report(title, message);
		ChatManager.showError(title + ": " + message, Color.RED);
	}

	public static boolean isDebugEnabled() {
		return AppState.session.isDebug();
	}

	public static void debug(String tag, String message) {
		// Skips the log call entirely when debug is off.
		if (isDebugEnabled()) {
			AppState.session.log(tag, message);
		}
	}
}
