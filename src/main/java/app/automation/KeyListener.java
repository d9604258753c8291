package app.automation;

import com.badlogic.gdx.scenes.scene2d.InputListener;

public class KeyListener extends InputListener {
}
