/*
 * Keeps a row of buttons whose checked state mirrors a remembered set of active buttons. addButton
 * registers a button and checks it at once if it is already in the set; setActiveButtons replaces
 * the set and rechecks every registered button. Moving the check to another tab is up to callers,
 * through setActiveButtons.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.kotcrab.vis.ui.VisUI;

/**
 * A row of tab buttons. The active ones are shown checked and the rest unchecked; the active set
 * is remembered, so it may be chosen before the buttons are added.
 */
public class TabMenu extends Table {
	/**
	 * Every button added, in order; setActiveButtons walks this list to update checked states.
	 */
	private final Array<Button> buttons = new Array<>();
	/**
	 * The buttons that should show checked, compared by identity; they may be set before being
	 * added.
	 */
	private final Array<Button> active = new Array<>();

	public TabMenu() {
		this(false);
	}

	/** With background set, the row is drawn on the skin's "tab-bg". */
	public TabMenu(boolean background) {
		if (background) {
			setBackground(VisUI.getSkin().getDrawable("tab-bg"));
		}
	}

	public void addButton(final Button button, float width) {
		// The checked state is set only by this menu: a click's toggle is cancelled, and
		// setChecked from here fires no change event.
		button.setProgrammaticChangeEvents(false);
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The actor check lets change events bubbling up from the button's children pass
				// untouched.
				if (actor == button) event.cancel();
			}
		});
		buttons.add(button);
		// Identity comparison, so a button named active before it was added shows checked as soon
		// as it joins the row.
		button.setChecked(active.contains(button, true));
		add(button).width(width).fillY().expandY();
	}

	/** Puts this menu into table on a row of its own. */
	public void addTo(Table table) {
		table.add(this).growX().row();
	}

	public void setActiveButton(Button button) {
		setActiveButtons(button);
	}

	public void setActiveButtons(Button... activeButtons) {
		// The set is replaced, not extended; calling with no arguments leaves every tab unchecked.
		active.clear();
		active.addAll(activeButtons);
		for (Button button : buttons) {
			button.setChecked(active.contains(button, true));
		}
	}
}
