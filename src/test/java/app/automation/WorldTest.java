/*
 * Logs in as erin and checks the live world in a fixed order: the map and its objects, walking
 * with keys, a fight with a bat, a healing spell on a shortcut, an exit to another map and back,
 * and a map that fails to load. That last test comes last because it leaves the game on an error
 * screen. Client state is always read on the game thread through waitFor or onGame, and it is
 * compared with the server's hero wherever the server decides.
 */
package app.automation;

import static app.automation.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Array;

import stub.server.Hero;

/** The world after a login: what it shows, walking, fighting, spells, exits and a map that fails. */
@TestMethodOrder(OrderAnnotation.class)
class WorldTest {
	static Hero hero;

	@BeforeAll
	static void enterWorld() throws Exception {
		start("erin");
		GameHarness.enterWorld();
		hero = server.accounts.get("erin").get(0);
	}

	@Test
	@Order(1)
	void showsTheMapWithItsCreaturesAroundThePlayer() throws Exception {
		// the world's creatures arrive over a few frames after the player
		waitFor("the map with its creatures", () -> {
			PlayerData me = AppState.session.getPlayer();
			// 320 is tile 10 at 32 pixels a tile, the spot where the player is expected to enter.
			return me.getMapId() == MapId.LUNERA && me.getTexture() != null && me.getX() == 320f
					&& AppState.session.getFighters().size == 3
					&& AppState.session.getMages().size == 24;
		}, 5000);
	}

	/** The object sprites the world screen draws sorted in with the creatures. */
	static Array<Renderable> objects() {
		try {
			// mapRenderer is private to WorldScreen, so it is read by reflection; the cast fails
			// when the current screen is not a WorldScreen.
			Field f = WorldScreen.class.getDeclaredField("mapRenderer");
			f.setAccessible(true);
			return ((MapRenderer) f.get(GameClient.getInstance().screen)).objectSprites;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the objects drawn are those of a map's object layer, one on each of its cells. */
	static boolean objectsOf(MapId map) {
		// Layer 3 of the map's data is taken as the object layer; the name check below confirms
		// it.
		MapData.Layer layer = AppState.session.assets.get(map.path(), GameMap.class).data.layers.get(3);
		int cells = 0;
		for (Renderable r : objects()) {
			MapRenderer.MapObject o = (MapRenderer.MapObject) r;
			// Pixel positions divided by 32 give the cell; only objects standing on cells marked
			// 'o' are counted.
			cells += layer.at((int) o.x / 32, (int) o.y / 32) == 'o' ? 1 : 0;
		}
		// True only when every drawn object stands on an 'o' cell and there is at least one, so an
		// empty list fails.
		return layer.name.equals("object") && cells == objects().size && cells > 0;
	}

	@Test
	@Order(2)
	void mapObjectsAreDrawnWhereThePlayerCantWalk() throws Exception {
		assertTrue(onGame(() -> objectsOf(MapId.LUNERA)));
	}

	@Test
	@Order(3)
	void keysWalkThePlayerAndTheServerFollows() throws Exception {
		// Sent straight to the keyboard processor on the game thread, as a held arrow key.
		onGame(() -> KeyboardInput.getProcessor().keyDown(Keys.RIGHT));
		// From tile 10, two steps to the right reach 12 on the server.
		waitFor("two steps", () -> hero.x >= 12, 5000);
		onGame(() -> KeyboardInput.getProcessor().keyUp(Keys.RIGHT));
		int x = hero.x;
		// The client has caught up once its x equals the server's tile times 32.
		waitFor("the walk shown", () -> AppState.session.getPlayer().getX() == x * 32f, 5000);
		// Half a second later the server must still hold the same x, showing that releasing the
		// key stopped the walk.
		Thread.sleep(500);
		assertEquals(x, hero.x);
	}

	@Test
	@Order(4)
	void attackedMonsterTakesDamageDiesAndDropsLoot() throws Exception {
		walkTo(7, 14);
		// A reach of 1.5 tiles covers a bat beside the player, diagonals included.
		waitFor("the bat near", () -> AppState.session.distance(AppState.session.getPlayer(), bat()) <= 1.5f, 15000);
		onGame(() -> {
			AppState.session.select(bat());
			return null;
		});
		waitFor("a hit on the bat", () -> bat() != null && bat().getHp() < bat().getMaxHp(), 10000);
		// The bat counts as dead once the session no longer holds a fighter named Bat.
		waitFor("the bat dead", () -> bat() == null, 20000);
		assertFalse(onGame(() -> AppState.session.getFloorItems(MapId.LUNERA).isEmpty()));
		assertTrue(onGame(() -> AppState.session.getPlayer().experience > 0));
	}

	static Fighter bat() {
		// Returns the first fighter named Bat, or null; it reads the session, so call it only on
		// the game thread.
		for (Fighter f : AppState.session.getFighters().values()) {
			if (f.getName().equals("Bat")) {
				return f;
			}
		}
		return null;
	}

	@Test
	@Order(5)
	void healingSpellOnAShortcutPlaysOnThePlayer() throws Exception {
		onGame(() -> {
			Player me = AppState.session.getPlayer();
			me.shortcuts[1].spell = Spell.MINOR_HEAL;
			// The shortcut is saved to the server, and the test then expects a Minor Heal button
			// to press.
			BattleController.connection.saveShortcuts(me);
			return null;
		});
		press("Minor Heal");
		// Expects exactly one animation, playing minorHeal, at the player's x.
		waitFor("the spell on the player", () -> Notifier.getSpellAnimators().size == 1
				&& Notifier.getSpellAnimators().first().region.equals("minorHeal")
				&& Notifier.getSpellAnimators().first().x == AppState.session.getPlayer().getX(), 5000);
	}

	@Test
	@Order(6)
	void exitLeadsToAnotherMapAndBack() throws Exception {
		walkTo(12, 3);
		waitFor("the walk", () -> hero.x == 12 && hero.y == 3, 10000);
		// One more step north from (12,3) is expected to take the player to PANUK, at x of 4
		// tiles.
		walkTo(12, 1);
		waitFor("panuk", () -> {
			PlayerData me = AppState.session.getPlayer();
			return me.getMapId() == MapId.PANUK && me.getX() == 4 * 32f && AppState.session.getMages().size == 2
					&& AppState.session.getFighters().size == 2 && objectsOf(MapId.PANUK);
		}, 5000);
		walkTo(3, 1);
		waitFor("lunera", () -> AppState.session.getPlayer().getMapId() == MapId.LUNERA
				&& AppState.session.getMages().size == 24 && objectsOf(MapId.LUNERA), 5000);
	}

	@Test
	@Order(7)
	void mapThatFailsToLoadShowsTheMapError() throws Exception {
		onGame(() -> {
			// The PANUK map asset is unloaded before a new WorldScreen is set, and the test
			// expects the game to end up on MapErrorScreen.
			AppState.session.assets.unload(MapId.PANUK.path());
			GameClient.getInstance().screen = new WorldScreen();
			return null;
		});
		waitFor("the map error", () -> GameClient.getInstance().screen instanceof MapErrorScreen, 5000);
	}
}
