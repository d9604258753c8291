package app.automation;

import java.util.Comparator;

/**
 * sorts items by the first order value either item has set
 */
class ItemPriorityComparator implements Comparator {

  @Override
  public int compare(Object a, Object b) {
    Item item1 = (Item) a;
    Item item2 = (Item) b;
    // The key is the first order value either item has set, so both directions agree. For a
    // weapon (primary 2) and ammunition (primary 0, secondary 1), the primary orders decide.
    if (item1.primaryOrder > 0 || item2.primaryOrder > 0) {
      return Integer.compare(item1.primaryOrder, item2.primaryOrder);
    }
    if (item1.secondaryOrder > 0 || item2.secondaryOrder > 0) {
      return Integer.compare(item1.secondaryOrder, item2.secondaryOrder);
    }
    return Integer.compare(item1.baseOrder, item2.baseOrder);
  }
}
