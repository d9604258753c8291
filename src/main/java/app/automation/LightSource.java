/*
 * A Light in the warm torch colour, with a world position in world pixels and a slot for where it
 * lands on the screen.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * A light standing somewhere in the world, like a torch of the map or a creature's own light.
 */
public class LightSource extends Light {
	public final Vector2 worldPosition = new Vector2();
	public final Vector3 screenPosition = new Vector3();

	public LightSource(LightManager owner, float distance) {
		super(owner, distance, new Color(1f, 0.85f, 0.6f, 0.85f));
	}
}
