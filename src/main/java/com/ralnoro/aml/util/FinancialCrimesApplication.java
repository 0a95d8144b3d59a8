package com.ralnoro.aml.util;

import com.ralnoro.aml.cache.UpdateApplicationCacheCommand;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This enumeration defines the applications relevant for user capability
 * checks. The application name value is a string that depends on the SAS deployment.
 */
public enum FinancialCrimesApplication {

    /** This value is the identifying string for applications deployed as part of the Foundation. */
    FOUNDATION(null),
    
    /**
     * This value is the identifying string for applications deployed in the SAS ECM SAS Mid-Tier.
     */
    ECM_MIDTIER("casemgmtmid");
    
    /**
     * Null marks the Foundation application, whose name comes from the metadata repository service
     * rather than a search.
     */
    private String classIdentifier;
    
    /**
     * Cached value, cleared by the cache update command so that the next call looks it up again.
     */
    private String applicationName;
    
    /**
     * This is the constructor for the enumeration values.
     * 
     * @param classIdentifier a string that is part of the ClassIdentifier value for
     * software components that are part of the application - this value may be null
     * for applications deployed as part of the Foundation
     */
    private FinancialCrimesApplication(String classIdentifier) {
        this.classIdentifier = classIdentifier;
        
        // Each constant registers its own reset command while the enum class is being initialised,
        // which needs the local cache service to be available by then.
        ServiceLocator.getLocalCacheService().addUpdateCache(new UpdateApplicationCacheCommand() {
            
            @Override
            public void update() throws Exception {
                applicationName = null;
            }
        });
    }
    
    /**
     * This method returns the name of this application from the metadata. If a class identifier
     * is set, the name is resolved from the software component metadata registered for the
     * application; otherwise the metadata repository service supplies it. The value is cached.
     * 
     * @return returns the application name - this is null if the application was not found using
     * the class identifier
     */
    public String getApplicationName() {
        // A failed lookup leaves the field null, so each later call searches again until a name is
        // found.
        if (applicationName == null) {
            if (classIdentifier != null) {
                applicationName = lookupApplicationName(classIdentifier);
            } else {
                applicationName = ServiceLocator.getMetadataRepositoryService().getApplicationName();
            }
        }
        return applicationName;
    }
    
    /**
     * This method performs an OMI search to identify the software component for the application
     * with the given class identifer.
     * 
     * @param classIdentifier the class identifer for the software component
     * 
     * @return the name of the software component - this value is null if there was an error
     * looking up the object
     */
    private static String lookupApplicationName(String classIdentifier) {
        String applicationName = null;
        try {
            // Needs a request context with a user context on the calling thread; any failure here
            // is caught and logged, and null is returned.
            UserContextInterface userContext = RequestContextHolder
                    .getRequestContext().getUserContext();
            ServerInterface authServer = userContext
                    .getAuthServer();
            RepositoryInterface repository = authServer
                    .getFoundationRepository();
            Filter filter = new Filter();
            FilterComponent fc1 = new FilterComponent("ClassIdentifier",
                    0, classIdentifier);
            FilterComponent fc2 = new FilterComponent("PublicType",
                    0, "Application");
            // Both components are combined into a single filter that matches on class identifier
            // and public type Application.
            fc1.setAggregation(0);
            fc1.addComponent(fc2);
            filter.setFilterComponent(fc1);
            filter.setType("SoftwareComponent");
            filter.addProtocol("omi");
            @SuppressWarnings("unchecked")
            List<SoftwareComponentInterface> softwareComponents = repository.search(filter);
            if (softwareComponents.size() > 0) {
                // If several components match, the first one returned is used and a warning is
                // logged.
                if (softwareComponents.size() > 1) {
                    Logger.getLogger(FinancialCrimesApplication.class).warn(
                            "Multiple matches for software components with ClassIdentifier '"
                            + classIdentifier + "' - using first found");
                }
                SoftwareComponentInterface softwareComponent = softwareComponents.get(0);
                applicationName = softwareComponent.getName();
            }
        } catch (Exception e) {
            Logger.getLogger(FinancialCrimesApplication.class).error(
                    "Error determining name of software component with ClassIdentifier '"
                    + classIdentifier + "'", e);
        }
        return applicationName;
    }
}
