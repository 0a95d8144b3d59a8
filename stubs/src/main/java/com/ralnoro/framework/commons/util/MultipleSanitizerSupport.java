/* Stand-in for the platform framework's sanitizer chain (not served by any registry). */
package com.ralnoro.framework.commons.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies several sanitizers in turn; a value matches when any of them matches it.
 */
public class MultipleSanitizerSupport implements Sanitizer {

    private List<Sanitizer> sanitizers = new ArrayList<Sanitizer>();

    public MultipleSanitizerSupport() {
    }

    public void setSanitizers(List<Sanitizer> sanitizers) {
        this.sanitizers = (sanitizers == null) ? new ArrayList<Sanitizer>() : sanitizers;
    }

    public String sanitize(String name, String value) {
        String result = value;
        for (Sanitizer sanitizer : sanitizers) {
            result = sanitizer.sanitize(name, result);
        }
        return result;
    }

    public boolean matches(String value) {
        for (Sanitizer sanitizer : sanitizers) {
            if (sanitizer.matches(value)) {
                return true;
            }
        }
        return false;
    }
}
