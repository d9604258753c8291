/*
 * Rebuilds the rows of the battle list window every quarter second. The rows come from the
 * session's living fighters on the player's floor and its visible players, within 10 tiles. Rows
 * are BattleListEntry objects from a pool, returned and obtained again on every rebuild, and they
 * are ordered by the chosen sort's comparator.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.battlelist.BattleListEntry;
import com.badlogic.gdx.scenes.scene2d.ui.custom.battlelist.BattleListWindow;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.kotcrab.vis.ui.VisUI;

import java.util.ArrayList;
import java.util.List;

/**
 * The battle list: a row per creature around the player (monsters, and with the second button
 * the other players), with its health, in the order of the chosen TargetSort. The target row is
 * yellow; a click on a row makes it the target or drops it.
 */
public class BattleList {
	public final BattleListWindow window;
	private final Table rows = new Table();
	private final Array<BattleListEntry> entries = new Array<>();
	private final Pool<BattleListEntry> pool = Pools.get(BattleListEntry.class);
	private final TextButton monsters, players;
	public TargetSort sort = TargetSort.BY_DISTANCE;
	/**
	 * Starts at 1, so the first update rebuilds at once instead of waiting 0.25 s.
	 */
	private float sinceRefresh = 1f;

	public BattleList() {
		monsters = new TextButton("M", VisUI.getSkin(), "toggle");
		players = new TextButton("P", VisUI.getSkin(), "toggle");
		monsters.setChecked(true);
		window = new BattleListWindow("Battle", monsters, players, 46);
		window.add(rows).growX().top().row();
		window.add().grow();
		window.setSize(220, 300);
		window.setPosition(730, 170);
	}

	/** Lists the creatures again, a few times a second. */
	public void update(float delta) {
		sinceRefresh += delta;
		Player me = CharacterManager.getPlayer();
		// Time keeps adding up while there is no player, so the first update with a player
		// rebuilds at once.
		if (sinceRefresh < 0.25f || me == null) {
			return;
		}
		sinceRefresh = 0f;
		List<LifeForm> list = new ArrayList<>();
		if (monsters.isChecked()) {
			for (Fighter f : AppState.session.getFighters().values()) {
				// Fighters are filtered by floor as well, but players only by visibility and
				// distance.
				if (!f.isDead() && f.getFloor() == me.getFloor() && CharacterManager.distance(me, f) <= 10f) {
					list.add(f);
				}
			}
		}
		if (players.isChecked()) {
			for (PlayerData p : AppState.session.getPlayers()) {
				if (p.isVisible() && CharacterManager.distance(me, p) <= 10f) {
					list.add(p);
				}
			}
		}
		// A change of sort takes effect at the next rebuild, within 0.25 s.
		list.sort(sort.comparator);
		// Entries go back to the pool and the table drops its children before new rows are added,
		// so no entry is in the table twice.
		pool.freeAll(entries);
		entries.clear();
		rows.clearChildren();
		for (LifeForm l : list) {
			BattleListEntry e = pool.obtain();
			e.set(l);
			// Selection is read only at a rebuild, so a new target turns yellow within 0.25 s.
			e.setColor(SelectionUtils.isSelected(l) ? Color.YELLOW : Color.WHITE);
			entries.add(e);
			rows.add(e.button).growX().row();
		}
	}
}
