package com.ralnoro.aml.service.util;

import com.ralnoro.aml.service.LocaleService;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.struts.util.MessageResources;

/**
 * Caches resource bundles by locale.
 */
public class MessageResourcesUtil {
    
    /**
     * applicationResources
     */
    private static HashMap<String, ResourceBundle> applicationResources = new HashMap<String, ResourceBundle>();
    
    /**
     * uiMetadataResources
     */
    private static HashMap<String, ResourceBundle> uiMetadataResources = new HashMap<String, ResourceBundle>();

    /**
     * uiMetadataResources as Struts message resources
     */
    private static MessageResources uiMetadataMessageResources = null;
    
    
    /**
     * @param local
     * @return ResourceBundle 
     */
    public static synchronized ResourceBundle getApplicationResources(Locale local) {
    	
    	if (local == null) {
    		local = new Locale(LocaleService.DEFAULT_LOCALE);
    	}
    	
    	// The cache is keyed by locale string and each bundle is loaded at most once. Access
    	// to the HashMap is serialised by this synchronized method.
    	ResourceBundle bundle = applicationResources.get(local.toString());
    	if (bundle == null) {

    		// getBundle throws MissingResourceException when no bundle exists for this name,
    		// including fallbacks.
    		bundle = ResourceBundle.getBundle("ApplicationResources", local);
    		applicationResources.put(local.toString(), bundle);
    	}
    	return bundle;
    }
    
    
    /**
     * @param local
     * @return ResourceBundle 
     */
    public static synchronized ResourceBundle getUiMetadataResources(Locale local) { 
    	
    	if (local == null) {
    		local = new Locale(LocaleService.DEFAULT_LOCALE);
    	}
    	
    	ResourceBundle bundle = uiMetadataResources.get(local.toString());
    	if (bundle == null) {

    		bundle = ResourceBundle.getBundle("UIMetadataResources", local);
    		uiMetadataResources.put(local.toString(), bundle);
    	}
    	return bundle;
    }
    
    /**
     * The UI metadata messages as Struts message resources (null for a missing key), loaded on
     * first use.
     */
    public static MessageResources getUiMetadataResources() {
    	if (uiMetadataMessageResources == null) {
    		uiMetadataMessageResources = MessageResources.getMessageResources("UIMetadataResources");
    	}
    	return uiMetadataMessageResources;
    }
    
    /**
     * reset
     */
    public static void reset() {
    	// New maps are swapped in rather than cleared, so a reader holding the old map is not
    	// disturbed; bundles reload on their next use.
    	applicationResources  = new HashMap<String, ResourceBundle>();
    	uiMetadataResources  = new HashMap<String, ResourceBundle>(); 
    	uiMetadataMessageResources = null;
    }
}
