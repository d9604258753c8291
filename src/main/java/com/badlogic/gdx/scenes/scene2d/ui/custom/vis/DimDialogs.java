/*
 * Opens VisUI dialogs and lays a translucent black shade over the whole stage beneath each. Every
 * show method first creates and shows the dialog, then dim adds the shade and brings the dialog
 * back in front of it. The shade checks every frame whether its dialog is still on the stage and
 * removes itself once it is not, so no close hook is needed. The checkbox confirmation is
 * assembled by hand and then dimmed like the others.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom.vis;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kotcrab.vis.ui.VisUI;
import com.kotcrab.vis.ui.util.InputValidator;
import com.kotcrab.vis.ui.util.dialog.ConfirmDialogListener;
import com.kotcrab.vis.ui.util.dialog.Dialogs;
import com.kotcrab.vis.ui.util.dialog.InputDialogAdapter;
import com.kotcrab.vis.ui.util.dialog.InputDialogListener;
import com.kotcrab.vis.ui.widget.VisCheckBox;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.kotcrab.vis.ui.widget.VisWindow;

/**
 * VisUI's dialogs with the screen behind them dimmed while they are open.
 */
public class DimDialogs {
	public static VisDialog showOKDialog(Stage stage, String title, String text) {
		return dim(stage, Dialogs.showOKDialog(stage, title, text));
	}

	public static <T> VisDialog showConfirmDialog(Stage stage, String title, String text, String[] buttons, T[] returns,
			ConfirmDialogListener<T> listener) {
		return dim(stage, Dialogs.showConfirmDialog(stage, title, text, buttons, returns, listener));
	}

	/**
	 * An input dialog at the top of the screen, above an on-screen keyboard.
	 */
	public static VisWindow showInputDialogTop(Stage stage, String title, String fieldTitle, InputValidator validator,
			InputDialogAdapter listener) {
		VisWindow dialog = dim(stage, Dialogs.showInputDialog(stage, title, fieldTitle, validator, listener));
		// Moves the dialog flush with the top of the stage; e.g. a stage 720 high and a dialog 200
		// high give a Y of 520.
		dialog.setY(stage.getHeight() - dialog.getHeight());
		return dialog;
	}

	/**
	 * A confirmation that needs a ticked box before OK does anything.
	 */
	public static VisDialog showCheckboxConfirmDialog(Stage stage, String title, String text,
			final CheckboxConfirmDialogListener listener) {
		final VisDialog dialog = new VisDialog(title);
		dialog.text(new VisLabel(text));
		dialog.getContentTable().row();
		final VisCheckBox tick = new VisCheckBox("I understand and want to continue.");
		dialog.getContentTable().add(tick).pad(5);
		final VisTextButton ok = new VisTextButton("OK");
		// OK starts disabled, and the tick listener then keeps it disabled exactly while the box
		// is unticked.
		ok.setDisabled(true);
		tick.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				ok.setDisabled(!tick.isChecked());
			}
		});
		ok.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A ClickListener added here still fires while the button is disabled, so the tick
				// is tested again.
				if (tick.isChecked()) {
					dialog.fadeOut();
					// Fading starts before the callback, so the listener runs while the dialog and
					// its shade are still on the stage.
					listener.success();
				}
			}
		});
		VisTextButton cancel = new VisTextButton("Cancel");
		cancel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				dialog.fadeOut();
			}
		});
		dialog.getButtonsTable().add(ok).pad(5);
		dialog.getButtonsTable().add(cancel).pad(5);
		// Escape closes the dialog without calling the listener; the shade goes once the dialog
		// has left the stage.
		dialog.closeOnEscape();
		dialog.show(stage);
		// dim runs after show, so the shade it adds first lands over the dialog until toFront
		// lifts the dialog above it again.
		return dim(stage, dialog);
	}

	private static <W extends VisWindow> W dim(Stage stage, final W dialog) {
		// The "white" drawable tinted to 45% black; fill-parent keeps it covering the stage at any
		// size.
		final Image shade = new Image(VisUI.getSkin().getDrawable("white"));
		shade.setColor(0f, 0f, 0f, 0.45f);
		shade.setFillParent(true);
		// As a touchable Image on top of everything else, the shade is the actor touches outside
		// the dialog hit, so they do not reach actors behind it.
		stage.addActor(shade);
		// Needed because the shade was just added as the stage's last actor and would otherwise be
		// drawn over the dialog and take its touches.
		dialog.toFront();
		shade.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				// Polled each frame: however the dialog closed, once it is off the stage the shade
				// removes itself, and returning true ends this action.
				if (dialog.getStage() == null) {
					shade.remove();
					return true;
				}
				return false;
			}
		});
		return dialog;
	}
}
