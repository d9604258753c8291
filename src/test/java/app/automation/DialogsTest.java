/*
 * Tests world dialogs as "gina", with a second connection "frank" so there is another player to
 * open a profile on. The ordered tests share state: the terms are accepted first, and frank is
 * befriended and invited before the NPC and panel tests run. clickButton waits up to five seconds
 * for a world button by its text and then clicks it on the game thread.
 */
package app.automation;

import static app.automation.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stub.server.Hero;

/** The world's dialogs: terms, another player's profile, NPC windows, state panels. */
@TestMethodOrder(OrderAnnotation.class)
class DialogsTest {
	static Hero hero;
	static TestPeer frank;

	@BeforeAll
	static void enter() throws Exception {
		start("gina");
		frank = new TestPeer(server.port(), "frank");
		GameHarness.enterWorld();
		hero = server.accounts.get("gina").get(0);
	}

	static void clickButton(String text) throws Exception {
		waitFor(text, () -> worldButton(text) != null, 5000);
		onGame(() -> {
			click(worldButton(text));
			return null;
		});
	}

	@Test
	@Order(1)
	void termsMustBeAcceptedAndStayAccepted() throws Exception {
		waitFor("the terms", () -> worldLabel("You must read and accept") != null, 5000);
		clickButton("Portuguese");
		// The Portuguese button must switch the terms text to that language while the dialog stays
		// open.
		assertNotNull(onGame(() -> worldLabel("Termos e regras")));
		clickButton("I accept the terms and rules.");
		// Accepting must set the client player's agreement and close the dialog, and the server's
		// hero must record it too.
		waitFor("the terms gone", () -> AppState.session.getPlayer().agreement != null && worldLabel("You must read") == null, 5000);
		assertNotNull(hero.p.agreement);
	}

	static PlayerData frankHere() {
		// Looks frank up by the id his TestPeer got, so null means his player has not reached the
		// client yet.
		return AppState.session.playersById().get(frank.id);
	}

	@Test
	@Order(2)
	void profileButtonsReachTheOtherPlayer() throws Exception {
		waitFor("frank", () -> frankHere() != null, 5000);
		onGame(() -> {
			// frank is clicked again before each button, which opens his profile afresh.
			clickOn(frankHere());
			return null;
		});
		clickButton("Add Friend");
		waitFor("the friend", () -> AppState.session.getPlayer().friends.contains("frank"), 5000);
		onGame(() -> {
			clickOn(frankHere());
			return null;
		});
		clickButton("Invite to Party");
		// The invite reaches frank as a "message" with the party invite code, while the trade
		// request arrives as info text.
		frank.await(m -> m.getString("type").equals("message") && m.getInt("code") == GameMessage.PLAYER_INVITED_YOU_TO_PARTY.code);
		onGame(() -> {
			clickOn(frankHere());
			return null;
		});
		clickButton("Trade");
		frank.await(m -> m.getString("type").equals("info") && m.getString("text").contains("wants to trade"));
		waitFor("the trade window", () -> worldLabel("Trade with Frank") != null, 5000);
	}

	@Test
	@Order(3)
	void npcWindowOpensNearAndClosesAway() throws Exception {
		onGame(() -> {
			AppState.session.getPlayer().interactionPartner = null;
			BattleController.connection.walkTo(8, 10);
			return null;
		});
		// Positions are in pixels, 32 per tile, so tile 8 is x 256.
		waitFor("next to the banker", () -> AppState.session.getPlayer().getX() == 8 * 32f, 5000);
		onGame(() -> {
			// Clicks every mage named Banker.
			for (Mage m : AppState.session.getMages().values().toArray()) {
				if (m.getName().equals("Banker")) {
					clickOn(m);
				}
			}
			return null;
		});
		// The bank window is recognised by its "Gold: " label.
		waitFor("the bank", () -> worldLabel("Gold: ") != null, 5000);
		walkTo(16, 10);
		// Walking to 16,10 must close the bank and leave the too-far feedback; eight seconds allow
		// for the walk.
		waitFor("the bank closed", () -> worldLabel("Gold: ") == null && Notifier.getFeedbackInfo() != null
				&& Notifier.getFeedbackInfo().text.equals("You are too far away."), 8000);
	}

	@Test
	@Order(4)
	void statePanelsAndTheContextMenuShowWhenAskedFor() throws Exception {
		onGame(() -> {
			// The quest panel is opened through the player's flag and frank's context menu
			// directly at 300,300, without clicks.
			AppState.session.getPlayer().questPanelOpen = true;
			ChatActions.showPlayerMenu(frankHere(), 300, 300, 0);
			return null;
		});
		waitFor("the quests", () -> worldLabel("No quest in progress.") != null, 5000);
		clickButton("Profile");
		// Profile from the menu must make frank the interaction partner and leave the overlay
		// hidden.
		waitFor("frank's profile", () -> AppState.session.getPlayer().interactionPartner == frankHere()
				&& !GameClient.getInstance().overlayVisible, 5000);
	}
}
