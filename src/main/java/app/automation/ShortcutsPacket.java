/*
 * Holds the array it is given rather than a copy; the empty constructor lets JSON reading create
 * it.
 */
package app.automation;

/**
 * The player's shortcut slots, for the server to keep.
 */
public class ShortcutsPacket {
	public Selection[] shortcuts;

	public ShortcutsPacket() {
	}

	public ShortcutsPacket(Selection[] shortcuts) {
		this.shortcuts = shortcuts;
	}
}
