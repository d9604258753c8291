/*
 * Maps names to generated placeholder textures. Each is made on its first request and kept in one
 * static map for the life of the program. get makes a framed block; figure makes an NPC-sized
 * sheet with a small block inside it. Both share the map, so a name first made through one method
 * comes back from the other as it was first made.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The game's art by name. The art itself is not part of this project: every name gets a blank
 * placeholder, a framed block in a colour of its own so that different things can be told apart.
 */
public class Atlas {
	private static final ObjectMap<String, Region> regions = new ObjectMap<>();

	/** A region of the art, with its size in pixels. */
	public static class Region extends TextureRegion {
		public int width, height;

		public Region(Texture texture) {
			super(texture);
			width = texture.getWidth();
			height = texture.getHeight();
		}
	}

	public static Region get(String name) {
		return get(name, 32, 32);
	}

	/**
	 * The placeholder of a name, made once at the size first asked for.
	 */
	public static Region get(String name, int width, int height) {
		// Later calls with another size get the first size back; for example, get("x") followed by
		// get("x", 64, 64) gives 32 by 32 both times.
		Region r = regions.get(name);
		if (r == null) {
			r = new Region(new Texture(placeholder(name, width, height)));
			regions.put(name, r);
		}
		return r;
	}

	/**
	 * The placeholder of an NPC: 96 by 80 as NPC sprites are, with the figure standing on the
	 * right third, which is what is drawn over the NPC's tile.
	 */
	public static Texture figure(String name) {
		// A name first made by get returns that texture as it is, not 96 by 80.
		Region r = regions.get(name);
		if (r == null) {
			Pixmap p = new Pixmap(96, 80, Pixmap.Format.RGBA8888);
			Pixmap body = placeholder(name, 24, 44);
			// 68 + 24 = 92 and 36 + 44 = 80, so the block sits 4 pixels from the right edge, on
			// the bottom row.
			p.drawPixmap(body, 68, 36);
			body.dispose();
			r = new Region(new Texture(p));
			p.dispose();
			regions.put(name, r);
		}
		return r.getTexture();
	}

	static Pixmap placeholder(String name, int width, int height) {
		Pixmap p = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		// The hue comes from the low 16 bits of the hash, so it is 0 to 359 and never negative,
		// and the same name always gets the same colour.
		Color c = new Color().fromHsv((name.hashCode() & 0xffff) % 360, 0.5f, 0.5f);
		c.a = 1f;
		// A one-pixel border in the hue at half brightness, then the inner area filled with the
		// hue itself.
		p.setColor(c.r * 0.5f, c.g * 0.5f, c.b * 0.5f, 1f);
		p.fill();
		p.setColor(c);
		p.fillRectangle(1, 1, width - 2, height - 2);
		return p;
	}
}
