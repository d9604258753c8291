/*
 * Maps the arrow keys to KeyHandler directions, up as +1 on y and down as -1, and records shift
 * and control; one shared processor forwards both key-down and key-up to key.
 */
package app.automation;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;

/**
 * The movement keys of the keyboard: the arrows; shift and control are tracked.
 */
public class KeyboardInput {
	private static final InputProcessor processor = new InputAdapter() {
		@Override
		public boolean keyDown(int keycode) {
			return key(keycode, true);
		}

		@Override
		public boolean keyUp(int keycode) {
			return key(keycode, false);
		}
	};

	static boolean key(int keycode, boolean down) {
		switch (keycode) {
		case Keys.UP:
			KeyHandler.direction(0, 1, down);
			// Arrows return true so no later processor handles them as well.
			return true;
		case Keys.DOWN:
			KeyHandler.direction(0, -1, down);
			return true;
		case Keys.LEFT:
			KeyHandler.direction(-1, 0, down);
			return true;
		case Keys.RIGHT:
			KeyHandler.direction(1, 0, down);
			return true;
		case Keys.SHIFT_LEFT: case Keys.SHIFT_RIGHT:
			KeyHandler.shiftDown = down;
			// Shift and control return false so other processors still receive them.
			return false;
		case Keys.CONTROL_LEFT: case Keys.CONTROL_RIGHT:
			KeyHandler.ctrlDown = down;
			return false;
		default:
			return false;
		}
	}

	public static InputProcessor getProcessor() {
		return processor;
	}

	/** Nothing to set up: the held keys were forgotten as the world started (GameSession.resetInput). */
	public static void init() {
	}
}
