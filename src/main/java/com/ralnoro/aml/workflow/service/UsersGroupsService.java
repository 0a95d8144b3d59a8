/*
 * Reads and writes users, groups and the group-user links between them with SQL text looked up by
 * property key, and builds lists and report grids from the results. Each method takes a connection
 * and statements from the base service and hands them back in a finally block; most write methods
 * call commit once after all their statements and roll back on any exception. When users leave
 * groups, updateUser and updateGroup pass that same connection to the alert, assessment and case
 * query services to check the users' items back in. init must run first, because it fetches those
 * services and the row-per-page defaults that the other methods read.
 */
package com.ralnoro.aml.workflow.service;

import com.ralnoro.aml.cache.UserCache;
import com.ralnoro.aml.content.GroupContent;
import com.ralnoro.aml.content.GroupUserContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.content.UsersCapabilitiesReportContent;
import com.ralnoro.aml.content.UsersPrivilegesReportContent;
import com.ralnoro.aml.service.AlertQueryService;
import com.ralnoro.aml.service.AssessmentQueryService;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.CaseQueryService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.UserHierarchyService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.util.CollectionUtil;
import com.ralnoro.aml.util.GroupComparator;
import com.ralnoro.aml.util.StringUtil;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserCapabilityUtil;
import com.ralnoro.aml.util.UserComparator;
import com.ralnoro.aml.util.UserPreferencesUtil;
import com.ralnoro.aml.util.UserPrivilegesUtil;
import com.ralnoro.aml.workflow.content.GroupListContent;
import com.ralnoro.aml.workflow.content.UserListContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Service for managing users, groups and their associations.
 */
public class UsersGroupsService extends BaseService {

	/**
	 * This variable references to an instance of the UserHierarchyService
	 */
	private UserHierarchyService userHierarchy = null;

	/**
	 * This variable references to an instance of the AlertQueryService
	 */
	private AlertQueryService alertQueryService = null;
	
	/**
	 * This variable references to an instance of the AssessmentQueryService
	 */
	private AssessmentQueryService assessmentQuerySrv = null;
	
	/**
	 * This variable references to an instance of the CaseQueryService
	 */
	private CaseQueryService caseQuerySrv = null;

	/**
	 * Logger for user and group administration actions.
	 */
	private Logger adminLogger = Logger.getLogger("amlAdminLogger");
	
	/** Default rows per page, used when a user has no preference stored */
	private int defaultAlertsRowsPerPage 		= UserPreferencesUtil.DEFAULT_ALERTS_ROWS_PER_PAGE;
	/**
	 * Each of these starts at the library default and may be replaced in init: the query-result
	 * value comes from sasaml.search.rowsperpage and the other four all come from
	 * sasaml.rowsperpage. getUserProfile falls back to them when a stored preference is zero,
	 * negative or NULL.
	 */
	private int defaultQueryResultRowsPerPage 	= UserPreferencesUtil.DEFAULT_QUERY_RESULT_ROWS_PER_PAGE;
	private int defaultAssessmntRowsPerPage 	= UserPreferencesUtil.DEFAULT_ASSESSMNT_ROWS_PER_PAGE;
	private int defaultTransactionRowsPerPage 	= UserPreferencesUtil.DEFAULT_TRANSACTIONS_ROWS_PER_PAGE;
	private int defaultCasesRowsPerPage 		= UserPreferencesUtil.DEFAULT_CASES_ROWS_PER_PAGE;
	
	/**
	 * Whether login ids are matched case sensitively
	 */
	boolean loginidCaseSensitive = true;

	/**
	 * Initializes the service (called once when the framework first creates and inits this service). If
	 * necessary, the service would obtain whatever resources it needs here.<p>
	 * 
	 *  This method is called only once by the Framework - after service is created.
     *
	 * @param initProperties the set of call initProperties passed to this service
	 * @exception ServiceException if service could not initialize
	 */
	@Override
	public void init(Properties initProperties) throws ServiceException 
	{
		/**
		 * get user hierarchy service
		 */
		userHierarchy = (UserHierarchyService)getApplicationServices().get("UserHierarchyService");

		/**
		 * get alert query service
		 */
		alertQueryService = (AlertQueryService)getApplicationServices().get("AlertQueryService");

		/**
		 * get assessment query service
		 */
		assessmentQuerySrv = (AssessmentQueryService)getApplicationServices().get("AssessmentQueryService");

		/**
		 * get case query service
		 */
		caseQuerySrv = (CaseQueryService)getApplicationServices().get("CaseQueryService");

		// All four collaborators are required, so a missing one stops init here and the other
		// methods can call them without null checks.
		if (assessmentQuerySrv == null || alertQueryService == null || userHierarchy == null || caseQuerySrv == null)
		{
			/**
			 * Error: fail to init service
			 */
			throw new ServiceException("Error initializing UsersGroupsService.");
		} // end if
		
		/**
		 * Rows per page properties
		 */
		try {
			// Integer.parseInt throws NumberFormatException for a null or empty string, so an
			// absent property leaves the four defaults unchanged. One value feeds alerts,
			// assessments, transactions and cases alike; for example "25" sets all four to 25 but
			// leaves the query-result value alone.
			int defaultRowsPerPage = Integer.parseInt(initProperties.getProperty("sasaml.rowsperpage"));
			defaultAlertsRowsPerPage 		= defaultRowsPerPage;
			defaultAssessmntRowsPerPage 	= defaultRowsPerPage;
			defaultTransactionRowsPerPage 	= defaultRowsPerPage;
			defaultCasesRowsPerPage 		= defaultRowsPerPage;
		}
		catch(NumberFormatException ne)
		{
			// Do Not change the default value if field value is empty 
		}
		
		try {
			// This value has its own key, so the search grid can differ from the other grids.
			defaultQueryResultRowsPerPage = Integer.parseInt(initProperties.getProperty("sasaml.search.rowsperpage"));
		}
		catch(NumberFormatException ne)
		{
			// An unparseable value puts back the library default rather than keeping whatever the
			// field held.
			defaultQueryResultRowsPerPage = UserPreferencesUtil.DEFAULT_QUERY_RESULT_ROWS_PER_PAGE;
		}
		
		/**
		 * Login id case sensitivity property
		 */
		String loginidCaseSensitiveValue = initProperties.getProperty("sasaml.loginid.casesensitive");
		// With no property the flag keeps its initial true. Any value that is present counts only
		// when it reads YES after trimming and upper-casing: " yes " gives true, while "no" or ""
		// gives false.
		if( loginidCaseSensitiveValue != null)
		{
			loginidCaseSensitiveValue = loginidCaseSensitiveValue.trim().toUpperCase();
			if(loginidCaseSensitiveValue.equals("YES"))
				loginidCaseSensitive = true;
			else
				loginidCaseSensitive = false;	
		}
	} // init method

	/**
	 * Returns a list of users (List of UserListContent class) based on typed user name
	 *
	 * @param username username to be search for
	 * @return ArrayList
	 * @exception ServiceException
	 */
	public ArrayList getUserList(String username) throws ServiceException
	{
		// Each entry pairs the first column as display name with the second column behind a "U"
		// prefix; getUserListForPrivilege relies on that prefix being exactly one character.
		ArrayList userList = new ArrayList();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.userlist.sql"));
		try
		{
			// The typed name is the query's only parameter; how it matches, exact or by pattern,
			// is set by the configured SQL.
			pStatement.setString(1, username);
			ResultSet userResult = pStatement.executeQuery();
			while (userResult.next())
			{
				UserListContent ulc = new UserListContent();
				ulc.setUserName(userResult.getString(1));
				// The "U" prefix marks the value as a user entry in the returned list.
				ulc.setUserId("U" + userResult.getString(2));
				userList.add(ulc);
			}
			userResult.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("UsersGroupsService: Error getting user list", se);
		}
		finally
		{
			// The statement and connection are handed back in finally, so they are released
			// whether the query succeeded or was wrapped in a ServiceException.
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return userList;
	}

	/**
	 * Returns a list of users (List of UserListContent class) based on typed user name
	 * and the privilege provided.
	 *
	 * @param username username to be search for
	 * @param privCode privilege bits to check for
	 * @return ArrayList
	 * @exception ServiceException
	 */
	public ArrayList getUserListForPrivilege(String username, long privCode) throws ServiceException
	{
		// Filters the name search by privilege. Each hit costs one more connection and query
		// through getUserProfile, so the cost grows with the number of matches.
		ArrayList userList = getUserList(username);
		ArrayList newUserList = new ArrayList();

		for (int i=0; i< userList.size(); i++)
		{
			UserListContent ulc = (UserListContent)userList.get(i);
			// substring(1) drops the "U" prefix added by getUserList, and the rest is looked up as
			// a login id.
			UserContent uc = getUserProfile(ulc.getUserId().substring(1));
			// A user is kept when any bit is shared: privCode 6 (binary 110) and privileges 4
			// (binary 100) give 4, so the user is kept; with privileges 1 the result is 0 and the
			// user is dropped.
			if ((privCode & uc.getPrivilegesValue()) > 0)
			{
				newUserList.add(ulc);
			}
		}
		return newUserList;
	}

	/**
	 * Returns group list
	 * @return ArrayList
	 * @exception ServiceException
	 */
	public ArrayList getGroupList(String username) throws ServiceException
	{
		// Returns one GroupListContent per row of the group list query.
		ArrayList groupList = new ArrayList();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.grouplist.sql"));
		try
		{
			ResultSet groupResult = pStatement.executeQuery();
			while (groupResult.next())
			{
				GroupListContent glc = new GroupListContent();
				// Both the "G"-prefixed id and the name come from the first column.
				glc.setGroupId("G" + groupResult.getString(1));
				glc.setGroupName(groupResult.getString(1));
				groupList.add(glc);
			}
			groupResult.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("UsersGroupsService: Error getting group list", se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return groupList;
	}

	/**
	 * Builds a map from each user name to that user's supervisor name, in the order of the user
	 * hierarchy query.
	 */
	public Properties getUsers() throws ServiceException
	{
		Properties users = new Properties();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.userhier.sql"));
		try
		{
			ResultSet result = pStatement.executeQuery();
			while (result.next())
			{
				String username = result.getString(1);
				String supvname = result.getString(2);
				// Properties extends Hashtable, which rejects null values, so a user with no
				// supervisor is stored with "" instead.
				if (supvname != null)
				{
					// A user name that appears twice keeps the supervisor from its last row.
					users.put(username, supvname);
				}
				else
				{
					users.put(username,"");
				}
			}
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("UsersGroupsService: Error getting user supervisors", se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return users;
	}

	/**
	 * Return list of members in a group
	 *
	 * @param groupName Name of the group that names are list for
	 * @return list of names
	 */
	public String[] getGroupMembers(String groupName) throws ServiceException
	{
		// Collects the first column of each row into one comma-separated buffer, then splits it
		// into the returned array; the buffer stays null while no row has been read.
		StringBuffer groupNames = null;
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.groupusers.sql"));
		try
		{
			pStatement.setString(1, groupName);
			ResultSet result = pStatement.executeQuery();
			boolean firstRecord = true;
			while (result.next())
			{
				if (firstRecord)
				{
					groupNames = new StringBuffer(result.getString(1));
					firstRecord = false;
				}
				else
				{
					groupNames.append(",");
					groupNames.append(result.getString(1));
				}
			}
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("UsersGroupsService: Error getting group members", se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}
		// A group with no members returns an empty array, never null.
		if (groupNames != null && groupNames.length() > 0)
		{
			return StringUtil.split(groupNames.toString(), ",");
		}
		return new String[]{};
	}

	/**
	 * Rewrites one user row, replaces all of that user's group links with the new list, checks the
	 * user's alerts, assessments and cases back into each group the user left, and moves the user
	 * in the hierarchy when the manager changed. All of this runs before one commit. aGroupList is
	 * used only to look up the names of the groups that were left.
	 */
	public void updateUser(String aCurrentUserLongID, UserContent userOldContent, UserContent userNewContent, ArrayList aGroupList) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement updateUserStatement = null;
		PreparedStatement deleteAssociationsStatement = null;
		PreparedStatement addAssociationStatement = null;
		try
		{
			connection = getConnection();
			updateUserStatement = prepareStatement(connection, getSQLProperty("sasaml.user.update.sql"));
			// Parameters 1 to 6 carry the new field values and parameter 7, the user id, selects
			// the row. trim on a null field throws, which the catch below turns into a rollback
			// and a ServiceException.
			updateUserStatement.setString( 1, userNewContent.getUserLongId().trim());
			updateUserStatement.setString( 2, userNewContent.getDisplayName().trim());
			updateUserStatement.setString( 3, userNewContent.getEmailAddress().trim());
			updateUserStatement.setString( 4, userNewContent.getAdministratorInd().trim());
			updateUserStatement.setLong  ( 5, userNewContent.getPrivilegesValue());
			updateUserStatement.setLong  ( 6, userNewContent.getManagerId());
			updateUserStatement.setLong  ( 7, userNewContent.getUserId());
			updateUserStatement.execute();

			// Memberships are replaced, not merged: every link for the user is deleted first, so
			// the insert loop below can add the full new list without creating duplicates.
			deleteAssociationsStatement = prepareStatement(connection, getSQLProperty("sasaml.groupuser.delete.byuser.sql"));
			deleteAssociationsStatement.setLong ( 1, userNewContent.getUserId());
			deleteAssociationsStatement.execute();

			addAssociationStatement = prepareStatement(connection, getSQLProperty("sasaml.groupuser.insert.sql"));
			// The user id is bound once as parameter 2; JDBC keeps a bound parameter across
			// executes, so each pass only rebinds the group id in parameter 1.
			addAssociationStatement.setLong ( 2, userNewContent.getUserId());
			String[] groups = userNewContent.getGroups();
			for (int i=0;i < groups.length;i++)
			{
				// Group ids arrive as decimal strings; a non-numeric one throws
				// NumberFormatException, which also rolls back everything done so far.
				long groupId = Long.parseLong(groups[i]);
				addAssociationStatement.setLong ( 1, groupId);
				addAssociationStatement.execute();
			}


			// checking if the user have been removed from any of the groups
			// if YES, the checked out alerts should be returned to available
			// for check-in state
			String[] groupsRemovedFromUser = CollectionUtil.getNotIn2nd(userOldContent.getGroups(), userNewContent.getGroups());
			// The user id is passed to the check-in services in string form.
			String userID = "" + userOldContent.getUserId();
			GroupContent groupContent = null;
			// The keys are decimal group ids, the same form that getUserList and getUserProfile
			// store in getGroups, so each id found in the removed list can be matched to its group
			// name.
			HashMap groupMap = new HashMap();
			for (int i = 0; i < aGroupList.size(); i++){
				groupContent = (GroupContent)aGroupList.get(i);
				groupMap.put("" + groupContent.getGroupId(), groupContent); 
			} // end for
			
			groupContent = null;
			// The shared connection is passed so that each check-in joins this transaction and is
			// committed or rolled back together with the membership change.
			for (int i = 0; i < groupsRemovedFromUser.length; i++){
				groupContent = (GroupContent)groupMap.get(groupsRemovedFromUser[i]);
				alertQueryService.autoCheckinAlerts(connection, aCurrentUserLongID, userID, groupsRemovedFromUser[i], groupContent.getGroupName());
				if (adminLogger.isDebugEnabled()) {
					adminLogger.debug("Update User " + userOldContent.getUserLongId() + ". Checked-out alerts are returned to the group-" + groupsRemovedFromUser[i] + ".");
				}			
			} // end for
			
			/*
			 * Check in risk assessments
			 */
			groupContent = null;
			// Risk assessments are checked back in by a second pass over the same removed groups.
			for (int i = 0; i < groupsRemovedFromUser.length; i++){
				groupContent = (GroupContent)groupMap.get(groupsRemovedFromUser[i]);
				assessmentQuerySrv.autoCheckinAssessments(connection, aCurrentUserLongID, userID, groupsRemovedFromUser[i], groupContent.getGroupName());
				if (adminLogger.isDebugEnabled()) {
					adminLogger.debug("Update User " + userOldContent.getUserLongId() + ". Checked-out risk assessments are returned to the group-" + groupsRemovedFromUser[i] + ".");
				}			
			} // end for
			
			/**
			 * Check in cases
			 */
			groupContent = null;
			// Cases are checked back in by a third pass over the same removed groups.
			for (int i = 0; i < groupsRemovedFromUser.length; i++){
				groupContent = (GroupContent)groupMap.get(groupsRemovedFromUser[i]);
				caseQuerySrv.autoCheckinCases(connection, aCurrentUserLongID, userID, groupsRemovedFromUser[i], groupContent.getGroupName());
				if (adminLogger.isDebugEnabled()) {
					adminLogger.debug("Update User " + userOldContent.getUserLongId() + ". Checked-out cases are returned to the group-" + groupsRemovedFromUser[i] + ".");
				}			
			} // end for

			
			// changing the user hierarchy
			if (userOldContent.getManagerId() != userNewContent.getManagerId())
			{
				// The hierarchy is changed only when the manager id differs; an unchanged manager
				// skips this call.
				userHierarchy.changeManager(userOldContent.getUserId(), userNewContent.getManagerId());
				adminLogger.debug("Update User " + userOldContent.getUserLongId() + ". Table and user-manager hierarchy is updated");
			} // end if
			
			// Nothing above is committed until this point, so a failure in any step undoes the row
			// update, the link changes and the check-ins made so far.
			connection.commit();
		} // end of try
		catch (Exception ex)
		{
			// issue rollback
			try {
				// A failed rollback is ignored so that the original exception is the one wrapped.
				// If getConnection itself failed, connection is still null, and that
				// NullPointerException is swallowed here as well.
				connection.rollback();
			}catch(Exception e){}
			
			String msg = "UsersGroupsService: Exception thrown while trying to update user profile.";
			throw new ServiceException(msg, ex);
		} // end of catch
		finally
		{
			// Each statement is handed back before the connection; any of them may still be null
			// if the failure came before it was prepared.
			returnStatement(updateUserStatement);
			updateUserStatement = null;
			returnStatement(deleteAssociationsStatement);
			deleteAssociationsStatement = null;
			returnStatement(addAssociationStatement);
			addAssociationStatement = null;
			returnConnection(connection);
			connection = null;
		} // end of finally
	} // end of updateUser method

	/**
	 * Inserts a user row with a freshly generated id, links the user to each listed group,
	 * registers the user under the given manager in the hierarchy, and commits; it returns the new
	 * id.
	 */
	public long addUser(UserContent userContent) throws ServiceException
	{
		long userId = 0;
		try {
			// The id is fetched before any connection is opened, so a failure here raises its own
			// message and leaves nothing to roll back.
			userId = getUniqueID();
		} // end of try block
		catch (Exception ex)
		{
			String msg = "UsersGroupsService: Exception thrown while getting unique id for a new user.";
			throw new ServiceException(msg, ex);
		} // end of catch 
		
		Connection connection = null;
		PreparedStatement addUserStatement = null;
		PreparedStatement addAssociationStatement = null;
		try
		{
			connection = getConnection();

			addUserStatement = prepareStatement(connection, getSQLProperty("sasaml.user.insert.sql"));
			addUserStatement.setString( 1, userContent.getUserLongId().trim());
			addUserStatement.setString( 2, userContent.getDisplayName().trim());
			addUserStatement.setString( 3, userContent.getEmailAddress().trim());
			addUserStatement.setString( 4, userContent.getAdministratorInd().trim());
			addUserStatement.setLong  ( 5, userContent.getPrivilegesValue());
			addUserStatement.setLong  ( 6, userContent.getManagerId());
			// The generated id goes in parameter 7, the same position updateUser uses for the user
			// id.
			addUserStatement.setLong  ( 7, userId);
			addUserStatement.execute();

			addAssociationStatement = prepareStatement(connection, getSQLProperty("sasaml.groupuser.insert.sql"));
			// The new user id stays bound as parameter 2 while the loop rebinds each group id in
			// parameter 1.
			addAssociationStatement.setLong ( 2, userId);
			String[] groups = userContent.getGroups();
			for (int i=0;i < groups.length;i++)
			{
				long groupId = Long.parseLong(groups[i]);
				addAssociationStatement.setLong ( 1, groupId);
				addAssociationStatement.execute();
			}

			// add user to the user hierarchy
			userHierarchy.addUser(userId, userContent.getManagerId());

			// commiting
			connection.commit();
		}
		catch (Exception ex)
		{
			String msg = "UsersGroupsService: Exception thrown while trying to add new user.";
			// issue rollback
			try {
				connection.rollback();
			}catch(Exception e){}
			
			throw new ServiceException(msg, ex);
		} 
		finally
		{
			returnStatement(addUserStatement);
			addUserStatement = null;
			returnStatement(addAssociationStatement);
			addAssociationStatement = null;
			returnConnection(connection);
			connection = null;
		} // end of finally

		// Reached only after a successful commit; every failure path throws instead.
		return userId;
	}

	/**
	 * Removes the user row, all of that user's group links and the user's hierarchy entry, then
	 * commits; no items are checked back in here.
	 */
	public void deleteUser(long userId) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement deleteUserStatement = null;
		PreparedStatement deleteAssociationsStatement = null;
		try
		{
			connection = getConnection();

		    deleteUserStatement = prepareStatement(connection, getSQLProperty("sasaml.user.delete.sql"));
			deleteUserStatement.setLong ( 1, userId);
			deleteUserStatement.execute();

			deleteAssociationsStatement = prepareStatement(connection, getSQLProperty("sasaml.groupuser.delete.byuser.sql"));
			deleteAssociationsStatement.setLong ( 1, userId);
			deleteAssociationsStatement.execute();

			userHierarchy.deleteUser(userId);

			connection.commit();
		}
		catch (Exception ex)
		{
			String msg = "UsersGroupsService: Exception thrown while trying to delete a user.";

			// issue rollback
			try {
				connection.rollback();
			}catch(Exception e){}
			
			throw new ServiceException(msg, ex);
		}
		finally
		{
			returnStatement(deleteUserStatement);
			deleteUserStatement = null;
			returnStatement(deleteAssociationsStatement);
			deleteAssociationsStatement = null;
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Group counterpart of updateUser: it rewrites the name and description, replaces every user
	 * link of the group, and checks back in the alerts, assessments and cases of each user no
	 * longer listed, all before one commit.
	 */
	public void updateGroup(String aCurrentUserLongID, GroupContent groupOldContent, GroupContent groupNewContent) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement updateGroupStatement = null;
		PreparedStatement deleteAssociationsStatement = null;
		PreparedStatement addAssociationStatement = null;
		try
		{
			connection = getConnection();
			updateGroupStatement = prepareStatement(connection, getSQLProperty("sasaml.group.update.sql"));
			updateGroupStatement.setString( 1, groupNewContent.getGroupName().trim());
			updateGroupStatement.setString( 2, groupNewContent.getGroupDesc().trim());
			// Parameter 3, the group id, selects the row; name and description are trimmed first,
			// and a null value fails the whole update.
			updateGroupStatement.setLong  ( 3, groupNewContent.getGroupId());
			updateGroupStatement.execute();

			deleteAssociationsStatement = prepareStatement(connection, getSQLProperty("sasaml.groupuser.delete.bygroup.sql"));
			// All links of the group are deleted before the new user list is inserted, so the
			// result is exactly the new list.
			deleteAssociationsStatement.setLong ( 1, groupNewContent.getGroupId());
			deleteAssociationsStatement.execute();

			addAssociationStatement = prepareStatement(connection, getSQLProperty("sasaml.groupuser.insert.sql"));
			// Here the roles are swapped compared with updateUser: the group id stays bound in
			// parameter 1 and each user id is rebound in parameter 2.
			addAssociationStatement.setLong ( 1, groupNewContent.getGroupId());
			String[] users = groupNewContent.getUsers();
			for (int i=0;i < users.length;i++)
			{
				long userId = Long.parseLong(users[i]);
				addAssociationStatement.setLong ( 2, userId);
				addAssociationStatement.execute();
			}
			

			// checking if any users have been removed from the group
			// if YES, the checked out alerts should be returned to available
			// for check-in state
			String[] usersRemovedFromGroup = null;
			// The users listed in the old content but not in the new are the ones whose items are
			// checked back in below.
			usersRemovedFromGroup = CollectionUtil.getNotIn2nd(groupOldContent.getUsers(), groupNewContent.getUsers());
			// The id and name come from the old content, so the check-in services see the group
			// name from before any rename made by this call.
			String groupID = "" + groupOldContent.getGroupId();
			String groupName = groupOldContent.getGroupName();
			for (int i = 0; i < usersRemovedFromGroup.length; i++){
				// Each removed user's checked-out alerts go back to this group inside the same
				// transaction.
				alertQueryService.autoCheckinAlerts(connection, aCurrentUserLongID, usersRemovedFromGroup[i], groupID, groupName);
				if (adminLogger.isDebugEnabled()) {
					adminLogger.debug("Update Group " + groupOldContent.getGroupName() + ". " + usersRemovedFromGroup[i] + " checked-out alerts are returned to the group.");
				}			
			} // end for
			
			/**
			 * Check in assessments
			 */
			for (int i = 0; i < usersRemovedFromGroup.length; i++){
				// Assessments are handled by a second pass over the same removed users.
				assessmentQuerySrv.autoCheckinAssessments(connection, aCurrentUserLongID, usersRemovedFromGroup[i], groupID, groupName);
				if (adminLogger.isDebugEnabled()) {
					adminLogger.debug("Update Group " + groupOldContent.getGroupName() + ". " + usersRemovedFromGroup[i] + " checked-out risk assessments are returned to the group(Auto check-in).");
				}			
			} // end for
				
			/**
			 * Check in cases
			 */
			for (int i = 0; i < usersRemovedFromGroup.length; i++){
				// Cases are handled by a third pass over the same removed users.
				caseQuerySrv.autoCheckinCases(connection, aCurrentUserLongID, usersRemovedFromGroup[i], groupID, groupName);
				if (adminLogger.isDebugEnabled()) {
					adminLogger.debug("Update Group " + groupOldContent.getGroupName() + ". " + usersRemovedFromGroup[i] + " checked-out cases are returned to the group(Auto check-in).");
				}			
			} // end for
			
			// The group row, the links and all check-ins are committed together.
			connection.commit();
		} // end of try
		catch (Exception ex)
		{
			String msg = "UsersGroupsService: Exception thrown while trying to update group profile.";
			// issue rollback
			try {
				// The rollback's own failure is swallowed so that the ServiceException below
				// carries the original cause.
				connection.rollback();
			}catch(Exception e){}
			
			throw new ServiceException(msg, ex);
		}
		finally
		{
			returnStatement(updateGroupStatement);
			updateGroupStatement = null;
			returnStatement(deleteAssociationsStatement);
			deleteAssociationsStatement = null;
			returnStatement(addAssociationStatement);
			addAssociationStatement = null;
			returnConnection(connection);
			connection = null;
		}
	} // end of updateGroup method

	/**
	 * Inserts a group with a generated id, links each listed user to it, and commits; it returns
	 * the new group id.
	 */
	public long addGroup(GroupContent groupContent) throws ServiceException
	{
		long groupId = 0;
		try {
			// The id is fetched before opening a connection, as in addUser.
			groupId = getUniqueID();
		} // end of try block
		catch (Exception ex)
		{
			String msg = "UsersGroupsService: Exception thrown while getting unique id for a new group.";
			throw new ServiceException(msg, ex);
		} // end of catch 

		Connection connection = null;
		PreparedStatement addGroupStatement = null;
		PreparedStatement addAssociationStatement = null;
		try
		{
			connection = getConnection();

			addGroupStatement = prepareStatement(connection, getSQLProperty("sasaml.group.insert.sql"));
			addGroupStatement.setString( 1, groupContent.getGroupName().trim());
			addGroupStatement.setString( 2, groupContent.getGroupDesc().trim());
			addGroupStatement.setLong  ( 3, groupId);
			addGroupStatement.execute();

			addAssociationStatement = prepareStatement(connection, getSQLProperty("sasaml.groupuser.insert.sql"));
			// The group id stays in parameter 1 while the loop rebinds each user id in parameter
			// 2; a non-numeric user id aborts and rolls back the insert.
			addAssociationStatement.setLong ( 1, groupId);
			String[] users = groupContent.getUsers();
			for (int i=0;i < users.length;i++)
			{
				long userId = Long.parseLong(users[i]);
				addAssociationStatement.setLong ( 2, userId);
				addAssociationStatement.execute();
			}

			connection.commit();
		}
		catch (Exception ex)
		{
			String msg = "UsersGroupsService: Exception thrown while trying to add a new group.";
			// issue rollback
			try {
				connection.rollback();
			}catch(Exception e){}
			
			throw new ServiceException(msg, ex);
		}
		finally
		{
			returnStatement(addGroupStatement);
			addGroupStatement = null;
			returnStatement(addAssociationStatement);
			addAssociationStatement = null;
			returnConnection(connection);
			connection = null;
		}

		// Reached only after a successful commit.
		return groupId;
	}

	/**
	 * Deletes the group row and then all of its user links in one transaction; no check-in is run
	 * for the former members.
	 */
	public void deleteGroup(long groupId) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement deleteGroupStatement = null;
		PreparedStatement deleteAssociationsStatement = null;
		try
		{
			connection = getConnection();

			//delete the group
			deleteGroupStatement = prepareStatement(connection, getSQLProperty("sasaml.group.delete.sql"));
			deleteGroupStatement.setLong ( 1, groupId);
			deleteGroupStatement.execute();

			//delete the group's user associations
			deleteAssociationsStatement = prepareStatement(connection, getSQLProperty("sasaml.groupuser.delete.bygroup.sql"));
			deleteAssociationsStatement.setLong ( 1, groupId);
			deleteAssociationsStatement.execute();

			connection.commit();
		}
		catch (Exception ex)
		{
			String msg = "UsersGroupsService: Exception thrown while trying to delete a group.";
			// issue rollback
			try {
				connection.rollback();
			}catch(Exception e){}
			
			throw new ServiceException(msg, ex);
		}
		finally
		{
			returnStatement(deleteGroupStatement);
			deleteGroupStatement = null;
			returnStatement(deleteAssociationsStatement);
			deleteAssociationsStatement = null;
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Returns the list of users (List of UserContent class).
	 *
	 * @return ArrayList
	 * @exception ServiceException
	 */
	public ArrayList getUserList() throws ServiceException
	{
		// Borrows a connection for the connection-taking overload and hands it back after the list
		// is built.
		Connection connection = null;
		connection = getConnection();
		ArrayList userList = getUserList(connection);
		returnConnection(connection);
		return userList;
	}

	/**
	 * Returns the list of users (UserContent class).
	 *
	 * @return ArrayList
	 * @exception ServiceException
	 */
	public ArrayList getUserList(Connection connection) throws ServiceException
	{
		// The caller owns the connection, so only the statement is handed back here; the
		// connection stays open for the caller's further use.
		PreparedStatement pStatement = null;
		ArrayList userList = new ArrayList();
		ArrayList groupUserList = null;

		try
		{
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.user.query.sql"));
			ResultSet userResult = pStatement.executeQuery();
			// The counter is incremented per row but its value is not read.
			int i=1;
			while (userResult.next())
			{
				UserContent userContent = new UserContent();
				userContent.setUserId(userResult.getLong("USER_ID"));

				String str = userResult.getString("USER_LONG_ID");
				// Null text columns become "" so that callers can compare and trim without null
				// checks.
				userContent.setUserLongId((str==null)? "" : str);

				str = userResult.getString("DISPLAY_NAME");
				userContent.setDisplayName((str==null)? "" : str);

				str = userResult.getString("EMAIL_ADDRESS");
				userContent.setEmailAddress((str==null)? "" : str);

				str = userResult.getString("ADMINISTRATOR_IND");
				userContent.setAdministratorInd((str==null)? "" : str);

				userContent.setPrivilegesValue(userResult.getLong("USER_PRIVILEGES_CODE"));
				userContent.setManagerId(userResult.getLong("MANAGER_ID"));

				userList.add(userContent);
				i++;
			}
			userResult.close();

			// The link list is read on the same connection before the statement is handed back; if
			// the user query fails, this call is skipped.
			groupUserList = getGroupUserList(connection);
		}
		catch (SQLException se)
		{
			throw new ServiceException("UsersGroupsService: Error getting user list", se);
		}
		finally
		{
			returnStatement(pStatement);
		}

		// add groups here
			for (int u=0; u<userList.size(); u++)
			{
				// Each user's groups are found by scanning every link row, so the work grows with
				// users times links.
				UserContent uCont = (UserContent)userList.get(u);
				long userId = uCont.getUserId();
				ArrayList groups = new ArrayList();
				for (int g=0; g<groupUserList.size(); g++)
				{
					GroupUserContent guCont = (GroupUserContent)groupUserList.get(g);
					// A link adds a group only when its user id matches; a user with no link ends
					// up with an empty array.
					if (guCont.getUserId() == userId)
						groups.add(Long.toString(guCont.getGroupId()));
				}
				// Group ids are stored as decimal strings, the form that updateUser matches
				// against group ids.
				uCont.setGroups((String[])groups.toArray(new String[0]));
			}

		// The list is returned in UserComparator order, not in database row order.
		Collections.sort(userList, new UserComparator());
		return userList;
	}

	/**
	 * Returns the list of groups (List of GroupContent class).
	 *
	 * @return ArrayList
	 * @exception ServiceException
	 */
	public ArrayList getGroupList() throws ServiceException
	{
		// Reads every group with its name and description, attaches the ids of its users from the
		// link table, and returns the groups sorted by GroupComparator.
		Connection connection = null;
		ArrayList groupList = new ArrayList();
		PreparedStatement pStatement = null;
		ResultSet groupResult = null;
		ArrayList groupUserList = null;

		try
		{
			connection = getConnection();
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.group.query.sql"));
			groupResult = pStatement.executeQuery();

			int i=1;
			while (groupResult.next())
			{
				GroupContent groupContent = new GroupContent();
				// Columns are read by position: 1 id, 2 name, 3 description.
				groupContent.setGroupId(groupResult.getLong(1));

				String str = groupResult.getString(2);
				groupContent.setGroupName((str==null)? "" : str);

				str = groupResult.getString(3);
				groupContent.setGroupDesc((str==null)? "" : str);

				groupList.add(groupContent);
				i++;
			}
			groupResult.close();

			// The link list is read on this same connection, which is returned only in the finally
			// block.
			groupUserList = getGroupUserList(connection);

			for (int g=0; g<groupList.size(); g++)
			{
				GroupContent gCont = (GroupContent)groupList.get(g);
				long groupId = gCont.getGroupId();
				ArrayList users = new ArrayList();
				for (int u=0; u<groupUserList.size(); u++)
				{
					GroupUserContent guCont = (GroupUserContent)groupUserList.get(u);
					// A group with no links gets an empty user array.
					if (guCont.getGroupId() == groupId)
						users.add(Long.toString(guCont.getUserId()));
				}
				gCont.setUsers((String[])users.toArray(new String[0]));
			}

			Collections.sort(groupList, new GroupComparator());
			// The return value is decided here, but the finally block still hands back the result
			// set, statement and connection.
			return groupList;

		} // end of try
		catch (SQLException se)
		{
			throw new ServiceException("UsersGroupsService: Error getting group list", se);
		}
		finally
		{
			returnResultSet(groupResult);
			groupResult = null;
			returnStatement(pStatement);
			pStatement = null;
			returnConnection(connection);
			connection = null;
		} // end finally
	}

	/**
	 * Returns the list of group/user (List of GroupUserContent class).
	 *
	 * @return ArrayList
	 * @exception ServiceException
	 */
	public ArrayList getGroupUserList(Connection connection) throws ServiceException
	{
		// Reads every link row as a group id in column 1 and a user id in column 2; the caller's
		// connection is left open.
		ArrayList groupUserList = new ArrayList();
		PreparedStatement pStatement = null;
		ResultSet groupUserResult = null;

		try {
			// The inner try wraps SQL errors, and the outer finally then releases the result set
			// and statement in every case.
			try
			{
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.groupuser.query.sql"));
				groupUserResult = pStatement.executeQuery();

				int i=1;
				while (groupUserResult.next())
				{
					GroupUserContent groupUserContent = new GroupUserContent();
					groupUserContent.setGroupId(groupUserResult.getLong(1));
					groupUserContent.setUserId(groupUserResult.getLong(2));

					groupUserList.add(groupUserContent);
					i++;
				}
			}
			catch (SQLException se)
			{
				String errMsg = "UsersGroupsService: Error getting group/user list";
				throw new ServiceException(errMsg, se);
			} // end catch
		}
		finally
		{
			returnResultSet(groupUserResult);
			groupUserResult = null;
			returnStatement(pStatement);
			pStatement = null;
		}

		return groupUserList;
	}

	/**
	 * Returns the list of group/user list with corresponding userId (GroupUserContent).
	 *
	 * @return ArrayList
	 * @exception ServiceException
	 */
	public ArrayList getGroupUserList(Connection connection, long userId) throws ServiceException
	{
		// Same column layout as the full link query, limited to the one user bound as parameter 1.
		ArrayList groupUserList = new ArrayList();
		PreparedStatement pStatement = null;
		try
		{
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.groupuser.query.byuser.sql"));
			pStatement.setLong(1, userId);
			ResultSet groupUserResult = pStatement.executeQuery();
			int i=1;
			while (groupUserResult.next())
			{
				GroupUserContent groupUserContent = new GroupUserContent();
				groupUserContent.setGroupId(groupUserResult.getLong(1));
				groupUserContent.setUserId(groupUserResult.getLong(2));

				groupUserList.add(groupUserContent);
				i++;
			}
			groupUserResult.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("UsersGroupsService: Error getting group/user list", se);
		}
		finally
		{
			returnStatement(pStatement);
		}
		// An unknown user id gives an empty list, not an error.
		return groupUserList;
	}

	/*
	 * Return user selection list from user selection
	 */
	public ArrayList getUserSelectionList(ArrayList userList, String userSelection, boolean addNone, String[] groupsToMatch, Locale aLocale)
	{
		// Builds the list of users who may be picked for the user given by userSelection,
		// optionally restricted to the given groups.
		ArrayList newList = new ArrayList();
		UserContent uc = null;
		if (addNone)
		{
			uc = new UserContent();
			// The "none" entry uses id -1, which cannot clash with the id 0 skipped below, and its
			// text comes from the locale's resource bundle.
			String noneStr = ResourceBundle.getBundle("ApplicationResources",aLocale).getString("user.admin.none.txt");
			uc.setDisplayName(noneStr);
			uc.setUserId(-1);
			newList.add(uc);
		}

		// userSelection must be a decimal user id; anything else throws an unchecked
		// NumberFormatException.
		long userId = Long.parseLong(userSelection);
		for (int i=0; i<userList.size(); i++)
		{
			uc = (UserContent)userList.get(i);
			// cannot assign user to self
			if (uc.getUserId() == userId || uc.getUserId() == 0)
				continue;

			// verify of user is in one of the groups
			if (groupsToMatch != null) {
				// The flag lets the outer loop stop once the inner loop has added the user, so a
				// user in several matching groups is added only once. For example, groups
				// {"3","8"} against match {"8","3"}: "8" matches at j=1, the user is added, and
				// both loops end.
				boolean isMember = false;
				for (int k=0; k<groupsToMatch.length; k++) {
					for (int j=0; j<uc.getGroups().length; j++) {
						if (uc.getGroups()[j].equals(groupsToMatch[k])) {
							// found a match
							newList.add(uc);
							isMember = true;
							break;
						} // end of if
					} // end of for
					if (isMember) {
						isMember = false;
						break;
					} // end if
				} // end of for
			} // end of if
			else {
				// A null group filter keeps every user except the one selected and id 0. An empty,
				// non-null array instead keeps nobody, because its loop never runs.
				newList.add(uc);
			} // end else
		}
		return newList;
	}

	// Return user selection list from user selection
	public ArrayList getUserSelectionList(ArrayList userList, String userSelection, boolean addNone, Locale aLocale)
	{
		// Passes a null group filter, so no group restriction applies.
		return this.getUserSelectionList(userList, userSelection, addNone, null, aLocale);
	}


	/**
	 * Runs the full user or group query only to read its column metadata, then maps each field
	 * name plus ".length" to the display size of the column at the same position.
	 */
	public HashMap getMetadata(String type) throws ServiceException
	{
		HashMap metaMap = new HashMap();
		Connection connection = null;
		PreparedStatement pStatement = null;
		try
		{
			String metaQuery = null;
			String varNames = null;
			// "user" in any case selects the user query; any other value selects the group query.
			// A null type throws inside the try and is reported as a ServiceException naming
			// "null".
			if (type.equalsIgnoreCase("user"))
			{
				metaQuery = getSQLProperty("sasaml.user.query.sql");
				// These names must follow the column order of the user query: the first becomes
				// "userId.length" with the size of column 1, and so on for seven keys.
				varNames = "userId userLongId displayName emailAddress administratorInd userPrivileges managerId";
			}
			else
			{
				metaQuery = getSQLProperty("sasaml.group.query.sql");
				varNames = "groupId groupName groupDesc";
			}
			connection = getConnection();
			pStatement = prepareStatement(connection, metaQuery);
			ResultSet rs = pStatement.executeQuery();
			ResultSetMetaData rsMeta = rs.getMetaData();
			StringTokenizer st = new StringTokenizer(varNames," ");
			int i=1;
			while (st.hasMoreTokens())
			{
				String tok = (String)st.nextElement();
				// If the query returns fewer columns than names, getColumnDisplaySize throws and
				// the whole lookup fails.
				metaMap.put(tok + ".length", new Integer(rsMeta.getColumnDisplaySize(i)));
				i++;
			} // end of while
			rs.close();
		} // end of try block
		catch (Exception ex)
		{
			String msg = "UsersGroupsService: Exception thrown while looking up " + type + " metadata.";
			throw new ServiceException(msg, ex);
		} // end of catch block
        finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		} // end of finally block
		return metaMap;
	}

	/**
	 * @param aUserLongID
	 * @return UserContent
	 * @exception ServiceException
	 */
	public UserContent getUserProfile(String aUserLongID) throws ServiceException
	{
		// Looks up one user by login id, fills in the profile, the preferences with their
		// configured fallbacks and the group ids, and returns null when no row matches.
		Connection connection = null;

		UserContent uContent = null;
		PreparedStatement pStatement = null;
		ResultSet rs = null;

		try
		{
			connection = getConnection();
            // The connection has already been taken, so even a null id is handed back through
            // finally; the exception thrown here is wrapped again by the catch below.
            if (aUserLongID == null)
			{
				String msg = "AML user content cannot be obtained. Invalid user ID(UserID is null).";
				throw new ServiceException(msg);
			}

			// login id lookup, case sensitive or not depending on configuration
			if(loginidCaseSensitive)
			{
				// In case-sensitive mode the id is bound exactly as given.
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.user.query.byuserlongid.sql"));
				pStatement.setString(1, aUserLongID);
			}
			else
			{
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.user.query.byuserlongid.caseinsensitive.sql"));
				// In case-insensitive mode the id is upper-cased and bound to the separate
				// case-insensitive query.
				pStatement.setString(1, aUserLongID.toUpperCase());
			}
			rs = pStatement.executeQuery();

			// Only the first matching row is used; no row leaves uContent null and the method
			// returns null.
			if (rs.next())
			{
				uContent = new UserContent();
				uContent.setUserId(rs.getLong("USER_ID"));

				String str = rs.getString("USER_LONG_ID");
				uContent.setUserLongId((str == null)? "" : str);

				str = rs.getString("DISPLAY_NAME");
				uContent.setDisplayName((str == null)? "" : str);

				str = rs.getString("EMAIL_ADDRESS");
				uContent.setEmailAddress((str == null)? "" : str);

				str = rs.getString("ADMINISTRATOR_IND");
				uContent.setAdministratorInd((str == null)? "" : str);

				uContent.setPrivilegesValue(rs.getLong("USER_PRIVILEGES_CODE"));
				uContent.setManagerId(rs.getLong("MANAGER_ID"));
				/** User preferences */
				String startingTabCode = rs.getString("STARTING_TAB_PREF");
				if (startingTabCode != null) {
					uContent.setStartingTabCode(startingTabCode);
				} else {
					// A user with no stored starting tab opens on the alerts tab.
					uContent.setStartingTabCode(UserPreferencesUtil.ALERTS_CODE);
				}
				
				/** Rows per page, falling back to the configured defaults */
				int alertsRowsPerPage = rs.getInt("ALERT_ROWS_DISPLAYED_PREF");
				// getInt returns 0 for SQL NULL, so a missing value is treated like any
				// non-positive one. For example, a stored 0 with sasaml.rowsperpage=25 gives 25,
				// while a stored 50 stays 50.
				if(alertsRowsPerPage <= 0)
					uContent.setAlertsRowsPerPage(defaultAlertsRowsPerPage);
				else
					uContent.setAlertsRowsPerPage(alertsRowsPerPage);
				
				int queryResultRowsPerPage = rs.getInt("QUERY_ROWS_DISPLAYED_PREF");
				if(queryResultRowsPerPage <= 0)
					uContent.setQueryResultRowsPerPage(defaultQueryResultRowsPerPage);
				else
					uContent.setQueryResultRowsPerPage(queryResultRowsPerPage);
				
				int assessmntRowsPerPage = rs.getInt("ASSESSMNT_ROWS_DISPLAYED_PREF");
				if(assessmntRowsPerPage <= 0)
					uContent.setAssessmntRowsPerPage(defaultAssessmntRowsPerPage);
				else
					uContent.setAssessmntRowsPerPage(assessmntRowsPerPage);
				
				int transactionsRowsPerPage = rs.getInt("TRANS_ROWS_DISPLAYED_PREF");
				if(transactionsRowsPerPage <= 0)
					uContent.setTransactionsRowsPerPage(defaultTransactionRowsPerPage);
				else
					uContent.setTransactionsRowsPerPage(transactionsRowsPerPage);
				
				int casesRowsPerPage =  rs.getInt("CASE_ROWS_DISPLAYED_PREF");
				if(casesRowsPerPage <= 0)
					uContent.setCasesRowsPerPage(defaultCasesRowsPerPage);
				else
					uContent.setCasesRowsPerPage(casesRowsPerPage);

				// The group ids are read on the same connection while it is still open, before the
				// finally block hands it back.
				ArrayList groupUserList = getGroupUserList(connection,uContent.getUserId());
				ArrayList groups = new ArrayList();
				for (int g=0; g<groupUserList.size(); g++)
				{
					GroupUserContent guCont = (GroupUserContent)groupUserList.get(g);
					groups.add(Long.toString(guCont.getGroupId()));
				}
				uContent.setGroups((String[])groups.toArray(new String[0]));
			} // end if
		} // end of try
		catch (Exception ex)
		{
			String errMsg = "UsersGroupsService - Error while looking up user profile for user - " + aUserLongID + ".";
			// Clearing the result has no effect on the caller, since the exception is thrown in
			// every case.
			uContent = null;
			throw new ServiceException(errMsg, ex);
		} // end of catch
		finally
		{
			returnResultSet(rs);
			rs = null;
			returnStatement(pStatement);
			pStatement = null;
			returnConnection(connection);
			connection = null;
		} // end of finally

		return uContent;
	}

	/**
	 * get an instance of UserContent with corresponding userId.
	 * @param aUserID
	 */
	public UserContent getUserByUserID(long aUserID) throws ServiceException
	{
		// Looks up a user by numeric id with the same core fields and group ids as getUserProfile
		// but without preferences; returns null when the id is unknown.
		UserContent uCont = null;

		Connection connection = null;
		PreparedStatement pStatement = null;
		ResultSet rs = null;

		try
		{
			connection = getConnection();

			pStatement = prepareStatement(connection, getSQLProperty("sasaml.user.query.byuserid.sql"));
			pStatement.setLong(1, aUserID);

			rs = pStatement.executeQuery();

			if (rs.next())
			{
				uCont = new UserContent();
				uCont.setUserId(rs.getLong("USER_ID"));

				String str = rs.getString("USER_LONG_ID");
				uCont.setUserLongId((str == null)? "" : str);

				str = rs.getString("DISPLAY_NAME");
				uCont.setDisplayName((str == null)? "" : str);

				str = rs.getString("EMAIL_ADDRESS");
				uCont.setEmailAddress((str == null)? "" : str);

				str = rs.getString("ADMINISTRATOR_IND");
				uCont.setAdministratorInd((str == null)? "" : str);

				uCont.setPrivilegesValue(rs.getLong("USER_PRIVILEGES_CODE"));
				uCont.setManagerId(rs.getLong("MANAGER_ID"));
				// The result set is closed before the group query reuses the connection; finally
				// hands it back again in every case.
				rs.close();

				ArrayList groupUserList = getGroupUserList(connection,uCont.getUserId());
				ArrayList groups = new ArrayList();
				for (int g=0; g<groupUserList.size(); g++)
				{
					GroupUserContent guCont = (GroupUserContent)groupUserList.get(g);
					groups.add(Long.toString(guCont.getGroupId()));
				}
				uCont.setGroups((String[])groups.toArray(new String[0]));
			}
		}
		catch (Exception ex)
		{
			String msg = "UsersGroupsService: Exception thrown while looking up user profile";
			throw new ServiceException(msg, ex);
		}
		finally
		{
			returnResultSet(rs);
			rs = null;
			returnStatement(pStatement);
			pStatement = null;
			returnConnection(connection);
			connection = null;
		}
		return uCont;
	}


	/**
	 * Reads the availability table, which must hold exactly one row: a non-null "Y" (trimmed, any
	 * case) gives true and any other non-null value gives false. A null value, no row or a second
	 * row all throw a ServiceException.
	 */
	public boolean isUIAvaliable() throws ServiceException
	{
		Connection connection = null;
		Statement stmt = null;
		ResultSet rs = null;
		String errMsg = null;

		try
		{
			connection = getConnection();
			stmt = createStatement(connection, "CTR");
			rs = stmt.executeQuery(getSQLProperty("sasaml.getUIAvailabilityInd.sql"));
			String uiAvailabilityInd = null;
			if (rs.next()) {
				uiAvailabilityInd = rs.getString("ui_availability_ind");
				// A second call to next confirms that no extra row exists before the value is
				// trusted.
				if (!rs.next()) {
					if (uiAvailabilityInd != null) {
						if (uiAvailabilityInd.trim().equalsIgnoreCase("Y"))
							return true;
						else
							return false;
					} // end if
					else {
						errMsg = "UI Availability Indicator should not be null.";
					} // end if
				} // end if
				else {
					errMsg = "More than one record in fsk_ui_availability. Invalid Data.";
				} // end of else
			} // end if
			else {
				errMsg = "No data in fsk_ui_availability. Invalid Data.";
			} // end of else

			// Reached only when no return happened above; this ServiceException is not a
			// SQLException, so it passes the catch below unchanged.
			throw new ServiceException(errMsg);
		} // end of try
		catch (SQLException ex)
		{
			errMsg = "UsersGroupsService: Exception thrown while verifying user interface availability.";
			throw new ServiceException(errMsg, ex);
		} // end of catch
		finally
		{
			returnResultSet(rs);
			rs = null;
			returnStatement(stmt);
			stmt = null;
			returnConnection(connection);
			connection = null;
		} // end of finally
	} //end of isUIAvailable method
	
    /**
     * Updates the user's preferences.
     * 
     * @param aUserId
     * @param aUserStartingTabCode
     * @return number of rows updated
     * @throws ServiceException
     */
    public int setUserPreferences(long aUserId, 
    		String aUserStartingTabCode, 
    		int aAlertsRowsPerPage, 
    		int aQueryResultRowsPerPage, 
    		int aAssessmntRowsPerPage, 
    		int aTransactionsRowsPerPage, 
    		int aCasessRowsPerPage) throws ServiceException 
    {
		// retValue holds the update count and is copied to the returned value only after a
		// successful commit.
		int retValue 	= 0;
		int returnValue = 0;
		Connection connection = null;
		PreparedStatement updateUserPrefStmt = null;

		try {
			connection = getConnection();
			updateUserPrefStmt = prepareStatement(connection, getSQLProperty("sasaml.user.update.preferences.sql"));
			// Parameters 1 to 6 are the preference values in declaration order and parameter 7
			// selects the user; the values are stored as given, with no range check.
			updateUserPrefStmt.setString(1, aUserStartingTabCode);
			updateUserPrefStmt.setInt(2, aAlertsRowsPerPage);
			updateUserPrefStmt.setInt(3, aQueryResultRowsPerPage);
			updateUserPrefStmt.setInt(4, aAssessmntRowsPerPage);
			updateUserPrefStmt.setInt(5, aTransactionsRowsPerPage);
			updateUserPrefStmt.setInt(6, aCasessRowsPerPage);
			updateUserPrefStmt.setLong(7, aUserId);
			// The count is 0 when no user has this id, which the caller can check.
			retValue = updateUserPrefStmt.executeUpdate();
			connection.commit();
			returnValue = retValue;
		} catch (Exception ex) {
			// issue rollback
			try {
				connection.rollback();
			}catch(Exception e){}
			// Any failure, including in the commit, is rolled back and reported with the original
			// cause.
			throw new ServiceException("UsersGroupsService: Error while trying to update user's preferences.", ex);
		}
		finally {
			returnStatement(updateUserPrefStmt);
			updateUserPrefStmt = null;
			returnConnection(connection);
			connection = null;
		}
		
		return returnValue;
    } // end setUserPreferences method

	/**
	 * Pairs a privilege key with its label so that both move together while sorting. The same type
	 * also serves as the Comparator, ordering by label and ignoring case.
	 */
	private static class UserPrivNode implements Comparator<UserPrivNode>
	{
		public String key;
		public String value;
		
		public UserPrivNode() {}
		
		public UserPrivNode(String key, String value) {
			this.key = key;
			this.value = value;
		}
		
		@Override
		public int compare(UserPrivNode o1, UserPrivNode o2) 
		{
			// Only the labels are compared; a null label would throw during the sort.
			return o1.value.compareToIgnoreCase(o2.value);
		}
	}
	
    /**
     * Method to get data required for User Privileges Report
     * 
     * @param aLocale
     * @return report content with privileges sorted by label
     * @throws ServiceException
     */
    public UsersPrivilegesReportContent getUsersPrivilagesReportContent(Locale aLocale) throws ServiceException  
	{
		// Builds a grid with one column per privilege, ordered by label, and one row per user in
		// getUserList order; a cell is "Y" when the user holds that privilege and null otherwise.
		UsersPrivilegesReportContent aUsersPrivilegesReportContent = null;
		
		try 
		{
	    	String[][] userPrivMatrix 		= null;
	    	String[] userNames				= null;
	    	
			UserPrivilegesUtil upu 				= UserPrivilegesUtil.getInstance();
	    	String[] prvilegesKeyArray 			= upu.getPrivilegesKeyArray();
	    	String[] prvilegesLabelArray 		= upu.getPrivilegesLabelArray(aLocale);
	    	String[] prvilegesKeyArray_temp 	= new String[prvilegesKeyArray.length];
	    	String[] prvilegesLabelArray_temp 	= new String[prvilegesLabelArray.length];
   	    	// The arrays from UserPrivilegesUtil are copied so that the in-place writes after
   	    	// sorting change only these local copies.
   	    	System.arraycopy( prvilegesKeyArray, 0, prvilegesKeyArray_temp, 0, prvilegesKeyArray_temp.length );
	    	System.arraycopy( prvilegesLabelArray, 0, prvilegesLabelArray_temp, 0, prvilegesLabelArray_temp.length );
	    	prvilegesKeyArray = prvilegesKeyArray_temp;
	    	prvilegesLabelArray = prvilegesLabelArray_temp;
	    	
	    	// Keys and labels are paired before sorting so that each key stays at the same index
	    	// as its label.
	    	int len = prvilegesKeyArray.length;
	    	ArrayList<UserPrivNode> nodes = new ArrayList<UserPrivNode>(len);
	    	for (int x=0; x<len; x++)
	    	{
	    		nodes.add(new UserPrivNode(prvilegesKeyArray[x], prvilegesLabelArray[x]));
	    	}
	    	UserPrivNode[] upNodes = nodes.toArray(new UserPrivNode[0]);
	    	// This instance carries no key or label and is used only as the Comparator.
	    	UserPrivNode sorter = new UserPrivNode();
	    	// Arrays.sort on objects is stable, so privileges whose labels are equal ignoring case
	    	// keep their original relative order.
	    	Arrays.sort(upNodes, sorter);
	    	for (int x=0; x<len; x++)
	    	{
	    		prvilegesKeyArray[x] = upNodes[x].key;
	    		prvilegesLabelArray[x] = upNodes[x].value;
	    	}
	    	
	       	// Users come from getUserList, including users who hold no privilege, whose rows are
	       	// all null.
	       	ArrayList userList 			= getUserList();
	       	int numOfPrivileges 		= prvilegesKeyArray.length;
	    	int numOfUsers				= userList.size();
	
	       	userPrivMatrix	= new String[numOfUsers][numOfPrivileges];
	    	userNames 		= new String[numOfUsers];
	       	
	    	UserContent uc = null; 
	    	for(int i=0; i<numOfUsers; i++) 
	    	{
	    		uc = (UserContent)userList.get(i);
	    		userNames[i] = uc.getDisplayName();
	    		
	    		for(int j=0; j<numOfPrivileges ; j++) 
	    		{
	    			// A privilege counts as held when the user's privilege map has a non-null
	    			// entry for its key.
	    			if(uc.getPrivileges().get(prvilegesKeyArray[j])!=null)
	    				userPrivMatrix[i][j] = "Y";
	    			else
	       				userPrivMatrix[i][j] = null;  			
	    		}
	    	}
	    	
	    	// The label array, name array and grid rows share one index order.
	    	aUsersPrivilegesReportContent = new UsersPrivilegesReportContent();
	    	aUsersPrivilegesReportContent.setPrvilegesLabelArray(prvilegesLabelArray);
	    	aUsersPrivilegesReportContent.setUserNameArray(userNames);
	    	aUsersPrivilegesReportContent.setUserPrivMatrix(userPrivMatrix);
		}
	    catch(ServiceException se)
	    {
	    	String errMsg = "Error in obtaining data for users privileges report. ";
	    	aUsersPrivilegesReportContent = null;
	    	// Only ServiceException is rewrapped with the report message; runtime exceptions pass
	    	// through unchanged.
	    	throw new ServiceException(errMsg,se);
	    }

    	return aUsersPrivilegesReportContent;
	}
    /**
     * Method to get data required for Users Capabilities Report: one column per capability, in the
     * label order of UserCapabilityUtil, and one row per user that holds any capability, ordered
     * by display name. A cell is "Y" when the user holds the capability; otherwise it is null.
     * The holders of each capability come from the user cache (the user information service).
     *
     * @param aLocale locale of the capability labels
     * @return report content with capabilities sorted by label
     * @throws ServiceException
     */
    public UsersCapabilitiesReportContent getUsersCapabilitiesReportContent(Locale aLocale) throws ServiceException
    {
        // The label list fixes the number of columns; the map gives each capability's column index
        // within that list.
        List<String> capabilityLabels = UserCapabilityUtil.getSortedCapabilityDescriptions(aLocale);
        Map<UserCapability, Integer> capabilityColumns = UserCapabilityUtil.getCapabilityDescriptionMap(aLocale);
        UserCache userCache = ServiceLocator.getApplicationContext().getBean(UserCache.class);

        // user id -> display name, and user id -> "Y"/null per capability column
        final HashMap<String, String> userNamesById = new HashMap<String, String>();
        // A row is created the first time a user appears as a holder, so users who hold no
        // capability get no row.
        HashMap<String, String[]> capabilityRowsById = new HashMap<String, String[]>();
        for (UserCapability capability : UserCapability.values())
        {
            // Each UserCapability must have an entry in the column map; a missing one unboxes to a
            // NullPointerException.
            int column = capabilityColumns.get(capability);
            Map<String, String> holders = userCache.getUsersWithCapability(capability.getCapabilityId());
            for (Map.Entry<String, String> holder : holders.entrySet())
            {
                String[] row = capabilityRowsById.get(holder.getKey());
                if (row == null)
                {
                    row = new String[capabilityLabels.size()];
                    capabilityRowsById.put(holder.getKey(), row);
                    // The display name is taken from the first capability that lists the user and
                    // falls back to the user id when the cache value is null.
                    userNamesById.put(holder.getKey(), holder.getValue() != null ? holder.getValue() : holder.getKey());
                }
                // Cells of capabilities the user does not hold stay null from the array
                // allocation.
                row[column] = "Y";
            }
        }

        // rows ordered by display name, ignoring case; the user id keeps equal names apart
        ArrayList<String> userIds = new ArrayList<String>(userNamesById.keySet());
        Collections.sort(userIds, new Comparator<String>() {
            public int compare(String id1, String id2) {
                // Names are compared ignoring case and ties are broken by id: "bob" with id u2 and
                // "Bob" with id u1 compare equal by name, so u1 comes first.
                int byName = userNamesById.get(id1).compareToIgnoreCase(userNamesById.get(id2));
                return byName != 0 ? byName : id1.compareTo(id2);
            }
        });
        String[] userNames = new String[userIds.size()];
        // Each row is the same array built above, placed in sorted user order.
        String[][] userCapabilityMatrix = new String[userIds.size()][];
        for (int i = 0; i < userIds.size(); i++)
        {
            userNames[i] = userNamesById.get(userIds.get(i));
            userCapabilityMatrix[i] = capabilityRowsById.get(userIds.get(i));
        }

        UsersCapabilitiesReportContent reportContent = new UsersCapabilitiesReportContent();
        // Column labels keep the order from UserCapabilityUtil, matching the column indices used
        // for the cells.
        reportContent.setCapabilitiesLabelArray(capabilityLabels.toArray(new String[capabilityLabels.size()]));
        reportContent.setUserNameArray(userNames);
        reportContent.setUserCapabilityMatrix(userCapabilityMatrix);
        return reportContent;
    }
}
