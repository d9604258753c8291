/*
 * Builds a direction pad of four arrow buttons in a 3x3 table grid. Pressing an arrow starts
 * walking that way through KeyHandler, and releasing it stops the walk. init must run before
 * anything else, because it calls build and adds the table to the stage.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The on-screen direction pad at the bottom left above the chat: holding an arrow walks that way.
 * Each arrow carries its HudButton code as its user object.
 */
public class TouchState extends BasePanel {
	public TouchState(Batch batch) {
		super(batch);
	}

	public void init() {
		build();
		Table t = new Table(skin);
		t.setFillParent(true);
		// The pad is pinned to the bottom left, 240 pixels up and 10 pixels in.
		t.bottom().left().padBottom(240).padLeft(10);
		t.defaults().size(40).pad(1);
		// The empty cells keep the grid shape: up and down sit in the middle column, with left and
		// right on either side of an empty centre.
		t.add();
		t.add(arrow("^", HudButton.BUTTON_UP)).row();
		t.add(arrow("<", HudButton.BUTTON_LEFT));
		t.add();
		t.add(arrow(">", HudButton.BUTTON_RIGHT)).row();
		t.add();
		t.add(arrow("v", HudButton.BUTTON_DOWN));
		stage.addActor(t);
	}

	private TextButton arrow(String text, HudButton code) {
		TextButton b = new TextButton(text, skin);
		// Only the alpha of the button's own colour is changed, so the arrows show a little
		// see-through.
		b.getColor().a = UiFactory.buttonAlpha;
		// walk reads this int back to know which arrow was touched.
		b.setUserObject(code.code);
		b.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Walking starts on the press itself, not on the click. The stage sends touchUp to
				// this listener only when touchDown returned true.
				walk(event, true);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Releasing the arrow calls the same path with down set to false, which stops the
				// walk.
				walk(event, false);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		return b;
	}

	/** Starts or stops walking the way of the direction button the event is on. */
	private static void walk(InputEvent event, boolean down) {
		// The user object is cast to Integer, so every actor carrying this listener must hold an
		// int code.
		int code = (Integer) event.getListenerActor().getUserObject();
		if (HudButton.isDirectionButton(code)) {
			HudButton b = HudButton.fromCode(code);
			// Right maps to (1,0), left to (-1,0), up to (0,1) and down to (0,-1).
			KeyHandler.direction(b == HudButton.BUTTON_RIGHT ? 1 : b == HudButton.BUTTON_LEFT ? -1 : 0,
					b == HudButton.BUTTON_UP ? 1 : b == HudButton.BUTTON_DOWN ? -1 : 0, down);
		}
	}
}
