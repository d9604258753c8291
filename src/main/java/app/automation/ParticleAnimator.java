/*
 * Draws six sparks that climb from a point and marks itself finished after one second. update
 * advances the time, draw places the sparks from it, and reset clears everything for pool reuse.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Pool;

/**
 * Sparks rising from a spot for a second, as on a level up. Pooled.
 */
public class ParticleAnimator implements Pool.Poolable {
	public float x, y, elapsed;
	public int floor;
	public boolean finished;

	public int getFloor() {
		return floor;
	}

	public void draw(Batch batch) {
		Atlas.Region spark = UiFactory.findRegion("particle");
		for (int i = 0; i < 6; i++) {
			// Sparks sit 4 plus i*37 mod 24 units right of x (0, 13, 2, 15, 4, 17 for i 0 to 5)
			// and climb 20 plus 6i units per second.
			float px = x + 4f + (i * 37 % 24), py = y + elapsed * (20f + i * 6f);
			batch.draw(spark, px, py, 4f, 4f);
		}
	}

	public void update() {
		elapsed += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		// Finished only once elapsed passes one full second.
		finished = elapsed > 1f;
	}

	@Override
	public void reset() {
		x = y = elapsed = 0f;
		floor = 0;
		finished = false;
	}
}
