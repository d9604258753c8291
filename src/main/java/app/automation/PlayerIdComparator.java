/*
 * Sorts players by ascending id; Integer.compare avoids the overflow of subtracting ids.
 */
package app.automation;

import java.util.Comparator;

/**
 * Orders players by id.
 */
public class PlayerIdComparator implements Comparator<Player> {
	@Override
	public int compare(Player a, Player b) {
		return Integer.compare(a.id, b.id);
	}
}
