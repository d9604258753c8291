/*
 * Each spell carries a label, an icon name, the classes allowed to use it, a minimum level and an
 * exclusive flag. The class set and the level can each be read under two names.
 */
package app.automation;

import java.util.EnumSet;
import java.util.Set;

/**
 * The spells a shortcut slot can hold. classes (also read as vocations) is null for spells of
 * every class; minLevel (also read as requiredLevel) is the level a spell needs.
 */
public enum Spell {
	/**
	 * A null class set admits every class, and a minimum level of 0 admits any level.
	 */
	MINOR_HEAL("Minor Heal", "minorHeal", null, 0, false),
	HEAL("Heal", "heal", EnumSet.of(PlayerClass.Magic, PlayerClass.Healer, PlayerClass.Distance), 8, false),
	/**
	 * For example, Great Heal needs level 20 and the Magic or Healer class.
	 */
	GREAT_HEAL("Great Heal", "greatHeal", EnumSet.of(PlayerClass.Magic, PlayerClass.Healer), 20, false),
	STRONG_HEAL("Strong Heal", "strongHeal", EnumSet.of(PlayerClass.Healer), 40, false),
	HEAL_STORM("Heal Storm", "healStorm", EnumSet.of(PlayerClass.Healer), 60, true),
	HEAL_TARGET("Heal Target", "healTarget", EnumSet.of(PlayerClass.Healer), 10, false),
	HEAL_TARGET_2("Heal Target 2", "healTarget2", EnumSet.of(PlayerClass.Healer), 25, false),
	HEAL_TARGET_3("Heal Target 3", "healTarget3", EnumSet.of(PlayerClass.Healer), 45, false),
	STRONG_HEAL_TARGET("Strong Heal Target", "strongHealTarget", EnumSet.of(PlayerClass.Healer), 70, false),
	STRONG_HEAL_TARGET_2("Strong Heal Target 2", "strongHealTarget2", EnumSet.of(PlayerClass.Healer), 100, true),
	BRUTAL_SLASH("Brutal Slash", "brutalSlash", EnumSet.of(PlayerClass.Melee), 0, false),
	ARROW_STORM("Arrow Storm", "arrowStorm", EnumSet.of(PlayerClass.Distance), 15, false),
	FIRE_STRIKE("Fire Strike", "fireStrike", EnumSet.of(PlayerClass.Magic), 0, false),
	ICE_BALL("Ice Ball", "iceBall", EnumSet.of(PlayerClass.Magic), 12, false),
	HOLY_MISSILE("Holy Missile", "holyMissile", EnumSet.of(PlayerClass.Healer), 0, false);

	public final String label, iconName;
	public final Set<PlayerClass> classes, vocations;
	public final int minLevel, requiredLevel;
	public final boolean exclusive;

	Spell(String label, String iconName, Set<PlayerClass> classes, int minLevel, boolean exclusive) {
		this.label = label;
		this.iconName = iconName;
		// Both names refer to one set object and one level value, so either can be read.
		this.classes = this.vocations = classes;
		this.minLevel = this.requiredLevel = minLevel;
		this.exclusive = exclusive;
	}
}
