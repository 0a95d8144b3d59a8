package com.ralnoro.aml.service;

import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.util.RequestContextHolder;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ExportService {

    @Autowired
    private PreferencesService preferences;

    /**
     * The log
     */
    private Logger _log = LogManager.getLogger(ExportService.class);

    /**
     * Set the content type for the response. This assumes text csv with character encoding set
     * based on locale.
     * We set the content type with the csv encoding and a file name derived from the request URI.
     * 
     * @param request
     * @param responseHeaders
     */
    public void constructCSVResponse(
            HttpServletRequest request,
            HttpHeaders responseHeaders) {
        // Get the servlet response for the request being made
        ServletResponse response = RequestContextHolder.getRequestContext().getServletResponse();

        // The content type is set only when a servlet response is bound to the current request
        // context. The file name header is always added.
        if (response != null) {
            // Set the response locale from the request locale.
            // THis will then ensure the response is returned in the locale specified.
            // Set the content type
            String csvEncoding = null;
            try {
                Locale localeVal = request.getLocale();
                response.setLocale(localeVal);
                // Try to get the encoding from the preferences with the full locale, If a full locale was set
                // This preference is locale specific in some cases if you want a localized character encoding.
                String language = localeVal.getLanguage();
                String country = localeVal.getCountry();
                try {
                    // The lookup goes from the most specific key, such as "fr_CA", to the
                    // language, such as "fr", and then to UTF-8. A missing preference at any step
                    // moves on to the next.
                    csvEncoding = preferences.getCSVEncodingPreferenceForLocale(language + "_" + country);
                } catch (MissingPreferenceException e) {
                    // no-op, some locales may not have a preference defined.
                }
                // Fall back to the language part of the locale if needed. We treat this like the locale is the language part.
                if (!StringUtils.hasText(csvEncoding)) {
                    try {
                        csvEncoding = preferences.getCSVEncodingPreferenceForLocale(language);
                    } catch (MissingPreferenceException e) {
                        // no-op, some locales may not have a preference defined.
                    }
                }

                // Fall backs| default to UTF-8
                if (!StringUtils.hasText(csvEncoding)) {
                    csvEncoding = "UTF-8";
                }
            } catch (Exception e) {
                // If an exception is thrown before the fallback, csvEncoding may still be null
                // when it is used below.
                getLogger().error("Error setting locale for " + request.getLocalName() + "; csv encoding is: " + csvEncoding);
            }
            Charset charset = Charset.forName(csvEncoding);
            MediaType mediaType = new MediaType("text", "csv", charset);
            responseHeaders.setContentType(mediaType);
        }

        // Construct a file name with csv from the request URI.
        // This won't be perfect but better than nothing.
        String requestName = request.getRequestURI();
        int rootIndex = requestName.lastIndexOf("/rest/");
        // The check on the length makes sure something follows the marker. For example,
        // "/app/rest/alerts/list" becomes "alerts/list". A URI ending in "/rest/" falls through to
        // the last-segment rule.
        if (rootIndex > -1 && rootIndex < requestName.length() - 1) {
            requestName = requestName.substring(rootIndex + "/rest/".length());
        } else {
            // If it did not contain /rest/  just remove the path up to the last part of the  path.
            rootIndex = requestName.lastIndexOf("/");
            if (rootIndex > -1 && rootIndex < requestName.length() - 1) {
                requestName = requestName.substring(rootIndex + 1);
            }
        }
        // The name could contain slash characters; replace them and encode the name.
        try {
            // Slashes are replaced before encoding, so "alerts/list" becomes "alerts_list.csv" and
            // not a percent-encoded path.
            requestName = requestName.replace("/", "_");
            requestName = URLEncoder.encode(requestName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            getLogger().error("Error encoding name while exporting csv", e);
        }

        if (!requestName.endsWith(".csv")) {
            requestName = requestName + ".csv";
        }
        responseHeaders.add("Content-Disposition", "attachment;filename=\"" + requestName + "\"");
    }

    protected Logger getLogger() {
        return _log;
    }

}
