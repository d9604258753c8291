/*
 * A loot stack that serves both as a list entry and as a floor sprite. place sets its bounds on a
 * spot, update takes the item's icon the first time it is shown, setGlow tints it, and render
 * draws it.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * A stack of one item: in the loot lists, and lying on the floor for a minute, where it glows
 * and is drawn offset by its place in a pile (stackX, stackY).
 */
public class LootRow extends Sprite implements Renderable {
	public static final float LIFETIME = 60f;
	public int count;
	public Item item;
	public float age, stackX, stackY;

	public LootRow() {
	}

	public LootRow(int count, Item item) {
		this.count = count;
		this.item = item;
	}

	public TextureRegionDrawable createIcon() {
		return UiFactory.getIcon(item);
	}

	/** Puts the stack on a floor spot, as the n-th of its pile. */
	public void place(float x, float y, int n) {
		// Two columns 6 pixels apart, with rows growing upward: n = 0 gives (0, 0), 1 gives (6,
		// 0), 2 gives (0, 6) and 3 gives (6, 6).
		stackX = n % 2 * 6f;
		stackY = n / 2 * 6f;
		setBounds(x + 6f + stackX, y + 6f + stackY, 20f, 20f);
	}

	/** Takes the item's picture on the first frame it is shown. */
	public void update() {
		// The sprite has no texture until a region is set. With no item it stays without one.
		if (getTexture() == null && item != null) {
			setRegion(UiFactory.getIcon(item).getRegion());
		}
	}

	public float getRemainingTime() {
		// The result is negative once age passes LIFETIME.
		return LIFETIME - age;
	}

	/** Brightness of the loot's glow, 1 being its own colours. */
	public void setGlow(float glow) {
		// Clamped only at the top: 1.4 gives a white tint (the item's own colours), while 0.5
		// halves each channel.
		setColor(Math.min(1f, glow), Math.min(1f, glow), Math.min(1f, glow), 1f);
	}

	@Override
	public void render(Batch batch) {
		draw(batch);
	}
}
