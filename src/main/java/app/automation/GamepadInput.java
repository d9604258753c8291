/*
 * Turns gamepad buttons into actions through one shared input processor, which is registered like
 * any other processor.
 */
package app.automation;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;

/**
 * A gamepad that reports its buttons as key events: the pad moves, A attacks the nearest
 * creature, B drops the target.
 */
public class GamepadInput {
	private static final InputProcessor processor = new InputAdapter() {
		@Override
		public boolean keyDown(int keycode) {
			switch (keycode) {
			case Keys.BUTTON_A:
				PlayerKeyListener.attackNearest();
				// Returning true marks A and B as handled so later processors do not see them; any
				// other key returns false and is passed on.
				return true;
			case Keys.BUTTON_B:
				AppState.session.select(null);
				return true;
			default:
				return false;
			}
		}
	};

	public static InputProcessor getProcessor() {
		return processor;
	}

	/** Nothing to set up: the held keys were forgotten as the world started (GameSession.resetInput). */
	public static void init() {
	}
}
