/* Stand-in for the platform's information services (not served by any registry). */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserIdentityInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A metadata server held in memory: it knows the metadata objects given to it (none at first),
 * and it is its own foundation repository. It has no password service: generatePassword gives the
 * user's id with no credential.
 */
public class LocalMetadataServer implements ServerInterface {

	private final List<MetadataInterface> objects = new CopyOnWriteArrayList<MetadataInterface>();

	private String userId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setObjects(List<MetadataInterface> objects) {
		this.objects.clear();
		this.objects.addAll(objects);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List search(Filter filter) throws ServiceException, RemoteException {
		List found = new ArrayList();
		for (MetadataInterface object : objects) {
			if (filter == null || filter.accept(object.getType(), object.getName(), object.getAttributes())) {
				found.add(object);
			}
		}
		return found;
	}

	public void refreshAllData() throws Exception {
	}

	public RepositoryInterface getFoundationRepository() throws ServiceException, RemoteException {
		return this;
	}

	public UserIdentityInterface generatePassword(String domain) throws ServiceException, RemoteException {
		final String principal = userId;
		return new UserIdentityInterface() {
			public Object getPrincipal() {
				return principal;
			}

			public Object getCredential() {
				return null;
			}
		};
	}
}
