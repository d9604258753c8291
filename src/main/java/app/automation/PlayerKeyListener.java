/*
 * Maps action keys to targeting and shortcut use. Space and tab both work from targets(), a fresh
 * list of living fighters on the local player's floor sorted by distance. The fighter picked is
 * handed to the session's select.
 */
package app.automation;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's action keys: space attacks the nearest monster, tab the next one, escape drops
 * the target, 1 to 8 use the shortcut slots.
 */
public class PlayerKeyListener extends InputAdapter {
	private final PlayerData player;

	public PlayerKeyListener(PlayerData player) {
		this.player = player;
	}

	/** The living monsters on the player's floor, nearest first. */
	static List<LifeForm> targets() {
		List<LifeForm> list = new ArrayList<>();
		Player me = CharacterManager.getPlayer();
		for (Fighter f : AppState.session.getFighters().values()) {
			// With no local player the list stays empty, so space and tab do nothing.
			if (!f.isDead() && me != null && f.getFloor() == me.getFloor()) {
				list.add(f);
			}
		}
		list.sort(TargetSort.BY_DISTANCE.comparator);
		return list;
	}

	static void attackNearest() {
		List<LifeForm> list = targets();
		if (!list.isEmpty()) {
			AppState.session.select(list.get(0));
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.SPACE) {
			attackNearest();
			return true;
		}
		if (keycode == Keys.TAB) {
			List<LifeForm> list = targets();
			if (!list.isEmpty()) {
				// When there is no target, or the target is not in the list, indexOf gives -1, so
				// tab picks index 0, the nearest. From the last entry it wraps: i = 2 of 3 picks
				// (2 + 1) % 3 = 0.
				int i = list.indexOf(player.getAttackTarget());
				AppState.session.select(list.get((i + 1) % list.size()));
			}
			return true;
		}
		if (keycode == Keys.ESCAPE) {
			AppState.session.select(null);
			// Escape clears the target but reports the key as unhandled.
			return false;
		}
		if (keycode >= Keys.NUM_1 && keycode <= Keys.NUM_8) {
			// Key 1 gives slot 0 and key 8 gives slot 7.
			BattleController.connection.useShortcut(player, keycode - Keys.NUM_1);
			return true;
		}
		return false;
	}
}
