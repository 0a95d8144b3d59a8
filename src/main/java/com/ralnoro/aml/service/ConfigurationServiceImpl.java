package com.ralnoro.aml.service;

import com.ralnoro.svcs.config.client.ApplicationRegistration;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * Implementation of the {@link ConfigurationService} interface. 
 * Provides access to the AML Solution Services configuration service for retrieving properties
 * that define how AML Manager works.
 *
 */
public class ConfigurationServiceImpl implements ConfigurationService {

	private static Logger logger = Logger.getLogger(ConfigurationServiceImpl.class.getName());
	
	/** Provides access to the configuration service used by AML Manager */
	private ConfigurationServiceInterface configService;
	
	/** The name of the application that we are using configuration settings for. */
	private String applicationName;
	
	/** Caches the maximum number of triggering transactions configuration setting */
	private Integer maxTriggeringTransactions;
	
	/** Caches the maximum number of replicated transactions configuration setting */
	private Integer maxReplicatedTransactions;
	
	/** Caches the maximum number of core transactions configuration setting */
	private Integer maxCoreTransactions;
	
	/** Caches the maximum age of core transactions configuration setting */
	private Integer maxCoreTransactionAge;
	
	/** Caches the maximum number of customer transactions configuration setting */
	private Integer maxCustomerTransactions;
	
	/** Cache the list of properties for quick access */
	private Map<String, String> properties;
	
	/** Sets the ConfigurationService interface that this implementation uses to retrieve data */
	public void setConfigurationService(ConfigurationServiceInterface configService) {
		this.configService = configService;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.aml.service.ConfigurationService#getProperty(java.lang.String)
	 */
	@Override
	public String getProperty(String key) {
		
		// if we have not loaded the Map this configuration object with the 
		// configuration service then do it now
		Map<String, String> current = properties;
		while (current == null) {
			loadProperties();
			current = properties;
		}
		
		return current.get(key);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.aml.service.ConfigurationService#getProperties()
	 */
	@Override
	public Map<String, String> getProperties() {
		// if we have not loaded the Map this configuration object with the 
		// configuration service then do it now
		Map<String, String> current = properties;
		while (current == null) {
			loadProperties();
			current = properties;
		}

		// return the properties in an unmodifiable Map
		return Collections.unmodifiableMap(current);
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.aml.service.ConfigurationService#getApplicationURL(java.lang.String)
	 */
	@Override
	public String getApplicationURL(String applicationName) {
		
		// Returns null when no registration exists for the name.
		ApplicationRegistration appRegistration = configService.getRegistration(applicationName);
		if (appRegistration == null)
			return null;
		return appRegistration.getUrl();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.aml.service.ConfigurationService#setApplicationName(java.lang.String)
	 */
	@Override
	public void setApplicationName(String applicationName) {
		
		// The name can be set only once; it fixes which settings are loaded, and changing it later
		// would leave cached values from the old application. Setting the same name again (the bean
		// definition and ServiceLocator.initialize both set it) changes nothing.
		if (this.applicationName != null && !this.applicationName.equals(applicationName)) {
			throw new IllegalStateException("Application name has already been set. " +
					"Illegal attempt to change application name to " + applicationName + " from " + this.applicationName);
		}
		
		this.applicationName = applicationName;
	}

	/**
	 * Return the application name that we are retrieving configuration settings for.
	 * @return the application name that we are retrieving configuration settings for
	 */
	private String getApplicationName() {
		
		return applicationName;
	}

	/**
	 * Load the configuration service properties for this application into our Map for quick access.
	 */
	@SuppressWarnings("unchecked")
	private synchronized void loadProperties() {
		
		// Second null check inside the lock so concurrent first callers load the settings only
		// once.
		if (properties == null) {
			Map<?, ?> settings = configService.getSettings(getApplicationName());
			// The settings are copied into a new map, so later changes to the source map are not
			// seen until reload.
			properties = new HashMap<>((Map<String, String>) settings);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.aml.service.ConfigurationService#reload()
	 */
	@Override
	public void reload() {
		// Drop the cached values so they are loaded again on next access
		properties = null;
		// Each cached limit is cleared with the properties so the next getter reads the new
		// configuration.
		maxTriggeringTransactions = null;
		maxReplicatedTransactions = null;
		maxCoreTransactions = null;
		maxCoreTransactionAge = null;
		maxCustomerTransactions = null;
		// Reload the underlying configuration service
		configService.reload();
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.aml.service.ConfigurationService#getMaxTriggeringTransactions()
	 */
	@Override
	public Integer getMaxTriggeringTransactions() {
		Integer value = maxTriggeringTransactions;
		if (value == null) {
			// A missing or non-numeric property gives 100; the result is cached until reload. The
			// same rule applies to the other limits below, including the age setting.
			maxTriggeringTransactions = value = NumberUtils.toInt(getProperty("fcf.alerttransactions.triggering.maxrows"), 100);
		}
		return value;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.aml.service.ConfigurationService#getMaxReplicatedTransactions()
	 */
	@Override
	public Integer getMaxReplicatedTransactions() {
		Integer value = maxReplicatedTransactions;
		if (value == null) {
			maxReplicatedTransactions = value = NumberUtils.toInt(getProperty("fcf.alerttransactions.replicated.maxrows"), 100);
		}
		return value;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.aml.service.ConfigurationService#getMaxCoreTransactions()
	 */
	@Override
	public Integer getMaxCoreTransactions() {
		Integer value = maxCoreTransactions;
		if (value == null) {
			maxCoreTransactions = value = NumberUtils.toInt(getProperty("fcf.alerttransactions.core.maxrows"), 100);
		}
		return value;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.aml.service.ConfigurationService#getMaxCoreTransactionAge()
	 */
	@Override
	public Integer getMaxCoreTransactionAge() {
		Integer value = maxCoreTransactionAge;
		if (value == null) {
			maxCoreTransactionAge = value = NumberUtils.toInt(getProperty("fcf.alerttransactions.core.maxage"), 100);
		}
		return value;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.aml.service.ConfigurationService#getMaxCustomerTransactions()
	 */
	@Override
	public Integer getMaxCustomerTransactions() {
		Integer value = maxCustomerTransactions;
		if (value == null) {
			maxCustomerTransactions = value = NumberUtils.toInt(getProperty("fcf.customertransactions.maxrows"), 100);
		}
		return value;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.aml.service.ConfigurationService#getDatabaseProperty()
	 */
	@Override
	public String getDatabaseProperty() {
		return getProperty("fcf.database");
	}
}
