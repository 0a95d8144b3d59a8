package com.ralnoro.aml.util;

import com.ralnoro.aml.content.GroupContent;

import java.util.Comparator;

/** This comparator is used to sort the combined
 * Group Content List AlertManGroupList */


public class GroupComparator implements Comparator {
	
	/** Compares its two arguments for order.*/

	public int compare(Object o1, Object o2) {
		// Getting the Combined Name for each object being compared
		String s1 = ((GroupContent)o1).getCombinedName();
		String s2 = ((GroupContent)o2).getCombinedName();
		// Orders groups by combined name; a null name throws.
		return s1.compareTo(s2);
	}

}
