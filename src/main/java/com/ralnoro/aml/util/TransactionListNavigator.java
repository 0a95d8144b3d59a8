package com.ralnoro.aml.util;

import com.ralnoro.aml.content.TransactionFilterContent;

import java.util.Map;

/**
 * Defines the behavior for navigating through a grid of transactions.
 */
public class TransactionListNavigator {

	private int totalRows;		//Number of transactions found
	private int startRow;		//First row in the current page
	private int rowsPerPage;		//Number of rows per page
	private String sortColumn;
	private String sortOrder;
	private Map sortMap;
	private TransactionFilterContent filterMap;
	

	/**
	 * Returns rowsPerPage.
	 * @return int
	 */
	public int getRowsPerPage() {
		return rowsPerPage;
	}
	
	/**
	 * @return Returns the sortColumn.
	 */
	public String getSortColumn() {
		return this.sortColumn;
	}

	/**
	 * @return Returns the sortOrder.
	 */
	public String getSortOrder() {
		return this.sortOrder;
	}

	/**
	 * Returns startRow.
	 * @return int
	 */
	public int getStartRow() {
		return startRow;
	}

	/**
	 * Returns totalRows.
	 * @return int
	 */
	public int getTotalRows() {
		return totalRows;
	}

	/**
	 * Sets rowsPerPage.
	 * @param rowsPerPage The rowsPerPage to set
	 */
	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	/**
	 * @param sortColumn The sortColumn to set.
	 */
	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}

	/**
	 * @param sortOrder The sortOrder to set.
	 */
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Sets startRow.
	 * @param startRow The startRow to set
	 */
	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}


	/**
	 * Sets totalRows.
	 * @param totalRows The totalRows to set
	 */
	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}


	/**
	 * Rows are 1-based and inclusive. With startRow 11, 10 per page and 25 total, endRow is 20.
	 * When start plus page size exceeds the total, the end is clamped to totalRows, e.g. start 21
	 * gives 25. Exactly at the boundary (start 16, total 25) the else branch gives 25.
	 */
	public int getEndRow() {
		int endRow = 0;
		if (this.startRow + this.rowsPerPage > totalRows) {
			endRow = totalRows;
		}
		else {
			endRow = this.startRow + this.rowsPerPage - 1;
		}
		return endRow;
	}
	
    /**
     * @param direction the direction to navigate
     */
    public synchronized void navigate(String direction) {

    	// Unrecognised directions leave startRow unchanged.
    	int newStartRow = 0;
    	
    	if(direction.equals("NAVIGATE_NEXT")) {
    		newStartRow = getStartRow() + getRowsPerPage();
    		int currCount = 0;
    		currCount = this.getTotalRows();
    		// Moves forward only while the new start still falls within the total, so the last
    		// page is never left.
    		if (newStartRow <= currCount) {
    			startRow = newStartRow;
    		}
    	}
    	else if (direction.equals("NAVIGATE_PREVIOUS")) {
    		newStartRow = getStartRow() - getRowsPerPage();
    		// Going back from the first pages clamps to row 1 instead of going below it.
    		if (newStartRow >= 1) {
    			startRow = newStartRow;
    		}
    		else {
    			startRow = 1;
    		}
    	}
    	else if (direction.equals("NAVIGATE_FIRST")) {
    		startRow = 1;
    	}
    	else if (direction.equals("NAVIGATE_LAST")) {
    		// Start of the last page. For 25 rows at 10 per page this is 21; for 30 rows it is 30
    		// - 10 + 1 = 21. With zero total rows it gives 1, and rowsPerPage 0 throws
    		// ArithmeticException.
    		int rpp = getRowsPerPage();
			int tr = getTotalRows();
			int numPages = tr / rpp;
			int remain = tr % rpp;
			if (remain != 0) {
				startRow = numPages*rpp + 1;
			}
			else {
				startRow = Math.max((numPages*rpp) - rpp + 1, 1);
			}
    	}
    }

	/**
	 * @return Returns the sortMap.
	 */
	public Map getSortMap() {
		return sortMap;
	}
	/**
	 * @param sortMap The sortMap to set.
	 */
	public void setSortMap(Map sortMap) {
		this.sortMap = sortMap;
	}

	/**
	 * @return Returns the filterMap.
	 */
	public TransactionFilterContent getFilterContent() {
		return filterMap;
	}
	/**
	 * @param filterMap The filterMap to set.
	 */
	public void setFilterContent(TransactionFilterContent filterMap) {
		this.filterMap = filterMap;
	}

}
