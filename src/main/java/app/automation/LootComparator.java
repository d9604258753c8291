/*
 * Orders loot rows for the panel's grid using the panel's live state. When a send action is
 * chosen, items with that rule come first. Stocked items then precede empty ones, ordered by count
 * descending or ascending per sortDescending: counts 5, 0, 2 give 5, 2, 0 or 2, 5, 0. Both
 * arguments must be LootRow instances.
 */
package app.automation;

import java.util.Comparator;

class LootComparator implements Comparator<Object>
{
	private AutomationPanel context;

	LootComparator(AutomationPanel panel)
	{
		this.context = panel;
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		final LootRow a = (LootRow) o1;
		final LootRow b = (LootRow) o2;
		int result;
		if (context.sendAction != null)
			if ((result = Boolean.compare(context.config.hasLootRule(b.item, context.sendAction), context.config.hasLootRule(a.item, context.sendAction))) != 0)
				return result;
		if (context.sortDescending)
		{
			if (b.count == 0 && a.count > 0) return -1;
			if (a.count == 0 && b.count > 0) return 1;
			return Integer.compare(b.count, a.count);
		}
		if (b.count == 0 && a.count > 0) return -1;
		if (a.count == 0 && b.count > 0) return 1;
		return Integer.compare(a.count, b.count);
	}
}
