package app.automation;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.kotcrab.vis.ui.VisUI;

/**
 * The game: loads the skin and assets, shows one screen at a time and applies the server's
 * messages each frame. Assigning screen switches to another screen on the next frame. Cancelling
 * at character selection ends the game.
 */
public class GameClient implements ApplicationListener {
	private static final GameClient instance = new GameClient();

	public Screen screen;
	public final GameSession session = AppState.session;
	private Screen shown;

	public static GameClient getInstance() {
		return instance;
	}

	@Override
	public void create() {
		session.assets = new AssetManager();
		VisUI.load(GameSkin.load());
		screen = new CharacterSelectScreen();
	}

	@Override
	public void render() {
		BattleController.connection.update();
		if (session.isCancelled()) {
			// the player left at character selection
			Gdx.app.exit();
			return;
		}
		if (screen != shown) {
			if (shown != null) {
				shown.hide();
			}
			shown = screen;
			shown.show();
			shown.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
		shown.render(Gdx.graphics.getDeltaTime());
	}

	@Override
	public void resize(int width, int height) {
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
		if (shown != null) {
			shown.resume();
		}
	}

	@Override
	public void dispose() {
		if (shown != null) {
			shown.hide();
		}
		BattleController.connection.disconnect();
		VisUI.dispose();
	}
}
