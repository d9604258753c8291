/*
 * Unit checks that run without the game: AutomationSettings' heal lookups, loot rules and copy
 * constructor, ValueCalc's sell and base values with its cache, two comparators, and GameMessage
 * lookup by code.
 */
package app.automation;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.automation.AutomationSettings.HealSlot;

/** Automation settings lookups and loot rules, item values, the comparators and server messages. */
class SettingsAndValuesTest {
	@Test
	void healLookupsFindTheirKindAndCopiesAreDeep() {
		AutomationSettings s = new AutomationSettings();
		assertNull(s.getHealthAction());
		HealSlot mana = new HealSlot(HealKind.MANA.priority, 80, HealKind.MANA, Item.MANA_POTION_SMALL);
		HealSlot health = new HealSlot(HealKind.HEALTH.priority, 50, HealKind.HEALTH, Item.HEALTH_POTION_SMALL);
		s.addAction(mana);
		// queueAction puts its slot ahead of the earlier one, as the next line expects.
		s.queueAction(health);
		s.addAction(new HealSlot(HealKind.HEAL.priority, HealKind.HEAL, Spell.MINOR_HEAL));
		assertSame(health, s.actions.first());
		assertSame(health, s.getHealthAction());
		assertSame(mana, s.getManaAction());
		// The heal slot is built without a delay, yet its lookup is expected to report 80.
		assertEquals(80, s.getHealAction().delay);
		assertNull(s.getHealOthersAction());

		AutomationSettings copy = new AutomationSettings(s);
		// Changing the copy's slot leaves the original at 50, so the copy holds slots of its own.
		copy.getHealthAction().delay = 20;
		assertEquals(50, health.delay);
	}

	@Test
	void lootRulesDefaultToTheLootBackpack() {
		AutomationSettings s = new AutomationSettings();
		assertEquals(SendAction.SEND_TO_LOOT_BACKPACK, s.getLootRule(Item.WOLF_PAW));
		assertTrue(s.hasLootRule(Item.WOLF_PAW, SendAction.SEND_TO_LOOT_BACKPACK));
		s.lootRules.put(Item.WOLF_PAW.id, SendAction.SKIP_LOOT);
		// The copy is taken while the rule is set and the original is cleared afterwards, so the
		// copy must hold its own map.
		AutomationSettings copy = new AutomationSettings(s);
		s.lootRules.remove(Item.WOLF_PAW.id);
		assertTrue(copy.hasLootRule(Item.WOLF_PAW, SendAction.SKIP_LOOT));
		assertFalse(s.hasLootRule(Item.WOLF_PAW, SendAction.SKIP_LOOT));
	}

	@Test
	void valuesCountCoinsThenTheCacheThenTheBestSource() {
		ValueCalc.clear();
		// Coins count by face value: 5 gold give 5, and 3 platinum give 300.
		assertEquals(5, ValueCalc.getSellValue(Item.GOLD, 5, false));
		assertEquals(300, ValueCalc.getSellValue(Item.PLATINUM, 3, false));
		assertEquals(30, ValueCalc.getSellValue(Item.LEATHER_ARMOR, 2, false));
		ValueCalc.put(Item.LEATHER_ARMOR.id, 7);
		assertTrue(ValueCalc.hasCached(Item.LEATHER_ARMOR));
		// With 7 cached, 2 armors give 14 instead of the 30 seen before; passing true ignores the
		// cache and gives 30 again.
		assertEquals(14, ValueCalc.getSellValue(Item.LEATHER_ARMOR, 2, false));
		assertEquals(30, ValueCalc.getSellValue(Item.LEATHER_ARMOR, 2, true));
		assertEquals(90, ValueCalc.getBaseValue(Item.WOLF_PAW, 2));
		// A null item is worth 0 instead of throwing.
		assertEquals(0, ValueCalc.getSellValue(null, 2, false));
	}

	@Test
	void comparatorsGiveOneOrderBothWays() {
		ItemPriorityComparator items = new ItemPriorityComparator();
		assertTrue(items.compare(Item.ARROW, Item.BOW) < 0 && items.compare(Item.BOW, Item.ARROW) > 0);
		NameComparator names = new NameComparator();
		Player named = new Player(), unnamed = new Player();
		named.name = "Ann";
		assertTrue(names.compare(unnamed, named) < 0 && names.compare(named, unnamed) > 0);
		// An unnamed player comes before a named one, and two unnamed players compare equal.
		assertEquals(0, names.compare(unnamed, new Player()));
	}

	@Test
	void serverMessageCodesFindTheirText() {
		assertEquals("Hud is Locked!", GameMessage.fromCode(9004).text);
		assertSame(GameMessage.CHANGE_CLASS_IN_NPC, GameMessage.fromCode(70001));
		assertNull(GameMessage.fromCode(0));
	}
}
