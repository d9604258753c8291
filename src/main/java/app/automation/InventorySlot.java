/*
 * One stack: the item, how many, and whether it sits in the loot backpack.
 */
package app.automation;

/**
 * A stack of one item; loot marks the loot backpack, otherwise it is the main backpack.
 */
public class InventorySlot {
	public Item item;
	/**
	 * A slot made by the empty constructor holds one until count is set.
	 */
	public int count = 1;
	public boolean loot;

	public InventorySlot() {
	}

	public InventorySlot(Item item, int count, boolean loot) {
		this.item = item;
		this.count = count;
		this.loot = loot;
	}
}
