/*
 * Drives the world HUD as the account kate and checks both the client's player and the server's
 * hero: drag menus on HUD buttons, class changes, the hunting assistant's window and the back key.
 * The tests run in a fixed order and build on each other; test 4 leaves the assistant window open
 * for test 5 to close. Drags are imitated with touchDown, touchDragged and touchUp sent to a HUD
 * button's stage through onGame, with sleeps between them so frames pass.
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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import stub.server.Hero;

/** The HUD's drag menus, the hunting assistant's settings and the back key. */
@TestMethodOrder(OrderAnnotation.class)
class HudTest {
	static Hero hero;

	@BeforeAll
	static void enter() throws Exception {
		// hero is the server's record of the account's first character, read directly by the
		// checks.
		start("kate");
		GameHarness.enterWorld();
		hero = server.accounts.get("kate").get(0);
		press("I accept the terms and rules.");
	}

	static ImageTextButton hudButton(Predicate<ImageTextButton> test) {
		// Only buttons a pointer can reach count, so a button covered by a menu or window is
		// ignored. Must run on the game thread.
		return inWorld(ImageTextButton.class, b -> test.test(b) && reachable(b));
	}

	/**
	 * Drags from a HUD button (after holding it down for a while) over the buttons the tests
	 * show, one after the other, and lets go on the last, as a player's finger does.
	 */
	@SafeVarargs
	static void drag(Predicate<ImageTextButton> from, long hold, Predicate<ImageTextButton>... over) throws Exception {
		// at carries the last pointer position between steps; with no over buttons, the release
		// happens where dragOff left it, at the held button's middle.
		Vector2 at = new Vector2();
		Stage stage = dragOff(from, hold, at);
		for (Predicate<ImageTextButton> test : over) {
			// Each target appears only once the drag has opened its menu, so it is awaited before
			// its middle is read.
			waitFor("a button to drag onto", () -> hudButton(test) != null, 5000);
			at.set(onGame(() -> screenPoint(hudButton(test))));
			// Every move and the final release go to the stage that got the press, even when the
			// target button sits on another stage.
			onGame(() -> stage.touchDragged((int) at.x, (int) at.y, 0));
			// The pause lets the game render and react to the hover before the next move.
			Thread.sleep(200);
		}
		onGame(() -> stage.touchUp((int) at.x, (int) at.y, 0, 0));
	}

	/** Holds a HUD button down for a while and drags off it, which opens its menu; at gets the button's middle. */
	static Stage dragOff(Predicate<ImageTextButton> from, long hold, Vector2 at) throws Exception {
		Stage stage = onGame(() -> {
			ImageTextButton button = hudButton(from);
			Vector2 p = screenPoint(button);
			// The press goes straight to the button's stage, not through the input multiplexer.
			button.getStage().touchDown((int) p.x, (int) p.y, 0, 0);
			return button.getStage();
		});
		// Sleeping on the test thread while the game keeps rendering is what makes this a long
		// press; a hold of 0 gives a short one.
		Thread.sleep(hold);
		at.set(onGame(() -> {
			Vector2 p = screenPoint(hudButton(from));
			// Screen y grows downwards, so minus 60 moves the pointer 60 pixels up, off the
			// button.
			stage.touchDragged((int) p.x, (int) p.y - 60, 0);
			// The point handed back is the button's middle, not the point dragged to.
			return p;
		}));
		return stage;
	}

	static Predicate<ImageTextButton> text(String text) {
		return b -> b.getText().toString().equals(text);
	}

	static Predicate<ImageTextButton> icon(Item item) {
		return b -> {
			if (b.getStyle().imageUp == null) {
				return false;
			}
			// Compares the texture and the region origin only, not the size; an imageUp that is
			// not a TextureRegionDrawable throws ClassCastException.
			TextureRegion shown = ((TextureRegionDrawable) b.getStyle().imageUp).getRegion(), wanted = Assets.itemIcon(item).getRegion();
			return shown.getTexture() == wanted.getTexture() && shown.getRegionX() == wanted.getRegionX() && shown.getRegionY() == wanted.getRegionY();
		};
	}

	/** The assistant's switch, while its window is open. */
	static CheckBox enabledBox() {
		return inWorld(CheckBox.class, c -> c.getText().toString().equals("Enabled"));
	}

	@Test
	@Order(1)
	void shortcutSlotTakesAnItemFromTheDragMenu() throws Exception {
		// Drags from the first left slot over the Items entry, then over the entry showing 5, and
		// releases there.
		drag(code(HudButton.LEFT_HUD_BUTTON_1), 0, text("Items"), text("5"));
		// Checked on the server's hero, so the shortcut has been saved and not only shown.
		waitFor("the saved shortcut", () -> hero.p.shortcuts[0].item == Item.HEALTH_POTION_SMALL, 5000);
		waitFor("the slot showing it", () -> hudButton(text("5")) != null, 5000);
	}

	@Test
	@Order(2)
	void weaponButtonEquipsTheChosenWeapon() throws Exception {
		drag(text("Weapon"), 0, icon(Item.ROD));
		waitFor("the rod in hand", () -> hero.p.inventory.magicSlot.item == Item.ROD
				&& AppState.session.getPlayer().inventory.magicSlot.item == Item.ROD, 5000);
	}

	@Test
	@Order(3)
	void classButtonHeldFourSecondsChangesClass() throws Exception {
		drag(code(HudButton.RIGHT_HUD_BUTTON_VOCATION), 0);
		// A short press with no target offers no class choice.
		assertNull(onGame(() -> hudButton(text("Mage"))));
		waitFor("the hint", () -> logged("Hold this button for 4 seconds, then drag left to change class."), 5000);
		// A 4300 ms hold is past the four seconds the hint asks for, so this time Mage is offered.
		drag(code(HudButton.RIGHT_HUD_BUTTON_VOCATION), 4300, text("Mage"));
		waitFor("the new class", () -> hero.p.playerClass == PlayerClass.Magic
				&& AppState.session.getPlayer().playerClass == PlayerClass.Magic, 5000);
	}

	@Test
	@Order(4)
	void assistantSavesItsSettingsForLaterAndAfterARestart() throws Exception {
		press("Assistant");
		// Read once the window is open, so the toggle below flips this value whatever it started
		// as.
		boolean before = onGame(() -> AppState.session.getPlayer().settings.autoPlay);
		press("Enabled");
		press("Save");
		waitFor("the saved settings", () -> AppState.session.getPlayer().settings.autoPlay != before, 5000);
		press("Assistant");
		assertEquals(!before, onGame(() -> enabledBox().isChecked()));
		// A fresh PlayerData loaded from the saved profile shows that the setting outlives the
		// current player object.
		PlayerData restarted = new PlayerData();
		onGame(() -> {
			BattleController.profile.loadSettings(restarted);
			return null;
		});
		assertEquals(!before, restarted.settings.autoPlay);
	}

	@Test
	@Order(5)
	void escapeClosesTheOpenWindow() throws Exception {
		// Relies on test 4, whose last press reopened the assistant window.
		waitFor("the assistant", () -> enabledBox() != null, 5000);
		// The key goes straight to the current input processor, as a pressed Escape key would.
		onGame(() -> Gdx.input.getInputProcessor().keyUp(Keys.ESCAPE));
		waitFor("the assistant gone", () -> enabledBox() == null, 5000);
	}

	@Test
	@Order(6)
	void bowIsOfferedNoAmmunitionItCannotFireOrHasLoaded() throws Exception {
		// Holds the server object's monitor while changing the hero's inventory from the test
		// thread.
		synchronized (server) {
			hero.p.inventory.slots.add(new InventorySlot(Item.BOLT, 10, false));
		}
		// The hold is past four seconds, so the class choice opens and the release lands on
		// Paladin.
		drag(code(HudButton.RIGHT_HUD_BUTTON_VOCATION), 4300, text("Paladin"));
		waitFor("a paladin with bolts", () -> AppState.session.getPlayer().playerClass == PlayerClass.Distance
				&& AppState.session.getPlayer().inventory.count(Item.BOLT) == 10, 5000);
		Vector2 at = new Vector2();
		Stage stage = dragOff(text("Weapon"), 0, at);
		waitFor("the weapons", () -> hudButton(icon(Item.BOW)) != null, 5000);
		// Both checks run in one frame while the weapon menu is open. touchUp's result is returned
		// only because onGame needs a value; the call releases the held Weapon button.
		onGame(() -> {
			assertNull(hudButton(icon(Item.BOLT)), "bolts for a bow");
			assertNull(hudButton(icon(Item.ARROW)), "the arrows already loaded");
			return stage.touchUp((int) at.x, (int) at.y, 0, 0);
		});
	}
}
