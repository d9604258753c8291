/*
 * Prices items for selling. Gold and platinum have fixed unit rates. Other items use a unit price
 * cached by id through put, or failing that the highest price from any PriceSource with a table.
 * The result is multiplied by the count.
 */
package app.automation;

import com.badlogic.gdx.utils.IntMap;

public class ValueCalc {
	private static IntMap<Long> cache = new IntMap<>();

	public static void clear() {
		cache = new IntMap<>();
	}

	public static void put(int id, long value) {
		cache.put(id, value);
	}

	private static long getCached(Item item) {
		// Gives -1 when no price is cached for the item's id.
		return cache.get(item.id, -1L);
	}

	public static long getSellValue(Item item, int count, boolean ignoreCache) {
		long max = 0, i;
		if (item == null) {
			return 0;
		}
		if (item.equals(Item.GOLD)) {
			return 1 * count;
		}
		if (item.equals(Item.PLATINUM)) {
			return count * 100;
		}
		if (!ignoreCache) {
			long cached;
			if ((cached = getCached(item)) != -1) {
				return cached * count;
			}
		}
		for (PriceSource source : PriceSource.values()) {
			if (source.sellTable != null && (i = source.getSellValue(item)) > max) {
				// If no source prices the item above 0, max stays 0 and the result is 0.
				max = i;
			}
		}
		return max * count;
	}

	public static long getBaseValue(Item item, int count) {
		long max = 0, i;
		if (item == null) {
			return 0;
		}
		for (PriceSource source : PriceSource.values()) {
			if (source.baseTable != null && (i = source.getBaseValue(item)) > max) {
				max = i;
			}
		}
		return max * count;
	}

	public static boolean hasCached(Item item) {
		if (getCached(item) != -1) {
			return true;
		}
		return false;
	}
}
