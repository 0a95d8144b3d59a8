/*
 * Reads application settings and identity data from a metadata repository, reached through the
 * secured user's auth server, by searching on a public type and a name and taking the first match.
 * Application properties come from the software component whose name is the configured application
 * name; where a method reads both maps, public properties are tried before private ones. Group
 * membership is expanded recursively into one flat set of user names. User display names are kept
 * in a synchronized map that a cache-update command, registered when the local cache service is
 * set, empties. The property lookups search by whatever application name is configured at call
 * time.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.UpdateApplicationCacheCommand;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.IdentityGroupInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MetadataRepositoryServiceImpl implements MetadataRepositoryService {
	
	private String applicationName;
	private String archiveName;
	private String contextName;

	/**
	 * Attribute used by every repository Filter here; the third Filter argument then picks
	 * Application, UserGroup or User objects.
	 */
	private static final String PUBLIC_TYPE = "PublicType";
	private static Logger logger = Logger.getLogger(MetadataRepositoryServiceImpl.class.getName());

	/**
	 * Gives the auth server for each search; set once by the constructor and never replaced.
	 */
	private final UserContextInterface securedUser;
    /**
     * Null until setLocalCacheService runs; only the setter uses it, to register the cache hook.
     */
    private LocalCacheService localCacheService;
    
    /**
     * Synchronized HashMap; entries live until the cache update hook clears them.
     */
    private final Map<String, String> cachedUserDisplayNames = Collections.synchronizedMap(new HashMap<String, String>());
    
    public MetadataRepositoryServiceImpl(UserContextInterface securedUser)
    {
    	this.securedUser = securedUser;
    }

	public void setLocalCacheService (LocalCacheService localCacheService)
    {
        this.localCacheService = localCacheService;
        // Whenever the local cache service runs its update commands, every cached display name is
        // dropped, so the next lookup goes back to the repository. Each call of this setter
        // registers one more command.
        this.localCacheService.addUpdateCache(new UpdateApplicationCacheCommand(){
        	
        	@Override
			public void update() throws Exception {
        		cachedUserDisplayNames.clear();
        	}
        });
    }

	public String getBusinessUnitName() {
		try {
			// Any failure is logged and turned into null, including the NullPointerException from
			// a null component and the RuntimeException from a failed search.
			return (String)getAppSoftwareComponent().getPrivateConfigurableProperties().get("antimnylndin.business.unit.name"); 
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}
	
	@Override
	public String getNormalizedUnitName() {
		// The component is fetched outside the try, so a failed search here propagates its
		// RuntimeException instead of being logged as in getBusinessUnitName; a null component
		// still fails inside the try and gives null.
		SoftwareComponentInterface softwareComponent = getAppSoftwareComponent();
		try {
			return (String)softwareComponent.getPrivateConfigurableProperties().get("antimnylndin.business.unit.normalized.name");
		} catch (Exception e) {
			logger.error(e);
		}
		return null;		
	}

	public String getSegmentId() {
		try {
			// Read from the public properties only; failures are logged and give null.
			return (String)getAppSoftwareComponent().getPublicConfigurableProperties().get("dbms.antimnylndin.segkc.userid"); 
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

    public String getECMSourceSystemCode() {
        String result = null;
        try {
            // Public properties first; only when the key is absent there is a second search made
            // for the private properties.
            result = (String)getAppSoftwareComponent()
                .getPublicConfigurableProperties().get("antimnylndin.ecm.source_system_cd");
            if (result == null) {
	            result = (String)getAppSoftwareComponent()
	                .getPrivateConfigurableProperties().get("antimnylndin.ecm.source_system_cd");            	
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return result;
    }

	/**
	 * Same public-then-private order as getECMSourceSystemCode, but a failure is rethrown with the
	 * property name in its message instead of being logged. A key found in neither map gives null.
	 */
	public String getProperty(String propertyName) {
		try {
			String property = (String)getAppSoftwareComponent().getPublicConfigurableProperties().get(propertyName);
			if (property == null) {
				property = (String)getAppSoftwareComponent().getPrivateConfigurableProperties().get(propertyName);
			}
			return property;
		} catch (Exception e) {
			throw new RuntimeException("Error trying to retrieve property " + propertyName, e);
		}
	}
	
	private SoftwareComponentInterface getAppSoftwareComponent() {
		return getSoftwareComponent(getApplicationName());
	}

	/**
	 * Returns the first Application object whose name matches appName, or null when the search
	 * finds nothing. Search errors come back as a RuntimeException.
	 */
	private SoftwareComponentInterface getSoftwareComponent(String appName) {
		try {
			Filter filter = new Filter(PUBLIC_TYPE, 0, "Application");
			filter.setName(appName);

			ServerInterface repository = this.securedUser.getAuthServer();
			
			java.util.List<?> metadata = repository.search(filter);

			if ((metadata != null) && (metadata.size() > 0)) {
				return (SoftwareComponentInterface) metadata.get(0);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		return null;
	}

	public String getApplicationName() {
		return applicationName;
	}

	/** The base name of the deployed web archive, as configured; null when not set. */
	public String getArchiveName() {
		return archiveName;
	}

	public void setArchiveName(String archiveName) {
		this.archiveName = archiveName;
	}

	/** The context root name, as configured; null when not set. */
	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	
	/**
	* Returns all of the users that are part of the specified group. 
	* 
	* @param groupName
	*           The name of the group to return users for
	* @return a set containing each username that is a member of the group
	*/
	public Set<String> getUsersInGroup (String groupName) throws ServiceException 
	{
		// Stays empty, not null, when no group has that name.
		Set<String> users = new HashSet<String>();
		
		try {
			Filter filter = new Filter(PUBLIC_TYPE, 0, "UserGroup");
			filter.setName(groupName);
																
			ServerInterface repository = this.securedUser.getAuthServer();
			java.util.List<?> metadata = repository.search(filter);

			if(CollectionUtils.isNotEmpty(metadata)) {
				IdentityGroupInterface group = (IdentityGroupInterface)metadata.get(0);
				// The top group's name seeds the visited set, so a nested reference back to it is
				// not expanded again.
				users = this.getUsersInGroup(group, group.getName(), new HashSet<String>());
			}
		} catch (ServiceException e) {
			logger.error("Error trying to retrieve the members of a group within the group '" + groupName + "'");
			throw e;
		} catch (Exception e) {
			logger.error("Error trying to retrieve the members of the group " + groupName, e);
			throw new ServiceException("Error getting group members", e);
		}
		
		return users;
	}
	
	/**
	 * visitedGroups is shared across the whole walk, so each group is expanded at most once. For
	 * example, if A holds B and C and both hold D, D is expanded only under B, and its users still
	 * reach the result through B. A cycle such as A holding B and B holding A stops when B meets
	 * A. Users are gathered in a set, so a user in several groups appears once.
	 */
	private Set<String> getUsersInGroup(IdentityGroupInterface group, String groupName, Set<String> visitedGroups) throws ServiceException 		
	{
		Set<String> users = new HashSet<String>();
		// The group is marked before its members are read, so a group that lists itself is
		// skipped.
		visitedGroups.add(groupName);
		
		try {
			List<IdentityInterface> members = group.getMembers();
			
			for(IdentityInterface member : members) {
				String memberName = member.getName();
				
				// Only nested groups are checked against visited names; any member that is not a
				// group counts as a user by its name.
				if(member instanceof IdentityGroupInterface) {
					if (!visitedGroups.contains(memberName)) {
						users.addAll(this.getUsersInGroup((IdentityGroupInterface)member, memberName, visitedGroups));
					}
				} else {
					users.add(memberName);
				}
			}
		} catch (ServiceException e) {
			logger.error("Error trying to retrieve the members of a group within the group '" + groupName + "'");
			throw e;
		} catch (Exception e) {
			logger.error("Error trying to retrieve the members of the group " + groupName, e);
			throw new ServiceException("Error getting group members", e);
		}
		
		return users;
	}
	
	
	/**
	* Retrieves the display name associated with the user's ID.
	* 
	* @param userName
	*           The user identifier to return a display name for
	* @return The display name associated with the specified user. If not
	*         found,null will be returned.
	*/
	@Override
	public String getUserDisplayName(String userName)
	{		
		String userDisplayName = null;
		//Checking cached display names
		if((userDisplayName = this.cachedUserDisplayNames.get(userName)) == null) {
			try
			{
				Filter filter = new Filter(PUBLIC_TYPE, 0, "User");
				filter.setName(userName);
				ServerInterface repository = this.securedUser.getAuthServer();
				java.util.List<?> metadata = repository.search(filter);

				if(CollectionUtils.isNotEmpty(metadata)) {
					IdentityInterface user = (IdentityInterface)metadata.get(0);
					userDisplayName = user.getDisplayName();
					
					// A blank display name falls back to the user name, so a cached value is never
					// blank.
					if(StringUtils.isBlank(userDisplayName)) {
						userDisplayName = userName;
					}
					this.cachedUserDisplayNames.put(userName, userDisplayName);
				} else {
					logger.warn("User '" + userName + "' not found in metadata");
				}
			} catch (Exception e) {
				logger.error("Error trying to retrieve a display name for user " + userName, e);
				throw new RuntimeException("Error getting user display name", e);
			}
		}
		
		return userDisplayName;
	}
}
