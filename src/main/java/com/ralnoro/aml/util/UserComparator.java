/*
 * Orders UserContent objects by their combined names using String.compareTo, so ordering is
 * case-sensitive.
 */
package com.ralnoro.aml.util;

import com.ralnoro.aml.content.UserContent;

import java.util.Comparator;

public class UserComparator implements Comparator
{

	public int compare(Object o1, Object o2)
	{
		String s1 = ((UserContent)o1).getCombinedName();
		String s2 = ((UserContent)o2).getCombinedName();
		return s1.compareTo(s2);
	}
}
