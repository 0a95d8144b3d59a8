/*
 * Keeps the state for editing a user group and turns a user list and the chosen member ids into
 * four list models for a two-sided picker. setUserList rebuilds an id-to-combined-name map from
 * the UserContent entries. Both that setter and setUserSelections then rebuild the models, so they
 * may be called in either order, and the models reflect the latest values of both. Member and
 * available models are split from the same map, so each known user appears on exactly one side. ID
 * and description models are filled in step, so index i of an ID model matches index i of its
 * description model.
 */
package com.ralnoro.aml.struts.form;

import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.util.MapEntriesValueComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.swing.DefaultListModel;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class GroupForm extends ActionForm {

    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Uses an empty array rather than null, so after a reset every known user lands in the
        // available models and none in the member models.
        setUserSelections(new String[0]);
    }

    /**
     * "-1" is the value when no group id has been set.
     */
    protected String groupId = "-1";
    public String getGroupId() {
        return groupId;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    protected String groupName = null;
    public String getGroupName() {
        return groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    protected String groupDesc = null;
    public String getGroupDesc() {
        return groupDesc;
    }
    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }
        
    protected String[] userSelections = null;
    public String[] getUserSelections() {
        return userSelections;
    }
    public void setUserSelections(String[] aUserSelected) {
        this.userSelections = aUserSelected;
        setListModelsForDualListSelector();
    }

    protected String submitType = null;
    public String getSubmitType() {
        return submitType;
    }
    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    protected String groupMenuSelection = null;
    protected ArrayList userList;
    protected ArrayList groupList;
    protected ArrayList groupUserList;

    public String getGroupMenuSelection() {
        return groupMenuSelection;
    }
    public void setGroupMenuSelection(String groupMenuSelection) {
        this.groupMenuSelection = groupMenuSelection;
    }

    public ArrayList getUserList() {
        return userList;
    }
    public void setUserList(ArrayList userList) {
        this.userList = userList;
        // Rebuilding here keeps the map, and through it the models, in line with the list just
        // stored.
        setAllUsersIDDescMap();
    }

    public ArrayList getGroupList() {
        return groupList;
    }
    public void setGroupList(ArrayList groupList) {
        this.groupList = groupList;
    }

    public ArrayList getGroupUserList() {
        return groupUserList;
    }
    public void setGroupUserList(ArrayList groupUserList) {
        this.groupUserList = groupUserList;
    }


    private HashMap allUsersIDDescMap = new HashMap();
    public HashMap getAllUsersIDDescMap() {
        return allUsersIDDescMap;
    }
    private void setAllUsersIDDescMap() {
        // Clearing first drops users missing from the new list; each element must be a
        // UserContent, or the cast throws ClassCastException.
        allUsersIDDescMap.clear();
        if(userList != null) {
            UserContent userContent = null;
            for(int i=0; i<userList.size();i++) {
                userContent = (UserContent) userList.get(i);
                // Keys are the string form of the user id, so id 42 becomes "42" and matches the
                // string ids held in userSelections.
                allUsersIDDescMap.put("" + userContent.getUserId(), userContent.getCombinedName());
            }
        }
        setListModelsForDualListSelector();
    }
    
    private DefaultListModel availableUserID = new DefaultListModel();
    public DefaultListModel getAvailableUserID() {
        return availableUserID;
    }
    /**
     * A replaced model keeps the new instance, which the next rebuild clears and refills.
     */
    public void setAvailableUserID(DefaultListModel aAvailableUserID) {
        availableUserID = aAvailableUserID;
    }

    private DefaultListModel availableUserDesc = new DefaultListModel();
    public DefaultListModel getAvailableUserDesc() {
        return availableUserDesc;
    }
    public void setAvailableUserDesc(DefaultListModel aAvailableUserDesc) {
        availableUserDesc = aAvailableUserDesc;
    }

    private DefaultListModel memberID = new DefaultListModel();
    public DefaultListModel getMemberID() {
        return memberID;
    }
    public void setMemberID( DefaultListModel aMemberID) {
        memberID = aMemberID;
    }

    private DefaultListModel memberDesc = new DefaultListModel();
    public DefaultListModel getMemberDesc() {
        return memberDesc;
    }
    public void setMemberDesc( DefaultListModel aMemberDesc) {
        memberDesc = aMemberDesc;
    }

    /**
     * Sets up the list models for the dual list selector.
     * Selected users go, sorted by name, into the member models;
     * all remaining users go, sorted by name, into the available models.
     */
    private void setListModelsForDualListSelector() {
        String id = null;
        String desc = null;

        // clear current models
        memberID.clear();
        memberDesc.clear();
        availableUserID.clear();
        availableUserDesc.clear();

        // With no users known, all four models stay empty even if selections exist.
        if(allUsersIDDescMap != null && allUsersIDDescMap.size() > 0) {
            // Works on a copy so that removing selected ids never shrinks the master map used by
            // later rebuilds.
            HashMap tmpAllUsersIDDescMap = (HashMap) allUsersIDDescMap.clone();

            if(userSelections != null) {
                // remove userSelections from the clone of hashMap
                //   leaving all other entries for the available list
                HashMap userSelectionsMap = new HashMap();
                for(int i=0; i<userSelections.length;i++) {
                    id = userSelections[i];
                    // An id not in the map is recorded with a null description; a repeated id
                    // collapses to one entry because it is a map key.
                    desc = (String) tmpAllUsersIDDescMap.get(id);
                    userSelectionsMap.put(id, desc);
                    tmpAllUsersIDDescMap.remove(id);
                }
                
                // sort the user selections by name and insert them into the member models
                Map.Entry[] userSelectionsMapEntries = (Map.Entry[]) userSelectionsMap.entrySet().toArray(new Map.Entry[0]);
                // Example: users 1, 2 and 3 with selections {"3"} put 3 and its name in the member
                // models, and 1 and 2, in comparator order, in the available models.
                Arrays.sort(userSelectionsMapEntries, new MapEntriesValueComparator() );
                for(int i=0; i<userSelectionsMapEntries.length;i++) {
                    Map.Entry entry = userSelectionsMapEntries[i];
                    id = (String) entry.getKey();
                    desc = (String) entry.getValue();
                    memberID.addElement(id);
                    memberDesc.addElement(desc);
                }
            }
            // sort the other users by name and insert them into the available models
            Map.Entry[] tmpAllUsersIDDescMapEntries = (Map.Entry[]) tmpAllUsersIDDescMap.entrySet().toArray(new Map.Entry[0]);
            Arrays.sort(tmpAllUsersIDDescMapEntries, new MapEntriesValueComparator() );
            for(int i=0; i<tmpAllUsersIDDescMapEntries.length;i++) {
                Map.Entry entry = tmpAllUsersIDDescMapEntries[i];
                id = (String) entry.getKey();
                desc = (String) entry.getValue();
                availableUserID.addElement(id);
                availableUserDesc.addElement(desc);
            }
        }

    }

}
