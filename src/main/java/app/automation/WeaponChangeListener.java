/*
 * Runs on the main game screen and, unless disabled, opens a panel listing the player's weapons
 * plus matching spare ammunition, followed by a charging toggle. Each item button's
 * SelectionClickListener writes its item into pendingSelection on hover and clears it on exit, and
 * a click equips it at once. On drag stop, a pending charging toggle takes precedence:
 * toggleCharging sends the flipped option. Otherwise applyChange equips the hovered item. Both
 * paths close the panel.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * listener on the main game screen to change weapons and toggle charging
 */
public class WeaponChangeListener extends DragListener {

  private GameStage hud;
  private Table panel;
  private Table buttonTable;
  /**
   * Shared with every item button's SelectionClickListener; it holds the hovered item until it is
   * applied.
   */
  private Selection pendingSelection = new Selection();
  /**
   * Each click on the charging button flips it, so two clicks cancel each other. toggleCharging
   * resets it.
   */
  boolean chargingToggled = false;
  /**
   * Defaults to false, so the listener is active until outside code sets it.
   */
  public boolean disabled;

  public WeaponChangeListener(GameStage hud) {
    this.hud = hud;
    setTapSquareSize(ChatManager.slotSize() / 2f);
  }

  @Override
  public void dragStart(InputEvent e, float x, float y, int pointer) {
    try {
      if (disabled)
        return;
      Player player;
      setHighlight(e, true);
      player = CharacterManager.getPlayer();
      if (player != null) {
        panel = new Table();
        panel.defaults().width(ChatManager.slotSize()).height(ChatManager.slotSize());
        panel.setFillParent(true);
        panel.align(Align.bottomRight);
        panel.padLeft(ChatManager.padding()).padRight(ChatManager.padding()).padBottom(ChatManager.slotSize() * 3);
        buttonTable = new Table();
        buttonTable.defaults().width(ChatManager.slotSize()).height(ChatManager.slotSize());
        buttonTable.align(Align.topRight);
        panel.add(buttonTable).bottom();
        List<Item> list = null;
        Inventory inv = player.inventory;
        // Building a set removes repeats, so each weapon or ammunition item gets one button.
        Set<Item> set = new HashSet<Item>(inv.getWeapons());
        // add ammunition usable with the equipped distance weapon
        if (player.usesAmmunition()) {
          // Slot items are added only if they match the weapon's bolt or arrow type and differ
          // from the loaded ammunition.
          Set<Item> ammunition = new HashSet<Item>();
          for (InventorySlot slot : inv.slots) {
            if (slot.item.category.equals(ItemCategory.AMMUNITION)) {
              // Ammunition is kept only if it fits the distance weapon: bolts for a weapon that
              // fires bolts, arrows otherwise. The item already in the ammo slot is left out.
              if (inv.owner.usesAmmunition() && inv.distanceSlot != null && (
                  inv.distanceSlot.item.firesBolts() ? slot.item.isBolt() : slot.item.isArrow()) && !slot.item.equals(inv.getAmmoSlot().item)) {
                // matching ammunition that is not the one already in use
                ammunition.add(slot.item);
              }
            }
          }
          set.addAll(ammunition);
        }
        list = new ArrayList<Item>(set);
        // ItemPriorityComparator orders by the first order value either item sets: primary, then
        // secondary, then base.
        Collections.sort(list, new ItemPriorityComparator());
        // pos starts at 1 and increases after the check, so a row break follows every seventh item
        // button.
        int pos = 1;
        for (Item i : list) {
          ImageTextButton b = Assets.button("slotRight");
          b.getStyle().imageUp = Assets.itemIcon(i);
          b.getColor().a = Assets.buttonAlpha;
		      b.addListener(new SelectionClickListener(this, pendingSelection, new Selection(i)));
		      buttonTable.add(b).top().right();
          if (pos % 7 == 0) {
            buttonTable.row();
          }
          pos++;
        }

        /*
         * create charging button bottom row
         */
        final ImageTextButton chargingButton = Assets.button("slotRight");
        chargingButton.getLabel().setFontScale(0.4f);
        chargingButton.getStyle().imageUp = Assets.drawable(ChargeLevel.CRITICAL.iconName);
        // The label shows the current option, not chargingToggled, so it does not change when
        // clicked during the same drag.
        chargingButton.setText(CharacterManager.getPlayer().options.charging ? "Disable\nCharging" : "Enable\nCharging");
        chargingButton.getColor().a = Assets.buttonAlpha;
        chargingButton.addListener(new ClickListener() {

          @Override
          public void clicked(InputEvent e, float x, float y) {
            // toggle charging
            chargingToggled = !chargingToggled;
          }

        });
        // Added after the item buttons in the same grid, so it can share a row with the last
        // items.
        buttonTable.add(chargingButton).top().right();
      }
      hud.showPanel(panel);
    } catch (Exception ex) {
			CharacterManager.error("ChangeWeapon dragstart", "Error " + ex.getMessage());
    }
  }

  @Override
  public void dragStop(InputEvent e, float x, float y, int pointer) {
    try {
      if (disabled)
        return;

      setHighlight(e, false);

      // If charging was toggled, the hovered item is not equipped on this release.
      if (chargingToggled) {
        toggleCharging();
      } else {
        applyChange();
      }
    } catch (Exception ex) {
			CharacterManager.error("ChangeWeapon dragStop", "Error " + ex.getMessage());
    }
  }

  final void applyChange() {
    if (pendingSelection != null && !pendingSelection.isEmpty()) {
      BattleController.client.equip(pendingSelection.item.id, false, false);
    }
    panel.remove();
    if (buttonTable != null)
      buttonTable.remove();
  }

  final void toggleCharging() {
    // Sends the opposite of the player's current charging option, and only when a toggle is
    // pending.
    if (chargingToggled) {
      chargingToggled = false;
      BattleController.client.setCharging(!CharacterManager.getPlayer().options.charging);
    }
    panel.remove();
    if (buttonTable != null)
      buttonTable.remove();

  }

  static void setHighlight(InputEvent e, boolean highlight) {
    try {
      if (highlight) {
        // Blue marks the actor under the pointer. Clearing the highlight restores white with the
        // shared button alpha.
        e.getListenerActor().setColor(Color.BLUE);
      } else {
        e.getListenerActor().setColor(Color.WHITE);
        e.getListenerActor().getColor().a = Assets.buttonAlpha;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
