package app.automation;

/**
 * The player's display settings, with their defaults.
 */
public class GameSettings {
	private static final GameSettings instance = new GameSettings();

	public boolean effects = true;

	public static GameSettings get() {
		return instance;
	}
}
