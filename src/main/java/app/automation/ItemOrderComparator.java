package app.automation;

import java.util.Comparator;

/**
 * sorts items by the quantity the player holds, highest first
 */
class ItemOrderComparator implements Comparator {

  private InventoryActionListener listener;

  ItemOrderComparator(InventoryActionListener listener) {
    this.listener = listener;
  }

  @Override
  public int compare(Object a, Object b) {
    Item item1 = (Item) a;
    Item item2 = (Item) b;
    // Negated so higher counts come first. Equal counts return 0, so their order follows the set's
    // iteration.
    return -1 * Integer.compare(listener.player.inventory.count(item1), listener.player.inventory.count(item2));
  }
}
