/*
 * Keeps a player's stacks in one list, with a loot flag separating the loot backpack from the main
 * one, plus the equipped slots; every query walks the list.
 */
package app.automation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * What a player carries (slots) and has equipped (the weapon slots and the ammunition slot).
 */
public class Inventory {
	public List<InventorySlot> slots = new ArrayList<>();
	public InventorySlot meleeSlot, distanceSlot, magicSlot, ammoSlot;
	public transient Player owner;

	public InventorySlot getAmmoSlot() {
		return ammoSlot;
	}

	/**
	 * The distinct items carried.
	 */
	public Set<Item> getItems() {
		return collect(i -> true);
	}

	public Set<Item> getWeapons() {
		return collect(i -> i.category.isWeapon());
	}

	private Set<Item> collect(Predicate<Item> test) {
		// A LinkedHashSet keeps one entry per item, in the order its first stack appears.
		Set<Item> items = new LinkedHashSet<>();
		for (InventorySlot s : slots) {
			if (test.test(s.item)) {
				items.add(s.item);
			}
		}
		return items;
	}

	public int count(Item item) {
		return backpackCount(item) + lootBackpackCount(item);
	}

	public int backpackCount(Item item) {
		return count(item, false);
	}

	public int lootBackpackCount(Item item) {
		return count(item, true);
	}

	private int count(Item item, boolean loot) {
		// Stacks are summed per backpack: arrow stacks of 50 and 30 in the main backpack and 20 in
		// the loot one give 80, 20 and a count of 100.
		int n = 0;
		for (InventorySlot s : slots) {
			if (s.item == item && s.loot == loot) {
				n += s.count;
			}
		}
		return n;
	}
}
