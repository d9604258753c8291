/*
 * Turns arrays of server item ids into items.
 */
package app.automation;

import java.util.ArrayList;
import java.util.List;

public class ItemCatalog {
	/**
	 * The items of the given ids; unknown ids are left out.
	 */
	public static Item[] find(int[] ids) {
		// Ids are looked up in order, unknown ones are dropped and duplicates kept: {40, 99, 40}
		// gives [ARROW, ARROW].
		List<Item> items = new ArrayList<>();
		for (int id : ids) {
			Item i = Item.fromId(id);
			if (i != null) {
				items.add(i);
			}
		}
		return items.toArray(new Item[0]);
	}
}
