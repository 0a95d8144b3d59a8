/*
 * Declares one operation that builds a Link for an entity from the current request, a referenced
 * entity URI and a custom id.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.commons.rest.links.Link;

import jakarta.servlet.http.HttpServletRequest;

public interface LinkMapper {

	Link getEntityLink(HttpServletRequest request, String referencedEntityUri,
			String customId);

}
