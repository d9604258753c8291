/*
 * The Grind tab. buildLayout lays a row of tab buttons over a content table and shows the active
 * tab. Each refresh method replaces the content and clears the player's matching changed flag.
 * activeTab is static, so all instances share it and a rebuilt panel reopens on the last tab
 * chosen. The refresh methods need buildLayout to have made content first.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Map;

/**
 * The menu's Grind tab: the monsters the player has killed (Bestiary), its missions, its task and
 * its chests, one sub-tab each.
 */
public class MissionsPanel extends MenuPanel {
	public static String activeTab = "Bestiary";
	public String chestTab = "Chests";
	public TaskTracker taskTracker;
	private Table content;

	/** The line that follows the task in progress. */
	public class TaskTracker {
		final Label label = new Label("", skin);

		/**
		 * Reads the session's current task on every call, so the line can be brought up to date
		 * without rebuilding the tab.
		 */
		public void update() {
			label.setText(AppState.session.currentTask == null ? "No task in progress." : AppState.session.currentTask);
		}
	}

	public MissionsPanel(GameStage stage) {
		super(stage);
	}

	@Override
	public void buildLayout(Table table) {
		this.table = table;
		player = GameState.localPlayer();
		table.clearChildren();
		Table tabs = new Table(skin);
		for (final String tab : new String[] { "Bestiary", "Missions", "Tasks", "Chests" }) {
			TextButton b = new TextButton(tab, skin);
			b.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Stored before showTab, which picks the view from activeTab.
					activeTab = tab;
					showTab();
				}
			});
			tabs.add(b).pad(4);
		}
		table.add(tabs).left().row();
		content = new Table(skin);
		table.add(content).grow().top().left();
		showTab();
	}

	private void showTab() {
		if ("Missions".equals(activeTab)) {
			refreshMissions();
		} else if ("Tasks".equals(activeTab)) {
			refreshTasks();
		} else if ("Chests".equals(activeTab)) {
			refreshChests(chestTab);
		} else {
			refreshBestiary();
		}
	}

	private void fill(String text) {
		content.clearChildren();
		Label l = new Label(text, skin);
		l.setWrap(true);
		content.add(l).grow().top().left().pad(10);
	}

	public void refreshBestiary() {
		// The changed flag is cleared as the data is shown, so it is set again only by later
		// changes.
		player.bestiaryChanged = false;
		StringBuilder b = new StringBuilder("Monsters killed:");
		for (Map.Entry<String, Integer> e : player.bestiary.entrySet()) {
			b.append("\n").append(e.getKey()).append(": ").append(e.getValue());
		}
		fill(b.toString());
	}

	public void refreshMissions() {
		player.missionsChanged = false;
		fill(player.missions.isEmpty() ? "No missions." : "Missions:\n" + String.join("\n", player.missions));
	}

	public void refreshTasks() {
		player.tasksChanged = false;
		// Makes a new tracker each time. Its unwrapped label becomes the only child of content.
		taskTracker = new TaskTracker();
		content.clearChildren();
		content.add(taskTracker.label).top().left().pad(10);
		taskTracker.update();
	}

	public void refreshChests(String tab) {
		player.dataChanged = false;
		fill("Chests opened: " + player.chests);
	}
}
