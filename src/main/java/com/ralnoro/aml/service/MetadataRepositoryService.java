package com.ralnoro.aml.service;

/**
 * This service provides specific information for SAS Anti-Money Laundering. It
 * functions similarly to a DAO, but it has a higher level of abstraction than
 * that.
 * 
 */
public interface MetadataRepositoryService {

    /**
     * Name under which this service is looked up as a bean.
     */
    public static final String BEAN_NAME = "metadataRepositoryService";

    /**
     * Returns the name of the business unit.
     * 
     * @return the business unit name
     */
    public String getBusinessUnitName();

    /**
     * Returns the normalized name of the business unit.
     * 
     * @return the normalized business unit name
     */
    public String getNormalizedUnitName();

    public String getSegmentId();

    public String getECMSourceSystemCode();

    /**
     * Set the name of the application currently under computation
     * 
     * @param applicationName the application name
     */
    public void setApplicationName(String applicationName);

    /**
     * Get the name of the application currently under computation
     * 
     * @return the application name
     */
    public String getApplicationName();

    /**
     * Returns the display name of the user, or null if the user is not found.
     * 
     * @param userId the user identifier
     * @return the display name
     */
    public String getUserDisplayName(String userId);

    /**
     * Returns the base name (without ".war") of the web archive the application is deployed from.
     */
    public String getArchiveName();

    /**
     * Returns the name of the context root the application is deployed under.
     */
    public String getContextName();

    /**
     * Returns the ids of the users that are members of the group, also through nested groups.
     */
    public java.util.Set<String> getUsersInGroup(String groupName) throws ServiceException;
}
