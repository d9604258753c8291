/*
 * Builds the main HUD on BasePanel's stage and adds a second GameStage overlay for windows. init
 * must run once first, creating the overlay, the assistant and the battle list before rebuild lays
 * out the buttons. rebuild can be called again to replace the buttons. Each frame, update does the
 * following: puts the back key and the overlay at the front of the input multiplexer; refreshes
 * the slot icons and counts; arms or disarms the class change from how long its button is held;
 * drops a closed menu; and opens or clears the server selection window according to the player's
 * pendingServer. render draws the HUD stage first and the overlay after it.
 */
package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * The buttons over the world: the shortcut slots (five left of the attack button, three above the
 * weapon and class buttons; drag one to choose what it holds), the attack button, the weapon
 * button (drag to change weapon) and the class button (hold it four seconds, then drag, to change
 * class), and along the top the menu, the battle list and the hunting assistant. The HUD's own
 * buttons carry their HudButton code as their user object. The menu and the windows opened from
 * the HUD live on an overlay stage above it; the back key closes them.
 */
public class GameHud extends BasePanel {
	/** The shortcut slots, in the order of the player's shortcuts. */
	private static final HudButton[] SLOTS = { HudButton.LEFT_HUD_BUTTON_1, HudButton.LEFT_HUD_BUTTON_2,
			HudButton.LEFT_HUD_BUTTON_3, HudButton.LEFT_HUD_BUTTON_4, HudButton.LEFT_HUD_BUTTON_5,
			HudButton.RIGHT_HUD_BUTTON_1, HudButton.RIGHT_HUD_BUTTON_2, HudButton.RIGHT_HUD_BUTTON_3 };
	public OrthographicCamera camera;
	private final ChatHud chatHud;
	/**
	 * One button per entry of SLOTS; index i matches the player's shortcuts[i].
	 */
	private final ImageTextButton[] slots = new ImageTextButton[8];
	private Label zone;
	private GameStage overlay;
	private MenuScreen menu;
	private ServerSelectScreen serverSelect;
	private SessionSummaryWindow assistant;
	private BattleList battleList;
	private final BackKeyStackListener backKey = new BackKeyStackListener();
	private ClassChangeListener classChange;
	private ImageTextButton classButton;
	/**
	 * Seconds the class button has been held without release; reset to 0 once it is released.
	 */
	private float classHold;

	public GameHud(ChatHud chatHud, Batch batch) {
		super(batch);
		this.chatHud = chatHud;
	}

	public void init() {
		build();
		overlay = new GameStage(stage.getBatch());
		overlay.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		assistant = new SessionSummaryWindow(overlay);
		battleList = new BattleList();
		rebuild();
	}

	/** Lays the buttons out again, as after a change of layout mode. */
	public void rebuild() {
		// Clearing drops the old buttons and their listeners, so a rebuild doesn't duplicate them.
		stage.clear();
		Table root = new Table(skin);
		root.setFillParent(true);
		Table top = new Table(skin);
		top.defaults().pad(2).height(36).width(90);
		top.add(button("Menu", this::toggleMenu));
		top.add(button("Battle", this::toggleBattleList)).getActor().setUserObject(HudButton.TOP_HUD_BATTLE_LIST.code);
		top.add(button("Assistant", this::openAssistant));
		// The click needs a loaded player.
		top.add(button("Map", () -> CharacterManager.getPlayer().mapPanelOpen = true)).getActor().setUserObject(HudButton.TOP_HUD_FULL_MAP.code);
		root.add(top).expandX().right().top().row();
		zone = new Label("", skin, "big");
		zone.setAlignment(Align.center);
		root.add(zone).expand().top().padTop(40).row();
		Table right = new Table(skin), bottom = new Table(skin);
		right.defaults().size(UiFactory.cellSize).pad(2);
		bottom.defaults().size(UiFactory.cellSize).pad(2);
		Player p = CharacterManager.getPlayer();
		// Slots 0 to 4 go into the bottom row and 5 to 7 into the column above it; the last
		// argument to InventoryActionListener is true for those three.
		for (int i = 0; i < slots.length; i++) {
			final int slot = i;
			slots[i] = slot(SLOTS[i]);
			slots[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The player is looked up at click time and slot is copied for the closure, so
					// each button uses its own index.
					BattleController.connection.useShortcut(CharacterManager.getPlayer(), slot);
				}
			});
			// Dragging needs the player's shortcut objects, so before a player exists the slots
			// only take clicks.
			if (p != null) {
				slots[i].addListener(new InventoryActionListener(stage, p.shortcuts[i], i >= 5));
			}
			(i < 5 ? bottom : right).add(slots[i]);
		}
		TextButton attack = button("Attack", PlayerKeyListener::attackNearest);
		bottom.add(attack).width(70).padLeft(20).padRight(20);
		ImageTextButton weapon = UiFactory.button("slot");
		weapon.setText("Weapon");
		weapon.addListener(new WeaponChangeListener(stage));
		classButton = slot(HudButton.RIGHT_HUD_BUTTON_VOCATION);
		classButton.setText("Class");
		// Kept in a field so that update can switch its disabled flag.
		classChange = new ClassChangeListener(stage);
		classButton.addListener(classChange);
		if (p != null) {
			classButton.addListener(new HintButtonListener(p));
		}
		bottom.add(weapon).padLeft(20);
		bottom.add(classButton);
		// The right column gets its own row above the bottom row, and both are aligned right.
		root.add(right).right().padRight(10).row();
		root.add(bottom).bottom().right().padRight(10).padBottom(4);
		stage.addActor(root);
	}

	/** A slot-styled button carrying its HudButton code. */
	private static ImageTextButton slot(HudButton code) {
		ImageTextButton b = UiFactory.button("slot");
		b.setUserObject(code.code);
		return b;
	}

	private TextButton button(String text, final Runnable action) {
		TextButton b = new TextButton(text, skin);
		b.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				action.run();
			}
		});
		return b;
	}

	/** Opens the menu, or closes it when it lets itself be closed. */
	public void toggleMenu() {
		// A null menu means none is open; update resets the field once the menu reports closed, so
		// the next toggle builds a fresh one.
		if (menu == null) {
			menu = new MenuScreen(chatHud, overlay);
			menu.buildUi();
			backKey.push(menu);
		} else if (menu.isCloseable()) {
			menu.close();
		}
	}

	public void toggleBattleList() {
		// A window with no stage is not shown.
		if (battleList.window.getStage() == null) {
			overlay.addActor(battleList.window);
			backKey.push(battleList.window);
		} else {
			battleList.window.remove();
		}
	}

	public void openAssistant() {
		assistant.open();
		backKey.push(assistant);
	}

	/** Shows the name of the map the player is on for a few seconds. */
	public void showZone(MapId map) {
		// Underscores become spaces and everything after the first character is lower-cased, so a
		// name such as SOUTH_CAVE shows as "South cave".
		String name = map.name().replace('_', ' ');
		zone.setText(name.charAt(0) + name.substring(1).toLowerCase());
		// Removing old actions and restoring full alpha restarts the three-second hold and
		// one-second fade when zones change quickly.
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
		// Each insert at index 0 pushes the previous one back, so the back key ends first and the
		// overlay second, ahead of the game's other input; the contains check makes this happen
		// once per multiplexer.
		if (Gdx.input.getInputProcessor() instanceof InputMultiplexer) {
			InputMultiplexer mux = (InputMultiplexer) Gdx.input.getInputProcessor();
			if (!mux.getProcessors().contains(overlay, true)) {
				mux.addProcessor(0, overlay);
				mux.addProcessor(0, backKey);
			}
		}
		for (int i = 0; i < slots.length; i++) {
			Selection s = p.shortcuts[i];
			// Redrawn every frame: an item shortcut shows the count carried, a spell its label, an
			// empty shortcut no text.
			slots[i].getStyle().imageUp = LevelUpUtil.getDrawable(s);
			slots[i].setText(s.item != null ? String.valueOf(p.inventory.count(s.item)) : s.spell != null ? s.spell.label : "");
		}
		// the class change is armed while the class button has been held for four seconds
		classHold = classButton.isPressed() ? classHold + Gdx.graphics.getDeltaTime() : 0f;
		// Held for 4 s, the listener is armed. Released while a drag is running, it stays armed
		// until the drag ends. Released earlier, it is disarmed.
		if (classHold >= 4f) {
			classChange.disabled = false;
		} else if (!classButton.isPressed() && !classChange.isDragging()) {
			classChange.disabled = true;
		}
		// Closed menus are dropped here, so toggleMenu's null check sees them as gone.
		if (menu != null) {
			if (menu.isOpen()) {
				menu.update();
			} else {
				menu = null;
			}
		}
		// This runs before the opening check below, so a window the player closed while a server
		// was still pending is cleared this frame and not reopened at once.
		if (serverSelect != null && (p.pendingServer == null || !serverSelect.isOpen())) {
			// answered, or closed by the player, which drops the change
			serverSelect.clearSelection();
			p.pendingServer = null;
			serverSelect = null;
		}
		// A new pendingServer opens a single selection window and pushes it onto the back-key
		// stack, where it stays until the check above clears it.
		if (p.pendingServer != null && serverSelect == null) {
			serverSelect = new ServerSelectScreen(overlay);
			serverSelect.refresh();
			backKey.push(serverSelect);
		}
		// The battle list is updated even when its window isn't shown.
		battleList.update(Gdx.graphics.getDeltaTime());
	}

	@Override
	public void render() {
		// The overlay acts and draws after the HUD stage, so its windows appear above the HUD
		// buttons.
		super.render();
		overlay.act();
		draw(overlay);
	}

	@Override
	public void resize(int width, int height) {
		// The overlay, and the menu when one is open, take the new size as well.
		super.resize(width, height);
		overlay.resize(width, height);
		if (menu != null) {
			menu.resize(width, height);
		}
	}
}
