/*
 * Serves configuration values for one application name, fetched from a configuration client and
 * cached in a map. getProperty and getProperties fill the cache on first use through the
 * synchronized loadProperties, which needs setConfigurationService and setApplicationName to have
 * been called first. reload drops the cache, so the next read fetches settings again.
 */
package com.ralnoro.aml.service;

import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Configuration Service API delegation impl
 */
public class ConfigurationServiceImpl implements ConfigurationService {

    private static Logger logger = LogManager.getLogger(ConfigurationServiceImpl.class.getName());

    private ConfigurationServiceInterface configService;
    private String applicationName;
    private Map<String, String> properties;

    public void setConfigurationService(final ConfigurationServiceInterface configService) {
        this.configService = configService;
    }

    @Override
    public String getProperty(String key) {

        Map<String, String> current = properties;
        // The field is copied to a local and rechecked in a loop because a concurrent reload can
        // set it back to null right after loading; the map used is the one seen non-null.
        while (current == null) {
            loadProperties();
            current = properties;
        }

        return current.get(key);
    }

    @Override
    public Map<String, String> getProperties() {
        Map<String, String> current = properties;
        while (current == null) {
            loadProperties();
            current = properties;
        }

        // The view wraps the cached map itself; reload later installs a new map, so an earlier
        // view keeps the old values.
        return Collections.unmodifiableMap(current);
    }

    @Override
    public void setApplicationName(String applicationName) {
        // A second call throws even with the same name; a first call with null leaves the field
        // unset, so a later call is accepted.
        if (this.applicationName != null) {
            throw new IllegalStateException(
                    "Application name has already been set. Illegal attempt to change application name to "
                            + applicationName + " from " + this.applicationName);
        }
        this.applicationName = applicationName;
    }

    private String getApplicationName() {
        return applicationName;
    }

    @SuppressWarnings("unchecked")
    private synchronized void loadProperties() {
        // Rechecked under the lock so concurrent first readers fetch settings only once.
        if (properties == null) {
            Map<?, ?> settings = configService.getSettings(getApplicationName());
            properties = new HashMap<String, String>((Map<String, String>) settings);
        }
    }

    @Override
    public void reload() {
        properties = null;
        configService.reload();
    }
    
    @Override
    public String getDatabaseProperty() {
        return getProperty("fcf.database");
    }
    
}
