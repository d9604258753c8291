/*
 * Builds a window that lists every known server as a button, grouped into new, global, open PVP,
 * soft PVP and optional PVP cards under the player's pending server choice. Clicking any server
 * but the current one leads through one or more confirmation dialogs before the server manager's
 * change is called with the clicked server and the pending choice. The player and the pending
 * choice are read once per build and shared by all click callbacks and by GemChangeConfirm. The
 * built flag makes building happen once, and refresh and clearSelection depend on that flag.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.custom.MenuServerButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.CheckboxConfirmDialogListener;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.DimDialogs;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.kotcrab.vis.ui.util.dialog.ConfirmDialogListener;
import com.kotcrab.vis.ui.util.dialog.InputDialogAdapter;

public class ServerSelectScreen extends BasePanel {

    /**
     * Set in buildLayout from the current character. The click callbacks read its name, its
     * recentlyChanged flag and its changedToOptional and changedToOpenPvp flags.
     */
    Player player;
    /**
     * Copied from the player's pendingServer. It titles the window and is passed as the second
     * argument to every change call, including the one made by GemChangeConfirm.
     */
    ServerChoice selectedServer;

    public ServerSelectScreen(GameStage host) {
        this.screen = host;
    }

    @Override
    public void buildLayout() {
        // Once built, later calls such as those from refresh return here, so a second window is
        // never added to the stage.
        if (built) {
            return;
        }
        player = GameState.characters.currentPlayer();

        super.buildLayout();
        selectedServer = player.pendingServer;
        // With no pending choice there is nothing to choose a server for. The selection is cleared
        // and no window is created.
        if (selectedServer == null) {
            clearSelection();
            return;
        }
        var window = createWindow(selectedServer.getTitle(), 960, 550, false, this, true, true);
        stage.addActor(window);
        window.row().expandX();

        var layout = new Table();

        var sections = new Table(skin);
        sections.defaults().expandX().pad(5);

        var newServersTable = new Table(skin);
        var globalTable = new Table(skin);
        var openPvpTable = new Table(skin);
        var softPvpTable = new Table(skin);
        var optionalTable = new Table(skin);

        // Hidden by default and made visible only when the loop finds a new server.
        var newServersLabel = new Label("Open PVP - New Servers (Transfer Blocked)", skin);
        newServersLabel.setColor(Color.GREEN);
        newServersLabel.setVisible(false);

        var globalLabel = new Label("Global Open PVP", skin);
        globalLabel.setColor(Color.GREEN);

        var openPvpLabel = new Label("Open PVP (Change is Permanent) ", skin);
        openPvpLabel.setColor(Color.CORAL);

        var softPvpLabel = new Label("Soft PVP", skin);

        var optionalLabel = new Label("Optional PVP (Change is Permanent)", skin);
        optionalLabel.setColor(Color.YELLOW);

        var warningLabel = new Label("WARNING: In \"Permanent Selection\" Servers, you CAN'T change to a different Server Type!", skin);
        warningLabel.setColor(Color.YELLOW);

        openPvpLabel.setAlignment(Align.center);
        optionalLabel.setAlignment(Align.center);
        softPvpLabel.setAlignment(Align.center);
        globalLabel.setAlignment(Align.center);
        warningLabel.setAlignment(Align.center);

        newServersTable.defaults().pad(0, 0, 5, 5).left();
        globalTable.defaults().pad(0, 0, 5, 5).left();
        openPvpTable.defaults().pad(0, 0, 5, 5).left();
        softPvpTable.defaults().pad(0, 0, 5, 5).left();
        optionalTable.defaults().pad(0, 0, 5, 5).left();

        // Each counter starts at 1 and is incremented after its add, so row() fires at counts 4, 8
        // and so on. That gives a first row of three buttons and later rows of four: the third add
        // makes 4, and the seventh makes 8.
        var openPvpCount = 1;
        var softPvpCount = 1;
        var optionalCount = 1;
        var globalCount = 1;
        var newServersCount = 1;


        for (ServerInfo server : GameState.servers.getServers()) {
            MenuServerButton button = new MenuServerButton(server.getTitle(), server.getCode(), skin, "task-button", "icon-gem");
            // The flag drawable is chosen from the code prefix SA, EU or OC. Any other code falls
            // back to the last drawable.
            if (server.getCode().startsWith("SA")) {
                button.getStyle().imageUp = Assets.drawable("flag-br");
            } else if (server.getCode().startsWith("EU")) {
                button.getStyle().imageUp = Assets.drawable("flag-ge");
            } else if (server.getCode().startsWith("OC")) {
                button.getStyle().imageUp = Assets.drawable("flag-au");
            } else {
                button.getStyle().imageUp = Assets.drawable("flag-us");
            }
            // The current server's button is checked, tinted yellow and disabled, and it gets no
            // click listener, so it can never be chosen again.
            if (GameState.servers.current.equals(server)) {
                button.setChecked(true);
                button.setColor(Color.YELLOW);
                button.setDisabled(true);
            } else {
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // When the player has not recently changed, a checkbox dialog runs the
                        // permanent-change checks. Otherwise Yes leads to the paid change,
                        // confirmed with the name.
                        if (!player.recentlyChanged) {
                            String s = "Do you really want to change to server " + server.getDisplayName() + "?\n\n You will need to wait 7 days to change servers again,\n or 2 minutes to/from Global Server.";
                            // Only ticking the confirm box reaches success. Closing the dialog
                            // otherwise changes nothing.
                            DimDialogs.showCheckboxConfirmDialog(stage, "Change server", s, new CheckboxConfirmDialogListener() {
                                @Override
                                public void success() {
                                    // moving to another PVP type (outside the Global server) is permanent and needs the player's name
                                    if (!GameState.servers.isGlobal(server)) {
                                        // This applies when the player is leaving a PVP server for
                                        // a non-PVP one and the changedToOptional flag is not yet
                                        // set. A second warning dialog then appears, and after
                                        // that a name prompt. This check runs before the Open PVP
                                        // check, and its return keeps the direct change below from
                                        // running.
                                        if (GameState.servers.current.hasPvp() && !server.hasPvp() && !player.changedToOptional) {
                                            DimDialogs.showCheckboxConfirmDialog(stage, "Change PERMANENTLY to Optional PVP?",
                                                    "Changing to Optional PVP is a PERMANENT action. \nYou will NEVER be able to play in Open or Soft PVP Servers. \nDo you really want to change PERMANENTLY to a Optional PVP Server?",
                                                    new CheckboxConfirmDialogListener() {
                                                        @Override
                                                        public void success() {
                                                            DimDialogs.showInputDialogTop(stage, "Please enter your name to confirm permanently changing to Optional PVP.", null, null,
                                                                    new InputDialogAdapter() {
                                                                        @Override
                                                                        public void finished(String input) {
                                                                            super.finished(input);
                                                                            // This uses the same rule as GemChangeConfirm: null
                                                                            // or empty input, a null name or a case-insensitive
                                                                            // mismatch only shows a notice.
                                                                            if (input == null || input.isEmpty() || player.getName() == null || !input.equalsIgnoreCase(player.getName())) {
                                                                                Notifier.showMessage("You need to enter your actual name to confirm.", MessageType.NOTICE);
                                                                            } else {
                                                                                GameState.servers.change(server, selectedServer);
                                                                            }
                                                                        }
                                                                    });

                                                        }
                                                    });
                                            return;
                                        }
                                        // This applies when the player is moving from a server
                                        // that is not open PVP to one that is, and the
                                        // changedToOpenPvp flag is not yet set. It follows the
                                        // same warning and name steps, and its return again skips
                                        // the direct change.
                                        if (!GameState.servers.current.isOpenPvp() && server.isOpenPvp() && !player.changedToOpenPvp) {
                                            DimDialogs.showCheckboxConfirmDialog(stage, "Change PERMANENTLY to Open PVP?",
                                                    "Changing to Open PVP is a PERMANENT action. \nYou will NEVER be able to play in Soft PVP Servers. \nDo you really want to change PERMANENTLY to a Open PVP Server?",
                                                    new CheckboxConfirmDialogListener() {
                                                        @Override
                                                        public void success() {
                                                            DimDialogs.showInputDialogTop(stage, "Please enter your name to confirm permanently changing to Open PVP.", null, null,
                                                                    new InputDialogAdapter() {
                                                                        @Override
                                                                        public void finished(String input) {
                                                                            super.finished(input);
                                                                            if (input == null || input.isEmpty() || player.getName() == null || !input.equalsIgnoreCase(player.getName())) {
                                                                                Notifier.showMessage("You need to enter your actual name to confirm.", MessageType.NOTICE);
                                                                            } else {
                                                                                GameState.servers.change(server, selectedServer);
                                                                            }
                                                                        }
                                                                    });

                                                        }
                                                    });
                                            return;
                                        }
                                    }
                                    // This is reached when the target is the Global server, or
                                    // when neither permanent case matched. For example, a player
                                    // whose changedToOptional flag is already set moves straight
                                    // to another non-PVP server.
                                    GameState.servers.change(server, selectedServer);
                                }
                            });
                            return;
                        } else {
                            // For a player who changed recently, a plain Yes or No dialog is
                            // shown. The option values 1 and 0 come back as obj, so the cast to
                            // int selects the branch. No, or any other value, does nothing.
                            DimDialogs.showConfirmDialog(stage, "Change server", "Do you really want to change to server " + server.getName() + "? \n\nYou will need to wait 168 hours to change servers again,\n or 2 minutes to/from Global Server.",
                                    new String[]{"Yes", "No"}, new Integer[]{1, 0}, new ConfirmDialogListener() {
                                        @Override
                                        public void result(Object obj) {
                                            int val = (int) obj;
                                            if (val == 1) {
                                                // a change before the wait is over is paid: 500 gems, confirmed with the name
                                                GemChangeConfirm paid = new GemChangeConfirm();
                                                paid.screen = ServerSelectScreen.this;
                                                paid.server = server;
                                                paid.success();
                                            }
                                        }
                                    });
                        }
                        super.clicked(event, x, y);
                    }
                });

            }
            // The order of these checks decides the card. A new server goes to the new card even
            // if it is global or PVP. Next come global, then servers without PVP as optional, then
            // open PVP, and the rest go to soft PVP.
            if (server.isNew()) {
                // Every button gets the same fixed 120 by 130 cell.
                newServersTable.add(button).size(120, 130);
                newServersLabel.setVisible(true);
                newServersCount++;
                if (newServersCount % 4 == 0) newServersTable.row();
            } else if (GameState.servers.isGlobal(server)) {
                globalTable.add(button).size(120, 130);
                globalCount++;
                if (globalCount % 4 == 0) globalTable.row();
            } else if (!server.hasPvp()) {
                optionalTable.add(button).size(120, 130);
                optionalCount++;
                if (optionalCount % 4 == 0) optionalTable.row();
            } else if (server.isOpenPvp()) {
                openPvpTable.add(button).size(120, 130);
                openPvpCount++;
                if (openPvpCount % 4 == 0) openPvpTable.row();
            } else {
                softPvpTable.add(button).size(120, 130);
                softPvpCount++;
                if (softPvpCount % 4 == 0) softPvpTable.row();
            }
        }

        // Add sections with labels and tables

        // The new-servers card opens the first row when it has servers, as in the menu.
        if (newServersCount > 1)
            sections.add(wrapSection(newServersLabel, newServersTable)).pad(10).center().growX();
        // Without the new card, the first row holds the global and open cards. With it, that row
        // holds three cards. The soft and optional cards always share the second row.
        sections.add(wrapSection(globalLabel, globalTable)).pad(10).center().growX();
        sections.add(wrapSection(openPvpLabel, openPvpTable)).pad(10).center().growX().row();
        sections.add(wrapSection(softPvpLabel, softPvpTable)).pad(10).center().growX();
        sections.add(wrapSection(optionalLabel, optionalTable)).pad(10).center().growX().row();
        // Spans two columns, so it sits under the global and open pair, or under the first two
        // cards when the new card is present.
        sections.add(warningLabel).growX().colspan(2).row();

        layout.add(sections).top().expand();
        // An empty expanding cell beside the sections shares the leftover width, and top() keeps
        // the sections at the top.
        layout.add().expand();

        window.add(layout).colspan(2).expandX().row();
        // An empty row that grows vertically takes the spare height below the layout.
        window.add().expandY().row();
    }

    /**
     * Stacks the section label above its button table on a shared background drawable, and both
     * grow to the wrapper's width.
     */
    private Table wrapSection(Label label, Table table) {

        var wrapper = new Table(skin);
        wrapper.setBackground("fw_window-1-result-10p");
        wrapper.add(label).growX().row();
        wrapper.add(table).growX().row();
        return wrapper;
    }

    @Override
    public void refresh() {
        // Because buildLayout returns early once built, refresh builds only on its first call.
        // After that it just passes on to the base refresh.
        buildLayout();
        super.refresh();
    }

    @Override
    public void clearSelection() {
        // Before the panel is built, nothing happens. Once built, the player's pending choice is
        // reset before the base clear runs.
        if (built) {
            player.pendingServer = null;
            super.clearSelection();
        }
    }

}
