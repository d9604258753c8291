/*
 * Central factory for regions, icons and widgets, all taken from Atlas or the VisUI skin. The draw
 * helpers tint the batch, draw, and then put the batch's earlier colour back. Buttons and
 * drawables are made as copies, so callers may change their image or size without touching shared
 * skin objects.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton.ImageTextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.kotcrab.vis.ui.VisUI;

/**
 * Makes the widgets, icons and regions the interface and the world are drawn with. Every button
 * gets a style of its own, since callers set its image.
 */
public class UiFactory {
	public static float iconSize = 32f, cellSize = 48f;
	public static float buttonAlpha = 0.85f;

	public static Atlas.Region findRegion(String name) {
		// findRegion only passes the name on. The sized lookups below add a prefix and a fixed
		// size.
		return Atlas.get(name);
	}

	/** One frame of an animation; the placeholder art has one picture for all frames. */
	public static Atlas.Region findFrame(String name, int frame) {
		return Atlas.get(name);
	}

	public static Atlas.Region getHudRegion(String name) {
		return Atlas.get(name, 64, 64);
	}

	public static Atlas.Region getBadge(String name) {
		return Atlas.get("badge-" + name, 16, 16);
	}

	public static Atlas.Region getPartyIcon(PartyRole role) {
		return Atlas.get("party-" + role.name(), 16, 16);
	}

	public static Atlas.Region getMarkerIcon(IconColor color) {
		return Atlas.get("marker-" + color.name(), 16, 16);
	}

	public static TextureRegion getOrbTexture() {
		return Atlas.get("orb", 32, 32);
	}

	public static Atlas.Region getOrbFrame() {
		return Atlas.get("orb-frame", 32, 32);
	}

	public static TextureRegion getFrameRegion() {
		return Atlas.get("avatar-frame", 64, 64);
	}

	/** A single white pixel, tinted by the batch colour to draw bars. */
	public static TextureRegion getPixel() {
		return VisUI.getSkin().getRegion("white");
	}

	public static void drawMarker(Batch batch, float x, float y, float w, float h, Color color) {
		// The packed colour is saved and restored so that later draws with the batch are not
		// tinted.
		float old = batch.getPackedColor();
		batch.setColor(color);
		batch.draw(Atlas.get("marker"), x, y, w, h);
		batch.setPackedColor(old);
	}

	public static void drawRotatedMarker(Batch batch, float x, float y, float w, float h, float originX, float originY,
			float rotation, Color color) {
		float old = batch.getPackedColor();
		batch.setColor(color);
		// The rotation turns around originX and originY, which are measured from x and y, with the
		// scale left at 1.
		batch.draw(Atlas.get("marker"), x, y, originX, originY, w, h, 1f, 1f, rotation);
		batch.setPackedColor(old);
	}

	public static void drawBar(Batch batch, float x, float y, float w, float h, Color color) {
		float old = batch.getPackedColor();
		batch.setColor(color);
		// The pixel is stretched to w by h and tinted, so a bar's fill is set by its width.
		batch.draw(getPixel(), x, y, w, h);
		batch.setPackedColor(old);
	}

	/**
	 * A drawable of the skin by name, as a copy of its own that callers may size.
	 */
	public static TextureRegionDrawable getDrawable(String name) {
		// The copy keeps the skin's drawable from being changed by callers that size it. A
		// drawable that is not a region drawable is swapped for the skin region with the same
		// name.
		Drawable d = VisUI.getSkin().getDrawable(name);
		return d instanceof TextureRegionDrawable ? new TextureRegionDrawable((TextureRegionDrawable) d)
				: new TextureRegionDrawable(VisUI.getSkin().getRegion(name));
	}

	public static TextureRegionDrawable getIcon(Item item) {
		return new TextureRegionDrawable(findRegion("item-" + item.name()));
	}

	public static TextureRegionDrawable getIcon(Spell spell) {
		return createSpellIcon(spell.iconName);
	}

	public static TextureRegionDrawable getIcon(ChargeLevel level) {
		return getDrawable(level.iconName);
	}

	public static TextureRegionDrawable getIcon(Charge charge) {
		// A charge's icon is the icon of its level.
		return getIcon(charge.level);
	}

	public static TextureRegionDrawable createSpellIcon(String iconName) {
		return new TextureRegionDrawable(findRegion("spell-" + iconName));
	}

	/** An icon button with a label under the image, styled by name. */
	public static ImageTextButton button(String styleName) {
		// The style is copied so that setting one button's image does not change every button
		// using that style.
		ImageTextButton b = new ImageTextButton("", new ImageTextButtonStyle(VisUI.getSkin().get(styleName, ImageTextButtonStyle.class)));
		// The children are cleared and added again so the image fills a row above the label.
		b.clearChildren();
		b.add(b.getImage()).grow().row();
		b.add(b.getLabel());
		return b;
	}

	public static ImageTextButton createButton() {
		return button("slot");
	}

	public static ImageTextButton newIconButton() {
		return button("slot");
	}

	public static ImageTextButton createTabButton() {
		return button("tab");
	}

	public static ImageButton createIconButton() {
		return new ImageButton(new ImageButton.ImageButtonStyle(VisUI.getSkin().get(ImageButton.ImageButtonStyle.class)));
	}

	public static ScrollPane createScrollPane(Actor content, String styleName) {
		ScrollPane pane = new ScrollPane(content, VisUI.getSkin(), styleName);
		// The scroll bars stay visible, and dragging the content scrolls it.
		pane.setFadeScrollBars(false);
		pane.setFlickScroll(true);
		return pane;
	}

	/** A thin line across a table, on a row of its own when row is set. */
	public static void addSeparator(Table table, boolean row, int pad) {
		Image line = new Image(VisUI.getSkin().getDrawable("white"));
		line.setColor(Color.GRAY);
		// getColumns is 0 for a table with no cells yet, so the separator always spans at least
		// one column.
		table.add(line).colspan(Math.max(1, table.getColumns())).growX().height(1).pad(pad);
		if (row) {
			table.row();
		}
	}

	/** The colour of a loot rule. */
	public static Color sendColor(SendAction action) {
		// SKIP_LOOT is salmon, SEND_TO_BACKPACK is sky blue, and every other value, null included,
		// is white.
		return action == SendAction.SKIP_LOOT ? Color.SALMON : action == SendAction.SEND_TO_BACKPACK ? Color.SKY : Color.WHITE;
	}

	/**
	 * The sprite sheet of a monster kind, sized to it.
	 */
	public static Texture createAvatar(MonsterData data) {
		// When data or its name is null, the name "monster" is used. A width or height of 0 or
		// less becomes 32.
		String name = data != null && data.name != null ? data.name : "monster";
		int w = data != null && data.sizes.width > 0 ? data.sizes.width : 32;
		int h = data != null && data.sizes.height > 0 ? data.sizes.height : 32;
		return Atlas.get("monster-" + name, w, h).getTexture();
	}
}
