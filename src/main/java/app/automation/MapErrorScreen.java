/*
 * An UpdateScreen whose message asks the player to reinstall because the maps failed to load.
 */
package app.automation;

/**
 * Shown when the maps of the world could not be loaded.
 */
public class MapErrorScreen extends UpdateScreen {
	public MapErrorScreen() {
		message = "The maps of the world could not be loaded.\nPlease reinstall the game.";
	}
}
