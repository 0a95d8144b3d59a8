/* Stand-in for the platform's sort selector (data selectors) (not served by any registry). */
package com.ralnoro.dataselectors.sort;

/**
 * The model of a sort selector: all items that can be sorted on, those still available, and
 * the items chosen with their directions (ASCENDING or DESCENDING).
 */
public interface SortSelectorInterface {

	int ASCENDING = 0;
	int DESCENDING = 1;

	Object[] getAllItems();

	void setAllItems(Object[] items);

	void setAvailableItems(Object[] items);

	Object[] getSortedItems();

	void setSortedItems(Object[] items);

	int[] getSortedDirections();

	void setSortedDirections(int[] directions);
}
