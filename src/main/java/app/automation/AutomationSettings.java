/*
 * Holds the player's automation switches, a priority-sorted list of heal and mana actions, and
 * loot rules per item. Actions enter through addAction or queueAction, which both re-sort the
 * list. Because of that, the get*Action lookups, which scan in list order, find the
 * highest-priority action of a kind first. The copy constructor gives an independent list and map,
 * while the items and spells inside them stay shared.
 */
package app.automation;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import java.util.Iterator;

public class AutomationSettings {
	/**
	 * Orders by descending priority, e.g. 5 before 2. A null argument sorts this action first.
	 */
	public static class HealSlot implements Comparable {
		public boolean enabled;
		public int priority;
		public Item item;
		public Spell target;
		public HealKind type;
		public int delay;

		public HealSlot() {
		}

		/**
		 * New actions always start disabled.
		 */
		public HealSlot(int priority, int delay, HealKind type, Item item) {
			this.enabled = false;
			this.priority = priority;
			this.delay = delay;
			this.type = type;
			this.item = item;
		}

		/**
		 * Spell actions start disabled with a delay of 80.
		 */
		public HealSlot(int priority, HealKind type, Spell target) {
			this.enabled = false;
			this.priority = priority;
			this.delay = 80;
			this.type = type;
			this.target = target;
		}

		/**
		 * Item and target references are shared with the source action.
		 */
		public HealSlot(HealSlot c) {
			this.enabled = c.enabled;
			this.priority = c.priority;
			this.item = c.item;
			this.target = c.target;
			this.type = c.type;
			this.delay = c.delay;
		}

		@Override
		public int compareTo(Object o) {
			HealSlot other = (HealSlot) o;

			if (other == null) {
				return -1;
			}
			// The arguments are swapped to reverse the order. With this at 5 and other at 2,
			// compare(2, 5) = -1, so 5 sorts first.
			return Integer.compare(other.priority, priority);
		}
	}

	public boolean autoPlay;
	public boolean showTips;
	public boolean debug;
	public boolean rotate;
	public boolean autoAttack = true;
	/**
	 * Null until addAction or queueAction first runs; every lookup here treats null as empty.
	 */
	public Array<HealSlot> actions;
	public boolean autoHeal = true;
	/**
	 * Keyed by item id; a missing key means the default that getLootRule returns.
	 */
	public IntMap<SendAction> lootRules = new IntMap<>();
	public boolean hardMode;

	public AutomationSettings() {
	};

	/**
	 * Each action is copied into a new list, and loot rules go into a new map. Actions stay null
	 * when the source has none.
	 */
	public AutomationSettings(AutomationSettings c) {
		this.autoPlay = c.autoPlay;
		this.showTips = c.showTips;
		this.debug = c.debug;
		this.rotate = c.rotate;
		this.hardMode = c.hardMode;
		this.autoAttack = c.autoAttack;
		if (c.actions != null) {
			this.actions = new Array<>();
			Iterator iterator = c.actions.iterator();
			while (iterator.hasNext()) {
				HealSlot a = (HealSlot) iterator.next();
				// Each action is copied, so changing enabled or priority on the copy leaves the
				// source alone.
				this.actions.add(new HealSlot(a));
			}
		}
		this.autoHeal = c.autoHeal;
		// A fresh map even when the source map is null, so getLootRule on the copy never meets a
		// null map.
		lootRules = new IntMap<>();
		if (c.lootRules != null) {
			lootRules.putAll(c.lootRules);
		}
	}

	/**
	 * Re-sorts after each add so the get*Action lookups return the highest-priority match.
	 */
	public final void addAction(HealSlot a) {
		if (actions == null) {
			actions = new Array<>();
		}
		actions.add(a);
		actions.sort();

	}

	/**
	 * Returns the first HEALTH action in list order, or null when none exists or the list is empty
	 * or null.
	 */
	public final HealSlot getHealthAction() {
		if (actions == null || actions.isEmpty()) {
			return null;
		}
		Iterator iterator = actions.iterator();
		while (iterator.hasNext()) {
			HealSlot a = (HealSlot) iterator.next();
			// Calling equals on the constant means an action with a null type is skipped instead
			// of throwing.
			if (HealKind.HEALTH.equals(a.type)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The same scan as getHealthAction, matching MANA.
	 */
	public final HealSlot getManaAction() {
		if (actions == null || actions.isEmpty()) {
			return null;
		}
		Iterator iterator = actions.iterator();
		while (iterator.hasNext()) {
			HealSlot a = (HealSlot) iterator.next();
			if (HealKind.MANA.equals(a.type)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The same scan, matching HEAL.
	 */
	public final HealSlot getHealAction() {
		if (actions == null || actions.isEmpty()) {
			return null;
		}
		Iterator iterator = actions.iterator();
		while (iterator.hasNext()) {
			HealSlot a = (HealSlot) iterator.next();
			if (HealKind.HEAL.equals(a.type)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The same scan, matching HEAL_OTHERS.
	 */
	public final HealSlot getHealOthersAction() {
		if (actions == null || actions.isEmpty()) {
			return null;
		}
		Iterator iterator = actions.iterator();
		while (iterator.hasNext()) {
			HealSlot a = (HealSlot) iterator.next();
			if (HealKind.HEAL_OTHERS.equals(a.type)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Does exactly what addAction does: creates the list if needed, appends, then re-sorts.
	 */
	public final void queueAction(HealSlot action) {
		if (actions == null) {
			actions = new Array<>();
		}
		actions.add(action);
		actions.sort();
	}

	/**
	 * Items without a rule default to SEND_TO_LOOT_BACKPACK. The item must not be null.
	 */
	public final SendAction getLootRule(Item item) {
		SendAction rule;
		// The key is the item's id, so two Item objects with the same id share one rule.
		if ((rule = lootRules.get(item.id)) == null) {
			return SendAction.SEND_TO_LOOT_BACKPACK;
		}
		return rule;
	}

	/**
	 * Also true when send is the default and the item has no rule.
	 */
	public final boolean hasLootRule(Item item, SendAction send) {
		return getLootRule(item).equals(send);
	}
}
