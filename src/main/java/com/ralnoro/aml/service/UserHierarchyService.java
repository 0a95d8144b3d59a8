/*
 * Keeps an in-memory tree of users and their managers, with one UserNode per user ID stored in
 * userMap and a synthetic root node at the top. init reads user and manager ID pairs from the CTR
 * connection, creates every node first, then hands the pairs to buildHierarchy to link each user
 * to its manager; setUserMap does the same from a map the caller supplies. addUser, deleteUser and
 * changeManager edit the tree while holding the userMap lock, and getEmployeeList, isManager and
 * isMyEmployee read it under that same lock. A manager ID of "-1" places the user directly under
 * root.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.service.util.UserNode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * <SUMMARY>
 * 
 * UserHierarchyService provides information about various user hierarchies.
 * 
 * </SUMMARY>
 */
public class UserHierarchyService extends BaseService {

	/**
	 * Key of the synthetic top node; users whose manager ID is null or "-1" in init, setUserMap
	 * and addUser are attached beneath it.
	 */
	private static final String ROOT = "root";

	private Logger logger = Logger.getLogger("amlAdminLogger");
	private UserNode root = null;
	/**
	 * Maps each user ID string, plus ROOT, to its node; the map object is also the lock for the
	 * methods that edit or query the tree, but print and setUserMap do not take it.
	 */
	private HashMap userMap = new HashMap();

	/**
	 * @param aInitProperties
	 * @throws ServiceException
	 */
	public void init(Properties aInitProperties) throws ServiceException {

		Connection connection = null;
		Statement stmt = null;
		ResultSet rs = null;
		String usrMgrSql = null;
		// Holds user ID to manager ID pairs until every row has been read, because a row can name
		// a manager whose own row comes later; linking waits until all nodes exist.
		HashMap userManagerMap = new HashMap();

		try {

			// Reloading holds the userMap lock so that readers never see a partly built tree. The
			// map is cleared before the rows are loaded, so calling init again replaces the
			// previous hierarchy.
			synchronized (userMap) {
				String userID = null;
				String managerID = null;
				UserNode user = null;

				// Marked initialized before loading; only an SQLException in the catch below sets
				// it back to false.
				if (!isInitialized()) {
					setInitialized(true);
				}
				connection = getConnection("CTR");
				stmt = connection.createStatement();
				usrMgrSql = getSQLProperty("sasaml.userManager.sql");
				if (usrMgrSql == null) {
					throw new ServiceException(
							"Error initializing user-manager hierarchy. "
									+ "SQL-sasaml.userManager.sql is missing.");
				}
				rs = stmt.executeQuery(usrMgrSql);
				// Cleared only after executeQuery returns, so an SQLException from the query
				// itself leaves the previous hierarchy in the map.
				userMap.clear();
				root = new UserNode(ROOT);
				userMap.put(ROOT, root);
				while (rs.next()) {
					userID = rs.getString("USER_ID");
					managerID = rs.getString("MANAGER_ID");

					// Rows with a null or "-1" user ID are skipped and get no node.
					if ((userID == null) || (userID.equals("-1")))
						continue;
					if (userMap.get(userID) == null) {
						user = new UserNode(userID);
						userMap.put(userID, user);

						// A missing manager is recorded as ROOT, so a row such as USER_ID 7,
						// MANAGER_ID -1 becomes the pair 7 to root and buildHierarchy hangs user 7
						// under root.
						if ((managerID == null) || managerID.equals("-1")) {
							managerID = ROOT;
							userManagerMap.put(userID, managerID);
						} else {
							userManagerMap.put(userID, managerID);
						}
					} else {
						// A repeated user ID ends the whole load; userMap then holds the nodes
						// created so far, none of them linked yet.
						throw new ServiceException(
								"Error initializing user-manager hierarchy. "
										+ "The User ID already exist in the user-manager hierarchy. "
										+ "Given User ID " + userID);
					}
				}
				// Links every recorded pair; a manager ID that has no node, or a manager that is
				// already beneath the user, raises ServiceException.
				buildHierarchy(userManagerMap);

				logger.info("UserHierarchyService is initialized");
			}

		} catch (SQLException se) {
			setInitialized(false);
			throw new ServiceException("Error initializing user-manager hierarchy", se);
		} finally {

			// Resources are released whether the load succeeded or threw.
			userManagerMap = null;

			returnResultSet(rs);
			rs = null;

			returnStatement(stmt);
			stmt = null;

			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * @param aUserID
	 * @param aManagerID
	 * @throws ServiceException
	 */
	public void addUser(String aUserID, String aManagerID) throws ServiceException {

		synchronized (userMap) {

			if ((aUserID == null) || (aUserID.equals("-1"))) {
				throw new ServiceException("Invalid User ID. Given User ID-"
						+ aUserID);
			}

			if (userMap.get(aUserID) != null) {
				throw new ServiceException(
						"The User ID already exist in the user-manager hierarchy. "
								+ "Given User ID: " + aUserID);
			}

			UserNode user = null;
			UserNode manager = null;

			// Unlike init, a manager ID that has no node raises an exception here instead of
			// falling back to root.
			if ((aManagerID == null) || (aManagerID.equals("-1"))) {
				manager = (UserNode) userMap.get(ROOT);
			} else {
				manager = (UserNode) userMap.get(aManagerID);
				if (manager == null) {
					throw new ServiceException("Invalid Manager ID. Given Manager ID: "
							+ aManagerID);
				}
			}
			// The child and parent links are set in both directions before the node is registered,
			// so the map never holds a user without a manager.
			user = new UserNode(aUserID);
			user.setManager(manager);
			manager.addEmployee(user);

			userMap.put(aUserID, user);
		}
	}

	/**
	 * @param aUserID
	 * @param aManagerID
	 * @throws ServiceException
	 */
	public void addUser(long aUserID, long aManagerID) throws ServiceException {

		addUser("" + aUserID, "" + aManagerID);
	}

	/**
	 * @param aUserID
	 * @throws ServiceException
	 */
	public void deleteUser(String aUserID) throws ServiceException {

		synchronized (userMap) {

			if ((aUserID == null) || (aUserID.equals("-1"))) {
				throw new ServiceException("Invalid User ID. Given User ID: " + aUserID);
			}

			UserNode user = (UserNode) userMap.get(aUserID);
			if (user == null) {
				throw new ServiceException("Invalid User ID. Given User ID: " + aUserID);
			}

			// The user's recorded manager must also list the user as an immediate subordinate; if
			// the two links disagree, nothing is changed.
			UserNode manager = user.getManager();

			if (!manager.isImmediateSubordinate(user)) {
				throw new ServiceException(
						"Trying to remove user from an invalid manager. " + "Manager ID: "
								+ manager.getUserID() + " User ID: " + aUserID);
			}

			// Managers cannot be deleted. You need to first change their
			// managers, and then remove from the tree.
			if (user.isManager()) {
				throw new ServiceException("Managers cannot be deleted. User ID: "
						+ aUserID);
			}

			// Unlinked from its manager first, then dropped from the map, so lookups stop finding
			// it.
			manager.removeEmployee(user);

			userMap.remove(aUserID);
		}
	}

	/**
	 * @param aUserID
	 * @throws ServiceException
	 */
	public void deleteUser(long aUserID) throws ServiceException {
		deleteUser("" + aUserID);
	}

	/**
	 * @param aUserID
	 * @param aManagerID
	 * @throws ServiceException
	 */
	public void changeManager(String aUserID, String aManagerID)
			throws ServiceException {

		synchronized (userMap) {

			if ((aUserID == null) || (aUserID.equals("-1"))) {
				throw new ServiceException("Invalid User ID. Given User ID-"
						+ aUserID);
			}

			UserNode user = (UserNode) userMap.get(aUserID);
			if (user == null) {
				throw new ServiceException("Invalid User ID. Given User ID: " + aUserID);
			}

			UserNode currentManager = user.getManager();
			UserNode newManager = null;

			// Unlike addUser, a null manager ID is rejected here; only "-1" selects root.
			if (aManagerID == null) {
				throw new ServiceException("Invalid Manager ID. "
						+ "Manager ID cannot be null.");
			} else if (aManagerID.equals("-1")) {
				newManager = (UserNode) userMap.get(ROOT);
			} else {
				newManager = (UserNode) userMap.get(aManagerID);
			}

			if (newManager == null) {
				throw new ServiceException("Invalid Manager ID. Given Manager ID: "
						+ aManagerID);
			}

			if (currentManager.isImmediateSubordinate(user)) {
				// Moving a user to the manager it already reports to is refused.
				if (newManager.isImmediateSubordinate(user)) {
					throw new ServiceException(
							"Trying to add an existing user to a manager."
									+ "Manager ID: " + newManager.getUserID()
									+ " User ID: " + aUserID);
				}

				// Refuses a new manager who is already the user's employee, which would form a
				// loop: if A manages B, changeManager of A to B fails.
				if (user.isMyEmployee(newManager)) {
					throw new ServiceException("Invalid manager for user: "
							+ user.getUserID() + ". " + newManager.getUserID()
							+ " is an employee of " + user.getUserID());
				}

				// Both sides are relinked: the old manager drops the user, the new manager gains
				// it, and the user's own manager pointer is updated last.
				currentManager.removeEmployee(user);
				newManager.addEmployee(user);
				user.setManager(newManager);

			} else {
				throw new ServiceException(
						"Trying to remove user from an invalid manager. " + "Manager ID: "
								+ currentManager.getUserID() + " User ID: " + aUserID);
			}

			if (logger.isInfoEnabled()) {
				logger.info("User-" + aUserID + " updated for manager. "
						+ "New manager-" + aManagerID);
			}
		}
	}

	/**
	 * @param aUserID
	 * @param aNewManagerID
	 * @throws ServiceException
	 */
	public void changeManager(long aUserID, long aNewManagerID) throws ServiceException {
		changeManager("" + aUserID, "" + aNewManagerID);
	}

	/**
	 * The list is created here and filled by the node, so callers get a new list on each call.
	 */
	public ArrayList getEmployeeList(String aUserId) {
		synchronized (userMap) {
			UserNode user = (UserNode) userMap.get(aUserId);

			ArrayList employeeList = new ArrayList();
			user.getEmployeeList(employeeList);

			return employeeList;
		}
	}

	public boolean isManager(String aUserID) {
		synchronized (userMap) {
			UserNode user = (UserNode) userMap.get(aUserID);
			return user.isManager();
		}
	}

	public boolean isMyEmployee(String aManagerID, String aUserID) {
		synchronized (userMap) {
			UserNode manager = (UserNode) userMap.get(aManagerID);
			UserNode user = (UserNode) userMap.get(aUserID);

			// An unknown manager or user ID yields false instead of an exception.
			if ((manager == null) || (user == null)) {
				return false;
			} else {
				return manager.isMyEmployee(user);
			}
		}
	}

	/**
	 * Reads root without the userMap lock and prints any exception's stack trace instead of
	 * passing it on.
	 */
	public void print() {
		try {
			if (root != null) {
				root.printTree();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void print(String aUserID) {

		UserNode u = (UserNode) userMap.get(aUserID);
		u.printTree();

	}

	/**
	 * This method does not handle locking the data structure for
	 * synchronization
	 */
	public void setUserMap(HashMap aUserManagerMap) throws ServiceException {

		// Adds to the existing map without clearing it, so an ID left from an earlier load counts
		// as a duplicate and throws.
		root = new UserNode(ROOT);
		userMap.put(ROOT, root);

		Iterator userManager = aUserManagerMap.entrySet().iterator();
		UserNode user = null;
		Map.Entry entry = null;
		String userID = null;
		String managerID = null;
		while (userManager.hasNext()) {

			entry = (Map.Entry) userManager.next();
			userID = (String) entry.getKey();
			managerID = (String) entry.getValue();

			if ((userID == null) || (userID.equals("-1")))
				continue;
			if (userMap.get(userID) == null) {
				user = new UserNode(userID);
				userMap.put(userID, user);

				if ((managerID == null) || managerID.equals("-1")) {
					managerID = ROOT;
					// Writes ROOT back into the caller's map; replacing the value of an existing
					// key is not a structural change to a HashMap, so the running iterator stays
					// valid.
					aUserManagerMap.put(userID, managerID);
				}
			} else {
				throw new ServiceException("Error initializing user-manager hierarchy. "
						+ "The User ID already exist in the user-manager hierarchy. "
						+ "Given User ID " + userID);
			}
		}
		buildHierarchy(aUserManagerMap);
	}

	/**
	 * Because every node already exists before this runs, the order of the pairs does not matter:
	 * B to A and A to root link B under A and A under root in either order.
	 */
	private void buildHierarchy(HashMap aUserManagerMap) throws ServiceException {
		UserNode user = null;
		UserNode manager = null;

		Iterator userManager = aUserManagerMap.entrySet().iterator();
		Map.Entry entry = null;

		while (userManager.hasNext()) {
			entry = (Map.Entry) userManager.next();
			user = (UserNode) userMap.get(entry.getKey());
			manager = (UserNode) userMap.get(entry.getValue());

			if (user == null) {
				throw new ServiceException("Invalid user. User id=" + entry.getKey());
			}
			if (manager == null) {
				throw new ServiceException("Invalid manager for user: "
						+ user.getUserID());
			}
			// The same loop check that changeManager uses; a pair whose manager is already beneath
			// the user stops the build with ServiceException.
			if (user.isMyEmployee(manager)) {
				throw new ServiceException("Invalid manager for user: "
						+ user.getUserID() + ". " + manager.getUserID()
						+ " is an employee of " + user.getUserID());
			}

			user.setManager(manager);
			manager.addEmployee(user);
		}
	}
}
