/*
 * Draws a damage burst centred on a 32 px tile that grows as elapsed rises; reset clears every
 * field so the pool can reuse the instance.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Pool;

/**
 * The burst drawn over a creature that takes damage; it lasts 0.4 s. Pooled.
 */
public class DamageAnimator implements Pool.Poolable {
	public float x, y, elapsed;
	public int floor;
	public MapId mapId;

	public void draw(Batch batch) {
		// The size grows linearly from 24 to 40 px over 0.4 s and then stays at 40, so at 0.2 s it
		// is 32; subtracting half the size from x + 16 and y + 16 keeps it centred.
		float size = 24f + 16f * Math.min(1f, elapsed / 0.4f);
		batch.draw(UiFactory.findRegion("damage"), x + 16f - size / 2f, y + 16f - size / 2f, size, size);
	}

	@Override
	public void reset() {
		x = y = elapsed = 0f;
		floor = 0;
		mapId = null;
	}
}
