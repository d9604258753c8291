/*
 * Turns touch drags into aiming and single steps. pan records the drag's start and running offset
 * on the local player, and panStop sends one step along the longer axis once the drag went far
 * enough.
 */
package app.automation;

import com.badlogic.gdx.input.GestureDetector;

/**
 * The touch pad: dragging anywhere aims from where the finger went down; letting go steps the
 * player in the direction dragged.
 */
public class HudGestureListener extends GestureDetector {
	public HudGestureListener(GameHud hud) {
		super(new GestureAdapter() {
			@Override
			public boolean pan(float x, float y, float deltaX, float deltaY) {
				PlayerData p = AppState.session.getPlayer();
				// A drag made while PointerState reports a press is left to other handlers.
				if (p == null || PointerState.isPressed()) {
					return false;
				}
				// The first pan of a drag marks its start and zeroes the offset; later pans only
				// add to it.
				if (!p.aimActive) {
					p.aimActive = true;
					p.aimTouchX = x;
					p.aimTouchY = y;
					p.aimDeltaX = p.aimDeltaY = 0f;
				}
				p.aimDeltaX += deltaX;
				// Touch y grows downward, so it is subtracted to make an upward drag positive.
				p.aimDeltaY -= deltaY;
				return true;
			}

			@Override
			public boolean panStop(float x, float y, int pointer, int button) {
				PlayerData p = AppState.session.getPlayer();
				if (p == null || !p.aimActive) {
					return false;
				}
				p.aimActive = false;
				// One axis must pass 16 pixels and the longer axis wins: 30 right and 10 up sends
				// move(1, 0), while 10 each way sends nothing.
				if (Math.abs(p.aimDeltaX) > 16f || Math.abs(p.aimDeltaY) > 16f) {
					boolean horizontal = Math.abs(p.aimDeltaX) > Math.abs(p.aimDeltaY);
					BattleController.connection.move(horizontal ? (int) Math.signum(p.aimDeltaX) : 0,
							horizontal ? 0 : (int) Math.signum(p.aimDeltaY));
				}
				return true;
			}
		});
	}
}
