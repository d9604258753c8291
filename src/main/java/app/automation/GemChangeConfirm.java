/*
 * Asks the player to type their own name before a server change whose prompt mentions 500 Gems,
 * and makes the change only on a match. The caller must set screen and server before calling
 * success, since the dialog callback reads both.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.CheckboxConfirmDialogListener;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.DimDialogs;
import com.kotcrab.vis.ui.util.dialog.InputDialogAdapter;

class GemChangeConfirm implements CheckboxConfirmDialogListener  {
    ServerSelectScreen screen;
    ServerInfo server;
    @Override
    public void success() {
        DimDialogs.showInputDialogTop(screen.stage, "Please enter your name to confirm the payment of 500 Gems to Change Server.", null, null,
            new InputDialogAdapter() {
                @Override
                public void finished(String input) {
                    super.finished(input);
                    // Rejects null or empty input and a player with no name. Otherwise the text
                    // must equal the name ignoring case, so "ANNA" matches "anna". On failure only
                    // a notice is shown and nothing changes.
                    if (input == null || input.isEmpty() || screen.player.getName() == null || !input.equalsIgnoreCase(screen.player.getName())) {
                        Notifier.showMessage("You need to enter your actual name to confirm.", MessageType.NOTICE);
                    } else {
                        GameState.servers.change(server, screen.selectedServer);
                    }
                }
        });

    }
}
