package app.automation;

import com.badlogic.gdx.graphics.Color;

/**
 * The colours of the interface and of the world's markers and tints.
 */
public class UiColors {
	public static final Color RANGE_TARGET = new Color(0.6f, 0.6f, 1f, 1f);
	public static final Color ATTACK_TARGET = new Color(1f, 0.55f, 0.55f, 1f);
	public static final Color CAST_TARGET = new Color(1f, 1f, 0.6f, 1f);
	public static final Color HIT_FLASH = new Color(1f, 0.3f, 0.3f, 1f);
	public static final Color INACTIVE = new Color(0.6f, 0.6f, 0.6f, 1f);
	public static final Color DELETED = new Color(0.75f, 0.2f, 0.2f, 1f);
	public static final Color warningColor = new Color(1f, 0.75f, 0.2f, 1f);
}
