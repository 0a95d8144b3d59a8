/*
 * Decides whether the UI is open for the current user's business unit, and caches that answer per
 * business unit in a map that clearCache empties. isUIAvailable reads the cached value first. If
 * there is no entry, or the entry is false, it asks AdminDao and stores the result. When the
 * answer is unavailable, a request whose servlet path starts with a whitelisted prefix is still
 * reported as available. The whitelisted answer is never cached.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.AMLCacheable;
import com.ralnoro.aml.services.dao.AdminDao;
import com.ralnoro.aml.util.RequestContextHolder;

import jakarta.servlet.http.HttpServletRequest;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AdminService extends BaseService implements AMLCacheable {
  private Logger _log = LogManager.getLogger(AdminService.class);

  /**
   * Keyed by business unit. A true entry saves the database read, but a false entry is read again
   * on every call.
   */
  HashMap<String, Boolean> uiAvailableCache = new HashMap<String, Boolean>();
  /**
   * Matched with startsWith, so "/admin/logs" also admits "/admin/logs/today".
   */
  private HashSet<String> allowedUiUnavailableServiceWhitelist = new HashSet<String>(Arrays.asList("/admin/clearCache", "/admin/logs", "/preferences", "/users/current"));

  @Autowired
  private AdminDao adminDao;

  @Override
  protected Logger getLogger() {
    return _log;
  }

  /**
   * Returns null when the user has no business unit or nothing is cached yet, and isUIAvailable
   * then reads from the database.
   */
  private Boolean getUiAvailableForBU() throws ServiceException, RemoteException {
    Boolean uiAvail = null;
    String businessUnitForCurrentUser = userService.getBusinessUnitForCurrentUser();
    if (businessUnitForCurrentUser != null) {
      uiAvail = uiAvailableCache.get(businessUnitForCurrentUser);
    }
    return uiAvail;
  }

  /**
   * A user without a business unit is never cached, so each of their calls goes to the database.
   */
  private void setUiAvailableForBU(Boolean uiAvailable) throws ServiceException, RemoteException {
    String businessUnitForCurrentUser = userService.getBusinessUnitForCurrentUser();
    if (businessUnitForCurrentUser != null) {
      uiAvailableCache.put(businessUnitForCurrentUser, uiAvailable);
    }
  }

  public boolean isUIAvailable() {
    Boolean uiAvailable = null;
    try {
      uiAvailable = getUiAvailableForBU();
    } catch (Exception e) {
      getLogger().error("Could not check if UI is available from cache; rechecking from database", e);
    }

    // Only a cached true skips the query, so a switch from unavailable to available is seen on the
    // next call without clearing the cache.
    if (uiAvailable == null || !uiAvailable) {
      String isUiAvailable = adminDao.getIsUiAvailable();
      // Trimming and ignoring case make " y " count as available. Null or any other text means
      // unavailable.
      uiAvailable = "Y".equalsIgnoreCase(StringUtils.trim(isUiAvailable));
      try {
        setUiAvailableForBU(uiAvailable);
      } catch (Exception e) {
        getLogger().error("Could not set UI availability cache", e);
      }
    }

    // The servlet request is taken from the current request context, so this branch needs one to
    // be set.
    if (!uiAvailable) {
      // requests whose path starts with a whitelisted prefix are still
      // allowed even if the ui is unavailable
      String pathInfo = ((HttpServletRequest)RequestContextHolder.getRequestContext().getServletRequest()).getPathInfo();
      if (StringUtils.isNotEmpty(pathInfo)) {
        for (String allowedUiUnavaliableServicePrefix : allowedUiUnavailableServiceWhitelist) {
          if (pathInfo.startsWith(allowedUiUnavaliableServicePrefix)) {
            getLogger().debug("UI Unavailable, but allowing whitelisted request: " + pathInfo);
            return true;
          }
        }
      }
    }
    
    // Returns false here only when no whitelist prefix matched or the path info was empty.
    return uiAvailable;
  }

  @Override
  public void clearCache() {
    uiAvailableCache.clear();
  }

}
