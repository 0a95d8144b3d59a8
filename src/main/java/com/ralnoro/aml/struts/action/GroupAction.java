package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.AdministrationConstants;
import com.ralnoro.aml.content.GroupContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.struts.form.GroupForm;
import com.ralnoro.aml.util.CollectionUtil;
import com.ralnoro.aml.util.StringUtil;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Implements "Group Administration" via the actions from GroupForm action 
 * submission and menu selection.
 */
public class GroupAction extends AbstractAdminAction {
	/**
	 * Internal attributes
	 */
	protected Logger logger = Logger.getLogger("amlAdminLogger");
	private static final String CREATE_GROUP = "createGroup";
	private static final String DUPLICATE_GROUP = "duplicateGroup";
	private static final String MODIFY_GROUP = "modifyGroup";
	private static final String DELETE_GROUP = "deleteGroup";

	/**
	 * Performs "Group Administration". This class processes the depicted groups
	 * and users, accomodating selection of appropriate actions through the form.
	 *
	 * @param  mapping   The ActionMapping used
	 *                   to select this instance
	 * @param  form      The ActionForm bean for
	 *                   this instance
	 * @param  request   The HTTP request we are
	 *                   processing
	 * @param  response  The HTTP response we
	 *                   are creating
	 *
	 * @return           The forward on to the JSP to be displayed
	 *
	 * @exception        ApplicationException If an application exception
	 *                   occurs reading the profiles, etc.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) throws ApplicationException {
		try {
			GroupForm groupForm = (GroupForm)form;
			String target = "success";
			String newAdminFunction = request.getParameter("sel");
			String currentAdminFunction = request.getParameter("groupMenuSelection");
			HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
			UsersGroupsService usersGroupsService = (UsersGroupsService)services.get("UsersGroupsService");

			// Admin function selected?  If so, process the new function...
			if ((null != newAdminFunction) && (!newAdminFunction.trim().equals(""))) {
				// A menu change always starts from a cleared form, whatever was submitted with it.
				processNewAdminFunction(newAdminFunction, groupForm, usersGroupsService, request);
			} else {
				// Neither a menu change nor a current function means there is nothing to process;
				// returning null tells Struts the response needs no forward.
				if ((null == currentAdminFunction) || (currentAdminFunction.trim().equals(""))) {
					return null;
				}
				// Function selected, now check for button processing...
				target = processCurrentAdminFunction(currentAdminFunction, groupForm, usersGroupsService, request);
			}  // else need button processing on current function

			// Cleanup
			if (request.getAttribute("oldCont") != null)
				request.removeAttribute("oldCont");
			// The chosen target is always a forward name such as "success"; errors saved in the
			// request are shown by that same page.
			return (mapping.findForward(target));
		} catch (Exception ex) {
			throw new ApplicationException("GroupAction: Exception setting up group administration,", ex);
		}
	}

	////////////////// INTERNAL HELPER METHODS BELOW
	/**
	 * Performs processing when a new admin function (i.e. a different
	 * menu select) is detected.
	 */
	private void processNewAdminFunction(
			String aAdminFunction, 
			GroupForm aGroupForm, 
			UsersGroupsService aUsersGroupsService, 
			HttpServletRequest aRequest)
	throws ServiceException {
		initGroupForm(aGroupForm);
		// Load the group list, with the selection instructions on top
		ArrayList groupList = aUsersGroupsService.getGroupList();
		groupList = addSelectionInstructions(groupList, aRequest.getLocale());
		aGroupForm.setGroupList(groupList);
		
		// Users are only loaded for Create... 
		if (aAdminFunction.equals(CREATE_GROUP)) {
			ArrayList userList = aUsersGroupsService.getUserList();
			aGroupForm.setUserList(userList);			
		} else {
			// ...otherwise the group list is handed to the page
			aRequest.setAttribute("groupList",  aGroupForm.getGroupList());
		}
		
		// Configure dual select boxes
		setDataForDualSelectors(aRequest, aGroupForm); 
				
		// Processing complete...
		return;
	}
	
	/**
	 * Performs processing when same admin function as last time is processed;
	 * otherwise, processing is similar to "Show" (used for initialization)
	 */
	private String processCurrentAdminFunction(
			String aAdminFunction,
			GroupForm aGroupForm, 
			UsersGroupsService aUsersGroupsService, 
			HttpServletRequest aRequest)
	throws ApplicationException {
		boolean isGroupSelected = false;
		boolean isNewGroup = false;
		String submitType = "Show";	
		String target = "success";
			
		// Create needs no existing group, so only the other functions require a selected id other
		// than the "-1" placeholder.
		if (aAdminFunction.equals(CREATE_GROUP)) {
			isNewGroup = true;
		} else 	if ((null != aGroupForm.getGroupId()) && (!aGroupForm.getGroupId().equals("-1"))){
			isGroupSelected = true;
		}
		
		// Without a selected group the form is reset and the button is ignored, and target stays
		// "success".
		if (!isNewGroup && !isGroupSelected) {
			// Need to select a group to modify or delete...
			initGroupForm(aGroupForm);
			// Setup error field...
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.selectAGroup.txt"));
			saveErrors(aRequest, errors);			
		} else {		
			// Now, each can be validated and processed...
			submitType = aGroupForm.getSubmitType();
			// Submit types are matched by prefix, so a button value such as "Show groups" still
			// selects doButtonShow; every value not starting with Show or Validate goes to the
			// synchronized path.
			if (submitType.startsWith("Show")) {
				target = doButtonShow(aGroupForm, aRequest);
			} else if (submitType.startsWith("Validate")) {
				target = doButtonValidate(aGroupForm, aRequest);
			} else { // Synchronized modifying actions...
				// Save and delete change storage, so they go through the shared synchronized
				// helper rather than being called directly.
				target = AbstractAdminAction.doSynchronizedButton(this, submitType, aGroupForm, aRequest);
				// After a successful delete the form is cleared so the removed group is no longer
				// shown as selected; on errors the form is kept so the user can see what failed.
				if (submitType.startsWith("Delete")) {
					// Cleanup
					ActionErrors errors = (ActionErrors)aRequest.getAttribute(Globals.ERROR_KEY);
					// saveErrors stores the errors under Globals.ERROR_KEY; an absent or empty
					// entry means the delete went through.
					if ((null == errors) || (errors.size() == 0)) {
						initGroupForm(aGroupForm);
					}
				}	
			}
		}
	
		// Groups should be listed, for everything but Create
		if (!isNewGroup) {
			aRequest.setAttribute("groupList", aGroupForm.getGroupList());
		}
		
		// Configure dual select boxes
		setDataForDualSelectors(aRequest, aGroupForm); 
		
		return target;
	}

	/**
	 * Initializes the GroupForm for processing new admin functions
	 */
	private void initGroupForm(GroupForm aGroupForm) {
		aGroupForm.setGroupId("-1");
		aGroupForm.setGroupName("");
		aGroupForm.setGroupDesc("");
		aGroupForm.setUserList(new ArrayList());
		aGroupForm.setUserSelections(new String[0]);
	}
	
	/**
	 * Initializes the request to include data for the dual selectors
	 */
	private void setDataForDualSelectors(HttpServletRequest request, GroupForm aGroupForm) {
		request.setAttribute("availableUserID", aGroupForm.getAvailableUserID());
		request.setAttribute("availableUserDesc", aGroupForm.getAvailableUserDesc());
		request.setAttribute("memberID", aGroupForm.getMemberID());
		request.setAttribute("memberDesc", aGroupForm.getMemberDesc());
	}

	/**
	 * Handles processing button actions where metadata is validated; no
	 * update to the profiles are performed, but still, group and user lists
	 * are sure to be restored for the JSTL.
	 */
	private String doButtonValidate(GroupForm gForm, HttpServletRequest request)
	throws ApplicationException {
		//--- Preliminary validation of form mandatory fields and length ---//
		if (isValidFormInfo(gForm, request)) {
			// Save the list of users for re-display...
     		ArrayList userList = gForm.getUserList();
     		// Validate data vs. database
     		getProfileAndValidate(gForm, request);
	  		// Re-establish user displays
	  		gForm.setUserList(userList);
		}
		
		////////////////////// REPORT COMPLETION //////////////////////
		ActionErrors errors = (ActionErrors)request.getAttribute(Globals.ERROR_KEY);
		// The attribute is only set when some check called saveErrors, so null means every check
		// passed.
		if (errors == null)
			request.setAttribute("reassuringMessage", "user.admin.validatation.successful.txt");

		return "success";
	}

	/**
	 * Handles processing button actions where profile information is updated.
	 * Access is synchronized to preserve referential integrity.
	 *
	 * @exception        ApplicationException If an application exception
	 *                   occurs reading the profile, etc.
	 */
	protected synchronized String doButtonSave(GroupForm gForm,
		HttpServletRequest request) throws ApplicationException {
		String target = "success";
		try {
			//--- Preliminary validation of form mandatory fields and length ---//
			if (isValidFormInfo(gForm, request)) {
				//--- Validate user info by checking group membership metadata ---//
				GroupContent newCont = getProfileAndValidate(gForm, request);
				if (newCont == null) {
					request.setAttribute("foundErrors", "1");
				} else {
		       		HashMap services = (HashMap)super.getServlet().getServletContext()
		       			.getAttribute("sasaml.properties");
					UsersGroupsService service = (UsersGroupsService)services.get("UsersGroupsService");
					// Duplicate is stored as a new group, just like Create; every other selection
					// is treated as an update of the existing group.
					if (gForm.getGroupMenuSelection().equals(DUPLICATE_GROUP) || gForm.getGroupMenuSelection().equals(CREATE_GROUP)) {
						//--- add the group to persistent storage ---//
						long groupId = service.addGroup(newCont);
						request.setAttribute("reassuringMessage", "user.admin.group.added.txt");
						//--- Update local authorization and group lists ---//
						newCont.setGroupId(groupId);
						ArrayList groupList = gForm.getGroupList();
		    			groupList.add(newCont);
		    			// Logging
		    			logger.info(" Group-" + newCont.getGroupName() + " is added.");
					} else {
						//--- update the group in persistent storage ---//
      					GroupContent oldCont = (GroupContent)request.getAttribute("oldCont");
						// Session user information for change management...
						String currentUserLongID = (String)request.getSession().getAttribute("sasamlUser");		
						service.updateGroup(currentUserLongID, oldCont, newCont);	
						request.setAttribute("reassuringMessage", "user.admin.group.saved.txt");
						//--- Update local authorization and group lists ---//
		    			ArrayList groupList = gForm.getGroupList();
		    			long groupId = newCont.getGroupId();
		    			for (int i = 0; i < groupList.size(); i++) {
		    				GroupContent gc = (GroupContent)groupList.get(i);
		    				if (gc.getGroupId() == groupId) {
		    					// The match is removed and the new content appended, so an updated
		    					// group moves to the end of the cached list; break is needed
		    					// because removal shifts the remaining indices.
		    					groupList.remove(i);
		    					groupList.add(newCont);
		    					break;
		    				}
		    			}
		    			// Logging
		    			logger.info(" Group-" + newCont.getGroupName() + " is updated.");
					}
				}
			} else {
				request.setAttribute("foundErrors", "1");
			}
		} catch (Exception ex) {
			throw new ApplicationException("GroupAction: Exception attempting to save group id info.", ex);
		}
		return target;
	}

	/**
	 * Handles processing button actions where a group is removed from storage.
	 * Access is synchronized to preserve referential integrity.
	 *
	 * @exception        ApplicationException If an application exception
	 *                   occurs reading the profile, etc.
	 */
	protected synchronized String doButtonDelete(GroupForm gForm,
		HttpServletRequest request) throws ApplicationException {
		String target = "success";
		try {
			//--- Preliminary validation of form mandatory fields and length ---//
			if (isValidFormInfo(gForm, request)) {
				//--- Validation of data vs. the group membership formalism ---//
				GroupContent newCont = getProfileAndValidate(gForm, request);
				if (newCont != null) {
					// The id is parsed only after validation has passed; a non-numeric id was
					// already rejected by the wrap in getProfileAndValidate.
					long groupId = Long.parseLong(gForm.getGroupId());
					// Remove the group from persistent storage...
		       		HashMap services = (HashMap)super.getServlet().getServletContext()
	       				.getAttribute("sasaml.properties");
					UsersGroupsService service = (UsersGroupsService)services.get("UsersGroupsService");
					service.deleteGroup(groupId);
					request.setAttribute("reassuringMessage", "user.admin.group.deleted.txt");
					//--- Update local authorization and group lists ---//
	    			ArrayList groupList = gForm.getGroupList();
	    			for (int i = 0; i < groupList.size(); i++) {
	    				GroupContent gc = (GroupContent)groupList.get(i);
	    				if (gc.getGroupId() == groupId) {
	    					// Only the first entry with that id is removed; break stops the loop
	    					// before shifted indices are read.
	    					groupList.remove(i);
	    					break; 
	    				}
	    			}
					// Logging
					logger.info("Group-" + newCont.getGroupName() + " is deleted.");
				} else
					request.setAttribute("foundErrors", "1");
			} else
				request.setAttribute("foundErrors", "1");
		} catch (Exception ex) {
			throw new ApplicationException("GroupAction: Exception attempting to delete group.", ex);
		}
		return target;
	}

	/**
	 * Handles processing button actions where user/group lists are shown.  The lists
	 * are obtained ensured to be shown.
	 */
	private String doButtonShow(GroupForm gForm, HttpServletRequest request)
	throws ApplicationException {
		try {
            String target = "success";
			HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
			UsersGroupsService service = (UsersGroupsService)services.get("UsersGroupsService");
			ArrayList userList = service.getUserList();
			ArrayList groupList = service.getGroupList();
			groupList = addSelectionInstructions(groupList, request.getLocale());
			String groupID = gForm.getGroupId();
			// Create clears the name, description and selections but keeps the lists already on
			// the form.
			if (gForm.getGroupMenuSelection().equals(CREATE_GROUP)) {
				gForm.setGroupId("-1");
				gForm.setGroupName("");
				gForm.setGroupDesc("");
				String[] userSelections = new String[0];
				gForm.setUserSelections(userSelections);
			} else if (!groupID.equals("-1")) {
	 			GroupContent gCont = lookupGroupProfile(groupID, groupList);
				// An id that no group has (one removed since the page loaded) shows no group.
				if (gCont == null) {
					ActionErrors errors = new ActionErrors();
					errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.unsynch.global.txt"));
					saveErrors(request, errors);
					return target;
				}
				gForm.setGroupId(groupID);
				gForm.setGroupName(gCont.getGroupName());
				gForm.setGroupDesc(gCont.getGroupDesc());
				String[] userSelections = gCont.getUsers();
				gForm.setUserList(userList);
				gForm.setUserSelections(userSelections);
		        gForm.setGroupList(groupList);
			}

			return target;		
		} catch (Exception ex) {
			throw new ApplicationException("GroupAction: Exception refreshing " +
				"list of groups/users for Show.", ex);
		}
	}
 
    /**
	 * Adds instructions for the group combo box
	 */
    private ArrayList addSelectionInstructions(ArrayList list, Locale locale) {
     	String instructions = ResourceBundle.getBundle("ApplicationResources", locale).getString("user.admin.select.group.txt");
     	GroupContent cont = new GroupContent();
 		cont.setGroupId(-1);
 		cont.setGroupName("");
 			cont.setGroupDesc(" --------   " + instructions + "   --------");
 		// Index 0 keeps the instructions as the first combo box row, so an unchanged selection
 		// submits "-1".
 		list.add(0, cont);
   	return list;
    }
      
	/**
	 * Validates shallow data, which is retrieved with the form, for mandatory fields and length
	 */
	private boolean isValidFormInfo(GroupForm gForm,
		HttpServletRequest request) throws ApplicationException {
     	try {
		    ActionErrors errors = new ActionErrors();

		    // Make sure appropriate fields are not missing...
		    if (StringUtil.isEmpty(gForm.getGroupName()))
		        errors.add("groupName", new ActionMessage("user.admin.missing.field"));
		    if (StringUtil.isEmpty(gForm.getGroupDesc()))
		        errors.add("groupDesc", new ActionMessage("user.admin.missing.field"));
			// Missing fields are reported before length checks, so an empty field never also gets
			// a length error.
			if (errors.size() > 0) {
				errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.missing.global.txt"));
		   		saveErrors(request, errors);
	       		return false;
			}

     		// Get the field length limits...
     		HashMap services = (HashMap)super.getServlet().getServletContext()
     			.getAttribute("sasaml.properties");
     		UsersGroupsService service = (UsersGroupsService)services.get("UsersGroupsService");
            // Limits come from the service metadata under "groupName.length" and
            // "groupDesc.length"; each must be present as an Integer.
            HashMap uMeta = service.getMetadata("group");

    		// Make sure fields are not too long...
     		if (gForm.getGroupName().trim().length() > 
     			((Integer)uMeta.get("groupName.length")).intValue())
		        errors.add("groupName", new ActionMessage("user.admin.too.long.field"));
     		if (gForm.getGroupDesc().trim().length() > 
     			((Integer)uMeta.get("groupDesc.length")).intValue())
		        errors.add("groupDesc", new ActionMessage("user.admin.too.long.field"));

		    // Report any errors...
			if (errors.size() > 0) {
				errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.too.long.global.txt"));
		   		saveErrors(request, errors);
	       		return false;
			}
		} catch (ServiceException ex) {
			throw new ApplicationException("GroupAction: Exception reading group metadata.", ex);
		}
		return true;
	}

	/**
	 * Validates group data against information obtained from the persistence layer
	 * and constructs a GroupContent, which reflects the relevant form data.
	 * @return GroupContent reflects the relevant data from the form via a group
	 * bean, or null if the data failed to be validated.
	 */
	private GroupContent getProfileAndValidate(GroupForm gForm, HttpServletRequest request)
	throws ApplicationException {
		GroupContent newCont = null;

		try {
			// Identify the group associated with the submission
			GroupContent oldGroupContent = lookupGroupProfile(
				gForm.getGroupId(), gForm.getGroupList());
 			// Stored for doButtonSave, which passes it to updateGroup as the pre-edit state;
 			// execute removes it again before forwarding, so it lives only for this request.
 			request.setAttribute("oldCont", oldGroupContent);
 				
			// Read relevant persistent storage
       		HashMap services = (HashMap)super.getServlet().getServletContext()
       			.getAttribute("sasaml.properties");
			UsersGroupsService service = (UsersGroupsService)services.get("UsersGroupsService");
			ArrayList userList = null;
			ArrayList groupList = null;
			// Fresh lists are read here, before the placeholder is added, so the distinctness
			// checks never compare against the instructions row.
			userList = service.getUserList();
			groupList = service.getGroupList();
			String adminFunction = gForm.getGroupMenuSelection();
			if (adminFunction.equals(CREATE_GROUP) || adminFunction.equals(DUPLICATE_GROUP)) {
				if (!validateCreateGroup(gForm, request, userList, groupList))
					return null;
			} else if (adminFunction.equals(MODIFY_GROUP)) {
				if (!validateModifyGroup(gForm, request, userList, groupList))
					return null;
			} else if (adminFunction.equals(DELETE_GROUP)) {
				if (!validateDeleteGroup(gForm, request, groupList))
					return null;
			}
					
			// Construct profile...
			newCont = new GroupContent();
			// Long.parseLong throws on a non-numeric id; the catch below wraps that in an
			// ApplicationException.
			newCont.setGroupId(Long.parseLong(gForm.getGroupId()));
			newCont.setGroupName(gForm.getGroupName());
			newCont.setGroupDesc(gForm.getGroupDesc());
			newCont.setUsers(gForm.getUserSelections());
		   	// The placeholder is added only after validation passes; on a failed validation the
		   	// form keeps its earlier lists.
		   	groupList =	addSelectionInstructions(groupList, request.getLocale());
			gForm.setUserList(userList);
		    gForm.setGroupList(groupList);	
		} catch (Exception ex) {
			throw new ApplicationException(
				"GroupAction: Exception in Validating group data. ", ex);
		}
		return newCont;
	}

	/**
	 * Validates data in preparation for the Create function.
	 */
	private boolean validateCreateGroup(GroupForm aGroupForm, HttpServletRequest aRequest, 
			ArrayList aUserList, ArrayList aGroupList) {

	    ActionErrors errors = testDistinctFields(CREATE_GROUP, aGroupForm, aGroupList, aUserList);

	    // Report any errors...
		if (errors.size() > 0) {
		    errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.nondistinct.global.txt"));
	   		saveErrors(aRequest, errors);
       		return false;
		}

		return true;
	}
	
	/**
	 * Validates data in preparation for the Modify function.
	 */
	private boolean validateModifyGroup(GroupForm aGroupForm, HttpServletRequest aRequest, 
			ArrayList aUserList, ArrayList aGroupList) throws ServiceException {

		boolean retValue = true;
 		GroupContent oldGroupContent = lookupGroupProfile(
 			aGroupForm.getGroupId(), aGroupForm.getGroupList());
 			
	    // Make sure the group has not been modified by another user...
		GroupContent currentGroupContent = lookupGroupProfile(
						aGroupForm.getGroupId(), aGroupList);
		ActionErrors errors = testGroupModifiedByOtherUsers(
					oldGroupContent, currentGroupContent);

		// Report any errors...
		if (errors.size() > 0) {
		    errors.add(ActionErrors.GLOBAL_MESSAGE, 
		    new ActionMessage("user.admin.unsynch.global.txt"));
	   		saveErrors(aRequest, errors);
       		return false;
		}

	   	// Validate the group and user lists...
    	errors = testDistinctFields(MODIFY_GROUP, aGroupForm, aGroupList, aUserList);

	    // Report any errors...
		if (errors.size() > 0) {
		    errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.nondistinct.global.txt"));
	   		saveErrors(aRequest, errors);
       		return false;
		}

    	// An initial alert routing group must keep at least one user...
		if ((isInitialRouteIDForAlerts(AdministrationConstants.GROUP_ROUTE_ID_TYPE, aGroupForm.getGroupId())) &&
			((aGroupForm.getUserSelections() == null) ||
		   (aGroupForm.getUserSelections().length <= 0))) {
		    errors.add(ActionErrors.GLOBAL_MESSAGE, 
				      new ActionMessage("user.admin.initialRouteGroup.scenario.requiresUser.txt"));
	   		saveErrors(aRequest, errors);	   			
	   		return false;
		}
        // Next, if there are any alerts, ensure that the group keeps its users...
        String groupName = aGroupForm.getGroupName();
        ArrayList groupAlerts = getAlerts("group", groupName, aRequest);
        int countGroupAlerts = groupAlerts.size();
        // These membership rules apply only when the group had users and the new selection has
        // none; a group that was already empty may stay empty.
        if ((countGroupAlerts > 0) &&
            	(oldGroupContent.getUsers() != null &&
   		   	 	oldGroupContent.getUsers().length > 0) &&
        		((aGroupForm.getUserSelections() == null) ||
   		   	     (aGroupForm.getUserSelections().length <= 0))) {
        	errors.add("userSelections", new ActionMessage("user.admin.groupWithAlerts.requiresUser.field"));
		    errors.add(ActionErrors.GLOBAL_MESSAGE, 
				      new ActionMessage("user.admin.groupWithAlerts.requiresUser.global.txt", 
                                                     Integer.toString(countGroupAlerts)));
	   		saveErrors(aRequest, errors);	
            aRequest.setAttribute("groupName", aGroupForm.getGroupName());
            aRequest.setAttribute("tableName", "alert");
	   		return false;
        }
        
    	// Make sure no removed user is left without any group...
		if (oldGroupContent.getUsers() != null && oldGroupContent.getUsers().length > 0) {
	    	// Users in the old membership but not in the new selection are the ones being removed.
	    	String[] removedUsers = CollectionUtil.getNotIn2nd(oldGroupContent.getUsers(), aGroupForm.getUserSelections());
        		for (int i=0; i<removedUsers.length; i++) {
        			UserContent userContent = lookupUserProfile(removedUsers[i], aUserList);
        			String[] usersGroupIDs = userContent.getGroups();
        			// A removed user whose only group is this one would be left without a group,
        			// e.g. user groups {"5"} while editing group "5".
        			if ((usersGroupIDs.length == 1) && usersGroupIDs[0].equals(aGroupForm.getGroupId())) {
        		     	errors.add("userSelections", new ActionMessage("user.admin.errorFieldImage"));
			    		errors.add(ActionErrors.GLOBAL_MESSAGE, 
			    		    new ActionMessage("user.admin.userCannotBeRemovedFromGroup.txt", userContent.getCombinedName()));
			    		saveErrors(aRequest, errors);
			    		return false;
        			}
    		}
		}
        	
		// Test whether initial risk assessment route group id...
		if ((isInitialRouteIDForRiskAssessments(AdministrationConstants.GROUP_ROUTE_ID_TYPE, aGroupForm.getGroupId())) &&
		   	((aGroupForm.getUserSelections() == null) ||
		   	(aGroupForm.getUserSelections().length <= 0))) {
		    errors.add(ActionErrors.GLOBAL_MESSAGE, 
			    				new ActionMessage("user.admin.initialRouteGroup.assessment.requiresUser.txt"));
	   		saveErrors(aRequest, errors);
	   		return false;
		}
        	
		// Next, if there are any active assessments, ensure that the group keeps its users...
		long groupId = Long.parseLong(aGroupForm.getGroupId());
		int countActiveGroupAssessments = countActiveGroupAssessments(groupId);
		if ((countActiveGroupAssessments > 0) &&
				(oldGroupContent.getUsers() != null &&
		   	     oldGroupContent.getUsers().length > 0) &&
			    (aGroupForm.getUserSelections() == null ||
			    aGroupForm.getUserSelections().length <= 0)) {
			errors.add("userSelections", new ActionMessage("user.admin.groupWithAssessments.requiresUser.field"));
			errors.add(ActionErrors.GLOBAL_MESSAGE,
				new ActionMessage("user.admin.groupWithAssessments.requiresUser.global.txt", 
								  Integer.toString(countActiveGroupAssessments)));
 			saveErrors(aRequest, errors);
        	aRequest.setAttribute("groupName", aGroupForm.getGroupName());
        	aRequest.setAttribute("tableName", "assessment");
			return false;
		}
        
		// Finally, if there are any active cases, ensure that the group keeps its users...
		int countActiveGroupCases = countActiveGroupCases(groupId);
		if ((countActiveGroupCases > 0) &&
				(oldGroupContent.getUsers() != null &&
		   	     oldGroupContent.getUsers().length > 0) &&
			    (aGroupForm.getUserSelections() == null ||
			    aGroupForm.getUserSelections().length <= 0)) {
			errors.add("userSelections", new ActionMessage("user.admin.groupWithCases.requiresUser.field"));
			errors.add(ActionErrors.GLOBAL_MESSAGE,
				new ActionMessage("user.admin.groupWithCases.requiresUser.global.txt", 
								  Integer.toString(countActiveGroupCases)));
 			saveErrors(aRequest, errors);
        	aRequest.setAttribute("groupName", aGroupForm.getGroupName());
        	aRequest.setAttribute("tableName", "case");
			return false;
		}
		
		return retValue;
	}

	/**
	 * Validates data in preparation for the Delete function.
	 */
	private boolean validateDeleteGroup(GroupForm aGroupForm, HttpServletRequest aRequest,  ArrayList aGroupList) throws ServiceException {
		boolean retValue = true;
 		// The form's snapshot and the fresh storage copy are compared first; every later rule
 		// relies on both being the same group.
 		GroupContent oldGroupContent = lookupGroupProfile(aGroupForm.getGroupId(), aGroupForm.getGroupList());

	    // Test whether the group has been modified by another user...
		GroupContent currentGroupContent = lookupGroupProfile(aGroupForm.getGroupId(), aGroupList);
		ActionErrors errors = testGroupModifiedByOtherUsers(oldGroupContent, currentGroupContent);

		// Report any errors...
		if (errors.size() > 0) {
		    errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.unsynch.global.txt"));
	   		saveErrors(aRequest, errors);
       		return false;
		}

		//  Validate that we are not trying to delete group id 1...
		long groupId = Long.parseLong(aGroupForm.getGroupId());
    	// Group id 1 can never be deleted, whatever its content.
    	if (groupId == 1) {
		    errors.add("groupName", new ActionMessage("user.admin.no.delete.default.group.field"));
		    errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.no.delete.default.group.global.txt"));
	   		saveErrors(aRequest, errors);
    		return false;
    	}

	   	// Validate that the group is not an alert routing group...
    	if (isInitialRouteIDForAlerts(AdministrationConstants.GROUP_ROUTE_ID_TYPE, aGroupForm.getGroupId())) {
		    errors.add(ActionErrors.GLOBAL_MESSAGE, 
		    				new ActionMessage("user.admin.no.delete.initialRouteGroupID.scenario.txt"));
	   		saveErrors(aRequest, errors);
	   		return false;
    	}
        // Validate that there are no configured alerts for this group...
        String groupName = aGroupForm.getGroupName();
        ArrayList groupAlerts = getAlerts("group", groupName, aRequest);
        int countGroupAlerts = groupAlerts.size();
        if (countGroupAlerts > 0) {
		    errors.add("groupName", new ActionMessage("user.admin.no.delete.group.with.alerts.field"));
		    errors.add(ActionErrors.GLOBAL_MESSAGE, 
				      new ActionMessage("user.admin.no.delete.group.with.alerts.global.txt", 
                                                     Integer.toString(countGroupAlerts)));
	   		saveErrors(aRequest, errors);	
            aRequest.setAttribute("groupName", aGroupForm.getGroupName());
            aRequest.setAttribute("tableName", "alert");
	   		return false;
        }

    	// Validate that there are no assigned group users...
        if (currentGroupContent.getUsers() != null && currentGroupContent.getUsers().length > 0) {
	    	errors.add("userSelections", new ActionMessage("user.admin.errorFieldImage"));
		    errors.add(ActionErrors.GLOBAL_MESSAGE, 
		    				new ActionMessage("user.admin.groupWithUsersCannotBeDeleted.txt"));
	   		saveErrors(aRequest, errors);
		    return false;
        }
        
    	// Validate whether it's the initial routing group for risk assessments...
		if (isInitialRouteIDForRiskAssessments(AdministrationConstants.GROUP_ROUTE_ID_TYPE, aGroupForm.getGroupId())) {
		    errors.add(ActionErrors.GLOBAL_MESSAGE, 
		    				new ActionMessage("user.admin.no.delete.initialRouteGroupID.assessment.txt"));
	   		saveErrors(aRequest, errors);
	   		return false;
        }
        	
		// Validate that there are no active assessments for this group...
		int countActiveGroupAssessments = countActiveGroupAssessments(groupId);
		if (countActiveGroupAssessments > 0) {
	    	errors.add("groupName", new ActionMessage("user.admin.no.delete.group.with.assessments.field"));
		    errors.add(ActionErrors.GLOBAL_MESSAGE, 
				      new ActionMessage("user.admin.no.delete.group.with.assessments.global.txt", 
                                                     Integer.toString(countActiveGroupAssessments)));
    		saveErrors(aRequest, errors);
			aRequest.setAttribute("groupName", aGroupForm.getGroupName());
			aRequest.setAttribute("tableName", "assessment");
		    return false;
		}
		// Validate that there are no active cases for this group...
		int countActiveGroupCases = countActiveGroupCases(groupId);
		if (countActiveGroupCases > 0) {
	    	errors.add("groupName", new ActionMessage("user.admin.no.delete.group.with.cases.field"));
		    errors.add(ActionErrors.GLOBAL_MESSAGE, 
				      new ActionMessage("user.admin.no.delete.group.with.cases.global.txt", 
                                                     Integer.toString(countActiveGroupCases)));
    		saveErrors(aRequest, errors);
			aRequest.setAttribute("groupName", aGroupForm.getGroupName());
			aRequest.setAttribute("tableName", "case");
		    return false;
		}
		return retValue;
	}
	
	/**
	 * Makes sure that a group has not been modified by other users.
	 */
	private ActionErrors testGroupModifiedByOtherUsers(
		GroupContent aOldGroupContent,
		GroupContent aCurrentGroupContent) {
		ActionErrors errors = new ActionErrors();
	    // A group that no longer exists (removed since the page loaded) is a change too.
	    if (aOldGroupContent == null || aCurrentGroupContent == null) {
	        errors.add("groupId", new ActionMessage("user.admin.unsynch.field"));
	        return errors;
	    }
	    // Any difference in name, id, description or membership between the page's snapshot and
	    // storage counts as a concurrent change.
	    if (!aOldGroupContent.getGroupName().equals(aCurrentGroupContent.getGroupName()))
		        errors.add("groupName", new ActionMessage("user.admin.unsynch.field"));
	    if (aOldGroupContent.getGroupId() != aCurrentGroupContent.getGroupId())
	    		errors.add("groupId", new ActionMessage("user.admin.unsynch.field"));
	    if (!aOldGroupContent.getGroupDesc().equals(aCurrentGroupContent.getGroupDesc()))
	    		errors.add("groupDesc", new ActionMessage("user.admin.unsynch.field"));
    	// The arrays are cloned before sorting so the content objects keep their own order;
    	// sorting makes the comparison order-insensitive, e.g. {"b","a"} equals {"a","b"}.
    	String[] oldGroupUsers = aOldGroupContent.getUsers().clone();
    	String[] curGroupUsers = aCurrentGroupContent.getUsers().clone();
    	Arrays.sort(oldGroupUsers);
    	Arrays.sort(curGroupUsers);
    	if (!Arrays.equals(oldGroupUsers, curGroupUsers))
			errors.add("userSelections", new ActionMessage("user.admin.unsynch.field"));
		return errors;
	}

	/**
	 * Examines the group name and group description to ensure distinctness
	 */
	private ActionErrors testDistinctFields(String aFunction, GroupForm aGroupForm,  ArrayList aGroupList,  ArrayList aUserList)  {

		ActionErrors errors = new ActionErrors();
		
		long groupId = Long.parseLong(aGroupForm.getGroupId());
		String groupName = aGroupForm.getGroupName();
		String groupDesc = aGroupForm.getGroupDesc();
	
		if (aFunction.equals(MODIFY_GROUP)) {
    		for (int i = 0; i < aGroupList.size(); i++) {
    		    GroupContent gc = (GroupContent)aGroupList.get(i);
    			// On Modify the group's own entry is skipped, so keeping the current name or
    			// description is not reported as a clash.
    			if (gc.getGroupId() != groupId) {
    				if (gc.getGroupName().trim().equals(groupName.trim()))
    			        errors.add("groupName", new ActionMessage("user.admin.nondistinct.field"));
    				if (gc.getGroupDesc().trim().equals(groupDesc.trim()))
    			        errors.add("groupDesc", new ActionMessage("user.admin.nondistinct.field"));
    		    }
    		}
    	} else if (aFunction.equals(CREATE_GROUP) || aFunction.equals(DUPLICATE_GROUP)) {
    		// On Create or Duplicate every stored group is compared, including one the form was
    		// duplicated from, so a duplicate needs a new name and description.
    		for (int i = 0; i < aGroupList.size(); i++) {
    			GroupContent gc = (GroupContent)aGroupList.get(i);
   				if (gc.getGroupName().trim().equals(groupName.trim()))
    			        errors.add("groupName", new ActionMessage("user.admin.nondistinct.field"));
			if (gc.getGroupDesc().trim().equals(groupDesc.trim()))
    			        errors.add("groupDesc", new ActionMessage("user.admin.nondistinct.field"));
    		}
    	}

    	// Ensure that the group name is not identical to a user name...
    	for (int i = 0; i < aUserList.size(); i++) {
    	   	UserContent uc = (UserContent)aUserList.get(i);
   			// Group names and descriptions may also not equal any user long id, compared after
   			// trimming both sides.
   			if (uc.getUserLongId().trim().equals(groupName.trim()))
    		    errors.add("groupName", new ActionMessage("user.admin.nondistinct.field"));
			if (uc.getUserLongId().trim().equals(groupDesc.trim()))
    		    errors.add("groupDesc", new ActionMessage("user.admin.nondistinct.field"));
    	}
    	return errors;
	}
	
}
