/*
 * On Yes (1), sends a request to flip the experience bonus pause state, reading expBonusActive
 * when the answer arrives rather than when the dialog was opened.
 */
package app.automation;

import com.kotcrab.vis.ui.util.dialog.ConfirmDialogListener;

class PauseConfirmListener implements
ConfirmDialogListener {
	private CharacterPanel panel;
	PauseConfirmListener(CharacterPanel owner) {
		panel = owner;
	}

	@Override
	public void result(
			Object obj) {
		int result = (Integer) obj;

		if (result == 1) {
			boolean activate = !panel.player.expBonusActive;
			try {
				ExpBonusPauseMessage message = new ExpBonusPauseMessage(activate);
				AppState.client.connection
						.send(message);
			} catch (Exception e) {
				// send failures are ignored
			}
		}
	}
}
