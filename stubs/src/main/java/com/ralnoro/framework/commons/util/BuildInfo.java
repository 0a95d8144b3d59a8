/* Stand-in for the platform framework's build information reader (not served by any registry). */
package com.ralnoro.framework.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Reads the build information of an application from the resource {@code buildinfo.properties}
 * of a class loader: {@code build.version} and {@code build.date} (GMT, yyyy-MM-dd'T'HH:mm:ss'Z'
 * or yyyy-MM-dd). The constructor throws when the resource is missing.
 */
public class BuildInfo {

    public static final String RESOURCE = "buildinfo.properties";

    private final Properties properties = new Properties();

    public BuildInfo(ClassLoader classLoader) throws IOException {
        ClassLoader cl = (classLoader != null) ? classLoader : BuildInfo.class.getClassLoader();
        InputStream in = cl.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IOException(RESOURCE + " not found");
        }
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public String getBuildInfoVersion() {
        return properties.getProperty("build.version");
    }

    /** The build date, or null when absent or unreadable. */
    public Date getGMTDate() {
        String value = properties.getProperty("build.date");
        if (value == null) {
            return null;
        }
        String[] patterns = { "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            f.setLenient(false);
            try {
                return f.parse(value.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
