/*
 * Draws a full-screen red overlay on its own stage. init builds a fill-parent image that ignores
 * touches, and it must run before setValue, which sets the image's alpha. That alpha comes from
 * the given value and from Notifier's effect time.
 */
package app.automation;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * The red flash over the screen when the player is hurt; value sets its strength.
 */
public class EffectsPanel extends BasePanel {
	public OrthographicCamera camera;
	private Image overlay;

	public EffectsPanel(Batch batch) {
		super(batch);
	}

	public void init() {
		build();
		overlay = new Image(skin.getDrawable("white"));
		overlay.setFillParent(true);
		overlay.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		stage.addActor(overlay);
	}

	public void setValue(float value) {
		// Alpha is 0.35 times value times twice the effect time, and both factors are capped at 1;
		// value 0.5 with an effect time of 0.25 gives 0.35 × 0.5 × 0.5 ≈ 0.0875.
		overlay.setColor(1f, 0f, 0f, 0.35f * Math.min(1f, value) * Math.min(1f, Notifier.getEffectTime() * 2f));
	}
}
