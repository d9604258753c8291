/*
 * Drives the character selection screen through GameHarness against the harness's test server,
 * which holds the "carol" account, with ordered tests that build on each other. Each step runs UI
 * work on the game thread through onGame and waits for server replies with waitFor. Test 2 creates
 * "Carol 3", which tests 4 and 5 select; tests that point the connection at port 1 put the real
 * port back so later tests can connect.
 */
package app.automation;

import static app.automation.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.custom.MenuServerButton;

/** The start of the game: character selection against the stand-in server. */
@TestMethodOrder(OrderAnnotation.class)
class CharacterSelectTest {
	@BeforeAll
	static void startGame() throws Exception {
		// The game starts once for all tests, on the carol account.
		start("carol");
	}

	static void clickCard(String name) throws Exception {
		onGame(() -> {
			Actor card = label(stage(), name);
			// A card's text is a label inside the button, so parents are climbed until the button
			// that takes the click.
			while (!(card instanceof Button)) {
				card = card.getParent();
			}
			click(card);
			return null;
		});
	}

	@Test
	@Order(1)
	void listsTheAccountsCharacters() throws Exception {
		showCharacters();
		// Both the deleted character's name, with its newline and "(Deleted)" mark, and the "Soft
		// PVP" text must be on screen.
		assertTrue(onGame(() -> label(stage(), "Carol The Old\n (Deleted)") != null && label(stage(), "Soft PVP") != null));
	}

	@Test
	@Order(2)
	void createsACharacterOnTheChosenServer() throws Exception {
		showCharacters();
		clickCard("Create\n New Character");
		onGame(() -> {
			// Picks the server tile whose text starts with "Frost"; a MenuServerButton's text is
			// its title, a newline and its subtitle.
			click(find(stage().getRoot(), MenuServerButton.class, b -> b.getText().toString().startsWith("Frost")));
			return null;
		});
		waitFor("the confirmation", () -> button(stage(), "Yes") != null, 5000);
		onGame(() -> {
			click(button(stage(), "Yes"));
			return null;
		});
		waitFor("the new character", () -> label(stage(), "Carol 3") != null, 5000);
		// carol's third character on the server must carry server id 6, the id the Frost choice is
		// expected to give.
		assertEquals(6, server.accounts.get("carol").get(2).serverId);
	}

	@Test
	@Order(3)
	void refusesADeletedCharacter() throws Exception {
		showCharacters();
		clickCard("Carol The Old");
		onGame(() -> {
			click(button(stage(), "Login"));
			return null;
		});
		waitFor("the deleted dialog", () -> label(stage(), "marked for deletion") != null, 5000);
		assertNull(AppState.session.getPlayer());
	}

	@Test
	@Order(4)
	void failedLoginOnAnotherServerLeavesTheListReachable() throws Exception {
		int port = server.port();
		show(new CharacterSelectScreen());
		showCharacters();
		clickCard("Carol 3");
		// Login is pointed at port 1 so that it fails, as the awaited message shows; the real port
		// was saved above.
		BattleController.connection.useServer("localhost", 1, "carol");
		onGame(() -> {
			click(button(stage(), "Login"));
			return null;
		});
		waitFor("the failure", () -> label(stage(), "Failed to connect to the server.") != null, 10000);
		// The real port comes back before the check, so later tests connect again.
		BattleController.connection.useServer("localhost", port, "carol");
		// After the failure the Login button must still be reachable.
		assertTrue(onGame(() -> reachable(button(stage(), "Login"))));
	}

	@Test
	@Order(5)
	void logsInOnAnotherServer() throws Exception {
		show(new CharacterSelectScreen());
		showCharacters();
		clickCard("Carol 3");
		onGame(() -> {
			click(button(stage(), "Login"));
			return null;
		});
		// Login runs in the background, so the test waits up to ten seconds for the session's
		// player.
		waitFor("the player", () -> AppState.session.getPlayer() != null, 10000);
		assertEquals("carol 3", AppState.session.getPlayer().getName());
		// Logging in as "Carol 3" must have moved the connection to server 6.
		assertEquals(6, BattleController.connection.currentServer.getId());
	}

	@Test
	@Order(6)
	void failedConnectionRetriesOnAClick() throws Exception {
		int port = server.port();
		BattleController.connection.useServer("localhost", 1, "carol");
		show(new CharacterSelectScreen());
		// With the connection on port 1, a fresh screen cannot fetch the server info and shows
		// this message.
		waitFor("the failure", () -> label(stage(), "Failed to retrieve info from the server.") != null, 10000);
		BattleController.connection.useServer("localhost", port, "carol");
		onGame(() -> {
			// The root's first child gets the click; the test expects it to retry, which
			// showCharacters then confirms once the real port is back.
			click(stage().getRoot().getChildren().first());
			return null;
		});
		showCharacters();
	}

	@Test
	@Order(7)
	void tooOldClientMustUpdate() throws Exception {
		server.mustUpdate = true;
		// The screen is assigned directly, without show, and GameClient must swap in an
		// UpdateScreen while the server demands an update.
		GameClient.getInstance().screen = new CharacterSelectScreen();
		waitFor("the update screen", () -> GameClient.getInstance().screen instanceof UpdateScreen, 10000);
		// Reset so later tests are not told to update.
		server.mustUpdate = false;
	}

	@Test
	@Order(8)
	void cancelLogsOutAndLeaves() throws Exception {
		show(new CharacterSelectScreen());
		showCharacters();
		onGame(() -> {
			click(button(stage(), "Cancel"));
			return null;
		});
		// Polls the harness's ended flag every 50 ms for up to five seconds.
		long end = System.currentTimeMillis() + 5000;
		while (!ended && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(ended);
		// Cancel must also clear the session's server selection.
		assertNull(AppState.session.getServerSelection());
	}
}
