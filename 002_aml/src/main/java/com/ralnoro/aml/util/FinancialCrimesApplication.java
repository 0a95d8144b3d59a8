/*
 * Maps each financial crimes application to its name on the platform, resolving the name lazily
 * and caching it in the enum constant. Constants with a class identifier search the foundation
 * repository, through the current request's user context, for a matching software component;
 * FOUNDATION asks the metadata repository service. The cached names are shared by all threads, and
 * a registered cache-update command clears them so the next call looks the name up again.
 */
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

public enum FinancialCrimesApplication {
	FOUNDATION(null),
    AML_MIDTIER("amlmid"),
    ECM_MIDTIER("casemgmtmid");
	
	private String classIdentifier;
	private String applicationName;

    /**
     * Runs once for each constant when the enum is first loaded, so the local cache service must
     * be reachable by then.
     */
    FinancialCrimesApplication(String classIdentifier) {
        this.classIdentifier = classIdentifier;
        
        // Set up to clear the cached application names when caches are reset
        ServiceLocator.getLocalCacheService().addUpdateCache(new UpdateApplicationCacheCommand() {
            @Override
            public void update() throws Exception {
                applicationName = null;
            }
        });         
    }

	public String getApplicationName() {

		// Null means never resolved, cleared by a cache reset, or a lookup that found nothing, so
		// any of these makes the next call look the name up again.
		if (applicationName == null) {
		    if(classIdentifier != null) {
		        applicationName = lookupApplicationName(classIdentifier);
		    } else {
                applicationName = ServiceLocator.getMetadataRepositoryService().getApplicationName();
		    }
		}

		return applicationName;
	}
    
    private static String lookupApplicationName(String classIdentifier) {
        String applicationName = null;

        try {
            // Needs a request context on the current thread; if it is missing, the resulting
            // exception is caught below and null is returned.
            UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
            ServerInterface authServer = userContext.getAuthServer();
            RepositoryInterface repository = authServer.getFoundationRepository();
            Filter filter = new Filter();
            FilterComponent fc1 = new FilterComponent("ClassIdentifier", 0,
                    classIdentifier);
            FilterComponent fc2 = new FilterComponent("PublicType", 0, "Application");
            fc1.setAggregation(0);
            fc1.addComponent(fc2);
            filter.setFilterComponent(fc1);
            filter.setType("SoftwareComponent");
            filter.addProtocol("omi");

            List<SoftwareComponentInterface> softwareComponents = repository.search(filter);
            if (softwareComponents.size() > 0) {
                if (softwareComponents.size() > 1) {
                    Logger.getLogger(FinancialCrimesApplication.class)
                            .warn("Multiple matches for software components with ClassIdentifier '" + classIdentifier
                                    + "' - using first found");
                }
                // With several matches, the first one in the search result's order wins.
                SoftwareComponentInterface softwareComponent = softwareComponents.get(0);
                applicationName = softwareComponent.getName();
            }
        } catch (Exception e) {
            Logger log = Logger.getLogger(FinancialCrimesApplication.class);
            log.error("Error determining name of software component with ClassIdentifier '" + classIdentifier + "'", e);
        }

        return applicationName;
    }
}
