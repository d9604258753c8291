package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * The on-screen direction pad at the bottom left above the chat: holding an arrow walks that way.
 */
public class TouchState extends BasePanel {
	public TouchState(Batch batch) {
		super(batch);
	}

	public void init() {
		build();
		Table t = new Table(skin);
		t.setFillParent(true);
		t.bottom().left().padBottom(240).padLeft(10);
		t.defaults().size(40).pad(1);
		t.add();
		t.add(arrow("^", 0, 1)).row();
		t.add(arrow("<", -1, 0));
		t.add();
		t.add(arrow(">", 1, 0)).row();
		t.add();
		t.add(arrow("v", 0, -1));
		stage.addActor(t);
	}

	private TextButton arrow(String text, final int dx, final int dy) {
		TextButton b = new TextButton(text, skin);
		b.getColor().a = UiFactory.buttonAlpha;
		b.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				KeyHandler.direction(dx, dy, true);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				KeyHandler.direction(dx, dy, false);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		return b;
	}
}
