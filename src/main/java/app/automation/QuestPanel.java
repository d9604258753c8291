/*
 * An info panel naming the session's current task, or saying there is none; closing it clears the
 * player's questPanelOpen flag.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class QuestPanel extends InfoPanel {
	public QuestPanel(Batch batch) {
		super(batch, "Quests");
	}

	@Override
	protected void closed(Player p) {
		p.questPanelOpen = false;
	}

	@Override
	protected String text(Player p) {
		return AppState.session.currentTask == null ? "No quest in progress." : "Current: " + AppState.session.currentTask;
	}
}
