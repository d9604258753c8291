/*
 * Names the item kinds, with loose name matching and a weapon test.
 */
package app.automation;

public enum ItemCategory {
	CURRENCY, POTION, SWORD, BOW, CROSSBOW, WAND, ROD, AMMUNITION, HELMET, ARMOR, LEGS, BOOTS, SHIELD, CREATURE_PRODUCT;

	/**
	 * Matches a category by name, ignoring case and surrounding spaces; null when none matches.
	 */
	public static ItemCategory fromName(String name) {
		for (ItemCategory c : values()) {
			// " bow " matches BOW; a null name throws at trim.
			if (c.name().equalsIgnoreCase(name.trim())) {
				return c;
			}
		}
		return null;
	}

	public boolean isWeapon() {
		// Ammunition is not counted as a weapon here.
		return this == SWORD || this == BOW || this == CROSSBOW || this == WAND || this == ROD;
	}
}
