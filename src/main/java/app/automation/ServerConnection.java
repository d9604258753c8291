/*
 * Connects in background threads, sends requests as JSON lines, and passes answers through a queue
 * to the game's thread. setUpdateStatus opens the socket and sends the version, and the answer
 * fills the server list. connectToServer picks a server, startConnecting logs in, and the login
 * answer sets the current server and its settings. beginSession, selectCharacter and the "enter"
 * answer then create the player; every other answer goes to WorldUpdates. The status fields are
 * volatile because background threads write them and the game's thread reads them.
 */
package app.automation;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The client's connection to the game server. Requests go out as one JSON object per line with
 * the class of the packet; the server answers with JSON objects carrying a "type". Answers are
 * queued by a reader thread and applied on the game's thread by update(). The connection is
 * reached under several names (channel, client, connection, socket), all this one object.
 * Host, port and account come from the system properties game.host, game.port and game.account.
 */
public class ServerConnection {
	/**
	 * Sent with the version request; the server's mustUpdate answer decides whether this client
	 * may go on.
	 */
	public static final int VERSION = 1;

	/**
	 * Four names for this one object, so a call through any of them reaches the same socket and
	 * state.
	 */
	public final ServerConnection channel = this, client = this, connection = this, socket = this;
	/** The server the account is logged into (also read as server and current). */
	public ServerInfo currentServer, server, current;
	/**
	 * Holds defaults until a successful login replaces it.
	 */
	public ServerSettings settings = new ServerSettings();

	/**
	 * Defaults are localhost and port 7777; the account falls back to the OS user name, then to
	 * "player".
	 */
	private String host = System.getProperty("game.host", "localhost");
	private int port = Integer.getInteger("game.port", 7777);
	private String account = System.getProperty("game.account", System.getProperty("user.name", "player"));

	private final Json json = new Json();
	/**
	 * Only the reader thread adds to it and only update drains it, so handle always runs on the
	 * game's thread.
	 */
	private final ConcurrentLinkedQueue<JsonValue> inbox = new ConcurrentLinkedQueue<>();
	private final List<ServerInfo> servers = new ArrayList<>();
	/**
	 * Set by open and cleared by disconnect; code reads it once into a local, since another thread
	 * may clear it in the meantime.
	 */
	private volatile Socket sock;
	private volatile Writer out;
	private volatile UpdateStatus updateStatus = UpdateStatus.TO_CHECK;
	private volatile LoginState loginState = LoginState.TO_CONNECT;
	/**
	 * Stays -1 until connectToServer sets it, and is sent as is with the login.
	 */
	private int targetServerId = -1;

	public ServerConnection() {
		json.setIgnoreUnknownFields(true);
	}

	/** Points the connection at another server and account (used before connecting). */
	public void useServer(String host, int port, String account) {
		this.host = host;
		this.port = port;
		this.account = account;
	}

	public UpdateStatus getUpdateStatus() {
		return updateStatus;
	}

	public LoginState getLoginState() {
		return loginState;
	}

	/**
	 * Starts over: closes the connection and checks the version again.
	 */
	public void reset() {
		// disconnect runs first, so the old reader thread queues no "closed" answer; clearing the
		// inbox then drops answers not yet applied.
		disconnect();
		inbox.clear();
		updateStatus = UpdateStatus.TO_CHECK;
		AppState.session.reset();
	}

	/**
	 * Starts the version check: connects and asks the server whether this client may play.
	 */
	public void setUpdateStatus() {
		// The status is set before the thread starts, so a read right after this call already sees
		// CHECKING; the outcome arrives later as a "version" answer.
		updateStatus = UpdateStatus.CHECKING;
		background(() -> {
			try {
				// open closes any earlier connection first. Only open can throw here, since send
				// reports its own errors.
				open();
				send(new Command("version", VERSION));
			} catch (IOException e) {
				updateStatus = UpdateStatus.FAILED;
			}
		});
	}

	/**
	 * Logs the account into the server chosen by connectToServer, or the account's last one.
	 */
	public void startConnecting() {
		loginState = LoginState.CONNECTING;
		background(() -> {
			try {
				// Reuses the socket from the version check while it is still up.
				if (!isConnected()) {
					open();
				}
				// The login carries the chosen server id (-1 when none was chosen) and the account
				// name as its text.
				Command login = new Command("login", targetServerId);
				login.text = account;
				send(login);
			} catch (IOException e) {
				loginState = LoginState.FAILED;
			}
		});
	}

	public void connectToServer(int serverId) {
		// Only records the choice; startConnecting must follow to log in.
		targetServerId = serverId;
		loginState = LoginState.TO_CONNECT;
	}

	/** Asks for the account's characters on the current server. */
	public void beginSession() {
		// The answer arrives as "characters" and goes to the session's server selection.
		send(new Command("characters"));
	}

	public void selectCharacter(int characterId) {
		send(new Command("select", characterId));
	}

	public void logout() {
		send(new Command("logout"));
		// The session is reset at once, without waiting for an answer.
		AppState.session.reset();
	}

	/** Steps the local player one tile (dx, dy each -1, 0 or 1). */
	public void move(int dx, int dy) {
		// dx goes in the command's main argument and dy in value; walkTo packs tileX and tileY the
		// same way.
		Command c = new Command("move", dx);
		c.value = dy;
		send(c);
	}

	/** Walks the local player to a tile. */
	public void walkTo(int tileX, int tileY) {
		Command c = new Command("walk", tileX);
		c.value = tileY;
		send(c);
	}

	/** Uses what a shortcut slot holds: casts its spell or uses its item. */
	public void useShortcut(Player player, int slot) {
		// Nothing is sent when there is no player or the slot is empty. Otherwise the server gets
		// only the slot index, e.g. 0 for key 1.
		if (player != null && !player.shortcuts[slot].isEmpty()) {
			send(new Command("use", slot));
		}
	}

	public void saveShortcuts(Player player) {
		send(new ShortcutsPacket(player.shortcuts));
		// The flag is cleared once send returns.
		player.shortcutsChanged = false;
	}

	/** Puts an item in the hand its kind goes to. */
	public void equip(int itemId, boolean loot, boolean twoHanded) {
		send(new Command("equip", itemId));
	}

	/** Switches all the player's chargings on or off (also named setChargingActive). */
	public void setCharging(boolean on) {
		send(new Command("charging", null, on));
	}

	public void setChargingActive(boolean on) {
		setCharging(on);
	}

	public void changeClass(Player player, PlayerClass playerClass) {
		send(new Command("class", playerClass.ordinal()));
	}

	/**
	 * Asks to move the character to another server. Without a choice the server answers with the
	 * change to confirm (the player's pendingServer); with the confirmed choice it moves it.
	 */
	public void changeServer(ServerInfo target, ServerChoice choice) {
		// Only whether a choice exists is sent, as flag; the choice's own fields are not read
		// here.
		Command c = new Command("server", target.getId());
		c.flag = choice != null;
		send(c);
	}

	public void change(ServerInfo target, ServerChoice choice) {
		changeServer(target, choice);
	}

	public void requestRanking() {
		send(new Command("ranking"));
	}

	/** Sends a chat message to its channel: public, local, trade, a party, a guild or a player. */
	public void sendMessage(Player sender, String recipient, Party party, Guild guild, boolean isPublic, boolean isLocal,
			boolean isTrade, String text) {
		send(MessageFactory.createMessage(sender, recipient, party, guild, isPublic, isLocal, isTrade, text));
	}

	public void setFriend(String name, boolean add) {
		send(new Command("friend", name, add));
	}

	public void setMuted(String name, boolean mute) {
		send(new Command("mute", name, mute));
	}

	/** Asks where a player is; the answer comes as a chat notice. */
	public void findPlayer(String name) {
		send(new Command("find", name, false));
	}

	/** Makes a player the target of the heal spell of a slot (1 to 5). */
	public void castHeal(String name, int slot) {
		Command c = new Command("heal", name, false);
		// The slot travels in id, beside the name.
		c.id = slot;
		send(c);
	}

	/** An admin's ban of a player for minutes (0 for good) with its reason. */
	public void banPlayer(String name, int minutes, String reason) {
		// Name and reason go as one text separated by a line break, with the minutes in id.
		Command c = new Command("ban", name + "\n" + reason, true);
		c.id = minutes;
		send(c);
	}

	/** An admin's message or command to the server; broadcast sends it to everyone. */
	public void sendChat(String text, boolean broadcast) {
		send(new Command("admin", text, broadcast));
	}

	/** An admin's own visibility to the other players. */
	public void setVisibility(boolean visible) {
		send(new Command("visible", null, visible));
	}

	public void kickFromParty(Player player) {
		send(new Command("kick", player.id));
	}

	public void answerPartyInvitation(Player local, Player inviter, boolean accept) {
		Command c = new Command("answer", inviter.id);
		c.flag = accept;
		send(c);
	}

	public boolean isConnected() {
		Socket s = sock;
		// Connected means a socket that completed its connect and has not been closed since.
		return s != null && s.isConnected() && !s.isClosed();
	}

	public void disconnect() {
		// The fields are cleared before closing. From then on send drops packets, and the reader
		// thread, no longer holding the current socket, queues no "closed" answer. A failed close
		// is ignored.
		Socket s = sock;
		sock = null;
		out = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		// Any login in progress is reset as well.
		loginState = LoginState.TO_CONNECT;
	}

	public List<ServerInfo> getServers() {
		return servers;
	}

	public ServerInfo findServer(int id) {
		// Linear search of the list from the last version answer; it returns null before that
		// answer arrives or for an unknown id.
		for (ServerInfo s : servers) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	public boolean isGlobal(ServerInfo s) {
		return s != null && s.global;
	}

	/**
	 * Sends a packet. A connection that is down drops it, and the next login starts over.
	 */
	public synchronized void send(Object packet) {
		// The method is synchronized, so packets from the game thread and the background threads
		// never interleave within a line. out is read once, so a concurrent disconnect cannot null
		// it between the check and the writes.
		Writer w = out;
		if (w == null) {
			AppState.session.report("send", "not connected: " + packet.getClass().getSimpleName());
			return;
		}
		try {
			// Serialized with Object as the known type, so libGDX writes the packet's class into
			// the JSON. The newline ends the object for line-based reading.
			w.write(json.toJson(packet, Object.class));
			w.write('\n');
			w.flush();
		} catch (IOException e) {
			AppState.session.report("send", e.getMessage());
			// A failed write drops the connection, which also sets the login state back to
			// TO_CONNECT.
			disconnect();
		}
	}

	/**
	 * Applies what the server sent since the last call; runs on the game's thread.
	 */
	public void update() {
		JsonValue m;
		// Drains until the queue is empty, including answers queued while the loop runs.
		while ((m = inbox.poll()) != null) {
			try {
				handle(m);
			} catch (RuntimeException e) {
				// A failing answer is reported with its type (or "?"), and the remaining answers
				// are still applied.
				AppState.session.report("message " + m.getString("type", "?"), String.valueOf(e));
			}
		}
	}

	protected void handle(JsonValue m) {
		// An answer without "type" throws here, and update reports it.
		switch (m.getString("type")) {
		case "version":
			// The list is rebuilt from scratch on every version answer.
			servers.clear();
			for (JsonValue s : m.get("servers")) {
				servers.add(json.readValue(ServerInfo.class, s));
			}
			updateStatus = m.getBoolean("mustUpdate") ? UpdateStatus.MUST_UPDATE : UpdateStatus.UP_TO_DATE;
			break;
		case "login":
			if (m.getBoolean("ok")) {
				setCurrent(findServer(m.getInt("serverId")));
				settings = json.readValue(ServerSettings.class, m.get("settings"));
				loginState = LoginState.CONNECTED;
			} else {
				loginState = LoginState.FAILED;
			}
			break;
		case "characters":
			AppState.session.setServerSelection(json.readValue(CharacterSelection.class, m.get("selection")));
			break;
		case "enter":
			// The player is built from the answer's fields, placed on its tile and dressed before
			// the session receives it.
			PlayerData p = new PlayerData();
			json.readFields(p, m.get("player"));
			p.placeAt(m.getInt("tileX"), m.getInt("tileY"));
			WorldUpdates.dress(p);
			AppState.session.setPlayer(p);
			// Only a character select screen is switched to the world; any other screen stays.
			if (GameClient.getInstance().screen instanceof CharacterSelectScreen) {
				GameClient.getInstance().screen = new WorldScreen();
			}
			break;
		case "message":
			GameMessage gm = GameMessage.fromCode(m.getInt("code"));
			// An unknown code gives null and shows nothing; the prefix defaults to empty.
			if (gm != null) {
				Notifier.showMessage(m.getString("prefix", "") + gm.text, MessageType.NOTICE);
			}
			break;
		case "info":
			Notifier.showMessage(m.getString("text"), MessageType.NOTICE);
			break;
		case "moved":
			Notifier.showMessage("Your character moved to " + findServer(m.getInt("serverId")).getName() + ".", MessageType.NOTICE);
			AppState.platform.returnToMenu();
			break;
		case "ranking":
			AppState.session.rankSnapshot = json.readValue(RankSnapshot.class, m.get("snapshot"));
			// dataChanged is set only when a player exists.
			if (AppState.session.getPlayer() != null) {
				AppState.session.getPlayer().dataChanged = true;
			}
			break;
		case "clearChat":
			ChatManager.getChatLog().clear();
			break;
		case "closed":
			// read queues "closed" when the current socket ends. It only turns a login or version
			// check that is still in progress into FAILED, and leaves finished states alone.
			if (loginState == LoginState.CONNECTING) {
				loginState = LoginState.FAILED;
			}
			if (updateStatus == UpdateStatus.CHECKING) {
				updateStatus = UpdateStatus.FAILED;
			}
			break;
		default:
			// Every other type is treated as a world update.
			WorldUpdates.apply(m, json);
		}
	}

	private void setCurrent(ServerInfo s) {
		// Keeps the three names pointing at the same server.
		currentServer = server = current = s;
	}

	private synchronized void open() throws IOException {
		disconnect();
		Socket s = new Socket();
		// Waits at most 3000 ms for the connection.
		s.connect(new InetSocketAddress(host, port), 3000);
		// out is set before sock, so isConnected turns true only once a writer exists.
		out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
		sock = s;
		// The reader receives its socket directly, so it can later tell whether that socket is
		// still the current one.
		Thread t = new Thread(() -> read(s), "server-reader");
		// Daemon threads do not keep the program alive at exit.
		t.setDaemon(true);
		t.start();
	}

	private void read(Socket s) {
		JsonReader reader = new JsonReader();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				// Each line is parsed as one JSON object; end of stream or a read error ends the
				// loop.
				inbox.add(reader.parse(line));
			}
		} catch (IOException e) {
			// closed
		}
		// Only the current socket reports its end; one closed by disconnect or replaced by open
		// stays silent.
		if (s == sock) {
			inbox.add(reader.parse("{type:closed}"));
		}
	}

	private static void background(Runnable r) {
		// Each call starts a new daemon thread, so connecting never blocks the game's thread.
		Thread t = new Thread(r, "server-connect");
		t.setDaemon(true);
		t.start();
	}
}
