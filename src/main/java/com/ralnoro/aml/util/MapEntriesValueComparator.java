/*
 * Orders Map.Entry objects by their String values in natural order, ignoring keys; values must be
 * non-null Strings.
 */
package com.ralnoro.aml.util;

import java.util.Comparator;
import java.util.Map;

public class MapEntriesValueComparator implements Comparator {
  
  public int compare(Object aObj1, Object aObj2) {
    
    Map.Entry e1 = (Map.Entry)aObj1;
    Map.Entry e2 = (Map.Entry)aObj2;
    
    String value1 = (String)e1.getValue();
    String value2 = (String)e2.getValue();
    
    return value1.compareTo(value2);
    
  }

}
