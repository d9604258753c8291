/*
 * A panel on its own stage showing one label. init must run before the first update, which needs
 * the label init makes. Each update rewrites the label from the player's flags.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * The effects the local player is under, at the top middle.
 */
public class BuffPanel extends BasePanel {
	private Label text;

	public BuffPanel(Batch batch) {
		super(batch);
	}

	public void init() {
		build();
		Table t = new Table(skin);
		t.setFillParent(true);
		t.top().padTop(6);
		text = new Label("", skin, "small");
		t.add(text);
		stage.addActor(t);
	}

	@Override
	public void update() {
		Player p = CharacterManager.getPlayer();
		// With no player, the last text stays shown.
		if (p != null) {
			// Each set flag adds its word and two spaces; trim then drops the trailing ones, so
			// blessed with PVP gives "Blessed  PVP".
			String s = (p.blessed ? "Blessed  " : "") + (p.slowed ? "Slowed  " : "") + (p.supporter ? "Supporter  " : "")
					+ (p.pvpMode ? "PVP" : "");
			text.setText(s.trim());
		}
	}
}
