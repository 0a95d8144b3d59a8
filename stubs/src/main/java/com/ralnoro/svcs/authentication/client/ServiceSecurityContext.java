/* Stand-in for the platform's authentication client (not served by any registry): the identity
   of the application itself, as set in the Spring configuration. */
package com.ralnoro.svcs.authentication.client;

/**
 * A security context for calls that the application makes in its own name.
 */
public class ServiceSecurityContext implements SecurityContext, java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
