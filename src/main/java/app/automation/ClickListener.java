package app.automation;

public class ClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
}
