/*
 * A null-safe check against the local player's attack target; with no local player or no creature
 * it is false.
 */
package app.automation;

public class SelectionUtils {
	/** Whether a creature is the local player's attack target. */
	public static boolean isSelected(LifeForm life) {
		Player p = CharacterManager.getPlayer();
		return p != null && life != null && life.equals(p.getAttackTarget());
	}
}
