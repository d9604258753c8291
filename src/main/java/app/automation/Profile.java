/*
 * Stores the hunting assistant settings as text in libGDX Preferences, one key per character id.
 * When a player is loaded, the stored text is turned back into its settings.
 */
package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * What this device keeps for the player's characters: the hunting assistant settings, one entry
 * per character, in the Preferences file "profile".
 */
public class Profile {
	public final Store store = new Store();

	/** The settings of the local character. */
	public class Store {
		private String key() {
			Player p = CharacterManager.getPlayer();
			// Without a local player the key is "settings-0", so every such call shares one entry.
			return "settings-" + (p == null ? 0 : p.id);
		}

		private Preferences prefs() {
			return Gdx.app.getPreferences("profile");
		}

		public void write(String text) {
			// flush writes the preferences out at once instead of leaving them in memory.
			prefs().putString(key(), text).flush();
		}

		/** The stored text, or null when there is none. */
		public String read() {
			return prefs().getString(key(), null);
		}
	}

	/**
	 * Gives a player the settings stored for it (or the defaults).
	 */
	public void loadSettings(Player player) {
		String text = store.read();
		// With no stored text the player gets fresh defaults; otherwise the text goes through
		// SettingsCodec.
		player.settings = text == null ? new AutomationSettings() : SettingsCodec.decode(text);
	}
}
