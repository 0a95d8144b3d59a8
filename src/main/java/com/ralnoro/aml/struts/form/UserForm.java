package com.ralnoro.aml.struts.form;

import com.ralnoro.aml.content.GroupContent;
import com.ralnoro.aml.util.MapEntriesValueComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.swing.DefaultListModel;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserForm extends ActionForm
{

    /**
     * Clears the group and privilege selections (and rebuilds the dependent list models) so that
     * selections from a previous request are not reused.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // Setting the selections through the setters rebuilds the dual-list models, so the lists
        // show every group and privilege as available until the request repopulates the
        // selections.
        setGroupSelections(new String[0]);
        setPrivilegeSelections(new String[0]);
    }

    protected String userId;

    public String getUserId()
    {
        return userId;
    }
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

  protected String userLongId = null;
  public String getUserLongId() {
    return userLongId;
  }

  public void setUserLongId(String userLongId) {
    this.userLongId = userLongId;
  }

  protected String displayName = null;
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  protected String emailAddress = null;
  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  protected String administratorInd = null;
  public String getAdministratorInd() {
    return administratorInd;
  }

  public void setAdministratorInd(String administratorInd) {
    this.administratorInd = administratorInd;
  }

  protected String managerId = null;
  public String getManagerId() {
    return managerId;
  }

  public void setManagerId(String managerId) {
    this.managerId = managerId;
  }

  protected String[] groupSelections = null;

  /**
   * The ids (as strings) of the selected groups. If no selections were made, then the length will be zero.
   * 
   * @return String array
   */
  public String[] getGroupSelections() {
    return groupSelections;
  }

  public void setGroupSelections(String[] aGroupSelections) {
    this.groupSelections = aGroupSelections;
    // Each assignment rebuilds all four group list models, so the models always match the latest
    // selections and group list.
    setListModelsForGroupsDualListSelector();
  }

  protected String submitType = null;

  public String getSubmitType() {
    return submitType;
  }

  public void setSubmitType(String submitType) {
    this.submitType = submitType;
  }
  protected String userMenuSelection = null;
  public String getUserMenuSelection() {
    return userMenuSelection;
  }

  public void setUserMenuSelection(String userMenuSelection) {
    this.userMenuSelection = userMenuSelection;
  }

  protected ArrayList userList;

  public ArrayList getUserList()
   {
      return userList;
   }

  public void setUserList(ArrayList userList)
   {
      this.userList = userList;
   }

 // All groups (GroupContent) for the entity.
  protected ArrayList groupList;

 public ArrayList getGroupList()
  {
     return groupList;
  }

 public void setGroupList(ArrayList groupList)
  {
     this.groupList = groupList;
     // The description map must be rebuilt before the list models, because the models are derived
     // from it.
     setAllGroupsIDDescMap();
  }

  protected ArrayList managerList;

 public ArrayList getManagerList()
  {
     return managerList;
  }

 public void setManagerList(ArrayList managerList)
  {
     this.managerList = managerList;
  }

  // All possible privilegeValue/privilegeLabel combinations.
  protected HashMap privilegesValueLabelMap = null;
  public HashMap getPrivilegesValueLabelMap() {
    return privilegesValueLabelMap;
  }
  public void setPrivilegesValueLabelMap(HashMap aPrivilegeValueLabelMap) {
    this.privilegesValueLabelMap = aPrivilegeValueLabelMap;
    // Changing the full privilege set re-splits the existing selections against the new set.
    setListModelsForPrivilegesDualListSelector();
  }
  protected ArrayList groupUserList;
  public ArrayList getGroupUserList()
   {
      return groupUserList;
   }
  public void setGroupUserList(ArrayList groupUserList)
   {
      this.groupUserList = groupUserList;
   }
  protected String[] privilegeSelections = null;
  public String[] getPrivilegeSelections() {
    return privilegeSelections;
  }
  public void setPrivilegeSelections(String[] aPrivilegeSelections) {
    this.privilegeSelections = aPrivilegeSelections;
    setListModelsForPrivilegesDualListSelector();
  }
  /**
   * This map is created once and cleared in place, never replaced, so references to it obtained
   * earlier stay current.
   */
  private HashMap allGroupsIDDescMap = new HashMap();
  public HashMap getAllGroupsIDDescMap(){
    return allGroupsIDDescMap;
  }
  private void setAllGroupsIDDescMap(){
    allGroupsIDDescMap.clear();
    if (groupList!=null) {
      GroupContent grpContent = null;
      for(int i=0; i<groupList.size(); i++) {
         grpContent = (GroupContent) groupList.get(i);
         // Keys are string forms of the group ids, for example 42 becomes "42", so they match the
         // string ids posted in groupSelections.
         allGroupsIDDescMap.put(grpContent.getGroupId()+"", grpContent.getCombinedName());
      }
    }
    setListModelsForGroupsDualListSelector();
  }


  // The 4 DefaultListModels hold the ids and descriptions of the groups the user is NOT
  // a member of ("available") and of the groups the user IS a member of ("memberOf").
  // Ids and descriptions are kept in parallel lists in the same order.
  private DefaultListModel availableGroupsID = new DefaultListModel();
  public DefaultListModel getAvailableGroupsID(){
    return availableGroupsID;
  }
  public void setAvailableGroupsID(DefaultListModel aAvailableGroupsID) {
    this.availableGroupsID = aAvailableGroupsID;
  }

  private DefaultListModel availableGroupsDesc = new DefaultListModel();
  public DefaultListModel getAvailableGroupsDesc(){
    return availableGroupsDesc;
  }
  public void setAvailableGroupsDesc(DefaultListModel aAvailableGroupsDesc) {
    this.availableGroupsDesc = aAvailableGroupsDesc;
  }

  private DefaultListModel memberOfGroupsID = new DefaultListModel();
  public DefaultListModel getMemberOfGroupsID(){
    return memberOfGroupsID;
  }
  public void setMemberOfGroupsID(DefaultListModel aMemberOfGroupsID) {
    this.memberOfGroupsID = aMemberOfGroupsID;
  }

  private DefaultListModel memberOfGroupsDesc = new DefaultListModel();
  public DefaultListModel getMemberOfGroupsDesc(){
    return memberOfGroupsDesc;
  }
  public void setMemberOfGroupsDesc(DefaultListModel aMemberOfGroupsDesc) {
    this.memberOfGroupsDesc = aMemberOfGroupsDesc;
  }

  /**
   * Splits all groups into the selected (member) groups and the available groups and fills the list models,
   * each sorted by description.
   */
  private void setListModelsForGroupsDualListSelector () {

    String id   = null;
    String desc = null;

    memberOfGroupsID.clear();
    memberOfGroupsDesc.clear();
    availableGroupsID.clear();
    availableGroupsDesc.clear();

    // There was nothing to process because the allGroupsIDDescMap has no content. The lists will just get cleared
    // from the above lines.
    if (allGroupsIDDescMap == null || allGroupsIDDescMap.size() <= 0)
       return;

    // A copy of all the entity groups from which every group the user is a member of is removed.
    // When complete, the entries in this copy are groups that the user is NOT a member of.
    HashMap tmpAllGroupsIDDescMap = (HashMap) allGroupsIDDescMap.clone();

    // With null selections every group ends up available; an empty array gives the same result.
    if (groupSelections != null ) {
      // Gather up the groups that the user is a member of.
      HashMap groupSelectionsMap = new HashMap();
      for (int i=0; i<groupSelections.length; i++)
      {
        id = groupSelections[i];
         // The following retrieves the group description for a given id.
        desc = (String) allGroupsIDDescMap.get(id);
        // Add the current user's group membership to a tmp map.
        groupSelectionsMap.put(id, desc);
        // Delete the group id and group description from the copy of allGroupsIDDescMap.
        tmpAllGroupsIDDescMap.remove(id);
      }

      // Being a map, this removes duplicate selected ids, so a group is listed once even if it was
      // posted twice.
      Map.Entry[] groupSelectionsMapEntries = (Map.Entry[])groupSelectionsMap.entrySet().toArray(new Map.Entry[0]);
      // Sort the groupSelectionsMap entries.
      Arrays.sort(groupSelectionsMapEntries, new MapEntriesValueComparator());

      for (int i=0; i<groupSelectionsMapEntries.length; i++) {
         Map.Entry entry = groupSelectionsMapEntries[i];
         id    = (String)entry.getKey();
         desc  = (String)entry.getValue();
         // The id and description are added together at the same index, keeping the parallel lists
         // aligned; the view relies on this.
         memberOfGroupsID.addElement(id);
         memberOfGroupsDesc.addElement(desc);
      }
    }

    // The groups in tmpAllGroupsIDDescMap represent the available groups for the user. Sort the entries
    // by description value.
    Map.Entry[] tmpAllGroupsIDDescMapEntries = (Map.Entry[])tmpAllGroupsIDDescMap.entrySet().toArray(new Map.Entry[0]);
    // Sorting is by value, the description, so the lists appear in alphabetical display order
    // rather than id order.
    Arrays.sort(tmpAllGroupsIDDescMapEntries, new MapEntriesValueComparator());

    for (int i=0; i<tmpAllGroupsIDDescMapEntries.length; i++) {
       Map.Entry entry = tmpAllGroupsIDDescMapEntries[i];
       id    = (String)entry.getKey();
       desc  = (String)entry.getValue();
       availableGroupsID.addElement(id);
       availableGroupsDesc.addElement(desc);
    }
  }

  // The 4 DefaultListModels hold the values and labels of the privileges the user does NOT
  // have ("available") and of the privileges the user has ("member").
  // Values and labels are kept in parallel lists in the same order.

  private DefaultListModel availablePrivilegesValue = new DefaultListModel();
  public DefaultListModel getAvailablePrivilegesValue(){
    return availablePrivilegesValue;
  }
  public void setAvailablePrivilegesValue(DefaultListModel aAvailablePrivilegesValue) {
    this.availablePrivilegesValue = aAvailablePrivilegesValue;
  }

  private DefaultListModel availablePrivilegesLabel = new DefaultListModel();
  public DefaultListModel getAvailablePrivilegesLabel(){
    return availablePrivilegesLabel;
  }
  public void setAvailablePrivilegesLabel(DefaultListModel aAvailablePrivilegesLabel) {
    this.availablePrivilegesLabel = aAvailablePrivilegesLabel;
  }

  private DefaultListModel memberPrivilegesValue = new DefaultListModel();
  public DefaultListModel getMemberPrivilegesValue(){
    return memberPrivilegesValue;
  }
  public void setMemberPrivilegesValue(DefaultListModel aMemberPrivilegesValue) {
    this.memberPrivilegesValue = aMemberPrivilegesValue;
  }

  private DefaultListModel memberPrivilegesLabel = new DefaultListModel();
  public DefaultListModel getMemberPrivilegesLabel(){
    return memberPrivilegesLabel;
  }
  public void setMemberPrivilegesLabel(DefaultListModel aMemberPrivilegesLabel) {
    this.memberPrivilegesLabel = aMemberPrivilegesLabel;
  }

  /**
   * The privilege value/label combinations are split into selected and available privileges and placed into
   * their respective list models.
   */
  private void setListModelsForPrivilegesDualListSelector () {

    String value = null;
    String label = null;

    memberPrivilegesValue.clear();
    memberPrivilegesLabel.clear();
    availablePrivilegesValue.clear();
    availablePrivilegesLabel.clear();

    // There was nothing to process because the privilegesValueLabelMap has no content. The lists will just get cleared
    // from the above lines.
    if (privilegesValueLabelMap == null || privilegesValueLabelMap.size() <= 0)
       return;

    // A copy of all the privileges from which every privilege the user has is removed.
    // When complete, the entries in this copy are privileges that the user does NOT have.
    HashMap tmpPrivilegesValueLabelMap = (HashMap) privilegesValueLabelMap.clone();

    if (privilegeSelections != null ) {
      // Gather up the privileges that the user has.
      HashMap privilegeSelectionsMap = new HashMap();
      for (int i=0; i<privilegeSelections.length; i++)
      {
        value = privilegeSelections[i];
         // The following retrieves the privilege label for a given value.
        label = (String) privilegesValueLabelMap.get(value);
        // Add the current user's privilege membership to a tmp map.
        privilegeSelectionsMap.put(value, label);
        // Delete the privilege value from the copy of privilegesValueLabelMap.
        tmpPrivilegesValueLabelMap.remove(value);
      }

      // Duplicate posted values collapse into one entry here.
      Map.Entry[] privilegeSelectionsMapEntries = (Map.Entry[])privilegeSelectionsMap.entrySet().toArray(new Map.Entry[0]);
      // Sort the privilegeSelectionsMap entries.
      Arrays.sort(privilegeSelectionsMapEntries, new MapEntriesValueComparator());

      for (int i=0; i<privilegeSelectionsMapEntries.length; i++) {
         Map.Entry entry = privilegeSelectionsMapEntries[i];
         value    = (String)entry.getKey();
         label    = (String)entry.getValue();
         // Values and labels must be added in pairs at the same index; the view reads them by
         // position.
         memberPrivilegesValue.addElement(value);
         memberPrivilegesLabel.addElement(label);
      }
    }

    // The privileges in tmpPrivilegesValueLabelMap represent the available privileges for the user. Sort the entries
    // by label.
    Map.Entry[] tmpPrivilegeValueLabelMapEntries = (Map.Entry[])tmpPrivilegesValueLabelMap.entrySet().toArray(new Map.Entry[0]);
    // Sorted by label so the available list follows display order; values move with their labels
    // to keep indices paired.
    Arrays.sort(tmpPrivilegeValueLabelMapEntries, new MapEntriesValueComparator());

    for (int i=0; i<tmpPrivilegeValueLabelMapEntries.length; i++) {
       Map.Entry entry = tmpPrivilegeValueLabelMapEntries[i];
       value    = (String)entry.getKey();
       label    = (String)entry.getValue();
       availablePrivilegesValue.addElement(value);
       availablePrivilegesLabel.addElement(label);
    }
  }

}
