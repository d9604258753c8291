package app.automation;

import com.badlogic.gdx.utils.Scaling;

public abstract class ImageScaling extends Scaling {
}
