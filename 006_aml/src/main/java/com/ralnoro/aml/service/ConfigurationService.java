package com.ralnoro.aml.service;

import java.util.Map;

/**
 * Defines the configuration management service API
 */
public interface ConfigurationService {

    /**
     * Name under which the implementation is registered as a bean.
     */
    public static final String BEAN_NAME = "configService";

    /**
     * Returns the named property
     * 
     * @param key configuration key
     * @return configuration value or null if not found
     */
    public String getProperty(final String key);

    /**
     * Returns the full list of configuration key/value pairs
     * 
     * @return the full list of configuration key/value pairs, and empty map if none
     */
    public Map<String, String> getProperties();

    /**
     * Set the application name for this service. This method should only be called once and a subsequent call will
     * result in an exception. This is intended to set the application name for use in invoking back to
     * ConfigurationService to retrieve properties.
     * 
     * @param applicationName application name to set
     */
    public void setApplicationName(final String applicationName);

    /**
     * Discards cached properties so the next read fetches them again.
     */
    public void reload();
    /**
     * Convenience method for retrieving the name of the FCF database.
     * 
     * @return name of FCF database
     */
    public String getDatabaseProperty();
}
