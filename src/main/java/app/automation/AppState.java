/*
 * Holds static singletons that the rest of the game reads. The alias fields point at the same
 * objects, so code using either name shares one session and one connection.
 */
package app.automation;

/**
 * Where the game reaches its shared state: the session (also named characterManager and
 * playerManager) holds the world, client (also named serverConnection) is the connection.
 */
public class AppState {
	public static final GameSession session = new GameSession(), characterManager = session, playerManager = session;
	public static final Platform platform = new Platform();
	/**
	 * Takes the connection BattleController made rather than making another.
	 */
	public static final ServerConnection client = BattleController.connection, serverConnection = client;
}
