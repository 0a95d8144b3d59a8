package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.UserCache;
import com.ralnoro.aml.service.exception.SystemUnavailableException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.rest.controller.BaseController;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.aml.util.FinancialCrimesApplication;
import com.ralnoro.aml.util.RequestContext;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Aspect
@Service
public class AuthorizationService {
    private final Logger _log = Logger.getLogger(AuthorizationService.class);
    private final Logger auditLog = Logger.getLogger("aml.audit." + Audit.Type.RestAPI);

    @Autowired
    private UserCache userCache;
    @Autowired
    private AdminService adminService;


    private boolean amlApplicationInitialized = false;

    /**
     * Verify that the user is authorized to access the rest endpoint method.
     * @param joinPoint
     * @param baseController
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    @Before("within(com.ralnoro.aml.services.rest.controller.*) && @annotation(org.springframework.web.bind.annotation.RequestMapping) && target(baseController)")
    public void verifyAccessToRestRequests(JoinPoint joinPoint, BaseController baseController)
            throws ServiceException, UnauthorizedException {
        // Method arguments are saved only when the controller's audit log is at trace level.
        boolean traceEnabled = baseController.auditLog.isTraceEnabled();
        if (traceEnabled) {
            Audit.saveMethodArguments(joinPoint.getArgs());
        }

        // Capability is checked before availability, so an unauthorized user gets
        // UnauthorizedException even while the system is down.
        boolean hasCapabilities = userHasCapabilities(UserCapability.REST_SERVICES_ACCESS);
        if ( ! hasCapabilities) {
            if (auditLog.isDebugEnabled()) {
                Audit.prepareToAudit(auditLog, Audit.Type.RestAPI, joinPoint.toShortString(),
                                     Audit.Action.EXECUTE,
                                     "Attempt to access Rest API");
            }
            throw new UnauthorizedException("User is not authorized for this action.");
        }
        // A user with REST access is still blocked with SystemUnavailableException while the UI is
        // unavailable, except for the whitelisted paths AdminService allows.
        if (!isUIAvailable()) {
            if (auditLog.isDebugEnabled()) {
                Audit.prepareToAudit(auditLog, Audit.Type.RestAPI, joinPoint.toShortString(),
                                     Audit.Action.EXECUTE,
                                     "Attempt to access Rest API");
            }
            throw new SystemUnavailableException();
        }
    }

    /**
     * Delegates the UI availability check to the admin service.
     */
    private boolean isUIAvailable() {
        return adminService.isUIAvailable();
    }


    protected Logger getLogger() {
        return _log;
    }

    public boolean userHasCapabilities(UserCapability... capabilities) throws ServiceException {
        List<String> missingCapabilities = checkCapabilities(capabilities);
        // An empty argument list yields no missing capabilities, so this returns true.
        return missingCapabilities.isEmpty();
    }

    /**
     * Checks whether the current user is <code>user</code>, AND if they have
     * <code>capabilities</code>
     * <p>
     * Returns <code>false</code> if <code>user</code> is not the current user,
     * returns the result of <code>userHasCapabilities(capabilities)</code> if <code>user</code>
     * <em>is</em> the current user.
     * </p>
     * @param user
     * @param capabilities
     * @return - true if user is the current user, and if they have the capabilities, false otherwise.
     * @throws ServiceException
     */
    public boolean userHasMyCapabilities(String user, UserCapability... capabilities) throws ServiceException {
        String currentUser = UserUtil.getUserId();
        if ((currentUser != null)
              && (currentUser.equals(user))){
            return userHasCapabilities(capabilities);
        }
        return false;
    }

    public boolean userHasAnyCapabilities(UserCapability... capabilities) throws ServiceException {
        List<String> missingCapabilities = checkCapabilities(capabilities);
        // True when at least one capability is granted. An empty argument list gives 0 < 0, which
        // is false.
        return missingCapabilities.size() < capabilities.length;
    }

    /**
     * checks each <code>capabilities</code> against the requesting users capabilities.  Returns any capabilityIds
     * that user is <em>not</em> authorized to do.
     * @param capabilities - capabilities to check
     * @return - list of capabilityIds that user is <em>not</em> authorized to do.
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public List<String> checkCapabilities(UserCapability... capabilities) throws ServiceException {
        RequestContext requestContext = RequestContextHolder.getRequestContext();
        // Without a request context the check throws instead of denying, so callers outside a
        // request get an exception.
        if (requestContext == null) {
            throw new ServiceException("Error checking if user " + UserUtil.getUserId() +
                                       " has capabilities: no RequestContext found.");
        }

        List<String> ungrantedCapabilities = new ArrayList<>();
        // The requested capabilities are grouped by application so each application's grants are
        // fetched once. For example, three capabilities from two applications cause two lookups.
        Map<String, List<String>> applicationCapabilitiesToCheck = new HashMap<>();
        for (UserCapability capability : capabilities) {
            List<String> capabilitiesForApplicationToCheck = applicationCapabilitiesToCheck.get(capability.getApplicationName());
            if (capabilitiesForApplicationToCheck == null) {
                capabilitiesForApplicationToCheck = new ArrayList<>();
                applicationCapabilitiesToCheck.put(capability.getApplicationName(), capabilitiesForApplicationToCheck);
            }
            capabilitiesForApplicationToCheck.add(capability.getCapabilityId());

        }
        for (String applicationName : applicationCapabilitiesToCheck.keySet()) {
            try {
                Set<String> grantedApplicationActions = getCapabilitiesForCurrentUser(applicationName);

                List<String> capabilitiesToCheck = applicationCapabilitiesToCheck.get(applicationName);
                for (String capabilityId : capabilitiesToCheck) {
                    // A null set from the cache makes this throw; the generic catch then turns
                    // that into a ServiceException that names the application.
                    boolean capabilityGranted = grantedApplicationActions.contains(capabilityId);
                    if (capabilityGranted) {
                        if (getLogger().isDebugEnabled()) {
                            getLogger().debug("User " + UserUtil.getUserId() +
                                              " does have capability " + capabilityId);
                        }
                        continue;
                    }
                    ungrantedCapabilities.add(capabilityId);
                }
            }
            catch (UnauthorizedException e) {
                //rethrown unchanged
                throw e;
            }
            catch (Exception e) {
                //intercept and throw message with more details
                throw new ServiceException("Error checking if user " + UserUtil.getUserId() +
                                           " has capabilities for application " + applicationName +
                                           ": " + applicationCapabilitiesToCheck.get(applicationName), e);
            }
        }
        if ( ! ungrantedCapabilities.isEmpty() && getLogger().isDebugEnabled()) {
            for (String ungrantedCapability : ungrantedCapabilities) {
                getLogger().debug("User " + UserUtil.getUserId() +
                                  " does not have capability: " + ungrantedCapability);
            }
        }
        return ungrantedCapabilities;
    }

    /**
     * Retrieves the capabilities for the requesting user.  Applications for which no capabilities
     * are returned are left out of the result.
     * You can interrogate the result to see if the use has particular permissions.
     * @return - the results, which is a hashMap of applicationName->capabilities
     * @throws com.ralnoro.services.ServiceException
     * @throws RemoteException
     */
    public HashMap<String, Set<String>> getAllCapabilitiesForCurrentUser()
                                          throws com.ralnoro.services.ServiceException, RemoteException {


       return getSpecificApplicationCapabilitiesForCurrentUser(FinancialCrimesApplication.values());

    }
    /**
     * @see #getAllCapabilitiesForCurrentUser()
     */
    public HashMap<String, Set<String>> getSpecificApplicationCapabilitiesForCurrentUser(
                                                   FinancialCrimesApplication... financialCrimesApplications)
                                          throws com.ralnoro.services.ServiceException, RemoteException {

        HashMap<String, Set<String>> grantedApplicationActions = new HashMap<>();

        for (FinancialCrimesApplication financialCrimesApplication : financialCrimesApplications) {
            // Applications that return null are left out, so callers must treat a missing key as
            // no grants.
            Set<String> capabilities =  getCapabilitiesForCurrentUser(financialCrimesApplication.getApplicationName());
            //skip applications for which no capabilities were returned
            if (capabilities!=null)
               grantedApplicationActions.put(financialCrimesApplication.getApplicationName(), capabilities);
        }

        return grantedApplicationActions;
    }
    /**
     * Retrieves capabilities for the current user from the user cache.
     */
    protected synchronized Set<String> getCapabilitiesForCurrentUser(String applicationName)
                        throws com.ralnoro.services.ServiceException, RemoteException {

       return userCache.getCapabilitiesForCurrentUser(UserUtil.getUserId(), applicationName);
    }

}
