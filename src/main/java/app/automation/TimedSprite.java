/*
 * A magic field sprite drawn at the position given by place. All instances share one static clock,
 * so a single advanceTime moves every instance's time forward.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * A spell lying on the floor (a magic field) for its remaining seconds, animated by the shared
 * state time.
 */
public class TimedSprite implements Renderable {
	/**
	 * This is static: advancing it once per frame is enough for all instances.
	 */
	public static float stateTime;

	public boolean loaded;
	public Atlas.Region region;
	public Sprite sprite;
	public float animationLength = 1f, remaining = 10f;
	public int frameCount = 4, frameIndex = -1;
	private float y;

	public static void advanceTime(float delta) {
		stateTime += delta;
	}

	public void place(float x, float y, int floor) {
		// y is stored even when there is no sprite, so getY reports it either way.
		this.y = y;
		if (sprite != null) {
			sprite.setPosition(x, y);
		}
	}

	@Override
	public void render(Batch batch) {
		if (sprite != null) {
			sprite.draw(batch);
		}
	}

	@Override
	public float getY() {
		return y;
	}
}
