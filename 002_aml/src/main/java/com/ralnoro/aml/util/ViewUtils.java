package com.ralnoro.aml.util;

import java.awt.ComponentOrientation;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Utilities for the View layer. For anything that needs to be accessed from JSPs, the methods must be dead simple as to
 * avoid any logic in the JSPs. If JSTL functions can be used instead of methods here, then those should be prefered.
 * However, logic that JSTL does not handle and is more complicated should be placed here, and should be kept simple.
 * Methods dealing with NLS should check if any metadata strings exist for that particular method before writing any new
 * methods here.
 */
public final class ViewUtils {

    /**
     * This method should only be used as a utility method. It should not be exposed to JSPs.
     * 
     * @param pageContext
     *            the page context containing the application context
     * @return the user's Locale
     */
    public static Locale getLocale(PageContext pageContext) {
        return pageContext.getRequest().getLocale();
    }

    /**
     * This method should only be used as a utility method. It should not be exposed to JSPs.
     * 
     * @param pageContext
     * @return
     */
    public static ComponentOrientation getOrientation(PageContext pageContext) {
        return ComponentOrientation.getOrientation(getLocale(pageContext));
    }

    /**
     * Returns the alignment that means "right" in the reading direction. In right-to-left locales
     * the physical side is "left".
     */
    public static String alignRight(PageContext pageContext) {
        String alignRight = null;
        if (getOrientation(pageContext).isLeftToRight()) {
            alignRight = "right";
        } else {
            alignRight = "left";
        }
        return alignRight;
    }

    /**
     * Mirrors alignRight: the physical side is "left" for left-to-right locales and "right"
     * otherwise.
     */
    public static String alignLeft(PageContext pageContext) {
        String alignLeft = null;
        if (getOrientation(pageContext).isLeftToRight()) {
            alignLeft = "left";
        } else {
            alignLeft = "right";
        }
        return alignLeft;
    }

    /**
     * Only the first two characters of Accept-Language are read, so only the most preferred
     * language counts. Any other language gets null, meaning wrapping is left unset.
     */
    public static String setWrap(PageContext pageContext) {
        String wrap = null;
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        String acceptLanguage = req.getHeader("Accept-Language");
        // the header may be missing or shorter than a language code
        if (acceptLanguage != null && acceptLanguage.length() >= 2) {
            String language = acceptLanguage.substring(0, 2);
            if (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("ja") || language.equalsIgnoreCase("ko")) {
                wrap = "nowrap";
            }
        }
        return wrap;
    }
}
