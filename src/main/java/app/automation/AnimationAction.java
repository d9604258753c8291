package app.automation;

import com.badlogic.gdx.scenes.scene2d.Action;

public abstract class AnimationAction extends Action {
}
