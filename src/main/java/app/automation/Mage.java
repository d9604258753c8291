/*
 * An NPC with its roles and a transient Look that holds the sheet texture it is drawn from.
 * Serializers that honour transient skip the texture.
 */
package app.automation;

import com.badlogic.gdx.graphics.Texture;

/**
 * A non-player character offering services; what it offers is in roles.
 */
public class Mage extends LifeForm {
	public NpcRoles roles = new NpcRoles();
	public final transient Look look = new Look();

	/** The figure stands 44 high at the foot of its 96x80 sheet (Atlas.figure); names sit above it. */
	@Override
	public float getSpriteHeight() {
		return 44;
	}

	/** The sprite sheet an NPC is drawn from. */
	public static class Look {
		public final Sheet sprite = new Sheet();
	}

	public static class Sheet {
		public Texture texture;
	}
}
