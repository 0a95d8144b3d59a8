package com.ralnoro.aml.util;

import com.ralnoro.framework.commons.util.BuildInfo;
import com.ralnoro.framework.commons.util.VersionInfo;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Class allowing access to build/version information about the FCF application.
 *
 */
public class AppBuildInfo {

    private BuildInfo buildInfo;
    private VersionInfo versionInfo;

    private static final Logger LOGGER = Logger
            .getLogger(AppBuildInfo.class);

    /**
     * Initializes class by finding version information for origin class.
     * 
     * @param clazz - class to use for finding version/build info
     */
    public AppBuildInfo(Class<?> clazz) {
        // Both lookups swallow their failures, so either field may be null and every getter checks
        // for it.
        buildInfo = getBuildInfo(clazz);
        versionInfo = getVersionInfo(clazz);
    }

    /**
     * Returns the build-info GMT date, else the version-info build date, else null.
     */
    public Date getBuildDate() {

        /*
         * Prefer the GMT date from the build info and fall back to the build
         * date from the version info.
         */
        Date buildDate = null;
        if (buildInfo != null) {
            buildDate = buildInfo.getGMTDate();
        }
        if (buildDate == null && versionInfo != null) {
            buildDate = versionInfo.getBuildDate();
        }

        // final fall-through to null
        return buildDate;
    }

    /**
     * Build-info version wins; the version-info build version is used only when the first is
     * absent.
     */
    public String getBuildInfoVersion() {

        String info = null;

        if (buildInfo != null) {
            info = buildInfo.getBuildInfoVersion();
        }
        if (info == null && versionInfo != null) {
            info = versionInfo.getBuildVersion();
        }
        return info;
    }

    /**
     * Joins the non-empty major, minor and micro parts with dots, e.g. "9", "", "2" gives "9.2".
     * Empty parts never leave a stray dot because a dot is added only after existing text. With no
     * parts at all, falls back to getBuildInfoVersion, which may be null.
     */
    public String getFullBuildInfoVersion() {
        
        String info = null;
        StringBuilder buffer = new StringBuilder();

        if (versionInfo != null) {
            String majorVersion = versionInfo.getMajorVersion();
            String minorVersion = versionInfo.getMinorVersion();
            String microVersion = versionInfo.getMicroVersion();

            if (StringUtils.isNotEmpty(majorVersion)) {
                buffer.append(majorVersion);
            }
            
            if (StringUtils.isNotEmpty(minorVersion)) {
                if (buffer.length() > 0) {
                    buffer.append(".");
                }
                buffer.append(minorVersion);
            }
            
            if (StringUtils.isNotEmpty(microVersion)) {
                if (buffer.length() > 0) {
                    buffer.append(".");
                }
                buffer.append(microVersion);
            }
        }
        if (buffer.length() == 0) {
            info = getBuildInfoVersion();
        }
        else {
            info = buffer.toString();
        }
        return info;
    }
    
    /**
     * Reads the build information for the specified class.
     * 
     * @param clazz
     *            - Class to use as the origin class.
     * @return BuildInfo instance if found, else <code>null</code>.
     */
    private static BuildInfo getBuildInfo(Class<?> clazz) {

        // Try and load the build information.
        BuildInfo info = null;
        try {
            // Throwable is caught so that even linkage errors leave info null instead of failing
            // construction.
            info = new BuildInfo(clazz.getClassLoader());

        }
        catch (Throwable t) {
            /*
             * Any failure while loading the build information is swallowed.
             */
        }

        // Check if the build information was found and log message.
        if (info != null && LOGGER.isDebugEnabled()) {
            LOGGER.debug("Found application build info");
        }
        return info;
    }


    /**
     * Reads the version information for the specified class.
     * 
     * @param clazz
     *            - Class to use as the origin class.
     * @return VersionInfo instance if found, else <code>null</code>.
     */
    private static VersionInfo getVersionInfo(Class<?> clazz) {

        // Try and load version information.
        VersionInfo info = null;
        try {

            // Looked up by class name, whereas build info uses the class loader.
            info = VersionInfo.getVersionInfo(clazz.getName());

        }
        catch (Throwable t) {

            /*
             * The version information could not be read; continue without it.
             */
            LOGGER.debug("Unable to read VersionInfo");
        }

        // Check if version information was found and log message.
        if (info != null && LOGGER.isDebugEnabled()) {

            LOGGER.debug("Found application build info");

        }
        return info;
    }
}
