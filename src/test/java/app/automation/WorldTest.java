package app.automation;

import static app.automation.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.Input.Keys;

import stub.server.Hero;

/** The world after a login: what it shows, walking, fighting, and a map that fails (J7, J8). */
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
			return me.getMapId() == MapId.LUNERA && me.getTexture() != null && me.getX() == 320f
					&& AppState.session.getFighters().size == 3
					&& AppState.session.getMages().size == 8;
		}, 5000);
	}

	@Test
	@Order(2)
	void keysWalkThePlayerAndTheServerFollows() throws Exception {
		onGame(() -> KeyboardInput.getProcessor().keyDown(Keys.RIGHT));
		waitFor("two steps", () -> hero.x >= 12, 5000);
		onGame(() -> KeyboardInput.getProcessor().keyUp(Keys.RIGHT));
		int x = hero.x;
		waitFor("the walk shown", () -> AppState.session.getPlayer().getX() == x * 32f, 5000);
		Thread.sleep(500);
		assertEquals(x, hero.x);
	}

	@Test
	@Order(3)
	void attackedMonsterTakesDamageDiesAndDropsLoot() throws Exception {
		onGame(() -> {
			BattleController.connection.walkTo(7, 14);
			return null;
		});
		waitFor("the bat near", () -> AppState.session.distance(AppState.session.getPlayer(), bat()) <= 1.5f, 15000);
		onGame(() -> {
			AppState.session.select(bat());
			return null;
		});
		waitFor("a hit on the bat", () -> bat() != null && bat().getHp() < bat().getMaxHp(), 10000);
		waitFor("the bat dead", () -> bat() == null, 20000);
		assertFalse(onGame(() -> AppState.session.getFloorItems(MapId.LUNERA).isEmpty()));
		assertTrue(onGame(() -> AppState.session.getPlayer().experience > 0));
	}

	static Fighter bat() {
		for (Fighter f : AppState.session.getFighters().values()) {
			if (f.getName().equals("Bat")) {
				return f;
			}
		}
		return null;
	}

	@Test
	@Order(4)
	void mapThatFailsToLoadShowsTheMapError() throws Exception {
		onGame(() -> {
			AppState.session.assets.unload(MapId.PANUK.path());
			GameClient.getInstance().screen = new WorldScreen();
			return null;
		});
		waitFor("the map error", () -> GameClient.getInstance().screen instanceof MapErrorScreen, 5000);
	}
}
