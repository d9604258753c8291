package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.IntMap;

/**
 * The account and the world as this client knows it: the account's characters, the local player
 * and the players, NPCs and monsters around it, filled from the server's messages.
 */
public class GameSession {
	public AssetManager assets;
	private CharacterSelection serverSelection;
	private Object pending;
	private boolean cancelled;
	private PlayerData player;
	private final IntMap<PlayerData> players = new IntMap<>();
	private final IntMap<Mage> mages = new IntMap<>();
	private final IntMap<Fighter> fighters = new IntMap<>();
	private boolean debug;

	/**
	 * Forgets the world, as after a logout.
	 */
	public void reset() {
		serverSelection = null;
		player = null;
		players.clear();
		mages.clear();
		fighters.clear();
	}

	/**
	 * Closes the session: the account's characters and the world are forgotten.
	 */
	public void close() {
		reset();
	}

	/** The account's characters on the current server, null until the server sent them. */
	public CharacterSelection getServerSelection() {
		return serverSelection;
	}

	public void setServerSelection(CharacterSelection selection) {
		this.serverSelection = selection;
	}

	/** A request waiting for the server's answer; cleared when a new update check starts. */
	public void setPending(Object pending) {
		this.pending = pending;
	}

	public Object getPending() {
		return pending;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * A name as shown to the player: each word capitalized.
	 */
	public String localize(String name) {
		if (name == null) {
			return null;
		}
		StringBuilder b = new StringBuilder(name.length());
		boolean start = true;
		for (char c : name.toCharArray()) {
			b.append(start ? Character.toUpperCase(c) : c);
			start = c == ' ';
		}
		return b.toString();
	}

	/**
	 * Loads an asset now and returns it.
	 */
	public <T> T load(String path, Class<T> type) {
		if (!assets.isLoaded(path, type)) {
			assets.load(path, type);
			assets.finishLoadingAsset(path);
		}
		return assets.get(path, type);
	}

	public PlayerData currentPlayer() {
		return player;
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
