package app.automation;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.kotcrab.vis.ui.VisUI;

/**
 * Makes the widgets, icons and regions the interface and the world are drawn with.
 */
public class UiFactory {
	public static Atlas.Region findRegion(String name) {
		return Atlas.get(name);
	}

	/**
	 * A drawable of the skin by name, as a copy of its own that callers may size.
	 */
	public static TextureRegionDrawable getDrawable(String name) {
		Drawable d = VisUI.getSkin().getDrawable(name);
		return d instanceof TextureRegionDrawable ? new TextureRegionDrawable((TextureRegionDrawable) d)
				: new TextureRegionDrawable(VisUI.getSkin().getRegion(name));
	}

	public static TextureRegionDrawable getIcon(Item item) {
		return new TextureRegionDrawable(findRegion("item-" + item.name()));
	}

	public static TextureRegionDrawable createSpellIcon(String iconName) {
		return new TextureRegionDrawable(findRegion("spell-" + iconName));
	}

	/**
	 * The sprite sheet of a monster kind, sized to it.
	 */
	public static Texture createAvatar(MonsterData data) {
		String name = data != null && data.name != null ? data.name : "monster";
		int w = data != null && data.sizes.width > 0 ? data.sizes.width : 32;
		int h = data != null && data.sizes.height > 0 ? data.sizes.height : 32;
		return Atlas.get("monster-" + name, w, h).getTexture();
	}
}
