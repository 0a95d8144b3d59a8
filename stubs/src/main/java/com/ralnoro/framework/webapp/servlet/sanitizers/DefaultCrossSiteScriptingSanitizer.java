/* Stand-in for the platform framework's cross site scripting sanitizer (not served by any registry). */
package com.ralnoro.framework.webapp.servlet.sanitizers;

import java.util.regex.Pattern;

import com.ralnoro.framework.commons.util.Sanitizer;

/**
 * Escapes the HTML markup characters of a text (&amp; &lt; &gt; &quot; &#39;). When an
 * expression is set, only a text in which the expression is found counts as matching and is
 * escaped; other texts are returned as they are.
 */
public class DefaultCrossSiteScriptingSanitizer implements Sanitizer {

    private Pattern pattern;

    public DefaultCrossSiteScriptingSanitizer() {
    }

    public String getExpression() {
        return pattern == null ? null : pattern.pattern();
    }

    public void setExpression(String expression) {
        this.pattern = (expression == null) ? null : Pattern.compile(expression, Pattern.DOTALL);
    }

    public boolean matches(String value) {
        if (value == null) {
            return false;
        }
        if (pattern == null) {
            return !escape(value).equals(value);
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
        return escape(value);
    }

    private static String escape(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
