/*
 * Shows the local player's guild and rank. When it is opened from the menu, closing it clears the
 * menu's reference instead of ending an NPC talk.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * The player's guild: opened by the guild NPC, or from the menu (where it lives on the menu's
 * screen until it is closed).
 */
public class GuildPanel extends InfoPanel {
	private final MenuScreen menu;

	public GuildPanel(Batch batch) {
		super(batch, "Guild");
		menu = null;
	}

	public GuildPanel(MenuScreen menu, ChatHud chatHud, GameStage screen) {
		super(null, "Guild");
		this.menu = menu;
		this.screen = screen;
	}

	@Override
	protected String text(Player p) {
		if (p.guild == null) {
			return "You are in no guild.";
		}
		// A player with no rank is shown as "Member".
		return "Guild: " + p.guild.name + "\nYour rank: " + (p.guildRank == null ? "Member" : p.guildRank);
	}

	@Override
	protected void closed(Player p) {
		if (menu != null) {
			menu.guildPanel = null;
		} else {
			super.closed(p);
		}
	}
}
