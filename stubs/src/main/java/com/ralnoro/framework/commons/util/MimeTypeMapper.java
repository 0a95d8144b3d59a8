/* Stand-in for the platform framework's file-name to MIME type mapper (not served by any registry): it hands on to Tika. */
package com.ralnoro.framework.commons.util;

import org.apache.tika.Tika;

/**
 * Gives the MIME type of a file from its name (Tika's detection by name); application/octet-stream
 * when unknown.
 */
public final class MimeTypeMapper {

    private static final Tika TIKA = new Tika();

    private MimeTypeMapper() {
    }

    public static String getMimeType(String fileName) {
        return TIKA.detect(fileName);
    }
}
