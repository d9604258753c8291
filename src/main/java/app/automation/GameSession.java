/*
 * Holds the client's picture of the account and the world. Server messages fill the players, mages
 * and fighters maps and the local player, and input and drawing code read them through the lookups
 * here. The local player is kept apart from the players map: findPlayer checks it first, while
 * getPlayers and creatureAt read only the map. Floor items and spells are kept per map and made on
 * first request. reset empties everything except the asset manager, the fonts and the cancelled
 * and debug flags.
 */
package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.IntMap;
import com.kotcrab.vis.ui.VisUI;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account and the world as this client knows it: the account's characters, the local player
 * and the players, NPCs and monsters around it, filled from the server's messages.
 */
public class GameSession {
	/**
	 * Must be set before load is called, because load uses it without a check.
	 */
	public AssetManager assets;
	private CharacterSelection serverSelection;
	private boolean cancelled;
	private PlayerData player;
	private final IntMap<PlayerData> players = new IntMap<>();
	private final IntMap<Mage> mages = new IntMap<>();
	private final IntMap<Fighter> fighters = new IntMap<>();
	private boolean debug, blocked;
	private final EnumMap<MapId, FloorItems> floorItems = new EnumMap<>(MapId.class);
	private final EnumMap<MapId, ConcurrentHashMap<Vector3, TimedSprite>> floorSpells = new EnumMap<>(MapId.class);
	/** The task the player is doing, null when none. */
	public String currentTask;
	public RankSnapshot rankSnapshot;
	private BitmapFont labelFont, textFont;

	/**
	 * Forgets the world, as after a logout.
	 */
	public void reset() {
		serverSelection = null;
		player = null;
		players.clear();
		mages.clear();
		fighters.clear();
		floorItems.clear();
		floorSpells.clear();
		currentTask = null;
		rankSnapshot = null;
		blocked = false;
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

	/** Character selection clears a pending request here; the client keeps none. */
	public void setPending(Object pending) {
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
		// Each character is copied, and it is upper-cased only when it starts the string or
		// follows a space; nothing is lower-cased, so "great health potion" becomes "Great Health
		// Potion", "mY bow" becomes "MY Bow" and an empty string stays empty.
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
		// An asset not yet loaded is queued, and finishLoadingAsset blocks until that one asset is
		// ready, so the caller gets it on this call; an asset loaded earlier comes back without
		// waiting.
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

	/** The other players around the local one (a list that also answers values()). */
	public PlayerList getPlayers() {
		// A new list is filled on every call, so callers may change it without touching the
		// players map.
		PlayerList list = new PlayerList();
		for (PlayerData p : players.values()) {
			list.add(p);
		}
		return list;
	}

	public PlayerList getOtherPlayers() {
		return getPlayers();
	}

	/** The other players by id, for the messages of the server. */
	public IntMap<PlayerData> playersById() {
		return players;
	}

	public static class PlayerList extends ArrayList<PlayerData> {
		public PlayerList values() {
			return this;
		}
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
		// The local player wins when its id matches; otherwise the map answers, which gives null
		// for an unknown id.
		return player != null && player.id == id ? player : players.get(id);
	}

	public PlayerData getLocalPlayer() {
		return player;
	}

	/** The local player or another player by name (case ignored), or null. */
	public PlayerData findPlayer(String name) {
		// Names compare ignoring case, and a creature without a name never matches; when two share
		// a name, the local player comes first.
		if (player != null && player.getName() != null && player.getName().equalsIgnoreCase(name)) {
			return player;
		}
		for (PlayerData p : players.values()) {
			if (p.getName() != null && p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	/** The creature standing on a point of a floor (pixels), or null. */
	public LifeForm creatureAt(float x, float y, int floor) {
		// Candidates are gathered in a fixed order: living fighters, then every player in the map
		// (dead ones too), then mages. The first whose box holds the point is returned, so a
		// fighter standing over a player is the one picked.
		List<LifeForm> all = new ArrayList<>();
		for (Fighter f : fighters.values()) {
			if (!f.isDead()) {
				all.add(f);
			}
		}
		all.addAll(getPlayers());
		for (Mage m : mages.values()) {
			all.add(m);
		}
		for (LifeForm l : all) {
			// The box starts at the creature's lower-left pixel and is 32 wide and at least 32
			// high, with the right and top edges excluded: at (64, 96) with height 48 it covers x
			// 64 up to 96 and y 96 up to 144.
			if (l.getFloor() == floor && x >= l.getX() && x < l.getX() + 32f && y >= l.getY() && y < l.getY() + Math.max(32f, l.getHeight())) {
				return l;
			}
		}
		return null;
	}

	/**
	 * Makes a creature the local player's attack target (null drops it) and tells the server.
	 */
	public void select(LifeForm target) {
		if (player == null) {
			return;
		}
		player.setAttackTarget(target);
		// With no local player the method has already returned, so nothing is set or sent; a
		// dropped target is sent as id 0.
		BattleController.connection.send(new Command("attack", target == null ? 0 : target.id));
	}

	public String getPlayerName(Player p) {
		return localize(p.getName());
	}

	public String getDisplayName(Player p) {
		return localize(p.getName());
	}

	public String formatName(String name) {
		return localize(name);
	}

	public String displayName(String name) {
		return localize(name);
	}

	public FloorItems getFloorItems(MapId map) {
		// Each map gets its own holder, made on first request and kept until reset, so the same
		// object comes back for the same map.
		return floorItems.computeIfAbsent(map, m -> new FloorItems());
	}

	public ConcurrentHashMap<Vector3, TimedSprite> getFloorSpells(MapId map) {
		return floorSpells.computeIfAbsent(map, m -> new ConcurrentHashMap<>());
	}

	/** The font of names over creatures, at the world's scale. */
	public BitmapFont getLabelFont() {
		if (labelFont == null) {
			labelFont = worldFont("default-font", 0.45f);
		}
		return labelFont;
	}

	/** The font of the numbers rising over creatures, at the world's scale. */
	public BitmapFont getTextFont() {
		if (textFont == null) {
			textFont = worldFont("small-font", 0.55f);
		}
		return textFont;
	}

	/**
	 * A fresh BitmapFontData read from the skin font's file carries its own scale, so scaling it
	 * leaves the skin's font at its size; the regions, and so the textures, are shared.
	 */
	private static BitmapFont worldFont(String name, float scale) {
		BitmapFont skinFont = VisUI.getSkin().getFont(name);
		BitmapFont f = new BitmapFont(new BitmapFont.BitmapFontData(skinFont.getData().fontFile, false), skinFont.getRegions(), true);
		f.getData().setScale(scale);
		// Scaled text at fractional world positions would otherwise snap to whole units.
		f.setUseIntegerPositions(false);
		return f;
	}

	/** Forgets the keys held, as when entering the world. */
	public void resetInput() {
		KeyHandler.reset();
	}

	/** The world screen marks a failed session here; nothing reads the mark. */
	public void setFailed(boolean failed) {
	}

	/** A session the server blocked may not play on. */
	public boolean isBlocked() {
		return blocked;
	}

	/**
	 * The distance between two creatures in tiles.
	 */
	public float distance(LifeForm a, LifeForm b) {
		// Both positions are lower-left pixel corners and a tile is 32 pixels: creatures 96 apart
		// on x and 128 on y are 160 pixels, or 5 tiles, apart.
		return (float) Math.hypot(a.getX() - b.getX(), a.getY() - b.getY()) / 32f;
	}

	public boolean isDebug() {
		return debug;
	}

	public void log(String tag, String message) {
		// Without a running libGDX application the message goes to standard output instead.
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
