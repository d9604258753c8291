package app.automation;

import com.badlogic.gdx.graphics.Texture;

/**
 * A non-player character offering services; what it offers is in roles.
 */
public class Mage extends LifeForm {
	public NpcRoles roles = new NpcRoles();
	public final transient Look world = new Look();

	/** The sprite sheet an NPC is drawn from. */
	public static class Look {
		public final Sheet sprite = new Sheet();
	}

	public static class Sheet {
		public Texture texture;
	}
}
