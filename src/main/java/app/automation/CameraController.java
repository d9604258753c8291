/*
 * update must be called on each resize; it keeps the height fixed and scales the width by the
 * window's aspect ratio.
 */
package app.automation;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Fits the world camera to the window: it always shows 288 world units (9 tiles) of height and
 * as much width as the window's shape allows.
 */
public class CameraController {
	public static final float VIEW_HEIGHT = 288f;
	private final OrthographicCamera camera;
	private float viewWidth = 480f;

	public CameraController(OrthographicCamera camera) {
		this.camera = camera;
	}

	public void update(int width, int height) {
		if (height > 0) {
			// For example, a 1920 by 1080 window gives 288 * 1920 / 1080 = 512 units wide. A zero
			// height keeps the previous width, which is 480 before any resize.
			viewWidth = VIEW_HEIGHT * width / height;
		}
		camera.viewportWidth = viewWidth;
		camera.viewportHeight = VIEW_HEIGHT;
		camera.update();
	}

	public float getViewWidth() {
		return viewWidth;
	}

	public float getViewHeight() {
		return VIEW_HEIGHT;
	}
}
