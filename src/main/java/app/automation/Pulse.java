/*
 * Builds a scene2d action that repeats forever: 0.6 s down to half alpha, then 0.6 s back up, a
 * 1.2 s cycle.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class Pulse {
	/** Fades an actor half out and back in, forever, to draw the eye to it. */
	public static Action create() {
		return Actions.forever(Actions.sequence(Actions.alpha(0.5f, 0.6f), Actions.alpha(1f, 0.6f)));
	}
}
