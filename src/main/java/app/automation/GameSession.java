package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.IntMap;

/**
 * The world as this client knows it: the local player and the players, NPCs and monsters
 * around it, filled from the server's messages.
 */
public class GameSession {
	private PlayerData player;
	private final IntMap<PlayerData> players = new IntMap<>();
	private final IntMap<Mage> mages = new IntMap<>();
	private final IntMap<Fighter> fighters = new IntMap<>();
	private boolean debug;

	/**
	 * Forgets the world, as after a logout.
	 */
	public void reset() {
		player = null;
		players.clear();
		mages.clear();
		fighters.clear();
	}

	public PlayerData getPlayer() {
		return player;
	}

	public void setPlayer(PlayerData player) {
		this.player = player;
	}

	/** The other players around the local one, by id. */
	public IntMap<PlayerData> getPlayers() {
		return players;
	}

	public IntMap<Mage> getMages() {
		return mages;
	}

	public IntMap<Fighter> getFighters() {
		return fighters;
	}

	public Fighter findFighter(int id) {
		return fighters.get(id);
	}

	/** The local player or another player by id, or null. */
	public PlayerData findPlayer(int id) {
		return player != null && player.id == id ? player : players.get(id);
	}

	/**
	 * The distance between two creatures in tiles.
	 */
	public float distance(LifeForm a, LifeForm b) {
		return (float) Math.hypot(a.getX() - b.getX(), a.getY() - b.getY()) / 32f;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void log(String tag, String message) {
		if (Gdx.app != null) {
			Gdx.app.log(tag, message);
		} else {
			System.out.println(tag + ": " + message);
		}
	}

	public void report(String tag, String message) {
		if (Gdx.app != null) {
			Gdx.app.error(tag, String.valueOf(message));
		} else {
			System.err.println(tag + ": " + message);
		}
	}
}
