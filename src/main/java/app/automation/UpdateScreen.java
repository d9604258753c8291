/*
 * A screen that shows one centred message in the "big" label style on a table filling the stage.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Shown when the server says this client is too old to play.
 */
public class UpdateScreen extends BaseScreen {
	protected String message = "A new version of the game is available.\nPlease update to continue playing.";

	@Override
	public void show() {
		// super.show runs first, so the inherited stage and skin are ready before the table is
		// added.
		super.show();
		Table root = new Table(skin);
		root.setFillParent(true);
		Label label = new Label(message, skin, "big");
		label.setAlignment(Align.center);
		root.add(label);
		stage.addActor(root);
	}
}
