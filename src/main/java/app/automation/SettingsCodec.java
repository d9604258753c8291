/*
 * One shared libGDX Json turns AutomationSettings into text for Profile and back; decode throws on
 * text it cannot parse.
 */
package app.automation;

import com.badlogic.gdx.utils.Json;

/**
 * Writes the hunting assistant settings as JSON text and reads them back.
 */
public class SettingsCodec {
	private static final Json json = new Json();

	public static String encode(AutomationSettings settings) {
		return json.toJson(settings, AutomationSettings.class);
	}

	public static AutomationSettings decode(String text) {
		return json.fromJson(AutomationSettings.class, text);
	}
}
