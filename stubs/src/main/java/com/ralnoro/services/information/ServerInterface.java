/* Stand-in for the platform's information services (not served by any registry). */
package com.ralnoro.services.information;

import java.rmi.RemoteException;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserIdentityInterface;

/**
 * A server of the platform's information services (the authentication server of a user).
 */
public interface ServerInterface extends RepositoryInterface {

	/**
	 * Reloads the users, groups and roles that the server keeps.
	 * @throws Exception if the server cannot be reached
	 */
	void refreshAllData() throws Exception;

	/**
	 * @return the foundation repository of the server
	 */
	RepositoryInterface getFoundationRepository() throws ServiceException, RemoteException;

	/**
	 * A principal and a generated credential of the signed-in user for calls to the platform's
	 * other servers.
	 * @param domain the authentication domain, or null for the default one
	 */
	UserIdentityInterface generatePassword(String domain) throws ServiceException, RemoteException;
}
