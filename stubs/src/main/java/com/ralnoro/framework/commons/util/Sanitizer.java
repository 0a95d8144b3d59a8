/* Stand-in for the platform framework's input sanitizer type (not served by any registry). */
package com.ralnoro.framework.commons.util;

/**
 * Cleans a text before it is shown or stored (for example against cross site scripting).
 */
public interface Sanitizer {

    /**
     * @param name a name for the value, used in log messages
     * @param value the text; null gives null
     * @return the cleaned text
     */
    String sanitize(String name, String value);

    /** Whether the value holds something that this sanitizer cleans. */
    boolean matches(String value);
}
