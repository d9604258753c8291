/*
 * Each source has price tables built once from item and amount pairs. getSellValue and
 * getBaseValue read them and return 0 when the table is missing or has no entry for the item.
 */
package app.automation;

import com.badlogic.gdx.utils.IntMap;

/**
 * The places that buy items (sell table) or know their base worth (base table); per-unit values
 * keyed by item id. A source without a table is skipped.
 */
public enum PriceSource {
	GENERAL_STORE(table(Item.HEALTH_POTION_SMALL, 20, Item.MANA_POTION_SMALL, 20, Item.LEATHER_ARMOR, 12, Item.LEATHER_LEGS, 9),
			table(Item.HEALTH_POTION_SMALL, 40, Item.MANA_POTION_SMALL, 40, Item.LEATHER_ARMOR, 25, Item.LEATHER_LEGS, 18)),
	ARMORY(table(Item.SWORD, 25, Item.LEATHER_ARMOR, 15, Item.WOODEN_SHIELD, 8, Item.LEATHER_HELMET, 5),
			table(Item.SWORD, 60, Item.BOW, 70, Item.WOODEN_SHIELD, 20, Item.LEATHER_HELMET, 12)),
	CREATURE_TRADER(table(Item.WOLF_PAW, 30, Item.BAT_WING, 15), null),
	MARKET(null, table(Item.WOLF_PAW, 45, Item.BAT_WING, 22, Item.LEATHER_BOOTS, 14));

	public final IntMap<Long> sellTable, baseTable;

	PriceSource(IntMap<Long> sellTable, IntMap<Long> baseTable) {
		this.sellTable = sellTable;
		this.baseTable = baseTable;
	}

	/**
	 * Arguments alternate an Item and an Integer amount, so GENERAL_STORE's first pair stores 20
	 * under the small health potion's id. A repeated item keeps its last amount.
	 */
	private static IntMap<Long> table(Object... pairs) {
		IntMap<Long> t = new IntMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			t.put(((Item) pairs[i]).id, ((Integer) pairs[i + 1]).longValue());
		}
		return t;
	}

	public long getSellValue(Item item) {
		// CREATURE_TRADER has no base table, so its base value is always 0; MARKET has no sell
		// table, so its sell value is always 0.
		return sellTable == null ? 0 : sellTable.get(item.id, 0L);
	}

	public long getBaseValue(Item item) {
		return baseTable == null ? 0 : baseTable.get(item.id, 0L);
	}
}
