/* Stand-in for the platform's user services (not served by any registry). */
package com.ralnoro.services.user;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.security.ApplicationAuthorization;

/**
 * The context of a signed-in user of the platform.
 */
public interface UserContextInterface {

	/**
	 * @return the server that authenticated the user
	 */
	ServerInterface getAuthServer();

	/**
	 * @return the user id of the signed-in user
	 */
	String getName() throws RemoteException;

	/**
	 * @return the actions granted to the user in the given applications, keyed by action name
	 */
	Map<String, ApplicationAuthorization> getGrantedApplicationActions(String[] applicationNames)
			throws ServiceException, RemoteException;

	/**
	 * @return the names of the groups of the user
	 */
	List<String> getGroups() throws ServiceException, RemoteException;

	/**
	 * @return the names of the roles of the user
	 */
	List<String> getRoles() throws ServiceException, RemoteException;
}
