/*
 * One static flag, set by check from whether the client's billing is installed; purchases are
 * restored only when it is.
 */
package app.automation;

/**
 * Keeps the store's billing ready while the shop is open.
 */
public class BillingHandler {
	public static boolean enabled;

	/** Notes whether the store's billing is installed, and asks it for purchases not seen yet. */
	public static void check() {
		enabled = GameClient.getInstance().billing.installed();
		if (enabled) {
			GameClient.getInstance().billing.purchaseRestore();
		}
	}
}
