/*
 * Declares what a metadata-repository backend must supply: naming values for units, archive and
 * context, group membership, user display names, properties and a settable application name.
 */
package com.ralnoro.aml.service;

import java.util.Set;

/**
 * An interface for repositories stored on a Metadata Repository
 */
public interface MetadataRepositoryService {

   /**
    * Bean name for registering and looking up an implementation.
    */
   public static final String BEAN_NAME = "metadataRepositoryService";


   public String getBusinessUnitName();

   public String getArchiveName();

   public String getContextName();

   public String getNormalizedUnitName();

   public String getSegmentId();

   public String getECMSourceSystemCode();

   public Set<String> getUsersInGroup (String groupName) throws ServiceException;

   public String getUserDisplayName (String userId);

   public String getProperty(final String key);

   public void setApplicationName(final String applicationName);

   public String getApplicationName();

}
