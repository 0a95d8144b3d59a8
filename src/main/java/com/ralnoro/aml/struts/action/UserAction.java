package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.AdministrationConstants;
import com.ralnoro.aml.content.GroupContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.UserHierarchyService;
import com.ralnoro.aml.struts.form.UserForm;
import com.ralnoro.aml.util.CollectionUtil;
import com.ralnoro.aml.util.StringUtil;
import com.ralnoro.aml.util.UserPrivilegesUtil;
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
 * UserAction is the action class that handles the requests for the user
 * administration functionality.
 */
public class UserAction extends AbstractAdminAction {

   /** Apache Logger. */
   protected Logger logger = Logger.getLogger("amlAdminLogger");

   /** flag to indicate whether a manager has to be a member of a group */
   private static final boolean MANAGER_MUST_BE_IN_GROUP = false;
   
   /** Admin function to create a new user.  */
   private static final String CREATE_USER    = "createUser";
   /** Admin function to duplicate an existing user profile.  */
   private static final String DUPLICATE_USER = "duplicateUser";
   /** Admin function to modify an existing user profile.  */
   private static final String MODIFY_USER    = "modifyUser";
   /** Admin function to delete a user profile.  */
   private static final String DELETE_USER    = "deleteUser";

   /**
    * Coordinates the handling of a user request for the User administration
    * functionality. The first time a request processes because a selection was
    * made from the administration function drop down selection (the
    * "sel" parameter), or an error occurs. Subsequent requests process with
    * the "userMenuSelection" parameter.
    *
    * @param mapping the action mapping to use to create the forwarding
    * @param form the form bean that will grab the parameter
    * @param request the client's http request
    * @param response the server's http response
    *
    * @return a Forward object containing which JSP to forward the flow to
    * @throws ApplicationException if an error occurs trying to render the page
    *
    * @see com.ralnoro.aml.workflow.service.UsersGroupsService
    */
   public ActionForward execute(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response)
      throws ApplicationException {

      try {
         // Default forward is success to go to the jsp
         String target = "success";

         // Assign the form
         UserForm userForm = (UserForm)form;

         String newAdminFunction = request.getParameter("sel"); //on if clicked from dropdown
         String currentAdminFunction =
            request.getParameter("userMenuSelection"); //on except the first time from dropdown
         // Every service lookup in this class reads the "sasaml.properties" context attribute as a
         // map of service name to instance, so a missing attribute or entry surfaces as a runtime
         // exception wrapped into ApplicationException.
         HashMap services = (HashMap)getServlet().getServletContext().getAttribute("sasaml.properties");
         UsersGroupsService usersGroupsService = (UsersGroupsService)services.get("UsersGroupsService");
         
         // "sel" wins over "userMenuSelection" when both are present; a blank value counts as
         // absent after trimming, so a blank "sel" falls through to the submit branch.
         if ((newAdminFunction != null) && (!newAdminFunction.trim().equals(""))) {
            processNewAdminFunction(newAdminFunction, userForm, usersGroupsService, request);
         } else if ((currentAdminFunction != null) && (!currentAdminFunction.trim().equals(""))){ // This is a submit
                    target = processCurrentAdminFunction(currentAdminFunction, userForm, usersGroupsService, request);
          } else {
               // Returning null tells Struts the response is already complete, so a request with
               // neither parameter renders nothing.
               return null; //totally ignore the request
           }

         // remove old content object
         if (request.getAttribute("oldCont") != null)
         {
        	 // Removing "oldCont" here keeps the pre-edit snapshot from reaching the JSP;
        	 // doButtonSave reads it earlier in the same request, so this removal has to stay
        	 // after dispatch.
        	 request.removeAttribute("oldCont");
         }

         return mapping.findForward(target);
      } catch (Exception ex) {
    	  // Every failure, including a null form cast or a missing mapping entry, reaches the
    	  // caller only as ApplicationException.
    	  throw new ApplicationException(
            "UserAction: Exception setting up user administration.", ex);
      }
   }
   
   
   /**
    * Runs when a function is picked from the drop down: it resets the form, reloads the user list
    * with the selection prompt at index 0, and for create also loads managers, groups and the
    * privilege labels.
    */
   private void processNewAdminFunction(String aAdminFunction,
                                        UserForm aUserForm,
                                        UsersGroupsService aUsersGroupsService,
                                        HttpServletRequest aRequest)
      throws ServiceException {

      // Initialize all data in the provided UserForm bean
      initUserForm(aUserForm, aRequest.getLocale());

      // Populate lists into user data labels and values
      ArrayList userList = aUsersGroupsService.getUserList();
      // The prompt entry with id -1 is inserted at index 0, so the list stored in the form is one
      // longer than the service result and element 0 is never a real user.
      userList = addSelectionInstructions(userList, aRequest.getLocale());
      aUserForm.setUserList(userList);
      if (aAdminFunction.equals(CREATE_USER)) {
         // Passing "-1" as the excluded user means no one is left out of the manager choices,
         // since no new user exists yet.
         ArrayList managerList = aUsersGroupsService.getUserSelectionList(userList, "-1", true, aRequest.getLocale());                
         ArrayList groupList = aUsersGroupsService.getGroupList();
         aUserForm.setManagerList(managerList);
         aUserForm.setGroupList(groupList);
         aUserForm.setPrivilegesValueLabelMap(UserPrivilegesUtil.getInstance().getPrivilegesValueLabelMap(aRequest.getLocale()));

      } else {
         // For every function except create, the JSP reads the user list from the request
         // attribute rather than the form.
         aRequest.setAttribute("userList", aUserForm.getUserList());
      }

      // For non-create functions this still holds the single "none" entry that initUserForm just
      // set.
      aRequest.setAttribute("managerList", aUserForm.getManagerList());
      setDataForDualSelectors(aRequest, aUserForm);
   }

   /**
    * Handles a submit for the function already in progress: a create always proceeds, any other
    * function proceeds only when a real user id (not "-1") is selected, and the button label
    * chooses the handler by prefix.
    */
   private String processCurrentAdminFunction(String aAdminFunction,
                                              UserForm aUserForm,
                                              UsersGroupsService aUsersGroupsService,
                                              HttpServletRequest aRequest)
         throws ApplicationException {

      boolean isUserSelected = false;
      boolean isNewUser = false;
      String submitType = "Show"; // default
      String target = "success";

      if (aAdminFunction.equals(CREATE_USER)) {
         // Create skips the user-selected check because a new user has no id yet; its form id
         // stays "-1".
         isNewUser = true;
      } else {
         if ((aUserForm.getUserId() != null) &&
             (!aUserForm.getUserId().equals("-1"))) {
            isUserSelected = true;
         }
      }

      if (isNewUser || isUserSelected) {
         // A null submit type here would throw NullPointerException in startsWith; the form is
         // assumed to always carry one.
         submitType = aUserForm.getSubmitType();

         // Matching is by prefix of the button text, so any label starting with "Show",
         // "Validate", "Delete" and so on maps to the same handler.
         if (submitType.startsWith("Show")) { // waring: user could erase the text for the button title
            target = doButtonShow(aUserForm, aRequest);
         } else if (submitType.startsWith("Validate")) {
            target = doButtonValidate(aUserForm, aRequest);
         } else {
            // Save and Delete go through the synchronized dispatcher in the base class, so only
            // one thread at a time changes user data through this action.
            target = AbstractAdminAction.doSynchronizedButton(this, submitType, aUserForm,
                                                aRequest);
            // The form is reset only after a delete that saved no errors, so the deleted user no
            // longer shows as selected; a failed delete keeps its data for display.
            if (submitType.startsWith("Delete")) {
               ActionErrors errs =
                  (ActionErrors)aRequest.getAttribute(Globals.ERROR_KEY);
               // If the delete was successful, "remove" the object from the
               // user selection drop down list. Set the window back to
               // initialized state.
               if ((errs == null) || (errs.size() == 0)) {
                  // This also replaces the manager list with the single "none" entry, since the
                  // deleted user can no longer be a manager choice.
                  initUserForm(aUserForm, aRequest.getLocale());
               }
            }
         }
      } else {
         // initialize all data to create
         initUserForm(aUserForm, aRequest.getLocale());

         // Error: User wants to modify, but has not selected one from the
         // drop down.
         ActionErrors errors = new ActionErrors();
         // Reached when a non-create function was submitted while the prompt entry (-1) or no user
         // was selected.
         errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.selectAUser.txt"));
         saveErrors(aRequest, errors);
      }

      // Create does not expose the user list as a request attribute, matching
      // processNewAdminFunction.
      if (!isNewUser) {
         aRequest.setAttribute("userList", aUserForm.getUserList());
      }
      aRequest.setAttribute("managerList", aUserForm.getManagerList());
      setDataForDualSelectors(aRequest, aUserForm);

      return target;
   }


  
   /**
    * Resets the form to the "nothing selected" state: id "-1", empty text fields, a manager list
    * holding only the "none" entry with manager "-1", and empty groups and privileges.
    */
   private void initUserForm(UserForm aUserForm, Locale aLocale) {
      // "-1" matches the id of the prompt entry added by addSelectionInstructions, so the drop
      // down shows the prompt.
      aUserForm.setUserId("-1");
      aUserForm.setUserLongId("");
      aUserForm.setDisplayName("");
      aUserForm.setEmailAddress("");
      // The manager list is never empty after reset; its one entry has id -1, so manager id "-1"
      // means no manager.
      aUserForm.setManagerList(getEmptyManagerList(aLocale));
      aUserForm.setManagerId("-1");
      aUserForm.setGroupList(new ArrayList()); // Create an empty ArrayList
      aUserForm.setGroupSelections(new String[0]);
      aUserForm.setPrivilegesValueLabelMap(new HashMap());
      aUserForm.setPrivilegeSelections(new String[0]);
   }

   /**
    * Builds a one-element list whose only entry is a localized "none" with user id -1; a missing
    * "user.admin.none.txt" key throws MissingResourceException.
    */
   private ArrayList getEmptyManagerList(Locale aLocale) {
      ArrayList emptyManagerList = new ArrayList();
      UserContent emptyManager = new UserContent();
      String noneStr =
         ResourceBundle.getBundle("ApplicationResources", aLocale).getString("user.admin.none.txt");
      emptyManager.setDisplayName(noneStr);
      emptyManager.setUserId(-1);
      emptyManagerList.add(emptyManager);

      return emptyManagerList;
   }

   /**
    * Copies the group and privilege available/member arrays from the form to request attributes
    * for the two dual-list selectors; callers run this last so the arrays reflect the final form
    * state.
    */
   private void setDataForDualSelectors(HttpServletRequest aRequest,
                                        UserForm aUserForm) {
      aRequest.setAttribute("availableGroupsID",
                            aUserForm.getAvailableGroupsID());
      aRequest.setAttribute("availableGroupsDesc",
                            aUserForm.getAvailableGroupsDesc());
      aRequest.setAttribute("memberOfGroupsID",
                            aUserForm.getMemberOfGroupsID());
      aRequest.setAttribute("memberOfGroupsDesc",
                            aUserForm.getMemberOfGroupsDesc());
      
      aRequest.setAttribute("availablePrivilegesValue",
                            aUserForm.getAvailablePrivilegesValue());
      aRequest.setAttribute("availablePrivilegesLabel",
                            aUserForm.getAvailablePrivilegesLabel());
      aRequest.setAttribute("memberPrivilegesValue",
                            aUserForm.getMemberPrivilegesValue());
      aRequest.setAttribute("memberPrivilegesLabel",
                            aUserForm.getMemberPrivilegesLabel());
   }

   /**
    * Runs the same checks as a save without writing anything; the success message is set only when
    * no errors were saved on the request.
    */
   private String doButtonValidate(UserForm uForm, HttpServletRequest request)
      throws ApplicationException {

      // When the required-field or length checks fail, isValidFormInfo has already saved the
      // errors and no deeper validation runs.
      if (isValidFormInfo(uForm, request)) {
         // Saves the original group list in case the action form selected
			// groups change
			ArrayList groupList = uForm.getGroupList();

         // getProfileAndValidate replaces the form's group list with a fresh one from the service,
         // so it is put back below to keep what the page was showing.
         getProfileAndValidate(uForm, request);

			// The returned UserContent is not used; validation leaves its errors, if any, on the
			// request.
			uForm.setGroupList(groupList);

         ActionErrors errs =
            (ActionErrors)request.getAttribute(Globals.ERROR_KEY);
         // Only a null error attribute counts as success here, so an empty ActionErrors saved
         // earlier would hide the message.
         if (errs == null) {
            // The message key is passed as the attribute value; the page resolves it.
            request.setAttribute("reassuringMessage", "user.admin.validatation.successful.txt");
         }
      }

      return "success";
   }

   /**
    * doButtonSave is called in response to the save button being selected.
    * @see AbstractAdminAction#doSynchronizedButton(AbstractAdminAction, String, UserForm, HttpServletRequest)
    */
   protected synchronized String doButtonSave(UserForm uForm,
                                              HttpServletRequest request)
      throws ApplicationException {

      // The target is always "success", whatever the outcome; errors are signalled through the
      // "foundErrors" attribute and saved ActionErrors.
      String target = "success"; //default return value
      try {
         long userId;
         String currentUserLongID;

         if (isValidFormInfo(uForm, request)) {
            // A null result means the function-specific validation failed and already saved its
            // errors.
            UserContent newCont = getProfileAndValidate(uForm, request);
            if (newCont == null) { // errors found
               // indicate an error occurred
               request.setAttribute("foundErrors", "1");
            } else {
               HashMap services = (HashMap)getServlet().getServletContext().getAttribute("sasaml.properties");
               UsersGroupsService service = (UsersGroupsService)services.get("UsersGroupsService");
               // Duplicate is stored as a brand new user, with the id returned by the service.
               if (uForm.getUserMenuSelection().equals(DUPLICATE_USER) ||
                   uForm.getUserMenuSelection().equals(CREATE_USER)) {
                  userId = service.addUser(newCont);
                  newCont.setUserId(userId);
                  ArrayList userList = uForm.getUserList();
                  // The new user is appended to the cached list, so it sits after the prompt entry
                  // at index 0 and at the end of the list.
                  userList.add(newCont);
                  request.setAttribute("reassuringMessage", "user.admin.user.added.txt");
                  logger.info(
                     "User-" + newCont.getUserLongId() + " is added.");
               } else {
                  // Set by getProfileAndValidate in this same request; it is the profile the page
                  // had before editing.
                  UserContent oldCont = (UserContent)request.getAttribute("oldCont");
                  // The session attribute "sasamlUser" holds the long id of the logged-in
                  // administrator, which the service receives with the update.
                  currentUserLongID = (String)request.getSession().getAttribute("sasamlUser");
                  service.updateUser(currentUserLongID, oldCont, newCont,
                                     uForm.getGroupList());
                  ArrayList userList = uForm.getUserList();
                  userId = newCont.getUserId();
                  // Replaces the cached entry for this id with the saved profile; the new entry
                  // goes to the end, so the list order changes after each save.
                  for (int i = 0; i < userList.size(); i++) {
                     UserContent uc = (UserContent)userList.get(i);
                     if (uc.getUserId() == userId) {
                        userList.remove(i);
                        userList.add(newCont);
                        break;
                     }
                  }
                  request.setAttribute("reassuringMessage", "user.admin.user.saved.txt");
                  logger.info(
                     "User-" + oldCont.getUserLongId() + " is updated");
               }
            }
         } else {
            // indicate an error occurred
            request.setAttribute("foundErrors", "1");
         }
         return target;
      }
      catch (Exception ex) {
    	  throw new ApplicationException(
            "UserAction: Exception attempting to save user profile info.", ex);
      }
   }

   /**
    * doButtonDelete is called in response to the delete button being selected.
    * 
    * @see AbstractAdminAction#doSynchronizedButton(AbstractAdminAction, String, UserForm, HttpServletRequest)
    */
   protected synchronized String doButtonDelete(UserForm uForm,
                                                HttpServletRequest request)
      throws ApplicationException {
   
      String target = "success"; // default return value

      try {
         // Delete repeats the required-field checks, so a form whose text fields were cleared
         // cannot be deleted.
         if (isValidFormInfo(uForm, request)) {
            UserContent newCont = getProfileAndValidate(uForm, request);
            if (newCont != null) { // no errors
               // delete user
               long userId = Long.parseLong(uForm.getUserId());

               HashMap services = (HashMap)getServlet().getServletContext().getAttribute("sasaml.properties");
               UsersGroupsService service = (UsersGroupsService)services.get("UsersGroupsService");
       
               // The cached list is updated only after the service call returns; if it throws, the
               // list keeps the user.
               service.deleteUser(userId);
               request.setAttribute("reassuringMessage", "user.admin.user.deleted.txt");
               ArrayList userList = uForm.getUserList();
               // Removes only the first entry with this id; the prompt entry with id -1 is never
               // matched because a real user is selected.
               for (int i = 0; i < userList.size(); i++) {
                  UserContent uc = (UserContent)userList.get(i);
                  if (uc.getUserId() == userId) {
                     userList.remove(i);
                     break;
                  }
               }
               logger.info("User-" + newCont.getUserLongId() + " is deleted");
            } else { // found errors
               // indicate an error occurred
               request.setAttribute("foundErrors", "1");
            }
         } else { // found errors
            // indicate an error occurred
            request.setAttribute("foundErrors", "1");
         }
      } catch (Exception ex) {
    	  throw new ApplicationException(
            "UserAction: Exception attempting to delete user.", ex);
      }
   
      return target;
   }

   /**
    * This method displays the selected action form data based on the user
    * selected from the user name drop down or the option selected from the
    * administration options drop down.
    *
    * @param uForm a reference to the UserForm action form object
    * @param request the client's http request
    *
    * @return String "success" to indicate general processing was successful
    * @throws ApplicationException if an error occurs trying to render the page
    * */
   private String doButtonShow(UserForm uForm, HttpServletRequest request)
      throws ApplicationException {

      // Loads fresh users and groups from the service for display: create clears the fields, "-1"
      // leaves the form untouched, and any other id fills the form from that user's profile.
      try {
         String target = "success";
         ArrayList managerList = null;

         HashMap services = (HashMap)getServlet().getServletContext().getAttribute("sasaml.properties");
         UsersGroupsService service = (UsersGroupsService)services.get("UsersGroupsService");
          
         
         // Get all the Users
         ArrayList userList = service.getUserList();
         // The prompt entry is added before lookupUserProfile, so the -1 entry is also in the list
         // it searches.
         userList = addSelectionInstructions(userList, request.getLocale());
         // Get all the Groups
         ArrayList groupList = service.getGroupList();

         // Read before the create branch changes it; it is not used on the create path.
         String userID = uForm.getUserId();
         if (uForm.getUserMenuSelection().equals(CREATE_USER)) {
            // Create clears the fields but not the manager, group or privilege lists, which were
            // loaded when create was chosen.
            uForm.setUserId("-1");
            uForm.setUserLongId("");
            uForm.setDisplayName("");
            uForm.setEmailAddress("");

            //for manager
            uForm.setManagerId("-1");

            //for Groups
            uForm.setGroupSelections(new String[0]);

            //for Privileges
            uForm.setPrivilegeSelections(new String[0]);
         } else {
            // Not new user
            if (userID.equals("-1")) {
               // do nothing
            } else {
               // show the user profile
               // get the user profile and initialize some data
               UserContent uCont = lookupUserProfile(userID, userList);
               // An id that no user has (one removed since the page loaded) shows no profile.
               if (uCont == null) {
                  ActionErrors errors = new ActionErrors();
                  errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.unsynch.global.txt"));
                  saveErrors(request, errors);
                  return target;
               }
               uForm.setUserLongId(uCont.getUserLongId());
               uForm.setDisplayName(uCont.getDisplayName());
               uForm.setEmailAddress(uCont.getEmailAddress());
               // The manager id is stored as text; "-1" is the same value initUserForm uses for no
               // manager.
               uForm.setManagerId(Long.toString(uCont.getManagerId()));

               String[] groupSelections = uCont.getGroups();

               // the list of managers cannot include the user itself or
               // any its subordinates
               if (uForm.getUserMenuSelection().equals(DUPLICATE_USER) ||
                   uForm.getUserMenuSelection().equals(CREATE_USER)) {
                  // Create and duplicate exclude no one ("-1"), since the profile being built is
                  // not yet a user.
                  managerList = service.getUserSelectionList(userList, "-1", true, request.getLocale());
               
               } else {
                  // For modify and delete, the selected user's id is passed so the service can
                  // leave that user out of the manager choices.
                  managerList =  service.getUserSelectionList(userList, userID, true, request.getLocale());
               }
               uForm.setManagerList(managerList);

               // Groups
               uForm.setGroupList(groupList);
               uForm.setGroupSelections(groupSelections);

               // Privileges
               if (uForm.getPrivilegesValueLabelMap() == null || uForm.getPrivilegesValueLabelMap().size() == 0) {
            	   // The privilege labels are loaded only when the form has none, so labels
            	   // already present are kept as they are.
            	   uForm.setPrivilegesValueLabelMap(UserPrivilegesUtil.getInstance().getPrivilegesValueLabelMap(request.getLocale()));
               }
               // Converts the user's stored privilege number into the array of selected values for
               // the selector.
               uForm.setPrivilegeSelections(UserPrivilegesUtil.getInstance().getPrivilegesValueArray(uCont.getPrivilegesValue()));
               
               // Finally, set the user list
               uForm.setUserList(userList);
            }
         }

         return target;
      }
      catch (Exception ex) {
    	  throw new ApplicationException(
            "UserAction: Exception refreshing list of groups/users for Show.",
            ex);
      }
   }
   
   /**
    * Inserts a localized prompt entry with user id -1 and an empty long id at index 0 of the list
    * passed in, and returns that same list; the caller's list is changed, not copied.
    */
   private ArrayList addSelectionInstructions(ArrayList aUserList, Locale aLocale)
   {
       ArrayList newUserList = aUserList;

       ResourceBundle rb;
       String strInstructions;

       rb = ResourceBundle.getBundle("ApplicationResources", aLocale);
       strInstructions = rb.getString("user.admin.select.user.txt");

       UserContent uCont = new UserContent();
       uCont.setUserId((long)-1);
       uCont.setUserLongId("");
       // Example: an instruction text of "Select a user" shows as " --------   Select a user
       // --------".
       uCont.setDisplayName(" --------   " + strInstructions + "   --------");
       newUserList.add(0, uCont);

       return newUserList;
   }

   /**
    * Checks that user long id, display name and email are present, then that their trimmed lengths
    * fit the limits from the service's "user" metadata; any failure saves errors and returns
    * false.
    */
   private boolean isValidFormInfo(UserForm uForm, HttpServletRequest request)
      throws ApplicationException {

      try {
         // Test for required input fields
         ActionErrors errors = new ActionErrors();

         if (StringUtil.isEmpty(uForm.getUserLongId())) {
            errors.add("userLongId", new ActionMessage("user.admin.missing.field"));
         }
         if (StringUtil.isEmpty(uForm.getDisplayName())) {
            errors.add("displayName", new ActionMessage("user.admin.missing.field"));
         }
         if (StringUtil.isEmpty(uForm.getEmailAddress())) {
            errors.add("emailAddress", new ActionMessage("user.admin.missing.field"));
         }

         // The missing-field check stops here, so the length check below never runs on empty
         // values.
         if (errors.size() > 0) {
            errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.missing.global.txt"));
            saveErrors(request, errors);
            return false;
         }

         // Test for invalid lengths for the required input fields
         HashMap services = (HashMap)getServlet().getServletContext().getAttribute("sasaml.properties");
         UsersGroupsService usersGroupsService = (UsersGroupsService)services.get("UsersGroupsService");
         
         HashMap uMeta = usersGroupsService.getMetadata("user");
         // Only trimmed length is compared, so surrounding spaces do not count toward the limit.
         // Example: with a limit of 8, "  abcdefgh  " passes. The metadata value must be an
         // Integer, or the cast fails.
         if (uForm.getUserLongId().trim().length() >
             ((Integer)uMeta.get("userLongId.length")).intValue()) {
            errors.add("userLongId", new ActionMessage("user.admin.too.long.field"));
         }
         if (uForm.getDisplayName().trim().length() >
             ((Integer)uMeta.get("displayName.length")).intValue()) {
            errors.add("displayName", new ActionMessage("user.admin.too.long.field"));
         }
         if (uForm.getEmailAddress().trim().length() >
             ((Integer)uMeta.get("emailAddress.length")).intValue()) {
            errors.add("emailAddress", new ActionMessage("user.admin.too.long.field"));
         }

         if (errors.size() > 0) {
            // All three length errors are gathered before saving, so every over-long field is
            // flagged in one pass.
            errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.too.long.global.txt"));
            saveErrors(request, errors);
            return false;
         }

         // If we made it this far then return true.
         return true;
      } catch (ServiceException ex) {
    	  throw new ApplicationException(
            "UserAction: Exception reading user metadata.", ex);
      }
   }

   /**
    * Shared by validate, save and delete: it stores the pre-edit profile as "oldCont", reloads
    * users and groups, runs the checks for the current function, and on success builds a
    * UserContent from the form and refreshes the form's lists. It returns null when a check fails.
    */
   private UserContent getProfileAndValidate(UserForm uForm,
                                             HttpServletRequest request)
      throws ApplicationException {

      try {
         ActionErrors errors = new ActionErrors();
         String adminFunction = uForm.getUserMenuSelection();

         // Get the old content; needed even for create, for validation.
         UserContent oldUserContent = lookupUserProfile(uForm.getUserId(),uForm.getUserList());
         // Save reads this attribute to pass the old profile to updateUser and to log it; execute
         // removes it before forwarding.
         request.setAttribute("oldCont", oldUserContent);

         // Get all the Users, Groups, Managers; needed for create and delete, also for validation
         ArrayList userList = null;
         ArrayList groupList = null;
         ArrayList managerList = null;

         HashMap services = (HashMap)getServlet().getServletContext().getAttribute("sasaml.properties");
         UsersGroupsService usersGroupsService = (UsersGroupsService)services.get("UsersGroupsService");
         
         
         // The fresh list has no prompt entry, so the checks below compare against real users
         // only; the prompt is added after validation.
         userList = usersGroupsService.getUserList();
         groupList = usersGroupsService.getGroupList();
         // This returns the manager list for the form, excluding the user only for modify and
         // delete.
         if (adminFunction.equals(DUPLICATE_USER) || adminFunction.equals(CREATE_USER)) {
            managerList = usersGroupsService.getUserSelectionList(userList, "-1", true, request.getLocale());
         } else {
            managerList = usersGroupsService.getUserSelectionList(userList, uForm.getUserId(), true, request.getLocale());

         }

         // ------------------------------------------------
         // Above this line is for every admin function here
         // ------------------------------------------------

         // validate data for proposed action
         if (adminFunction.equals(CREATE_USER) || adminFunction.equals(DUPLICATE_USER)) {
            // A false result means errors were already saved on the request; null is how callers
            // detect it.
            if (!validateCreateUser(uForm, request, userList, groupList)) {
               return null;
            }
         } else if (adminFunction.equals(MODIFY_USER) ) {
            if (!validateModifyUser(uForm, request, userList, groupList)) {
               return null;
            }
         } else if (adminFunction.equals(DELETE_USER) ) {
            if (!validateDeleteUser(uForm, request, userList, groupList)) {
               return null;
            }
         }

         // ------------------------------------------------
         // build new user to be returned
         // ------------------------------------------------

         // Save the old user record and update with the new data
         UserContent newCont = new UserContent();

         // Both ids are parsed from text; a non-numeric value throws NumberFormatException, which
         // is wrapped into ApplicationException.
         newCont.setUserId(Long.parseLong(uForm.getUserId()));
         newCont.setUserLongId(uForm.getUserLongId());
         newCont.setDisplayName(uForm.getDisplayName());
         newCont.setEmailAddress(uForm.getEmailAddress());
         newCont.setManagerId(Long.parseLong(uForm.getManagerId()));
         
         String[] privilegeSelections = uForm.getPrivilegeSelections();
         // The selected privilege values are combined into one stored long value.
         newCont.setPrivilegesValue(UserPrivilegesUtil.getInstance().getPrivilegesLongValue(privilegeSelections));
         
         // The form's group selections are stored as the user's groups without a copy.
         newCont.setGroups(uForm.getGroupSelections());
         
         // Put the selection prompt back at the top of the user list shown in the form.
         userList = addSelectionInstructions(userList, request.getLocale());
         
         // Flag users holding the user admin privilege
         if(newCont.getPrivilegesKeyValueMap().containsKey("useradmin"))
        	 newCont.setAdministratorInd("Y");
         else
        	 newCont.setAdministratorInd("N");

         // necessary changes done
         uForm.setUserList(userList);
         // This overwrites the group list in the form; doButtonValidate saves and restores the
         // previous list around this call.
         uForm.setGroupList(groupList);
         uForm.setManagerList(managerList);

         return newCont;

      } catch (Exception ex) {
    	  throw new ApplicationException(
            "UserAction: Exception validating user data.", ex);
      }
   }

   /**
    * Create and duplicate require a long id and display name not used by any user, a long id that
    * matches no group name, and at least one group.
    */
   private boolean validateCreateUser(UserForm aUserForm, HttpServletRequest aRequest,
                                      ArrayList aUserList, ArrayList aGroupList)
      throws ServiceException {
      // Create also covers duplicate here, since getProfileAndValidate sends both to this method.
      ActionErrors errors = testDistinctFields(CREATE_USER, aUserForm, aUserList, aGroupList);
      if (errors.size() > 0) {
         errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.nondistinct.global.txt"));
         saveErrors(aRequest, errors);
         return false;
      }

      // A user must belong to at least one group; an empty selection is refused.
      if (aUserForm.getGroupSelections().length <= 0) {
         // No groups were selected; create not allowed.
         errors.add("groupSelections", new ActionMessage("user.admin.errorFieldImage"));
         errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.userRequiresGroup.txt"));
         saveErrors(aRequest, errors);
         return false;
      }

      // No problems found; create allowed.
      return true;
   }

   /**
    * Modify checks, in this order: the cached profile still matches the stored one, the last
    * administrator keeps the admin privilege, names are distinct, at least one group is chosen, no
    * group loses its last needed member, and the manager is neither an employee of the user nor
    * the user.
    */
   private boolean validateModifyUser(UserForm aUserForm, HttpServletRequest aRequest,
                                      ArrayList aUserList, ArrayList aGroupList)
      throws ServiceException {
      // Test if user was modified by another caller; we are out of synch with the system
      UserContent oldUserContent = lookupUserProfile(aUserForm.getUserId(), aUserForm.getUserList());
      // The stored user list carries no prompt entry; if the user no longer exists, this lookup
      // yields nothing and the compare below fails.
      UserContent currentUserContent = lookupUserProfile(aUserForm.getUserId(), aUserList);
      ActionErrors errors = testUserModifiedByOtherUsers(oldUserContent, currentUserContent);
      if (errors.size() > 0) {
         errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.unsynch.global.txt"));
         saveErrors(aRequest, errors);
         return false;
      }

      // If we're modifying an administrator, and they are the only one have admin privileges,
      // test that the new privilege values still include the admin privilege. This is to
      // ensure that we don't get into a state where there are no administrators left.
      if (oldUserContent.getPrivilegesKeyValueMap().containsKey("useradmin") &&
          (isLastAdministrator(oldUserContent))) {
         // Privilege value 1 is the same value isLastAdministrator queries, and it is compared as
         // the text "1".
         String adminPrivValue = Long.toString(1L);

         String[] newPrivilegeSelections = aUserForm.getPrivilegeSelections();
         boolean userHasAdminPriv = false;
         for (int i = 0; i < newPrivilegeSelections.length; i++) {
            if (newPrivilegeSelections[i].equals(adminPrivValue)) {
               userHasAdminPriv = true;
               break;
            }
         }

         if (!userHasAdminPriv) {
            // Don't allow changing a User Admin privilege away from user admin,
            // when that user is the last User Admin.
            errors.add("privilegeSelections", new ActionMessage("user.admin.errorFieldImage"));
            errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.requiresAdminPrivilege.txt"));
            saveErrors(aRequest, errors);
            return false;
         }
      }

      errors = testDistinctFields(MODIFY_USER, aUserForm, aUserList, aGroupList);
      if (errors.size() > 0) {
         errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.nondistinct.global.txt"));
         saveErrors(aRequest, errors);
         return false;
      }

      if (aUserForm.getGroupSelections().length <= 0) {
         // No group was selected; modify not allowed.
         errors.add("groupSelections", new ActionMessage("user.admin.errorFieldImage"));
         errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.userRequiresGroup.txt"));
        	saveErrors(aRequest, errors);
         return false;
      }

      // Checks each group the edit removes the user from; it must come after the group-count check
      // so at least one group remains.
      errors = testRemoveLastUserOfGroup(MODIFY_USER, aUserForm, aRequest, aUserList, aGroupList);
      if (errors.size() > 0) {
         saveErrors(aRequest, errors);
         return false;
      }
      
      // Managers cannot be their own employees
		HashMap services = (HashMap)getServlet().getServletContext().getAttribute("sasaml.properties");
		UserHierarchyService userHierarchy = (UserHierarchyService)services.get("UserHierarchyService");
      // The hierarchy service is read from the same context map under its own key.
      if (userHierarchy.isMyEmployee(aUserForm.getUserId(), aUserForm.getManagerId())) {
         errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("user.admin.employee.cannotbe.manager.txt"));
         saveErrors(aRequest, errors);
         return false;
      }

      // A user cannot be their own manager
      if (aUserForm.getUserId().equals(aUserForm.getManagerId())) {
         errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("user.admin.userCannotbeUsersManager.txt"));
         saveErrors(aRequest, errors);
         return false;
      }


      // No problems found; modify allowed.
      return true;
   }


   /**
    * Delete is refused in this order: stale cached profile, last administrator, user who manages
    * others, user set as first routing target of an alert scenario, a group left without needed
    * members, open alerts, user set as first routing target of a risk assessment, open
    * assessments, open cases. The first failure saves its errors and stops.
    */
   private boolean validateDeleteUser(UserForm aUserForm, HttpServletRequest aRequest,
                                      ArrayList aUserList, ArrayList aGroupList)

      throws ServiceException {
      // Test if user was modified by another caller; we are out of synch with the system
      UserContent oldUserContent = lookupUserProfile(aUserForm.getUserId(), aUserForm.getUserList());
      UserContent currentUserContent = lookupUserProfile(aUserForm.getUserId(), aUserList);
      ActionErrors errors = testUserModifiedByOtherUsers(oldUserContent, currentUserContent);
      if (errors.size() > 0) {
         errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.unsynch.global.txt"));
         saveErrors(aRequest, errors);
         return false;
      }

      // Don't allow deleting a User Admin when it is the last User Admin
      if (oldUserContent.getPrivilegesKeyValueMap().containsKey("useradmin") &&
          (isLastAdministrator(oldUserContent))) {
         errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("user.admin.no.delete.lastAdmin.txt"));
         saveErrors(aRequest, errors);
         return false;
      }

      // set the privilege field value on the selected user content object
      aUserForm.setPrivilegeSelections(UserPrivilegesUtil.getInstance().getPrivilegesValueArray(oldUserContent.getPrivilegesValue()));

      
      // Don't allow deleting a user who manages an employee
		HashMap services = (HashMap)getServlet().getServletContext().getAttribute("sasaml.properties");
		UserHierarchyService userHierarchy = (UserHierarchyService)services.get("UserHierarchyService");
      if (userHierarchy.isManager(aUserForm.getUserId())) {
    	  errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.no.delete.manager.txt"));
         saveErrors(aRequest, errors);
         return false;
      }

      // Don't allow deleting a user who is the initial routing ID for an alert scenario.
      if (isInitialRouteIDForAlerts(AdministrationConstants.USER_ROUTE_ID_TYPE, aUserForm.getUserId())) {
    	  errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.no.delete.initialRouteUserID.scenario.txt"));
         saveErrors(aRequest, errors);
         return false;
      }

      errors = testRemoveLastUserOfGroup(DELETE_USER, aUserForm, aRequest, aUserList, aGroupList);
      if (errors.size() > 0) {
         saveErrors(aRequest, errors);
         return false;
      }

      // Don't allow deleting a user who has open alerts assigned to it.
      ArrayList userAlerts = getAlerts("user", aUserForm.getUserLongId(), aRequest);
      int countUserAlerts = userAlerts.size();
      if (countUserAlerts > 0) {
         errors.add("userLongId", new ActionMessage("user.admin.no.delete.user.with.alerts.field"));
         errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.no.delete.user.with.alerts.global.txt", Integer.toString(countUserAlerts)));
         saveErrors(aRequest, errors);
         // The display name and table name let the page point at the records that block the
         // delete.
         aRequest.setAttribute("userDisplayName", aUserForm.getDisplayName());
         aRequest.setAttribute("tableName", "alert");
         return false;
      }

      // Don't allow deleting a user who is the initial routing ID for a risk assessment.
      if (isInitialRouteIDForRiskAssessments(AdministrationConstants.USER_ROUTE_ID_TYPE, aUserForm.getUserId())) {
    	  errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.no.delete.initialRouteUserID.assessment.txt"));
         saveErrors(aRequest, errors);
         return false;
      }
      
      // Don't allow deleting a user who has open assessments assigned to it.
      int countActiveUserAssessments = countActiveUserAssessments(aUserForm.getUserLongId());
      if (countActiveUserAssessments > 0) {
         errors.add("userLongId", new ActionMessage("user.admin.no.delete.user.with.assessments.field"));
         errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.no.delete.user.with.assessments.global.txt", Integer.toString(countActiveUserAssessments)));
         saveErrors(aRequest, errors);
         aRequest.setAttribute("userDisplayName", aUserForm.getDisplayName());
         aRequest.setAttribute("tableName", "assessment");
         return false;
      }

      // Don't allow deleting a user who has open cases assigned to it.
      int countActiveUserCases = countActiveUserCases(currentUserContent.getUserId());
      if (countActiveUserCases > 0) {
         errors.add("userLongId", new ActionMessage("user.admin.no.delete.user.with.cases.field"));
         errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.no.delete.user.with.cases.global.txt", Integer.toString(countActiveUserCases)));
         saveErrors(aRequest, errors);
         aRequest.setAttribute("userDisplayName", aUserForm.getDisplayName());
         aRequest.setAttribute("tableName", "case");
         return false;
      }

      // No problems found; delete allowed.
      return true;
   }

   /**
    * Compares the cached profile with the stored one field by field and adds one error per
    * differing field; an empty result means they match. Both arguments must be non-null.
    */
   private ActionErrors testUserModifiedByOtherUsers(UserContent aOldUserContent, UserContent aCurrentUserContent) {
      ActionErrors errors = new ActionErrors();

      // A user that no longer exists (removed since the page loaded) is a change too.
      if (aOldUserContent == null || aCurrentUserContent == null) {
         errors.add("userId", new ActionMessage("user.admin.unsynch.field"));
         return errors;
      }
      if (!aOldUserContent.getUserLongId().equals(aCurrentUserContent.getUserLongId()))
         errors.add("userLongId", new ActionMessage("user.admin.unsynch.field"));
      if (aOldUserContent.getUserId() != aCurrentUserContent.getUserId())
         errors.add("userId", new ActionMessage("user.admin.unsynch.field"));
      if (!aOldUserContent.getDisplayName().equals(aCurrentUserContent.getDisplayName()))
         errors.add("displayName", new ActionMessage("user.admin.unsynch.field"));

      if (!aOldUserContent.getEmailAddress().equals(aCurrentUserContent.getEmailAddress()))
         errors.add("emailAddress", new ActionMessage("user.admin.unsynch.field"));
      if (aOldUserContent.getManagerId() != aCurrentUserContent.getManagerId())
         errors.add("managerId", new ActionMessage("user.admin.unsynch.field"));
         
      if (aOldUserContent.getPrivilegesValue() != aCurrentUserContent.getPrivilegesValue())
         errors.add("privilegeSelections", new ActionMessage("user.admin.unsynch.field"));

      // The arrays are cloned before sorting so the profiles' own group arrays keep their order.
      // Example: {"b","a"} and {"a","b"} count as equal.
      String[] oldGroups = aOldUserContent.getGroups().clone();
      String[] curGroups = aCurrentUserContent.getGroups().clone();
      Arrays.sort(oldGroups);
      Arrays.sort(curGroups);
      if (!Arrays.equals(oldGroups, curGroups))
         errors.add("groupSelections", new ActionMessage("user.admin.unsynch.field"));

      return errors;
   }

   /**
    * Returns errors for names that clash: for modify every other user is checked, for create and
    * duplicate every user, and for all three every group name. Comparison trims both sides and is
    * case-sensitive.
    */
   private ActionErrors testDistinctFields(String aFunction, UserForm aUserForm,
                                           ArrayList aUserList, ArrayList aGroupList) {
      ActionErrors errors = new ActionErrors();
      int i;
      // Parsed even for create, where the id is "-1"; a non-numeric id throws
      // NumberFormatException.
      long userId = Long.parseLong(aUserForm.getUserId());
      String userLongId = aUserForm.getUserLongId();
      String displayName = aUserForm.getDisplayName();

      if (aFunction.equals(MODIFY_USER)) {
         // Modify skips the user's own entry, so keeping one's own names is allowed.
         for (i = 0; i < aUserList.size(); i++) {
            UserContent uc = (UserContent)aUserList.get(i);
            if (uc.getUserId() != userId) {
               // One error is added per matching entry, so several clashes add several errors for
               // the same field.
               if (uc.getUserLongId().trim().equals(userLongId.trim()))
                  errors.add("userLongId", new ActionMessage("user.admin.nondistinct.field"));
               if (uc.getDisplayName().trim().equals(displayName.trim()))
                  errors.add("displayName", new ActionMessage("user.admin.nondistinct.field"));
            }
         }
      } else if (aFunction.equals(DUPLICATE_USER) || aFunction.equals(CREATE_USER)) {
         for (i = 0; i < aUserList.size(); i++) {
            UserContent uc = (UserContent)aUserList.get(i);
            if (uc.getUserLongId().trim().equals(userLongId.trim()))
               errors.add("userLongId", new ActionMessage("user.admin.nondistinct.field"));
            if (uc.getDisplayName().trim().equals(displayName.trim()))
               errors.add("displayName", new ActionMessage("user.admin.nondistinct.field"));
         }
      }

      // The userLongId must also differ from every group name.
      if (aFunction.equals(MODIFY_USER) || aFunction.equals(DUPLICATE_USER) || aFunction.equals(CREATE_USER)) {
         for (i = 0; i < aGroupList.size(); i++) {
            GroupContent gc = (GroupContent)aGroupList.get(i);
            if (gc.getGroupName().trim().equals(userLongId.trim()))
               errors.add("userLongId", new ActionMessage("user.admin.nondistinct.field"));
         }
      }

      return errors;
   }

   /**
    * For each group the user leaves (groups dropped on modify, all groups on delete), finds
    * whether the user is its only member and, if so, whether that group is the first routing
    * target or still has open alerts, assessments or cases. It stops at the first group that gives
    * an error.
    */
   private ActionErrors testRemoveLastUserOfGroup(String aFunction, UserForm aUserForm,
                                                  HttpServletRequest aRequest,
                                                  ArrayList aUserList, ArrayList aGroupList)
      throws ServiceException {
      // We are last user of group test: For every group the user was previously in:
      // Was the original members list one? Is this the last member? Do we have active alerts?

      ActionErrors errors = new ActionErrors();
      UserContent oldUserContent = lookupUserProfile(aUserForm.getUserId(), aUserForm.getUserList());
      String[] removedGroups = null;

      // For any function other than modify or delete, removedGroups stays null and the loop below
      // would throw.
      if (aFunction.equals(MODIFY_USER))
         removedGroups = CollectionUtil.getNotIn2nd(oldUserContent.getGroups(), aUserForm.getGroupSelections());
      else if (aFunction.equals(DELETE_USER))
         removedGroups = oldUserContent.getGroups();

      GroupContent groupContent = null;
      String groupName = null;
      int countActiveGroupAlerts = 0;
      int countActiveGroupRiskAssessments = 0;
      int countActiveGroupCases = 0;

      // lookupGroupProfile is expected to find each group id in the fresh group list; a group
      // deleted meanwhile would make the next line throw.
      for (int i = 0; i < removedGroups.length; i++) {
         groupContent = lookupGroupProfile(removedGroups[i], aGroupList);
         groupName = groupContent.getGroupName();
         // A group counts as left empty only when its single member is this user, compared as the
         // form's id text.
         if (groupContent.getUsers().length == 1 &&
             groupContent.getUsers()[0].equals(aUserForm.getUserId())) {
            // This user is the last user of this group!
            countActiveGroupAlerts = getAlerts("group", groupName, aRequest).size();
            countActiveGroupRiskAssessments = countActiveGroupAssessments(groupContent.getGroupId());
            countActiveGroupCases = countActiveGroupCases(groupContent.getGroupId());

            // Don't allow removing the last user from a group if the group is the initial
            // routing ID for an alert scenario.
            if (isInitialRouteIDForAlerts(AdministrationConstants.GROUP_ROUTE_ID_TYPE, String.valueOf(groupContent.getGroupId()))) {
               errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.no.delete.lastUserIn.initialRouteGroupID.scenario.txt", groupName));
            } else if (countActiveGroupAlerts > 0) {
               // Don't allow removing the last user from a group with open alerts assigned to the group.
            	errors.add("userLongId", new ActionMessage("user.admin.no.delete.last.user.in.alerted.group.field"));
               errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.no.delete.last.user.in.alerted.group.global.txt", groupName, Integer.toString(countActiveGroupAlerts)));
               aRequest.setAttribute("groupName", groupName);
               aRequest.setAttribute("tableName", "alert");
            } else if (isInitialRouteIDForRiskAssessments(AdministrationConstants.GROUP_ROUTE_ID_TYPE, String.valueOf(groupContent.getGroupId()))) {
            	errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.no.delete.lastUserIn.initialRouteGroupID.assessment.txt", groupName));
            } else if (countActiveGroupRiskAssessments > 0) {
               // Don't allow removing the last user from a group with open assessments assigned to the group.
            	errors.add("userLongId", new ActionMessage("user.admin.no.delete.lastUser.groupWithAssessments.field"));
               errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.no.delete.lastUser.groupWithAssessments.global.txt", groupName, Integer.toString(countActiveGroupRiskAssessments)));
               aRequest.setAttribute("groupName", groupName);
               aRequest.setAttribute("tableName", "assessment");
            } else if (countActiveGroupCases > 0) {
               // Don't allow removing the last user from a group with open cases assigned to the group.
            	errors.add("userLongId", new ActionMessage("user.admin.no.delete.lastUser.groupWithCases.field"));
            	errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("user.admin.no.delete.lastUser.groupWithCases.global.txt", groupName, Integer.toString(countActiveGroupCases)));
               aRequest.setAttribute("groupName", groupName);
               aRequest.setAttribute("tableName", "case");
            }

            // Returning on the first group with an error means one failing group is reported at a
            // time.
            if (errors.size() > 0) {
               return errors;
            }
         }
      }

      return errors;
   }

   /**
    * True when no user other than this one holds privilege 1, judged by the size of the list the
    * service returns for this long id and privilege.
    */
   private boolean isLastAdministrator(UserContent aUserContent)
      throws ServiceException {
      boolean retValue = true;

      int countOtherAdmins = 0;

      HashMap services = (HashMap)getServlet().getServletContext().getAttribute("sasaml.properties");
      UsersGroupsService usersGroupsService = (UsersGroupsService)services.get("UsersGroupsService");

      // get count of the other administrators currently in system
      countOtherAdmins = usersGroupsService.getUserListForPrivilege(aUserContent.getUserLongId(),UserPrivilegesUtil.PRIV_VALUE_USER_ADMIN).size();

      // This user is the last administrator if no other user holds the admin privilege
      if (countOtherAdmins > 0) {
         retValue = false;
      }
      return retValue;
   }
}
