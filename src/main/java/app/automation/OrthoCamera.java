package app.automation;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class OrthoCamera extends OrthographicCamera {
}
