/*
 * Records row counts for one labelled result set: rows returned, rows in a subset and the maximum
 * rows specified. Each count is an int that reads 0 until set.
 */
package com.ralnoro.aml.content;

public class ResultSetStats {
	private String Label;
	/**
	 * The three counts are set independently, with no check relating one to another.
	 */
	private int rowsReturned;
	private int rowsInSubset;
	private int maxRowsSpecified;
	public ResultSetStats() {
	}
	public String getLabel() {
		return Label;
	}
	public void setLabel(String label) {
		Label = label;
	}
	public int getMaxRowsSpecified() {
		return maxRowsSpecified;
	}
	public void setMaxRowsSpecified(int maxRowsSpecified) {
		this.maxRowsSpecified = maxRowsSpecified;
	}
	public int getRowsInSubset() {
		return rowsInSubset;
	}
	public void setRowsInSubset(int rowsInSubset) {
		this.rowsInSubset = rowsInSubset;
	}
	public int getRowsReturned() {
		return rowsReturned;
	}
	public void setRowsReturned(int rowsReturned) {
		this.rowsReturned = rowsReturned;
	}

}
