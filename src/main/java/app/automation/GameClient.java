/*
 * Runs the game as a singleton application listener. create loads every map in MapId synchronously
 * through the GameMap loader, loads the VisUI skin and sets the first screen. Each frame, render
 * pumps the battle connection and the services and exits if the session is cancelled. It then
 * switches screens when screen differs from the one shown (hiding the old one, showing the new one
 * and resizing it) and renders the shown screen. The other lifecycle calls only forward to the
 * screen being shown.
 */
package app.automation;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.pay.PurchaseManager;
import com.kotcrab.vis.ui.VisUI;

import stub.billing.StoreStandIn;

/**
 * The game: loads the skin and assets, shows one screen at a time and applies the server's
 * messages each frame. Assigning screen switches to another screen on the next frame. Cancelling
 * at character selection ends the game.
 */
public class GameClient implements ApplicationListener {
	private static final GameClient instance = new GameClient();

	public Screen screen;
	public final GameSession session = AppState.session;
	public final Services services = new Services();
	/** The app store's billing; here the stand-in, since the store is not part of the game. */
	public final PurchaseManager billing = new StoreStandIn();
	public final UrlOpener urlOpener = new UrlOpener();
	public final IconFactory iconFactory = new IconFactory();
	/** The context menu overlay shows while set; set when the store reported purchases. */
	public boolean overlayVisible, refreshPurchases;
	/**
	 * The screen actually on display; render compares it with screen to detect a switch.
	 */
	private Screen shown;

	public static GameClient getInstance() {
		return instance;
	}

	@Override
	public void create() {
		session.assets = new AssetManager();
		// The loader is registered before the loads are queued, so the manager knows how to build
		// GameMap.
		session.assets.setLoader(GameMap.class, new GameMap.Loader(session.assets.getFileHandleResolver()));
		for (MapId map : MapId.values()) {
			session.assets.load(map.path(), GameMap.class);
		}
		// Blocks until every map is loaded, so create returns with all maps ready.
		session.assets.finishLoading();
		VisUI.load(GameSkin.load());
		screen = new CharacterSelectScreen();
	}

	@Override
	public void render() {
		// Network messages and services are applied before the screen renders, so each frame draws
		// the state they just produced.
		BattleController.connection.update();
		services.update();
		if (session.isCancelled()) {
			// the player left at character selection
			Gdx.app.exit();
			return;
		}
		// A screen assigned at any point, even inside another screen's render, is switched here on
		// the next frame: hide the old one, then show the new one.
		if (screen != shown) {
			if (shown != null) {
				shown.hide();
			}
			shown = screen;
			shown.show();
			// If show itself assigned another screen, resize and render are skipped, and the next
			// frame switches again.
			if (screen != shown) {
				// the screen sent the game elsewhere while it was being shown
				return;
			}
			shown.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
		shown.render(Gdx.graphics.getDeltaTime());
	}

	@Override
	public void resize(int width, int height) {
		// Zero or negative sizes are not passed on.
		if (shown != null && width > 0 && height > 0) {
			shown.resize(width, height);
		}
	}

	@Override
	public void pause() {
		if (shown != null) {
			shown.pause();
		}
	}

	@Override
	public void resume() {
		// setActive(true) runs even when no screen is shown yet.
		AppState.platform.setActive(true);
		if (shown != null) {
			shown.resume();
		}
	}

	@Override
	public void dispose() {
		// The screen is hidden before the connection closes and before VisUI, whose skin it was
		// built with, is disposed.
		if (shown != null) {
			shown.hide();
		}
		BattleController.connection.disconnect();
		VisUI.dispose();
	}
}
