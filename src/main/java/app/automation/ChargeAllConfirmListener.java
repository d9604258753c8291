/*
 * On Yes (1), asks the client to set all charging to the opposite of the state captured when the
 * dialog was opened.
 */
package app.automation;

import com.kotcrab.vis.ui.util.dialog.ConfirmDialogListener;

class ChargeAllConfirmListener implements ConfirmDialogListener {
	private boolean chargingActive;
	ChargeAllConfirmListener(boolean active){
		this.chargingActive = active;
	}
	
	@Override
	public void result(Object obj) {
		int result = (Integer) obj;
		
		if (result == 1) {
			AppState.client.setChargingActive(!chargingActive);
		}
	}
	
}
