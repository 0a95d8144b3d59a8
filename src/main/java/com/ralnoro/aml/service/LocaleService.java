package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.AMLCacheable;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.servlet.AMLLocaleServlet;

import javax.servlet.http.HttpServletRequest;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class LocaleService implements AMLCacheable
{
	public static String DEFAULT_LOCALE = "en";
	
	private static PreferencesService preferencesService;
	
	
	/**
	 * This is static and shared by all instances, so clearCache on any instance resets it for
	 * everyone. It is rebuilt on the next lookup.
	 */
	private static HashSet<String> SUPPORTED_LOCALES_LIST = null;

	/**
	 * Gets the supported locales from the preferences service
	 * @return
	 */
	private static HashSet<String> getSupportedLocales()
	{
		if(SUPPORTED_LOCALES_LIST == null)
		{
			if (preferencesService == null)
			{
				preferencesService = ServiceLocator.getApplicationContext().getBean(PreferencesService.class);
			}
			
			// All whitespace is stripped before the split, so "en, fr-ca" gives the entries "en"
			// and "fr-ca". Entries must use hyphens and lowercase to match the normalized request
			// value.
			SUPPORTED_LOCALES_LIST = new HashSet<String>(Arrays.asList(preferencesService.getSupportedLocales().replaceAll("\\s+","").split(",")));
		}
		
		return SUPPORTED_LOCALES_LIST;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.aml.cache.AMLCacheable#clearCache()
	 */
	@Override
	public void clearCache() 
	{
		SUPPORTED_LOCALES_LIST = null;
	}
	
    public static void clearStaticCache() 
    {
    	SUPPORTED_LOCALES_LIST = null;    	
    }
	
	
	
    /**
     * The log
     */
    private Logger _log = LogManager.getLogger(LocaleService.class);

	
	/**
	 * Gets a supported Locale from a requests 
	 * 
	 * 1)Check the locale request param
	 * 2)Check the request locale
	 * 3)Check the result against the supported locales, first the full locale, then the language
	 * 4)Fall back to the default locale if it all else fails
	 * 
	 * @param request
	 * @return
	 */
	public static Locale getSupportedLocale(HttpServletRequest request)
	{     
		Locale supportedLocale = null;
    	
		//Get initialLocaleString
        String initialLocaleString = request.getParameter("locale");
        if (initialLocaleString == null)
        {
            Locale locale = request.getLocale();
            if(locale != null){
            	initialLocaleString = locale.toString();
            }
        }
        
        if(initialLocaleString == null)
        {
        	initialLocaleString = LocaleService.DEFAULT_LOCALE;
        	
        	//log if we have defaulted
        	LogManager.getLogger(AMLLocaleServlet.class).debug("No locale found on request; defaulting to " + initialLocaleString);
        }
       
        //normalize the locale by replacing underscores with hyphens and lower casing it
        initialLocaleString = initialLocaleString.replace("_", "-").toLowerCase();
        
        //check the supported locales list
        //-look first for the full locale
        //-look for just the language
        //-fallback to the default locale
        HashSet<String> supported_list = LocaleService.getSupportedLocales();     
        
        //check the full locale
        if(initialLocaleString.length() >= 5)
        {
        	String fourLetterlanguage = initialLocaleString.substring(0,5);
        	if(supported_list.contains(fourLetterlanguage))
        	{
        		supportedLocale = new Locale(initialLocaleString.substring(0,2), initialLocaleString.substring(3,5));
        	}
        }
        
        //check the partial locale (language only)
        if((supportedLocale == null) && (initialLocaleString.length() >= 2)){
        	String twoLetterlanguage = initialLocaleString.substring(0,2);
        	if(supported_list.contains(twoLetterlanguage))
        	{
        		supportedLocale = new Locale(twoLetterlanguage);
        	}
        }
        
    	// An empty string, a single-character string or any unsupported value ends up here.
    	if (supportedLocale == null)
    	{
    		supportedLocale = new Locale(LocaleService.DEFAULT_LOCALE);
    		LogManager.getLogger(AMLLocaleServlet.class).debug(MessageFormat.format("Locale not supported: {0};  defaulting to: {1}", initialLocaleString, LocaleService.DEFAULT_LOCALE));
    	}
    	
    	return supportedLocale;
    }
	
	
	/**
	 * Gets a string representing the locale for an HTTP request accept header 
	 * @param locale
	 * @return
	 */
	public static String getAcceptStringFromLocale(Locale locale)
	{
		String acceptStr = null;
		if (locale != null)
		{
			acceptStr = locale.toString().toLowerCase().replace("_", "-");
		}
		return acceptStr;
	}

	
	/**
	 * Gets a locale from a string
	 * 
	 * @param localeString
	 * @return
	 */
	public static Locale getLocaleFromString(String localeString)
	{
		if(localeString == null)
		{
			return null;
		}
		
		// "default", in any case, returns the JVM default locale and not DEFAULT_LOCALE.
		localeString = localeString.trim();	
		if (localeString.toLowerCase().equals("default"))
        {
            return Locale.getDefault();
        }

		int languageIndex = localeString.indexOf('_');
		String language = null;
		if (languageIndex == -1)
		{
			return new Locale(localeString, "");
		}
		else
		{
			language = localeString.substring(0,languageIndex);
		}
		
		// For example, "en_US_POSIX" splits into the language en, the country US and the variant
		// POSIX. Everything after the second underscore becomes the variant.
		int countryIndex = localeString.indexOf('_', languageIndex + 1);
		String country = null;
		if (countryIndex == -1)
		{
			country = localeString.substring(languageIndex + 1);	
			return new Locale(language, country);
		}
		
		country = localeString.substring(languageIndex + 1, countryIndex);
		String variant = localeString.substring(countryIndex + 1);		
		return new Locale(language, country, variant);
	}
	

    protected Logger getLogger()
    {
        return _log;
    }
}
