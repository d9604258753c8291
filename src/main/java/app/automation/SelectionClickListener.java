package app.automation;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Writes the hovered choice into the shared selection. A click also calls owner.applyChange(),
 * which equips the choice and closes the panel.
 */
class SelectionClickListener extends ClickListener {
  private Selection current, choice;
  private WeaponChangeListener owner;
  SelectionClickListener(WeaponChangeListener owner, Selection current, Selection choice) {
    this.owner = owner;
    this.current = current;
    this.choice = choice;
  }

  @Override
  public void enter(InputEvent e, float x, float y, int pointer, Actor from) {
    WeaponChangeListener.setHighlight(e, true);
    current.set(choice);
  }

  @Override
  public void clicked(InputEvent e, float x, float y) {
    WeaponChangeListener.setHighlight(e, true);
    current.set(choice);
    owner.applyChange();
  }

  @Override
  public void exit(InputEvent e, float x, float y, int pointer, Actor to) {
    WeaponChangeListener.setHighlight(e, false);
    // Emptied on exit so releasing over no button equips nothing.
    current.set(new Selection());
  }
}
