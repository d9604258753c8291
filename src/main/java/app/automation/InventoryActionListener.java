/*
 * Works as a drag listener for a HUD shortcut slot. When a drag starts, it builds a panel with two
 * toggle buttons and a side table that swaps between a grid of spells for the player's class and a
 * grid of inventory items. Hovering a grid button writes its choice into the working selection,
 * and leaving clears it. On drag stop, or on a click on a grid button, applyChange copies a
 * non-empty working selection into the slot's selection, saves the shortcuts through the client
 * and removes the panel. rightSide mirrors every alignment.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.Actor;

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
 * Drag listener of a HUD shortcut slot: the panel it opens assigns a spell or an item to the slot.
 */
public class InventoryActionListener extends DragListener {

  private GameStage hud;
  private Table panel;
  /**
   * The slot's own selection. applyChange calls set on it with the working choice rather than
   * replacing the reference.
   */
  private Selection original;
  /**
   * One scratch selection is shared by every grid button listener and reused across drags.
   */
  private Selection working = new Selection();
  /**
   * Holds whichever grid is shown. It starts empty, so no grid appears until a toggle button is
   * hovered.
   */
  Table sideTable;
  private Table itemTable;
  private Table listTable;
  /**
   * Refreshed at each drag start and stop; ItemOrderComparator reads its inventory while sorting.
   */
  Player player;

  private boolean rightSide = false;

  public InventoryActionListener(GameStage hud, Selection original, boolean rightSide) {
    this.hud = hud;
    setTapSquareSize(ChatManager.slotSize() / 2f);
    this.original = original;
    this.rightSide = rightSide;
  }

  @Override
  public void dragStart(InputEvent e, float x, float y, int pointer) {
    try {
      // With the HUD locked, only the message and hint are shown and no panel is built.
      if (ChatManager.isHudLocked()) {
        ChatManager.showMessage(GameMessage.INTERFACE_HUD_IS_LOCKED.text);
        ChatManager.showHudLockHint(true);
        return;
      }
      player = CharacterManager.getPlayer();
      if (player == null)
        return;

      setHighlight(e, true);
      panel = new Table();

      panel.defaults().width(ChatManager.slotSize()).height(ChatManager.slotSize());
      panel.setFillParent(true);
      // The bottom padding raises the panel 2.5 slot heights above the lower edge.
      panel.padLeft(ChatManager.padding()).padRight(ChatManager.padding()).padBottom(ChatManager.slotSize() * 2.5f);
      panel.align(Align.bottomLeft);
      if (rightSide) {
        panel.align(Align.bottomRight);
      }

      /*
       * Side table that shows either the spell table or the item table.
       */
      sideTable = new Table();
      sideTable.defaults().width(ChatManager.slotSize()).height(ChatManager.slotSize());
      sideTable.align(Align.left | Align.center);
      if (!rightSide) {
        sideTable.align(Align.left | Align.center);
      } else {
        sideTable.align(Align.right | Align.center);
      }

      /**
       * first table is always the magic spells
       */
      itemTable = new Table();
      itemTable.defaults().width(ChatManager.slotSize()).height(ChatManager.slotSize());
      if (!rightSide) {
        itemTable.align(Align.left | Align.center);
      } else {
        itemTable.align(Align.right | Align.center);
      }

      int len = Spell.values().length;
      int pos = 0;
      for (int i = 0; i < len; i++) {
        Spell spell = Spell.values()[i];
        // A spell whose classes is null is offered to every class; otherwise it is offered only
        // when the player's class is listed.
        if (spell.classes == null || spell.classes.contains(player.playerClass)) {
          // pos counts only the shown spells and is increased before the check, so a row break
          // follows the 7th, 14th and later spells.
          pos++;
          ImageTextButton b = Assets.button("slotRight");
          b.getLabel().setFontScale(0.4f);
          b.getColor().a = Assets.buttonAlpha; // Lower transparency.
          // Spells with a minimum level show it on a first line, for example minLevel 5 gives
          // "Level 5+" above the label. The player's own level is not checked here.
          if (spell.minLevel > 0) {
            b.getLabel().setAlignment(Align.bottom);
            b.setText("Level " + spell.minLevel + "+\n" + spell.label);
          } else {
            b.setText(spell.label);
          }
          b.getStyle().imageUp = Assets.spellIcon(spell);
          b.addListener(buttonListener(working, new Selection(spell)));
          if (!rightSide) {
            itemTable.add(b).bottom();
          } else {
            itemTable.add(b).bottom().right();
          }
          if (pos % 7 == 0) {
            itemTable.row();
          }
        }
      }

      /**
       * second table is always the item list
       */
      listTable = new Table();
      listTable.defaults().width(ChatManager.slotSize()).height(ChatManager.slotSize());
      listTable.setFillParent(false);
      if (!rightSide) {
        listTable.align(Align.left | Align.center);
      } else {
        listTable.align(Align.right | Align.center);
      }
      /**
       * add inventory items
       */
      Inventory inv = player.inventory;

      // The HashSet removes repeated entries so each item gets one button, and inv.count supplies
      // the quantity shown on it.
      Set<Item> set = new HashSet<>(inv.getItems());
      List<Item> list = new ArrayList<Item>(set);
      // The sort puts the largest count first. Because Collections.sort is stable, ties keep the
      // HashSet's unspecified order.
      Collections.sort(list, new ItemOrderComparator(this));
      // pos starts at 1 and increases after the check, which gives the same seven-per-row breaks
      // as the spell grid.
      pos = 1;

      /*
       * add items icon and count to the buttons in items lists.
       */
      for (Item i : list) {
        ImageTextButton b = Assets.button("slotRight");
        b.getStyle().imageUp = Assets.itemIcon(i);
        b.setText(inv.count(i) + "");
        b.getColor().a = Assets.buttonAlpha; // Lower transparency.
        b.addListener(buttonListener(working, new Selection(i)));
        if (!rightSide) {
          listTable.add(b).top().left();
        } else {
          listTable.add(b).top().right();
        }
        if (pos % 7 == 0) {
          listTable.row();
        }
        pos++;
      }

      /*
       * Two buttons that swap the side table between spells and items.
       */
      ImageTextButton showSpell = Assets.button("slotRight");
      showSpell.getStyle().imageUp = Assets.drawable("spellsIcon");
      showSpell.setText("Spells");
      showSpell.getColor().a = Assets.buttonAlpha; // Lower transparency.
      // Hovering Spells detaches the item grid and puts the spell grid, held in itemTable, into
      // the side table. Items does the reverse.
      showSpell.addListener(swapListener(itemTable, listTable));

      ImageTextButton showItems = Assets.button("slotRight");
      showItems.getStyle().imageUp = Assets.itemIcon(Item.MANA_POTION_SMALL);
      showItems.setText("Items");
      showItems.getColor().a = Assets.buttonAlpha; // Lower transparency.
      showItems.addListener(swapListener(listTable, itemTable));

      Table table = new Table();
      table.defaults().width(ChatManager.slotSize()).height(ChatManager.slotSize());
      table.add(showSpell).row();
      table.add(showItems);

      // The toggle buttons stay on the outer edge: to the left of the side table on the left side,
      // and to the right of it on the right side.
      if (!rightSide) {
        panel.add(table);
        panel.add(sideTable).bottom();
        panel.row();
      } else {
        panel.add(sideTable);
        panel.add(table).row();
      }

      hud.showPanel(panel);

    } catch (Exception ex) {
			CharacterManager.error("Error on dragStart", ex.getMessage());
    }
  }

  @Override
  public void dragStop(InputEvent e, float x, float y, int pointer) {
    try {
      // If the HUD was locked or there was no player on the first drag, panel is still null and
      // there is nothing to apply or close.
      if (panel == null)
        return;
      player = CharacterManager.getPlayer();
      if (player == null)
        return;

      setHighlight(e, false);

      applyChange();

    } catch (Exception ex) {
			CharacterManager.error("Error on dragStop", ex.getMessage());
    }
  }

  final void applyChange() {
    // An empty working selection, as when the pointer is released outside every grid button,
    // leaves the shortcut unchanged, but the panel still closes.
    if (original != null && working != null && !working.isEmpty()) {
      original.set(working);
      // The player is marked as having changed shortcuts before they are sent to the client to
      // save.
      player.shortcutsChanged = true;
      BattleController.client.saveShortcuts(player);
    }
    panel.remove();
    if (itemTable != null) {
      itemTable.remove();
    }
    if (listTable != null) {
      listTable.remove();
    }
  }

  /**
   * The working parameter shadows the field, and callers pass the field. Enter stores the choice,
   * click stores it and applies it at once, and exit resets it to an empty Selection.
   */
  private ClickListener buttonListener(final Selection working, final Selection selection) {
    return new ClickListener() {
      @Override
      public void enter(InputEvent e, float x, float y, int pointer, Actor from) {
        try {
          setHighlight(e, true);
          working.set(selection);
        } catch (Exception ex) {
					CharacterManager.error("Error on enter", ex.getMessage());
        }
      }

      @Override
      public void clicked(InputEvent e, float x, float y) {
        try {
          setHighlight(e, true);
          working.set(selection);
          // A click commits and closes the panel without waiting for the drag to stop.
          applyChange();
        } catch (Exception ex) {
					CharacterManager.error("Error on clicked", ex.getMessage());
        }
      }

      @Override
      public void exit(InputEvent e, float x, float y, int pointer, Actor to) {
        try {
          setHighlight(e, false);
          working.set(new Selection());
        } catch (Exception ex) {
					CharacterManager.error("Error on exit", ex.getMessage());
        }
      }
    };
  }

  /**
   * Only enter does real work, so hovering alone swaps the grids. Exit just removes the highlight.
   */
  private ClickListener swapListener(final Table a, final Table b) {
    return new ClickListener() {
      @Override
      public void exit(InputEvent e, float x, float y, int pointer, Actor to) {
        try {
          setHighlight(e, false);
        } catch (Exception ex) {
					CharacterManager.error("Error on exit", ex.getMessage());
        }
      }

      @Override
      public void enter(InputEvent e, float x, float y, int pointer, Actor from) {
        try {
          setHighlight(e, true);
          if (b != null)
            b.remove();
          // Clearing the side table before adding a means exactly one grid is shown.
          sideTable.clear();
          sideTable.add(a);
        } catch (Exception ex) {
					CharacterManager.error("Error on exit", ex.getMessage());
        }
      }
    };
  }

  static void setHighlight(InputEvent e, boolean highlight) {
    try {
      // A disabled button still turns blue when highlighted but goes back to dark gray instead of
      // white.
      if (e.getListenerActor() instanceof ImageTextButton) {
        ImageTextButton button = (ImageTextButton) e.getListenerActor();
        if (button.isDisabled()) {
          if (highlight) {
            e.getListenerActor().setColor(Color.BLUE);
          } else {
            button.setColor(new Color(Color.DARK_GRAY));
            button.getColor().a = Assets.buttonAlpha;
          }
          return;
        }
      }
      if (highlight) {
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
