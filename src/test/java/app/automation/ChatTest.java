/*
 * Tests chat as player "ivan", made admin on the test server, with a second connection "judy" from
 * TestPeer taking the other side. Setup enters the world, accepts the terms and finds the chat's
 * TabbedPane. Helpers either set a tab's field text and send Enter to the stage, or press keys one
 * by one through the game's input processor; shows reads a tab's content labels and judyGot scans
 * the peer's received messages, so checks see both ends. Tests run by Order value, not source
 * order: the tile link test runs third.
 */
package app.automation;

import static app.automation.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.ChatTab;
import com.badlogic.gdx.scenes.scene2d.ui.custom.TextProgressBar;
import com.kotcrab.vis.ui.widget.LinkLabel;
import com.kotcrab.vis.ui.widget.VisTextField;
import com.kotcrab.vis.ui.widget.tabbedpane.Tab;
import com.kotcrab.vis.ui.widget.tabbedpane.TabbedPane;
import com.kotcrab.vis.ui.widget.tabbedpane.TabbedPane.TabbedPaneTable;

import stub.server.Hero;

/** Chat between two players, its commands, an admin's ban, and the battle list. */
@TestMethodOrder(OrderAnnotation.class)
class ChatTest {
	static TestPeer judy;
	static Hero me;
	static TabbedPane chat;

	@BeforeAll
	static void enter() throws Exception {
		start("ivan");
		// Makes ivan the server's admin, which the /ban test needs.
		server.admin = "ivan";
		judy = new TestPeer(server.port(), "judy");
		GameHarness.enterWorld();
		me = server.accounts.get("ivan").get(0);
		// Accepting the terms clears the dialog the world opens with, as DialogsTest checks.
		press("I accept the terms and rules.");
		// Takes the first TabbedPaneTable in the world, which the tests treat as the chat panel.
		chat = onGame(() -> inWorld(TabbedPaneTable.class, t -> true).getTabbedPane());
	}

	/** Types a line into the open tab's field and presses Enter, as a player does. */
	static void say(String tab, String text) throws Exception {
		VisTextField field = focus(tab);
		onGame(() -> {
			field.setText(text);
			// Enter goes through the stage's key handling, which routes it to the field that focus
			// gave keyboard focus.
			field.getStage().keyDown(Keys.ENTER);
			return null;
		});
	}

	/** Types a line key by key through the game's input, each key held a few frames, and presses Enter. */
	static void type(String tab, String text) throws Exception {
		focus(tab);
		InputProcessor input = onGame(Gdx.input::getInputProcessor);
		for (char c : text.toCharArray()) {
			// Keys.valueOf takes key names such as "W", so only characters whose upper-case form
			// names a key can be typed.
			int key = Keys.valueOf(String.valueOf(c).toUpperCase());
			// The non-short-circuit | makes keyTyped run even when keyDown reports the key
			// handled, as a real key press produces both.
			onGame(() -> input.keyDown(key) | input.keyTyped(c));
			// Holding each key for 50 ms spans several frames, so any per-frame key polling sees
			// it down; the first test relies on this to prove typing does not walk the hero.
			Thread.sleep(50);
			onGame(() -> input.keyUp(key));
		}
		// Enter is sent as a key-down only, with no keyTyped or keyUp.
		onGame(() -> input.keyDown(Keys.ENTER));
	}

	static VisTextField focus(String tab) throws Exception {
		// Clicks the tab label whose title, without its unseen mark, matches, then focuses the
		// first VisTextField in the world as the chat input.
		press(tab, Label.class, l -> plain(l.getText().toString()).equals(tab));
		return onGame(() -> {
			VisTextField field = inWorld(VisTextField.class, f -> true);
			field.getStage().setKeyboardFocus(field);
			return field;
		});
	}

	/** A tab's title without its marks of unseen lines. */
	static String plain(String title) {
		// Strips one leading * or #, e.g. "*Judy" becomes "Judy".
		return title.replaceAll("^[*#]", "");
	}

	/** Whether a tab shows a line. */
	static boolean shows(String tab, String line) {
		for (Tab t : chat.getTabs()) {
			// Titles compare without case, the first matching tab decides, and no matching tab
			// gives false.
			if (plain(t.getTabTitle()).equalsIgnoreCase(tab)) {
				// A tab's lines are labels in its content table, matched by exact text, e.g.
				// "Judy: psst".
				return find(((ChatTab) t).getContentTable(), Label.class, l -> l.getText().toString().equals(line)) != null;
			}
		}
		return false;
	}

	static boolean judyGot(String text) {
		// Only "chat" messages count, and their nested message text must match exactly.
		return judy.received.stream().anyMatch(m -> m.getString("type").equals("chat") && m.get("message").getString("text").equals(text));
	}

	@Test
	@Order(1)
	void publicAndPrivateMessagesReachTheirTabs() throws Exception {
		// The hero's position on the server is saved so the test can prove that typing "wasd" into
		// chat did not move him.
		int x = me.x, y = me.y;
		type("Public", "wasd");
		waitFor("judy's copy", () -> judyGot("wasd"), 5000);
		assertEquals(x + "," + y, me.x + "," + me.y, "typing walked the player");
		// One public line and one addressed to ivan; the private line must land only in a tab
		// named after judy.
		judy.send(new PositionMessage("hi ivan", true, false, false, "judy", null, null, null));
		judy.send(new PositionMessage("psst", false, false, false, "judy", "ivan", null, null));
		waitFor("both lines", () -> shows("Public", "Judy: hi ivan") && shows("Judy", "Judy: psst"), 5000);
		// Neither line may leak: the private one stays out of Public and the public one out of
		// Local.
		assertFalse(onGame(() -> shows("Public", "Judy: psst")));
		assertFalse(onGame(() -> shows("Local", "Judy: hi ivan")));
	}

	@Test
	@Order(2)
	void guildMessagesReachTheOtherMember() throws Exception {
		say("Guild", "for the guild");
		waitFor("judy's copy", () -> judyGot("for the guild"), 5000);
		// judy's reply carries her guild from the server's account data, so ivan sees it in his
		// Guild tab.
		judy.send(new PositionMessage("aye", false, false, false, "judy", null, null, server.accounts.get("judy").get(0).p.guild));
		waitFor("judy's line", () -> shows("Guild", "Judy: aye"), 5000);
	}

	@Test
	@Order(4)
	void onlineFriendsAndMuteWorkOnTheServer() throws Exception {
		say("Public", "/online");
		// Server replies are read from the log, with a leading space, e.g. " 2 players online:
		// Ivan, Judy".
		waitFor("the online list", () -> logged(" 2 players online: Ivan, Judy"), 5000);
		say("Public", "/add judy");
		waitFor("the friend", () -> AppState.session.getPlayer().friends.contains("judy"), 5000);
		say("Public", "/friends");
		waitFor("the friends list", () -> logged(" 1 friends online: Judy"), 5000);
		say("Public", "/mute judy");
		waitFor("the mute", () -> !me.p.mutedEntries.isEmpty(), 5000);
		judy.send(new PositionMessage("still there?", true, false, false, "judy", null, null, null));
		// The pause gives the muted line time to arrive; ivan's own line logged after it shows
		// later traffic was processed, so the missing muted line means the mute dropped it.
		Thread.sleep(300);
		say("Public", "after the mute");
		waitFor("my own line", () -> logged("after the mute"), 5000);
		assertFalse(logged("still there?"));
	}

	@Test
	@Order(3)
	void aMarkedTileGoesAsALinkThatMarksItForTheReader() throws Exception {
		// Sends judy toward the tile the test later waits for, 12,12.
		Command walk = new Command("walk", 12);
		walk.value = 12;
		judy.send(walk);
		// Opens the full map and marks the tile before /pos goes out on Local.
		press("the map button", TextButton.class, code(HudButton.TOP_HUD_FULL_MAP));
		press("World Map", "Mark");
		say("Local", "/pos");
		// The link target is x,y,floor, e.g. "10,14,7" for tile 10,14 on floor 7.
		String mine = me.x + "," + me.y + "," + me.p.floor;
		judy.await(m -> m.getString("type").equals("chat") && mine.equals(m.get("message").getString("linkTarget", null)));
		Hero her = server.accounts.get("judy").get(0);
		waitFor("judy at her tile", () -> her.x == 12 && her.y == 12, 5000);
		// This message carries no text, only judy's tile, and ivan sees it as a link label
		// starting "Judy: Position".
		PositionMessage share = new PositionMessage(null, false, true, false, "judy", null, null, null);
		share.x = her.x;
		share.y = her.y;
		share.z = her.p.floor;
		judy.send(share);
		Predicate<LinkLabel> hers = l -> l.getText().toString().startsWith("Judy: Position");
		waitFor("judy's link", () -> inWorld(LinkLabel.class, hers) != null, 5000);
		onGame(() -> {
			click(inWorld(LinkLabel.class, hers));
			return null;
		});
		// Clicking her link must mark her tile in ChatManager, with z as her floor.
		waitFor("her tile marked", () -> ChatManager.getMarkedPosition().equals(new Vector3(12, 12, her.p.floor)), 5000);
	}

	@Test
	@Order(5)
	void battleListRowMakesTheTarget() throws Exception {
		press("Battle");
		// The battle list row is a TextProgressBar named "Bat", which must show a value of 100 at
		// full health before it is clicked.
		waitFor("the bat's row at full health", () -> batRow() != null && batRow().getValue() == 100f, 5000);
		onGame(() -> {
			click(batRow());
			return null;
		});
		// The target must be set both in the client, as the Bat, and on the server's hero, whose
		// targetId leaves 0.
		waitFor("the target", () -> AppState.session.getPlayer().getAttackTarget() != null
				&& AppState.session.getPlayer().getAttackTarget().getName().equals("Bat") && me.targetId != 0, 5000);
	}

	static TextProgressBar batRow() {
		// Matches on the name label, not on the value text.
		return inWorld(TextProgressBar.class, b -> b.getLabelName().getText().toString().equals("Bat"));
	}

	@Test
	@Order(6)
	void adminBanTakesEffect() throws Exception {
		say("Public", "/ban judy");
		waitFor("the ban", () -> server.banned.contains("judy"), 5000);
		// judy must receive the info text telling her of the ban.
		judy.await(m -> m.getString("type").equals("info") && m.getString("text").equals("You have been banned."));
	}

	@Test
	@Order(7)
	void rsResetsTheHudRateAndRscTheSessionToo() throws Exception {
		walkTo(7, 14);
		// Up to 40 seconds for the hero near 7,14 to gain exp, shown as an Exp/h label that no
		// longer reads "Exp/h 0".
		waitFor("the bat's exp per hour", () -> worldLabel("Exp/h ") != null && worldLabel("Exp/h 0") == null, 40000);
		say("Public", "/rs");
		waitFor("the rate back at 0", () -> worldLabel("Exp/h 0") != null, 5000);
		// /rs must zero only the hourly rate; the session's gained exp stays above 0.
		assertTrue(onGame(() -> AppState.session.getPlayer().getExpSession().gained > 0));
		say("Public", "/rsc");
		press("Assistant");
		// /rsc also resets the session total, read from the Assistant panel as "Session: 0 exp".
		waitFor("the session back at 0", () -> worldLabel("Session: 0 exp") != null, 5000);
	}
}
