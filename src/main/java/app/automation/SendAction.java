/*
 * Three choices for a looted item: skip it, send it to the loot backpack, or send it to the
 * backpack.
 */
package app.automation;

/**
 * Where the automatic looter puts an item.
 */
public enum SendAction {
	SKIP_LOOT, SEND_TO_LOOT_BACKPACK, SEND_TO_BACKPACK
}
