package app.automation;

import com.badlogic.gdx.Gdx;

public class Engine extends Gdx {
}
