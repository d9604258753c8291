/*
 * A plain message: a charge id and whether to switch it on. The empty constructor leaves it off
 * with id 0.
 */
package app.automation;

/**
 * Switches one owned charging on or off.
 */
public class ChargeToggleMessage {
	public boolean active;
	public int chargeId;

	public ChargeToggleMessage() {
	}

	public ChargeToggleMessage(boolean active, int chargeId) {
		this.active = active;
		this.chargeId = chargeId;
	}
}
