/*
 * Starts the game on the desktop: it configures an LWJGL3 window of 1280 by 768 capped at 60
 * frames per second and runs the GameClient singleton in it.
 */
package app.automation;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window. The server it connects to is set with the system
 * properties game.host and game.port (default localhost:7777), the account with game.account.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("RPG");
		config.setWindowedMode(1280, 768);
		config.setForegroundFPS(60);
		// Boolean.getBoolean is true only when the system property game.noAudio equals "true", so
		// audio stays on when the property is absent.
		config.disableAudio(Boolean.getBoolean("game.noAudio"));
		new Lwjgl3Application(GameClient.getInstance(), config);
	}
}
