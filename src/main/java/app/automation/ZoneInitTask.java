/*
 * When run, shows the zone name of the local player's current map on the HUD. It does nothing if
 * there is no player yet.
 */
package app.automation;

/**
 * Greets the player with the name of the map it entered.
 */
public class ZoneInitTask implements Runnable {
	private final GameHud hud;

	public ZoneInitTask(GameHud hud) {
		this.hud = hud;
	}

	@Override
	public void run() {
		Player p = AppState.session.getPlayer();
		if (p != null) {
			hud.showZone(p.getMapId());
		}
	}
}
