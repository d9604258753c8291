/*
 * Gives every screen a stage whose ExtendViewport keeps at least 960 by 576 world units visible
 * and widens one side to fill the window; resize must be called when the window changes size.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * The stage every screen and panel of the game draws its widgets on, laid out for at least
 * 960 by 576.
 */
public class GameStage extends Stage {
	public GameStage() {
		super(new ExtendViewport(960, 576));
	}

	public GameStage(Batch batch) {
		super(new ExtendViewport(960, 576), batch);
	}

	/** Shows a panel over everything else; it removes itself when done. */
	public void showPanel(Table panel) {
		if (panel != null) {
			addActor(panel);
		}
	}

	public void addWindow(Table window) {
		addActor(window);
	}

	public void resize(int width, int height) {
		// Passing true recenters the camera so the world's origin stays at the lower-left corner.
		getViewport().update(width, height, true);
	}
}
