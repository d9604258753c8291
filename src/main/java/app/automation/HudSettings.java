/*
 * Keeps whether the battle list and similar windows are locked in the "hud" preferences, with a
 * static field used when no libGDX application runs.
 */
package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The player's interface settings kept on this device (Preferences "hud").
 */
public class HudSettings {
	private static boolean mapLocked;

	private static Preferences prefs() {
		return Gdx.app == null ? null : Gdx.app.getPreferences("hud");
	}

	/** Whether the map-like windows (battle list) stay where they are. */
	public static boolean isMapLocked() {
		Preferences p = prefs();
		// With an application running, the preferences decide, defaulting to false.
		return p == null ? mapLocked : p.getBoolean("mapLocked", false);
	}

	public static void setMapLocked(boolean locked) {
		mapLocked = locked;
		Preferences p = prefs();
		if (p != null) {
			p.putBoolean("mapLocked", locked).flush();
		}
	}
}
