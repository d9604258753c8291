/*
 * Cuts one frame out of a sprite sheet each time current is called. The column comes from elapsed
 * time while the owner moves, and the row comes from the facing. Callers advance elapsed, since
 * nothing here increases it. setFrame supplies the texture and form data that current reads.
 */
package app.automation;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Picks the frame a creature shows: its texture holds columns of frames (0.15 s each) and one
 * row per facing (down, left, right, up).
 */
public class Animator {
	/**
	 * Seconds of animation, in the same unit as the 0.15 frame length; only read here.
	 */
	public double elapsed;
	public int frame = -1;
	public Drawable drawable;
	public Texture texture;
	public LifeForm owner;
	public Form.FormData formData;
	/**
	 * One region reused by every call, so a region returned earlier changes on the next call.
	 */
	private final TextureRegion region = new TextureRegion();

	public void reset() {
		elapsed = 0;
		frame = -1;
	}

	public void setFrame(Texture texture, Form.FormData formData) {
		this.texture = texture;
		this.formData = formData;
		this.frame = 0;
	}

	/**
	 * The region to draw now, or null while there is no texture.
	 */
	public TextureRegion current(int facing) {
		if (texture == null) {
			return null;
		}
		// Without form data the whole texture is one frame: one column and one row.
		int columns = formData != null ? Math.max(1, formData.frames) : 1;
		int rows = formData != null ? 4 : 1;
		int w = texture.getWidth() / columns, h = texture.getHeight() / rows;
		// For example, elapsed 0.4 with 3 columns gives 0.4 / 0.15 = 2.67, cast to 2, so column 2;
		// an owner standing still always shows column 0.
		int column = owner != null && owner.isMoving() ? (int) (elapsed / 0.15) % columns : 0;
		frame = column;
		region.setTexture(texture);
		// A one-row texture always starts at y 0, whatever the facing.
		region.setRegion(column * w, rows == 1 ? 0 : facing * h, w, h);
		return region;
	}
}
