/* Stand-in for the platform's metadata object type (not served by any registry). */
package com.ralnoro.services.information.metadata;

import java.util.Map;

/**
 * An object of the metadata repository: its type, name and searchable attributes.
 */
public interface MetadataInterface {

    String getName();

    /** The repository type, e.g. "SoftwareComponent", "Person", "IdentityGroup". */
    String getType();

    /** Attribute values that searches compare against (e.g. "PublicType", "ClassIdentifier"). */
    Map<String, String> getAttributes();
}
