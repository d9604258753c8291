package app.automation;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * A positioned, tinted region drawn in world coordinates.
 */
public class SpriteActor extends Sprite {
}
