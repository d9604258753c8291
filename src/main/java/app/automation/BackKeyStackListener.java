/*
 * Keeps a list of windows and Closable objects and, when back or escape is released, works through
 * them from the oldest pushed. If a window is still on a stage, removing it ends the pass and
 * consumes the key. Any other entry is closed if it is Closable and then dropped. The key is
 * passed on only when the list is empty.
 */
package app.automation;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

import com.badlogic.gdx.scenes.scene2d.ui.Window;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * simple listener to dismiss pending windows and closables
 */
public class BackKeyStackListener implements InputProcessor {

  /**
   * Entries stay in push order. Any object may be added, but only Window and Closable entries have
   * an effect when dismissed.
   */
  private List<Object> pending = new ArrayList<Object>();

  /** Puts a window or Closable on the list the back key closes. */
  public void push(Object overlay) {
    pending.add(overlay);
  }

  @Override
  public boolean keyUp(int keycode) {
    // Every other key returns false, so later processors still see it.
    if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
			return dismissOverlays();
    }
    return false;
  }

	private boolean dismissOverlays() {
		if (pending.isEmpty()) {
			return false;
		}
		Iterator<Object> it = pending.iterator();
		while (it.hasNext()) {
			try {
				Object item = it.next();
				// The removed window stays in the list. On a later press its remove() returns
				// false, so it falls through and is dropped.
				if (item instanceof Window && ((Window) item).remove()) {
					return true;
				}

        if (item instanceof Closable) {
					((Closable) item).close();
				}

			} catch (Exception e) {
        if (CharacterManager.isDebugEnabled())
          CharacterManager.debug("BackKeyListener", "Error disposing something already disposed");
			}
			it.remove();
		}
		// Reached once the list is empty, so even a list of already detached entries consumes the
		// key.
		return true;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float x, float y) {
		return false;
	}

}
