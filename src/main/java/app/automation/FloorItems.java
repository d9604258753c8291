package app.automation;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The loot lying on the floors of one map, by position (x, y in pixels, z the floor).
 */
public class FloorItems extends ObjectMap<Vector3, Array<LootRow>> {
}
