/*
 * A pooled record for a floating text: its text, position, floor, tint and the time it has been
 * shown.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;

/**
 * A floating text: where it shows, its colour, and how long it has been shown. Pooled.
 */
public class TextInfo implements Pool.Poolable {
	public String text;
	/**
	 * The colour object is final and is reused, so reset copies white into it instead of making a
	 * new one.
	 */
	public final Color color = new Color(Color.WHITE);
	public float elapsed;
	public float x, y;
	public int floor;
	public boolean emphasized;
	/**
	 * The angle is a boxed Float so that null can mean no angle is set.
	 */
	public Float angle;

	public void update(float delta) {
		elapsed += delta;
	}

	@Override
	public void reset() {
		text = null;
		color.set(Color.WHITE);
		elapsed = 0f;
		x = y = 0f;
		floor = 0;
		emphasized = false;
		angle = null;
	}
}
