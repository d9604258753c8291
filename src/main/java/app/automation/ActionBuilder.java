package app.automation;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ActionBuilder extends Actions {
}
