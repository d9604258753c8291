/*
 * Shared colour constants. The fields are final, but a Color can still be changed in place, so
 * setting one of them changes it for every user. WARNING_COLOR and link are the same objects as
 * warningColor and linkColor, not copies. The charge colours mark the states of a charge, from
 * unavailable to boosted.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;

/**
 * The colours of the interface and of the world's markers and tints.
 */
public class UiColors {
	public static final Color RANGE_TARGET = new Color(0.6f, 0.6f, 1f, 1f);
	public static final Color ATTACK_TARGET = new Color(1f, 0.55f, 0.55f, 1f);
	public static final Color SUPPORT_TARGET = new Color(0.55f, 1f, 0.55f, 1f);
	public static final Color CAST_TARGET = new Color(1f, 1f, 0.6f, 1f);
	public static final Color HIT_FLASH = new Color(1f, 0.3f, 0.3f, 1f);
	public static final Color INACTIVE = new Color(0.6f, 0.6f, 0.6f, 1f);
	public static final Color DELETED = new Color(0.75f, 0.2f, 0.2f, 1f);
	/**
	 * Both names point to one Color, so tinting through either name changes both.
	 */
	public static final Color warningColor = new Color(1f, 0.75f, 0.2f, 1f), WARNING_COLOR = warningColor;
	public static final Color linkColor = new Color(0.4f, 0.75f, 1f, 1f), link = linkColor;
	public static final Color notice = new Color(1f, 0.9f, 0.5f, 1f);
	public static final Color action = new Color(0.5f, 1f, 0.6f, 1f);
	public static final Color PULSE_COLOR = new Color(1f, 1f, 1f, 1f);
	public static final Color barBackground = new Color(0.15f, 0.15f, 0.15f, 1f);
	public static final Color manaColor = new Color(0.45f, 0.45f, 1f, 1f);
	public static final Color titleColor = new Color(1f, 0.85f, 0.4f, 1f);
	public static final Color chargeUnavailable = new Color(0.35f, 0.35f, 0.35f, 1f);
	public static final Color chargeDisabled = new Color(0.7f, 0.4f, 0.4f, 1f);
	public static final Color chargePaused = new Color(0.9f, 0.8f, 0.4f, 1f);
	public static final Color chargeEnabled = new Color(0.5f, 0.9f, 0.5f, 1f);
	public static final Color chargeBoosted = new Color(0.4f, 0.8f, 1f, 1f);
}
