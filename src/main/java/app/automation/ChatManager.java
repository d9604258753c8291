/*
 * Keeps the client's chat log and a dirty flag in static state shared by the whole client, along
 * with small HUD helpers. Writers append a message and set dirty, and ChatHud.update clears the
 * flag and refreshes its tabs. openLink handles chat links, and one of its branches overwrites the
 * shared marked position.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat log every chat tab reads, and the notices written into it.
 */
public class ChatManager {
	private static final List<ChatMessage> chatLog = new ArrayList<>();
	private static boolean dirty;
	/**
	 * A single vector is overwritten in place, and getMarkedPosition hands out this same instance.
	 */
	private static final Vector3 markedPosition = new Vector3();

	/** The size of a HUD slot button. */
	public static float slotSize() {
		return UiFactory.cellSize;
	}

	public static float padding() {
		return 8f;
	}

	public static boolean isHudLocked() {
		return GameSettings.get().hudLocked;
	}

	/** Tells the player how to unlock the HUD. */
	public static void showHudLockHint(boolean show) {
		// Does nothing when show is false.
		if (show) {
			Notifier.showFeedback("Unlock the HUD in the options to change it.");
		}
	}

	/** The spot marked on the full map (zero when none). */
	public static Vector3 getMarkedPosition() {
		return markedPosition;
	}

	/** Starts counting the exp per hour again from now. */
	public static void resetExpRate() {
		Player p = CharacterManager.getPlayer();
		// With no player loaded nothing is reset.
		if (p != null) {
			p.expRate.reset();
		}
	}

	/**
	 * Opens what a chat link points to: a web address in the browser, a player's profile, or a
	 * map position marked on the full map.
	 */
	public static void openLink(String type, String target, String text) {
		// Unknown types do nothing. A player link sets the session player's interaction partner,
		// and it changes nothing when findPlayer finds no one or there is no session player.
		if ("url".equals(type)) {
			GameClient.getInstance().urlOpener.open(target);
		} else if ("player".equals(type)) {
			PlayerData p = AppState.session.findPlayer(target);
			if (p != null && AppState.session.getPlayer() != null) {
				AppState.session.getPlayer().interactionPartner = p;
			}
		} else if ("position".equals(type)) {
			// target must hold three comma-separated numbers; for example "10,20,1" marks x 10, y
			// 20, z 1, while fewer parts or non-numeric text throw.
			String[] xyz = target.split(",");
			markedPosition.set(Float.parseFloat(xyz[0]), Float.parseFloat(xyz[1]), Float.parseFloat(xyz[2]));
			showInfo("Marked " + text);
		}
	}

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
		// Color.set copies the values, so later changes to the caller's colour don't reach the
		// message.
		m.color.set(color);
		chatLog.add(m);
		// Setting dirty makes ChatHud refresh its tabs on its next update.
		dirty = true;
	}

	/**
	 * Info and plain messages are both white; warnings and errors differ only by the colour the
	 * caller passes.
	 */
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
