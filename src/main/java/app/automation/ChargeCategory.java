/*
 * Groups the charge kinds; every protection kind shares PROTECTION.
 */
package app.automation;

public enum ChargeCategory {
	SPEED, LIFE_DRAIN, MANA_DRAIN, CRITICAL, SKILL, PROTECTION
}
