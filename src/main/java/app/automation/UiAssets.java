/*
 * Builds square-sized skin drawables for the interface.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class UiAssets extends UiFactory {
	/** A drawable of the skin sized to a square of the given side. */
	public static Drawable loadDrawable(int size, String name) {
		// getDrawable returns a copy, so setting its size leaves the skin's shared drawable
		// unchanged.
		Drawable d = getDrawable(name);
		d.setMinWidth(size);
		d.setMinHeight(size);
		return d;
	}
}
