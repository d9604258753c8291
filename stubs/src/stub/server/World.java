/*
 * Part of the stand-in for the game's server (see GameServer): the world the characters play in.
 * Each server's map has its NPCs and monsters (from the map's file); monsters hunt the players
 * near them and fight back, drop loot and come back a while after they die. The map's exits take
 * a player who steps on one to another map or floor. Requests of players
 * in the world are answered here: moves, attacks, chat, friends, parties, trades and the rest.
 * The client reads the creatures and players as the game's own model, sent as JSON.
 */
package stub.server;

import app.automation.AcceptTermsPacket;
import app.automation.AttackKind;
import app.automation.BanRequest;
import app.automation.CaptchaResponse;
import app.automation.Charge;
import app.automation.ChargeToggleMessage;
import app.automation.ClearChatRequest;
import app.automation.Command;
import app.automation.ExpBonusPauseMessage;
import app.automation.Fighter;
import app.automation.FollowPacket;
import app.automation.FreeTrialRequest;
import app.automation.GameMessage;
import app.automation.HouseInfoRequest;
import app.automation.InventorySlot;
import app.automation.Item;
import app.automation.ItemCategory;
import app.automation.LifeForm;
import app.automation.Mage;
import app.automation.MapData;
import app.automation.MapId;
import app.automation.MonsterData;
import app.automation.MutedEntry;
import app.automation.Party;
import app.automation.PartyInviteCancelPacket;
import app.automation.PartyInvitePacket;
import app.automation.PlayerClass;
import app.automation.PlayerData;
import app.automation.PositionMessage;
import app.automation.ProcessPurchasesRequest;
import app.automation.RankEntry;
import app.automation.RankLists;
import app.automation.RankSnapshot;
import app.automation.Selection;
import app.automation.ServerChoice;
import app.automation.ServerInfo;
import app.automation.ServerMessageRequest;
import app.automation.ServerSettings;
import app.automation.ShortcutsPacket;
import app.automation.ShutdownCommand;
import app.automation.TradeRequestPacket;
import app.automation.Waypoint;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.ToLongFunction;

class World {
	static final float PLAYER_STEP = 0.25f, MONSTER_STEP = 0.6f, TICK = 0.1f;
	final GameServer server;
	final ServerSettings settings = new ServerSettings();
	final Map<String, Zone> zones = new HashMap<>();
	final Map<Integer, Integer> trades = new HashMap<>();
	final Map<Integer, Integer> follows = new HashMap<>();
	/**
	 * The fixed seed 7 makes the Random give the same sequence of numbers on each run. It feeds
	 * monster damage, player damage and gold counts.
	 */
	final Random random = new Random(7);
	int nextId = 100000;

	World(GameServer server) {
		this.server = server;
		settings.onlineNames = true;
	}

	/**
	 * JSON for the client: creatures are written with their own fields only (not the drawing
	 * state of the sprite they are on the client), and without class tags.
	 */
	static Json json() {
		Json json = new Json(JsonWriter.OutputType.json);
		json.setTypeName(null);
		json.setUsePrototypes(false);
		Json.Serializer fields = new Json.Serializer<LifeForm>() {
			@Override
			public void write(Json json, LifeForm object, Class knownType) {
				json.writeObjectStart();
				for (Class<?> c = object.getClass(); c != Sprite.class; c = c.getSuperclass()) {
					for (Field f : c.getDeclaredFields()) {
						int m = f.getModifiers();
						if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && Modifier.isPublic(m)) {
							try {
								json.writeValue(f.getName(), f.get(object), f.getType());
							} catch (IllegalAccessException e) {
								throw new IllegalStateException(e);
							}
						}
					}
				}
				json.writeObjectEnd();
			}

			@Override
			public LifeForm read(Json json, com.badlogic.gdx.utils.JsonValue jsonData, Class type) {
				throw new UnsupportedOperationException();
			}
		};
		json.setSerializer(PlayerData.class, fields);
		json.setSerializer(Fighter.class, fields);
		json.setSerializer(Mage.class, fields);
		return json;
	}

	void start() {
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep((long) (TICK * 1000));
				} catch (InterruptedException e) {
					return;
				}
				synchronized (server) {
					try {
						tick();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}, "stub-world");
		t.setDaemon(true);
		t.start();
	}

	/** A monster of the world with where it stands and what it is after. */
	static class Mob {
		final Fighter f = new Fighter();
		int x, y, homeX, homeY;
		float step, attack, respawn;
		Hero target;
	}

	/** An NPC standing on its tile. */
	static class Npc {
		final Mage m = new Mage();
		int x, y;
	}

	/** One map of one server, with its NPCs and monsters. */
	class Zone {
		final int serverId;
		final MapId map;
		final MapData data;
		final List<Mob> mobs = new ArrayList<>();
		final List<Npc> npcs = new ArrayList<>();

		Zone(int serverId, MapId map) {
			this.serverId = serverId;
			this.map = map;
			try (InputStream in = World.class.getClassLoader().getResourceAsStream(map.path())) {
				data = MapData.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			for (String[] w : data.npcs) {
				Npc n = new Npc();
				n.m.id = nextId++;
				n.m.name = w[3].replace('_', ' ');
				n.m.mapId = map;
				n.m.roles.names = java.util.Arrays.copyOfRange(w, 4, w.length);
				n.x = Integer.parseInt(w[1]);
				n.y = Integer.parseInt(w[2]);
				npcs.add(n);
			}
			for (String[] w : data.monsters) {
				Mob m = new Mob();
				m.f.id = nextId++;
				m.f.mapId = map;
				MonsterData d = new MonsterData();
				d.name = w[3];
				// Monster levels are fixed by name in this stub: Orc is 8, Wolf is 4 and any other
				// name is 2. Health follows as 20 + 10 × level, so an Orc has 100 and a Wolf 60.
				d.stats.level = w[3].equals("Orc") ? 8 : w[3].equals("Wolf") ? 4 : 2;
				m.f.setData(d);
				m.homeX = m.x = Integer.parseInt(w[1]);
				m.homeY = m.y = Integer.parseInt(w[2]);
				m.f.hp = m.f.maxHp = 20 + 10 * d.stats.level;
				mobs.add(m);
			}
		}

		List<Hero> heroes() {
			List<Hero> list = new ArrayList<>();
			for (GameServer.Client c : server.clients) {
				if (c.hero != null && c.hero.serverId == serverId && c.hero.p.mapId == map) {
					list.add(c.hero);
				}
			}
			return list;
		}

		void broadcast(Object... keyValues) {
			for (Hero h : heroes()) {
				h.client.send(keyValues);
			}
		}

		boolean walkable(int x, int y, int floor) {
			return data.isWalkable(x, y, floor);
		}
	}

	Zone zone(Hero h) {
		return zones.computeIfAbsent(h.serverId + ":" + h.p.mapId, k -> new Zone(h.serverId, h.p.mapId));
	}

	// entering and leaving

	void enter(Hero h) {
		h.p.hp = Math.max(h.p.hp, 1);
		h.client.send("type", "enter", "player", h.p, "tileX", h.x, "tileY", h.y);
		zone(h).broadcast(spawn(h));
		updateProximity(h);
	}

	/** Tells the client all there is on its map. */
	void sendWorld(Hero h) {
		Zone z = zone(h);
		for (Npc n : z.npcs) {
			h.client.send("type", "spawn", "kind", "npc", "entity", n.m, "tileX", n.x, "tileY", n.y);
		}
		for (Mob m : z.mobs) {
			if (!m.f.isDead()) {
				h.client.send(spawn(m));
			}
		}
		for (Hero o : z.heroes()) {
			if (o != h && !o.p.invisible) {
				h.client.send(spawn(o));
			}
		}
	}

	Object[] spawn(Hero h) {
		return new Object[] { "type", "spawn", "kind", "player", "entity", h.p, "tileX", h.x, "tileY", h.y };
	}

	Object[] spawn(Mob m) {
		return new Object[] { "type", "spawn", "kind", "monster", "entity", m.f, "tileX", m.x, "tileY", m.y };
	}

	void leave(GameServer.Client c) {
		Hero h = c.hero;
		if (h == null) {
			return;
		}
		c.hero = null;
		h.client = null;
		h.targetId = 0;
		trades.remove(h.p.id);
		follows.remove(h.p.id);
		zone(h).broadcast("type", "despawn", "kind", "player", "id", h.p.id);
	}

	/** Sends a character its state; the change flags tell what changed since the last time. */
	void self(Hero h) {
		if (h.client != null) {
			h.client.send("type", "self", "player", h.p);
		}
		h.p.chargingChanged = h.p.bestiaryChanged = h.p.dataChanged = false;
	}

	void message(Hero h, GameMessage m, String prefix) {
		if (h.client != null) {
			h.client.send("type", "message", "code", m.code, "prefix", prefix);
		}
	}

	void info(Hero h, String text) {
		if (h.client != null) {
			h.client.send("type", "info", "text", text);
		}
	}

	Hero online(String name) {
		for (GameServer.Client c : server.clients) {
			if (c.hero != null && c.hero.p.name != null && c.hero.p.name.equalsIgnoreCase(name)) {
				return c.hero;
			}
		}
		return null;
	}

	Hero online(int id) {
		for (GameServer.Client c : server.clients) {
			if (c.hero != null && c.hero.p.id == id) {
				return c.hero;
			}
		}
		return null;
	}

	// moving

	/**
	 * Walks a character along tiles (each a step from the one before) and tells its map; an exit
	 * on the way ends the walk there and takes the character through it.
	 */
	void walk(Hero h, List<int[]> tiles) {
		List<Waypoint> path = new ArrayList<>();
		String[] exit = null;
		for (int i = 0; i < tiles.size() && exit == null; i++) {
			path.add(new Waypoint(tiles.get(i)[0], tiles.get(i)[1], PLAYER_STEP));
			h.x = tiles.get(i)[0];
			h.y = tiles.get(i)[1];
			exit = exit(h);
		}
		if (!path.isEmpty()) {
			zone(h).broadcast("type", "move", "kind", "player", "id", h.p.id, "path", path);
			if (exit != null) {
				takeExit(h, exit);
			}
			updateProximity(h);
		}
	}

	/** The exit ("portal X Y FLOOR MAP TX TY TFLOOR") on the character's tile and floor, or null. */
	String[] exit(Hero h) {
		for (String[] w : zone(h).data.portals) {
			if (Integer.parseInt(w[1]) == h.x && Integer.parseInt(w[2]) == h.y && Integer.parseInt(w[3]) == h.p.floor) {
				return w;
			}
		}
		return null;
	}

	/**
	 * Moves a character through an exit to its map, tile and floor. Leaving its map, it and the
	 * players there lose sight of each other, and it is sent the creatures of the new map.
	 */
	void takeExit(Hero h, String[] exit) {
		Zone from = zone(h);
		h.p.mapId = MapId.valueOf(exit[4].toUpperCase());
		h.p.floor = Integer.parseInt(exit[7]);
		h.x = Integer.parseInt(exit[5]);
		h.y = Integer.parseInt(exit[6]);
		h.targetId = 0;
		Zone to = zone(h);
		if (to != from) {
			for (Hero o : from.heroes()) {
				o.client.send("type", "despawn", "kind", "player", "id", h.p.id);
				h.client.send("type", "despawn", "kind", "player", "id", o.p.id);
			}
			for (Npc n : from.npcs) {
				h.client.send("type", "despawn", "kind", "npc", "id", n.m.id);
			}
			for (Mob m : from.mobs) {
				h.client.send("type", "despawn", "kind", "monster", "id", m.f.id);
			}
		}
		self(h);
		h.client.send("type", "teleport", "kind", "player", "id", h.p.id, "tileX", h.x, "tileY", h.y);
		to.broadcast(spawn(h));
		if (to != from) {
			sendWorld(h);
		}
	}

	/** The tiles from a spot towards a goal, a step at a time, until blocked or there. */
	List<int[]> route(Zone z, int x, int y, int goalX, int goalY, int floor, int max) {
		List<int[]> tiles = new ArrayList<>();
		while ((x != goalX || y != goalY) && tiles.size() < max) {
			int nx = x + Integer.signum(goalX - x), ny = y + Integer.signum(goalY - y);
			if (z.walkable(nx, ny, floor)) {
				x = nx;
				y = ny;
			} else if (nx != x && z.walkable(nx, y, floor)) {
				x = nx;
			} else if (ny != y && z.walkable(x, ny, floor)) {
				y = ny;
			} else {
				break;
			}
			tiles.add(new int[] { x, y });
		}
		return tiles;
	}

	/** Whether a character stands near an NPC of a role (three tiles). */
	boolean near(Hero h, String role) {
		for (Npc n : zone(h).npcs) {
			if (n.m.roles.has(role) && Math.abs(n.x - h.x) <= 3 && Math.abs(n.y - h.y) <= 3) {
				return true;
			}
		}
		return false;
	}

	void updateProximity(Hero h) {
		boolean nearServer = near(h, "service"), nearClass = near(h, "npc");
		if (nearServer != h.p.nearServerNpc || nearClass != h.p.nearClassNpc) {
			h.p.nearServerNpc = nearServer;
			h.p.nearClassNpc = nearClass;
			self(h);
		}
	}

	// the world's clock

	void tick() {
		for (Zone z : zones.values()) {
			List<Hero> heroes = z.heroes();
			for (Mob m : z.mobs) {
				tickMob(z, m, heroes);
			}
			for (Hero h : heroes) {
				tickHero(z, h);
			}
		}
	}

	private void tickMob(Zone z, Mob m, List<Hero> heroes) {
		if (m.f.isDead()) {
			m.respawn -= TICK;
			if (m.respawn <= 0f) {
				m.f.dead = false;
				m.f.hp = m.f.maxHp;
				m.x = m.homeX;
				m.y = m.homeY;
				m.target = null;
				z.broadcast(spawn(m));
			}
			return;
		}
		if (m.target != null && (m.target.client == null || m.target.p.mapId != z.map || m.target.p.floor != m.f.floor
				|| dist(m, m.target) > 8)) {
			m.target = null;
		}
		if (m.target == null) {
			for (Hero h : heroes) {
				if (dist(m, h) <= 4 && !h.p.invisible && h.p.floor == m.f.floor) {
					m.target = h;
				}
			}
		}
		if (m.target == null) {
			return;
		}
		m.step -= TICK;
		m.attack -= TICK;
		if (dist(m, m.target) > 1) {
			if (m.step <= 0f) {
				List<int[]> r = route(z, m.x, m.y, m.target.x, m.target.y, 0, 1);
				if (!r.isEmpty()) {
					m.x = r.get(0)[0];
					m.y = r.get(0)[1];
					List<Waypoint> path = new ArrayList<>();
					path.add(new Waypoint(m.x, m.y, MONSTER_STEP));
					z.broadcast("type", "move", "kind", "monster", "id", m.f.id, "path", path);
				}
				m.step = MONSTER_STEP;
			}
		} else if (m.attack <= 0f) {
			m.attack = 1.5f;
			int damage = random.nextInt(3) == 0 ? 0 : 2 + random.nextInt(3 + m.f.stats.level);
			if (hit(z, m.f, "monster", m.target.p, "player", damage, AttackKind.MELEE)) {
				heroDies(z, m.target);
			}
		}
	}

	private void heroDies(Zone z, Hero h) {
		z.broadcast("type", "death", "kind", "player", "id", h.p.id);
		h.p.hp = h.p.maxHp;
		h.targetId = 0;
		// A dead character is always put back on tile 10,10 of the map it died on, at full health,
		// and nothing else of its state is taken.
		h.x = 10;
		h.y = 10;
		z.broadcast("type", "teleport", "kind", "player", "id", h.p.id, "tileX", h.x, "tileY", h.y);
		self(h);
	}

	private void tickHero(Zone z, Hero h) {
		Integer follow = follows.get(h.p.id);
		Hero leader = follow == null ? null : online(follow);
		if (leader != null && leader.p.mapId == h.p.mapId && (Math.abs(leader.x - h.x) > 1 || Math.abs(leader.y - h.y) > 1)) {
			List<int[]> r = route(z, h.x, h.y, leader.x, leader.y, h.p.floor, 1);
			if (!r.isEmpty()) {
				walk(h, r);
			}
		}
		h.attackCooldown -= TICK;
		if (h.targetId == 0 || h.attackCooldown > 0f) {
			return;
		}
		Mob m = mob(z, h.targetId);
		if (m == null || m.f.isDead()) {
			h.targetId = 0;
			return;
		}
		boolean ranged = h.p.playerClass != PlayerClass.Melee;
		if (dist(m, h) > (ranged ? 4 : 1)) {
			return;
		}
		h.attackCooldown = 1.2f;
		int damage = random.nextInt(5) == 0 ? 0 : 6 + random.nextInt(6) + h.p.level;
		AttackKind kind = h.p.playerClass == PlayerClass.Melee ? AttackKind.MELEE
				: h.p.playerClass == PlayerClass.Distance ? AttackKind.DISTANCE : AttackKind.MAGIC;
		m.target = h;
		if (hit(z, h.p, "player", m.f, "monster", damage, kind)) {
			mobDies(z, m, h);
		}
	}

	/** A hit: everyone around sees it, and the target loses the damage; true when that kills it. */
	private boolean hit(Zone z, LifeForm attacker, String attackerKind, LifeForm target, String targetKind, int damage, AttackKind kind) {
		z.broadcast("type", "hit", "attacker", attacker.id, "attackerKind", attackerKind, "target", target.id, "targetKind",
				targetKind, "damage", damage, "critical", damage > 12, "attackKind", kind);
		target.hp = Math.max(0, target.hp - damage);
		return target.hp == 0;
	}

	private void mobDies(Zone z, Mob m, Hero killer) {
		m.f.dead = true;
		m.respawn = 15f;
		killer.targetId = 0;
		z.broadcast("type", "death", "kind", "monster", "id", m.f.id);
		z.broadcast("type", "loot", "map", z.map, "tileX", m.x, "tileY", m.y, "floor", 0, "item", Item.GOLD, "count",
				3 + random.nextInt(10));
		z.broadcast("type", "loot", "map", z.map, "tileX", m.x, "tileY", m.y, "floor", 0, "item",
				m.f.data.name.equals("Bat") ? Item.BAT_WING : Item.WOLF_PAW, "count", 1);
		killer.p.bestiary.merge(m.f.data.name, 1, Integer::sum);
		killer.p.bestiaryChanged = true;
		gainExperience(killer, 10L * m.f.stats.level);
	}

	/** Experience for a kill; levels and the skill of the character's class may go up. */
	void gainExperience(Hero h, long exp) {
		PlayerData p = h.p;
		p.experience += exp;
		h.client.send("type", "exp", "amount", exp);
		while (p.experience >= PlayerData.expForLevel(p.level + 1)) {
			p.level++;
			p.maxHp += 15;
			p.hp = p.maxHp;
			p.maxMana += 5;
			info(h, "You advanced to level " + p.level + ".");
		}
		if (p.playerClass == PlayerClass.Melee) {
			p.skills.meleeLevel++;
		} else if (p.playerClass == PlayerClass.Distance) {
			p.skills.distanceLevel++;
		} else {
			p.skills.magicLevel++;
		}
		h.client.send("type", "skills", "melee", p.skills.meleeLevel, "distance", p.skills.distanceLevel, "magic",
				p.skills.magicLevel, "shielding", p.skills.defenseLevel);
		self(h);
	}

	Mob mob(Zone z, int id) {
		for (Mob m : z.mobs) {
			if (m.f.id == id) {
				return m;
			}
		}
		return null;
	}

	static int dist(Mob m, Hero h) {
		return Math.max(Math.abs(m.x - h.x), Math.abs(m.y - h.y));
	}

	// requests

	void handle(GameServer.Client c, Object packet) {
		Hero h = c.hero;
		PlayerData p = h.p;
		if (packet instanceof Command) {
			command(h, (Command) packet);
		} else if (packet instanceof PositionMessage) {
			chat(h, (PositionMessage) packet);
		} else if (packet instanceof ShortcutsPacket) {
			Selection[] s = ((ShortcutsPacket) packet).shortcuts;
			for (int i = 0; i < p.shortcuts.length && i < s.length; i++) {
				p.shortcuts[i].set(s[i]);
			}
		} else if (packet instanceof AcceptTermsPacket) {
			// The agreement is stored as a fixed text plus the current date; nothing in the packet
			// is read.
			p.agreement = "accepted " + new java.util.Date();
			self(h);
		} else if (packet instanceof FollowPacket) {
			follows.put(p.id, ((FollowPacket) packet).targetId);
		} else if (packet instanceof TradeRequestPacket) {
			trade(h, ((TradeRequestPacket) packet).targetId);
		} else if (packet instanceof PartyInvitePacket) {
			invite(h, ((PartyInvitePacket) packet).targetId);
		} else if (packet instanceof PartyInviteCancelPacket) {
			Hero t = online(((PartyInviteCancelPacket) packet).targetId);
			if (p.party != null && t != null) {
				p.party.invitedIds.removeValue(t.p.id);
				t.p.invitation = null;
				message(t, GameMessage.INVITATION_REMOVED, "");
				self(t);
				partyChanged(p.party);
			}
		} else if (packet instanceof ChargeToggleMessage) {
			ChargeToggleMessage m = (ChargeToggleMessage) packet;
			Charge charge = null;
			for (Charge ch : p.charging.charges) {
				if (ch.id == m.chargeId) {
					charge = ch;
				}
			}
			if (charge == null) {
				message(h, GameMessage.YOU_DONT_HAVE_THIS_CHARGING, "");
			} else {
				charge.active = m.active;
				p.chargingChanged = true;
				self(h);
			}
		} else if (packet instanceof ExpBonusPauseMessage) {
			p.expBonusActive = ((ExpBonusPauseMessage) packet).active;
			message(h, p.expBonusActive ? GameMessage.EXP_BONUS_RESUMED : GameMessage.EXP_BONUS_PAUSED, "");
			self(h);
		} else if (packet instanceof FreeTrialRequest || packet instanceof ProcessPurchasesRequest) {
			// the stand-in has no store: nothing is granted or credited
			message(h, GameMessage.STORE_FAILED_TO_PROCESS, "");
		} else if (packet instanceof CaptchaResponse) {
			// Captcha answers and house requests get a fixed info text in this stub, and the
			// packet's content is ignored.
			info(h, "There is no question to answer.");
		} else if (packet instanceof HouseInfoRequest) {
			info(h, "There is no house here.");
		} else if (p.isAdmin) {
			admin(h, packet);
		}
	}

	private void command(Hero h, Command cmd) {
		PlayerData p = h.p;
		Zone z = zone(h);
		switch (cmd.name) {
		case "world":
			sendWorld(h);
			break;
		case "move":
			int nx = h.x + cmd.id, ny = h.y + cmd.value;
			if (z.walkable(nx, ny, p.floor)) {
				List<int[]> one = new ArrayList<>();
				one.add(new int[] { nx, ny });
				walk(h, one);
			}
			break;
		case "walk":
			walk(h, route(z, h.x, h.y, cmd.id, cmd.value, p.floor, 12));
			break;
		case "attack":
			h.targetId = cmd.id;
			break;
		case "use":
			use(h, p.shortcuts[Math.max(0, Math.min(7, cmd.id))]);
			break;
		case "equip":
			equip(h, Item.fromId(cmd.id));
			break;
		case "charging":
			p.charging.allActive = p.options.charging = cmd.flag;
			p.chargingChanged = true;
			self(h);
			break;
		case "class":
			p.playerClass = PlayerClass.fromId(cmd.id);
			self(h);
			z.broadcast(spawn(h));
			break;
		case "server":
			changeServer(h, server.findServer(cmd.id), cmd.flag);
			break;
		case "ranking":
			h.client.send("type", "ranking", "snapshot", ranking(h.serverId));
			break;
		case "membership":
			// only a purchase makes a supporter, and the stand-in sells nothing
			p.supporter = false;
			self(h);
			break;
		case "purchase":
			message(h, GameMessage.STORE_FAILED_TO_PROCESS, "");
			break;
		case "friend":
			p.friends.remove(cmd.text);
			if (cmd.flag) {
				p.friends.add(cmd.text);
			}
			self(h);
			break;
		case "mute":
			p.mutedEntries.removeIf(e -> e.name.equalsIgnoreCase(cmd.text));
			if (cmd.flag) {
				MutedEntry e = new MutedEntry();
				e.name = cmd.text;
				p.mutedEntries.add(e);
			}
			self(h);
			break;
		case "find":
			Hero f = online(cmd.text);
			if (f == null) {
				message(h, GameMessage.FIND_TARGET_ADD_FAILED_NOT_ONLINE, "");
			} else {
				info(h, f.p.name + " is on " + f.p.mapId + " at " + f.x + ", " + f.y + ".");
			}
			break;
		case "heal":
			Hero t = online(cmd.text);
			if (t == null) {
				message(h, GameMessage.HEAL_TARGET_ADD_FAILED_NOT_ONLINE, "");
			} else {
				info(h, "Heal target " + cmd.id + " is now " + t.p.name + ".");
			}
			break;
		case "kick":
			Hero k = online(cmd.id);
			if (Party.isLeader(p) && k != null && p.party.isMember(k.p)) {
				p.party.memberIds.removeValue(k.p.id);
				k.p.party = null;
				message(h, GameMessage.PLAYER_LEFT_YOUR_PARTY, k.p.name);
				self(k);
				partyChanged(p.party);
			}
			break;
		case "answer":
			answer(h, online(cmd.id), cmd.flag);
			break;
		default:
			if (p.isAdmin) {
				admin(h, cmd);
			}
		}
	}

	/** A shortcut: a potion heals, a healing spell heals its caster, an attack spell hits the target. */
	private void use(Hero h, Selection s) {
		PlayerData p = h.p;
		if (s.item != null) {
			for (InventorySlot slot : p.inventory.slots) {
				if (slot.item == s.item && slot.count > 0) {
					slot.count--;
					if (s.item.name.contains("Mana")) {
						p.mana = Math.min(p.maxMana, p.mana + 30);
					} else if (s.item.category == ItemCategory.POTION) {
						p.hp = Math.min(p.maxHp, p.hp + 40);
					}
					if (slot.count == 0) {
						p.inventory.slots.remove(slot);
					}
					self(h);
					return;
				}
			}
		} else if (s.spell != null && p.mana >= 10 && (s.spell.classes == null || s.spell.classes.contains(p.playerClass))) {
			p.mana -= 10;
			Zone z = zone(h);
			if (s.spell.name().contains("HEAL")) {
				p.hp = Math.min(p.maxHp, p.hp + 30);
				z.broadcast("type", "spell", "caster", p.id, "target", p.id, "targetKind", "player", "spell", s.spell);
			} else {
				Mob m = mob(z, h.targetId);
				if (m != null && !m.f.isDead() && dist(m, h) <= 4) {
					z.broadcast("type", "spell", "caster", p.id, "target", m.f.id, "targetKind", "monster", "spell", s.spell);
					if (hit(z, p, "player", m.f, "monster", 10 + p.skills.magicLevel, AttackKind.MAGIC)) {
						mobDies(z, m, h);
					}
				}
			}
			self(h);
		}
	}

	/** Puts a carried item in the hand its kind goes to. */
	private void equip(Hero h, Item item) {
		PlayerData p = h.p;
		for (InventorySlot slot : p.inventory.slots) {
			if (slot.item == item) {
				if (item.category == ItemCategory.AMMUNITION) {
					p.inventory.ammoSlot = slot;
				} else if (item.category == ItemCategory.SWORD) {
					p.inventory.meleeSlot = slot;
				} else if (item.category == ItemCategory.BOW || item.category == ItemCategory.CROSSBOW) {
					p.inventory.distanceSlot = slot;
				} else if (item.category.isWeapon()) {
					p.inventory.magicSlot = slot;
				}
				self(h);
				return;
			}
		}
	}

	/**
	 * A change of server: asked (near the server NPC) it waits for confirmation in pendingServer;
	 * confirmed, the character moves and its player logs in there again.
	 */
	private void changeServer(Hero h, ServerInfo target, boolean confirmed) {
		PlayerData p = h.p;
		if (target == null || target.id == h.serverId) {
			return;
		}
		if (!confirmed) {
			if (!p.nearServerNpc) {
				message(h, GameMessage.CHANGE_SERVER_IN_NPC, "");
				return;
			}
			ServerChoice choice = new ServerChoice();
			choice.serverId = target.id;
			choice.title = "Change to " + target.name;
			p.pendingServer = choice;
			self(h);
			return;
		}
		if (p.recentlyChanged) {
			// changing again before the wait is over costs 500 gems
			if (p.wallet.gems < 500) {
				message(h, GameMessage.YOU_CANT_AFFORD_COINS, "");
				return;
			}
			p.wallet.gems -= 500;
		}
		ServerInfo from = server.findServer(h.serverId);
		p.changedToOptional |= from.pvp && !target.pvp;
		p.changedToOpenPvp |= !from.openPvp && target.openPvp;
		p.recentlyChanged = true;
		p.pendingServer = null;
		GameServer.Client c = h.client;
		leave(c);
		h.serverId = target.id;
		c.send("type", "moved", "serverId", target.id);
	}

	/** The rankings of every character: of one server (local) and of all servers (global). */
	RankSnapshot ranking(int serverId) {
		RankSnapshot r = new RankSnapshot();
		List<Hero> all = new ArrayList<>(), local = new ArrayList<>();
		for (Hero h : server.allHeroes()) {
			if (!h.deleted) {
				all.add(h);
				if (h.serverId == serverId) {
					local.add(h);
				}
			}
		}
		fill(r.global, all);
		fill(r.local, local);
		return r;
	}

	private void fill(RankLists lists, List<Hero> heroes) {
		lists.levelRanks = ranks(heroes, h -> h.p.level);
		lists.distanceRanks = ranks(heroes, h -> h.p.skills.distanceLevel);
		lists.meleeRanks = ranks(heroes, h -> h.p.skills.meleeLevel);
		lists.shieldRanks = ranks(heroes, h -> h.p.skills.defenseLevel);
		lists.magicRanks = ranks(heroes, h -> h.p.skills.magicLevel);
		lists.taskRanks = ranks(heroes, h -> h.p.bestiary.values().stream().mapToInt(Integer::intValue).sum());
	}

	private List<RankEntry> ranks(List<Hero> heroes, ToLongFunction<Hero> value) {
		List<Hero> sorted = new ArrayList<>(heroes);
		sorted.sort(Comparator.comparingLong(value).reversed());
		List<RankEntry> list = new ArrayList<>();
		for (Hero h : sorted) {
			RankEntry e = new RankEntry();
			e.name = h.p.name;
			e.classId = h.p.playerClass.ordinal();
			e.value = value.applyAsLong(h);
			list.add(e);
		}
		return list;
	}

	// chat

	/**
	 * Delivers a chat message to the players of its channel who have not muted its sender; a shared
	 * position (no text) goes as a position link.
	 */
	void chat(Hero from, PositionMessage m) {
		if (from.p.mutedTime > 0) {
			return;
		}
		m.senderName = from.p.name;
		if (m.text == null) {
			m.linkType = "position";
			m.linkTarget = m.x + "," + m.y + "," + m.z;
			m.linkText = "floor " + m.z + ", tile " + m.x + " " + m.y;
			m.text = "Position " + m.linkText;
		}
		List<Hero> to = new ArrayList<>();
		if (m.targetName != null) {
			Hero t = online(m.targetName);
			if (t == null) {
				message(from, GameMessage.HEAL_TARGET_NOT_ONLINE, "");
				return;
			}
			to.add(t);
			to.add(from);
		} else {
			for (GameServer.Client c : server.clients) {
				Hero h = c.hero;
				if (h == null || h.serverId != from.serverId) {
					continue;
				}
				if (m.isParty() ? from.p.party != null && from.p.party.contains(h.p)
						: m.isGuild() ? from.p.guild != null && h.p.guild != null && from.p.guild.id == h.p.guild.id
						: m.isLocal ? h.p.mapId == from.p.mapId && Math.abs(h.x - from.x) <= 10 && Math.abs(h.y - from.y) <= 10
						: m.isPublic || m.isTrade) {
					to.add(h);
				}
			}
		}
		for (Hero h : to) {
			boolean muted = h.p.mutedEntries.stream().anyMatch(e -> e.name.equalsIgnoreCase(from.p.name));
			if (!muted && h.client != null) {
				h.client.send("type", "chat", "message", m, "speaker", from.p.id);
			}
		}
	}

	// friends, parties, trades

	private void trade(Hero h, int targetId) {
		Hero t = online(targetId);
		if (t == null) {
			return;
		}
		trades.put(h.p.id, targetId);
		if (Integer.valueOf(h.p.id).equals(trades.get(targetId))) {
			h.client.send("type", "trade", "status", "Trading with " + t.p.name + ".");
			t.client.send("type", "trade", "status", "Trading with " + h.p.name + ".");
		} else {
			h.client.send("type", "trade", "status", "Waiting for " + t.p.name + " to accept the trade.");
			info(t, h.p.name + " wants to trade with you.");
		}
	}

	private void invite(Hero h, int targetId) {
		Hero t = online(targetId);
		PlayerData p = h.p;
		if (t == null) {
			return;
		}
		if (t.p.party != null) {
			message(h, GameMessage.PLAYER_ALREADY_IN_A_PARTY, t.p.name);
			return;
		}
		if (p.party == null) {
			p.party = new Party();
			p.party.id = p.id;
			p.party.leaderId = p.id;
		}
		if (!p.party.isInvited(t.p)) {
			p.party.invitedIds.add(t.p.id);
		}
		t.p.invitation = p.party;
		message(h, GameMessage.PLAYER_HAS_BEEN_INVITED_TO_YOUR_PARTY, t.p.name);
		message(t, GameMessage.PLAYER_INVITED_YOU_TO_PARTY, p.name);
		self(t);
		partyChanged(p.party);
	}

	private void answer(Hero h, Hero inviter, boolean accept) {
		PlayerData p = h.p;
		Party party = p.invitation;
		if (party == null || inviter == null || !party.isLeader(inviter.p)) {
			message(h, GameMessage.INVITATION_NOT_FOUND, "");
			return;
		}
		party.invitedIds.removeValue(p.id);
		p.invitation = null;
		if (accept) {
			party.memberIds.add(p.id);
			p.party = party;
			message(inviter, GameMessage.PLAYER_JOINED_YOUR_PARTY, p.name);
		} else {
			message(inviter, GameMessage.PLAYER_REJECTED_YOUR_PARTY, p.name);
		}
		self(h);
		partyChanged(party);
	}

	/** Tells every member and invitee of a party how it is now. */
	private void partyChanged(Party party) {
		Hero leader = online(party.leaderId);
		if (leader != null) {
			self(leader);
			zone(leader).broadcast(spawn(leader));
		}
		for (int i = 0; i < party.memberIds.size; i++) {
			Hero m = online(party.memberIds.get(i));
			if (m != null) {
				self(m);
				zone(m).broadcast(spawn(m));
			}
		}
	}

	// admin

	/** The admin account's commands: bans, messages to everyone, chat clears, shutdown, visibility. */
	private void admin(Hero h, Object packet) {
		if (packet instanceof BanRequest) {
			ban(((BanRequest) packet).playerName, ((BanRequest) packet).banned);
		} else if (packet instanceof ServerMessageRequest) {
			everyone("type", "info", "text", "Server: " + ((ServerMessageRequest) packet).text);
		} else if (packet instanceof ClearChatRequest) {
			String name = ((ClearChatRequest) packet).playerName;
			for (GameServer.Client c : server.clients) {
				if (c.hero != null && (name == null || c.hero.p.name.equalsIgnoreCase(name))) {
					c.send("type", "clearChat");
				}
			}
		} else if (packet instanceof ShutdownCommand) {
			// A shutdown here only sends the notice to every player in the world. No connection,
			// thread or listener is stopped.
			everyone("type", "info", "text", "The server shuts down in " + ((ShutdownCommand) packet).minutes + " minutes.");
		} else if (packet instanceof Command) {
			Command cmd = (Command) packet;
			if (cmd.name.equals("ban")) {
				ban(cmd.text.split("\n")[0].trim(), true);
			} else if (cmd.name.equals("visible")) {
				h.p.invisible = !cmd.flag;
				if (h.p.invisible) {
					zone(h).broadcast("type", "despawn", "kind", "player", "id", h.p.id);
				} else {
					zone(h).broadcast(spawn(h));
				}
			} else if (cmd.name.equals("admin")) {
				if (cmd.flag) {
					everyone("type", "info", "text", "Server: " + cmd.text);
				} else {
					info(h, "Done: " + cmd.text);
				}
			}
		}
	}

	private void ban(String name, boolean ban) {
		for (Hero h : server.allHeroes()) {
			if (h.p.name != null && h.p.name.equalsIgnoreCase(name)) {
				if (!ban) {
					server.banned.remove(h.account);
					return;
				}
				server.banned.add(h.account);
				if (h.client != null) {
					info(h, "You have been banned.");
					h.client.close();
				}
			}
		}
	}

	void everyone(Object... keyValues) {
		for (GameServer.Client c : server.clients) {
			if (c.hero != null) {
				c.send(keyValues);
			}
		}
	}
}
