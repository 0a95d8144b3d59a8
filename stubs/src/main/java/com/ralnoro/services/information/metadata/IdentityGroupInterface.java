/* Stand-in for the platform's identity group metadata type (not served by any registry). */
package com.ralnoro.services.information.metadata;

import java.util.List;

/**
 * A group of users and other groups.
 */
public interface IdentityGroupInterface extends IdentityInterface {

    List<IdentityInterface> getMembers();
}
