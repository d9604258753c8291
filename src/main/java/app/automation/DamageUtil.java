/*
 * Applies one hit to a creature. applyHit flashes the target, plays feedback when the local player
 * is hit, and caps damage at the remaining HP. Players then lose HP directly, while others go
 * through applyDamage, which kills them at zero HP. Both methods are class-synchronized, so hits
 * apply one at a time.
 */
package app.automation;

public class DamageUtil {
	public static synchronized void applyHit(LifeForm target, LifeForm attacker, HitInfo hit, int damage) {
		try {
			if (damage > 0) {
				target.damageFlash = .2f;
			}
			if (target.isDead()) {
				return;
			}
			if (target instanceof Player && target.equals(CharacterManager.getPlayer())) {
				if (damage > 0) {
					Notifier.shake(0.2f);
					Notifier.showHit(hit);
					Notifier.flashHit();
				} else {
					Notifier.showMiss();
				}
				attacker.hitFlash = 0.70f;
				Notifier.showAttackFeedback(attacker);
			}

			// Capping stops HP going below zero, e.g. 30 damage on a target with 12 HP removes
			// only 12.
			damage = Math.min(target.getHp(), damage);

			if (target instanceof Player) {
				target.setHp(target.getHp() - damage);
				return;
			}
			if (target.lastAttacker == null && attacker instanceof Player) {
				target.lastAttacker = attacker;
			}
			applyDamage(target, attacker, damage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static synchronized void applyDamage(LifeForm target, LifeForm attacker, int damage) {
		if (target.isDead()) {
			return;
		}
		target.setHp(target.getHp() - damage);
		if (target.getHp() <= 0) {
			((Monster) target).die();
			LifeForm life;
			// Forgets the attacker's remembered target when that target is the one just killed.
			if ((life = attacker.lastAttacker) != null && life.equals(target)) {
				attacker.lastAttacker = null;
			}
			return;
		}
		if (target.isInactive()) {
			target.attackTimer = 0;
		}
	}
}
