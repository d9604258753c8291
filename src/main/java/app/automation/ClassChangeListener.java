/*
 * Opens a HUD panel of four class buttons when a drag starts on its actor, while the listener is
 * enabled, and applies the hovered class when the drag stops. Each button's enter and exit set or
 * clear the shared selectedClass field, and a click applies it at once. Applying either shows a
 * dialog sending the player to the class NPC or asks the client to change class, then removes the
 * panel.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.DimDialogs;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;

/**
 * drag listener for the class change button
 */
public class ClassChangeListener extends DragListener {

  private GameStage hud;
  private Table panel;
  private Table buttonTable;
  PlayerClass selectedClass;
  /**
   * Starts true, so both drag callbacks return early until outside code clears it.
   */
  public boolean disabled = true;

  public ClassChangeListener(GameStage hud) {
    this.hud = hud;
    // A drag begins only after the pointer leaves a square half a slot wide, so a short tap does
    // not open the panel.
    setTapSquareSize(ChatManager.slotSize() / 2f);
  }

  @Override
  public void dragStart(InputEvent e, float x, float y, int pointer) {
    try {
      if (disabled)
        return;

      setHighlight(e, true);
      panel = new Table();

      panel.defaults().width(ChatManager.slotSize()).height(ChatManager.slotSize());
      panel.setFillParent(true);
      panel.align(Align.bottomRight);
      // The bottom padding lifts the buttons four slot heights above the lower edge.
      panel.padLeft(ChatManager.padding()).padRight(ChatManager.padding()).padBottom(ChatManager.slotSize() * 4);

      buttonTable = new Table();
      buttonTable.defaults().width(ChatManager.slotSize());
      buttonTable.defaults().height(ChatManager.slotSize());
      buttonTable.align(Align.right | Align.center);

      addClassButton(PlayerClass.Melee);
      addClassButton(PlayerClass.Distance);
      addClassButton(PlayerClass.Magic);
      addClassButton(PlayerClass.Healer);

      panel.add(buttonTable);

      // The panel is kept in a field so applyChange can remove it later, from either dragStop or a
      // button click.
      hud.showPanel(panel);
    } catch (Exception ex) {
			CharacterManager.error("ChangeClassActionListener dragStart", "error: "+ex.getMessage() );
    }
  }

  @Override
  public void dragStop(InputEvent e, float x, float y, int pointer) {
    try {
      if (disabled)
        return;

      setHighlight(e, false);

      // selectedClass holds whatever the last hovered button set. If exit has cleared it, only the
      // panel closes.
      applyChange();

    } catch (Exception ex) {
			CharacterManager.error("ChangeClassActionListener dragStop", "error: "+ex.getMessage() );
    }
  }

  final void applyChange() {
    try {
      if (selectedClass != null) {
        // Above level 50 the player must be near the class NPC. For example, level 50 can change
        // anywhere, while level 51 away from the NPC only gets the dialog.
        if (CharacterManager.getPlayer().getLevel() > 50 && !CharacterManager.getPlayer().nearClassNpc) {
          DimDialogs.showOKDialog(hud, "Change Class", GameMessage.CHANGE_CLASS_IN_NPC.text);
        } else {
          BattleController.client.changeClass(CharacterManager.getPlayer(), selectedClass);
        }
      }
      // Runs whether or not a class was chosen or the dialog was shown, so every apply closes the
      // panel.
      panel.remove();
      if (buttonTable != null)
        buttonTable.remove();

    } catch (Exception ex) {
			CharacterManager.error("ChangeClassActionListener changeSelectedActionType", "error: "+ex.getMessage() );
    }
  }

  private void addClassButton(final PlayerClass playerclass) {
    ImageTextButton b = Assets.button("slotRight");
    // The icon comes from the melee slot for Melee, the magic slot for Magic and Healer, and the
    // distance slot for any other class.
    InventorySlot slot = playerclass.equals(PlayerClass.Melee) ? CharacterManager.getPlayer().inventory.meleeSlot:
        ( playerclass.equals(PlayerClass.Magic) || playerclass.equals(PlayerClass.Healer) ? CharacterManager.getPlayer().inventory.magicSlot: CharacterManager.getPlayer().inventory.distanceSlot);
    // Labels: Melee shows Knight, Magic shows Mage, Healer shows Healer, and any other class shows
    // Paladin.
    String name = playerclass.equals(PlayerClass.Melee) ? "Knight" : ( playerclass.equals(PlayerClass.Magic) ? "Mage" : (playerclass.equals(PlayerClass.Healer) ? "Healer" : "Paladin") );
    b.getStyle().imageUp = Assets.itemIcon(slot.item);
    b.setText(name+"");
    b.getColor().a = Assets.buttonAlpha;
    b.addListener(new ClickListener() {
      @Override
      public void enter(InputEvent e, float x, float y, int pointer, Actor from) {
        setHighlight(e, true);
        // Hovering selects, so releasing the drag over this button applies this class.
        selectedClass = playerclass;
      }

      @Override
      public void clicked(InputEvent e, float x, float y) {
        setHighlight(e, true);
        selectedClass = playerclass;
        // apply the chosen class right away
        applyChange();
      }

      @Override
      public void exit(InputEvent e, float x, float y, int pointer, Actor to) {
        setHighlight(e, false);
        // Leaving clears the choice, so releasing outside every button applies nothing.
        selectedClass = null;
      }
    });
    buttonTable.add(b).bottom().right();
  }

  static void setHighlight(InputEvent e, boolean highlight) {
    try {
      if (highlight) {
        // Red marks the actor under the pointer. Clearing the highlight restores white with the
        // shared button alpha.
        e.getListenerActor().setColor(Color.RED);
      } else {
        e.getListenerActor().setColor(Color.WHITE);
        e.getListenerActor().getColor().a = Assets.buttonAlpha;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
