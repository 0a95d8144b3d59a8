/*
 * Holds paging and sorting state for a list view: a 1-based startRow, a page size and a row total,
 * plus sort and filter settings for alert, assessment and case lists and their group variants.
 * getEndRow derives the last row of the current page from the three counts. navigate moves
 * startRow by one page or to the first or last page. The map and filter fields are stored
 * references, null until set.
 */
package com.ralnoro.aml.util;

import com.ralnoro.aml.content.AssessmentFilterContent;
import com.ralnoro.aml.content.CaseFilterContent;
import com.ralnoro.aml.content.FilterContent;

import java.util.Map;

/*
 * ListNavigator contains the information required 
 * to navigate through a list of AlertContent Objects.
 */

public class ListNavigator {

  /**
   * Number of rows in the whole result; navigate and getEndRow bound the page by it.
   */
  private int totalRows;
  /**
   * 1-based index of the first row shown; the FIRST and PREVIOUS branches of navigate use 1 as the
   * lowest value.
   */
  private int startRow;
  /**
   * Page size; the NAVIGATE_LAST branch of navigate divides by it.
   */
  private int rowsPerPage;
  private String sortColumn;
  private String sortOrder;
  /**
   * Sort maps and filters come in families. Alerts have both for plain, group, group suppressed
   * and group closed. Assessments have filters only, for plain, group and group closed. Cases have
   * both for plain, group and group closed.
   */
  private Map sortMap;
  private Map groupSortMap;
  private Map groupSuppressedSortMap;
  private Map groupClosedSortMap;
  /**
   * The alert filter fields are reached through getFilterContent, getGroupFilterContent and
   * similar names, not through accessors ending in FilterMap.
   */
  private FilterContent filterMap;
  private FilterContent groupFilterMap;
  private FilterContent groupSuppressedFilterMap;
  private FilterContent groupClosedFilterMap;
  private AssessmentFilterContent assessmentFilterMap;
  private AssessmentFilterContent assessmentGroupFilterMap;
  private AssessmentFilterContent assessmentGroupClosedFilterMap;
  private CaseFilterContent caseFilterMap;
  private CaseFilterContent caseGroupFilterMap;
  private CaseFilterContent caseGroupClosedFilterMap;
  private Map caseSortMap;
  private Map caseGroupSortMap;
  private Map caseGroupClosedSortMap;

  public int getRowsPerPage() {
    return this.rowsPerPage;
  }
  
  public String getSortColumn() {
    return this.sortColumn;
  }
  
  public String getSortOrder() {
    return this.sortOrder;
  }

  public int getStartRow() {
    return this.startRow;
  }

  public int getTotalRows() {
    return this.totalRows;
  }

  public void setRowsPerPage(int rowsPerPage) {
    this.rowsPerPage = rowsPerPage;
  }
  
  public void setSortColumn(String sortColumn) {
    this.sortColumn = sortColumn;
  }
  
  public void setSortOrder(String sortOrder) {
    this.sortOrder = sortOrder;
  }
  
  public void setStartRow(int startRow) {
    this.startRow = startRow;
  }

  public void setTotalRows(int totalRows) {
    this.totalRows = totalRows;
  }
  
  /**
   * Method getEndRow.
   * @return int
   */
  public int getEndRow(){
    // check if resultset size is greater than endrow number 	
    int endRow = 0;
    // When the page reaches or passes the end, for example start 21 with 10 per page and 30 rows,
    // 31 > 30 gives end row 30. Otherwise, start 1 with 10 per page and 30 rows gives 1 + 10 - 1 =
    // 10.
    if ( this.startRow + this.rowsPerPage > totalRows) {
      endRow = totalRows;
    }
    else {
      endRow = this.startRow + this.rowsPerPage - 1;
    }            	
    return endRow; 	
  }
  
  /**
   * Accepts NAVIGATE_NEXT, NAVIGATE_PREVIOUS, NAVIGATE_FIRST and NAVIGATE_LAST; any other string
   * leaves startRow unchanged, and null throws NullPointerException. It holds the instance lock
   * while reading and writing startRow, which the plain setters do not take.
   */
  public synchronized void navigate(String direction) {
    int newStartRow = 0;    
    if (direction.equals("NAVIGATE_NEXT")) {	    
  	  // Evaluate new record position (startRow)
		  newStartRow = getStartRow() + getRowsPerPage();
		  int currCount = 0;
		  currCount = getTotalRows();
		  // The move happens only if the new start is still within the rows: start 21 with 10 per
		  // page and 30 rows gives 31 > 30, so startRow stays 21.
		  if (newStartRow <= currCount) {
		 	  this.startRow = newStartRow; 
		  }
    } 
    else if (direction.equals("NAVIGATE_PREVIOUS")) {
      // Evaluate new record position (startRow)
      newStartRow = getStartRow() - getRowsPerPage();
      // Stepping back past the first row clamps to it: start 5 with 10 per page gives -5, so
      // startRow becomes 1.
      if (newStartRow >= 1) {
        this.startRow = newStartRow; 
      }
      else
      {
        this.startRow = 1; 
      }
    }
  	else if (direction.equals("NAVIGATE_FIRST")) {
      // Reset StartRow to 1 
	    this.startRow = 1; 
    }
  	else if (direction.equals("NAVIGATE_LAST")) {
      // Set StartRow to the first row of the last partial page        
  	  int rpp = getRowsPerPage();
  	  int tr = getTotalRows();
  	  // rowsPerPage of 0 throws ArithmeticException here. Example with 10 per page: 25 rows gives
  	  // start 21; 30 rows gives start 21 from the else branch; 0 rows gives start 1.
  	  int numPages = tr / rpp;
  	  int remain = tr % rpp;
  	  if(remain != 0)
  		 startRow = numPages * rpp + 1;
  	  else
  		  startRow = Math.max(numPages * rpp - rpp + 1, 1);  	  
    }    
  }

  public Map getSortMap() {
    return sortMap;
  }

  /**
   * Sets the sortMap.
   * @param sortMap The sortMap to set
   */
  public void setSortMap(Map sortMap) {
    this.sortMap = sortMap;
  }

  /**
   * @return Map
   */
  public Map getGroupSortMap() {
    return groupSortMap;
  }

  /**
   * @param map
   */
  public void setGroupSortMap(Map map) {
    groupSortMap = map;
  }

  /**
   * @return FilterContent
   */
  public FilterContent getFilterContent() {
    return filterMap;
  }

  /**
   * @param fc
   */
  public void setFilterContent(FilterContent fc) {
    filterMap = fc;
  }

  /**
   * @return FilterContent
   */
  public FilterContent getGroupFilterContent() {
    return groupFilterMap;
  }

  /**
   * @param fc
   */
  public void setGroupFilterContent(FilterContent fc) {
    groupFilterMap = fc;
  }
  
  /**
   * @return FilterContent
   */
  public FilterContent getGroupClosedFilterContent() {
    return groupClosedFilterMap;
  }

  /**
   * @param fc
   */
  public void setGroupClosedFilterContent(FilterContent fc) {
    groupClosedFilterMap = fc;
  }
  
  /**
   * @return FilterContent
   */
  public FilterContent getGroupSuppressedFilterContent() {
    return groupSuppressedFilterMap;
  }

  /**
   * @param fc
   */
  public void setGroupSuppressedFilterContent(FilterContent fc) {
    groupSuppressedFilterMap = fc;
  }

  /**
   * @return Map
   */
  public Map getGroupClosedSortMap() {
    return groupClosedSortMap;
  }

  /**
   * @param map
   */
  public void setGroupClosedSortMap(Map map) {
    groupClosedSortMap = map;
  }

  /**
   * @return Map
   */
  public Map getGroupSuppressedSortMap() {
    return groupSuppressedSortMap;
  }

  /**
   * @param map
   */
  public void setGroupSuppressedSortMap(Map map) {
    groupSuppressedSortMap = map;
  }

  /**
   * @return AssessmentFilterContent
   */
  public AssessmentFilterContent getAssessmentFilterMap() {
    return assessmentFilterMap;
  }

  /**
   * @param afm
   */
  public void setAssessmentFilterMap(AssessmentFilterContent afm) {
    assessmentFilterMap = afm;
  }

  /**
   * @return AssessmentFilterContent
   */
  public AssessmentFilterContent getAssessmentGroupFilterMap() {
    return assessmentGroupFilterMap;
  }

  /**
   * @param afm
   */
  public void setAssessmentGroupFilterMap(AssessmentFilterContent afm) {
    assessmentGroupFilterMap = afm;
  }

  /**
   * @return AssessmentFilterContent
   */
  public AssessmentFilterContent getAssessmentGroupClosedFilterMap() {
    return assessmentGroupClosedFilterMap;
  }

  /**
   * @param afm
   */
  public void setAssessmentGroupClosedFilterMap(AssessmentFilterContent afm) {
    assessmentGroupClosedFilterMap = afm;
  }

  
  /**
   * The case filter and sort accessors, like the others, store and return the given reference as
   * is.
   */
  public CaseFilterContent getCaseFilterMap() {
    return caseFilterMap;
  }

  public void setCaseFilterMap(CaseFilterContent cfm) {
    caseFilterMap = cfm;
  }

  public CaseFilterContent getCaseGroupFilterMap() {
    return caseGroupFilterMap;
  }

  public void setCaseGroupFilterMap(CaseFilterContent cfm) {
    caseGroupFilterMap = cfm;
  }

  public CaseFilterContent getCaseGroupClosedFilterMap() {
    return caseGroupClosedFilterMap;
  }

  public void setCaseGroupClosedFilterMap(CaseFilterContent cfm) {
    caseGroupClosedFilterMap = cfm;
  }
  
  public Map getCaseSortMap() {
    return caseSortMap;
  }

  public void setCaseSortMap(Map map) {
    caseSortMap = map;
  }

  public Map getCaseGroupSortMap() {
    return caseGroupSortMap;
  }

  public void setCaseGroupSortMap(Map map) {
    caseGroupSortMap = map;
  }
  
  public Map getCaseGroupClosedSortMap() {
    return caseGroupClosedSortMap;
  }

  public void setCaseGroupClosedSortMap(Map map) {
    caseGroupClosedSortMap = map;
  }
    
}
