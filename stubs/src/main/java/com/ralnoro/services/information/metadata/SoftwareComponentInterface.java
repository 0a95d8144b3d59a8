/* Stand-in for the platform's software component (application) metadata type (not served by any registry). */
package com.ralnoro.services.information.metadata;

import java.util.Map;

/**
 * A deployed application with its configuration properties.
 */
public interface SoftwareComponentInterface extends MetadataInterface {

    @SuppressWarnings("rawtypes")
    Map getPublicConfigurableProperties();

    @SuppressWarnings("rawtypes")
    Map getPrivateConfigurableProperties();
}
