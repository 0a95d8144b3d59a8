package com.ralnoro.aml.security.external;

import javax.servlet.http.HttpServletRequest;

/*
 * Interface for obtaining the public credentials necessary for
 *    creating a SAML public credential.
 * 
 */
public interface PublicCredentials {
	/**
	 * Returns the userName for which this public credential will be used to represent.
	 * @param servletRequest The current HttpServletRequest
	 * 
	 * @return The userName for which this public credential will be 
	 *        used to represent.
	 */
	public String getUserName(HttpServletRequest servletRequest);
}
