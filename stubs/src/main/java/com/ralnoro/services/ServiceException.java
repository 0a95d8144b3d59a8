/* Stand-in for the platform services' checked exception (not served by any registry). */
package com.ralnoro.services;

/**
 * Thrown by the platform's foundation services (identities, metadata, authentication) when a
 * call fails.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;
}
