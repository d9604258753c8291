package app.automation;

import java.util.Comparator;

/**
 * A null player or name sorts before every name.
 */
public class NameComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		Player p1 = (Player) o1;
		Player p2 = (Player) o2;

		if (p1 == null || p1.getName() == null) {
			return p2 == null || p2.getName() == null ? 0 : -1;
		}
		if (p2 == null || p2.getName() == null) {
			return 1;
		}
		return p1.getName().compareTo(p2.getName());
	}
}
