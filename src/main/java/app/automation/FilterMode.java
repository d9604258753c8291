/*
 * Three choices, declared in the order ALL, LOOT_BACKPACK, BACKPACK.
 */
package app.automation;

/**
 * Which container the loot list counts items in.
 */
public enum FilterMode {
	ALL, LOOT_BACKPACK, BACKPACK
}
