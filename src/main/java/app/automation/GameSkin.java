/*
 * Builds the skin in layers: VisUI's atlas and styles, then an extra "big-font", then the game's
 * style file, so each later file can name what earlier ones added and override their styles. Every
 * atlas page is premultiplied before it becomes a texture.
 */
package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * VisUI's skin with the game's styles (skin/game.json) on top. The game draws with premultiplied
 * alpha, so the skin's pictures are premultiplied as they load. The game's own art is not part of
 * the project: a drawable it names gets a placeholder block from the Atlas.
 */
public class GameSkin extends Skin {
	private static final String VIS = "com/kotcrab/vis/ui/skin/x1/uiskin", VIS_X2 = "com/kotcrab/vis/ui/skin/x2/";

	public static GameSkin load() {
		GameSkin skin = new GameSkin();
		skin.addRegions(premultipliedAtlas(VIS + ".atlas"));
		// These styles name the atlas regions, so the regions must be added first.
		skin.load(Gdx.files.classpath(VIS + ".json"));
		// The "big" labels' font: VisUI's default font at twice the size, drawn at 1.4 times. A label
		// that sets its own font scale (the character cards) replaces the 0.7, so 0.5 reads as 1.
		BitmapFont big = new BitmapFont(Gdx.files.classpath(VIS_X2 + "default.fnt"), premultipliedAtlas(VIS_X2 + "uiskin.atlas").findRegion("default"));
		big.getData().setScale(0.7f);
		// Added before game.json is read so that the game's styles can name "big-font".
		skin.add("big-font", big);
		skin.load(Gdx.files.internal("skin/game.json"));
		return skin;
	}

	private static TextureAtlas premultipliedAtlas(String path) {
		FileHandle atlas = Gdx.files.classpath(path);
		TextureAtlas.TextureAtlasData data = new TextureAtlas.TextureAtlasData(atlas, atlas.parent(), false);
		for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
			// Each page image is premultiplied and uploaded with the filters the atlas file names;
			// the Pixmap is disposed once the texture holds its pixels.
			Pixmap p = new Pixmap(page.textureFile);
			premultiply(p);
			page.texture = new Texture(p);
			page.texture.setFilter(page.minFilter, page.magFilter);
			p.dispose();
		}
		return new TextureAtlas(data);
	}

	private static void premultiply(Pixmap p) {
		Color c = new Color();
		// Without Blending.None, drawPixel would blend the new colour over the old pixel instead
		// of replacing it.
		p.setBlending(Pixmap.Blending.None);
		for (int y = 0; y < p.getHeight(); y++) {
			for (int x = 0; x < p.getWidth(); x++) {
				Color.rgba8888ToColor(c, p.getPixel(x, y));
				// Each colour channel is multiplied by alpha: (1, 0.5, 0, 0.5) becomes (0.5, 0.25,
				// 0, 0.5), and a fully clear pixel becomes all zeros.
				p.drawPixel(x, y, Color.rgba8888(c.r * c.a, c.g * c.a, c.b * c.a, c.a));
			}
		}
	}

	@Override
	public Drawable getDrawable(String name) {
		try {
			return super.getDrawable(name);
		} catch (GdxRuntimeException e) {
			// Skin throws GdxRuntimeException for an unknown drawable; the fallback is stored
			// under the same name, so the next lookup finds it without the exception.
			Drawable d = new TextureRegionDrawable(Atlas.get(name));
			add(name, d, Drawable.class);
			return d;
		}
	}
}
