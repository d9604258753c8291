/*
 * Computes the offsets, ranges and tints used to show creatures, and draws them. render is the
 * per-frame entry point. It first sets up players and mages through updateBounds, and monsters
 * itself, once each, guarded by their spawned flag. It then picks a tint from flashes and the
 * local player's current targets and draws a dim knockback copy at the creature's tile. Finally it
 * draws the sprite shifted for wide bodies and restores its position and size. The range, stance
 * and penalty helpers branch on Monster versus shapeshifted Player and feed the drawing offsets
 * and knockback.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class LevelUpUtil {

	/**
	 * Each new level is compared with the one stored on the player, so a level is only announced
	 * while the stored value is still lower; equal or lower levels show nothing.
	 */
	public static void announceLevelUps(Player me, int melee, int distance, int magic, int shielding) {
		if (melee > me.skills.meleeLevel) {
			Notifier.showText("You advanced to melee " + melee, Color.WHITE);
			Notifier.showText("You advanced to melee " + melee);
		}
		if (distance > me.skills.distanceLevel) {
			Notifier.showText("You advanced to distance " + distance, Color.WHITE);
			Notifier.showText("You advanced to distance " + distance);
		}
		if (magic > me.skills.magicLevel) {
			Notifier.showText("You advanced to magic " + magic, Color.WHITE);
			Notifier.showText("You advanced to magic " + magic);
		}
		if (shielding > me.skills.defenseLevel) {
			Notifier.showText("You advanced to shielding " + shielding, Color.WHITE);
			Notifier.showText("You advanced to shielding " + shielding);
		}
	}

	/**
	 * Shapeshifted players get a fixed 5, every other creature 0.
	 */
	public static float getBonusRange(LifeForm life) {
		if (life instanceof Player && ((Player) life).form.isShapeshifted()) {
			int range = ((Player) life).form.formData.slots;
			return 5;
		}
		return 0;
	}

	/**
	 * Only monsters carry an attack bonus, taken from their base stats; it shifts the drawn x
	 * position.
	 */
	private static float getAttackBonus(LifeForm life) {
		Notifier.refreshStats();
		if (life instanceof Monster) {
			return ((Monster) life).getBaseStats().attackBonus;
		}
		return 0;
	}

	/**
	 * Monsters use the penalty from their stats, shapeshifted players a fixed -10, which lowers
	 * getHeadOffset and the monster y placement in placeFighter.
	 */
	public static float getPenalty(LifeForm life) {
		Notifier.refreshStats();
		if (life instanceof Monster) {
			return life.getStats().penalty;
		}
		if (life instanceof Player && ((Player) life).form.isShapeshifted()) {
			int range = ((Player) life).form.formData.slots;
			return -10;
		}
		return 0;
	}

	/**
	 * A monster with range above 32 gets a quarter of it, e.g. range 80 gives 20; shorter-ranged
	 * monsters get 0 and shapeshifted players a fixed 64/3, about 21.3.
	 */
	public static float getStanceRange(LifeForm life) {
		if (life instanceof Monster) {
			Notifier.refreshStats();
			if (life.getStats().range > 32) {
				return life.getStats().range / 4f;
			}
			return 0;
		}
		if (life instanceof Player && ((Player) life).form.isShapeshifted()) {
			Notifier.refreshStats();
			return 64f / 3f;
		}
		return 0;
	}

	/**
	 * Base reach is 32; a monster with range above 32 adds half of it, so range 80 gives 32 + 40 =
	 * 72, and a shapeshifted player gets 64.
	 */
	public static float getAttackRange(LifeForm life) {
		if (life instanceof Monster) {
			Notifier.refreshStats();
			if (life.getStats().range > 32) {
				return 32f + life.getStats().range / 2f;
			}
			return 32f;
		}
		if (life instanceof Player && ((Player) life).form.isShapeshifted()) {
			Notifier.refreshStats();
			return 64f;
		}
		return 32f;
	}

	public static float getCastRange(LifeForm life) {
		if (life instanceof Monster) {
			Notifier.refreshStats();
			if (life.getStats().range > 32) {
				return 32f + life.getStats().range / 2f;
			}
			return 32f;
		}
		if (life instanceof Player && ((Player) life).form.isShapeshifted()) {
			Notifier.refreshStats();
			return 64f;
		}
		return 32f;
	}

	/**
	 * Built on getCastRange: a range of 72 gives 72/4 - 4 = 14, while any range of 32 or less
	 * gives no knockback.
	 */
	public static float getKnockback(LifeForm life) {
		float range;
		if ((range = getCastRange(life)) > 32f) {
			return range / 4f - 4f;
		}
		return 0;
	}

	/**
	 * True when this creature shares a team with the local player's last attacker; any exception,
	 * such as a missing player, is printed and gives false.
	 */
	public static boolean isAttacking(LifeForm life) {
		try {
			return isAlly(life, CharacterManager.getPlayer().lastAttacker);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isRanging(LifeForm life) {
		try {
			return isAlly(life, CharacterManager.getPlayer().rangeTarget);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isCasting(LifeForm life) {
		try {
			return isAlly(life, CharacterManager.getPlayer().castTarget);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Allies must be the same kind, Monster with Monster or Player with Player, and share a team;
	 * a null other or a mixed pair gives false.
	 */
	public static boolean isAlly(LifeForm life, LifeForm other) {
		if (other == null) {
			return false;
		}

		if (life instanceof Monster && other instanceof Monster) {
			if (((Monster) life).team == ((Monster) other).team) {
				return true;
			}
			return false;
		}

		if (life instanceof Player && other instanceof Player) {
			if (((Player) life).team == ((Player) other).team) {
				return true;
			}
			return false;
		}

		return false;
	}

	/**
	 * How far a creature's head rises above a standard 32 pixel sprite, so that names and icons
	 * sit above it.
	 */
	public static float getHeadOffset(LifeForm life) {
		// E.g. a 64-high sprite on a shapeshifted player gives 32 + (-10) = 22.
		return Math.max(0f, life.getSpriteHeight() - 32f) + getPenalty(life);
	}

	/**
	 * Orbs move down by the bonus range of a shapeshifted player.
	 */
	public static float getOrbOffset(LifeForm life) {
		return getBonusRange(life);
	}

	/**
	 * The cast bar is centred under wide sprites, like placeFighter centres the sprite.
	 */
	public static float getCastBarOffsetX(LifeForm life) {
		// E.g. a 96-wide sprite gives (96 - 32) / 2 = 32.
		return (getCastBarFullWidth(life) - 32f) / 2f;
	}

	public static float getCastBarOffsetY(LifeForm life) {
		// E.g. a monster with range 80 gives 4 + 20 / 4 = 9.
		return getCastBarHeight(life) + getStanceRange(life) / 4f;
	}

	/**
	 * Grows with the cast: full when the cast time reaches the cast duration.
	 */
	public static float getCastBarWidth(LifeForm life) {
		// A zero or negative duration counts as complete, which also avoids dividing by zero;
		// progress 0.5 of 2 on a 64-wide sprite gives 64 * 0.25 = 16.
		float progress = life.castDuration <= 0f ? 1f : Math.min(1f, life.castTime / life.castDuration);
		return getCastBarFullWidth(life) * progress;
	}

	public static float getCastBarHeight(LifeForm life) {
		return 4f;
	}

	private static float getCastBarFullWidth(LifeForm life) {
		return Math.max(32f, life.getSpriteWidth());
	}

	/**
	 * Keeps a player's and an NPC's sprite at the size of its form, spawning it first if needed.
	 */
	public static void updateBounds(LifeForm life) {
		if (life instanceof Player) {
			Player pl = (Player) life;
			if (!pl.spawned) {
				spawnPlayer(pl);
			}
			resetIfNeeded(pl);
		} else if (life instanceof Mage && !((Mage) life).spawned) {
			placeMage((Mage) life);
		}
	}

	/**
	 * Unlike updateBounds, this also restarts the animator of players and mages.
	 */
	public static void reset(LifeForm life) {
		if (life instanceof Player) {
			Player pl;
			if (!(pl = (Player) life).spawned) {
				spawnPlayer(pl);
				if (pl.form.isShapeshifted()) {
					pl.updateSize();
				}
			}
			resetIfNeeded(pl);
			pl.animator.reset();
		}
		if (life instanceof Mage) {
			Mage m;
			if (!(m = (Mage) life).spawned) {
				placeMage(m);
				m.setSize(96, 80);
			}
			m.animator.reset();
		}
	}

	/**
	 * Both branches call updateSize whenever the width is not 96, whatever the form; only a width
	 * of exactly 96 is left alone.
	 */
	private static void resetIfNeeded(Player pl) {
		if (pl.form.isShapeshifted() && pl.getWidth() != 96) {
			pl.updateSize();
			return;
		}
		if (!pl.form.isShapeshifted() && pl.getWidth() != 96) {
			pl.updateSize();
		}
	}

	/**
	 * The position is saved before setFrame and updateSize and written back afterwards, so the
	 * player ends where it stood before resizing.
	 */
	private static void spawnPlayer(Player pl) {
		pl.spawned = true;
		Vector2 position = new Vector2(pl.getX(), pl.getY());
		pl.animator.setFrame(pl.form.formTexture, pl.form.formData);
		pl.animator.owner = pl;
		pl.updateSize();
		pl.setPosition(position.x, position.y);
	}

	private static void placeMage(Mage m) {
		m.spawned = true;
		Vector2 position = new Vector2(m.getX(), m.getY());
		m.animator.setFrame(m.look.sprite.texture, null);
		m.animator.owner = m;
		m.setSize(96, 80);
		m.setPosition(position.x, position.y);
	}

	public static void render(LifeForm life, Batch g) {
		updateBounds(life);
		Monster m;
		if (life instanceof Monster && !(m = (Monster) life).spawned) {
			m.spawned = true;
			Vector2 position = new Vector2(m.getX(), m.getY());
			m.animator.frame = -1;
			m.animator.drawable = null;
			m.animator.texture = Assets.createAvatar(m.data);
			m.animator.owner = m;
			m.setSize(m.getSpriteWidth(), m.getSpriteHeight());
			m.setPosition(position.x, position.y);
		}

		// Inactive creatures still get spawned above but are neither tinted nor drawn.
		if (life.isInactive()) {
			return;
		}

		if (life instanceof Monster) {
			life.animator.reset();
		}

		// The first matching case wins, in this order: damage flash (alpha 0.98 and a counted
		// flash frame, tint unchanged), range target while slow is active, attack target, cast
		// target while bless is active, hit flash; otherwise white.
		life.setAlpha(1f);
		if (Notifier.isEffectsEnabled() && life.damageFlash > 0) {
			life.setAlpha(0.98f);
			life.flashFrames++;
		} else if (Notifier.isEffectsEnabled() && isRanging(life) && Notifier.isSlowActive()) {
			life.setTint(UiColors.RANGE_TARGET);
		} else if (Notifier.isEffectsEnabled() && isAttacking(life)) {
			life.setTint(UiColors.ATTACK_TARGET);
		} else if (Notifier.isEffectsEnabled() && isCasting(life) && Notifier.isBlessActive()) {
			life.setTint(UiColors.CAST_TARGET);
		} else if (Notifier.isEffectsEnabled() && life.hitFlash > 0) {
			life.setTint(UiColors.HIT_FLASH);
		} else {
			life.setTint(Color.WHITE);
		}

		// Dead creatures and a null batch still receive the setup and tint above, but nothing is
		// drawn.
		if (life.isDead() || g == null) {
			return;
		}

		float originX;
		float originY = life.getY();
		float originBase = life.getX();

		// A tile x of -1 means no knockback position. MovementHandler sets one once a knocked-back
		// creature drifts 3 or more units. The dim copy is drawn there, then position, size and
		// alpha are put back.
		if (life.tile.x != -1) {// knockback shadow
			float prevOpacity = life.getAppearance().alpha;
			life.setColor(0.3f, 0.3f, 0.3f, 0.3f);
			float x = life.getX();
			float y = life.getY();
			float w = life.getWidth();
			float h = life.getHeight();

			try {
				if (life instanceof Monster) {
					placeFighter((Monster) life, life.tile.x, life.tile.y);
				} else if (life.getWidth() > 32f) {
					life.setPosition(life.tile.x - (life.getWidth() - 32f), life.tile.y);
				} else {
					life.setPosition(life.tile.x, life.tile.y);
				}

				life.draw(g);
			} catch (Exception e) {
				CharacterManager.showError("ERROR", "edhlm");
			}

			life.setPosition(x, y);
			life.setSize(w, h);
			life.setOpacity(prevOpacity);
			life.setColor(1f, 1f, 1f, prevOpacity);
		}

		if (life instanceof Monster) {
			originX = life.getX();
			float w = life.getWidth();
			float h = life.getHeight();
			placeFighter((Monster) life, life.getX(), life.getY());
			life.draw(g);
			life.setX(originX);
			life.setY(originY);
			life.setSize(w, h);
		} else {
			// Wide sprites are shifted left by their extra width, so a 96-wide sprite is drawn 64
			// left of x and its right edge stays at x + 32.
			if (life.getWidth() > 32f) {
				originX = life.getX();
				life.setX(originX - (life.getWidth() - 32f));
				life.setX(life.getX() + getAttackBonus(life));
				life.draw(g);
				life.setX(originX);
				life.setY(originY);
			} else {
				life.draw(g);
			}
		}
		// Restores the starting coordinates after every branch, so drawing leaves the creature
		// where it was.
		life.setX(originBase);
		life.setY(originY);
	}

	private static void placeFighter(Monster life, float x, float y) {
		// Applies the same left shift as wide sprites plus edge offset and attack bonus, then top
		// offset and penalty; it also resizes to the sprite size, so callers save and restore
		// width and height.
		life.setX(x - (life.getWidth() - 32f) + (life.getEdgeOffset()) + getAttackBonus(life));
		life.setY(y + (life.getTopOffset()) + getPenalty(life));
		life.setSize(life.getSpriteWidth(), life.getSpriteHeight());
	}

	/**
	 * Prefers the item, then the spell, and returns null if neither is set.
	 */
	public static TextureRegionDrawable getDrawable(Selection cursor) {
		if (cursor.item != null)
			return Assets.toDrawable(cursor.item);
		if (cursor.spell != null)
			return Assets.toDrawable(cursor.spell);
		return null;
	}
}
