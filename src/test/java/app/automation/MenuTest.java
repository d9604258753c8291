/*
 * Opens the HUD menu as the account hank and walks through it: the placed tabs and counters, the
 * shop's trial, the stats toggles, the rank table, the data panels and two server changes. The
 * tests run in a fixed order and share the open menu. Test 6 ends on the character list, which
 * test 7 needs because enterWorld starts from there. Controls are found by their visible text, and
 * results are checked on both the client's player and the server's hero.
 */
package app.automation;

import static app.automation.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.custom.ImageLabel;
import com.badlogic.gdx.scenes.scene2d.ui.custom.ImageTitleLabel;
import com.badlogic.gdx.scenes.scene2d.ui.custom.TabMenuTab;
import com.kotcrab.vis.ui.VisUI;
import com.kotcrab.vis.ui.widget.VisTextField;

import stub.billing.StoreStandIn;
import stub.server.Hero;

/** The menu from the HUD: its tabs, shop, rank, stats and a server change. */
@TestMethodOrder(OrderAnnotation.class)
class MenuTest {
	static Hero hero;

	@BeforeAll
	static void enter() throws Exception {
		start("hank");
		GameHarness.enterWorld();
		hero = server.accounts.get("hank").get(0);
		press("I accept the terms and rules.");
		press("Menu");
	}

	static void pressTab(String icon) throws Exception {
		// Tabs carry an icon and no text, so a tab is matched by its imageUp being the very skin
		// drawable of that name; the name also serves as the timeout description.
		press(icon, TabMenuTab.class, t -> t.getStyle().imageUp == VisUI.getSkin().getDrawable(icon));
	}

	@Test
	@Order(1)
	void menuShowsThePlayerAndItsPlacedTabs() throws Exception {
		waitFor("the menu", () -> worldLabel("Servers") != null, 5000);
		onGame(() -> {
			for (String tab : new String[] { "Servers", "Shop", "Grind", "Stats", "Inventory", "Store", "Options" }) {
				// The second argument names the missing tab in the failure message.
				assertNotNull(worldLabel(tab), tab);
			}
			assertNull(worldLabel("Credits"));
			return null;
		});
		// hank has no gold and no gems: both counters show 0
		waitFor("the gold and gems", () -> inWorld(Label.class, l -> l.getParent() instanceof ImageLabel && !l.getText().toString().equals("0")) == null, 5000);
	}

	@Test
	@Order(2)
	void shopRefusesTheTrialAndTheStoreAnswersUnpaid() throws Exception {
		press("Shop");
		// The offers count as loaded once billing reports installed; the cast requires billing to
		// be a StoreStandIn.
		waitFor("the offers", () -> ((StoreStandIn) GameClient.getInstance().billing).installed(), 5000);
		press("About Supporter");
		press("Free Trial");
		press("Yes");
		// The refusal arrives as a chat line carrying the store-failure message text.
		waitFor("the refusal", () -> logged(GameMessage.STORE_FAILED_TO_PROCESS.text), 5000);
		// Read off the server's hero, so the refusal also left the account unchanged on the
		// server.
		assertFalse(hero.p.supporter);
		press("Ok");
	}

	@Test
	@Order(3)
	void statsToggleChargingAndPauseTheBonus() throws Exception {
		press("Stats");
		waitFor("the panel", () -> worldLabel("SKILLS") != null, 5000);
		pressTab("tab-charging");
		waitFor("the charges", () -> worldLabel("Speed") != null, 5000);
		onGame(() -> {
			// The toggle's text ends with Speed, so endsWith finds it whatever comes first; it is
			// clicked directly because press needs a label's exact text.
			click(inWorld(ImageTextButton.class, b -> b.getText().toString().endsWith("Speed")));
			return null;
		});
		press("Yes");
		// The test expects the first charge to be the Speed one.
		waitFor("speed off", () -> !AppState.session.getPlayer().charging.charges.get(0).active, 5000);
		assertFalse(hero.p.charging.charges.get(0).active);
		press("Deactivate All");
		press("Yes");
		// The toggle turning into Activate All shows that every charge is off.
		waitFor("all off", () -> worldLabel("Activate All") != null, 5000);
		assertFalse(hero.p.charging.allActive);
		pressTab("tab-pvp");
		press("Pause");
		press("Yes");
		waitFor("the bonus paused", () -> logged(GameMessage.EXP_BONUS_PAUSED.text) && !AppState.session.getPlayer().expBonusActive, 5000);
		// back on Skills, the left column still follows the player
		pressTab("tab-skills");
		// Set on the client's player directly; the wait shows that the Skills column rereads the
		// wallet and formats 4321 as 4,321.
		onGame(() -> AppState.session.getPlayer().wallet.gold = 4321);
		waitFor("the gold in the left column", () -> inWorld(Label.class, l -> l.getText().toString().equals("4,321") && l.getParent() instanceof ImageTitleLabel) != null, 5000);
	}

	@Test
	@Order(4)
	void rankTableFillsByCategory() throws Exception {
		press("Rank");
		// Loading.. must be gone and the player's name shown, so the table has been filled and is
		// not just a header.
		waitFor("the ranking", () -> worldLabel("Loading..") == null && worldLabel("Hank") != null, 5000);
		press("Magic");
		// Labels inside a Button are excluded, so the category tab named Magic does not match;
		// only the table's column heading does.
		waitFor("the magic column", () -> inWorld(Label.class, l -> l.getText().toString().equals("Magic") && !(l.getParent() instanceof Button)) != null, 5000);
	}

	@Test
	@Order(5)
	void panelsShowThePlayersData() throws Exception {
		press("Inventory");
		waitFor("the items", () -> worldLabel("Melee: Sword") != null, 5000);
		press("Store");
		waitFor("the outfits", () -> worldLabel("Outfits: Citizen") != null, 5000);
		press("Grind");
		waitFor("the bestiary", () -> worldLabel("Monsters killed:") != null, 5000);
		press("Options");
		waitFor("the connection", () -> worldLabel("Connected to Cobalt") != null, 5000);
		press("Stats");
		press("Outfit");
		waitFor("the profile", () -> worldLabel("Outfit: ") != null, 5000);
		press("Guild");
		waitFor("the guild", () -> worldLabel("Guild: Wardens") != null, 5000);
	}

	@Test
	@Order(6)
	void serverChangeNearTheGatekeeperMovesThePlayer() throws Exception {
		walkTo(8, 9);
		// Waits up to 8 seconds for the walk to end with the client marking the player as near the
		// server NPC.
		waitFor("near the gatekeeper", () -> AppState.session.getPlayer().nearServerNpc, 8000);
		press("Servers");
		press("Aurora\nSA-1");
		// Presses the label Aurora\nSA-1 inside the window titled Change to Aurora.
		press("Change to Aurora", "Aurora\nSA-1");
		press("I understand and want to continue.");
		press("OK");
		waitFor("the character list", () -> GameClient.getInstance().screen instanceof CharacterSelectScreen, 8000);
		// The server's hero now carries server id 1.
		assertEquals(1, hero.serverId);
	}

	@Test
	@Order(7)
	void changingAgainCostsGemsConfirmedByName() throws Exception {
		// Written straight on the server's hero; 600 gems here and 100 left afterwards mean this
		// change costs 500.
		hero.p.wallet.gems = 600;
		// Test 6 left the character list on screen, so enterWorld can log in again from there.
		GameHarness.enterWorld();
		press("Menu");
		waitFor("near the gatekeeper", () -> AppState.session.getPlayer().nearServerNpc, 8000);
		press("Servers");
		press("Gale\nSA-2");
		press("Change to Gale", "Gale\nSA-2");
		press("Yes");
		// The name confirmation is expected to be the only text field in the world, so the first
		// one found is taken.
		waitFor("the name asked", () -> inWorld(VisTextField.class, f -> true) != null, 5000);
		onGame(() -> {
			inWorld(VisTextField.class, f -> true).setText("Hank");
			return null;
		});
		press("Ok");
		waitFor("the character list", () -> GameClient.getInstance().screen instanceof CharacterSelectScreen, 8000);
		assertEquals(7, hero.serverId);
		assertEquals(100, hero.p.wallet.gems);
	}
}
