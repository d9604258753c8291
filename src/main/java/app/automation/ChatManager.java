package app.automation;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat log every chat tab reads, and the notices written into it.
 */
public class ChatManager {
	private static final List<ChatMessage> chatLog = new ArrayList<>();
	private static boolean dirty;

	public static List<ChatMessage> getChatLog() {
		return chatLog;
	}

	public static boolean isDirty() {
		return dirty;
	}

	public static void setDirty(boolean d) {
		dirty = d;
	}

	/**
	 * Adds a line to the log that only this client sees (shown in the local tab).
	 */
	public static void add(String text, Color color) {
		ChatMessage m = new ChatMessage(text, false, true, false, null, null, null, null);
		m.color.set(color);
		chatLog.add(m);
		dirty = true;
	}

	public static void showInfo(String text) {
		add(text, Color.WHITE);
	}

	public static void showMessage(String text) {
		add(text, Color.WHITE);
	}

	public static void showWarning(String text, Color color) {
		add(text, color);
	}

	public static void showError(String text, Color color) {
		add(text, color);
	}
}
