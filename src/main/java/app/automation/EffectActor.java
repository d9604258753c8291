/*
 * Holds a pooled floor stain. Its texture is chosen by its BloodType and drawn at a fixed 32 px,
 * and reset returns it to type HIT at the origin. The getters expose position and floor to code
 * that places it.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Pool;

/**
 * A stain left on the floor (blood, a body, a ghost), fading as it ages. Pooled.
 */
public class EffectActor implements Pool.Poolable {
	public float x, y, elapsed;
	public int floor;
	public BloodType type = BloodType.HIT;

	public float getPosX() {
		return x;
	}

	public float getPosY() {
		return y;
	}

	public int getFloor() {
		return floor;
	}

	public void draw(Batch batch) {
		// The region name is "blood-" plus the lower-cased enum name, so every BloodType needs a
		// matching region.
		batch.draw(UiFactory.findRegion("blood-" + type.name().toLowerCase()), x, y, 32f, 32f);
	}

	@Override
	public void reset() {
		x = y = elapsed = 0f;
		floor = 0;
		type = BloodType.HIT;
	}
}
