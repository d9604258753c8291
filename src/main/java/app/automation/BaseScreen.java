/*
 * Owns one stage for each showing. show makes it and routes all input to it; render clears the
 * frame to black, then acts and draws it; hide disposes it. A screen shown again gets a fresh
 * stage. update and resize need show to have run, since stage is null before show and after hide.
 */
package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.kotcrab.vis.ui.VisUI;

/**
 * A screen made of widgets on one stage: show builds it, update acts and draws it each frame.
 */
public class BaseScreen implements Screen {
	protected GameStage stage;
	protected Skin skin;

	@Override
	public void show() {
		skin = VisUI.getSkin();
		stage = new GameStage();
		Gdx.input.setInputProcessor(stage);
	}

	public void update(float delta) {
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		update(delta);
	}

	@Override
	public void resize(int width, int height) {
		stage.resize(width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void dispose() {
		if (stage != null) {
			stage.dispose();
			stage = null;
		}
	}
}
