/*
 * Gives UiFactory's getDrawable and getIcon the names the rest of the interface uses. Every method
 * forwards unchanged, so aliases of one call return the same result.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * The interface's names for what UiFactory makes.
 */
public class Assets extends UiFactory {
	/**
	 * Flags are looked up by name like any other drawable.
	 */
	public static Drawable getFlag(String name) { return getDrawable(name); }

	public static Drawable drawable(String name) { return getDrawable(name); }

	public static TextureRegionDrawable icon(String name) { return getDrawable(name); }

	public static TextureRegionDrawable itemIcon(Item item) { return getIcon(item); }

	public static TextureRegionDrawable spellIcon(Spell spell) { return getIcon(spell); }

	/**
	 * The toDrawable overloads pick the item or the spell icon by the static type of the argument.
	 */
	public static TextureRegionDrawable toDrawable(Item item) { return getIcon(item); }

	public static TextureRegionDrawable toDrawable(Spell spell) { return getIcon(spell); }
}
