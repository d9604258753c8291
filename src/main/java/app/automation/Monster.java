/*
 * A hostile creature whose kind, size and stats come from the MonsterData passed to setData. die
 * marks it dead, sets hp to 0 and empties its path. Without data the sprite size falls back to
 * 32x32.
 */
package app.automation;

/**
 * A hostile creature. Its kind is data (also read as template).
 */
public class Monster extends LifeForm {
	public MonsterData data, template;
	public boolean dead;

	public void setData(MonsterData data) {
		this.data = this.template = data;
		// Takes the kind's own Stats object, not a copy.
		this.stats = data.stats;
		this.name = data.name;
	}

	public Stats getBaseStats() {
		return stats;
	}

	@Override
	public boolean isDead() {
		return dead || super.isDead();
	}

	public void die() {
		dead = true;
		hp = 0;
		synchronized (path) {
			path.clear();
		}
	}

	/** Wide sprites overhang their tile equally on both sides. */
	public float getEdgeOffset() {
		// A 64-wide sprite gives 16, and a 32-wide one gives 0.
		return (getSpriteWidth() - 32f) / 2f;
	}

	/** Tall sprites stand on their tile and grow upwards. */
	public float getTopOffset() {
		return 0f;
	}

	/** Without data a monster is 32x32, and a non-positive width also falls back to 32. */
	@Override
	public float getSpriteWidth() {
		return data != null && data.sizes.width > 0 ? data.sizes.width : 32;
	}

	@Override
	public float getSpriteHeight() {
		// Height has no positive check, unlike width.
		return data != null ? data.sizes.height : 32;
	}
}
