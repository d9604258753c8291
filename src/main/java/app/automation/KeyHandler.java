/*
 * Tracks the held direction in static state. direction records presses and releases. update,
 * called each frame, requests steps while a direction is held.
 */
package app.automation;

import com.badlogic.gdx.Gdx;

/**
 * The movement keys held down (also named InputState). While a direction is held and the local
 * player stands still, update() asks the server for the next step that way.
 */
public class KeyHandler {
	public static boolean shiftDown, ctrlDown;
	private static int dx, dy;
	/**
	 * Starts above the 0.25-second limit so the first step after a press is requested at once.
	 */
	private static float sinceRequest = 1f;

	/** Holds (down) or releases a direction: dx and dy are -1, 0 or 1. */
	public static void direction(int x, int y, boolean down) {
		if (down) {
			if (x != 0) {
				dx = x;
			}
			if (y != 0) {
				dy = y;
			}
		} else {
			// A release clears an axis only if that axis still holds the released direction: hold
			// left, then right, then let go of left, and dx stays 1.
			if (x != 0 && dx == x) {
				dx = 0;
			}
			if (y != 0 && dy == y) {
				dy = 0;
			}
		}
	}

	public static boolean isMoving() {
		return dx != 0 || dy != 0;
	}

	public static void update() {
		sinceRequest += Gdx.graphics == null ? 0f : Gdx.graphics.getDeltaTime();
		Player p = CharacterManager.getPlayer();
		boolean stepDone = Notifier.takeStepDone();
		if (p == null || !isMoving()) {
			return;
		}
		// A request goes out only when the path holds at most the step being walked, and either a
		// finished step was reported or 0.25 seconds have passed; each request restarts the timer.
		if (p.path.size() <= 1 && (stepDone || sinceRequest > 0.25f)) {
			sinceRequest = 0f;
			BattleController.connection.move(dx, dy);
		}
	}

	/** Releases every key, as when typing starts. */
	public static void reset() {
		dx = dy = 0;
		shiftDown = ctrlDown = false;
	}
}
