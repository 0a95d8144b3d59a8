package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.AMLCacheable;
import com.ralnoro.aml.services.dao.AdminDao;
import com.ralnoro.aml.util.RequestContextHolder;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AdminService extends BaseService implements AMLCacheable {
    private Logger _log = Logger.getLogger(AdminService.class);

    //cache map: business unit => isUiAvailable
    HashMap<String, Boolean> uiAvailableCache = new HashMap<>();

    //map of valid rest endpoints prefixes that can be accessed
    //while the ui is unavailable
    private HashSet<String> allowedUiUnavailableServiceWhitelist =
        new HashSet<>(Arrays.asList("/admin/clearCache",
                "/admin/logs",
                "/preferences",
                "/users/current"));

    @Autowired
    private AdminDao adminDao;

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Retrieves the ui available flag from the uiAvailableCache based on the current
     * user's businessUnit
     * @return whether or not the ui is available for the ui user
     * @throws ServiceException
     * @throws RemoteException
     */
    private Boolean getUiAvailableForBU() throws ServiceException, RemoteException {
        Boolean uiAvail = null;
        String businessUnitForCurrentUser = userService.getBusinessUnitForCurrentUser();
        if (businessUnitForCurrentUser != null) {
            // A user with no business unit always gets null here, which forces a database read on
            // every check.
            uiAvail = uiAvailableCache.get(businessUnitForCurrentUser);
        }
        return uiAvail;
    }

    /**
     * Sets the ui available flag in the uiAvailableCache based on the current
     * user's businessUnit
     * @param uiAvailable
     * @throws ServiceException
     * @throws RemoteException
     */
    private void setUiAvailableForBU(Boolean uiAvailable) throws ServiceException, RemoteException {
        String businessUnitForCurrentUser = userService.getBusinessUnitForCurrentUser();
        if (businessUnitForCurrentUser != null) {
            uiAvailableCache.put(businessUnitForCurrentUser, uiAvailable);
        }
    }
    /**
     * Check if the UI is available
     * Used to determine if the UI is currently available. If the
     * UI is not available, then normal users will be prohibited
     * from accessing the UI services. Check current cache first,
     * otherwise retrieve from DB and cache the value.
     * @return
     */
    public boolean isUIAvailable() {
        Boolean uiAvailable = null;
        try {
            uiAvailable = getUiAvailableForBU();
        }
        catch (Exception e) {
            getLogger().error("Could not check if UI is available from cache; rechecking from database", e);
        }
        // A cached true is trusted, but a null or false entry always goes back to the database, so
        // a unit that was marked unavailable recovers as soon as the flag changes, without a cache
        // clear.
        if (uiAvailable == null || uiAvailable == false) {
            //if uiAvailable is not yet set or false, recheck the database
            String isUiAvailable = adminDao.getIsUiAvailable();
            // Only a trimmed "Y" in any case counts as available; null, blank or any other value
            // makes the UI unavailable.
            uiAvailable = ("Y".equalsIgnoreCase(StringUtils.trim(isUiAvailable)));
            try {
                setUiAvailableForBU(uiAvailable);
            }
            catch (Exception e) {
                getLogger().error("Could not set UI availability cache", e);
            }
        }
        // When the UI is unavailable, requests whose path info starts with a whitelisted prefix
        // still pass, so that admins can clear the cache, read logs and load the current user
        // while everyone else is blocked.
        if ( ! uiAvailable) {
            HttpServletRequest request =
                (HttpServletRequest)RequestContextHolder.getRequestContext().getServletRequest();
            String pathInfo = request.getPathInfo();
            if (StringUtils.isNotEmpty(pathInfo)) {
                for (String allowedUiUnavaliableServicePrefix : allowedUiUnavailableServiceWhitelist) {
                    // This is a plain prefix match, so "/preferences" also admits any longer path
                    // that begins with those characters.
                    if (pathInfo.startsWith(allowedUiUnavaliableServicePrefix)) {
                        getLogger().debug("UI Unavailable, but allowing whitelisted request: " + pathInfo);
                        return true; //allow whitelisted request
                    }
                }
            }
        }

        return uiAvailable;
    }
    /**
     * Clears the UI availability cache
     */
    @Override
    public void clearCache() {
        // Emptying the map makes the next check for each business unit read the flag from the
        // database again.
        uiAvailableCache.clear();
    }

}
