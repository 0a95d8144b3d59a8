/* Stand-in for the platform framework's file-name to MIME type mapper (not served by any registry). */
package com.ralnoro.framework.commons.util;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Gives the MIME type of a file from the extension of its name; null when unknown.
 */
public final class MimeTypeMapper {

    private static final Map<String, String> TYPES = new HashMap<String, String>();

    static {
        TYPES.put("pdf", "application/pdf");
        TYPES.put("doc", "application/msword");
        TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        TYPES.put("xls", "application/vnd.ms-excel");
        TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        TYPES.put("ppt", "application/vnd.ms-powerpoint");
        TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        TYPES.put("csv", "text/csv");
        TYPES.put("txt", "text/plain");
        TYPES.put("log", "text/plain");
        TYPES.put("xml", "application/xml");
        TYPES.put("json", "application/json");
        TYPES.put("html", "text/html");
        TYPES.put("htm", "text/html");
        TYPES.put("zip", "application/zip");
        TYPES.put("png", "image/png");
        TYPES.put("gif", "image/gif");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("tif", "image/tiff");
        TYPES.put("tiff", "image/tiff");
        TYPES.put("bmp", "image/bmp");
        TYPES.put("msg", "application/vnd.ms-outlook");
        TYPES.put("eml", "message/rfc822");
        TYPES.put("rtf", "application/rtf");
    }

    private MimeTypeMapper() {
    }

    public static String getMimeType(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0 && dot < fileName.length() - 1) {
            String type = TYPES.get(fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH));
            if (type != null) {
                return type;
            }
        }
        return URLConnection.guessContentTypeFromName(fileName);
    }
}
