/* Stand-in for the platform's metadata repository type (not served by any registry). */
package com.ralnoro.services.information;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.services.ServiceException;

/**
 * A repository of metadata objects (applications, users, groups) that can be searched.
 */
public interface RepositoryInterface {

    /** The objects that the filter selects; an empty list when none. */
    @SuppressWarnings("rawtypes")
    List search(Filter filter) throws ServiceException, RemoteException;
}
