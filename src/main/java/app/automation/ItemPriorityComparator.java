package app.automation;

import java.util.Comparator;

/**
 * sorts items by the first order value the first item has set
 */
class ItemPriorityComparator implements Comparator {

  @Override
  public int compare(Object a, Object b) {
    Item item1 = (Item) a;
    Item item2 = (Item) b;
    // The key is chosen only from the first item's values. For item1 with primary 0 and secondary
    // 3, the items are compared by secondary order, whatever item2's primary is.
    if (item1.primaryOrder > 0) {
      return Integer.compare(item1.primaryOrder, item2.primaryOrder);
    }
    if (item1.secondaryOrder > 0) {
      return Integer.compare(item1.secondaryOrder, item2.secondaryOrder);
    }
    return Integer.compare(item1.baseOrder, item2.baseOrder);
  }
}
