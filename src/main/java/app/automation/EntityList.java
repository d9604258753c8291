package app.automation;

import com.badlogic.gdx.utils.Array;

public class EntityList<T> extends Array<T> {
}
