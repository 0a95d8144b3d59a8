/*
 * Lazily loads three Struts message bundles on first request and caches each in a static field
 * shared by every caller. The three getters follow the same check-then-load pattern, and reset
 * clears all three caches so the next getter call loads its bundle again.
 */
package com.ralnoro.aml.service.util;

import org.apache.struts.util.MessageResources;

/**
 * This object is for reading in the application resources properties
 */
public class MessageResourcesUtil {

    /**
     * message resources for the application 
     */
    private static MessageResources applicationResources = null;
    
    /**
     * custom message resources for the application 
     */
    private static MessageResources customApplicationResources = null;

    /**
     * message resources for the UI 
     */
    private static MessageResources uiMetadataResources = null;

    public static MessageResources getApplicationResources() {
        if (applicationResources == null) {
            // The bundle name goes to the Struts default message resources factory as its config,
            // and the result is stored so later calls reuse this instance.
            applicationResources = MessageResources.getMessageResources("ApplicationResources");
        }
        return applicationResources;
    }

    public static MessageResources getCustomApplicationResources() {
        if (customApplicationResources == null) {
            customApplicationResources = MessageResources.getMessageResources("CustomApplicationResources");
        }
        return customApplicationResources;
    }

    public static MessageResources getUiMetadataResources() {
        if (uiMetadataResources == null) {
        	uiMetadataResources = MessageResources.getMessageResources("UIMetadataResources");
        }
        return uiMetadataResources;
    }

    /**
     * After reset, each getter builds a fresh bundle on its next call rather than returning the
     * earlier instance.
     */
    public static void reset()
    {
    	applicationResources = null;
    	customApplicationResources = null;
    	uiMetadataResources = null;
    }
    
}
