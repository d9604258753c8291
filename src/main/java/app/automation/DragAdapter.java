package app.automation;

import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

public class DragAdapter extends DragListener {
}
