package app.automation;

import com.badlogic.gdx.graphics.Color;

/**
 * How a character looks: body sprite, colours, worn items and the current opacity.
 */
public class Appearance {
	public float alpha = 1f;
	public Color skinColor = new Color(0.9f, 0.75f, 0.6f, 1f);
	public Color hairColor = new Color(0.35f, 0.2f, 0.1f, 1f);
	public Body body = new Body();
	public int[] items = {};

	public static class Body {
		public int spriteId;
	}
}
