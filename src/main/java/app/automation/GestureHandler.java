package app.automation;

import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public class GestureHandler extends ActorGestureListener {
}
