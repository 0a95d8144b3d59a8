package com.ralnoro.aml.servlet;

import com.ralnoro.aml.service.LocaleService;
import com.ralnoro.aml.util.RequestContext;
import com.ralnoro.aml.util.RequestContextHolder;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Forwards the request to the locale specific page for the supported locale of the current user.</p>
 * @see com.ralnoro.aml.service.LocaleService
 *
 * Sites trying to map this servlet URL to their specific locale will need to include the locale in the servlet's filename.
 * e.g. /AMLLocaleServlet/abc_LOCALE_.jsp will forward to /abc_en_US.jsp when the user has an en_US locale
 *
 */
@WebServlet(name = "AMLLocaleServlet")
public class AMLLocaleServlet extends HttpServlet
{
    private final Logger logger = LogManager.getLogger(AMLLocaleServlet.class);

    private static final String LOCALE_PLACEHOLDER = "_LOCALE_";

    /**
     * Builds the locale-specific path and forwards to it inside this web application. Nothing is
     * written to the response when the forward fails; the exception is only logged.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    {
        RequestContext requestContext = RequestContextHolder.createRequestContext();

        requestContext.setServletRequest(request);
        requestContext.setServletResponse(response);

        Locale supportedLocale = LocaleService.getSupportedLocale(request);
        String locale = LocaleService.getAcceptStringFromLocale(supportedLocale);
        String requestURI = request.getRequestURI();
        String requestServletPath = request.getServletPath();

        String localeURI = getLocaleFileURI(requestURI, requestServletPath, locale);

        // Remove any plain or URL-encoded backslash characters.
        localeURI = localeURI.replace("\\","").replace("%5C","").replace("%5c","");

        String location = request.getContextPath() + localeURI;
        // The Location header is only set when context path plus locale path is shorter than 4056
        // characters. Longer paths are still checked and forwarded.
        if (location.length() < 4056)
        {
            response.setHeader("Location",  request.getContextPath() + localeURI);
        }
        try
        {
            // The check runs on the path after backslashes are removed, so it sees the same string
            // that is forwarded.
            if (!isAllowedPath(localeURI))
            {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            forward(localeURI, request, response);
        }
        catch (ServletException se)
        {
            logger.error("Error for URL:" + location, se);
        }
        catch (IOException ioe)
        {
            logger.error("Error for URL:" + location, ioe);
        }
    }

    /**
     * Returns the URI for a locale file.
     *
     * If a substitution string (e.g. _LOCALE_) is found in the request then the locale will be substituted into that string.
     * e.g. /AMLLocaleServlet/index_LOCALE_.jsp -> /index_en_US.jsp
     * 
     * If no substitution string is found then locale will be appended to the base of the request.
     * e.g. /AMLLocaleServlet/abc.jsp -> /abc_en_US.jsp
     *
     * @param requestURI The original full URI request
     * @param requestServletPath The servlet path of the URI request
     * @param locale The locale string of the user (e.g. en_US)
     * @return The URI including locale hint based on the rules above
     */
    protected String getLocaleFileURI(String requestURI, String requestServletPath, String locale)
    {
        // The locale path starts just after the first occurrence of the servlet path. For example,
        // "/ctx/AMLLocaleServlet/index_LOCALE_.jsp" with servlet path "/AMLLocaleServlet" keeps
        // "/index_LOCALE_.jsp".
        int baseIndex = requestURI.indexOf(requestServletPath) + requestServletPath.length();

        StringBuilder stringBuilder = new StringBuilder(requestURI);
        String baseString = stringBuilder.substring(baseIndex);

        String localeString = null;

        logger.debug("Getting locale path for " + baseString);

        // String.replace substitutes every occurrence, so "/a_LOCALE_/b_LOCALE_.jsp" becomes
        // "/a_en_US/b_en_US.jsp".
        if (baseString.contains(LOCALE_PLACEHOLDER))
        {
            // A placeholder has been found in the path after the servlet path. Replace the placeholder
            // with the locale to get the file name
            localeString = baseString.replace(LOCALE_PLACEHOLDER, locale);
        }
        else
        {
            // Insert the locale hint after the file name and before the extension
            int fileExtensionIndex = stringBuilder.lastIndexOf(".");
            // With en_US, "/AMLLocaleServlet/abc.jsp" gives "/abc_en_US.jsp". The last dot of the
            // whole URI decides where the locale goes.
            if (fileExtensionIndex > -1)
            {
                localeString = stringBuilder.substring(baseIndex, fileExtensionIndex) + "_" + locale + stringBuilder.substring(fileExtensionIndex);
            }
            else
            {
                // Append the locale to the end of the file name
                localeString = baseString + "_" + locale;
            }
        }

        logger.debug("Resolved locale path: " + localeString);
        return localeString;
    }

    /**
     * Decodes once as UTF-8 and rejects malformed percent escapes. It also rejects any segment
     * that is ".", "..", "WEB-INF" or "META-INF", ignoring case for the last two. Note that
     * URLDecoder also turns "+" into a space.
     */
    private static boolean isAllowedPath(String uri)
    {
        String decoded;
        try
        {
            decoded = URLDecoder.decode(uri, StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
        // Empty segments from "//" or a leading "/" are accepted.
        for (String segment : decoded.split("/"))
        {
            // Path parameters are stripped first, so "..;x" and "WEB-INF;jsessionid=1" are
            // rejected as well.
            String name = segment.split(";", 2)[0];
            if (name.equals(".") || name.equals("..")
                    || name.equalsIgnoreCase("WEB-INF") || name.equalsIgnoreCase("META-INF"))
            {
                return false;
            }
        }
        return true;
    }

    private void forward(String aResponsePage, HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException, IOException
    {
        RequestDispatcher dispatcher = aRequest.getRequestDispatcher(aResponsePage);
        dispatcher.forward(aRequest, aResponse);
    }
}
