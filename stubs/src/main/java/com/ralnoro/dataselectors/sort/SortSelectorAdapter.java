/* Stand-in for the platform's sort selector (data selectors) (not served by any registry). */
package com.ralnoro.dataselectors.sort;

/**
 * A plain sort selector model.
 */
public class SortSelectorAdapter implements SortSelectorInterface, java.io.Serializable {

	private Object[] allItems;
	private Object[] sortedItems;
	private int[] sortedDirections;

	public Object[] getAllItems() {
		return allItems;
	}

	public void setAllItems(Object[] items) {
		this.allItems = items;
	}

	/** The items not yet chosen (the sort dialog of this stand-in offers all items for each key). */
	public void setAvailableItems(Object[] items) {
	}

	public Object[] getSortedItems() {
		return sortedItems;
	}

	public void setSortedItems(Object[] items) {
		this.sortedItems = items;
	}

	public int[] getSortedDirections() {
		return sortedDirections;
	}

	public void setSortedDirections(int[] directions) {
		this.sortedDirections = directions;
	}
}
