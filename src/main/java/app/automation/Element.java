/*
 * Lists six elements whose ordinals follow the declared order, FIRE through HOLY.
 */
package app.automation;

public enum Element {
	FIRE, ICE, EARTH, ENERGY, DEATH, HOLY
}
