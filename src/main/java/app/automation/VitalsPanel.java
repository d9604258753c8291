/*
 * Shows the local player's health and mana as bars with "current/max" labels, plus the exp per
 * hour from the player's rate. init builds the widgets once, and update writes the player's values
 * into them each time it runs. init must come before update, since update uses the widgets that
 * init creates.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.kotcrab.vis.ui.widget.VisProgressBar;

/**
 * The local player's health and mana at the top left, and the exp gained per hour since the rate's
 * last reset.
 */
public class VitalsPanel extends BasePanel {
	private VisProgressBar hp, mana;
	private Label hpText, manaText, expText;

	public VitalsPanel(Batch batch) {
		super(batch);
	}

	public void init() {
		build();
		Table t = new Table(skin);
		t.setFillParent(true);
		t.top().left().pad(6);
		// The bars run from 0 to 100 in steps of 1, because they take the percent getters, not raw
		// points.
		hp = new VisProgressBar(0, 100, 1, false);
		mana = new VisProgressBar(0, 100, 1, false);
		hp.setColor(Color.SALMON);
		mana.setColor(Color.SKY);
		hpText = new Label("", skin, "small");
		manaText = new Label("", skin, "small");
		expText = new Label("", skin, "small");
		// The widths are fixed, so the bars stay lined up as the label text changes length.
		t.add(hpText).left().width(90);
		t.add(hp).width(140);
		t.add(expText).padLeft(10).row();
		t.add(manaText).left().width(90);
		t.add(mana).width(140).row();
		stage.addActor(t);
	}

	@Override
	public void update() {
		Player p = CharacterManager.getPlayer();
		// Without a player, the widgets keep the values they last showed.
		if (p != null) {
			hp.setValue(p.getHpPercent());
			mana.setValue(p.getManaPercent());
			hpText.setText("HP " + p.hp + "/" + p.maxHp);
			manaText.setText("MP " + p.mana + "/" + p.maxMana);
			expText.setText("Exp/h " + TextFormat.format(p.expRate.perHour()));
		}
	}
}
