/*
 * Builds and drives the local player's main menu window: a stats strip with HP, mana and
 * experience bars and gold and gem labels, a row of icon buttons, and a content area whose
 * contents the show methods replace. Each show method marks its icon through selectMenuButton,
 * fills contentTable and stores a string key in currentTab. buildUi reads that key after a rebuild
 * to reopen the same tab, and update uses it to choose which panel to refresh. Sub-panels are
 * created lazily and kept. The shop tab also installs billing for five consumable coin offers,
 * whose observer records purchases into preferences on the render thread.
 */
package app.automation;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.custom.IapButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.ImageLabel;
import com.badlogic.gdx.scenes.scene2d.ui.custom.MenuImageVerticalButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.MenuServerButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.PercentDoubleTextProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.custom.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.custom.TabMenu;
import com.badlogic.gdx.scenes.scene2d.ui.custom.TextProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.DimDialogs;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.VisWindowCenter;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.kotcrab.vis.ui.VisUI;
import com.kotcrab.vis.ui.widget.LinkLabel;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.Date;
import java.util.List;

public class MenuScreen extends BasePanel {

    private StorePanel storePanel;
    private ProfilePanel profilePanel;
    private CharacterPanel infoPanel;
    private EquipPanel equipPanel;
    private OptionsPanel optionsPanel;
    private MissionsPanel missionsPanel;

    /**
     * While true the menu refuses to close, since isCloseable returns its negation; onResume
     * resets it, and PostClickListener calls onResume after each click on the screenshot icon.
     */
    public boolean busy = false;

    private TextProgressBar hpBar;
    private TextProgressBar manaBar;
    private PercentDoubleTextProgressBar expBar;

    private ImageLabel goldLabel;
    private ImageLabel gemLabel;

    /**
     * Last values pushed into the bars and labels. update compares the player's live values
     * against these, touches a widget only when its value differs, and then stores the new value
     * here.
     */
    private int cachedHp;
    private int cachedMaxHp;
    private int cachedMana;
    private int cachedMaxMana;
    private long cachedGold = -1;
    private long cachedGems = -1;
    private float cachedPercent;

    private Table contentTable;
    private Table statsTable;
    private VisTable rankTable;

    /**
     * Key of the tab in contentTable, such as tableInfo, tableServers or tableRank. It survives
     * rebuilds: buildUi reopens the tab it names, and update uses it to pick which panel to
     * refresh. It stays null until the first buildUi that finds a local player.
     */
    private String currentTab = null;
    private String pendingTab = null;

    Player player;
    private IapButton iapButton1;
    private IapButton iapButton2;
    private IapButton iapButton3;
    private IapButton iapButton4;
    private IapButton iapButton5;

    TextButton purchaseButton;
    private TextButton processPurchasesButton;

    GuildPanel guildPanel;
    public AgreementDialog termsDialog;

    private ChatHud screen;

    /**
     * These six strings serve three roles: the text of the ranking category buttons, the header of
     * the value column in refreshRank, and the key refreshRank matches to choose a list from
     * RankLists.
     */
    private final String tabLevel = "Level";
    private final String tabDistance = "Distance";
    private final String tabMelee = "Melee";
    private final String tabShield = "Shield";
    private final String tabMagic = "Magic";
    private final String tabTask = "Task";
    /**
     * Ranking category currently shown; showRank resets it to Level on every visit, and a category
     * button click replaces it.
     */
    String rankSortTab = tabLevel;

    ImageTextButton activeRankButton;

    private ImageTextButton allRankButton;
    private ImageTextButton thisRankButton;
    /**
     * Chooses the global over the local ranking lists. Unlike rankSortTab it is not reset in
     * showRank, so the All/This choice carries over between visits to the rank tab.
     */
    boolean globalRank = false;

    private TabMenu rankTabs;

    private MenuImageVerticalButton inventoryButton;
    private MenuImageVerticalButton optionsButton;
    private MenuImageVerticalButton statsButton;
    private MenuImageVerticalButton missionsButton;
    private MenuImageVerticalButton storeButton;
    private MenuImageVerticalButton creditsButton;
    private MenuImageVerticalButton serversButton;
    private MenuImageVerticalButton shopButton;
    private MenuImageVerticalButton rankButton;

    MenuImageVerticalButton guildButton;

    /**
     * Icon button currently checked and enlarged by selectMenuButton; null until the first tab is
     * shown.
     */
    private MenuImageVerticalButton activeMenuButton;
    /**
     * Also used as the target height of the selected icon: selectMenuButton animates it from
     * normalHeight 80 to 100, while every icon cell is 100 wide.
     */
    private int selectedWidth = 100;
    private int normalHeight = 80;

    /**
     * Cleared each time showShop runs; DebugCrashListener reads it.
     */
    boolean pendingPurchase = false;

    /**
     * The chat HUD is kept in this class's own screen field and later passed to GuildPanel, while
     * dialogParent goes into BasePanel's screen, which serves as the parent for AgreementDialog
     * and GuildPanel. The UI itself is built later, in buildUi.
     */
    public MenuScreen(final ChatHud screen, GameStage dialogParent)
    {
        this.screen = screen;
        super.screen = dialogParent;
    }

    /**
     * Rebuilds the whole window from scratch and then reopens the tab named by currentTab. Without
     * a local player it returns before calling super.buildUi, so nothing is built and player stays
     * null.
     */
    @Override
    public void buildUi()
    {
        player = GameState.localPlayer();
        if (player == null)
            return;
        super.buildUi();

        VisWindowCenter root = createWindow("", 960, 576, false, this, false, false);
        root.setStyle(VisUI.getSkin().get("noborder-dialog", Window.WindowStyle.class));
        root.padTop(0);
        stage.addActor(root);

        // Must run before the icon row is filled below, since it creates the button objects that
        // row adds.
        createPlayerButtons();

        Table iconsLayout = new Table(skin);
        iconsLayout.setBackground("tab-bg");
        // The defaults apply to cells added after this call, so every icon cell is 100 wide and 80
        // tall. Seven of the nine buttons are placed; the credits, guild and rank buttons are not
        // in this row.
        iconsLayout.defaults().height(normalHeight).width(selectedWidth).top().pad(0, 2, 0, 2);
        iconsLayout.add(serversButton);
        iconsLayout.add(shopButton);
        iconsLayout.add(missionsButton);
        iconsLayout.add(statsButton);
        iconsLayout.add(inventoryButton);
        iconsLayout.add(storeButton);
        iconsLayout.add(optionsButton);
        root.row();

        contentTable = new Table();
        statsTable = new Table(skin);

        //HP
        ProgressBar.ProgressBarStyle pbs = new ProgressBar.ProgressBarStyle(skin.get("hp", ProgressBar.ProgressBarStyle.class));
        Label.LabelStyle labelStyle = new Label.LabelStyle(skin.get(Label.LabelStyle.class));
        // Starts with a range of 0 to 100; update replaces it with 0 to the player's max HP on its
        // first call that sees a change. The nine-patches below are recoloured only when the
        // style's drawables really are NinePatchDrawables; any other drawable keeps its skin
        // colour.
        hpBar = new TextProgressBar("", 0, 100, 0.2f, false, pbs, labelStyle);
        if (pbs.background instanceof NinePatchDrawable ) {
            ((NinePatchDrawable)pbs.background).getPatch().setColor(new Color(UiColors.barBackground));
        }
        if (pbs.progress instanceof NinePatchDrawable ) {
            ((NinePatchDrawable)pbs.progress).getPatch().setColor(Color.RED);
        }

        //MP
        ProgressBar.ProgressBarStyle psb2= new ProgressBar.ProgressBarStyle(skin.get("mana", ProgressBar.ProgressBarStyle.class));
        if (psb2.background instanceof NinePatchDrawable ) {
            ((NinePatchDrawable)psb2.background).getPatch().setColor(new Color(UiColors.barBackground));
        }
        if (psb2.progress instanceof NinePatchDrawable ) {
            ((NinePatchDrawable)psb2.progress).getPatch().setColor(Color.MAGENTA);
        }
        manaBar = new TextProgressBar("", 0, 100, 0.2f, false, psb2, labelStyle);

        //EXP
        ProgressBar.ProgressBarStyle psb3 = new ProgressBar.ProgressBarStyle(skin.get("exp", ProgressBar.ProgressBarStyle.class));
        if (psb3.background instanceof NinePatchDrawable ) {
            ((NinePatchDrawable)psb3.background).getPatch().setColor(new Color(UiColors.barBackground));
        }
        // Experience gets no setRange in update: getExpPercent is fed in directly, so this fixed 0
        // to 100 range with 0.01 steps reads the value as a percentage.
        expBar = new PercentDoubleTextProgressBar("", 0, 100, 0.01f, false, psb3, labelStyle);
        expBar.setAnimateDuration(0.8f);
        expBar.setFontScale(0.4f);

        // All three bars are 22 high and top-left aligned; the empty expandX cell after them takes
        // the spare width, pushing gold, gems and the screenshot button to the right edge.
        statsTable.add(hpBar).top().left().height(22).padTop(10).padRight(10).padLeft(10);
        statsTable.add(manaBar).top().left().height(22).padTop(10).padRight(10);
        statsTable.add(expBar).top().left().height(22).padTop(10).padRight(10);
        statsTable.add().expandX();

        goldLabel = new ImageLabel("", skin, "resources", "gold");
        gemLabel = new ImageLabel("", skin, "resources", "gem");

        // Zeroed on every rebuild so that update pushes current values into the newly created
        // bars. A value that is already 0 is not pushed, which matches a bar's starting value of
        // 0. The gold and gem labels start empty, so theirs are set to -1 and always filled.
        cachedMana = cachedHp = 0;
        cachedGold = cachedGems = -1;
        cachedPercent = 0;

        statsTable.add(goldLabel).width(200).padRight(5);
        statsTable.add(gemLabel).width(100).padRight(5);
        ImageButton screenshot = Assets.createIconButton();
        // PostClickListener ends by calling onResume, so a click here also clears busy.
        screenshot.addListener(new PostClickListener(this));
        statsTable.add(screenshot).size(60,60).top().right();

        root.add(statsTable).colspan(2).growX().row();
        root.add(iconsLayout).top().growX().row();
        root.add(contentTable).top().grow().expand().row();
        // Lays the window out now so the icon buttons have real sizes before the tab restore
        // below; selectMenuButton reads the button's width for its size animation.
        root.validate();
        // Exactly one show method runs for a known key: each sets currentTab to its own key, so
        // the later checks fail. A null key opens the info tab, which also makes the checks below
        // safe to call; for example tableRank runs only showRank. An unknown key opens nothing.
        if (currentTab == null || currentTab.equals("tableInfo"))
            showInfo();
        if (currentTab.equals("tableServers"))
            showServers();
        if (currentTab.equals("tableOptions"))
            showOptions();
        if (currentTab.equals("tableStore"))
            showStore();
        if (currentTab.equals("tableEquips"))
            showEquips();
        if (currentTab.equals("tableShop"))
            showShop();
        if (currentTab.equals("tableRank"))
            showRank();
        if (currentTab.equals("tableMissions"))
            showMissions();
        if (currentTab.equals("tableCredits"))
            showCredits();
    }

    /**
     * Shows every server from the connection as a flagged button, sorted into cards by server
     * type. The current server is marked and disabled; any other server switches the connection on
     * click, but only while the player stands near the server NPC.
     */
    final void showServers()
    {
        selectMenuButton(serversButton);

        contentTable.clear();
        Table serversTable = new Table(skin);
        // This empty growY row and the matching one at the bottom share the spare height, centring
        // the cards vertically.
        serversTable.add().growY().row();
        serversTable.defaults().expandX().padBottom(5);
        Table newServersTable = new Table(skin);
        Table globalOpenPvpTable = new Table(skin);
        Table openPvpTable = new Table(skin);
        Table softPvpTable = new Table(skin);
        Table optionalPvpTable = new Table(skin);

        Label newServersLabel = new Label("Open PVP - New Servers (Transfer Blocked)", skin);
        newServersLabel.setColor(Color.GREEN);
        // Hidden until the loop meets a transfer-blocked server.
        newServersLabel.setVisible(false);

        Label globalLabel = new Label("Global Open PVP", skin);
        globalLabel.setColor(Color.GREEN);

        Label openPvpLabel = new Label("Open PVP (Change is Permanent) ", skin);

        Label softPvp = new Label("Soft PVP", skin);
        openPvpLabel.setColor(Color.CORAL);

        Label optionalPvp = new Label("Optional PVP (Change is Permanent)", skin);
        optionalPvp.setColor(Color.YELLOW);

        Label optionalPvpWarning = new Label("WARNING: In \"Permanent Selection\" Servers, you CAN'T change to a different Server Type!", skin);
        optionalPvpWarning.setColor(Color.YELLOW);

        openPvpLabel.setAlignment(Align.center);
        optionalPvp.setAlignment(Align.center);
        softPvp.setAlignment(Align.center);
        globalLabel.setAlignment(Align.center);
        optionalPvpWarning.setAlignment(Align.center);

        // Counts from 1, so a new row starts after the fourth, eighth and so on new-server button,
        // giving four per row. A value above 1 after the loop means at least one such server
        // exists.
        int newServersCount = 1;

        newServersTable.defaults().pad(0, 0, 5, 5).left();
        globalOpenPvpTable.defaults().pad(0, 0, 5, 5).left();
        openPvpTable.defaults().pad(0, 0, 5, 5).left();
        softPvpTable.defaults().pad(0, 0, 5, 5).left();
        optionalPvpTable.defaults().pad(0, 0, 5, 5).left();
        for (final ServerInfo server : BattleController.connection.getServers()) {
            MenuServerButton serverButton = new MenuServerButton(server.getName(), server.getCode(), skin, "task-button", "icon-gem");
            // The flag follows the code prefix: SA gets flag-br, EU flag-ge, OC flag-au, and any
            // other code flag-us.
            if (server.getCode().startsWith("SA"))
                serverButton.getStyle().imageUp = Assets.drawable("flag-br");
            else if (server.getCode().startsWith("EU"))
                serverButton.getStyle().imageUp = Assets.drawable("flag-ge");
            else if (server.getCode().startsWith("OC"))
                serverButton.getStyle().imageUp = Assets.drawable("flag-au");
            else
                serverButton.getStyle().imageUp = Assets.drawable("flag-us");

            // The server currently connected to cannot be selected again
            if (BattleController.connection.currentServer.equals(server)) {
                serverButton.setChecked(true);
                serverButton.setColor(Color.YELLOW);
                serverButton.setDisabled(true);
            } else {
                serverButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // nearServerNpc is read at click time, not when the button is built, so
                        // walking up to the NPC while the tab is open is enough.
                        if(player.nearServerNpc) {
                            BattleController.connection.changeServer(server, null);
                        }
                        else {
                            DimDialogs.showOKDialog(stage, "You cant change servers here", "You need to find a NPC (near bank) to change server.");
                        }

                        super.clicked(event, x, y);
                    }
                });
            }

            // The first matching test picks the card: transfer-blocked before global, global
            // before forced PVP, which splits into open and soft; every remaining server goes to
            // optional PVP. A transfer-blocked global server therefore appears only among the new
            // servers.
            if (server.isTransferBlocked()) {
                newServersTable.add(serverButton).size(120,130);
                newServersLabel.setVisible(true);
                if (newServersCount % 4 == 0)
                    newServersTable.row();
                newServersCount++;
            }
            else if (BattleController.connection.isGlobal(server)) {
                globalOpenPvpTable.add(serverButton).size(120,130);
            }
            else if (server.isPvpForced()) {
                if (server.isOpenPvp())
                    openPvpTable.add(serverButton).size(120,130);
                else
                    softPvpTable.add(serverButton).size(120,130);
            }
            else {
                optionalPvpTable.add(serverButton).size(120,130);
            }
        }

        // The new-servers card is added only when at least one exists. With it, the first row
        // holds three cards; without it, the cards pair up two per row, and the warning below
        // spans two columns.
        if (newServersCount > 1)
            serversTable.add(wrapInCard(newServersLabel, newServersTable)).pad(10).center().growX();
        serversTable.add(wrapInCard(globalLabel, globalOpenPvpTable)).pad(10).center().growX();
        serversTable.add(wrapInCard(openPvpLabel, openPvpTable)).pad(10).center().growX().row();
        serversTable.add(wrapInCard(softPvp, softPvpTable)).pad(10).center().growX();
        serversTable.add(wrapInCard(optionalPvp, optionalPvpTable)).pad(10).center().growX().row();
        serversTable.add(optionalPvpWarning).growX().colspan(2).row();
        serversTable.row();
        serversTable.add().growY().row();
        contentTable.add(serversTable).top().expand().growY();

        currentTab = "tableServers";
    }

    /**
     * Stacks the label above the given table on a card background, both cells growing to the
     * card's width.
     */
    private Table wrapInCard(Label label, Table table)
    {
        Table serversTable = new Table(skin);
        serversTable.setBackground("fw_window-1-result-10p");
        serversTable.add(label).growX().row();
        serversTable.add(table).growX().row();

        return serversTable;
    }

    /**
     * Content comes from the lazily created CharacterPanel; while this tab is current, update
     * calls its refresh on every call.
     */
    final void showInfo()
    {
        selectMenuButton(statsButton);
        currentTab = "tableInfo";
        getInfoPanel().buildLayout(contentTable);
    }

    final void showOptions()
    {
        selectMenuButton(optionsButton);
        currentTab = "tableOptions";
        getOptionsPanel().buildLayout(contentTable);
    }

    public final void showMissions()
    {
        selectMenuButton(missionsButton);
        currentTab = "tableMissions";
        getMissionsPanel().buildLayout(contentTable);
    }

    /**
     * creditsButton, whose click opens this tab, is not placed in the icon row that buildUi
     * builds. The credits column is fixed at 250 wide and sits at the top.
     */
    final void showCredits()
    {
        selectMenuButton(creditsButton);
        contentTable.clear();
        Table creditsTable = new Table(skin);
        contentTable.add(creditsTable).top().expandY().width(250);

        creditsTable.add(new VisLabel("Please send your suggestions and reports to: support@game.example")).left().padTop(20).row();
        creditsTable.add(createLink("Privacy Policy", "https://game.example/privacy")).left().padTop(10).row();
        creditsTable.add(createLink("Official Site https://game.example", "https://game.example")).left().padTop(10).row();

        creditsTable.add(new VisLabel("Maps (Click to see full credits list)")).left().padBottom(10).padTop(20).row();

        currentTab = "tableCredits";
    }

    /**
     * Builds a LinkLabel with the listener from linkListener: on Android a click opens the URL
     * through GameClient's urlOpener; on other platforms the listener is null and the LinkLabel's
     * own handling applies.
     */
    private static LinkLabel createLink(String text, String url)
    {
        LinkLabel.LinkLabelListener listener = linkListener();
        LinkLabel linkLabel = new LinkLabel(text, url);
        linkLabel.setListener(listener);
        return linkLabel;
    }

    private static LinkLabel.LinkLabelListener linkListener()
    {
        if (Gdx.app.getType().equals(Application.ApplicationType.Android))
            return new LinkLabel.LinkLabelListener() {
                @Override
                public void clicked(String url) {
                    GameClient.getInstance().urlOpener.open(url);
                }
            };
        return null;
    }

    /**
     * Creates all nine icon buttons and wires each to its tab. Guild is the exception: it only
     * makes sure a GuildPanel exists and then unchecks itself, so it never stays highlighted the
     * way the tab buttons do.
     */
    private void createPlayerButtons()
    {
        inventoryButton = new MenuImageVerticalButton("Inventory", skin, "big", "icon-inventory");
        inventoryButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showEquips();
            }
        });

        optionsButton = new MenuImageVerticalButton("Options", skin, "big", "icon-options");
        optionsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showOptions();
            }
        });

        creditsButton = new MenuImageVerticalButton("Credits", skin, "big", "icon-notifications");
        creditsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showCredits();
            }
        });

        serversButton = new MenuImageVerticalButton("Servers", skin, "big", "icon-servers");
        serversButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showServers();
            }
        });

        statsButton = new MenuImageVerticalButton("Stats", skin, "big", "icon-stats");
        statsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showInfo();
            }
        });

        missionsButton = new MenuImageVerticalButton("Grind", skin, "big", "icon-grind");
        missionsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showMissions();
            }
        });

        storeButton = new MenuImageVerticalButton("Store", skin, "big", "icon-store");
        storeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showStore();
            }
        });

        shopButton = new MenuImageVerticalButton("Shop", skin, "big", "icon-shop");
        shopButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showShop();
            }
        });

        guildButton = new MenuImageVerticalButton("Guild", skin, "big", "icon-guild");
        guildButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ensureGuildPanel();
                guildButton.setChecked(false);
            }
        });

        rankButton = new MenuImageVerticalButton("Rank", skin, "big", "icon-rank");
        rankButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showRank();
            }
        });


    }

    /**
     * Unchecks the previous button and, if it differs from the new one, stops its running
     * animation and snaps it back to height 80. The new button then animates to height 100 over
     * 0.1 seconds at its current width. Reselecting the same button skips the reset and just adds
     * another size action.
     */
    private void selectMenuButton(MenuImageVerticalButton button)
    {
        if (activeMenuButton != null) {
            activeMenuButton.setChecked(false);
            if (activeMenuButton != button) {
                activeMenuButton.clearActions();
                activeMenuButton.setHeight(normalHeight);
            }
        }
        button.addAction(Actions.sizeTo(button.getWidth(), selectedWidth, 0.1f));
        activeMenuButton = button;
        button.setChecked(true);
    }

    public final void showEquips()
    {
        selectMenuButton(inventoryButton);
        currentTab = "tableEquips";
        getEquipPanel().buildLayout(this.contentTable);

    }

    public final void showStore()
    {
        selectMenuButton(storeButton);
        currentTab = "tableStore";
        getStorePanel().buildLayout(contentTable);
    }

    /**
     * Sub-panels are created on first request and then reused across tab switches and rebuilds,
     * each bound to the stage that was current when it was created.
     */
    public final StorePanel getStorePanel()
    {
        if (storePanel == null)
            storePanel = new StorePanel(this.stage);

        return storePanel;
    }

    /**
     * update calls this on every call, so the profile panel exists from the first update even if
     * it is never shown.
     */
    final ProfilePanel getProfilePanel()
    {
        if (profilePanel == null)
            profilePanel = new ProfilePanel(this.stage);

        return profilePanel;
    }

    private CharacterPanel getInfoPanel()
    {
        if (infoPanel == null)
            infoPanel = new CharacterPanel(this.stage, this);

        return infoPanel;
    }

    private EquipPanel getEquipPanel()
    {
        if (equipPanel == null)
            equipPanel = new EquipPanel(this.stage);

        return equipPanel;
    }

    private OptionsPanel getOptionsPanel()
    {
        if (optionsPanel == null)
            optionsPanel = new OptionsPanel(this.stage, this);

        return optionsPanel;
    }

    private MissionsPanel getMissionsPanel()
    {
        if (missionsPanel == null)
            missionsPanel = new MissionsPanel(this.stage);

        return missionsPanel;
    }

    /**
     * Builds the rank tab: the All and This scope buttons, a 50-wide spacer, then the six category
     * buttons, above a scroll pane that refreshRank fills. The category restarts at Level on each
     * visit, while the scope comes from globalRank.
     */
    public final void showRank()
    {
        selectMenuButton(rankButton);
        contentTable.clear();
        rankSortTab = tabLevel;

        rankTabs = new TabMenu(true);

        Table rankPane = new Table();

        allRankButton = createRankScopeButton(true);
        thisRankButton = createRankScopeButton(false);
        activeRankButton = createRankTabButton(tabLevel);

        rankTabs.addButton(allRankButton, 100);
        rankTabs.addButton(thisRankButton, 100);
        rankTabs.add().width(50);
        rankTabs.addButton(activeRankButton, 110);
        rankTabs.addButton(createRankTabButton(tabDistance), 110);
        rankTabs.addButton(createRankTabButton(tabMelee), 110);
        rankTabs.addButton(createRankTabButton(tabShield), 110);
        rankTabs.addButton(createRankTabButton(tabMagic), 110);
        rankTabs.addButton(createRankTabButton(tabTask), 110);

        rankTabs.addTo(contentTable);
        // All and Level are highlighted first; refreshRank moves the scope highlight to This when
        // globalRank is false and a snapshot is available.
        rankTabs.setActiveButtons(allRankButton, activeRankButton);

        rankTable = new VisTable();
        rankTable.defaults().padBottom(5).padRight(5);

        ScrollPane scrollPane = new ScrollPane(rankTable, skin, "list");
        scrollPane.setFlickScroll(true);
        scrollPane.setFadeScrollBars(false);
        // Scrolling is allowed on both axes, and the scroll bars stay visible.
        scrollPane.setScrollingDisabled(false, false);

        rankPane.add(scrollPane).grow().center().pad(10).row();

        contentTable.add(rankPane).grow();

        currentTab = "tableRank";
        refreshRank();
    }

    /**
     * Both scope buttons only set globalRank and rebuild the list; refreshRank then moves the
     * highlight to match. The icon is forced to at least 30 by 30.
     */
    private ImageTextButton createRankScopeButton(boolean isGlobal)
    {
        ImageTextButton button = Assets.createTabButton();
        if (isGlobal) {
            button.setText("All");
            button.getStyle().imageUp = Assets.icon("rankGlobal");
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    globalRank = true;
                    refreshRank();
                }
            });
        } else {
            button.setText("This");
            button.getStyle().imageUp = Assets.icon("rankLocal");
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    globalRank = false;
                    refreshRank();
                }
            });
        }

        button.getStyle().imageUp.setMinWidth(30);
        button.getStyle().imageUp.setMinHeight(30);
        return button;
    }

    /**
     * The click handler takes the clicked actor from the event, so activeRankButton always names
     * the category button pressed last, and the captured tabName becomes rankSortTab.
     */
    private ImageTextButton createRankTabButton(String tabName)
    {
        ImageTextButton button = Assets.createTabButton();
        button.setText(tabName);
        button.getStyle().imageUp = rankTabIcon(tabName);
        button.getStyle().imageUp.setMinWidth(30);
        button.getStyle().imageUp.setMinHeight(30);

        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                activeRankButton = (ImageTextButton) event.getListenerActor();
                rankSortTab = tabName;
                refreshRank();
            }
        });

        return button;
    }

    /**
     * Matches case-insensitively and returns null for any name outside the six categories.
     * createRankTabButton calls setMinWidth on the result, so it must only be given one of those
     * six names.
     */
    private static TextureRegionDrawable rankTabIcon(String tabName)
    {
        if ("Level".equalsIgnoreCase(tabName)) {
            return Assets.icon("experience");
        }
        if ("Distance".equalsIgnoreCase(tabName)) {
            return Assets.icon("distance");
        }
        if ("Melee".equalsIgnoreCase(tabName)) {
            return Assets.icon("melee");
        }
        if ("Shield".equalsIgnoreCase(tabName)) {
            return Assets.icon("defense");
        }
        if ("Task".equalsIgnoreCase(tabName)) {
            return Assets.icon("tasks");
        }
        if ("Magic".equalsIgnoreCase(tabName)) {
            return Assets.icon("magic");
        }
        return null;
    }

    /**
     * Rebuilds the ranking list from the latest snapshot. Without a snapshot it asks the server
     * for rankings and shows Loading..; update calls this again once player.dataChanged is set and
     * a snapshot exists. With a snapshot, globalRank picks the local or global RankLists and
     * rankSortTab picks one of its six lists.
     */
    final void refreshRank()
    {
        RankSnapshot ss = GameState.rankSnapshot();
        // the rebuild consumes the change that asked for it
        player.dataChanged = false;
        List<RankEntry> entries = null;
        if (ss != null) {
            RankLists rl = ss.local;
            if (globalRank) {
                rl = ss.global;
                rankTabs.setActiveButtons(allRankButton, activeRankButton);
            } else {
                rankTabs.setActiveButtons(thisRankButton, activeRankButton);
            }

            // A snapshot that lacks the chosen scope's lists leaves entries null, which shows
            // Loading.. but sends no request.
            if (rl != null) {
                if (tabLevel.equals(rankSortTab)) {
                    entries = rl.levelRanks;
                }
                if (tabDistance.equals(rankSortTab)) {
                    entries = rl.distanceRanks;
                }
                if (tabMelee.equals(rankSortTab)) {
                    entries = rl.meleeRanks;
                }
                if (tabShield.equals(rankSortTab)) {
                    entries = rl.shieldRanks;
                }
                if (tabMagic.equals(rankSortTab)) {
                    entries = rl.magicRanks;
                }
                if (tabTask.equals(rankSortTab)) {
                    entries = rl.taskRanks;
                }
            }
        } else {
            BattleController.connection.requestRanking();
        }

        // Empties the table for the rebuild. The header row sets four columns: rank, name, class
        // and a value column named after the current category; each entry row below spans all four
        // with its own nested table.
        rankTable.clearChildren();
        rankTable.defaults().left().top();
        rankTable.add(new VisLabel("#")).width(50).padLeft(20);
        rankTable.add(new VisLabel("Name")).width(400);
        rankTable.add(new VisLabel("Class")).width(150);
        rankTable.add(new VisLabel(rankSortTab)).expandX().padRight(30).row();

        if (entries != null) {
            int k = 0;
            for (RankEntry entry : entries) {
                // k counts the entries already placed, so a separator goes in before the 11th,
                // 21st and so on entry, splitting the list into blocks of ten.
                if (k > 0 && k % 10 == 0)
                    Assets.addSeparator(rankTable, true, 4);
                Table entryTable = new Table(skin);
                entryTable.setBackground("list-frame-bg");
                k++;
                // k was just incremented, so ranks are numbered from 1.
                entryTable.add(new VisLabel(k + "")).width(50).padLeft(20);
                Label name = new VisLabel(BattleController.state.displayName(entry.name));
                // Names of players that findPlayer knows are colored Color.YELLOW. The local player's
                // own name is checked last and compared case-insensitively, so Color.ORANGE wins over
                // Color.YELLOW.
                if (entry.name != null && !entry.name.isEmpty()) {
                    if (GameState.findPlayer(entry.name) != null) {
                        name.setColor(Color.YELLOW);
                    }
                }
                if (entry.name != null && !entry.name.isEmpty()) {
                    if (GameState.findPlayer(entry.name) != null)
                        name.setColor(Color.YELLOW);
                }
                if (entry.name != null && !entry.name.isEmpty() && GameState.localPlayer().getName() != null) {
                    if (GameState.localPlayer().getName().equalsIgnoreCase(entry.name)) {
                        name.setColor(Color.ORANGE);
                    }
                }
                entryTable.add(name).width(400);
                entryTable.add(new VisLabel(PlayerClass.nameOf(entry.classId))).width(150);
                entryTable.add(new VisLabel("" + entry.value)).expandX().padRight(30);
                rankTable.add(entryTable).growX().colspan(4).height(40).row();
            }
        } else {
            // The empty first cell puts Loading.. under the Name header.
            rankTable.add(new VisLabel(""));
            rankTable.add(new VisLabel("Loading..")).row();
        }

        // The trailing expanding row takes the spare height, keeping the rows at the top.
        rankTable.add().expandY().row();
    }

    /**
     * The guild panel and the terms dialog exist only after they are first opened, hence the null
     * checks.
     */
    @Override
    public void resize(int width, int height)
    {
        super.resize(width, height);
        if (guildPanel != null)
            guildPanel.resize(width, height);

        if (termsDialog != null)
            termsDialog.resize(width, height);
    }

    /**
     * Each call first updates the stats strip, touching only values that changed, then refreshes
     * whatever the current tab shows, and finally the profile panel, guild panel and terms dialog.
     * It relies on buildUi having set player and currentTab.
     */
    @Override
    public void update()
    {
        super.update();

        // A change in either current or max HP resets the range to 0 through max before setting
        // the value. Example: max HP rising from 100 to 150 with HP at 120 gives a range of 0 to
        // 150 and a value of 120.
        if (cachedHp != player.getHp() || cachedMaxHp != player.getMaxHp()) {
            cachedHp = player.getHp();
            cachedMaxHp = player.getMaxHp();
            hpBar.setRange(0, player.getMaxHp());
            hpBar.setValue(player.getHp());
        }
        if (cachedMana != player.mana || cachedMaxMana != player.maxMana) {
            cachedMana = player.mana;
            cachedMaxMana = player.maxMana;
            manaBar.setRange(0, player.maxMana);
            manaBar.setValue(player.mana);
        }
        // Compared exactly as floats, so any change in the percentage updates the bar, which
        // animates over 0.8 seconds.
        if (cachedPercent != player.getExpPercent()) {
            cachedPercent = player.getExpPercent();
            expBar.setValue(player.getExpPercent());
        }
        if (cachedGold != player.wallet.gold) {
            cachedGold = player.wallet.gold;
            goldLabel.setText(TextFormat.format(cachedGold));
        }
        if (cachedGems != player.wallet.getGems()) {
            cachedGems = player.wallet.getGems();
            gemLabel.setText(TextFormat.format(cachedGems));
        }
        if (currentTab.equals("tableInfo"))
            getInfoPanel().refresh();
        // Only the missions sub-tab named by the static MissionsPanel.activeTab is refreshed, and
        // only when its own change flag is set; the task tracker is updated on every call while
        // Tasks is open.
        if (currentTab.equals("tableMissions")) {
            MissionsPanel panel = getMissionsPanel();
            if (MissionsPanel.activeTab != null) {
                // Update monsters
                if (MissionsPanel.activeTab.equals("Bestiary") && panel.player.bestiaryChanged)
                {
                    panel.refreshBestiary();
                }
                // Update Missions
                if (MissionsPanel.activeTab.equals("Missions") && panel.player.missionsChanged)
                    panel.refreshMissions();
                // Update Tasks
                if (MissionsPanel.activeTab.equals("Tasks"))
                {
                    if (panel.player.tasksChanged)
                    {
                        panel.refreshTasks();
                    }

                    if (panel.taskTracker != null)
                        panel.taskTracker.update();
                }
                // Update Chests
                if (MissionsPanel.activeTab.equals("Chests") && panel.player.dataChanged)
                    panel.refreshChests(panel.chestTab);
            }
        }

        if (currentTab.equals("tableEquips"))
        {
            getEquipPanel().refresh();
        }


        // player.dataChanged also triggers the chests and store refreshes, but only one tab is
        // current at a time, and refreshRank clears the flag, so each change rebuilds the ranking
        // once.
        if (currentTab.equals("tableRank") && player.dataChanged && GameState.rankSnapshot() != null)
            refreshRank();
        if (currentTab.equals("tableStore"))
        {
            StorePanel panel = getStorePanel();

            if (panel.currentTab != null && panel.currentTab.equals("tableOutfits")) {
                List<?> outfits = panel.outfits;
            }
            // The boosts list is refreshed only together with a store refresh, and only while the
            // boosts sub-tab is open.
            if (panel.player.dataChanged) {
                panel.refresh();
                if (panel.currentTab != null && panel.currentTab.equals("tableBoosts"))
                    panel.refreshBoosts();
            }
        }

        // Runs whatever the current tab is: the profile panel is refreshed while its open flag is
        // set.
        ProfilePanel profile = getProfilePanel();
        if (profile.open)
            profile.refresh();
        // The options panel's values and status are refreshed on every call while its tab is
        // current.
        if (currentTab.equals("tableOptions"))
        {
            getOptionsPanel().updateValues();
            getOptionsPanel().updateStatus();
        }

        if (guildPanel != null)
            guildPanel.update();

        if (termsDialog != null)
            termsDialog.update();
    }

    /**
     * Resuming clears busy, so the menu can be closed again.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        busy = false;
    }

    /**
     * Creates the guild panel only once; while guildPanel is set, further calls do nothing.
     */
    public final void ensureGuildPanel()
    {
        if (guildPanel == null)
            guildPanel = new GuildPanel(this, this.screen, super.screen);
    }

    /**
     * Builds the shop tab: a notice card, a card with the animated icon and the supporter notice,
     * then a row with Terms and Rules, About Supporter and Process Purchases. It also resets
     * pendingPurchase and installs the coin offers with billing on every visit.
     */
    public final void showShop()
    {
        selectMenuButton(shopButton);

        boolean flag = BillingHandler.enabled;
        boolean eligible = false;
        Date startDate = DateUtils.normalize(new Date());


        pendingPurchase = false;
        if (player.getLevel() >= 30)
        {
            if (player.offerDate != null && player.offerDate.getTime() < startDate.getTime())
            {
                if (player.offerActive)
                {
                    eligible = true;
                }
            }
        }
        if (eligible)
            player.getLevel();

        if (eligible)
            player.getLevel();

        this.contentTable.clear();

        final Table storeLayout = new Table(skin);
        final Table bagImg = new Table(skin);


        final Label warningLabel = new Label("", skin);
        warningLabel.setWrap(true);
        warningLabel.setAlignment(Align.center);
        warningLabel.setColor(UiColors.notice);
        warningLabel.setFontScale(0.5f);
        String text = "You can only sell the gems that you have purchased via this screen.\n";
        text += " Gems can be used to purchase Supporter Voucher, offline training time, addons, name change,\n";
        text += " creating guilds and others. To check our refund policy, read carefully our terms and rules.";
        warningLabel.setText(text);

        final Table buyInstructionsTable = new Table(skin);
        buyInstructionsTable.setBackground("frame-border-blue");
        buyInstructionsTable.add(warningLabel).left().growX().row();

        final Label supporterNotice = new Label("* A player is considered Supporter for 30 days after making any valid Shop Purchases (Non Cumulative)", skin);
        supporterNotice.setWrap(true);
        supporterNotice.setAlignment(Align.center);

        final Table supporterNoticeTable = new Table(skin);
        supporterNoticeTable.setBackground("frame-border-blue");
        supporterNoticeTable.add(supporterNotice).left().growX().row();

        storeLayout.add(buyInstructionsTable).padLeft(50).padRight(50).growX().row();

        processPurchasesButton = new TextButton("Process Purchases", skin);
        processPurchasesButton.setColor(UiColors.action);
        processPurchasesButton.setDisabled(false);
        processPurchasesButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Sends a ProcessPurchasesRequest on each click and tells the player to stay
                // online; no reply is handled here.
                ProcessPurchasesRequest request = new ProcessPurchasesRequest();
                BattleController.connection.channel.send(request);

                DimDialogs.showOKDialog(stage, "Processing", "Your last purchases are being processed. Please stay online for some minutes, this may take a while.");
            }
        });

        // These defaults would size cells at 140 by 160, but both cells later added to bagImg
        // override them with their own sizes.
        bagImg.defaults().size(140, 160).pad(5, 5, 5, 5);
        bagImg.setBackground("list-frame-bg");

        final Table iapButtons = new Table(skin);
        iapButtons.defaults().width(200).height(50).padRight(10).padLeft(10);

        BillingHandler.check();
        // Adds Terms and Rules and About Supporter first, so Process Purchases, added later, lands
        // third in the row.
        addSupporterButtons(iapButtons);
        bagImg.row();
        Actor icon = GameClient.getInstance().iconFactory.createIcon(skin);
        icon.setColor(Color.YELLOW);
        icon.addAction(Pulse.create());
        bagImg.add(icon).size(180, 120);

        storeLayout.row();
        storeLayout.add(bagImg).height(230).growX().padRight(50).padLeft(50).padTop(10).padBottom(10).colspan(2).row();

        // bagImg is already placed in storeLayout, but it is the same object, so the notice row
        // added here still shows beneath the icon.
        bagImg.row();
        bagImg.add(supporterNoticeTable).size(840, 50).growX().row();

        iapButtons.add(processPurchasesButton);

        storeLayout.add(iapButtons).row();
        this.contentTable.add(storeLayout).top().expand().growX();

        // Runs on every visit, so billing is installed again with a fresh PurchaseObserver each
        // time the shop opens.
        loadCoinOffers();

        currentTab = "tableShop";
    }

    /**
     * Terms and Rules opens the agreement dialog through showTerms. About Supporter opens
     * showSupporterInfo and pulses until the player has seen the supporter info, a flag this class
     * only reads.
     */
    private void addSupporterButtons(Table table)
    {
        final Actor termsAndRules = new TextButton("Terms and Rules", skin);
        termsAndRules.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                showTerms();
            }
        });
        termsAndRules.setColor(UiColors.link);
        table.add(termsAndRules);

        final Actor supporter = new TextButton("About Supporter", skin);
        supporter.setColor(UiColors.link);
        // The origin is the center, so any scaling action pivots around the middle of the
        // button.
        supporter.setOrigin(Align.center);
        table.add(supporter);

        if (!player.supporterInfoSeen) {
            supporter.addAction(Pulse.create());
        }
        supporter.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                showSupporterInfo();
            }
        });
    }

    /**
     * Opens a window listing supporter benefits, with Ok and Free Trial buttons. Ok removes the
     * window through CloseWindowListener; Free Trial asks for confirmation and leaves the request
     * to FreeTrialConfirmListener.
     */
    public final void showSupporterInfo()
    {
        VisWindowCenter window = createWindow("About Supporter", 850, 500, true, null, true, true);
        stage.addActor(window);
        window.row().expandX();

        Table table = new Table();
        table.add(new Label("" +
                "A player is considered supporter for 30 days (Non Cumulative) after making a any valid Shop Purchases\n" +
                "You can become a supporter by buying a Supporter Voucher at Store.\n\n" +
                "Being a supporter may enable additional features, such as:\n" +
                " - Attack next target by casting attack spells. \n" +
                " - Gain 3h Experience bonus every Server Save. This bonus is also combined with Party bonus.\n" +
                " - Access to daily bosses.\n" +
                " - Simple Auto Loot while walking (Gold, Stackables and Pots).\n" +
                " - Having up to 5 tasks active simultaneously.\n" +
                " - Repeat tasks up to 3 times without interacting to the NPC.\n" +
                " - Use Flying Carpet. \n" +
                " - Controller Integration (Under testing, available only for Android Devices).\n" +
                " - Enable Charging level Extreme. \n" +
                " - Simple Session Loot and Supply Analyser \n" +
                " - Simple Session Damage Input/Output Analyser \n" +
                " - Faster passive life and mana regeneration.\n" +
                " - Faster progress at Ancient Training Station.\n" +
                " - Loose less exp when you die.\n" +
                " - More space in your Friends and Muted lists.\n" +
                "", skin)).row();
        table.add().expand().row();

        TextButton okBtn = new TextButton("Ok", skin);
        okBtn.addListener(new CloseWindowListener(window));

        TextButton trialBtn = new TextButton("Free Trial", skin);
        trialBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The handler checks freeTrialAvailable itself instead of relying on the disabled
                // state set below.
                if (!player.freeTrialAvailable) {
                    DimDialogs.showOKDialog(stage, "Free Trial", "You have no free trial to redeem");
                    return;
                }
                // Yes maps to 1 and No to 0; FreeTrialConfirmListener sends the request only for
                // 1.
                DimDialogs.showConfirmDialog(stage, "Start Free Trial?", "Do you want to Start your Free Trial?\nYou will receive 7 days of Supporter Status and Hunting Assistant.", new String[]{"Yes", "No"}, new Integer[]{1, 0}, new FreeTrialConfirmListener());
                super.clicked(event, x, y);
            }
        });

        // Highlights and pulses the button when a trial is available; otherwise greys and disables
        // it.
        if (player.freeTrialAvailable) {
            trialBtn.setColor(Color.YELLOW);
            trialBtn.setDisabled(false);
            trialBtn.addAction(Pulse.create());
        } else {
            trialBtn.setColor(Color.GRAY);
            trialBtn.setDisabled(true);
        }

        Table buttonTable = new Table();
        buttonTable.add(okBtn).size(150, 50).padRight(10);
        buttonTable.add(trialBtn).size(150, 50).padLeft(10);

        table.add(buttonTable).growX().row();

        window.add(table).expandX().row();
        window.add().expandY().row();
    }

    /**
     * Only the first call creates the dialog; later calls find termsDialog set and do nothing,
     * while resize and update keep forwarding to it.
     */
    public final void showTerms()
    {
        if (termsDialog == null)
            termsDialog = new AgreementDialog(this, super.screen);
    }


    /**
     * Registers five consumable coin offers and installs them with a new observer; install results
     * and purchases come back through PurchaseObserver.
     */
    private void loadCoinOffers()
    {
        PurchaseManagerConfig list = new PurchaseManagerConfig();
        list.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("coins_100"));
        list.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("coins_250"));
        list.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("coins_500"));
        list.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("coins_750"));
        list.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("coins_1500"));

        final GameClient global = GameClient.getInstance();
        PurchaseObserver observer = new PurchaseObserver();
        global.billing.install(observer, list, true);
    }

    /**
     * Called on the render thread after a billing install succeeds or fails. The exception raised
     * inside is caught here, so the call returns normally and changes no field.
     */
    final void failPurchaseSetup()
    {
        try
        {
            final IapButton b1 = iapButton1;
            final IapButton b2 = iapButton2;
            final IapButton b3 = iapButton3;
            final IapButton b4 = iapButton4;
            final IapButton b5 = iapButton5;
            final TextButton textButton = purchaseButton;
            new DebugCrashListener(this);
            throw new NullPointerException();
        } catch (Exception ignored)
        {
        }
    }

    /**
     * Closing is refused while busy is true.
     */
    @Override
    public final boolean isCloseable()
    {
        return !busy;
    }
    
    /**
     * Receives gdx-pay callbacks, which can arrive outside the render thread. Install results and
     * recorded transactions are posted with Gdx.app.postRunnable, but an empty restore calls
     * GameState.checkPurchases directly on the callback's thread. Errors and cancellations are
     * ignored.
     */
    class PurchaseObserver implements com.badlogic.gdx.pay.PurchaseObserver
    {

        @Override
        public void handleInstall()
        {
            Gdx.app.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    failPurchaseSetup();
                }
            });
        }

        @Override
        public void handleInstallError(Throwable error)
        {
            Gdx.app.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    failPurchaseSetup();
                }
            });
        }

        @Override
        public void handleRestore(Transaction[] transactions)
        {
            // A non-empty restore records each transaction; a null or empty one calls
            // GameState.checkPurchases instead.
            if (transactions != null && transactions.length > 0)
                for (Transaction t : transactions) {
                    recordPurchase(t);
                }
            else
            {
                GameState.checkPurchases();
            }
        }

        @Override
        public void handleRestoreError(Throwable error) {
        }

        @Override
        public void handlePurchase(final Transaction transaction)
        {
            recordPurchase(transaction);
        }

        /**
         * On the render thread, stores a purchased transaction's data under its identifier in the
         * newPurchasesPreferences file and flushes it to persist. An identifier already stored
         * keeps its first entry, so a later transaction with the same identifier is not written.
         * refreshPurchases is set for every transaction, purchased or not.
         */
        private static void recordPurchase(final Transaction transaction) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (transaction.isPurchased()) {
                        String identifier = transaction.getIdentifier();
                        Preferences preferences = Gdx.app.getPreferences("newPurchasesPreferences");
                        if (preferences != null && !preferences.contains(identifier)) {
                            preferences.putString(identifier, transaction.getTransactionData());
                            preferences.flush();
                        }
                    }
                    GameClient.getInstance().refreshPurchases = true;
                }
            });
        }

        @Override
        public void handlePurchaseError(Throwable error) {

        }

        @Override
        public void handlePurchaseCanceled() {

        }
    }

}
