/*
 * Settings are loaded before the world is requested. A session player must already exist, since
 * loadSettings writes to it.
 */
package app.automation;

/**
 * Starts the session in the world: the player's stored settings are read and the server is asked
 * for the world around the player.
 */
public class SessionInitTask implements Runnable {
	@Override
	public void run() {
		BattleController.profile.loadSettings(AppState.session.getPlayer());
		BattleController.connection.send(new Command("world"));
	}
}
