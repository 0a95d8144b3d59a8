/* Stand-in for the platform's user identity (principal and credential) type (not served by any registry). */
package com.ralnoro.services.user;

/**
 * A principal (user id) with a credential (password or token) for calls to other servers.
 */
public interface UserIdentityInterface {

    Object getPrincipal();

    Object getCredential();
}
