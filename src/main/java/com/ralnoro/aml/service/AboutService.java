package com.ralnoro.aml.service;

import com.ralnoro.aml.services.rest.representation.ApplicationInfo;
import com.ralnoro.aml.util.AppBuildInfo;
import com.ralnoro.aml.util.FinancialCrimesApplication;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Service for retrieving information about the application, including the version of the software.
 */
@Service
public class AboutService extends BaseService
{
    private Logger                      _log = LogManager.getLogger(AboutService.class);
    private AppBuildInfo appBuildInfo;

    @Override
    protected Logger getLogger()
    {
        return _log;
    }

    /**
     * Returns the application info for this application.  Gets the build date and build version
     * from the build info, and the application name of the foundation application.
     *
     * @return the {@link ApplicationInfo} object
     */
    public ApplicationInfo getApplicationInfo() {
        // Build data comes from the lazily created AppBuildInfo, so it is read on the first call
        // only.
        AppBuildInfo appBuildInfo = getAppBuildInfo();

        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.setBuildDate(appBuildInfo.getBuildDate());
        applicationInfo.setBuildVersion(appBuildInfo.getBuildInfoVersion());

        // The name is always the foundation application's name, whichever module is running.
        String applicationName = FinancialCrimesApplication.FOUNDATION.getApplicationName();
        applicationInfo.setApplicationName(applicationName);

        return applicationInfo;
    }

    /**
     * Returns the AppBuildInfo, creating it on first use.
     * @return the AppBuildInfo
     */
    protected AppBuildInfo getAppBuildInfo() {
        // Creation is not synchronised; concurrent first calls may each create an instance, and
        // the last assignment wins.
        if (appBuildInfo == null) {
            // The class passed in decides where the build info is read from.
            appBuildInfo = new AppBuildInfo(AboutService.class);
        }
        return appBuildInfo;
    }

}
