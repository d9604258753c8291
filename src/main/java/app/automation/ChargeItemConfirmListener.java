/*
 * On Yes (1), sends a message that sets the parent listener's charge, identified by its id, to the
 * opposite of the state recorded when it was clicked.
 */
package app.automation;

import com.kotcrab.vis.ui.util.dialog.ConfirmDialogListener;

class ChargeItemConfirmListener implements ConfirmDialogListener {
	private boolean active;
	private ChargeItemClickListener parentListener;

	ChargeItemConfirmListener(ChargeItemClickListener chargeItemClickListener,boolean active) {
		this.parentListener = chargeItemClickListener;
		this.active = active;
	}
	
	@Override
	public void result(Object obj) {
		int result = (Integer) obj;

		if (result == 1) {
			Charge charge = parentListener.charge;
			// active holds the state seen at click time, so two dialogs opened from the same state
			// both send the same request.
			boolean activate = !active;
			// A send that throws is told to the player in the chat.
			try {
				AppState.client.connection.send(new ChargeToggleMessage(activate, charge.id));
			} catch (Exception e) {
				CharacterManager.showError("Charge toggle failed", e.getMessage());
			}
		}
	}
	
}
