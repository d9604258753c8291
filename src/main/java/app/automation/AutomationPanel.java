/*
 * Builds and runs an editable panel for automation settings: a master Enabled switch, three tabs
 * (General, Healing, Auto Loot) that redraw one shared content table, and Save / Cancel buttons
 * that close the owning window. buildPanel wraps player.settings in an AutomationSettings held in
 * config. Every checkbox, slider and icon button writes straight into that object or its HealSlot
 * entries. Save encodes it into the profile store and only then assigns it to player.settings. The
 * Auto Loot tab keeps its view state in instance fields (search text, container mode, sort order,
 * send-action filter), which refreshLootItems and LootComparator read. buildPanel must run before
 * any show*Tab method, because those use tabMenu and the tab buttons it creates.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.automation.AutomationSettings.HealSlot;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.SliderForScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.custom.TabMenu;
import com.badlogic.gdx.scenes.scene2d.ui.custom.TabMenuTab;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.kotcrab.vis.ui.VisUI;
import com.kotcrab.vis.ui.widget.VisTextField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the automation settings panel: an enable toggle, General / Healing / Auto Loot tabs
 * and Save / Cancel buttons.
 */
public class AutomationPanel
{
	/**
	 * Window that hosts the panel; Save (after a successful write) and Cancel both close it.
	 */
	final SessionSummaryWindow owner;
	private GameStage context;
	Player player;

	/**
	 * Copied from UiFactory.iconSize when the panel is constructed; only the health potion icons
	 * use this copy.
	 */
	private float iconSize = UiFactory.iconSize;

	/**
	 * Fixed widths: panelWidth for the General tab checkboxes, labelWidth for the percentage
	 * labels beside sliders, checkBoxWidth for the heal-section header checkboxes.
	 */
	private float panelWidth = 200f;
	private float labelWidth = 80f;
	private float checkBoxWidth = 120f;

	private Color accentColor = Color.GRAY;
	private Skin skin = VisUI.getSkin();

	/**
	 * Working settings created by buildPanel from player.settings; all widgets edit this object,
	 * and only the Save path assigns it to player.settings.
	 */
	AutomationSettings config;
	/**
	 * Currently highlighted button in each picker row; a click turns the previous one white and
	 * the clicked one yellow.
	 */
	ImageTextButton selectedHealthPotion, selectedManaPotion, selectedHealSpell, selectedHealOthersSpell;
	/**
	 * Static, so it outlives the panel: the tab listeners store "HAGeneral", "HAHealing" or
	 * "HALoot", and buildPanel reopens that tab; null opens Healing.
	 */
	static String lastTab;

	private Table contentTable;
	private TabMenuTab generalTab, healingTab, lootTab;
	private Label statusLabel;

	/**
	 * Lowercased text from the loot search field, or null when the field is empty; a non-null
	 * value switches refreshLootItems to its search path.
	 */
	String lootFilter = null;

	/**
	 * Loot sort direction read by LootComparator; true lists larger counts first.
	 */
	boolean sortDescending = true;

	/**
	 * Which container countItems counts: both, only the loot backpack, or only the backpack; the
	 * filter button cycles it.
	 */
	FilterMode filterMode = FilterMode.ALL;
	/**
	 * Send-action filter for the loot grid. Null applies no rule filter. Otherwise items with that
	 * rule sort first, and without search text only those items are listed.
	 */
	SendAction sendAction = null;

	private TabMenu tabMenu;

	public AutomationPanel(SessionSummaryWindow owner, GameStage context, Player player)
	{
		this.owner = owner;
		this.context = context;
		this.player = player;
	}
	/**
	 * Rebuilds everything inside root: the tab strip first, then the dialog holding the content
	 * area and the buttons below it.
	 */
	public final void buildPanel(Table root)
	{
		root.clear();
		// A fresh working object for each build; every section below binds to this instance, so it
		// must be set before any section is built.
		config = new AutomationSettings(player.settings);

		Table dialog = new Table(skin);
		dialog.setBackground("fw_window-1-result-10p");

		contentTable = new Table(skin);

		// ─── Tabbed General / Healing / Auto Loot tables + Auto toggle ───
		tabMenu = new TabMenu();
		// The tab strip is added to root before the dialog, so it sits above the content.
		tabMenu.addTo(root);

		CheckBox autoEnabled = new CheckBox("Enabled", skin);
		CheckBox.CheckBoxStyle cbStyle = new CheckBox.CheckBoxStyle(autoEnabled.getStyle());
		cbStyle.checkedFontColor = Color.YELLOW;
		// The initial state comes from the settings; tintSection then fades the whole dialog when
		// automation is off.
		autoEnabled.setChecked(config.autoPlay);
		tintSection(autoEnabled, dialog);
		autoEnabled.addListener(new EnabledToggleListener(this, config, autoEnabled, dialog));

		autoEnabled.align(Align.left);
		
		generalTab = new TabMenuTab("General", "options-general");
		lootTab = new TabMenuTab("Auto Loot", "lootBackpack");
		healingTab = new TabMenuTab("Healing", "healing");
		generalTab.addListener(new GeneralTabListener(this, config, contentTable));
		healingTab.addListener(new HealingTabListener(this, config, contentTable));
		lootTab.addListener(new LootTabListener(this, config, contentTable));
		// Opens the remembered tab. This must come after tabMenu and the three tab buttons exist,
		// because each show method marks its button active. A lastTab value other than the three
		// known names opens no tab and leaves content empty.
		if (lastTab == null || lastTab.equals("HAHealing")) showHealingTab(config, contentTable);
		else if (lastTab.equals("HAGeneral")) showGeneralTab(config, contentTable);
		else if (lastTab.equals("HALoot")) showLootTab(contentTable);
		
		// Strip layout: the Enabled checkbox, the three tab buttons and an empty trailing cell,
		// each TAB_WIDTH wide.
		tabMenu.add(autoEnabled).left().width(SessionSummaryWindow.TAB_WIDTH);
		tabMenu.addButton(generalTab, SessionSummaryWindow.TAB_WIDTH);
		tabMenu.addButton(healingTab, SessionSummaryWindow.TAB_WIDTH);
		tabMenu.addButton(lootTab, SessionSummaryWindow.TAB_WIDTH);
		tabMenu.add().width(SessionSummaryWindow.TAB_WIDTH);

		dialog.add(contentTable).grow().row();

		Table buttons = new Table(skin);
		TextButton saveBtn = new TextButton("Save", skin);
		saveBtn.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				try
				{
					// The encoded settings are written first; player.settings is replaced only if
					// the write returns without throwing.
					BattleController.profile.store.write(SettingsCodec.encode(config));
					player.settings = config;
				}
				catch (Exception e)
				{
					// a failed save keeps the dialog and its edits open
					CharacterManager.showError("Saving the settings failed", e.getMessage());
					return;
				}
				owner.close();
			}

		});

		// Endless pulse on Save: 0.2 s to yellow, 0.2 s to the pulse color, then a 0.5 s pause,
		// which makes a 0.9 s cycle.
		saveBtn.addAction(Actions.forever(Actions.sequence(Actions.color(Color.YELLOW, 0.2f),
				Actions.color(UiColors.PULSE_COLOR, 0.2f), Actions.delay(0.5f))));

		TextButton cancelBtn = new TextButton("Cancel", skin, "default-red");
		cancelBtn.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				// Cancel closes without writing the store or touching player.settings.
				owner.close();
			}
		});

		buttons.add(saveBtn).size(150, 50).padRight(10);
		buttons.add(cancelBtn).size(150, 50).padLeft(10);
		dialog.add(buttons).padTop(20).colspan(3).center();

		root.add(dialog).padRight(10).padLeft(10).grow().row();
	}

	/**
	 * Lays the four heal sections out as a 2x2 grid: health and mana on the first row, heal spell
	 * and heal others on the second. A growing empty row below them pushes the grid to the top.
	 */
	final void showHealingTab(AutomationSettings config, Table content)
	{
		tabMenu.setActiveButton(healingTab);
		content.clearChildren();

		buildHealthSection(config, content);
		buildManaSection(config, content);

		content.row();
		buildHealSection(config, content);
		buildHealOthersSection(config, content);

		content.add().growY().row();
	}

	/**
	 * Swaps the content for a freshly built loot tab; the search, mode, sort and send state
	 * survive in the panel's fields.
	 */
	final void showLootTab(Table content)
	{
		tabMenu.setActiveButtons(lootTab);
		content.clearChildren();

		buildLootTab(content);
	}

	/**
	 * Builds the filter row (loot toggle, search field, container mode, sort order, send-action
	 * buttons) above a scrolling grid 200 pixels high, then fills the grid once. Every control
	 * that changes view state calls refreshLootItems on the same itemsTable.
	 */
	private void buildLootTab(Table content)
	{
		Table tab = new Table(skin);
		
		Table itemsTable = new Table(skin);
		ScrollPane itemsScroll = UiFactory.createScrollPane(itemsTable, "list");
		itemsScroll.setScrollbarsVisible(true);
		itemsScroll.setFadeScrollBars(false);
		itemsTable.align(Align.left);

		Table filterRow = new Table(skin);
		final VisTextField filterTf = new VisTextField();
		filterTf.setMessageText("c legs to filter only legs");
		filterTf.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				final String filter = filterTf.getText();
				// Empty text stores null rather than "", so refreshLootItems falls back to the
				// rule-based listing. The text is stored lowercased to match the lowercased item
				// names.
				if (filter != null && !filter.isEmpty())
				{
					lootFilter = filter.toLowerCase();
				}
				else lootFilter = null;

				refreshLootItems(itemsTable);
			}
		});

		filterTf.addListener(new InputListener()
		{
			@Override
			public boolean keyDown(InputEvent event, int keycode)
			{
				// Every key pressed in the search field first calls KeyHandler.reset(), then gets
				// the default InputListener handling.
				KeyHandler.reset();
				return super.keyDown(event, keycode);
			}

			@Override
			public boolean keyUp(InputEvent event, int keycode)
			{
				// keyUp reports the event as unhandled.
				return false;
			}
		});

		CheckBox autoLootCb = new CheckBox("Enable Loot", skin);
		autoLootCb.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				AutomationPanel.this.tintSection(autoLootCb, tab);
				config.autoHeal = autoLootCb.isChecked();
			}
		});

		autoLootCb.align(Align.left | Align.bottom);
		autoLootCb.setChecked(config.autoHeal);
		// The initial tint matches the stored state; the click listener re-tints on each toggle.
		AutomationPanel.this.tintSection(autoLootCb, tab);
		filterRow.add(autoLootCb).left().growX();

		filterRow.add(filterTf).center().left().size(200f, 50f).padRight(20f);

		final ImageTextButton filterFlagBtn = UiFactory.createButton();
		filterFlagBtn.setText("All");
		filterFlagBtn.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Cycles All → Loot → BP → All. The label and color name the container now being
				// counted, and the grid is rebuilt so counts and rows follow the new mode.
				switch (filterMode)
				{
					case ALL:
						filterMode = FilterMode.LOOT_BACKPACK;
						filterFlagBtn.setText("Loot");
						filterFlagBtn.setColor(UiFactory.sendColor(SendAction.SEND_TO_LOOT_BACKPACK));
						break;
					case LOOT_BACKPACK:
						filterMode = FilterMode.BACKPACK;
						filterFlagBtn.setText("BP");
						filterFlagBtn.setColor(UiFactory.sendColor(SendAction.SEND_TO_BACKPACK));
						break;
					case BACKPACK:
						filterMode = FilterMode.ALL;
						filterFlagBtn.setText("All");
						filterFlagBtn.setColor(Color.WHITE);
						break;
				}
				super.clicked(event, x, y);

				refreshLootItems(itemsTable);
			}
		});
		final ImageTextButton orderBtn = UiFactory.createButton();
		orderBtn.setText("\\/");
		orderBtn.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// The new text is chosen from the old flag before it flips: starting from
				// descending with "\/", one click shows "/\" and switches to ascending.
				orderBtn.setText(sortDescending ? "/\\" : "\\/");
				sortDescending = !sortDescending;
				super.clicked(event, x, y);

				refreshLootItems(itemsTable);
			}
		});
		filterRow.add("Filter:").right().padRight(5f);
		filterRow.add(filterFlagBtn).center().left().size(50f, 50f);
		filterRow.add(orderBtn).center().left().size(50f).padRight(20f);

		final TextButton ignoreBtn = new TextButton("Ignore", skin, "regular");
		final TextButton lootBtn = new TextButton("Loot", skin, "regular");
		final TextButton backBtn = new TextButton("Backpack", skin, "regular");
		ignoreBtn.setColor(UiFactory.sendColor(SendAction.SKIP_LOOT));
		lootBtn.setColor(UiFactory.sendColor(SendAction.SEND_TO_LOOT_BACKPACK));
		backBtn.setColor(UiFactory.sendColor(SendAction.SEND_TO_BACKPACK));
		ignoreBtn.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Clicking the active send button clears the filter, and clicking another replaces
				// it, so at most one send action is active; the same holds for all three buttons.
				sendAction = SendAction.SKIP_LOOT.equals(sendAction) ? null : SendAction.SKIP_LOOT;
				refreshLootItems(itemsTable);

				updateSendButtons(ignoreBtn, lootBtn, backBtn);
			}
		});
		lootBtn.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				sendAction =
						SendAction.SEND_TO_LOOT_BACKPACK.equals(sendAction) ? null : SendAction.SEND_TO_LOOT_BACKPACK;
				refreshLootItems(itemsTable);

				updateSendButtons(ignoreBtn, lootBtn, backBtn);
			}
		});
		backBtn.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				sendAction = SendAction.SEND_TO_BACKPACK.equals(sendAction) ? null : SendAction.SEND_TO_BACKPACK;
				refreshLootItems(itemsTable);

				updateSendButtons(ignoreBtn, lootBtn, backBtn);
			}
		});

		// Highlights the button for any sendAction left over from an earlier visit to this tab.
		updateSendButtons(ignoreBtn, lootBtn, backBtn);
		filterRow.add("Send To:").right().padRight(5f);
		filterRow.add(ignoreBtn).right().padRight(10f).size(70f, 50f);
		filterRow.add(lootBtn).right().padRight(10f).size(60f, 50f);
		filterRow.add(backBtn).right().size(100f, 50f);
		tab.add(filterRow).left().growX().row();

		tab.add(itemsScroll).growX().height(200f).left().top().padTop(5f).row();

		// An empty growing row keeps the filter row and the grid pinned to the top.
		tab.add().growY().row();

		content.add(tab).left().top().grow();

		// The first fill happens after the grid is placed in the layout.
		refreshLootItems(itemsTable);
	}

	/**
	 * Only the label color marks the active send button: yellow for the one matching sendAction
	 * and dark gray for the other two, or all dark gray when sendAction is null.
	 */
	final void updateSendButtons(final TextButton ignoreBtn, final TextButton lootBtn, final TextButton backBtn)
	{
		final Color off = Color.DARK_GRAY;
		final Color on = Color.YELLOW;

		if (sendAction == null)
		{
			ignoreBtn.getLabel().setColor(off);
			lootBtn.getLabel().setColor(off);
			backBtn.getLabel().setColor(off);
		}
		else
		{
			switch (sendAction)
			{
			case SKIP_LOOT:
				ignoreBtn.getLabel().setColor(on);
				lootBtn.getLabel().setColor(off);
				backBtn.getLabel().setColor(off);
				break;
			case SEND_TO_LOOT_BACKPACK:
				ignoreBtn.getLabel().setColor(off);
				lootBtn.getLabel().setColor(on);
				backBtn.getLabel().setColor(off);
				break;
			case SEND_TO_BACKPACK:
				ignoreBtn.getLabel().setColor(off);
				lootBtn.getLabel().setColor(off);
				backBtn.getLabel().setColor(on);
				break;
			}
		}
	}

	/**
	 * Rebuilds the grid from Item.values(). With search text it lists every lootable item whose
	 * category ("class X" or "c X") or lowercased name matches, zero counts included. Without
	 * search text it lists lootable items that pass the send filter and either are held in the
	 * counted container or, in All mode, have a rule other than loot backpack. COIN is never
	 * listed.
	 */
	final void refreshLootItems(Table itemsTable)
	{
		itemsTable.clearChildren();

		final List<LootRow> lootItems = new ArrayList<LootRow>();
		if (lootFilter != null)
		{
			ItemCategory filteredCategory = null;

			String filter = null;
			// String.replace removes every occurrence of the prefix, so "c legs" gives "legs" for
			// the category lookup. A bare "c " leaves an empty name, so no category is tried and
			// the whole text "c " is matched against item names.
			if (lootFilter.startsWith("class ")) filter = lootFilter.replace("class ", "");
			else if (lootFilter.startsWith("c ")) filter = lootFilter.replace("c ", "");
			if (filter != null && !filter.isEmpty()) filteredCategory = ItemCategory.fromName(filter);

			for (Item item : Item.values())
			{
				if (item.equals(Item.COIN)) continue;

				// A recognized category takes the place of the name search for this text.
				if (filteredCategory != null)
				{
					if (item.category.equals(filteredCategory) && item.lootable)
					{
						final int count = countItems(item);
						lootItems.add(new LootRow(count, item));
					}
				}
				else
				{
					if (item.name.toLowerCase().contains(lootFilter) && item.lootable)
					{
						final int count = countItems(item);
						lootItems.add(new LootRow(count, item));
					}
				}
			}
		}
		else
		{
			for (Item item : Item.values())
			{
				if (item.equals(Item.COIN)) continue;

				if (!item.lootable) continue;
				// With a send filter set, items without that rule are skipped before counting.
				if (sendAction != null && !config.hasLootRule(item, sendAction)) continue;
				final int count = countItems(item);
				// An item is kept if it is held in the counted container. In All mode an empty
				// item is also kept when its rule differs from loot backpack. In Loot or BP mode
				// only held items appear.
				if (count > 0 || (filterMode.equals(FilterMode.ALL) && !config.getLootRule(item).equals(SendAction.SEND_TO_LOOT_BACKPACK)))
				{
					final LootRow row = new LootRow(count, item);
					lootItems.add(row);
				}
			}
		}

		// A sorted copy, ordered by LootComparator, which reads sendAction and sortDescending.
		List<LootRow> sorted = new ArrayList<LootRow>(lootItems);
		Collections.sort(sorted, createLootComparator());

		int iter = 0;
		for (final LootRow row : sorted)
		{
			final int perRow = 14;
			// A new table row starts before items 0, 14, 28 and so on, which gives 14 buttons per
			// row; 30 items make rows of 14, 14 and 2.
			if (iter++ % perRow == 0) itemsTable.row();

			final ImageTextButton button = UiFactory.createButton();
			button.setColor(UiFactory.sendColor(config.getLootRule(row.item)));
			// Positive counts get a formatted label and zero gets an empty one; a negative count
			// leaves the label as createButton made it.
			if (row.count > 0) button.getLabel().setText(TextFormat.formatCount(row.count));
			else if (row.count == 0) button.getLabel().setText("");
			button.getStyle().imageUp = row.createIcon();

			button.getStyle().imageUp.setMinHeight(UiFactory.iconSize);
			button.getStyle().imageUp.setMinWidth(UiFactory.iconSize);
			button.addListener(new ClickListener()
			{
				private SendAction action;

				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					// Reads the current rule on each click and steps it Ignore → Loot → Backpack →
					// Ignore.
					action = config.getLootRule(row.item);
					switch (action)
					{
					case SKIP_LOOT:
						action = SendAction.SEND_TO_LOOT_BACKPACK;
						break;
					case SEND_TO_LOOT_BACKPACK:
						action = SendAction.SEND_TO_BACKPACK;
						break;
					case SEND_TO_BACKPACK:
						action = SendAction.SKIP_LOOT;
						break;
					}
					// choosing the loot backpack drops the item's entry instead of storing it
					if (action.equals(SendAction.SEND_TO_LOOT_BACKPACK)) config.lootRules.remove(row.item.id);
					else config.lootRules.put(row.item.id, action);
					// The color is read back from config after the update, not taken from action.
					// The grid is not rebuilt here, so a row that no longer matches the send
					// filter stays until the next refresh.
					button.setColor(UiFactory.sendColor(config.getLootRule(row.item)));
					final String ruleName = action.equals(SendAction.SKIP_LOOT) ? "Ignore"
						: action.equals(SendAction.SEND_TO_LOOT_BACKPACK) ? "Loot" : "Backpack";
					final String text = new StringBuilder("Item ").append(row.item.name).append(" marked as ")
							.append(ruleName).toString();
					Notifier.info(text);
				}
			});

			itemsTable.add(button).size(62f).left().top();
		}
		// Closes the last row and adds a growing filler so the buttons sit at the top.
		itemsTable.row();
		itemsTable.add().expandY().row();
	}

	/**
	 * Counts according to filterMode: All adds the loot-backpack and backpack counts, e.g. 3 + 4 =
	 * 7. The trailing return 0 is there because the compiler does not treat an enum switch
	 * statement as exhaustive.
	 */
	private int countItems(Item item)
	{
		switch (filterMode)
		{
		case ALL:
			return player.inventory.lootBackpackCount(item) + player.inventory.backpackCount(item);
		case LOOT_BACKPACK:
			return player.inventory.lootBackpackCount(item);
		case BACKPACK:
			return player.inventory.backpackCount(item);
		}
		return 0;
	}

	/**
	 * Rebuilds content with three option checkboxes bound to config, then a separator, a filler
	 * and the session status line.
	 */
	final void showGeneralTab(AutomationSettings config, Table content)
	{
		tabMenu.setActiveButton(generalTab);
		content.clearChildren();

		CheckBox showTipsCb = new CheckBox("Hurry", skin);
		showTipsCb.setChecked(config.showTips);
		showTipsCb.addListener(new HurryListener(config, showTipsCb));

		showTipsCb.align(Align.left);
		content.add(showTipsCb).left().top().width(panelWidth).row();

		CheckBox rotateCb = new CheckBox("Regeneration", skin);
		rotateCb.setChecked(config.rotate);
		rotateCb.addListener(new RegenerationListener(config, rotateCb));

		rotateCb.align(Align.left);
		content.add(rotateCb).left().top().width(panelWidth).padTop(10).row();

		// Regeneration keeps its stored checked state, but a player who can't regenerate can't
		// toggle it.
		if (player.canRegenerate()) rotateCb.setDisabled(false);
		else rotateCb.setDisabled(true);

		CheckBox hardModeCb = new CheckBox("Repeat Last Attack", skin);
		hardModeCb.setChecked(config.hardMode);
		hardModeCb.addListener(new RepeatAttackListener(config, hardModeCb));

		hardModeCb.align(Align.left);
		content.add(hardModeCb).left().top().width(panelWidth).padTop(10).row();

		UiFactory.addSeparator(content, true, 1);

		content.add().growY().row();

		// Status label
		statusLabel = new Label("", skin);
		content.add(statusLabel).left().row();
		// statusLabel exists only after this tab has been built, which is why updateStatus checks
		// it for null.
		updateStatus();
	}

	private void buildManaSection(AutomationSettings config, Table table)
	{
		Table sectionTable = new Table(skin);
		sectionTable.setBackground("fw_window-1-result-10p");

		HealSlot manaSlot = config.getManaAction();
		// no mana slot yet: create a default one and register it
		if (manaSlot == null)
		{
			manaSlot = new HealSlot(HealKind.MANA.priority, 80, HealKind.MANA, Item.MANA_POTION_SMALL);
			config.addAction(manaSlot);
		}
		// A final copy so the listeners below can capture the slot.
		final HealSlot ma = manaSlot;

		Table sliderRow = new Table(skin);
		// Mana header with checkbox and percentage slider
		CheckBox manaEnable = new CheckBox("Mana", skin);
		manaEnable.setChecked(ma.enabled);
		// The section starts faded when the slot is disabled; the listener sets enabled and
		// re-tints on each toggle.
		tintSection(manaEnable, sectionTable);

		manaEnable.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				ma.enabled = manaEnable.isChecked();
				tintSection(manaEnable, sectionTable);
			}
		});

		manaEnable.align(Align.left);
		sliderRow.add(manaEnable).width(checkBoxWidth).padRight(10).left();

		Label manaPctLabel = new Label(ma.delay + "% MP", skin);
		manaPctLabel.setAlignment(Align.right);

		ProgressBar manaSlider = new SliderForScrollPane(10, 95, 1, false, skin);
		manaSlider.addListener(new ManaSliderListener(ma, manaPctLabel));
		// The slider runs from 10 to 95 in steps of 1. The listener is attached before setValue,
		// so on build the stored delay goes through the slider, clamped to that range. When it
		// differs from the slider's start value of 10, the listener writes it back and relabels,
		// e.g. a stored 99 becomes 95.
		manaSlider.setValue(ma.delay);

		sliderRow.add(manaSlider).growX().right();
		sliderRow.add(manaPctLabel).width(labelWidth).right().row();

		Table manaPotionsTable = new Table(skin);
		sliderRow.add(manaPotionsTable).colspan(3).center().row();
		manaPotionsTable.clearChildren();
		manaPotionsTable.defaults().height(UiFactory.cellSize).width(UiFactory.cellSize).left().grow();
		// One picker button per mana potion, in this order.
		addManaPotionButton(manaPotionsTable, ma, Item.MANA_POTION_SMALL);
		addManaPotionButton(manaPotionsTable, ma, Item.MANA_POTION_MEDIUM);
		addManaPotionButton(manaPotionsTable, ma, Item.MANA_POTION_LARGE);
		addManaPotionButton(manaPotionsTable, ma, Item.MANA_POTION_ULTRA);
		addManaPotionButton(manaPotionsTable, ma, Item.MANA_POTION_ADVANCED);

		sectionTable.add(sliderRow).growX().row();
		table.add(sectionTable).growX().padBottom(5);
	}

	private void buildHealSection(AutomationSettings config, Table table)
	{
		Table sectionTable = new Table(skin);
		sectionTable.setBackground("fw_window-1-result-10p");

		HealSlot healSlot = config.getHealAction();
		// no heal slot yet: create a default one and register it
		if (healSlot == null)
		{
			healSlot = new HealSlot(HealKind.HEAL.priority, HealKind.HEAL, Spell.MINOR_HEAL);
			config.queueAction(healSlot);
		}
		final HealSlot hs = healSlot;

		Table sliderRow = new Table(skin);
		CheckBox healEnable = new CheckBox("Heal Spell", skin);
		healEnable.setChecked(hs.enabled);
		tintSection(healEnable, sectionTable);
		healEnable.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				tintSection(healEnable, sectionTable);
				hs.enabled = healEnable.isChecked();
			}
		});
		healEnable.align(Align.left);
		sliderRow.add(healEnable).width(checkBoxWidth).padRight(10).left();
		Label healPctLabel = new Label(hs.delay + "% HP", skin);
		healPctLabel.setAlignment(Align.right);
		ProgressBar healSlider = new SliderForScrollPane(10, 95, 1, false, skin);
		healSlider.addListener(new HealSpellSliderListener(hs, healPctLabel));
		healSlider.setValue(hs.delay);
		sliderRow.add(healSlider).growX().right();

		sliderRow.add(healPctLabel).width(labelWidth).right().row();

		Table healTable = new Table(skin);
		sliderRow.add(healTable).colspan(3).center().row();
		healTable.clearChildren();
		healTable.defaults().height(UiFactory.cellSize).width(UiFactory.cellSize).left().grow();

		addHealSpellButton(healTable, hs, Spell.MINOR_HEAL, "Minor");
		addHealSpellButton(healTable, hs, Spell.HEAL, "Heal");
		addHealSpellButton(healTable, hs, Spell.GREAT_HEAL, "Great");
		addHealSpellButton(healTable, hs, Spell.STRONG_HEAL, "Strong");
		addHealSpellButton(healTable, hs, Spell.HEAL_STORM, "Storm");

		sectionTable.add(sliderRow).growX().row();
		table.add(sectionTable).growX().padRight(5);
	}

	private void buildHealOthersSection(AutomationSettings config, Table table)
	{
		Table sectionTable = new Table(skin);
		sectionTable.setBackground("fw_window-1-result-10p");

		HealSlot healOthersSlot = config.getHealOthersAction();
		if (healOthersSlot == null)
		{
			healOthersSlot = new HealSlot(HealKind.HEAL_OTHERS.priority, HealKind.HEAL_OTHERS, Spell.HEAL_TARGET);
			config.queueAction(healOthersSlot);
		}
		final HealSlot hs = healOthersSlot;

		Table sliderRow = new Table(skin);
		final CheckBox healEnable = new CheckBox("Heal Others", skin);
		// A non-healer always sees Heal Others unchecked and faded, whatever hs.enabled holds.
		if (!player.isHealer()) healEnable.setChecked(false);
		else
		{
			healEnable.setChecked(hs.enabled);
		}
		tintSection(healEnable, sectionTable);
		healEnable.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				// For a non-healer any toggle is undone: enabled is forced false, the box is
				// unchecked and a warning is shown.
				if (!player.isHealer())
				{
					hs.enabled = false;
					healEnable.setChecked(false);
					tintSection(healEnable, sectionTable);
					Notifier.show("Only for Healer Class", UiColors.WARNING_COLOR, 8f);
					return;
				}
				hs.enabled = healEnable.isChecked();
				tintSection(healEnable, sectionTable);
			}
		});
		healEnable.align(Align.left);
		sliderRow.add(healEnable).width(checkBoxWidth).padRight(10).left();
		Label healPctLabel = new Label(hs.delay + "% HP", skin);
		healPctLabel.setAlignment(Align.right);
		ProgressBar healSlider = new SliderForScrollPane(10, 95, 1, false, skin);
		healSlider.addListener(new HealOthersSliderListener(hs, healPctLabel));
		healSlider.setValue(hs.delay);
		sliderRow.add(healSlider).growX().right();

		sliderRow.add(healPctLabel).width(labelWidth).right().row();

		Table healTable = new Table(skin);
		sliderRow.add(healTable).colspan(3).center().row();
		healTable.clearChildren();
		healTable.defaults().height(UiFactory.cellSize).width(UiFactory.cellSize).left().grow();

		addHealOthersButton(healTable, hs, Spell.HEAL_TARGET, "HT 1");
		addHealOthersButton(healTable, hs, Spell.HEAL_TARGET_2, "HT 2");
		addHealOthersButton(healTable, hs, Spell.HEAL_TARGET_3, "HT 3");
		addHealOthersButton(healTable, hs, Spell.STRONG_HEAL_TARGET, "Str HT");
		addHealOthersButton(healTable, hs, Spell.STRONG_HEAL_TARGET_2, "Str HT 2");

		sectionTable.add(sliderRow).growX().row();
		table.add(sectionTable).growX();
	}

	private void buildHealthSection(AutomationSettings config, Table table)
	{
		Table sectionTable = new Table(skin);
		sectionTable.setBackground("fw_window-1-result-10p");

		HealSlot healthSlot = config.getHealthAction();
		// no health slot yet: create a default one and register it
		if (healthSlot == null)
		{
			healthSlot = new HealSlot(HealKind.HEALTH.priority, 50, HealKind.HEALTH, Item.HEALTH_POTION_SMALL);
			config.addAction(healthSlot);
		}
		final HealSlot hp = healthSlot;

		Table sliderRow = new Table(skin);
		CheckBox healthEnable = new CheckBox("Health ", skin);
		healthEnable.setChecked(hp.enabled);
		tintSection(healthEnable, sectionTable);
		healthEnable.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				hp.enabled = healthEnable.isChecked();
				tintSection(healthEnable, sectionTable);
			}
		});
		healthEnable.align(Align.left);
		sliderRow.add(healthEnable).width(checkBoxWidth).padRight(10).left();
		Label healthPctLabel = new Label(hp.delay + "% HP", skin);
		healthPctLabel.setAlignment(Align.right);
		ProgressBar healthSlider = new SliderForScrollPane(10, 95, 1, false, skin);
		healthSlider.addListener(new HealthSliderListener(hp, healthPctLabel));
		healthSlider.setValue(hp.delay);
		sliderRow.add(healthSlider).growX().right();
		sliderRow.add(healthPctLabel).width(labelWidth).right().row();

		Table healthPotionsTable = new Table();
		healthPotionsTable.defaults().height(UiFactory.cellSize).width(UiFactory.cellSize).grow();
		sliderRow.add(healthPotionsTable).colspan(3).center().row();
		addHealthPotionButton(healthPotionsTable, hp, Item.HEALTH_POTION_SMALL);
		addHealthPotionButton(healthPotionsTable, hp, Item.HEALTH_POTION_MEDIUM);
		addHealthPotionButton(healthPotionsTable, hp, Item.HEALTH_POTION_LARGE);
		addHealthPotionButton(healthPotionsTable, hp, Item.HEALTH_POTION_ULTRA);
		addHealthPotionButton(healthPotionsTable, hp, Item.HEALTH_POTION_EXTREME);
		addHealthPotionButton(healthPotionsTable, hp, Item.BLENDED_POTION_LARGE);
		addHealthPotionButton(healthPotionsTable, hp, Item.BLENDED_POTION_ULTRA);

		sectionTable.add(sliderRow).growX().row();
		table.add(sectionTable).growX().padRight(5).padBottom(5);
	}

	/**
	 * While a session is active, shows the time left and passes formatDuration whole seconds, e.g.
	 * 90500 ms gives 90.
	 */
	private void updateStatus()
	{
		if (statusLabel != null)
		{
			if (player.isSessionActive())
			{
				statusLabel.setText("Active: " + TextFormat.formatDuration(player.remainingMs / 1000L) + " left");
				statusLabel.setColor(Color.YELLOW);
			}
			else
			{
				statusLabel.setColor(Color.RED);
				statusLabel.setText("Not active");
			}
		}
	}

	/**
	 * Checked gives opaque white and unchecked gives red at 25% alpha. setColor copies into the
	 * table's own Color, so changing alpha afterwards leaves the shared Color constants unchanged.
	 */
	static void tintSection(CheckBox chb, Table sectionTable)
	{
		final Color color = chb.isChecked() ? Color.WHITE : Color.RED;
		sectionTable.setColor(color);
		sectionTable.getColor().a = chb.isChecked() ? 1f : 0.25f;
	}

	/**
	 * Highlights the slot's current potion in yellow. A player level below requiredLevel (0 means
	 * no limit) paints the button dark gray and leaves it without a click listener.
	 */
	private void addHealthPotionButton(Table table, final HealSlot ai, final Item item)
	{
		final ImageTextButton button = UiFactory.createButton();
		boolean disabled = false;
		if (item.equals(ai.item))
		{
			button.setColor(Color.YELLOW);
			selectedHealthPotion = button;
		}
		if (item.vocations != null && !item.vocations.contains(player.playerClass))
		{
			button.setColor(Color.DARK_GRAY);
			return;
		}
		if (item.requiredLevel > 0 && player.getLevel() < item.requiredLevel)
		{
			disabled = true;
			button.setColor(Color.DARK_GRAY);
		}
		// The button text is the player's total inventory count for that potion.
		button.setText("" + player.inventory.count(item));
		button.getStyle().imageUp = new LootRow(1, item).createIcon();
		button.getStyle().imageUp.setMinHeight(iconSize);
		button.getStyle().imageUp.setMinWidth(iconSize);

		if (!disabled)
		{
			button.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					// Moves the highlight: the previous choice turns white, this one turns yellow,
					// and the slot takes the new item.
					if (selectedHealthPotion != null) selectedHealthPotion.setColor(Color.WHITE);
					ai.item = item;
					button.setColor(Color.YELLOW);
					selectedHealthPotion = button;
				}
			});
		}
		table.add(button);
	}

	/**
	 * Potion picker for the mana slot. A class outside item.vocations (null allows any class) or a
	 * level below requiredLevel disables and grays the button, overriding the yellow highlight of
	 * the current choice.
	 */
	private void addManaPotionButton(Table table, final HealSlot ai, final Item item)
	{
		final ImageTextButton button = UiFactory.createButton();
		boolean disabled = false;
		if (item.equals(ai.item))
		{
			button.setColor(Color.YELLOW);
			selectedManaPotion = button;
		}
		if (item.vocations != null && !item.vocations.contains(player.playerClass))
		{
			disabled = true;
			button.setColor(Color.DARK_GRAY);
		}
		if (item.requiredLevel > 0 && player.getLevel() < item.requiredLevel)
		{
			disabled = true;
			button.setColor(Color.DARK_GRAY);
		}
		button.getStyle().imageUp = new LootRow(1, item).createIcon();
		button.getStyle().imageUp.setMinHeight(UiFactory.iconSize);
		button.getStyle().imageUp.setMinWidth(UiFactory.iconSize);
		button.setText("" + player.inventory.count(item));

		if (!disabled)
		{
			button.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					if (selectedManaPotion != null) selectedManaPotion.setColor(Color.WHITE);
					ai.item = item;
					button.setColor(Color.YELLOW);
					selectedManaPotion = button;
				}
			});
		}
		table.add(button);
	}

	/**
	 * Spell picker for the heal slot: the slot's target spell is highlighted, and class or level
	 * limits gray out and disable a button as in the mana picker. A click moves the highlight and
	 * sets healAction.target.
	 */
	private void addHealSpellButton(Table table, final HealSlot healAction, final Spell spell, String text)
	{
		final ImageTextButton button = UiFactory.createButton();
		boolean disabled = false;
		if (spell.equals(healAction.target))
		{
			button.setColor(Color.YELLOW);
			selectedHealSpell = button;
		}
		if (spell.vocations != null && !spell.vocations.contains(player.playerClass))
		{
			disabled = true;
			button.setColor(Color.DARK_GRAY);
		}
		if (spell.requiredLevel > 0 && player.getLevel() < spell.requiredLevel)
		{
			disabled = true;
			button.setColor(Color.DARK_GRAY);
		}

		button.getStyle().imageUp = UiFactory.createSpellIcon(spell.iconName);
		button.getStyle().imageUp.setMinHeight(UiFactory.iconSize);
		button.getStyle().imageUp.setMinWidth(UiFactory.iconSize);
		button.setText(text);

		if (!disabled)
		{
			button.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					if (selectedHealSpell != null) selectedHealSpell.setColor(Color.WHITE);
					healAction.target = spell;
					button.setColor(Color.YELLOW);
					selectedHealSpell = button;
				}
			});
		}
		table.add(button);
	}

	/**
	 * Same as the heal spell picker, but keeps its highlight in selectedHealOthersSpell, so the
	 * two spell rows track their selections separately.
	 */
	private void addHealOthersButton(Table table, final HealSlot healAction, final Spell spell, String text)
	{
		final ImageTextButton button = UiFactory.createButton();
		boolean disabled = false;
		if (spell.equals(healAction.target))
		{
			button.setColor(Color.YELLOW);
			selectedHealOthersSpell = button;
		}
		if (spell.vocations != null && !spell.vocations.contains(player.playerClass))
		{
			disabled = true;
			button.setColor(Color.DARK_GRAY);
		}
		if (spell.requiredLevel > 0 && player.getLevel() < spell.requiredLevel)
		{
			disabled = true;
			button.setColor(Color.DARK_GRAY);
		}

		button.getStyle().imageUp = UiFactory.createSpellIcon(spell.iconName);
		button.getStyle().imageUp.setMinHeight(UiFactory.iconSize);
		button.getStyle().imageUp.setMinWidth(UiFactory.iconSize);
		button.setText(text);

		if (!disabled)
		{
			button.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					if (selectedHealOthersSpell != null) selectedHealOthersSpell.setColor(Color.WHITE);
					healAction.target = spell;
					button.setColor(Color.YELLOW);
					selectedHealOthersSpell = button;
				}
			});
		}
		table.add(button);
	}

	/**
	 * A new comparator on each refresh, bound to this panel so it reads sendAction, sortDescending
	 * and config while sorting.
	 */
	private LootComparator createLootComparator()
	{
		return new LootComparator(this);
	}
}
