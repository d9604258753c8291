/*
 * Builds the Options tab from the stored GameSettings. It shows four check boxes whose changes are
 * written back and saved at once, and a label for the connection state. buildLayout must run
 * before updateValues or updateStatus, since it creates the boxes and the label those methods set.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * The menu's Options tab: the display settings as check boxes, and the connection.
 */
public class OptionsPanel extends MenuPanel {
	private CheckBox effects, lighting, bubbles, orbs;
	private Label status;

	public OptionsPanel(GameStage stage, MenuScreen menu) {
		super(stage);
	}

	@Override
	public void buildLayout(Table table) {
		this.table = table;
		// Clearing first lets the layout be rebuilt without doubling the rows.
		table.clearChildren();
		final GameSettings s = GameSettings.get();
		effects = box("Effects", table);
		lighting = box("Lighting", table);
		bubbles = box("Chat bubbles", table);
		orbs = box("Health and mana orbs", table);
		// One listener copies all four boxes at once, so any single toggle saves the full set.
		ChangeListener save = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				s.effects = effects.isChecked();
				s.lighting = lighting.isChecked();
				s.chatBubbles = bubbles.isChecked();
				s.orbs = orbs.isChecked();
				s.save();
			}
		};
		// Values are loaded before the listeners are attached, and programmatic events are off, so
		// loading never triggers a save.
		updateValues();
		for (CheckBox c : new CheckBox[] { effects, lighting, bubbles, orbs }) {
			c.addListener(save);
		}
		status = new Label("", skin);
		table.add(status).left().pad(10).row();
		// An empty growing cell takes the leftover space, which keeps the rows at the top.
		table.add().grow();
	}

	private CheckBox box(String text, Table table) {
		CheckBox c = new CheckBox(" " + text, skin);
		// Off so that setChecked from updateValues does not fire the save listener.
		c.setProgrammaticChangeEvents(false);
		table.add(c).left().pad(6).row();
		return c;
	}

	public void updateValues() {
		GameSettings s = GameSettings.get();
		effects.setChecked(s.effects);
		lighting.setChecked(s.lighting);
		bubbles.setChecked(s.chatBubbles);
		orbs.setChecked(s.orbs);
	}

	public void updateStatus() {
		ServerInfo server = BattleController.connection.currentServer;
		// With no current server, the text is just "Connected to " with no name.
		status.setText(BattleController.connection.isConnected() ? "Connected to " + (server == null ? "" : server.getName())
				: "Not connected");
	}
}
