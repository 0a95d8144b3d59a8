/*
 * Holds one user's session data as a mutable bean: identity fields, a privileges bit value with
 * its derived key/value map, the employees a manager oversees, per-user SQL strings, version maps
 * and paging and starting-tab preferences. Setting the privileges value rebuilds the privilege map
 * through UserPrivilegesUtil. Setting the employee list also builds a comma-separated string.
 * Setting the starting tab code or the tab list resolves the starting tab URL, and that step reads
 * the privilege map, so setPrivilegesValue must be called before the starting tab code and tab
 * list are both set.
 */
package com.ralnoro.aml.content;

import com.ralnoro.aml.util.UserPreferencesUtil;
import com.ralnoro.aml.util.UserPrivilegesUtil;
import com.ralnoro.aml.util.UserTab;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * <p>Title:</p>This class contains all the user related info that needs to be stored into session scope.
 *
 * <p>Description:</p>This class contains all the user related info that needs to be stored into session scope.
 *
 */
public class UserContent {

    /**
     * Stays -1 until setUserId is called, while managerId and privilegesValue default to 0.
     */
    protected long userId=-1;
    protected String userLongId;
    protected String displayName;
    protected String emailAddress;
    protected String administratorInd;
    protected long managerId;
    protected String[] groups;
    protected String logicalDeleteFlag;
    protected long privilegesValue;

    public UserContent() {

    }

    public long getUserId() {
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    public String getUserLongId() {
        return userLongId;
    }
    public void setUserLongId(String userLongId) {
        this.userLongId = userLongId;
    }
    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public String getEmailAddress() {
        return emailAddress;
    }
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
    public String getAdministratorInd() {
        return administratorInd;
    }
    public void setAdministratorInd(String administratorInd) {
        this.administratorInd = administratorInd;
    }
    public long getManagerId() {
        return managerId;
    }
    public void setManagerId(long managerId) {
        this.managerId = managerId;
    }
    public String[] getGroups() {
        return groups;
    }
    public void setGroups(String[] groups) {
        this.groups = groups;
    }
    public String getLogicalDeleteFlag() {
        return logicalDeleteFlag;
    }
    public void setLogicalDeleteFlag(String logicalDeleteFlag) {
        this.logicalDeleteFlag = logicalDeleteFlag;
    }
    /**
     * This method returns the user privileges as a long value.
     * @return privileges value as long representation
     */
    public long getPrivilegesValue() {
        return privilegesValue;
    }

    /**
     * Sets the privileges value and rebuilds the privileges key/value map from it.
     * @param aUserPrivileges long user privileges
     */
    public void setPrivilegesValue(long aUserPrivileges) {
        this.privilegesValue = aUserPrivileges;
        // The map is rebuilt on every call, so it always matches privilegesValue, and the
        // starting-tab fallback depends on it.
        setPrivilegesKeyValueMap(aUserPrivileges);
    }

    /**
     * Returns the user name as "Display Name (Long ID)" if Long ID is available. Otherwise returns the Display Name.
     * @return the combined name
     */
    public String getCombinedName() {
        String combinedName;
        // The long ID counts only when it is non-blank after trimming, e.g. displayName " Pat "
        // and userLongId "p1 " give "Pat (p1)". On this branch displayName must be non-null, since
        // it is trimmed.
        if (userLongId != null && !userLongId.trim().equals("")) {
            combinedName = displayName.trim() + " (" + userLongId.trim() + ")";
        } else {
            // Returned untrimmed, and null if no display name was set.
            combinedName = displayName;
        }
        return combinedName;
    }

    /**
     * The SQL strings here and below are only stored and returned; nothing in this class builds or
     * runs them.
     */
    protected String groupAlertsCountSql=null;
    public String getGroupAlertsCountSql(){
      return groupAlertsCountSql;
    }
    public void setGroupAlertsCountSql(String aGroupAlertsCountSql){
      groupAlertsCountSql=aGroupAlertsCountSql;
    }

    protected String groupAlertsSql=null;
    public String getGroupAlertsSql(){
      return groupAlertsSql;
    }
    public void setGroupAlertsSql(String aGroupAlertsSql){
      groupAlertsSql=aGroupAlertsSql;
    }

  /*
  * Methods and data for supporting manager accounts
  */
  protected java.util.ArrayList employeeIDList=null;
  protected String employeeListCSV=null;

  public void setEmployeeIDList(java.util.ArrayList aEmployeeIDList){
    employeeIDList=aEmployeeIDList;
    // A null list leaves employeeListCSV at its previous value, while isManager() turns false.
    if(employeeIDList != null){
      StringBuffer employeeIDBuf=null;
      final int ID_SIZE=12;
      // Allows 12 characters per ID as the initial capacity only; the buffer grows if IDs are
      // longer.
      int SIZE=employeeIDList.size()*ID_SIZE;
      employeeIDBuf=new StringBuffer(SIZE);

      // Joins the IDs with commas and no spaces, e.g. ["101","202","303"] gives "101,202,303".
      // Each element is cast to String, so the list must hold Strings.
      for(int i=0; i<employeeIDList.size(); i++){
        if(i==0){
          employeeIDBuf.append((String)employeeIDList.get(i));
        } else{
          employeeIDBuf.append("," + (String)employeeIDList.get(i));
        }
      }
      employeeListCSV=employeeIDBuf.toString();
    }
  }
  public String getEmployeeListCSV(){
    return employeeListCSV;
  }
  public boolean isManager(){
    // Any non-null list counts, so an empty list still makes the user a manager.
    return employeeIDList != null;
  }
  public boolean isManager(String aUserID){
    if(employeeIDList != null){
      // Uses equals, so aUserID must match a String element exactly.
      return employeeIDList.contains(aUserID);
    } else{
      return false;
    }
  }

  /**
   * These three maps start empty with capacity 50 and are handed out directly, so callers fill and
   * read them in place.
   */
  private HashMap myAlertsVersions=new HashMap(50);
  public HashMap getMyAlertsVersion(){
    return myAlertsVersions;
  }

  private HashMap myAssessmentsVersions=new HashMap(50);
  public HashMap getMyAssessmentsVersion(){
    return myAssessmentsVersions;
  }

  private HashMap myCasesVersions=new HashMap(50);
  public HashMap getMyCasesVersion(){
    return myCasesVersions;
  }

  //Privileges content and methods
  private HashMap privilegesKeyValueMap=null;

  private void setPrivilegesKeyValueMap(long aPrivilegesValue){
    privilegesKeyValueMap=UserPrivilegesUtil.getInstance().getPrivilegesKeyValueMap(aPrivilegesValue);
  }
  public HashMap getPrivilegesKeyValueMap(){
    return privilegesKeyValueMap;
  }
  public HashMap getPrivileges(){ //same map as getPrivilegesKeyValueMap()
    return privilegesKeyValueMap;
  }

  //User Preferences Content and Methods
  private String startingTabCode=null;
  public String getStartingTabCode(){
    return startingTabCode;
  }
  public void setStartingTabCode(String aStartingTabCode){
    startingTabCode=aStartingTabCode;
    // Clearing here means that if the tab list is not set yet, no URL from an earlier code
    // remains, since setStartingTabUrl then changes nothing.
    startingTabUrl=null;  //this will force update startingTabUrl in next line
    setStartingTabUrl();
  }

  private ArrayList myTabList=null;
  public ArrayList getMyTabList(){
    return myTabList;
  }
  public void setMyTabList(ArrayList aTabList){
    myTabList=aTabList;
    // Re-resolves the URL against the new list with the current starting code.
    setStartingTabUrl();
  }
  private String startingTabUrl=null;
  public String getStartingTabUrl(){
    return startingTabUrl;
  }
  private void setStartingTabUrl(){
    // If either the code or the list is null, the URL is left as it is.
    if(startingTabCode != null && myTabList != null){
      startingTabUrl=null;

      for(int i=0; i<myTabList.size(); i++){
        UserTab userTab=(UserTab)myTabList.get(i);
        // Takes the first tab whose code equals the starting code, so for duplicate codes the
        // earlier tab wins.
        if(userTab.getTabCode().equals(startingTabCode)){
          UserTab startingTab=(UserTab)myTabList.get(i);
          startingTabUrl=startingTab.getTabUrl();
          break;
        }
      }
      // The fallback also rewrites startingTabCode so that code and URL agree, e.g. a code missing
      // from the list with no "alertsTab" privilege gives REPORTS_CODE and "/Reports". The tab
      // list is not checked for these tabs.
      if(startingTabUrl == null){ //No valid starting tab selected, set to 1st tab that user has access to.
        // getPrivilegesKeyValueMap() is null until setPrivilegesValue has run.
        if(getPrivilegesKeyValueMap().get("alertsTab") != null){  //User has Alerts privilege.
          startingTabCode=UserPreferencesUtil.ALERTS_CODE;
          startingTabUrl="/AlertListUser";
        } else{ //User does not have Alerts privilege, so default to Reports.
          startingTabCode=UserPreferencesUtil.REPORTS_CODE;
          startingTabUrl="/Reports";
        }
      }
    }
  }

  /**
   * The rows-per-page values default to 1, and their setters store any int unchecked.
   */
  private int alertsRowsPerPage=1;
  public int getAlertsRowsPerPage(){
    return alertsRowsPerPage;
  }
  public void setAlertsRowsPerPage(int aAlertsRowsPerPage){
    alertsRowsPerPage=aAlertsRowsPerPage;
  }

  private int queryResultRowsPerPage=1;
  public int getQueryResultRowsPerPage(){
    return queryResultRowsPerPage;
  }
  public void setQueryResultRowsPerPage(int aQueryResultRowsPerPage){
    queryResultRowsPerPage=aQueryResultRowsPerPage;
  }

  private int assessmentRowsPerPage=1;
  public int getAssessmntRowsPerPage(){
    return assessmentRowsPerPage;
  }
  public void setAssessmntRowsPerPage(int aAssessmntRowsPerPage){
    assessmentRowsPerPage=aAssessmntRowsPerPage;
  }

  private int transactionsRowsPerPage=1;
  public int getTransactionsRowsPerPage(){
    return transactionsRowsPerPage;
  }
  public void setTransactionsRowsPerPage(int aTransactionsRowsPerPage){
    transactionsRowsPerPage=aTransactionsRowsPerPage;
  }

  private int casesRowsPerPage=1;
  public int getCasesRowsPerPage(){
    return casesRowsPerPage;
  }
  public void setCasesRowsPerPage(int aCasesRowsPerPage){
    casesRowsPerPage=aCasesRowsPerPage;
  }
  private String groupAssessmentsSql;
  private String groupAssessmentsCountSql;
  public String getGroupAssessmentsSql(){
    return groupAssessmentsSql;
  }
  public void setGroupAssessmentsSql(String aGroupAssessmentsSql){
    groupAssessmentsSql = aGroupAssessmentsSql;
  }
  public void setGroupAssessmentsCountSql(String aGroupAssessmentsCountSql){
    groupAssessmentsCountSql = aGroupAssessmentsCountSql;
  }
  public String getGroupAssessmentsCountSql(){
    return groupAssessmentsCountSql;
  }
}
