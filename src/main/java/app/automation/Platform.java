/*
 * Tracks whether the app is in front, switches back to the character selection, and forwards store
 * receipts to the server as purchase commands. checkPurchases feeds each stored value through
 * handlePurchase, so both reach BattleController.connection the same way.
 */
package app.automation;

import com.badlogic.gdx.Gdx;

import java.util.Map;

/**
 * What the game asks of the device it runs on: whether it is in front, going back to the
 * character selection, and passing store purchases to the server for checking.
 */
public class Platform {
	private boolean active = true;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Leaves the world for the character selection. */
	public void returnToMenu() {
		// When already on the selection screen this does nothing, so a repeated call does not log
		// out again.
		if (!(GameClient.getInstance().screen instanceof CharacterSelectScreen)) {
			BattleController.connection.logout();
			GameClient.getInstance().screen = new CharacterSelectScreen();
		}
	}

	/** Sends a store receipt to the server, which checks it and credits the purchase. */
	public void handlePurchase(String payload) {
		Command c = new Command("purchase");
		c.text = payload;
		BattleController.connection.send(c);
	}

	/**
	 * Hands every purchase stored on this device on to the server. Every stored purchase value is
	 * handed on at each check; entries are not removed here.
	 */
	public void checkPurchases() {
		for (Map.Entry<String, ?> e : Gdx.app.getPreferences("newPurchasesPreferences").get().entrySet()) {
			// Values become text through String.valueOf, whatever type they were stored as.
			handlePurchase(String.valueOf(e.getValue()));
		}
	}
}
