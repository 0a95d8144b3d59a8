/* Stand-in for the platform's granted-action record of a user (not served by any registry). */
package com.ralnoro.services.security;

/**
 * One action (capability) of an application that is granted to a user.
 */
public class ApplicationAuthorization {

    private final String applicationName;
    private final String actionName;

    public ApplicationAuthorization(String applicationName, String actionName) {
        this.applicationName = applicationName;
        this.actionName = actionName;
    }

    @Override
    public String toString() {
        return applicationName + ":" + actionName;
    }
}
