/*
 * Holds a player's current body: a shapeshift flag, the frame layout of the form and its texture.
 * The texture is transient and so stays out of serialized state, and FormData defaults to 3 frames
 * of 32 by 48.
 */
package app.automation;

import com.badlogic.gdx.graphics.Texture;

/**
 * The body a player currently has: the own one, or a creature form while shapeshifted.
 */
public class Form {
	public boolean shapeshifted;
	public FormData formData = new FormData();
	public transient Texture formTexture;

	public boolean isShapeshifted() {
		return shapeshifted;
	}

	public static class FormData {
		public int slots;
		public int frames = 3;
		public int width = 32, height = 48;
	}
}
