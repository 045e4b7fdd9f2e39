/*
 * Builds a new list holding each element of the input once, in first-seen order; HashSet
 * membership means duplicates are judged by equals and hashCode.
 */
package com.uservoice.uservoicesdk.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtils {

  public static List removeDuplicateWithOrder(List list) {
    Set set = new HashSet();
    List newList = new ArrayList();
    for (Object element : list) {
      // add returns false for an element already seen, so [a, b, a, c] yields [a, b, c].
      if (set.add(element)) {
        newList.add(element);
      }
    }
    return newList;
  }
}
