/* Stand-in for the platform's user services (not served by any registry). */
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.security.ApplicationAuthorization;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The context of a user signed in to a server of this machine's own (e.g. the application's
 * service user): its name, its server, and the roles and application actions given to it (none
 * at first); it is in no group. The actions given are granted in each application asked for.
 */
public class LocalUserContext implements UserContextInterface {

	private String name;

	private ServerInterface authServer;

	private final List<String> groups = new ArrayList<String>();

	private List<String> roles = new ArrayList<String>();

	private Set<String> grantedActions = new HashSet<String>();

	public LocalUserContext() {
	}

	public LocalUserContext(String name, ServerInterface authServer) {
		this.name = name;
		this.authServer = authServer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAuthServer(ServerInterface authServer) {
		this.authServer = authServer;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}

	public void setGrantedActions(Set<String> grantedActions) {
		this.grantedActions = grantedActions;
	}

	public ServerInterface getAuthServer() {
		return authServer;
	}

	public String getName() throws RemoteException {
		return name;
	}

	public Map<String, ApplicationAuthorization> getGrantedApplicationActions(String[] applicationNames)
			throws ServiceException, RemoteException {
		Map<String, ApplicationAuthorization> granted = new HashMap<String, ApplicationAuthorization>();
		for (String applicationName : applicationNames) {
			for (String action : grantedActions) {
				granted.put(action, new ApplicationAuthorization(applicationName, action));
			}
		}
		return granted;
	}

	public List<String> getGroups() throws ServiceException, RemoteException {
		return groups;
	}

	public List<String> getRoles() throws ServiceException, RemoteException {
		return roles;
	}
}
