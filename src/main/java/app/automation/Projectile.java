/*
 * Poolable data for one shot or swing. Drawing code sets the start, the target and the elapsed
 * time, update interpolates the position from them, and reset returns every field to its default
 * before the object is reused.
 */
package app.automation;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

/**
 * A shot or a swing flying from its start to its target (pixels) in 0.2 s. Pooled.
 */
public class Projectile implements Pool.Poolable {
	public static final Vector2 MELEE_ORIGIN = new Vector2(0f, 0f), DEFAULT_ORIGIN = new Vector2(16f, 16f);
	public static final float FLIGHT = 0.2f;

	public boolean loaded, animated, finished;
	public int frame, variant, floor;
	public float targetX, targetY, startX, startY, x, y, originX, originY, rotation, elapsed;
	public Vector2 origin = DEFAULT_ORIGIN;
	public AttackKind attackKind;
	public SpellType spellType;
	public MissileType missileType;
	public Element element;
	public Atlas.Region region;

	/** The frame of an animated swing, three frames over the flight. */
	public int getCurrentFrame() {
		// The flight is split into three equal frames, and the last one is held afterwards.
		// Elapsed 0.1 gives 1.5, so frame 1; elapsed 0.2 or more gives 3, capped to 2.
		return Math.min(2, (int) (elapsed / FLIGHT * 3f));
	}

	/** Moves along the line from start to target by the time flown. */
	public void update() {
		// t stops at 1, so the projectile rests on its target once the flight time is over. For
		// example, elapsed 0.05 gives t = 0.25, a quarter of the way.
		float t = Math.min(1f, elapsed / FLIGHT);
		x = startX + (targetX - startX) * t;
		y = startY + (targetY - startY) * t;
	}

	@Override
	public void reset() {
		loaded = animated = finished = false;
		frame = variant = floor = 0;
		targetX = targetY = startX = startY = x = y = originX = originY = rotation = elapsed = 0f;
		// origin goes back to the shared DEFAULT_ORIGIN vector.
		origin = DEFAULT_ORIGIN;
		attackKind = null;
		spellType = null;
		missileType = null;
		element = null;
		region = null;
	}
}
