/*
 * Holds a pooled flash: the creature it is on and how long it has run. reset drops the creature
 * reference and zeroes the timer.
 */
package app.automation;

import com.badlogic.gdx.utils.Pool;

/**
 * A short marker flash on a creature, for example the one that just hit the player. Pooled.
 */
public class FlashEffect implements Pool.Poolable {
	public LifeForm target;
	public float elapsed;

	public LifeForm getTarget() {
		return target;
	}

	@Override
	public void reset() {
		target = null;
		elapsed = 0f;
	}
}
