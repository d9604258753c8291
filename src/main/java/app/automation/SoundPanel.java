/*
 * An info panel that reads the sound setting afresh each time its text is asked for.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class SoundPanel extends InfoPanel {
	public SoundPanel(Batch batch) {
		super(batch, "Sound");
	}

	@Override
	protected String text(Player p) {
		return "Sound: " + (GameSettings.get().sound ? "on" : "off");
	}
}
