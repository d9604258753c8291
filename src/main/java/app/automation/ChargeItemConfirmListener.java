package app.automation;

import com.kotcrab.vis.ui.util.dialog.ConfirmDialogListener;

/**
 * Sends the inverse of the captured state for the clicked charge. 1 is the value paired with
 * "Yes".
 */
class ChargeItemConfirmListener implements ConfirmDialogListener {
	private boolean active;
	private ChargeItemClickListener parentListener;

	ChargeItemConfirmListener(ChargeItemClickListener chargeItemClickListener,boolean active) {
		this.parentListener = chargeItemClickListener;
		this.active = active;
	}
	
	@Override
	public void result(Object obj) {
		Integer result = ((Integer) obj).intValue();

		if (result == 1) {
			Charge charge = parentListener.charge;
			boolean activate = !active;
			// Send exceptions are swallowed, so a failed toggle leaves no trace in the UI.
			try {
				AppState.client.connection.send(new ChargeToggleMessage(activate, charge.id));
			} catch (Exception e) {
				// send failures are ignored
			}
		}
	}
	
}
