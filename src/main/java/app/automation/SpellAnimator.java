/*
 * Plays a short spell animation at a fixed spot as a pooled object. update adds the frame's delta
 * time and sets finished once more than half a second has passed. draw picks a frame from the
 * elapsed time at eight frames per second and paints it as a 32 by 32 square.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Pool;

/**
 * A spell effect played on a tile: a few frames of its region over half a second. Pooled.
 */
public class SpellAnimator implements Pool.Poolable {
	public float x, y, elapsed;
	public int floor;
	public String region = "spell";
	public boolean finished;

	public void draw(Batch batch) {
		// The frame index is elapsed times 8, so 0.3 s gives frame 2, and frames never pass 4
		// before finished is set.
		batch.draw(UiFactory.findFrame(region, (int) (elapsed * 8f)), x, y, 32f, 32f);
	}

	public void update() {
		elapsed += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		finished = elapsed > 0.5f;
	}

	@Override
	public void reset() {
		// The defaults are restored here so that a pooled object taken again starts from a clean
		// state.
		x = y = elapsed = 0f;
		floor = 0;
		region = "spell";
		finished = false;
	}
}
