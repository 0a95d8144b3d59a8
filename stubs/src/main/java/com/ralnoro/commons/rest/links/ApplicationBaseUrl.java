/* Stand-in for the platform's REST commons base-URL holder (not served by any registry). */
package com.ralnoro.commons.rest.links;

/**
 * Holds, for the current request thread, the absolute base URL of the application's REST
 * root. Set by an interceptor before a request and cleared after it.
 */
public final class ApplicationBaseUrl {

    private static final ThreadLocal<String> URL = new ThreadLocal<String>();

    private ApplicationBaseUrl() {
    }

    public static String getUrl() {
        return URL.get();
    }

    public static void setUrl(String url) {
        URL.set(url);
    }

    public static void clear() {
        URL.remove();
    }
}
