/*
 * Pairs each charge kind with a display title and a category, and derives an icon name from the
 * constant's own name. The six protections all share one category, so the category alone does not
 * identify a kind.
 */
package app.automation;

/**
 * The kinds of charging an item can give, each in its category.
 */
public enum ChargeLevel {
	SPEED("Speed", ChargeCategory.SPEED), LIFE_DRAIN("Life Drain", ChargeCategory.LIFE_DRAIN),
	MANA_DRAIN("Mana Drain", ChargeCategory.MANA_DRAIN), CRITICAL("Critical", ChargeCategory.CRITICAL),
	SKILL("Skill", ChargeCategory.SKILL), FIRE_PROTECTION("Fire Prot.", ChargeCategory.PROTECTION),
	ICE_PROTECTION("Ice Prot.", ChargeCategory.PROTECTION), EARTH_PROTECTION("Earth Prot.", ChargeCategory.PROTECTION),
	ENERGY_PROTECTION("Energy Prot.", ChargeCategory.PROTECTION), DEATH_PROTECTION("Death Prot.", ChargeCategory.PROTECTION),
	HOLY_PROTECTION("Holy Prot.", ChargeCategory.PROTECTION);

	public final ChargeCategory category;
	public final String iconName;
	private final String title;

	ChargeLevel(String title, ChargeCategory category) {
		this.title = title;
		this.category = category;
		// For example, FIRE_PROTECTION gives "charge-fire_protection", so renaming a constant
		// changes its icon name.
		this.iconName = "charge-" + name().toLowerCase();
	}

	public String getName() {
		return title;
	}
}
