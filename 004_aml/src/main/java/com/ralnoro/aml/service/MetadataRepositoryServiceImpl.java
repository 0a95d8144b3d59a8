/*
 * Reads application settings from a metadata repository. Each getter finds the application's
 * software component by name through the secured user's auth server, then reads one key from its
 * private configurable properties, or from its public ones for the segment id. setApplicationName
 * must be called first, since the lookup filters on that name. A failure while reading a property
 * ends in a printed stack trace and a null result.
 */
package com.ralnoro.aml.service;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.util.List;

import org.apache.log4j.Logger;

public class MetadataRepositoryServiceImpl implements MetadataRepositoryService {

    private String applicationName;
    private static final String PUBLIC_TYPE = "PublicType";
    private static Logger logger = Logger.getLogger(MetadataRepositoryServiceImpl.class.getName());
    private final UserContextInterface securedUser;

    public MetadataRepositoryServiceImpl(UserContextInterface securedUser) {
        this.securedUser = securedUser;
    }

    public String getBusinessUnitName() {
        try {
            // A null component or a non-String value raises an exception that the catch below
            // turns into a null result.
            return (String) getAppSoftwareComponent().getPrivateConfigurableProperties().get("antimnylndin.business.unit.name");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getNormalizedUnitName() {
        // The lookup runs outside the try, so a repository failure reaches the caller here as a
        // RuntimeException, while the other getters return null for it.
        SoftwareComponentInterface softwareComponent = getAppSoftwareComponent();
        try {
            return (String) softwareComponent.getPrivateConfigurableProperties().get("antimnylndin.business.unit.normalized.name");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getSegmentId() {
        try {
            // Unlike the other keys, this one is read from the public configurable properties.
            return (String) getAppSoftwareComponent().getPublicConfigurableProperties().get("dbms.antimnylndin.segkc.userid");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getECMSourceSystemCode() {
        try {
            return (String) getAppSoftwareComponent().getPrivateConfigurableProperties().get("antimnylndin.ecm.source_system_cd");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private SoftwareComponentInterface getAppSoftwareComponent() {
        return getSoftwareComponent(getApplicationName());
    }

    private SoftwareComponentInterface getSoftwareComponent(String appName) {

        try {
            // The search filters on the given application name; only the first result is used, and
            // a null or empty result list gives null.
            Filter filter = new Filter(PUBLIC_TYPE, 0, "Application");
            filter.setName(appName);
            ServerInterface repository = securedUser.getAuthServer();
            List<?> metadata = repository.search(filter);
            return (metadata != null && metadata.size() > 0) ? (SoftwareComponentInterface) metadata.get(0) : null;
        } catch (Exception ex) {
            // Checked repository errors are wrapped unchecked; getters that call this inside their
            // try turn them into null.
            throw new RuntimeException(ex);
        }
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }
}
