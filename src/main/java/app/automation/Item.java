/*
 * Lists every item with its server id, name, category, vocation limits, required level and three
 * sort keys. fromId turns a server id back into an item. lootable is derived from the category as
 * each constant is built.
 */
package app.automation;

import java.util.EnumSet;
import java.util.Set;

/**
 * The items of the game. The id is what the server sends; vocations is
 * null for items every class may use. Weapons sort by primary order, ammunition by secondary
 * order, everything else by base order.
 */
public enum Item {
	/**
	 * Arguments in order are id, name, category, vocations, required level, primary order,
	 * secondary order and base order; base order equals the id throughout.
	 */
	GOLD(1, "Gold Coin", ItemCategory.CURRENCY, null, 0, 0, 0, 1),
	PLATINUM(2, "Platinum Coin", ItemCategory.CURRENCY, null, 0, 0, 0, 2),
	HEALTH_POTION_SMALL(10, "Small Health Potion", ItemCategory.POTION, null, 0, 0, 0, 10),
	HEALTH_POTION_MEDIUM(11, "Health Potion", ItemCategory.POTION, null, 20, 0, 0, 11),
	/**
	 * A limited item: melee and distance classes only, with required level 50.
	 */
	HEALTH_POTION_LARGE(12, "Great Health Potion", ItemCategory.POTION, EnumSet.of(PlayerClass.Melee, PlayerClass.Distance), 50, 0, 0, 12),
	HEALTH_POTION_ULTRA(13, "Ultra Health Potion", ItemCategory.POTION, EnumSet.of(PlayerClass.Melee), 130, 0, 0, 13),
	HEALTH_POTION_EXTREME(14, "Extreme Health Potion", ItemCategory.POTION, EnumSet.of(PlayerClass.Melee), 200, 0, 0, 14),
	BLENDED_POTION_LARGE(15, "Great Spirit Potion", ItemCategory.POTION, EnumSet.of(PlayerClass.Distance), 80, 0, 0, 15),
	BLENDED_POTION_ULTRA(16, "Ultra Spirit Potion", ItemCategory.POTION, EnumSet.of(PlayerClass.Distance), 130, 0, 0, 16),
	MANA_POTION_SMALL(20, "Small Mana Potion", ItemCategory.POTION, null, 0, 0, 0, 20),
	MANA_POTION_MEDIUM(21, "Mana Potion", ItemCategory.POTION, null, 20, 0, 0, 21),
	MANA_POTION_LARGE(22, "Great Mana Potion", ItemCategory.POTION, EnumSet.of(PlayerClass.Distance, PlayerClass.Magic, PlayerClass.Healer), 80, 0, 0, 22),
	MANA_POTION_ULTRA(23, "Ultra Mana Potion", ItemCategory.POTION, EnumSet.of(PlayerClass.Magic, PlayerClass.Healer), 130, 0, 0, 23),
	MANA_POTION_ADVANCED(24, "Advanced Mana Potion", ItemCategory.POTION, EnumSet.of(PlayerClass.Magic, PlayerClass.Healer), 200, 0, 0, 24),
	/**
	 * Weapons carry primary orders 1 to 5, sword first and rod last, with secondary order 0.
	 */
	SWORD(30, "Sword", ItemCategory.SWORD, EnumSet.of(PlayerClass.Melee), 0, 1, 0, 30),
	BOW(31, "Bow", ItemCategory.BOW, EnumSet.of(PlayerClass.Distance), 0, 2, 0, 31),
	CROSSBOW(32, "Crossbow", ItemCategory.CROSSBOW, EnumSet.of(PlayerClass.Distance), 10, 3, 0, 32),
	WAND(33, "Wand", ItemCategory.WAND, EnumSet.of(PlayerClass.Magic), 0, 4, 0, 33),
	ROD(34, "Rod", ItemCategory.ROD, EnumSet.of(PlayerClass.Healer), 0, 5, 0, 34),
	/**
	 * Ammunition carries secondary order 1 for arrows and 2 for bolts, with primary order 0.
	 */
	ARROW(40, "Arrow", ItemCategory.AMMUNITION, EnumSet.of(PlayerClass.Distance), 0, 0, 1, 40),
	BOLT(41, "Bolt", ItemCategory.AMMUNITION, EnumSet.of(PlayerClass.Distance), 0, 0, 2, 41),
	LEATHER_HELMET(50, "Leather Helmet", ItemCategory.HELMET, null, 0, 0, 0, 50),
	LEATHER_ARMOR(51, "Leather Armor", ItemCategory.ARMOR, null, 0, 0, 0, 51),
	LEATHER_LEGS(52, "Leather Legs", ItemCategory.LEGS, null, 0, 0, 0, 52),
	LEATHER_BOOTS(53, "Leather Boots", ItemCategory.BOOTS, null, 0, 0, 0, 53),
	WOODEN_SHIELD(54, "Wooden Shield", ItemCategory.SHIELD, null, 0, 0, 0, 54),
	WOLF_PAW(60, "Wolf Paw", ItemCategory.CREATURE_PRODUCT, null, 0, 0, 0, 60),
	BAT_WING(61, "Bat Wing", ItemCategory.CREATURE_PRODUCT, null, 0, 0, 0, 61);

	/** Gold coins are the coin the looter never lists. */
	public static final Item COIN = GOLD;

	public final int id;
	public final String name;
	public final ItemCategory category;
	/**
	 * Null means every class may use the item; otherwise only the listed classes may.
	 */
	public final Set<PlayerClass> vocations;
	public final int requiredLevel;
	public final int primaryOrder, secondaryOrder, baseOrder;
	public final boolean lootable;

	Item(int id, String name, ItemCategory category, Set<PlayerClass> vocations, int requiredLevel, int primaryOrder,
			int secondaryOrder, int baseOrder) {
		this.id = id;
		this.name = name;
		this.category = category;
		this.vocations = vocations;
		this.requiredLevel = requiredLevel;
		this.primaryOrder = primaryOrder;
		this.secondaryOrder = secondaryOrder;
		this.baseOrder = baseOrder;
		// Weapons and ammunition are never lootable and everything else is, coins included: SWORD
		// and ARROW get false, while WOLF_PAW and GOLD get true.
		this.lootable = !category.isWeapon() && category != ItemCategory.AMMUNITION;
	}

	public static Item fromId(int id) {
		// A linear scan over the constants; an id no constant carries, such as 99, gives null, so
		// callers must check.
		for (Item i : values()) {
			if (i.id == id) {
				return i;
			}
		}
		return null;
	}

	public boolean firesBolts() {
		// Only the crossbow category counts; a bow gives false.
		return category == ItemCategory.CROSSBOW;
	}

	public boolean isBolt() {
		return this == BOLT;
	}

	public boolean isArrow() {
		return this == ARROW;
	}
}
