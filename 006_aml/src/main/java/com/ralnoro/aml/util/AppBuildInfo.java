/*
 * Reports an application's build date and version from two sources that the constructor loads
 * once. BuildInfo is read through the given class's ClassLoader, and VersionInfo is looked up by
 * the class name. Either may be null when loading fails. The date and plain version prefer
 * BuildInfo and fall back to VersionInfo. The full version instead prefers VersionInfo's major,
 * minor and micro parts and falls back to the plain version. Any getter can return null when
 * neither source has the value.
 */
package com.ralnoro.aml.util;

import com.ralnoro.framework.commons.util.BuildInfo;
import com.ralnoro.framework.commons.util.VersionInfo;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppBuildInfo
{
    private BuildInfo buildInfo;
    private VersionInfo versionInfo;
    private static final Logger logger = LogManager.getLogger(AppBuildInfo.class);
    /**
     * @param clazz gives the ClassLoader to use for getting resources from the context. In a Web Application,
     * this would typically be the ClassLoader in WEB-INF/classes.
     */
    public AppBuildInfo(Class<?> clazz)
    {
        // Both helpers catch any Throwable, so a missing or broken source leaves its field null
        // rather than failing construction.
        buildInfo = getBuildInfo(clazz);
        versionInfo = getVersionInfo(clazz);
    }
    
    /**
     * @return the build date.
     */
    public Date getBuildDate()
    {
        Date buildDate = null;
        if (buildInfo != null) {
            buildDate = buildInfo.getGMTDate();
        }
        // The fallback also applies when BuildInfo exists but has no date.
        if (buildDate == null && versionInfo != null)
        {
            buildDate = versionInfo.getBuildDate();
        }
        return buildDate;
        
    }
    
    /**
     * @return the build version
     */
    public String getBuildInfoVersion()
    {
        String info = null;
        if (null != buildInfo) {
            info = buildInfo.getBuildInfoVersion();
        }
        // As with the date, VersionInfo is consulted only when BuildInfo gave no version.
        if (null == info && null != versionInfo) {
            info = versionInfo.getBuildVersion();
        }
        return info;
    }

    /**
     * @return Full build version e.g. 1.0.0
     */
    public String getFullBuildInfoVersion()
    {
        StringBuilder info = new StringBuilder();
        if (null != versionInfo)
        {
            String majorVersion = versionInfo.getMajorVersion();
            String minorVersion = versionInfo.getMinorVersion();
            String microVersion = versionInfo.getMicroVersion();

            if (StringUtils.isNotEmpty(majorVersion))
            {
                info.append(majorVersion);
            }
            if (StringUtils.isNotEmpty(minorVersion))
            {
                // A dot is added only after an earlier non-empty part. For example, major "2",
                // empty minor and micro "5" give "2.5", and empty major with minor "1" and micro
                // "3" gives "1.3".
                if (info.length() > 0)
                {
                    info.append(".");
                }
                info.append(minorVersion);
            }
            if (StringUtils.isNotEmpty(microVersion))
            {
                if (info.length() > 0)
                {
                    info.append(".");
                }
                info.append(microVersion);
            }
        }
        // The result is empty when VersionInfo is null or all three parts are empty.
        if (info.length() == 0) {
            return getBuildInfoVersion();
        } else {
            return info.toString();
        }
    }

    private static BuildInfo getBuildInfo(Class<?> clazz)
    {
        BuildInfo info = null;
        try
        {
            // Any Throwable here, errors included, leaves info null.
            info = new BuildInfo(clazz.getClassLoader());
        }
        catch (Throwable e)
        {
            // ignore
        }
        if (info != null && logger.isDebugEnabled())
        {
            logger.debug("Found application build info");
        }
        return info;
    }

    private static VersionInfo getVersionInfo(Class<?> clazz)
    {
        VersionInfo info = null;
        try
        {
            // Unlike BuildInfo, this lookup is keyed by the class name, not the ClassLoader.
            info = VersionInfo.getVersionInfo(clazz.getName());
        }
        catch (Throwable t)
        {
            logger.debug("Unable to read VersionInfo");
        }
        // The message is logged only when a source was found.
        if (info != null && logger.isDebugEnabled())
        {
            logger.debug("Found application build info");
        }
        return info;
    }
}
