/*
 * Keeps one settings object for the whole client, made on the first get. Only effects, lighting,
 * chatBubbles and orbs are read from and written to the "settings" preferences. Every other field
 * starts at its default on each run and lives only in memory.
 */
package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The player's display settings with their defaults, kept on this device (Preferences
 * "settings") once the player changes them.
 */
public class GameSettings {
	/**
	 * Made by the first get and shared by every caller afterwards.
	 */
	private static GameSettings instance;

	public boolean effects = true, lighting = true, chatBubbles = true, orbs = true, sound = true;
	public boolean hurtEffect = true, particles = true, lootPulse = true, textScaling = true, ownManaBar = true;
	public boolean frameBuffer, attackTargetMarker = true, supportTargetMarker = true, aimMarker = true;
	public float zoom = 1f, attackAimOpacity = 50f, moveAimOpacity = 50f, aimScale = 1f, orbScale = 0.5f, orbSpacing = 1f;
	public float projectileScale = 1f, ambientLevel = 0.5f;
	public int layoutMode;
	public boolean hudLocked;

	public static GameSettings get() {
		if (instance == null) {
			instance = new GameSettings();
			// With no running application the defaults are kept and nothing is read.
			if (Gdx.app != null) {
				Preferences p = Gdx.app.getPreferences("settings");
				instance.effects = p.getBoolean("effects", true);
				instance.lighting = p.getBoolean("lighting", true);
				instance.chatBubbles = p.getBoolean("chatBubbles", true);
				instance.orbs = p.getBoolean("orbs", true);
			}
		}
		return instance;
	}

	public void save() {
		if (Gdx.app != null) {
			// flush writes the four values to storage; without it they stay in memory.
			Gdx.app.getPreferences("settings").putBoolean("effects", effects).putBoolean("lighting", lighting)
					.putBoolean("chatBubbles", chatBubbles).putBoolean("orbs", orbs).flush();
		}
	}
}
