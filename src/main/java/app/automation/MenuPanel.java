/*
 * Base of the menu tabs. buildLayout takes the content table, fetches the current player and calls
 * refresh, and show writes a gold title and a wrapped body into the table. show does nothing until
 * buildLayout has supplied a table.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * A tab of the menu: it fills the menu's content table with lines of the player's data.
 */
public class MenuPanel extends BasePanel {
	protected Player player;
	protected Table table;
	private Label title, body;

	public MenuPanel(GameStage stage) {
		this.stage = stage;
		player = GameState.localPlayer();
	}

	public void buildLayout(Table table) {
		this.table = table;
		player = GameState.localPlayer();
		refresh();
	}

	/**
	 * Writes a titled list into the content table, replacing what it showed; while its labels are
	 * still there, only their texts change.
	 */
	protected void show(String title, String text) {
		if (table == null) {
			return;
		}
		// The labels are rebuilt when the body is no longer in this table, as after another tab
		// has cleared it. Otherwise only their texts change.
		if (body == null || body.getParent() != table) {
			table.clearChildren();
			this.title = new Label("", skin, "big");
			this.title.setColor(Color.GOLD);
			table.add(this.title).top().left().pad(10).row();
			body = new Label("", skin);
			body.setWrap(true);
			table.add(body).grow().top().left().pad(10);
		}
		this.title.setText(title);
		body.setText(text);
	}
}
