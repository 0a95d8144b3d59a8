/* Stand-in for the platform framework's cross site scripting sanitizer (not served by any registry). */
package com.ralnoro.framework.webapp.servlet.sanitizers;

import java.util.regex.Pattern;

import org.apache.struts.util.ResponseUtils;

import com.ralnoro.framework.commons.util.Sanitizer;

/**
 * Escapes the HTML markup characters of a text (&amp; &lt; &gt; &quot; &#39;), by Struts'
 * ResponseUtils.filter. When an expression is set, only a text in which the expression is found
 * counts as matching and is escaped; other texts are returned as they are.
 */
public class DefaultCrossSiteScriptingSanitizer implements Sanitizer {

    private Pattern pattern;

    public DefaultCrossSiteScriptingSanitizer() {
    }

    public void setExpression(String expression) {
        this.pattern = (expression == null) ? null : Pattern.compile(expression, Pattern.DOTALL);
    }

    public boolean matches(String value) {
        if (value == null) {
            return false;
        }
        if (pattern == null) {
            return !ResponseUtils.filter(value).equals(value);
        }
        return pattern.matcher(value).find();
    }

    public String sanitize(String name, String value) {
        if (value == null) {
            return null;
        }
        if (pattern != null && !pattern.matcher(value).find()) {
            return value;
        }
        return ResponseUtils.filter(value);
    }
}
