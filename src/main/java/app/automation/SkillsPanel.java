/*
 * Draws one small label in the top left, which update refills from the local player's level and
 * skills. init must run first, since update writes to the label that init creates.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * The local player's level and skill levels under the vitals.
 */
public class SkillsPanel extends BasePanel {
	private Label text;

	public SkillsPanel(Batch batch) {
		super(batch);
	}

	public void init() {
		build();
		Table t = new Table(skin);
		t.setFillParent(true);
		t.top().left().padTop(50).padLeft(6);
		text = new Label("", skin, "small");
		t.add(text).left();
		stage.addActor(t);
	}

	@Override
	public void update() {
		Player p = CharacterManager.getPlayer();
		// With no local player the previous text stays.
		if (p != null) {
			Skills s = p.skills;
			text.setText("Level " + p.getLevel() + "   Melee " + s.meleeLevel + "  Distance " + s.distanceLevel + "  Magic "
					+ s.magicLevel + "  Defense " + s.defenseLevel);
		}
	}
}
