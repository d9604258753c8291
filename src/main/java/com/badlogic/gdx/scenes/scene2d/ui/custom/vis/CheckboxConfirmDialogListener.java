/*
 * Called by DimDialogs.showCheckboxConfirmDialog right after the dialog starts fading out.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom.vis;

/**
 * Called when the player ticked the box and confirmed.
 */
public interface CheckboxConfirmDialogListener {
	void success();
}
