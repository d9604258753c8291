/*
 * Holds static singletons: one ServerConnection, the shared session under two more names, and one
 * Profile.
 */
package app.automation;

/**
 * Where the game reaches the server: connection (also named client) is the one connection;
 * state and characters are the session; profile is what this device keeps.
 */
public class BattleController {
	public static final ServerConnection connection = new ServerConnection(), client = connection;
	public static final GameSession state = AppState.session, characters = AppState.session;
	public static final Profile profile = new Profile();
}
