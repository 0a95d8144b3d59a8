package com.ralnoro.aml.util;

import com.ralnoro.aml.content.AssessmentFilterContent;
import com.ralnoro.aml.content.FilterContent;

import java.util.Map;

/**
 * Rows are numbered from 1. startRow is the first row of the current page, and the page covers
 * startRow to getEndRow.
 */
public class ListNavigator {

    private int totalRows;

    private int startRow;

    private int rowsPerPage;

    private String sortColumn;

    private String sortOrder;

    private Map<String, String> sortMap = null;

    private Map<String, String> groupSortMap = null;

    private Map<String, String> groupSuppressedSortMap = null;

    private Map<String, String> groupClosedSortMap = null;

    private FilterContent filterMap = null;

    private FilterContent groupFilterMap = null;

    private FilterContent groupSuppressedFilterMap = null;

    private FilterContent groupClosedFilterMap = null;

    private AssessmentFilterContent assessmentFilterMap = null;

    private AssessmentFilterContent assessmentGroupFilterMap = null;

    private AssessmentFilterContent assessmentGroupClosedFilterMap = null;

    /**
     * @return Returns the rowsPerPage.
     */
    public int getRowsPerPage() {
        return rowsPerPage;
    }

    /**
     * @return Returns the sortColumn.
     */
    public String getSortColumn() {
        return sortColumn;
    }

    /**
     * @return Returns the sortOrder.
     */
    public String getSortOrder() {
        return sortOrder;
    }

    /**
     * @return Returns the startRow.
     */
    public int getStartRow() {
        return startRow;
    }

    /**
     * @return Returns the totalRows.
     */
    public int getTotalRows() {
        return totalRows;
    }

    /**
     * @param rowsPerPage
     *            The rowsPerPage to set.
     */
    public void setRowsPerPage(int rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
    }

    /**
     * @param sortColumn
     *            The sortColumn to set.
     */
    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }

    /**
     * @param sortOrder
     *            The sortOrder to set.
     */
    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * @param startRow
     *            The startRow to set.
     */
    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    /**
     * @param totalRows
     *            The totalRows to set.
     */
    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    /**
     * Gets the last row for the page
     * 
     * @return int
     */
    public int getEndRow() {

        int endRow = 0;

        // For example, with startRow=21, rowsPerPage=10 and totalRows=25, 31>25, so the page ends
        // at 25. With totalRows=30, 31>30 also holds and it ends at 30.
        if ((startRow + rowsPerPage) > totalRows) {

            // This is the last page
            endRow = totalRows;
        }
        else {
            endRow = startRow + rowsPerPage - 1; /*
             * Subtract 1 since the start row is included
             */
        }

        return endRow;
    }

    /**
     * Moves the start row in the given navigation direction.
     * 
     * @param direction =
     *            The navigation direction
     */
    public synchronized void navigate(String direction) {

        int newStartRow = 0;

        if (direction.equals("NAVIGATE_NEXT")) {
            newStartRow = getStartRow() + getRowsPerPage();

            int currCount = 0;
            currCount = getTotalRows();

            // Stepping forward is refused if the new start would go past totalRows. With 30 rows,
            // 10 per page and startRow=21, the next start would be 31, so startRow stays at 21.
            if (newStartRow <= currCount) {
                // update navigator
                startRow = newStartRow;

            }
        }
        else if (direction.equals("NAVIGATE_PREVIOUS")) {

            newStartRow = getStartRow() - getRowsPerPage();

            // Stepping back is clamped to row 1. For example, startRow=5 with 10 per page goes to
            // 1, not -5.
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

            int rpp = getRowsPerPage();
            int tr = getTotalRows();

            // If rowsPerPage is 0, this division throws ArithmeticException.
            int numPages = tr / rpp;
            int remain = tr % rpp;

            if (remain != 0) {
                // For example, with 25 rows and 10 per page, numPages=2 and remain=5, so the last
                // page starts at 21.
                startRow = (numPages * rpp) + 1;
            }
            else {
                // For example, with 30 rows and 10 per page, the last page starts at 30-10+1=21.
                // With 0 rows this gives 1.
                startRow = Math.max((numPages * rpp) - rpp + 1, 1);
            }

        }

    }

    /**
     * @return Returns the sortMap.
     */
    public Map<String, String> getSortMap() {
        return sortMap;
    }

    /**
     * @param sortMap
     *            The sortMap to set.
     */
    public void setSortMap(Map<String, String> sortMap) {
        this.sortMap = sortMap;
    }

    /**
     * @return Returns the groupSortMap.
     */
    public Map<String, String> getGroupSortMap() {
        return groupSortMap;
    }

    /**
     * @param groupSortMap
     *            The groupSortMap to set.
     */
    public void setGroupSortMap(Map<String, String> groupSortMap) {
        this.groupSortMap = groupSortMap;
    }

    /**
     * @return Returns the filterMap.
     */
    public FilterContent getFilterContent() {
        return filterMap;
    }

    /**
     * @param filterMap
     *            The filterMap to set.
     */
    public void setFilterContent(FilterContent filterMap) {
        this.filterMap = filterMap;
    }

    /**
     * @return Returns the groupFilterMap.
     */
    public FilterContent getGroupFilterContent() {
        return groupFilterMap;
    }

    /**
     * @param groupFilterMap
     *            The groupFilterMap to set.
     */
    public void setGroupFilterContent(FilterContent groupFilterMap) {
        this.groupFilterMap = groupFilterMap;
    }

    public FilterContent getGroupClosedFilterContent() {
        return groupClosedFilterMap;
    }

    public void setGroupClosedFilterContent(FilterContent groupClosedFilterMap) {
        this.groupClosedFilterMap = groupClosedFilterMap;
    }

    public FilterContent getGroupSuppressedFilterContent() {
        return groupSuppressedFilterMap;
    }

    public void setGroupSuppressedFilterContent(FilterContent groupSuppressedFilterMap) {
        this.groupSuppressedFilterMap = groupSuppressedFilterMap;
    }

    public Map<String, String> getGroupClosedSortMap() {
        return groupClosedSortMap;
    }

    public void setGroupClosedSortMap(Map<String, String> groupClosedSortMap) {
        this.groupClosedSortMap = groupClosedSortMap;
    }

    public Map<String, String> getGroupSuppressedSortMap() {
        return groupSuppressedSortMap;
    }

    public void setGroupSuppressedSortMap(Map<String, String> groupSuppressedSortMap) {
        this.groupSuppressedSortMap = groupSuppressedSortMap;
    }

    public AssessmentFilterContent getAssessmentFilterMap() {
        return assessmentFilterMap;
    }

    public void setAssessmentFilterMap(AssessmentFilterContent assessmentFilterMap) {
        this.assessmentFilterMap = assessmentFilterMap;
    }

    public AssessmentFilterContent getAssessmentGroupFilterMap() {
        return assessmentGroupFilterMap;
    }

    public void setAssessmentGroupFilterMap(AssessmentFilterContent assessmentGroupFilterMap) {
        this.assessmentGroupFilterMap = assessmentGroupFilterMap;
    }

    public AssessmentFilterContent getAssessmentGroupClosedFilterMap() {
        return assessmentGroupClosedFilterMap;
    }

    public void setAssessmentGroupClosedFilterMap(AssessmentFilterContent assessmentGroupClosedFilterMap) {
        this.assessmentGroupClosedFilterMap = assessmentGroupClosedFilterMap;
    }

}
