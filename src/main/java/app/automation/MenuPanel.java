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

	public MenuPanel(GameScreen stage) {
		this.stage = stage;
		player = GameState.localPlayer();
	}

	public void buildLayout(Table table) {
		this.table = table;
		player = GameState.localPlayer();
		refresh();
	}

	/** Writes a titled list into the content table, replacing what it showed. */
	protected void show(String title, String text) {
		if (table == null) {
			return;
		}
		table.clearChildren();
		Label t = new Label(title, skin, "big");
		t.setColor(Color.GOLD);
		table.add(t).top().left().pad(10).row();
		Label body = new Label(text, skin);
		body.setWrap(true);
		table.add(body).grow().top().left().pad(10);
	}
}
