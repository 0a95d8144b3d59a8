package com.ralnoro.aml.service;

import java.util.Map;

/**
 * Provides access to properties specific to AML Manager
 *
 */
public interface ConfigurationService {
	/**
	 * Bean name under which the implementation is registered.
	 */
	public static final String BEAN_NAME = "configService";

	/**
	 * Provides access to the value of the specified property
	 * @param key identifies the property to be retrieved
	 * @return the value of the specified property or <code>null</code> if the value is not defined. 
	 */
	public String getProperty(String key);
	
	/**
	 * Returns an unmodifiable Map of the system configuration properties. 
	 * Properties cannot be added, removed, or changed through this map.
	 * @return an unmodifiable Map of the property key value pairs.
	 */
	public Map<String, String> getProperties();

	/**
	 * Returns the URL for another application that provides the specified service.
	 * @param applicationName the service to retrieve the URL for 
	 * @return the URL that points to an instance of the specified service
	 */
	public String getApplicationURL(String applicationName);
	
	/**
	 * Sets the name of the application that this service will access configuration settings for.
	 * This method can only be called once.
	 * @param applicationName the application name to access configuration settings for
	 */
	public void setApplicationName(String applicationName);
	
	/**
	 * Reload all configuration settings.
	 */
	public void reload();
	
	/**
	 * Obtains the maximum number of transactions to display in the Customer Transactions tab
	 */
	public Integer getMaxCustomerTransactions();

	/**
	 * Obtains the maximum number of days old transaction to display in the Core Transactions tab.
	 */
	public Integer getMaxCoreTransactionAge();
	
	/**
	 * Obtains the maximum number of transactions to display in the Core Transactions tab.
	 */
	public Integer getMaxCoreTransactions();
	
	/**
	 * Obtains the maximum number of transactions to display in the Replicated Transactions tab.
	 */
	public Integer getMaxReplicatedTransactions();
	
	/**
	 * Obtains the maximum number of transactions to display in the Triggering Transactions tab.
	 */
	public Integer getMaxTriggeringTransactions();

	/**
	 * Return the database type setting ("fcf.database") of the application.
	 * @return the database type, or null when not set
	 */
	public String getDatabaseProperty();
}
