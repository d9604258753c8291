package app.automation;

/**
 * Where the game reaches its shared state: the session (also named characterManager and
 * playerManager) holds the world.
 */
public class AppState {
	public static final GameSession session = new GameSession(), characterManager = session, playerManager = session;
}
