package com.ralnoro.aml.util;

import java.awt.ComponentOrientation;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * <p> View utility. </p>
 */
public final class ViewUtils {

    //-------------------------------------------------------------------
    // Class Members:
    //-------------------------------------------------------------------

    /**
     * Cached default locale.
     */
    private static Locale _DEFAULT_LOCALE = Locale.getDefault();

    //-------------------------------------------------------------------
    // Static Methods:
    //-------------------------------------------------------------------

    /**
     * Return the best option for messages localization taking into account
     * the browser locale or the struts action locale.
     */
    public static Locale getLocale(PageContext pageContext) {

        // Initialization:
        Locale locale = null;

        // try to get the struts action request locale:
        try {

            // retrieve the locale from the request:          
            locale = pageContext.getRequest().getLocale();

            // in case the request locale is the same as
            // the default vm locale, we have to check the struts action
            // locale as well because we could have a browser locale not set
            // according to the user locale preferences.
            if (_DEFAULT_LOCALE.equals(locale)) {
                // The comparison is by value, so an equal but separate Locale object
                // also matches the cached default.
                locale = (Locale)pageContext.getAttribute(
                        "org.apache.struts.action.LOCALE",
                        PageContext.SESSION_SCOPE);
            }

        } catch(IllegalStateException e) {
            // no locale available, fall back to the default one below:
            locale = null;
        }

        // in case no locale found use the default VM one:
        if (locale == null) {
            // A missing Struts session locale also ends up here, so the method never returns null.
            locale = _DEFAULT_LOCALE;
        }

        return locale;
    }

    /**
     * Return the page orientation according to the locale.
     */
    public static ComponentOrientation getOrientation(PageContext pageContext) {
        // For right-to-left locales, such as Arabic or Hebrew, this gives a right-to-left
        // orientation.
        return ComponentOrientation.getOrientation(getLocale(pageContext));
    }

    /**
     * Return the pages locale, from the Struts action locale.
     */
    public static Locale getLocale(HttpServletRequest request) {

        // Must get the Session for the Struts Action Locale:
        HttpSession session  = request.getSession();
        // request.getSession() creates a session if none exists. The result is null when Struts
        // has not stored a locale.
        return (Locale)session.getAttribute("org.apache.struts.action.LOCALE");
    }

    public static String alignRight(PageContext pageContext){

        String alignRight = null;
        ComponentOrientation  orientation = getOrientation(pageContext);
        // "Right" means the trailing edge of the line, so for right-to-left pages it becomes
        // "left".
        if (orientation.isLeftToRight())
          alignRight = "right";
        else
          alignRight = "left";

        return alignRight;
    }

    public static String formatMonthYearDate(PageContext pageContext){

        // month/year date format names:
        String DATEYM2 = "NLDATEYM2";
        String DATEYM = "NLDATEYM";

        // Get the user locale:
        Locale locale = getLocale(pageContext);

        // format the month/year date:
        String pattern = "MMyyyy";

        // format the date:
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        // The parsedDate attribute is looked up in page, request, session and application scope,
        // in that order. It has to be a Date or a Number; null or any other type makes format
        // throw.
        return format.format(pageContext.findAttribute("parsedDate"));
    }

}
