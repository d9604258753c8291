package app.automation;

import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public abstract class ChangeHandler extends ChangeListener {
}
