/*
 * Produces character pictures by painting rectangles into Pixmaps. render caches one texture per
 * combination of direction, frame, flip, body, hair, colours and equipment. sheet paints four
 * directions by three frames into a fresh texture that the caller owns. Colours come from the
 * player's render config when it has one, otherwise from its appearance, unless skinColor or
 * hairColor override them. setBody and setEquipment take effect on the next render, and release
 * disposes every cached texture.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Arrays;

/**
 * Draws a character frame from its look: skin, hair and the colours of what it wears, with the
 * legs apart in the walking frames. The game's character art is not part of the project, so the
 * frames are plain figures. Frames are kept until release().
 */
public class AvatarRenderer {
	public Player player;
	public boolean preview;
	public int bodyType, hairType;
	public Color skinColor, hairColor;
	private Item[] equipment = {};
	/**
	 * Keyed by a string of every input of a frame, so any change draws a new texture while the old
	 * ones stay until release.
	 */
	private final ObjectMap<String, TextureRegionDrawable> frames = new ObjectMap<>();

	public AvatarRenderer(Player player) {
		this.player = player;
	}

	public void setBody(int bodyType, Object ignored) {
		this.bodyType = bodyType;
	}

	public TextureRegionDrawable renderFrame(Anchor direction, int frame, boolean flip) {
		return render(direction, frame, flip);
	}

	public void setEquipment(Item[] items, Object ignored) {
		equipment = items == null ? new Item[0] : items;
	}

	public TextureRegionDrawable render(Anchor direction, int frame, boolean flip) {
		Appearance look = player.renderConfig != null ? player.renderConfig.appearance : player.appearance;
		Color skin = skinColor != null ? skinColor : look.skinColor;
		Color hair = hairColor != null ? hairColor : look.hairColor;
		// Flip is part of the key, so a flipped frame and an unflipped frame are separate
		// textures.
		String key = direction + "/" + frame + "/" + flip + "/" + bodyType + "/" + hairType + "/" + skin + "/" + hair + "/"
				+ Arrays.toString(equipment);
		TextureRegionDrawable d = frames.get(key);
		if (d == null) {
			d = new TextureRegionDrawable(new Texture(draw(direction, frame, skin, hair)));
			// Only the region is flipped; the texture's pixels stay as drawn.
			d.getRegion().flip(flip, false);
			frames.put(key, d);
		}
		return d;
	}

	/**
	 * The walk of the player in one texture: three frames across, one row per direction (down,
	 * left, right, up), as the Animator reads it.
	 */
	public Texture sheet() {
		Appearance look = player.appearance;
		Pixmap sheet = new Pixmap(96, 192, Pixmap.Format.RGBA8888);
		// Overwrites bodyType and equipment from the appearance, so later render calls use them
		// too.
		bodyType = look.body.spriteId;
		setEquipment(ItemCatalog.find(look.items), null);
		for (Anchor d : Anchor.values()) {
			for (int f = 0; f < 3; f++) {
				Pixmap frame = draw(d, f, look.skinColor, look.hairColor);
				// Each frame is 32 by 48, so columns step by 32 and rows by 48 in Anchor ordinal
				// order, filling exactly 96 by 192.
				sheet.drawPixmap(frame, f * 32, d.ordinal() * 48);
				frame.dispose();
			}
		}
		Texture t = new Texture(sheet);
		sheet.dispose();
		return t;
	}

	private Pixmap draw(Anchor direction, int frame, Color skin, Color hair) {
		Pixmap p = new Pixmap(32, 48, Pixmap.Format.RGBA8888);
		// The body is 12, 14 or 16 wide by bodyType % 3. For example, bodyType 4 gives w = 14 and
		// x = 9, which centres it in the 32-pixel frame.
		int w = 12 + 2 * (bodyType % 3);
		int x = 16 - w / 2;
		p.setColor(skin);
		// Head first; the arms then sit 3 pixels wide, just outside the torso on both sides.
		p.fillRectangle(x + 2, 6, w - 4, 10);
		p.fillRectangle(x - 3, 18, 3, 12);
		p.fillRectangle(x + w, 18, 3, 12);
		p.setColor(hair);
		p.fillRectangle(x + 1, 2, w - 2, 4 + hairType % 4);
		// The first item colours the torso and the second the legs; further items do not show.
		p.setColor(equipment.length > 0 ? colorOf(equipment[0]) : Color.SLATE);
		p.fillRectangle(x, 16, w, 16);
		p.setColor(equipment.length > 1 ? colorOf(equipment[1]) : Color.BROWN);
		// Frame 1 stands with stride 0. Frame 0 moves the legs 2 pixels apart each way, and any
		// other frame moves them together; for example, frame 2 puts the left leg at x + 3.
		int stride = frame == 1 ? 0 : frame == 0 ? -2 : 2;
		p.fillRectangle(x + 1 + stride, 32, w / 2 - 1, 14);
		p.fillRectangle(x + w / 2 - stride, 32, w / 2 - 1, 14);
		// Only the down-facing frame gets eyes.
		if (direction == Anchor.DOWN) {
			p.setColor(Color.BLACK);
			p.fillRectangle(x + 4, 10, 2, 2);
			p.fillRectangle(x + w - 6, 10, 2, 2);
		}
		return p;
	}

	private static Color colorOf(Item item) {
		// The hue steps by 47 degrees per item id, so id 3 gives 141. new Color() starts with
		// alpha 0, which add raises to 1.
		return new Color().fromHsv(item.id * 47 % 360, 0.6f, 0.7f).add(0, 0, 0, 1);
	}

	public void release() {
		// Drawables returned by render must not be used after this.
		for (TextureRegionDrawable d : frames.values()) {
			d.getRegion().getTexture().dispose();
		}
		frames.clear();
	}
}
