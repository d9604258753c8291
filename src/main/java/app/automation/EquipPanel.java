/*
 * Renders the inventory as plain text. The first line names the melee, distance, magic and
 * ammunition slots, and each carried item then gets a line with its backpack and loot backpack
 * counts. refresh rebuilds the whole string every time and passes it to show under the title
 * Inventory.
 */
package app.automation;

/**
 * The menu's Inventory tab: the weapons in hand and every item carried, with their counts.
 */
public class EquipPanel extends MenuPanel {
	public EquipPanel(GameStage stage) {
		super(stage);
	}

	@Override
	public void refresh() {
		Inventory inv = player.inventory;
		StringBuilder b = new StringBuilder();
		b.append("Melee: ").append(name(inv.meleeSlot)).append("   Distance: ").append(name(inv.distanceSlot)).append("   Magic: ")
				.append(name(inv.magicSlot)).append("   Ammunition: ").append(name(inv.ammoSlot)).append("\n");
		// Items appear in the order getItems returns them.
		for (Item i : inv.getItems()) {
			b.append("\n").append(i.name).append(": ").append(inv.backpackCount(i)).append(" in the backpack, ")
					.append(inv.lootBackpackCount(i)).append(" in the loot backpack");
		}
		show("Inventory", b.toString());
	}

	private static String name(InventorySlot slot) {
		// A missing slot or an empty one shows as "-".
		return slot == null || slot.item == null ? "-" : slot.item.name;
	}
}
