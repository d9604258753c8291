/*
 * A list of owned charges, searched in order by kind; the lookups return null or 0 when a kind is
 * not owned.
 */
package app.automation;

import java.util.ArrayList;
import java.util.List;

/**
 * The chargings a player owns; allActive switches them all on or off at once.
 */
public class Charging {
	public List<Charge> charges = new ArrayList<>();
	public boolean allActive;

	public Charge getCharge(ChargeLevel level) {
		for (Charge c : charges) {
			// If two charges share a level, the first one in the list wins.
			if (c.level == level) {
				return c;
			}
		}
		return null;
	}

	public boolean isActive(Charge charge) {
		// Accepts null, so it can take the result of getCharge directly.
		return charge != null && charge.active;
	}

	/** Minutes left of the charging of a level, 0 when none is owned. */
	public double getRemaining(ChargeLevel level) {
		Charge c = getCharge(level);
		return c == null ? 0 : c.remaining;
	}
}
