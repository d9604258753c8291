/*
 * Shows the session's current task as the text of an InfoPanel, or empty text when there is no
 * task.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class TasksPanel extends InfoPanel {
	public TasksPanel(Batch batch) {
		super(batch, "Task", false);
	}

	@Override
	protected void closed(Player p) {
		// the window goes with the task
	}

	@Override
	protected String text(Player p) {
		// When there is no task, the text is empty rather than null.
		return AppState.session.currentTask == null ? "" : AppState.session.currentTask;
	}
}
