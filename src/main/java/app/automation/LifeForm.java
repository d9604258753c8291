/*
 * Base for every creature: a Sprite at pixel coordinates, 32 per tile, that moves along a list of
 * waypoints. walk appends waypoints and placeAt clears them, both under the path's lock. update
 * hands the creature to MovementHandler each frame and runs the timers. draw picks the animation
 * frame for the current facing. Equality goes by id and exact class.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Any creature of the world: players, NPCs (Mage) and monsters. The sprite position is in pixels
 * (a tile is 32); the server moves creatures by handing them a path of tiles.
 */
public class LifeForm extends Sprite implements Renderable {
	public int id;
	public String name;
	public int hp = 100, maxHp = 100, mana, maxMana;
	public int level = 1;
	public int floor;
	public MapId mapId = MapId.LUNERA;
	public int team;
	public int ownerId;
	public boolean summoned, invisible, removed, casting, channeling;
	public float castTime, castDuration = 1f;
	public Stats stats = new Stats();
	public Appearance appearance = new Appearance();
	public IconColor marker;
	public boolean premium;

	/**
	 * Transient fields are left out of serialization and live only on this client.
	 */
	public final transient List<Waypoint> path = new ArrayList<>();
	public final transient Vector2 origin = new Vector2();
	/** The pixel spot of the knockback shadow, (-1, -1) when there is none. */
	public final transient GridPoint2 tile = new GridPoint2(-1, -1);
	public transient float knockbackTime;
	public transient int knockbackState;
	public final transient Animator animator = new Animator();
	public transient int stepCount;
	public transient float idleTime;
	public transient float stepProgress;
	private transient float stepDistance;
	public transient LifeForm nextTarget, prevTarget, lastAttacker;
	public transient float damageFlash, hitFlash, attackTimer;
	public transient int flashFrames;
	public transient boolean spawned, inView;
	private final transient SpriteInfo spriteInfo = new SpriteInfo();
	private final transient GridPoint2 logicalTile = new GridPoint2();
	private transient LightSource light;

	public LifeForm() {
		setSize(32, 32);
	}

	/**
	 * Places the creature on a tile, dropping any path it was walking.
	 */
	public void placeAt(int tileX, int tileY) {
		synchronized (path) {
			path.clear();
		}
		// tileX << 5 is tileX times 32: tile (3, 2) puts the sprite at (96, 64), and the origin
		// moves there too, so no step is drawn from the old spot.
		setPosition(tileX << 5, tileY << 5);
		origin.set(getX(), getY());
		stepProgress = 0f;
		syncPosition();
	}

	/**
	 * Walks from where the creature stands along the given tiles.
	 */
	public void walk(List<Waypoint> steps) {
		synchronized (path) {
			// With no step underway, walking starts from the current pixel position. Otherwise the
			// waypoint being walked is kept and only the later ones are replaced, so the creature
			// does not jump mid-step.
			if (path.isEmpty()) {
				origin.set(getX(), getY());
				stepProgress = 0f;
			} else {
				// keep the step in progress, replace the rest
				Waypoint current = path.get(0);
				path.clear();
				path.add(current);
			}
			path.addAll(steps);
		}
	}

	public void update(float delta) {
		MovementHandler.handleMovement(this, delta);
		// Flash timers count down and stop at 0; attackTimer only grows here, and castTime grows
		// only while casting.
		damageFlash = Math.max(0f, damageFlash - delta);
		hitFlash = Math.max(0f, hitFlash - delta);
		attackTimer += delta;
		if (casting) {
			castTime += delta;
		}
	}

	@Override
	public void render(Batch batch) {
		LevelUpUtil.render(this, batch);
	}

	@Override
	public void draw(Batch batch) {
		// The frame comes from the animator for the facing set by setFacing; when no frame is
		// given, the current region stays.
		TextureRegion region = animator.current(spriteInfo.orientation);
		if (region != null) {
			setRegion(region);
		}
		// Nothing is drawn before the sprite has a texture.
		if (getTexture() != null) {
			super.draw(batch);
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getHp() {
		return hp;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public int getMaxHp() {
		return maxHp;
	}

	public float getHpPercent() {
		// A zero or negative maximum gives 0 instead of a division by zero; 45 of 60 gives 75.
		return maxHp <= 0 ? 0f : hp * 100f / maxHp;
	}

	public float getHealthPercent() {
		return getHpPercent();
	}

	public float getManaPercent() {
		return maxMana <= 0 ? 0f : mana * 100f / maxMana;
	}

	public int getLevel() {
		return level;
	}

	public int getFloor() {
		return floor;
	}

	public MapId getMapId() {
		return mapId;
	}

	public Stats getStats() {
		return stats;
	}

	public Appearance getAppearance() {
		return appearance;
	}

	public Vector2 getPosition() {
		// A new vector each call, so changing it does not move the creature.
		return new Vector2(getX(), getY());
	}

	/**
	 * The tile the creature stands on (kept by syncPosition).
	 */
	public GridPoint2 getTile() {
		return logicalTile;
	}

	public void syncPosition() {
		// Pixels round to the nearest tile: x 80 is 2.5 tiles and becomes 3, while x 79 becomes 2.
		logicalTile.set(Math.round(getX() / 32f), Math.round(getY() / 32f));
	}

	public boolean isDead() {
		return hp <= 0;
	}

	public boolean isMoving() {
		return !path.isEmpty();
	}

	/**
	 * True once the creature stands on the tile of the step it walks.
	 */
	public boolean isPathFinished() {
		if (path.isEmpty()) {
			return false;
		}
		Waypoint w = path.get(0);
		// Arrival needs exact equality with the waypoint's pixel, such as x 96 for waypoint x 3.
		return getX() == (w.x << 5) && getY() == (w.y << 5);
	}

	public Waypoint getDestination() {
		// Check isMoving first: get(0) throws on an empty path.
		return path.get(0);
	}

	public void onStep() {
		stepCount++;
		origin.set(getX(), getY());
	}

	public float getStepDistance() {
		return stepDistance;
	}

	public void setStepDistance(float stepDistance) {
		this.stepDistance = stepDistance;
	}

	/**
	 * Faces the direction of an angle in degrees (0 = right, counter-clockwise).
	 */
	public void setFacing(int angle) {
		// The angle is first brought into 0 to 359, so -90 and 270 both give orientation 0.
		int a = ((angle % 360) + 360) % 360;
		// 45 to 134 gives 3, 135 to 224 gives 1, 225 to 314 gives 0, and the rest, around 0, gives
		// 2.
		spriteInfo.orientation = a >= 45 && a < 135 ? 3 : a >= 135 && a < 225 ? 1 : a >= 225 && a < 315 ? 0 : 2;
	}

	/** The size the creature is drawn at; a monster's comes from its kind. */
	public float getSpriteWidth() {
		return getWidth();
	}

	public float getSpriteHeight() {
		return getHeight();
	}

	public SpriteInfo getSpriteInfo() {
		return spriteInfo;
	}

	public boolean isInactive() {
		return removed || invisible;
	}

	public boolean isVisible() {
		return !invisible && !removed;
	}

	public boolean isInvisible() {
		return invisible;
	}

	public boolean isRemoved() {
		return removed;
	}

	public boolean isSummoned() {
		return summoned;
	}

	public boolean isCasting() {
		return casting;
	}

	public boolean isChanneling() {
		return channeling;
	}

	/**
	 * The creature that summoned this one, looked up among the fighters.
	 */
	public LifeForm getOwner() {
		// Only fighters are searched, so an owner that is a player or a mage, or an ownerId no
		// fighter has, gives null.
		return AppState.session.findFighter(ownerId);
	}

	public void setTint(Color color) {
		// Only the colour changes; the current alpha is kept.
		setColor(color.r, color.g, color.b, getColor().a);
	}

	public void setOpacity(float alpha) {
		appearance.alpha = alpha;
		setAlpha(alpha);
	}

	/** The light the creature carries, made on first use. */
	public Light getLight(LightManager lights) {
		if (light == null) {
			// Made once and reused; later calls ignore the manager passed in.
			light = new LightSource(lights, 0.35f);
		}
		return light;
	}

	@Override
	public boolean equals(Object o) {
		// A player and a fighter with the same id are not equal because the classes must match;
		// hashCode returns the id, which agrees with this.
		return o instanceof LifeForm && ((LifeForm) o).id == id && o.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return id;
	}
}
