/* Stand-in for the platform's user services (not served by any registry). */
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.security.ApplicationAuthorization;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context of a user signed in to a server of this machine's own (e.g. the application's
 * service user): its name, its server, and the groups and roles given to it (none at first). It
 * is granted no application action.
 */
public class LocalUserContext implements UserContextInterface {

	private String name;

	private ServerInterface authServer;

	private List<String> groups = new ArrayList<String>();

	private List<String> roles = new ArrayList<String>();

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

	public void setGroups(List<String> groups) {
		this.groups = groups;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}

	public ServerInterface getAuthServer() {
		return authServer;
	}

	public String getName() throws RemoteException {
		return name;
	}

	public Map<String, ApplicationAuthorization> getGrantedApplicationActions(String[] applicationNames)
			throws ServiceException, RemoteException {
		return new HashMap<String, ApplicationAuthorization>();
	}

	public List<String> getGroups() throws ServiceException, RemoteException {
		return groups;
	}

	public List<String> getRoles() throws ServiceException, RemoteException {
		return roles;
	}
}
