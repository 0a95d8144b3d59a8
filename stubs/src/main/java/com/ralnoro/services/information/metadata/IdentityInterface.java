/* Stand-in for the platform's identity (user or group) metadata type (not served by any registry). */
package com.ralnoro.services.information.metadata;

/**
 * A user or a group of the metadata repository.
 */
public interface IdentityInterface extends MetadataInterface {

    String getDisplayName();
}
