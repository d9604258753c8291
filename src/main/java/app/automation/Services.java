/*
 * update clears refreshPurchases before asking the platform to check, so each report causes
 * exactly one check. Before start, nothing happens.
 */
package app.automation;

/**
 * The game's background work once in the world: when the store reported purchases
 * (refreshPurchases), they are handed to the server at once rather than at the next timed check.
 */
public class Services {
	private boolean running;

	public void start() {
		running = true;
	}

	public void update() {
		if (running && GameClient.getInstance().refreshPurchases) {
			GameClient.getInstance().refreshPurchases = false;
			AppState.platform.checkPurchases();
		}
	}
}
