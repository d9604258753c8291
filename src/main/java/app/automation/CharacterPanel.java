/*
 * Builds and keeps current a three-column character screen. The left column holds experience,
 * currency and spirit stats. The center holds the avatar, four navigation buttons and a level bar.
 * The right column switches among skills, energy, charging and PvP tabs. buildLayout lays out the
 * columns and tab bar, and each show method clears and refills the shared content table and
 * records the open tab. refresh copies player values into the widgets and updates only the open
 * tab's own widgets. Stat widgets are created once by the first showSkills and reused, while frag
 * bars and charge buttons are rebuilt whenever their tab opens.
 */
package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.ImageTitleLabel;
import com.badlogic.gdx.scenes.scene2d.ui.custom.MenuImageVerticalButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.custom.ProgressBarImageTitle;
import com.badlogic.gdx.scenes.scene2d.ui.custom.TabMenu;
import com.badlogic.gdx.scenes.scene2d.ui.custom.TabMenuTab;
import com.badlogic.gdx.scenes.scene2d.ui.custom.TextProgressBarImageTitle;
import com.badlogic.gdx.scenes.scene2d.ui.custom.TextProgressBarTitle;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.DimDialogs;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.kotcrab.vis.ui.VisUI;

public class CharacterPanel extends BasePanel {
	/**
	 * Menu controller that the avatar buttons' listeners call to open the rank, outfit, inventory
	 * and guild views.
	 */
	final MenuScreen controller;
	/** The menu's stage, where the panel shows its dialogs. */
	GameStage hud;
	/**
	 * Player record taken once at construction; every refresh and every charge button reads its
	 * fields.
	 */
	PlayerData player;
	/**
	 * Width of the stat rows in the left column and of the widgets on the Info tab.
	 */
	private int columnWidth = 250;
	/**
	 * Width given to each row in the Skills, Frags and Charging tab contents.
	 */
	private int panelWidth = 250;
	/**
	 * Name of the open tab, null until the first show method runs; refresh does nothing while it
	 * is null, and buildLayout reopens this tab when it rebuilds.
	 */
	private String currentTab = null;

	/**
	 * Right-column area that every show method clears and refills; buildLayout replaces it with a
	 * new table each time it runs.
	 */
	Table contentTable;

	private ProgressBarImageTitle expBonusBar;
	private ProgressBarImageTitle expBoostBar;
	private ProgressBarImageTitle energyBar;
	private ProgressBarImageTitle accEnergyBar;
	private ProgressBarImageTitle deviceEnergyBar;
	private TextProgressBarImageTitle spiritBar;
	private TextProgressBarTitle dailyFragsBar;
	private TextProgressBarTitle weeklyFragsBar;
	private TextProgressBarTitle monthlyFragsBar;

	private ImageTitleLabel speedTitle;

	private ProgressBarImageTitle meleeBar;
	private ProgressBarImageTitle distanceBar;
	private ProgressBarImageTitle magicBar;
	private ProgressBarImageTitle defenseBar;
	private ProgressBarImageTitle levelBar;

	private Label spareLabelA;
	private Label spareLabelB;
	private Label spareLabelC;
	private Label spareLabelD;

	private Label fragsLimitLabel;
	private TextButton pauseButton;

	private ImageTitleLabel bountyGoldTitle;
	private ImageTitleLabel gemsTitle;
	private ImageTitleLabel goldTitle;

	private ImageTitleLabel expTitle;
	private ImageTitleLabel hpTitle;
	private ImageTitleLabel manaTitle;
	private ImageTitleLabel blessedTitle;
	private ImageTitleLabel expLeftTitle;
	private ImageTitleLabel levelTitle;
	private ImageTitleLabel skullTimeTitle;
	private ImageTitleLabel logoutBlockTitle;

	/**
	 * Seconds accumulated toward the next skill-bar update; starting at 0.1 lets the first Skills
	 * refresh pass the throttle at once.
	 */
	private float refreshTimer = 0.1f;

	private Color manaColor = Notifier.adjust(Color.MAGENTA);
	private Color hpColor = Notifier.adjust(Color.RED);
	private Color goldColor = Notifier.adjust(Color.GOLD);
	private Color spareColor = Notifier.adjust(Color.SCARLET);
	private Color gemsColor = Notifier.adjust(Color.SKY);
	private Color speedColor = Notifier.adjust(Color.SKY);
	private final int maxPercent = 100;

	
	/**
	 * Avatar created in buildLayout; refresh swaps its drawable after markForRefresh has been
	 * called.
	 */
	private Image avatarImage;

	/**
	 * Stores the VisUI skin in the inherited skin field; nothing is laid out until buildLayout is
	 * called.
	 */
	public CharacterPanel(GameStage hud, MenuScreen controller) {
		this.controller = controller;
		skin = VisUI.getSkin();
		player = AppState.playerManager.getPlayer();
		this.hud = hud;
	}

	/**
	 * Clears the given table and fills it with three columns: stats on the left at 300 wide,
	 * avatar and level bar in the growing center, and tabs with their content on the right at 300
	 * wide.
	 */
	public final void buildLayout(Table table) {
		table.clear();
		CharacterPanel panel = this;

		Table tabsTable = new Table(panel.skin);
		contentTable = new Table(panel.skin);

		skillsTab = new TabMenuTab("", "tab-skills");
		infoTab = new TabMenuTab("", "tab-pvp");
		chargingTab = new TabMenuTab("", "tab-charging");
		fragsTab = new TabMenuTab("", "tab-frags");
		
		// Each tab click shows that tab in the content table, which also records it in currentTab
		// and highlights its button.
		skillsTab.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				showSkills(panel.contentTable);
			}
		});
		infoTab.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				showInfo(panel.contentTable);
			}
		});
		chargingTab.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				showCharging(panel.contentTable);
			}
		});
		fragsTab.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				showFrags(panel.contentTable);
			}
		});

		tabMenu = new TabMenu(true);
		
		panel.tabMenu.addButton(skillsTab, 60);
		panel.tabMenu.addButton(infoTab, 60);
		panel.tabMenu.addButton(chargingTab, 60);
		panel.tabMenu.addButton(fragsTab, 60);
		
		Table content = contentTable;
		// On a rebuild the tab shown last comes back; with no tab recorded yet, Skills is shown.
		if (currentTab != null) {
			if (currentTab.equals("Skills"))
				showSkills(content);
			if (currentTab.equals("Info"))
				showInfo(content);
			if (currentTab.equals("Charging"))
				showCharging(content);
			if (currentTab.equals("Frags"))
				showFrags(content);
		} else {
			showSkills(content);
		}
		
		// Each row starts with an empty growing cell, which pushes the 250-wide tab bar and the
		// content below it against the right edge.
		tabsTable.add().growX();
		tabsTable.add(tabMenu).right().height(50).padLeft(50).width(250).row();
		tabsTable.add().growX();
		tabsTable.add(contentTable).right().growY();
		
		Table lbigTable = new Table(skin);
		Table rbigTable = new Table(skin);
		Table cbigTable = new Table(skin);

		Table leftColumn = lbigTable;
		CharacterPanel statsView = this;
		Table expTable;
		expTable = new Table(statsView.skin);
		expTable.add(statsView.expTitle).left().width(statsView.columnWidth).row();
		expTable.add(statsView.expLeftTitle).left().width(statsView.columnWidth).row();
		leftColumn.add(expTable).left().expandX().row();
		leftColumn.add(statsView.blessedTitle).left().width(statsView.columnWidth).row();
		leftColumn.add(statsView.gemsTitle).left().width(statsView.columnWidth).row();
		leftColumn.add(statsView.goldTitle).left().width(statsView.columnWidth).row();
		leftColumn.add(statsView.bountyGoldTitle).left().width(statsView.columnWidth).row();
		// Empty growing rows above and below the spirit bar split the leftover height, so the bar
		// sits midway between the stat list and the column bottom.
		leftColumn.add().growY().row();
		leftColumn.add(statsView.spiritBar).left().width(statsView.columnWidth).row();
		leftColumn.add().growY().row();

		Table centerColumn = cbigTable;
		CharacterPanel avatarView = this;
		TextureRegionDrawable glowDrawable;
		glowDrawable = UiFactory.getDrawable("logo-glow");
		// Linear filtering keeps the glow smooth while its scale animates below full size.
		glowDrawable.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		// The batch is ended only if it was drawing, and begun again afterwards. The avatar
		// drawable is built in between, and the batch is left exactly as found.
		boolean paused = false;
		if(avatarView.hud.getBatch().isDrawing()) {
			avatarView.hud.getBatch().end();
			paused = true;
		}
		
		avatarView.avatarImage = new Image(avatarView.player.appearance.getDrawable(Anchor.DOWN, 1, avatarView.player.appearance.getFrame()), Scaling.fill);
		
		if(paused) avatarView.hud.getBatch().begin();
		
		Table buttonTable = new Table(avatarView.skin);
		
		// The four buttons fill a 2x2 grid whose expanding cells push them into the stack's
		// corners: Rank top left, Inventory top right, Guild bottom left and Outfit bottom right.
		MenuImageVerticalButton ib1 = new MenuImageVerticalButton("Rank", avatarView.skin, "slot", //
				"icon-rank");
		ib1.addListener(new RankClickListener(avatarView));

		MenuImageVerticalButton ib2 = new MenuImageVerticalButton("Outfit", avatarView.skin, "slot", //
				"icon-outfit");
		ib2.addListener(new OutfitClickListener(avatarView));
		

		MenuImageVerticalButton ib3 = new MenuImageVerticalButton("Inventory", avatarView.skin, "slot", //
				"icon-inventory");
		ib3.addListener(new InventoryClickListener(avatarView));

		MenuImageVerticalButton ib4 = new MenuImageVerticalButton("Guild", avatarView.skin, "slot", //
				"icon-guild");
		ib4.addListener(new GuildClickListener(avatarView));

		buttonTable.add(ib1).size(80,70).top().left().expand();
		buttonTable.add(ib3).size(80, 70).top().right().expand().row();;
		buttonTable.add(ib4).size(80, 70).bottom().left().expand();
		buttonTable.add(ib2).size(80, 70).bottom().right().expand().row();
		
		ib2.setFontScale(0.4f); ib3.setFontScale(0.4f); ib4.setFontScale(0.4f);  ib1.setFontScale(0.4f);
		
		Table interactiveTable = new Table(avatarView.skin);
		Image glowImage = new Image(glowDrawable, Scaling.fill);

		Drawable frameDrawable = new TextureRegionDrawable(UiFactory.getFrameRegion());
		frameDrawable.setMinWidth(0);
		frameDrawable.setMinHeight(0);
		Image frameImage = new Image(frameDrawable, Scaling.stretch);

		Cell avatarCell = interactiveTable.add(avatarView.avatarImage);
		avatarCell.size(115.200005f, 115.200005f);

		float widthMarginOffset = (64f*0.3f)/2f;
		// A negative left pad of 80 (64 times 1.25) pulls the avatar left of where its fixed-size
		// cell would otherwise place it.
		avatarCell.padLeft(-64*1.25f).padBottom(0);

		Stack stack = new Stack();
		glowImage.setSize(115.200005f, 115.200005f);
		glowImage.setOrigin(Align.right);
		glowImage.toBack();
		frameImage.setOrigin(Align.right);
		
		Table frameTable = new Table(avatarView.skin);
		frameTable.add(frameImage).size(150, 150);
		
		// Stack children draw in the order they are added, so the buttons draw over the avatar,
		// and the avatar draws over the glow.
		stack.add(glowImage);
		stack.add(interactiveTable);	
		stack.add(buttonTable);
		// Endless pulse: the glow scales to 0.8 over one second, then to 0.85 over the next
		// second.
		glowImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.8f,0.8f,1f),Actions.scaleTo(0.85f, 0.85f, 1f))));
		
		// The 300x300 stack sits at the bottom of its cell, and the level bar spans the row
		// beneath it.
		centerColumn.add(stack).bottom().size(300, 300).growX().row();
		stack.toBack();
		centerColumn.add(avatarView.levelBar).colspan(3).growX().top().padBottom(20).padTop(10).row();
		rbigTable.add(tabsTable).right().growY();

		table.add(lbigTable).width(300).growY().pad(10);
		table.add(cbigTable).growX().center();
		table.add(rbigTable).right().width(300).growY().top().pad(10);

	}
	
	/**
	 * Highlights the tab button that matches currentTab; while currentTab is null the menu is left
	 * as it is.
	 */
	private void updateActiveTab() {
		if (currentTab != null) {
			if (currentTab.equals("Skills"))
				tabMenu.setActiveButton(skillsTab);
			if (currentTab.equals("Info"))
				tabMenu.setActiveButton(infoTab);
			if (currentTab.equals("Charging"))
				tabMenu.setActiveButton(chargingTab);
			if (currentTab.equals("Frags"))
				tabMenu.setActiveButton(fragsTab);
		}
	}
	
	/**
	 * Creates the shared stat widgets and the pause button on its first run; later runs lay out
	 * the same ones, which the left and center columns hold. buildLayout must run this before
	 * placing those widgets, and showInfo needs it to have run at least once.
	 */
	final void showSkills(Table table) {
		// Resetting the timer here lets the refresh at the end of this method update the skill
		// bars instead of waiting out the throttle.
		refreshTimer = 0.1f;
		currentTab = "Skills";
		updateActiveTab();
		table.clear();
		CharacterPanel panel = this;
		Table spareTableA = new Table(panel.skin);
		Table spareTableB = new Table(panel.skin);
		Table spareTableC = new Table(panel.skin);
		Table skillsTable = new Table(panel.skin);

		// Each call builds a 1x30 white texture and stores it under "white", first disposing the
		// texture stored there before, so repeated opens do not pile up textures.
		Pixmap bgPixmap = new Pixmap(1, 30, Pixmap.Format.RGBA8888);
		bgPixmap.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		bgPixmap.fill();
		if (panel.skin.has("white", Texture.class))
			panel.skin.get("white", Texture.class).dispose();
		panel.skin.add("white", new Texture(bgPixmap));
		bgPixmap.dispose();

		ProgressBar.ProgressBarStyle hpStyle = new ProgressBar.ProgressBarStyle(
				panel.skin.get("basic", ProgressBar.ProgressBarStyle.class));
		ProgressBar.ProgressBarStyle manaStyle = new ProgressBar.ProgressBarStyle(
				panel.skin.get("basic", ProgressBar.ProgressBarStyle.class));

		Label.LabelStyle manaStyleL = new Label.LabelStyle(
				panel.skin.get(Label.LabelStyle.class));
		manaStyleL.fontColor = Effects.manaColor;

		// levelBar stands for the whole group: all of these widgets are created together on the
		// first call only, and later calls reuse them with their last values.
		if (levelBar == null) {
			levelBar = new ProgressBarImageTitle("", "LEVEL", panel.skin, "small",
					"small", "level", 20);
			meleeBar = new ProgressBarImageTitle("", "MELEE", panel.skin, "small",
					"small", "melee", 20);
			distanceBar = new ProgressBarImageTitle("", "DISTANCE", panel.skin,
					"small", "small", "distance", 20);
			magicBar = new ProgressBarImageTitle("", "MAGIC", panel.skin, "small",
					"small", "magic", 20);
			defenseBar = new ProgressBarImageTitle("", "DEFENSE", panel.skin, "small",
					"small", "defense", 20);

			levelBar.setupDefaultSeparatorBars();
			meleeBar.setupDefaultSeparatorBars();
			distanceBar.setupDefaultSeparatorBars();
			magicBar.setupDefaultSeparatorBars();
			defenseBar.setupDefaultSeparatorBars();

			levelBar.setAnimateDuration(0.4f);
			meleeBar.setAnimateDuration(0.4f);
			distanceBar.setAnimateDuration(0.4f);
			magicBar.setAnimateDuration(0.4f);
			defenseBar.setAnimateDuration(0.4f);

			spiritBar = new TextProgressBarImageTitle("", "SPIRIT PTS", panel.skin,
					"small", "small", "spiritPoints", 20);
		
			// Spirit points fill the bar against a 0 to 400 range.
			spiritBar.setRange(0, 400);
			// The pause button is created with the other shared widgets although only the Info tab
			// places it; a click asks for confirmation through togglePause.
			pauseButton = new TextButton("Pause", panel.skin);
			pauseButton.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					panel.togglePause();
				}
			});

			expBonusBar = new ProgressBarImageTitle("", "EXP BONUS (SUPPORTER)",
					panel.skin, "small", "small", "level", 20);
			expBonusBar.getLabel().setFontScale(0.35f);
			expBoostBar = new ProgressBarImageTitle("", "EXP BOOST", panel.skin,
					"small", "small", "expBoostIcon", 20);
			expBoostBar.getLabel().setFontScale(0.35f);
			energyBar = new ProgressBarImageTitle("", "ENERGY PTS", panel.skin,
					"small", "small", "energyPoints", 20);
			energyBar.getLabel().setFontScale(0.35f);
			accEnergyBar = new ProgressBarImageTitle("", "ACC ENERGY PTS", panel.skin,
					"small", "small", "energyPoints", 20);
			accEnergyBar.getLabel().setFontScale(0.35f);
			deviceEnergyBar = new ProgressBarImageTitle("", "DEVICE ENERGY PTS",
					panel.skin, "small", "small", "energyPoints", 20);
			deviceEnergyBar.getLabel().setFontScale(0.35f);

			blessedTitle = new ImageTitleLabel("0", "BLESSED", panel.skin, "small",
					"small", "blessed");
			levelTitle = new ImageTitleLabel("0", "LEVEL", panel.skin, "small",
					"small", "experience");
			expLeftTitle = new ImageTitleLabel("0", "EXP LEFT", panel.skin, "small",
					"small", "expLeft");
			expTitle = new ImageTitleLabel("0", "EXP", panel.skin, "small", "small",
					"experience");

			spareLabelA = new Label("", panel.skin);
			spareLabelB = new Label("", panel.skin);
			spareLabelC = new Label("", panel.skin);
			spareLabelD = new Label("", panel.skin);

			gemsTitle = new ImageTitleLabel("0", "GEMS", panel.skin, "small", "small",
					"gem");
			gemsTitle.getLabel().setColor(gemsColor);
			goldTitle = new ImageTitleLabel("0", "GOLD", panel.skin, "small", "small",
					"gold");
			goldTitle.getLabel().setColor(goldColor);
			hpTitle = new ImageTitleLabel("0", "HP", panel.skin, "small", "small",
					"icon-gem");
			hpTitle.setColor(hpColor);
			manaTitle = new ImageTitleLabel("0", "Mana", panel.skin, "small", "small",
					"icon-gem");
			manaTitle.setColor(manaColor);
			speedTitle = new ImageTitleLabel("0", "SPEED", panel.skin, "small",
					"small", "speed");
			speedTitle.setColor(speedColor);
			bountyGoldTitle = new ImageTitleLabel("0", "BOUNTY GOLD", panel.skin,
					"small", "small", "gold");
			skullTimeTitle = new ImageTitleLabel("0", "SKULL TIME", panel.skin, "small",
					"small", "timeLeft");
			logoutBlockTitle = new ImageTitleLabel("0", "LOGOUT BLOCK", panel.skin, "small",
					"small", "logoutBlock");
		
			// Stays hidden until refresh finds a positive bounty gold amount.
			bountyGoldTitle.setVisible(false);
		}

		Label l1;
		l1 = new Label("SKILLS", panel.skin, "big");
		l1.setColor(Effects.titleColor);
		l1.setAlignment(Align.center);
		skillsTable.add(l1).left().width(panelWidth).row();
		skillsTable.add(meleeBar).right().width(panelWidth).row();
		skillsTable.add(distanceBar).left().width(panelWidth).row();
		skillsTable.add(magicBar).left().width(panelWidth).row();
		skillsTable.add(defenseBar).left().width(panelWidth).row();
		skillsTable.add(speedTitle).left().width(panelWidth).padTop(5).row();
		// A trailing expanding row pushes the skill rows to the top of the content area.
		skillsTable.add().expandY().row();

		table.add(skillsTable).growX().right().top().growY();

		// Fills the new layout at once instead of waiting for the next outside refresh call.
		refresh();
	}
	private TabMenuTab skillsTab;
	private TabMenuTab infoTab;
	private TabMenuTab chargingTab;
	private TabMenuTab fragsTab;
	private TabMenu tabMenu;
	
	/**
	 * Unlike the Skills widgets, the three frag bars and the limits label are made anew on every
	 * open; the refresh at the end sets their ranges and values, or hides them when PvP is off.
	 */
	final void showFrags(Table table) {
		currentTab = "Frags";
		updateActiveTab();
		table.clear();
		CharacterPanel panel = this;
		
		dailyFragsBar = new TextProgressBarTitle("", "DAILY FRAGS", panel.skin, "small", "small", 15);
		weeklyFragsBar = new TextProgressBarTitle("", "WEEKLY FRAGS", panel.skin, "small", "small", 15);
		monthlyFragsBar = new TextProgressBarTitle("", "MONTHLY FRAGS", panel.skin, "small", "small", 15);
		
		fragsLimitLabel = new Label("Frags Limits: \n" + //
				"Day: 3 to Red Skull, 6 to Black Skull\n" + //
				"Week: 5 to Red Skull, 10 to Black Skull\n" + //
				"Month: 10 to Red Skull, 20 to Black Skull\n" + //
				"Having WAR MODE active will double the limit.", panel.skin);
		fragsLimitLabel.setFontScale(0.35f);
		
		Label l1;
		l1 = new Label("PVP", panel.skin, "big");
		l1.setColor(Effects.titleColor);
		l1.setAlignment(Align.center);
		table.add(l1).left().width(panelWidth).row();
		table.add(logoutBlockTitle).right().width(panelWidth).row();
		table.add(skullTimeTitle).right().width(panelWidth).row();
		table.add(dailyFragsBar).right().width(panelWidth).row();
		table.add(weeklyFragsBar).right().width(panelWidth).row();
		table.add(monthlyFragsBar).right().width(panelWidth).row();
		table.add(fragsLimitLabel).right().width(panelWidth).row();
		
		table.add().growY();

		refresh();
	}

	/**
	 * Places the pause button and energy bars that showSkills created; no refresh is called here,
	 * so they show the values from the last refresh until the next one runs.
	 */
	final void showInfo(Table table) {
		currentTab = "Info";
		updateActiveTab();
		table.clear();
		CharacterPanel panel = this;

		Label l1;
		l1 = new Label("ENERGY POINTS", panel.skin, "big");
		l1.setColor(Effects.titleColor);
		l1.setAlignment(Align.center);
		table.add(l1).left().width(panelWidth).row();

		Table t1 = new Table(panel.skin);
		// The "tab-bg" background frames the pause button and both experience bars as one box.
		t1.setBackground("tab-bg");
		t1.add(pauseButton).padTop(1).padBottom(1).center().size(120, 40).row();
		// The bars are 6 narrower than the column, which leaves room for their 3 and 2 side pads
		// inside the box.
		t1.add(expBonusBar).center().width(columnWidth-6).padRight(2).padLeft(3).row();
		t1.add(expBoostBar).center().width(columnWidth-6).padRight(2).padLeft(3).row();

		table.add(t1).center().width(columnWidth).padBottom(5).row();
		table.add(energyBar).right().width(columnWidth).row();
		table.add(accEnergyBar).right().width(columnWidth).row();
		table.add(deviceEnergyBar).right().width(columnWidth).row();

		table.add().growY();
	}

	/**
	 * Rebuilds every charge button from the player's current charging state; refresh calls this
	 * again whenever player.chargingChanged is set, and that is the only way button colors and
	 * timers change.
	 */
	final void showCharging(Table table) {
		currentTab = "Charging";
		updateActiveTab();
		table.clear();
		CharacterPanel panel = this;

		Table exta = new Table(panel.skin);
		Table buttonTable = new Table(panel.skin);
		
		// An empty first row fixes the width at panelWidth, and the growing last row keeps the
		// buttons at the top.
		exta.add().width(panelWidth).row();
		exta.add(buttonTable).center().width(panelWidth).top().row();
		exta.add().growY().row();
		
		buildMiscSection(buttonTable);
		
		table.add(exta).center().top().growY();
	}
	
	/**
	 * Lays out a four-column grid in which each heading spans all four columns and is followed by
	 * the charge buttons of its categories.
	 */
	private void buildMiscSection(Table cellT) {
		Label skillsLabel;
		skillsLabel = new Label("MISC", skin, "big");
		skillsLabel.setAlignment(Align.center);
		skillsLabel.setColor(Effects.titleColor);
		cellT.add(skillsLabel).colspan(4).center().row();
		// These four categories get no row break between them, so all their buttons share one row.
		addChargeButtons(ChargeCategory.SPEED, cellT);
		addChargeButtons(ChargeCategory.LIFE_DRAIN, cellT);
		addChargeButtons(ChargeCategory.MANA_DRAIN, cellT);
		addChargeButtons(ChargeCategory.CRITICAL, cellT);
		cellT.row();
		
		skillsLabel = new Label("SKILLS", skin, "big");
		skillsLabel.setAlignment(Align.center);
		skillsLabel.setColor(Effects.titleColor);
		cellT.add(skillsLabel).colspan(4).center().row();
		addChargeButtons(ChargeCategory.SKILL, cellT);
		cellT.row();
		
		skillsLabel = new Label("PROTECTION", skin, "big");
		skillsLabel.setAlignment(Align.center);
		skillsLabel.setColor(Effects.titleColor);
		cellT.add(skillsLabel).colspan(4).center().row();
		addChargeButtons(ChargeCategory.PROTECTION, cellT);
		cellT.row();
		
		// The button label reflects the state at build time, while the dialog text below is chosen
		// from the flag as it stands at click time.
		TextButton activateButton = new TextButton("Activate All", skin);
		if(player.charging.allActive)
			activateButton.setText("Deactivate All");
		activateButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				String s1 = "Activate";
				if (player.charging.allActive) {
					s1 = "Deactivate";
				}
				// Yes maps to 1 and No to 0; the listener receives the active flag read at this
				// click and requests its opposite.
				DimDialogs.showConfirmDialog(hud, s1 + " Charging",
						"Do you really want to " + s1 + " All Charging? You must wait one minute to change this again.",
						new String[] { "Yes", "No" },
						new Integer[] { 1, 0 },
						new ChargeAllConfirmListener(player.charging.allActive));
			}
		});
		
		Table activateTable = new Table();
		activateTable.add(activateButton).padRight(5).colspan(4).center().size(120, 40);
		
		cellT.add(activateTable).padTop(5).colspan(4);
	}
	
	/**
	 * Adds one 55x55 button for each charge level in the given category, in ChargeLevel
	 * declaration order.
	 */
	private void addChargeButtons(ChargeCategory category, Table cellT) {
		int slot = 0;
		
		for(ChargeLevel level : ChargeLevel.values()){
			if(!level.category.equals(category))
				continue;
			
			// No owned charge keeps chargeUnavailable, and an owned but inactive charge gets
			// chargeDisabled. An active charge gets chargeBoosted or chargeEnabled when all
			// charging is on, depending on player.chargingBoosted, and chargePaused when all
			// charging is off.
			Color bgColor = Effects.chargeUnavailable;
			
			Charge c = player.charging.getCharge(level);

			if(c != null){
				if(player.charging.isActive(c)){
					
					if(player.charging.allActive){
						
						if(player.chargingBoosted){
							bgColor = Effects.chargeBoosted;
						} else {
							bgColor = Effects.chargeEnabled;
						}
					} else {
						bgColor = Effects.chargePaused;
					}
					
				} else {
					bgColor = Effects.chargeDisabled;
				}
			}
			
			ImageTextButton button = UiFactory.newIconButton();
			button.setColor(bgColor);
			
			double remaining = player.charging.getRemaining(level);
			
			// A positive remaining time shows on a line above the level name; a zero or negative
			// value shows just the name.
			if(remaining > 0){
				button.getLabel().setText(Format.time((long)remaining*60) + "\n" + level.getName());
			} else {
				button.getLabel().setText(level.getName());
			}
			
			// Owned charges show their own icon, and unowned levels fall back to the level's icon.
			if(c != null)
				button.getStyle().imageUp = UiFactory.getIcon(c);
			else 
				button.getStyle().imageUp = UiFactory.getIcon(level);
				
			button.getStyle().imageUp.setMinHeight(UiFactory.iconSize);
			button.getStyle().imageUp.setMinWidth(UiFactory.iconSize);
			
			// Only owned charges react to clicks; buttons for unowned levels only display.
			if(c != null){
				button.addListener(new ChargeItemClickListener(this, c));
			}

			cellT.add(button).height(55).width(55);
			slot++;
			
			// Only PROTECTION wraps after every fourth button, so six protection levels give one
			// row of four and one of two; other categories stay on the caller's current row.
			if(category.equals(ChargeCategory.PROTECTION)){
				if(slot%4==0){
					cellT.row();
				}
			}
		}
	}

	/**
	 * Updates the stats shown on every tab on each call, then the open tab's own widgets; while no
	 * tab has been shown it does nothing.
	 */
	public final void refresh() {
		CharacterPanel panel = this;
		if(currentTab != null) {
			// needsRefresh is static, so a single markForRefresh call is consumed by whichever
			// panel refreshes first; the batch is paused around the rebuild in the same way as in
			// buildLayout.
			if (panel.avatarImage != null && needsRefresh) {
				
				boolean paused = false;
				if(panel.hud.getBatch().isDrawing()) {
					panel.hud.getBatch().end();
					paused = true;
				}
				
				panel.avatarImage.setDrawable(panel.player.appearance.getDrawable(Anchor.DOWN, 1, panel.player.appearance.getFrame()));
				
				if(paused) panel.hud.getBatch().begin();
				
				needsRefresh = false;
			}
	
			String speedStr = "";
			
			// The bonus suffix is added only when the bonus is positive; both speed and bonus are
			// truncated to int before formatting.
			if(panel.player.getSpeedBonus() > 0){
				speedStr = " +" + Format.number((int)panel.player.getSpeedBonus());
			}
			
			panel.speedTitle.setText(Format.number((int) panel.player.getSpeed()) + speedStr);

			panel.blessedTitle.setText(panel.player.blessed ? "Blessed" : "Not Blessed");
			panel.blessedTitle.getLabel().setColor(
					panel.player.blessed ? Color.YELLOW : Color.RED);
			panel.expTitle.setText(Format.number(panel.player.experience));
			panel.expLeftTitle.setText(Format.number(panel.player.getExpLeft()));
	
			panel.hpTitle.setText(Format.number(panel.player.getHealth()) + "/"
					+ Format.number(panel.player.getMaxHealth()));
			panel.manaTitle.setText(Format.number(panel.player.mana) + "/"
					+ Format.number(panel.player.maxMana));
	
			panel.spiritBar.setValue(panel.player.spiritPoints);
			panel.spiritBar.setText(Format.number(panel.player.spiritPoints));
	
			panel.gemsTitle.setText(Format.number(panel.player.wallet.getGems())
					+ " (Sellable " + Format.number(panel.player.wallet.sellableGems) + ")");
			panel.goldTitle.setText(Format.number(panel.player.wallet.gold));
			
			// Visibility follows the amount on every refresh, so the row hides again once bounty
			// gold drops back to zero.
			panel.bountyGoldTitle.setVisible(panel.player.bountyGold > 0);
			panel.bountyGoldTitle.setText(Format.number(panel.player.bountyGold));
	
			panel.levelBar.setValue(panel.player.getLevelProgress());
			panel.levelBar.setText(Format.number(panel.player.getLevel()));
	
			if (currentTab.equals("Skills")) {
	
				// Skill bars update at most once per 0.1 s of accumulated delta. The early return is
				// safe because no other tab branch applies while Skills is open.
				panel.refreshTimer += Gdx.graphics.getDeltaTime();
	
				if (panel.refreshTimer < 0.1f)
					return;
				panel.refreshTimer = 0;
	
				String extraMelee = "";
				
				// Skill bonuses are appended as " +N" only when positive, and level and bonus are
				// concatenated directly without Format.number, unlike the stats above.
				if(panel.player.getMeleeBonus() > 0) {
					extraMelee = " +" + panel.player.getMeleeBonus();
				}
				
				panel.meleeBar.setValue(panel.player.skills.meleeProgress);
				panel.meleeBar.setText(panel.player.skills.meleeLevel + extraMelee);
				
				String extraDistance = "";
				
				if(panel.player.getDistanceBonus() > 0) {
					extraDistance = " +" + panel.player.getDistanceBonus();
				}

				panel.distanceBar.setValue(panel.player.skills.distanceProgress);
				panel.distanceBar.setText(panel.player.skills.distanceLevel + extraDistance);
				
				String extraMagic = "";
				
				if(panel.player.getMagicBonus() > 0) {
					extraMagic = " +" + panel.player.getMagicBonus();
				}
	
				panel.magicBar.setValue(panel.player.skills.magicProgress);
				panel.magicBar.setText(panel.player.skills.magicLevel + extraMagic);
				
				String extraDefense = "";
				
				if(panel.player.getDefenseBonus() > 0) {
					extraDefense = " +" + panel.player.getDefenseBonus();
				}
	
				panel.defenseBar.setValue(panel.player.skills.defenseProgress);
				panel.defenseBar.setText(panel.player.skills.defenseLevel + extraDefense);
			}
			
			// Info values are recomputed on every refresh, with no throttle.
			if (panel.currentTab.equals("Info")) {
				refreshInfo();
			}
			
			// The charge buttons are rebuilt only when the player's charging data flagged a
			// change; clearing the flag keeps the following refreshes from rebuilding them again.
			if(panel.currentTab.equals("Charging") && panel.player.chargingChanged && panel.contentTable != null) {
				panel.showCharging(panel.contentTable);
				panel.player.chargingChanged = false;
			}
			
			if (panel.currentTab.equals("Frags") && panel.contentTable != null) {
				// Both times show as blank when they are zero or below.
				panel.skullTimeTitle.setText(panel.player.skullTime > 0 ? Format.shortTime((int)panel.player.skullTime) : "");
				panel.logoutBlockTitle.setText(panel.player.logoutBlockTime > 0 ? Format.shortTime((int)panel.player.logoutBlockTime) : "");
				// With PvP disabled on the server, the frag bars and limits label are hidden and
				// the method returns, but the skull and logout rows above have already been
				// updated.
				if(AppState.client.server.isPvpDisabled()) {
					panel.dailyFragsBar.setVisible(false);
					panel.weeklyFragsBar.setVisible(false);
					panel.monthlyFragsBar.setVisible(false);
					panel.fragsLimitLabel.setVisible(false);
					return;
				}
				panel.dailyFragsBar.setVisible(true);
				panel.weeklyFragsBar.setVisible(true);
				panel.monthlyFragsBar.setVisible(true);
				panel.fragsLimitLabel.setVisible(true);
				// Each bar's range is that period's frag limit, recomputed on every refresh so a
				// change in war mode or frag perks shows at once.
				panel.dailyFragsBar.setRange(0, getDailyLimit(panel.player));
				panel.dailyFragsBar.setValue(panel.player.dailyFrags);
				panel.weeklyFragsBar.setRange(0, getWeeklyLimit(panel.player));
				panel.weeklyFragsBar.setValue(panel.player.weeklyFrags);
				panel.monthlyFragsBar.setRange(0, getMonthlyLimit(panel.player));
				panel.monthlyFragsBar.setValue(panel.player.monthlyFrags);
			}
		}
	}
	
	/**
	 * Fills the Info tab widgets. Later color settings override earlier ones: first yellow or
	 * white by remaining time, then gray while the bonus is paused, then gray and dark gray on the
	 * bonus bar for non-supporters.
	 */
	private void refreshInfo() {
		
		if(player.expBonusTime > 0){
			expBonusBar.getLabel().setColor(Color.YELLOW);
		} else {
			expBonusBar.getLabel().setColor(Color.WHITE);
		}
		
		expBonusBar.setText(Format.time((int)player.expBonusTime));
		// Remaining time as a percent of 60*60*3 = 10800, so a value of 10800 fills the bar.
		float leftPercent = player.expBonusTime/(60*60*3) * 100;
		
		expBonusBar.setValue(leftPercent);

		if(player.expBoostTime > 0){
			expBoostBar.getLabel().setColor(Color.YELLOW);
		} else {
			expBoostBar.getLabel().setColor(Color.WHITE);
		}
		
		expBoostBar.setText(Format.time((int)player.expBoostTime));
		// Same scheme against 60*60 = 3600, so a value of 3600 fills the bar.
		float boostLeftPercent = player.expBoostTime/(60*60) * 100;
		
		expBoostBar.setValue(boostLeftPercent);
		
		// The button names the action a click would take: Pause while the bonus runs, Resume while
		// it is paused.
		if(player.expBonusActive){
			pauseButton.setText("Pause");
			pauseButton.setColor(Color.YELLOW);
			expBoostBar.getProgressBar().setColor(Color.WHITE);
			expBonusBar.getProgressBar().setColor(Color.WHITE);
		} else {
			expBoostBar.getLabel().setColor(Color.GRAY);
			expBonusBar.getLabel().setColor(Color.GRAY);
			expBoostBar.getProgressBar().setColor(Color.GRAY);
			expBonusBar.getProgressBar().setColor(Color.GRAY);
			pauseButton.setText("Resume");
			pauseButton.setColor(Color.WHITE);
		}   
		
		if(!player.supporter) {
			expBonusBar.getLabel().setColor(Color.GRAY);
			expBonusBar.getProgressBar().setColor(Color.DARK_GRAY);
		}
		
		float energyLeftPercent;

		energyBar.setText(Format.time((int)player.energyPoints));
		// All three energy bars share a full scale of 60*60*40 = 144000.
		energyLeftPercent = player.energyPoints/(60*60*40) * 100;
		
		energyBar.setValue(energyLeftPercent);
		
		accEnergyBar.setText(Format.time((int)player.accountEnergyPoints));
		energyLeftPercent = player.accountEnergyPoints/(60*60*40) * 100;
		
		accEnergyBar.setValue(energyLeftPercent);

		deviceEnergyBar.setText(Format.time((int)player.deviceEnergyPoints));
		energyLeftPercent = player.deviceEnergyPoints/(60*60*40) * 100;
		
		deviceEnergyBar.setValue(energyLeftPercent);

		// Penalty red takes precedence over empty-energy gray; the gray test checks only
		// energyPoints but colors all three bars.
		if(player.isEnergyPenalized()) {
			setBarColor(energyBar, Color.RED);
			setBarColor(accEnergyBar, Color.RED);
			setBarColor(deviceEnergyBar, Color.RED);
		} else if(player.energyPoints <= 0){
			setBarColor(energyBar, Color.GRAY);
			setBarColor(accEnergyBar, Color.GRAY);
			setBarColor(deviceEnergyBar, Color.GRAY);
		} else {
			setBarColor(energyBar, Color.WHITE);
			setBarColor(accEnergyBar, Color.WHITE);
			setBarColor(deviceEnergyBar, Color.WHITE);
		}
	}

	/**
	 * Asks the player to confirm; the dialog wording follows expBonusActive now, and
	 * PauseConfirmListener reads the flag again when the answer arrives.
	 */
	final void togglePause() {
		String s1 = "Pause";

		if (!player.expBonusActive) {
			s1 = "Resume";
		}

		DimDialogs.showConfirmDialog(hud, s1 + " Exp Bonus/Boost?",
				"Do you really want to " + s1
						+ " Exp Bonus/Boost? \n"
						+ "Pausing will cause reduction in both Exp Boost AND Bonus "
						+ "if you were hunting.\n" + "You must wait "
						+ Format.number(5L) + " minutes to change this again.",
				new String[] { "Yes", "No" }, new Integer[] { 1, 0 },
				new PauseConfirmListener(this));
	}
	
	/**
	 * The daily base of 3 rises to 6 with either frag-limit perk and then doubles in war mode, so
	 * a perk plus war mode gives 12; the weekly and monthly limits follow the same pattern with
	 * 5/10 and 10/20.
	 */
	private static float getDailyLimit(PlayerData player) {
		float base = 3f;
		
		if(player.hasDoubleFragLimit() || player.hasBonusFragLimit()) {
			base = 6f;
		}		
		
		return base * (player.warMode ? 2 : 1);
	}
	
	private static float getWeeklyLimit(PlayerData player) {
		float base = 5f;
		
		if(player.hasDoubleFragLimit() || player.hasBonusFragLimit()) {
			base = 10f;
		}
		
		return base * (player.warMode ? 2 : 1);
	}
	
	private static float getMonthlyLimit(PlayerData player) {
		float base = 10f;
		
		if(player.hasDoubleFragLimit() || player.hasBonusFragLimit()) {
			base = 20f;
		}
		
		return base * (player.warMode ? 2 : 1);
	}
	
	/**
	 * Tints only the progress bar, not the bar's title label.
	 */
	private static void setBarColor(ProgressBarImageTitle bar, Color color) {
		bar.getProgressBar().setColor(color);
	}
	
	// Set when the avatar drawable must be rebuilt on the next refresh.
	private static boolean needsRefresh = false;
	
	/**
	 * Being static, this can be called without a panel reference; the avatar is rebuilt on the
	 * next refresh made while a tab is open.
	 */
	public static void markForRefresh() {
		needsRefresh = true;
	}
	
}
