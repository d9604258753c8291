/*
 * Moves a creature along its path each frame. handleMovement ticks knockback and animation time,
 * resets idle state when not moving, and otherwise interpolates from origin to the current
 * waypoint. When a step completes, it removes that waypoint and spends the leftover time on the
 * next one. All path work runs while holding the lock on the creature's path list. The shared
 * pendingStep flag is set on each completed step and cleared the next time the local player moves,
 * which reports the finished step.
 */
package app.automation;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class MovementHandler {
	private static boolean pendingStep = false;
	private static Interpolation stepCurve = Interpolation.linear;

	public static float handleMovement(LifeForm life, float delta) {
		float remainder;
		remainder = 0;
		try {
			synchronized (life.path) {
				if (life.knockbackTime > 0f) {
					life.knockbackTime = Math.max(0f, life.knockbackTime - delta);
				}
				if (life.knockbackTime == 0f) {
					life.knockbackState = 0;
				}
				life.animator.elapsed += delta;
				if (!life.isMoving() || life.isDead()) {
					if (!life.isMoving()) {
						// Tile (-1, -1) tells render there is no knockback copy to draw.
						life.tile.set(-1, -1);
						life.stepCount = 0;
						life.idleTime += delta;
						life.setStepDistance(0.0f);
						if (life instanceof Player && life.nextTarget != null) {
							life.prevTarget = life.nextTarget;
							life.nextTarget = null;
						}
					}
				} else {
					boolean isPlayer = life.equals(CharacterManager.getPlayer());
					if (isPlayer && pendingStep) {
						Notifier.onStepDone();
						pendingStep = false;
					}
					remainder = moveTowardTarget(life, delta);
					life.syncPosition();
					// leftover distance carries into the next waypoint
					if (advanceWaypoint(life) && remainder > 0 && life.isMoving() && !life.isDead()) {
						remainder = moveTowardTarget(life, remainder);
						advanceWaypoint(life);
					}
				}
			}
		} catch (Exception e) {
			CharacterManager.showError("Error on handleMovement", "Error: " + e.getMessage());
			e.printStackTrace();
		}
		life.syncPosition();
		return remainder;
	}

	private static boolean advanceWaypoint(LifeForm life) {
		if (life.stepProgress >= 1f || life.isPathFinished()) {
			pendingStep = true;
			life.syncPosition();
			life.stepProgress = 0f;
			life.setStepDistance(0.0f);
			life.path.remove(0);
			life.onStep();
			return true;
		}
		return false;
	}

	private static float moveTowardTarget(LifeForm life, float delta) {
		float diagFactor = 1.0f;
		boolean isDiagonal = faceTarget(life);
		// diagonal steps take longer
		float rawStepLength = life.getDestination().speed * (isDiagonal ? diagFactor * 2.2f : diagFactor);
		float overageDistance = 0f;
		life.setStepDistance(life.getStepDistance() + delta);
		// Progress grows by delta over the step length: with speed 0.5 a straight step completes
		// after 0.5 time and a diagonal one after 1.1.
		float nextProgress = (float) (life.stepProgress + 1.0 / rawStepLength * delta);

		// Time past the step length is returned as overage, e.g. a step distance of 0.6 on a 0.5
		// step leaves 0.1 for the next waypoint.
		if (life.getStepDistance() > rawStepLength && nextProgress >= 1f) {
			overageDistance = life.getStepDistance() - rawStepLength;
		}

		life.stepProgress = Math.min(1f, nextProgress);
		life.idleTime = 0f;

		if (life.knockbackState > 0) {
			if (Math.abs((int) life.getX() - life.tile.x) >= 3f || Math.abs((int) life.getY() - life.tile.y) >= 3f) {
				life.tile.set((int) life.getX(), (int) life.getY());
			}
		} else {
			life.tile.set(-1, -1);
		}

		// Waypoints are tile coordinates; shifting left by 5 multiplies by 32, so tile 3 maps to
		// position 96.
		life.setY(stepCurve.apply(life.origin.y, life.getDestination().y << 5, life.stepProgress));
		life.setX(stepCurve.apply(life.origin.x, life.getDestination().x << 5, life.stepProgress));
		return overageDistance;
	}

	private static boolean faceTarget(LifeForm life) {
		double dx = (life.getDestination().x << 5) - life.getX();
		double dy = (life.getDestination().y << 5) - life.getY();
		double angle = MathUtils.atan2Deg360((float) dy, (float) dx);
		// A step is diagonal when both axes differ from the target; the facing is the angle in
		// degrees, 0 to 360, truncated to an int.
		boolean isDiagonal = dx != 0d && dy != 0d;
		life.setFacing((int) angle);
		return isDiagonal;
	}
}
