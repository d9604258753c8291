/*
 * An InfoPanel showing the player's level and class title; it clears the player's cardPanelOpen
 * flag when closed.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class CardPanel extends InfoPanel {
	public CardPanel(Batch batch) {
		super(batch, "Cards");
	}

	@Override
	protected void closed(Player p) {
		p.cardPanelOpen = false;
	}

	@Override
	protected String text(Player p) {
		return "Level " + p.getLevel() + " " + p.playerClass.title;
	}
}
