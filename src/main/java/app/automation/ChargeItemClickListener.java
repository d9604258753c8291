/*
 * Opens a confirmation for toggling one owned charge, reading its active state at click time. That
 * state is passed to ChargeItemConfirmListener, which sends the opposite state.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.DimDialogs;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ChargeItemClickListener extends ClickListener {
	private CharacterPanel panel;
	final Charge charge;
	ChargeItemClickListener(CharacterPanel owner,Charge charge) {
		super();
		panel = owner;
		this.charge = charge;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		// With no charge there is no dialog; addChargeButtons attaches this listener only to owned
		// charges.
		if(this.charge == null) {
			return;
		}
		boolean shouldDisable = panel.player.charging.isActive(charge);
		String verb = "Activate";
		
		if (shouldDisable) {
			verb = "Deactivate";
		}
		
		DimDialogs.showConfirmDialog(panel.hud, "Disable Charging Type?",
				"Do you want to " + verb + " the Charging " + charge.level.getName() +" ? You must wait one minute to change this again" ,
				new String[] { "Yes", "No" },
				new Integer[] { 1, 0 },
				new ChargeItemConfirmListener(this, shouldDisable));
	}
}
