package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

/**
 * The buttons over the world: the shortcut slots (four each side), the attack and next-target
 * buttons, and the buttons of the game's windows along the top.
 */
public class GameHud extends BasePanel {
	public OrthoCamera camera;
	private final ChatHud chatHud;
	private final ImageTextButton[] slots = new ImageTextButton[8];
	private Label zone;

	public GameHud(ChatHud chatHud, Batch batch) {
		super(batch);
		this.chatHud = chatHud;
	}

	public void init() {
		build();
		rebuild();
	}

	/** Lays the buttons out again, as after a change of layout mode. */
	public void rebuild() {
		stage.clear();
		Table root = new Table(skin);
		root.setFillParent(true);
		Table top = new Table(skin);
		top.defaults().pad(2).height(36);
		root.add(top).expandX().right().top().row();
		zone = new Label("", skin, "big");
		zone.setAlignment(Align.center);
		root.add(zone).expand().top().padTop(40).row();
		Table bottom = new Table(skin);
		bottom.defaults().size(UiFactory.cellSize).pad(2);
		for (int i = 0; i < slots.length; i++) {
			if (i == 4) {
				TextButton attack = new TextButton("Attack", skin);
				attack.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						PlayerKeyListener.attackNearest();
					}
				});
				bottom.add(attack).width(70).padLeft(20).padRight(20);
			}
			final int slot = i;
			slots[i] = UiFactory.button("slot");
			slots[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					BattleController.connection.useShortcut(CharacterManager.getPlayer(), slot);
				}
			});
			bottom.add(slots[i]);
		}
		root.add(bottom).bottom().right().padRight(10).padBottom(4);
		stage.addActor(root);
	}

	/** Shows the name of the map the player is on for a few seconds. */
	public void showZone(MapId map) {
		String name = map.name().replace('_', ' ');
		zone.setText(name.charAt(0) + name.substring(1).toLowerCase());
		zone.clearActions();
		zone.getColor().a = 1f;
		zone.addAction(Actions.sequence(Actions.delay(3f), Actions.fadeOut(1f)));
	}

	@Override
	public void update() {
		Player p = CharacterManager.getPlayer();
		if (p == null) {
			return;
		}
		for (int i = 0; i < slots.length; i++) {
			Selection s = p.shortcuts[i];
			slots[i].getStyle().imageUp = LevelUpUtil.getDrawable(s);
			slots[i].setText(s.item != null ? String.valueOf(p.inventory.count(s.item)) : s.spell != null ? s.spell.label : "");
		}
	}
}
