/*
 * Static helpers that compare lists and arrays of values by equals. Each String[] overload wraps
 * its arrays with Arrays.asList and delegates to the List version. The List versions scan with
 * contains or indexOf and keep the order of their input. Superset and difference are both built
 * from getNotIn2nd.
 */
package com.ralnoro.aml.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectionUtil {
	
  public CollectionUtil() {
  }
  
  /**
   * Builds " [0]=a [1]=b" for {"a","b"}; a null element throws NullPointerException.
   */
  public static String formatForDebug(Object[] obj) {
    StringBuffer sb = new StringBuffer();
    for (int i=0;i<obj.length;i++) {
      sb.append(" ["+i+"]="+obj[i].toString());
    }
    return sb.toString();
  }

	public static boolean equivalent(final String[] s1, final String[] s2){
		return equivalent(Arrays.asList(s1), Arrays.asList(s2));
	}
		
  /**
   * Checks the sizes and then only that each element of a1 appears in a2, so duplicate counts are
   * ignored: [a,a,b] and [a,b,b] count as equivalent.
   */
  public static boolean equivalent(final List a1, final List a2) {
    if(a1.size() != a2.size()) {
      return false;
    }
    final Iterator i1 = a1.iterator();
    while(i1.hasNext()) { // sizes are equal, by previous test

      if (a2.indexOf(i1.next()) < 0) { // value is not present in a2
        return false;
      }
    }
    return true; // sizes are equal and every value was found in a2
  }
	
	public static String[] getIntersection(final String[] s1, final String[] s2){
    List intList = getIntersection(Arrays.asList(s1), Arrays.asList(s2));
    return (intList.size() == 0 ? new String[0] : (String[])intList.toArray(new String[0]));
	}
		
	/**
	 * Keeps a1's order and its duplicates: [a,a,b] with [a] gives [a,a].
	 */
	public static List getIntersection(final List a1, final List a2){
		final List intersection = new ArrayList();
    
		for(int i = 0; i < a1.size(); i++) {
			final Object obj = a1.get(i);
			if(a2.contains(obj)) {
				intersection.add(obj);
			}
		}
		return intersection;
	}
		
	public static String[] getSuperSet(final String[] s1, final String[] s2){
    List intList = getSuperSet(Arrays.asList(s1), Arrays.asList(s2));
    return (intList.size() == 0 ? new String[0] : (String[])intList.toArray(new String[0]));
	}
	
	/**
	 * a2 comes first, then the elements of a1 missing from it: a1=[x,y] and a2=[y,z] give [y,z,x].
	 */
	public static List getSuperSet(final List a1, final List a2){
		final List superSet = new ArrayList();
    superSet.addAll(a2);
    superSet.addAll(getNotIn2nd(a1,a2));
    return superSet;
	}

	public static String[] getDifference(final String[] s1, final String[] s2){
    List intList = getDifference(Arrays.asList(s1), Arrays.asList(s2));
    return (intList.size() == 0 ? new String[0] : (String[])intList.toArray(new String[0]));
	}
    
  /**
   * Symmetric difference, with a1's extras first and then a2's: a1=[x,y] and a2=[y,z] give [x,z].
   */
  public static List getDifference(final List a1, final List a2) {
    final List difference = new ArrayList(); 
    difference.addAll(getNotIn2nd(a1,a2));
    
    difference.addAll(getNotIn2nd(a2,a1));
    
    return difference;
  }
  
	public static String[] getNotIn2nd(final String[] s1, final String[] s2){
    List intList = getNotIn2nd(Arrays.asList(s1), Arrays.asList(s2));
    return (String[])intList.toArray(new String[0]);
	}
    
  public static List getNotIn2nd(final List a1, final List a2) {
    final List notIn2nd = new ArrayList();
    
    for(int i = 0; i < a1.size(); i++) {
      final Object obj = a1.get(i);
      if(!a2.contains(obj)) {
        notIn2nd.add(obj);
      }
    }
    return notIn2nd;
  }

	/**
	 * Returns a HashSet, so unlike the List version the result has no order.
	 */
	public static Set getNotIn2nd(final Set a1, final Set a2){
		final Set notIn2nd = new HashSet();
		Iterator i1 = a1.iterator();
		while(i1.hasNext()) {
			final Object obj = i1.next();
			if(!a2.contains(obj)) {
				notIn2nd.add(obj);
			}
		}
		return notIn2nd;
	}
  
}
