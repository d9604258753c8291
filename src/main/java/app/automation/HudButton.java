/*
 * Maps each HUD control and mouse action to a unique integer code and back, and checks whether a
 * code belongs to one of the four direction buttons.
 */
package app.automation;

public enum HudButton {
    LEFT_HUD_BUTTON_1(0),
    LEFT_HUD_BUTTON_2(1),
    LEFT_HUD_BUTTON_3(2),
    LEFT_HUD_BUTTON_4(3),
    LEFT_HUD_BUTTON_5(4),
    RIGHT_HUD_BUTTON_GET(5),
    RIGHT_HUD_BUTTON_VOCATION(6),
    RIGHT_HUD_BUTTON_1(7),
    RIGHT_HUD_BUTTON_2(8),
    RIGHT_HUD_BUTTON_3(9),
    TOP_HUD_PK_MODE(10),
    TOP_HUD_ATTACK_MODE(11),
    TOP_HUD_CHASE_MODE(12),
    /**
     * Codes do not follow declaration order: the map and target entries use 19 to 24, interleaved
     * with other groups.
     */
    TOP_HUD_MINI_MAP(19),
    TOP_HUD_FULL_MAP(24),
    TOP_HUD_BATTLE_LIST(23),
    BUTTON_NEXT_TARGET(13),
    BUTTON_LAST_TARGET(20),
    BUTTON_NEXT_HIGHLIGHTED_TARGET(22),
    BUTTON_HIGHLIGHTED_TARGET(21),
    BUTTON_UP(14),
    BUTTON_LEFT(15),
    BUTTON_DOWN(16),
    BUTTON_RIGHT(17),
    TOUCH_PAD(18),
    ACTION_RIGHT_MOUSE_CLICK(25),
    ACTION_LEFT_MOUSE_CLICK(26);

    public final int code;

    HudButton(int code) {
        this.code = code;
    }

    /**
     * Scans values() one by one; returns null for any code no constant holds, such as 27 or -1, so
     * callers must handle null.
     */
    public static HudButton fromCode(int code) {
        for (HudButton b : values()) {
            if (b.code == code) {
                return b;
            }
        }
        return null;
    }

    /**
     * Takes a raw int rather than a constant, so codes 14 to 17 return true without first
     * resolving through fromCode.
     */
    public static boolean isDirectionButton(int code) {
        return (code == BUTTON_UP.code
                || code == BUTTON_DOWN.code
                || code == BUTTON_LEFT.code
                || code == BUTTON_RIGHT.code);
    }
}
