/*
 * Plain data: melee, distance and defense start at 10, magic at 0, and all progress at 0.
 */
package app.automation;

/**
 * Skill levels and the percent done towards the next level.
 */
public class Skills {
	public int meleeLevel = 10, distanceLevel = 10, magicLevel = 0, defenseLevel = 10;
	public float meleeProgress, distanceProgress, magicProgress, defenseProgress;
}
