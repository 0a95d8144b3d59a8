package com.ralnoro.aml.util;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.util.List;

import org.apache.logging.log4j.LogManager;

/**<h3>FinancialCrimesApplication</h3>
* A list of the Financial Crimes solution applications which this component requires.
* For each one, the metadata ClassIdentifier value can also be given in order to look up the name being used for the installed
* version of this application.
* 
* The special value FOUNDATION will just return the application name for the metadata repository.
*
**/
public enum FinancialCrimesApplication
{
    /**
     * This represents the instance of the metadata repository that is connected to this web app.
     */
    FOUNDATION(null),

    /**
     * The case management mid-tier application
     */
    ECM_MIDTIER("casemgmtmid");
  
    private String classIdentifier;
    private String applicationName;
    
    FinancialCrimesApplication(String classIdentifier)
    {
        this.classIdentifier = classIdentifier;
    }
    
    public String getApplicationName()
    {
        // The name is looked up once and cached in the enum constant, shared by all requests; a
        // null result is retried on the next call.
        if (applicationName==null)
        {
            if (classIdentifier != null) {
                applicationName = lookupApplicationName(classIdentifier);
            }
            else {
                // looks for the Foundation metadata repository connected by this server.
                applicationName = ServiceLocator.getMetadataRepositoryService().getApplicationName();
            }
        }
        return applicationName;
    }

    /**
     * Query the metadata repository to look up the SoftwareComponent using the ClassIdentifier.
     * @param classIdentifier
     * @return the name of the SoftwareComponent
     */
    private static String lookupApplicationName(String classIdentifier) 
    {
        String applicationName = null;
        try 
        {
            // Needs a request context bound to the current thread, since the search runs as the
            // requesting user's auth server.
            UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
            ServerInterface authServer = userContext.getAuthServer();
            RepositoryInterface repository = authServer.getFoundationRepository();
            
            Filter filter = new Filter();
            // The ClassIdentifier condition is aggregated with the PublicType Application
            // condition, and only SoftwareComponent objects are searched.
            FilterComponent fc1 = new FilterComponent("ClassIdentifier", 0, classIdentifier);
            FilterComponent fc2 = new FilterComponent("PublicType", 0, "Application");
            fc1.setAggregation(0);
            fc1.addComponent(fc2);
            filter.setFilterComponent(fc1);
            filter.setType("SoftwareComponent");
            filter.addProtocol("omi");
            List<SoftwareComponentInterface> softwareComponents = repository.search(filter);
            if (softwareComponents.size() > 0)
            {
                if (softwareComponents.size() > 1)
                {
                    LogManager.getLogger(FinancialCrimesApplication.class).warn("Multiple matches for software components with ClassIdentifier '"+ classIdentifier + "' - using first found");
                }
                SoftwareComponentInterface softwareComponent = softwareComponents.get(0);
                applicationName = softwareComponent.getName();
            }
        }
        catch (Exception e)
        {
            LogManager.getLogger(FinancialCrimesApplication.class).error("Error determining name of software component with ClassIdentifier '" + classIdentifier + "'", e);
        }
        return applicationName;
    }

}
