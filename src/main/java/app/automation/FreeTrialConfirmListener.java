/*
 * Handles the result of the free-trial confirm dialog: the value 1 (Yes) sends a FreeTrialRequest
 * over BattleController's connection channel, any other value does nothing, and exceptions while
 * sending are discarded.
 */
package app.automation;

import com.kotcrab.vis.ui.util.dialog.ConfirmDialogListener;

class FreeTrialConfirmListener implements ConfirmDialogListener {
    @Override
    public void result(Object result) {
        final int option = (Integer) result;
        if (option==1) {
            final ServerConnection connection = BattleController.connection;
            try {
                FreeTrialRequest request = new FreeTrialRequest();
                connection.channel.send(request);
            } catch (Exception ignored) {
            }
        }
    }
}
