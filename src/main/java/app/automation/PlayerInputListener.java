/*
 * Turns a released click or touch into an action on whatever lies under it in the world. The
 * screen point is first unprojected to world coordinates through the player's camera.
 */
package app.automation;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector3;

/**
 * Clicks on the world: a monster becomes the attack target, another player is inspected, an NPC
 * is talked to, and a floor tile is walked to.
 */
public class PlayerInputListener extends InputAdapter {
	private final PlayerData player;

	public PlayerInputListener(PlayerData player) {
		this.player = player;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// A press that began on an interface window, or a missing camera, leaves the event
		// unhandled (false).
		if (PointerState.isPressed() || player.camera == null) {
			return false;
		}
		Vector3 p = player.camera.unproject(new Vector3(screenX, screenY, 0f));
		LifeForm hit = AppState.session.creatureAt(p.x, p.y, player.getFloor());
		if (hit instanceof Fighter) {
			AppState.session.select(hit);
		} else if (hit instanceof PlayerData && !hit.equals(player)) {
			player.interactionPartner = (PlayerData) hit;
		} else if (hit instanceof Mage) {
			player.npcTarget = (Mage) hit;
		} else if (hit == null) {
			// A click on empty ground walks to the 32-pixel tile under it. Flooring keeps negative
			// positions right: x = 70 gives tile 2, and x = -5 gives -1.
			BattleController.connection.walkTo((int) Math.floor(p.x / 32f), (int) Math.floor(p.y / 32f));
		}
		// The event is consumed even when the hit is the player itself and nothing happens.
		return true;
	}
}
