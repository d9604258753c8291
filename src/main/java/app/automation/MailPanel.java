/*
 * Info panel that always says there is no mail.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class MailPanel extends InfoPanel {
	public MailPanel(Batch batch) {
		super(batch, "Mail");
	}

	@Override
	protected String text(Player p) {
		return "You have no mail.";
	}
}
