/*
 * One static flag, set by interface code and read by world click handling; PlayerInputListener
 * ignores releases while it is true.
 */
package app.automation;

/**
 * Whether the pointer is pressed on an interface window, so the world ignores that press.
 */
public class PointerState {
	private static boolean pressed;

	public static void setPressed(boolean p) {
		pressed = p;
	}

	public static boolean isPressed() {
		return pressed;
	}
}
