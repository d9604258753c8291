package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

import com.badlogic.gdx.InputMultiplexer;

import com.badlogic.gdx.scenes.scene2d.ui.Window;

/**
 * Closes a window and disposes a panel when the back or escape key is released.
 */
public class BackKeyWindowListener implements InputProcessor {

  
  
  private Window window;
  private BasePanel target;
  
  /**
   * Leaves both fields null and does not register, so back or escape has nothing to close.
   */
  public BackKeyWindowListener(){};
  
	/**
	 * Inserted at index 0 so this handler sees keys before the other processors. It registers only
	 * when the current processor is an InputMultiplexer.
	 */
	public BackKeyWindowListener(Window window, BasePanel target) {
		this.window = window;
    this.target = target;
    if (Gdx.input.getInputProcessor() instanceof InputMultiplexer) {
      ((InputMultiplexer)Gdx.input.getInputProcessor()).addProcessor(0, this);
    }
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
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
			// the key is passed on when the window stays open or the panel is persistent
			boolean passOn = false;
      // Null fields are skipped. A failure while removing or disposing is logged only in debug
      // mode, and the handler still unregisters below, so it reacts to at most one back or escape.
      try {
        if (window != null && !window.remove()) {
          passOn = true;
        }
        if (target != null) {
          if (target instanceof Dismissable && ((Dismissable)target).isPersistent()) {
            passOn = true;
          } else {
            target.dispose();
          }
        }
      } catch (Exception e) {
        if (CharacterManager.isDebugEnabled())
          CharacterManager.debug("BackKeyListener", "Error disposing something already disposed");
			}
			;
      ((InputMultiplexer)Gdx.input.getInputProcessor()).removeProcessor(this);
			// Returning false passes the key on to later handlers; true consumes it.
			if (passOn) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean scrolled(float x, float y) {
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

}
