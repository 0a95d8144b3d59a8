/* Stand-in for the platform framework's version information reader (not served by any registry). */
package com.ralnoro.framework.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * The version of the jar (or class folder) that holds a class, from its manifest:
 * {@code Implementation-Version} (split into major.minor.micro) and {@code Build-Date}
 * (yyyy-MM-dd).
 */
public class VersionInfo {

    private final String buildVersion;
    private final Date buildDate;

    private VersionInfo(String buildVersion, Date buildDate) {
        this.buildVersion = buildVersion;
        this.buildDate = buildDate;
    }

    /**
     * @throws ClassNotFoundException when the class cannot be loaded
     * @throws IOException when the manifest of its jar cannot be read
     */
    public static VersionInfo getVersionInfo(String className) throws ClassNotFoundException, IOException {
        Class<?> clazz = Class.forName(className);
        String version = null;
        Date date = null;
        Package pkg = clazz.getPackage();
        if (pkg != null) {
            version = pkg.getImplementationVersion();
        }
        String classFile = clazz.getName().replace('.', '/') + ".class";
        URL url = clazz.getClassLoader() == null ? null : clazz.getClassLoader().getResource(classFile);
        if (url != null) {
            String s = url.toString();
            String manifest = s.substring(0, s.length() - classFile.length()) + "META-INF/MANIFEST.MF";
            InputStream in = null;
            try {
                in = new URL(manifest).openStream();
                Attributes a = new Manifest(in).getMainAttributes();
                if (version == null) {
                    version = a.getValue("Implementation-Version");
                }
                String d = a.getValue("Build-Date");
                if (d != null) {
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd").parse(d.trim());
                    } catch (java.text.ParseException e) {
                        date = null;
                    }
                }
            } catch (IOException e) {
                if (version == null) {
                    throw e;
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
        return new VersionInfo(version, date);
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public Date getBuildDate() {
        return buildDate;
    }

    public String getMajorVersion() {
        return part(0);
    }

    public String getMinorVersion() {
        return part(1);
    }

    public String getMicroVersion() {
        return part(2);
    }

    private String part(int index) {
        if (buildVersion == null) {
            return null;
        }
        String[] parts = buildVersion.split("[.\\-]");
        return index < parts.length ? parts[index] : null;
    }
}
