/*
 * Keeps a VisUI window centred: setStage centres it on arrival and records the stage size, and act
 * centres it again whenever that size changes. getStage narrows the stage type to GameStage for
 * callers.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom.vis;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.kotcrab.vis.ui.widget.VisWindow;

import app.automation.GameStage;

/**
 * A window that centres itself on its stage when added and whenever the stage changes size.
 */
public class VisWindowCenter extends VisWindow {
	/**
	 * Stage size at the last centring; act compares against it to notice a resize.
	 */
	private float stageWidth, stageHeight;

	public VisWindowCenter(String title) {
		super(title);
	}

	public VisWindowCenter(String title, String styleName) {
		super(title, styleName);
	}

	@Override
	public GameStage getStage() {
		// The cast throws ClassCastException when the window sits on a stage of another type; act
		// calls super.getStage and does not depend on it.
		return (GameStage) super.getStage();
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		// Removal passes a null stage, and nothing is recorded then.
		if (stage != null) {
			stageWidth = stage.getWidth();
			stageHeight = stage.getHeight();
			centerWindow();
		}
	}

	@Override
	public void act(float delta) {
		Stage stage = super.getStage();
		// Only a changed stage size triggers centring, so a window moved by the player stays where
		// it is until the stage is resized.
		if (stage != null && (stage.getWidth() != stageWidth || stage.getHeight() != stageHeight)) {
			stageWidth = stage.getWidth();
			stageHeight = stage.getHeight();
			centerWindow();
		}
		super.act(delta);
	}
}
