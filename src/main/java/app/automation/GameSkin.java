package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * VisUI's skin with the game's styles (skin/game.json) on top. The game's own art is not part of
 * the project: a drawable it names gets a placeholder block from the Atlas.
 */
public class GameSkin extends Skin {
	private static final String VIS = "com/kotcrab/vis/ui/skin/x1/uiskin";

	public static GameSkin load() {
		GameSkin skin = new GameSkin();
		skin.addRegions(new TextureAtlas(Gdx.files.classpath(VIS + ".atlas")));
		skin.load(Gdx.files.classpath(VIS + ".json"));
		skin.load(Gdx.files.internal("skin/game.json"));
		return skin;
	}

	@Override
	public Drawable getDrawable(String name) {
		try {
			return super.getDrawable(name);
		} catch (GdxRuntimeException e) {
			Drawable d = new TextureRegionDrawable(Atlas.get(name));
			add(name, d, Drawable.class);
			return d;
		}
	}
}
