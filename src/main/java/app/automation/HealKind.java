/*
 * Ranks the automatic healing kinds, health first at 4 and healing others last at 1.
 */
package app.automation;

/**
 * The kinds of automatic healing; a higher priority is tried first.
 */
public enum HealKind {
	HEALTH(4), MANA(3), HEAL(2), HEAL_OTHERS(1);

	public final int priority;

	HealKind(int priority) {
		this.priority = priority;
	}
}
