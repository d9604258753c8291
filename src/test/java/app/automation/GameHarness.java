/*
 * Starts one game client and one GameServer for the whole test run, and lets tests run code on the
 * game's render thread, poll game state there and drive the scene2d UI as a player's pointer
 * would. start must be called first: it sets the static server, points the client's connection at
 * it and waits for the first screen. Every helper that reads or changes actors has to run on the
 * game thread, so tests wrap it in onGame or waitFor. click, find, inWorld and reachable do no
 * thread switching of their own. A crash of the game thread is kept in crash and rethrown by the
 * next onGame or waitFor.
 */
package app.automation;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import stub.server.GameServer;

/**
 * Runs the real game (GameClient in a desktop window, needs a display) against the stand-in
 * server on a free loopback port, once per test run, and lets tests act on its thread.
 */
class GameHarness {
	static GameServer server;
	/**
	 * Set by the game thread when the application throws and read by test threads; volatile so the
	 * write is seen without locking.
	 */
	private static volatile Throwable crash;
	/**
	 * True once the application's constructor has returned or thrown.
	 */
	static volatile boolean ended;

	/**
	 * Only the first call does anything; later calls return at once whatever account they pass, so
	 * the first caller's server, window and account stay for the rest of the run.
	 */
	static synchronized void start(String account) throws Exception {
		if (server != null) {
			return;
		}
		server = new GameServer(0).start();
		// The connection is pointed at the server before the application exists, so the game's
		// first connection goes to this port with this account.
		BattleController.connection.useServer("localhost", server.port(), account);
		Thread t = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(1280, 768);
			config.disableAudio(true);
			try {
				// The Lwjgl3Application constructor runs the game loop and returns only when the
				// window closes, which is why it gets its own thread.
				new Lwjgl3Application(GameClient.getInstance(), config);
			} catch (Throwable e) {
				crash = e;
			}
			ended = true;
		}, "game");
		// A daemon thread does not keep the JVM alive, so the run can end with the window still
		// open.
		t.setDaemon(true);
		t.start();
		// Waits until the game has set its first screen; 20 seconds leaves room for the window and
		// asset start-up.
		waitFor("the game to start", () -> GameClient.getInstance().screen != null, 20000);
	}

	/** Runs code on the game's thread and returns its result. */
	static <T> T onGame(Callable<T> code) throws Exception {
		if (crash != null) {
			throw new AssertionError("the game crashed", crash);
		}
		// The future carries the result or the exception from the game thread back to the caller;
		// a failure in code surfaces from get as an ExecutionException. Never call this on the
		// game thread itself: the posted runnable would wait behind the current one, and get would
		// time out after 10 seconds.
		CompletableFuture<T> f = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				f.complete(code.call());
			} catch (Throwable e) {
				f.completeExceptionally(e);
			}
		});
		try {
			return f.get(10, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			if (crash != null) {
				throw new AssertionError("the game crashed", crash);
			}
			throw e;
		}
	}

	/**
	 * Polls every 50 ms until the condition holds or millis pass, evaluating it on the game thread
	 * so it can read game objects freely. Gdx.app is null until the application is constructed, so
	 * early polls only sleep. A condition with side effects runs once per poll, which press relies
	 * on. fail throws, so the method returns normally only on success.
	 */
	static void waitFor(String what, BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (crash != null) {
				throw new AssertionError("the game crashed", crash);
			}
			if (Gdx.app != null && onGame(condition::getAsBoolean)) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** Switches the game to a screen, as the game does, and waits until it is shown. */
	static void show(BaseScreen screen) throws Exception {
		// The field is written from the test thread; the wait then checks on the game thread that
		// the screen has built its stage.
		GameClient.getInstance().screen = screen;
		waitFor("the screen", () -> screen.stage != null, 5000);
	}

	static Stage stage() {
		Object s = GameClient.getInstance().screen;
		// Throws ClassCastException when the current screen is not a BaseScreen.
		return ((BaseScreen) s).stage;
	}

	/**
	 * Depth-first search in child order that returns the first visible actor of the type passing
	 * test. Visibility is checked only on the actor itself: an invisible group is still searched,
	 * so a visible child of a hidden parent can be returned. The type check comes before the cast,
	 * so test never sees another type.
	 */
	static <T extends Actor> T find(Group root, Class<T> type, Predicate<T> test) {
		for (Actor a : root.getChildren()) {
			if (type.isInstance(a) && a.isVisible() && test.test(type.cast(a))) {
				return type.cast(a);
			}
			if (a instanceof Group) {
				T found = find((Group) a, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** An actor on any stage that takes input now (the world's HUD, panels and overlay). */
	static <T extends Actor> T inWorld(Class<T> type, Predicate<T> test) {
		// Processors are walked in the multiplexer's order and non-stage processors are skipped,
		// so when two stages both hold a match, the earlier stage wins.
		for (Object p : ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors()) {
			if (p instanceof Stage) {
				T found = find(((Stage) p).getRoot(), type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static Label worldLabel(String text) {
		// Labels match on contained text, whereas worldButton needs the exact text.
		return inWorld(Label.class, l -> l.getText().toString().contains(text));
	}

	static TextButton worldButton(String text) {
		return inWorld(TextButton.class, b -> b.getText().toString().equals(text));
	}

	static void showCharacters() throws Exception {
		waitFor("the character list", () -> label(stage(), "CHOOSE CHARACTER") != null, 10000);
	}

	/** Logs the harness's account into the world and waits for the world to be there. */
	static void enterWorld() throws Exception {
		showCharacters();
		// The click dispatches scene2d events, so it has to run on the game thread.
		onGame(() -> {
			click(button(stage(), "Login"));
			return null;
		});
		// Reaching WorldScreen is not enough: the session must also hold at least one mage before
		// the world counts as there.
		waitFor("the world", () -> GameClient.getInstance().screen instanceof WorldScreen && AppState.session.getMages().size > 0, 10000);
	}

	/** Asks the server to walk the player to a tile, as a click on the map does. */
	static void walkTo(int x, int y) throws Exception {
		onGame(() -> {
			BattleController.connection.walkTo(x, y);
			return null;
		});
	}

	/** A HUD button by the HudButton it carries. */
	static <T extends Actor> Predicate<T> code(HudButton button) {
		// Matches only when the user object is an Integer equal to the code; a value of any other
		// boxed type never equals it.
		return b -> Integer.valueOf(button.code).equals(b.getUserObject());
	}

	/** Clicks what shows on the world at a creature's spot, as a player does. */
	static void clickOn(LifeForm life) {
		PlayerData me = AppState.session.getPlayer();
		// Takes the point 16 past the creature's position on both axes and projects it through the
		// player's camera to screen coordinates.
		Vector3 p = me.camera.project(new Vector3(life.getX() + 16f, life.getY() + 16f, 0f));
		// project gives y growing upwards, while touch input counts y from the top, hence the flip
		// against the screen height. Must be called on the game thread.
		me.inputListener.touchUp((int) p.x, Gdx.graphics.getHeight() - (int) p.y, 0, 0);
	}

	static Label label(Stage stage, String text) {
		return find(stage.getRoot(), Label.class, l -> l.getText().toString().contains(text));
	}

	static TextButton button(Stage stage, String text) {
		return find(stage.getRoot(), TextButton.class, b -> b.getText().toString().equals(text));
	}

	/** The middle of an actor in its stage's coordinates. */
	static Vector2 middle(Actor actor) {
		return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	/** The middle of an actor on the screen, where a pointer touches it. */
	static Vector2 screenPoint(Actor actor) {
		// stageToScreenCoordinates returns y-down screen coordinates, the system that
		// Stage.touchDown and touchUp take.
		return actor.getStage().stageToScreenCoordinates(middle(actor));
	}

	/** Presses and releases the pointer on the middle of an actor, as a player would. */
	static void click(Actor actor) {
		// Coordinates are truncated to ints, as real touch input is; a press and a release at the
		// same point make a click on what lies under it. Must run on the game thread.
		Vector2 p = screenPoint(actor);
		actor.getStage().touchDown((int) p.x, (int) p.y, 0, 0);
		actor.getStage().touchUp((int) p.x, (int) p.y, 0, 0);
	}

	/** Clicks the first actor of a type the test picks once a player can reach it, as a player does. */
	static <T extends Actor> void press(String what, Class<T> type, Predicate<T> test) throws Exception {
		// The click happens inside the condition, which waitFor runs on the game thread, so
		// finding and clicking happen in one step and the actor cannot change in between. Polling
		// goes on for up to 5 seconds until a visible, reachable match exists.
		waitFor(what, () -> {
			T actor = inWorld(type, a -> test.test(a) && reachable(a));
			if (actor != null) {
				click(actor);
			}
			return actor != null;
		}, 5000);
	}

	/** Clicks the button that shows a text. */
	static void press(String text) throws Exception {
		press(null, text);
	}

	/** The same, inside one window when it is given. */
	static void press(String window, String text) throws Exception {
		// Matches labels, not buttons, by their trimmed exact text; clicking the label still
		// presses its button, because reachable only accepts a label whose hit lies inside a
		// Button ancestor. The text also serves as the timeout description.
		press(text, Label.class, l -> l.getText().toString().trim().equals(text) && (window == null || inWindow(l, window)));
	}

	static boolean inWindow(Actor actor, String title) {
		for (Actor a = actor; a != null; a = a.getParent()) {
			// Checks the actor and every ancestor; the title must match exactly.
			if (a instanceof Window && ((Window) a).getTitleLabel().getText().toString().equals(title)) {
				return true;
			}
		}
		return false;
	}

	/** Whether a pointer on the actor's middle reaches it, and no shade or window covers it. */
	static boolean reachable(Actor actor) {
		Vector2 p = middle(actor);
		// hit with touchable set to true gives the topmost touchable actor under the point, so
		// anything drawn over the middle changes the result.
		Actor hit = actor.getStage().hit(p.x, p.y, true);
		for (Actor a = actor; a != null; a = a.getParent()) {
			// True only when the hit lies inside a Button that is the actor or one of its
			// ancestors; a null hit, or an actor with no Button above it, gives false.
			if (hit != null && hit.isDescendantOf(a) && a instanceof Button) {
				return true;
			}
		}
		return false;
	}

	/** Whether the chat log holds a line. */
	static boolean logged(String text) {
		// Needs a whole chat line to match exactly, not a substring.
		return ChatManager.getChatLog().stream().anyMatch(m -> text.equals(m.text));
	}
}
