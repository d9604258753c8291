/*
 * Holds a character's look as plain fields and turns it into a picture on demand, through a
 * renderer built the first time one is asked for.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * How a character looks: body sprite, colours, worn items and the current opacity.
 */
public class Appearance {
	public float alpha = 1f;
	public Color skinColor = new Color(0.9f, 0.75f, 0.6f, 1f);
	public Color hairColor = new Color(0.35f, 0.2f, 0.1f, 1f);
	public Body body = new Body();
	public int[] items = {};

	/**
	 * Transient, so Java serialization skips it. Body and items are read into it once when it is
	 * made; the colours are read again on every render.
	 */
	private transient AvatarRenderer renderer;

	/** The frame of the walk the look is shown in (the standing one). */
	public int getFrame() {
		return 1;
	}

	/** A picture of a player with this look, facing a way, in a frame of its walk. */
	public Drawable getDrawable(Anchor direction, int frame, int walkFrame) {
		if (renderer == null) {
			// A throwaway Player whose appearance is this object, so the renderer reads its
			// colours from here.
			Player owner = new Player();
			owner.appearance = this;
			renderer = new AvatarRenderer(owner);
			renderer.setBody(BodySprites.get(body.spriteId), null);
			renderer.setEquipment(ItemCatalog.find(items), null);
		}
		return renderer.render(direction, frame, false);
	}

	public static class Body {
		public int spriteId;
	}
}
