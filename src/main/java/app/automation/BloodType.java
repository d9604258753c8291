/*
 * Four stain kinds, as plain constants with no data.
 */
package app.automation;

/**
 * What a stain on the floor is: a hit, a dead body, a fading ghost or a splash.
 */
public enum BloodType {
	HIT, DEAD_BODY, GHOST, SPLASH
}
