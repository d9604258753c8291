/*
 * Three attack kinds, as plain constants with no data of their own.
 */
package app.automation;

public enum AttackKind {
	MELEE, MAGIC, DISTANCE
}
