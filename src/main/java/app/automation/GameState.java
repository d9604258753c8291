/*
 * Offers static access to the session, the connection and the player lookups, plus one shared
 * instance holding the highlighted creature.
 */
package app.automation;

/**
 * Static shortcuts to the game's state: characters is the session, servers the connection.
 * The one instance holds the creature the pointer is over.
 */
public class GameState {
	private static final GameState instance = new GameState();
	/**
	 * Both fields copy their values once, when this class is first loaded; the static methods
	 * below read AppState.session anew on each call.
	 */
	public static final GameSession characters = AppState.session;
	public static final ServerConnection servers = BattleController.connection;

	/** The creature highlighted in the battle list. */
	public LifeForm selectedLifeForm;

	public static GameState getInstance() {
		return instance;
	}

	public static Player localPlayer() {
		return AppState.session.getPlayer();
	}

	public static RankSnapshot rankSnapshot() {
		return AppState.session.rankSnapshot;
	}

	public static Player findPlayer(String name) {
		return AppState.session.findPlayer(name);
	}

	/** Hands the purchases stored on this device to the server again. */
	public static void checkPurchases() {
		AppState.platform.checkPurchases();
	}
}
