/*
 * Logs a second account into the server over a raw socket, with one JSON message per line in each
 * direction. A daemon thread parses every incoming line into received. The constructor logs in,
 * asks for the characters, selects the first one and waits for the enter message, so a constructed
 * peer is already in the world.
 */
package app.automation;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/** A second player on the stand-in server, speaking the game's protocol from a plain socket. */
class TestPeer {
	final List<JsonValue> received = new CopyOnWriteArrayList<>();
	final int id;
	private final Writer out;
	private final Json json = new Json();

	TestPeer(int port, String account) throws Exception {
		Socket s = new Socket("localhost", port);
		out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
		Thread t = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					// Every message is kept, so await also finds messages that arrived before it
					// was called.
					received.add(new JsonReader().parse(line));
				}
			} catch (Exception e) {
				// closed
			}
		});
		t.setDaemon(true);
		t.start();
		Command login = new Command("login", -1);
		login.text = account;
		send(login);
		send(new Command("characters"));
		// The first character in the selection is used; id keeps it for later commands.
		id = await(m -> m.getString("type").equals("characters")).get("selection").get("characters").get(0).getInt("id");
		send(new Command("select", id));
		await(m -> m.getString("type").equals("enter"));
	}

	void send(Object packet) throws Exception {
		// Each packet is serialized to JSON and ended with a newline, the line framing the reader
		// side expects.
		out.write(json.toJson(packet, Object.class) + "\n");
		out.flush();
	}

	JsonValue await(Predicate<JsonValue> test) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			// Scans the whole list on every pass and returns the first match, oldest first; after
			// 8 seconds it gives up with a failed assertion.
			for (JsonValue m : received) {
				if (test.test(m)) {
					return m;
				}
			}
			Thread.sleep(50);
		}
		fail("the peer got no such message");
		// Never reached, since fail throws.
		return null;
	}
}
