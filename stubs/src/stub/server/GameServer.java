/*
 * Stand-in for the game's server, which is not part of this project. It keeps everything in
 * memory and does the work the client's requests need: the version check, the server list, the
 * account's characters, and the world around a character (other players, NPCs, monsters that
 * fight back and drop loot), chat, friends, parties and the other requests of the game. Start it
 * with
 *   mvn -q compile exec:java -Dexec.mainClass=stub.server.GameServer
 * Settings (system properties): stub.port (default 7777), stub.mustUpdate (true makes every
 * client update first), stub.admin (the account that may use admin commands).
 */
package stub.server;

import app.automation.CharacterSelection;
import app.automation.Command;
import app.automation.CreateCharacterRequest;
import app.automation.Guild;
import app.automation.ServerConnection;
import app.automation.ServerInfo;

import com.badlogic.gdx.utils.Json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
	static final int MAX_CHARACTERS = 6;

	final List<ServerInfo> servers = new ArrayList<>();
	public final Map<String, List<Hero>> accounts = new HashMap<>();
	final List<Client> clients = new CopyOnWriteArrayList<>();
	public final Set<String> banned = new HashSet<>();
	public boolean mustUpdate = Boolean.getBoolean("stub.mustUpdate");
	public String admin = System.getProperty("stub.admin", "");
	/** The one guild: the first character of every account is in it. */
	final Guild guild = new Guild();
	final World world = new World(this);
	private final ServerSocket listener;
	private final Json reader = new Json();
	private int nextId = 1;

	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(Integer.getInteger("stub.port", 7777));
		System.out.println("Stand-in game server listening on port " + server.port());
		server.serve();
	}

	public GameServer(int port) throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		reader.setIgnoreUnknownFields(true);
		guild.id = 1;
		guild.name = "Wardens";
		server(1, "Aurora", "SA-1", true, true, true, false);
		server(2, "Borealis", "EU-1", false, true, true, false);
		server(3, "Cobalt", "US-1", false, true, false, false);
		server(4, "Dune", "OC-1", false, false, false, false);
		server(5, "Ember", "US-2", false, false, false, false);
		server(6, "Frost", "EU-2", false, true, true, true);
		server(7, "Gale", "SA-2", false, true, false, false);
	}

	private void server(int id, String name, String region, boolean global, boolean pvp, boolean openPvp, boolean isNew) {
		ServerInfo s = new ServerInfo();
		s.id = id;
		s.name = name;
		s.region = region;
		s.global = global;
		s.pvp = pvp;
		s.openPvp = openPvp;
		s.newServer = isNew;
		s.pvpDisabled = !pvp;
		s.description = name + " (" + region + ", " + (global ? "Global Open PVP" : isNew ? "New Open PVP"
				: openPvp ? "Open PVP" : pvp ? "Soft PVP" : "Optional PVP") + ")";
		servers.add(s);
	}

	public int port() {
		return listener.getLocalPort();
	}

	/** Serves in a background thread; for tests. */
	public GameServer start() {
		Thread t = new Thread(this::serve, "stub-server");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void serve() {
		world.start();
		try {
			while (true) {
				Client c = new Client(listener.accept());
				clients.add(c);
				Thread t = new Thread(c, "stub-client");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	ServerInfo findServer(int id) {
		for (ServerInfo s : servers) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	/**
	 * A new account starts with one character on the third server, in the guild, and a deleted one.
	 */
	public synchronized List<Hero> account(String name) {
		return accounts.computeIfAbsent(name, a -> {
			List<Hero> list = new ArrayList<>();
			list.add(new Hero(nextId++, a, a, 3));
			list.get(0).p.guild = guild;
			Hero old = new Hero(nextId++, a + " the Old", a, 4);
			old.deleted = true;
			list.add(old);
			return list;
		});
	}

	/** Every character of every account. */
	synchronized List<Hero> allHeroes() {
		List<Hero> all = new ArrayList<>();
		for (List<Hero> l : accounts.values()) {
			all.addAll(l);
		}
		return all;
	}

	synchronized void handle(Client c, Object packet) {
		if (packet instanceof Command && startCommand(c, (Command) packet)) {
			return;
		}
		if (packet instanceof CreateCharacterRequest) {
			List<Hero> list = account(c.account);
			ServerInfo s = findServer(((CreateCharacterRequest) packet).serverId);
			if (s != null && list.size() < MAX_CHARACTERS) {
				list.add(new Hero(nextId++, c.account + " " + (list.size() + 1), c.account, s.id));
			}
			sendCharacters(c);
		} else if (c.hero != null) {
			world.handle(c, packet);
		}
	}

	/** The requests of the start: version, login, characters, enter and leave. */
	private boolean startCommand(Client c, Command cmd) {
		switch (cmd.name) {
		case "version":
			c.send("type", "version", "mustUpdate", mustUpdate || cmd.id < ServerConnection.VERSION, "servers", servers);
			return true;
		case "login":
			if (banned.contains(cmd.text)) {
				c.send("type", "login", "ok", false);
				return true;
			}
			c.account = cmd.text;
			ServerInfo s = findServer(cmd.id);
			if (s == null) {
				s = findServer(account(c.account).get(0).serverId);
			}
			c.server = s;
			c.send("type", "login", "ok", true, "serverId", s.id, "settings", world.settings);
			return true;
		case "characters":
			sendCharacters(c);
			return true;
		case "select":
			for (Hero h : account(c.account)) {
				if (h.p.id == cmd.id && !h.deleted && c.server != null && h.serverId == c.server.id) {
					world.leave(c);
					c.hero = h;
					h.client = c;
					h.p.isAdmin = c.account.equals(admin);
					world.enter(h);
				}
			}
			return true;
		case "logout":
			world.leave(c);
			return true;
		default:
			return false;
		}
	}

	private void sendCharacters(Client c) {
		CharacterSelection selection = new CharacterSelection();
		for (Hero h : account(c.account)) {
			selection.characters.add(h.info());
		}
		c.send("type", "characters", "selection", selection);
	}

	/** One connected game client. */
	public class Client implements Runnable {
		final Socket socket;
		final Writer out;
		final Json writer = World.json();
		String account;
		ServerInfo server;
		Hero hero;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		@Override
		public void run() {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					try {
						handle(this, reader.fromJson(null, line));
					} catch (RuntimeException e) {
						System.out.println("stub server: bad request " + line + ": " + e);
					}
				}
			} catch (IOException e) {
				// gone
			}
			clients.remove(this);
			synchronized (GameServer.this) {
				world.leave(this);
			}
		}

		/** Sends a message made of key/value pairs. */
		void send(Object... keyValues) {
			StringBuilder b = new StringBuilder("{");
			for (int i = 0; i < keyValues.length; i += 2) {
				Object v = keyValues[i + 1];
				b.append(i == 0 ? "\"" : ",\"").append(keyValues[i]).append("\":");
				b.append(v == null ? "null" : writer.toJson(v, v.getClass()));
			}
			String text = b.append('}').toString();
			synchronized (this) {
				try {
					out.write(text);
					out.write('\n');
					out.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
