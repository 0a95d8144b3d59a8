package com.ralnoro.aml.service.util;

import com.ralnoro.commons.rest.links.Link;

import javax.servlet.http.HttpServletRequest;

/**
 * Map uuid link to a relevant entity.
 */
public interface LinkMapper {

	public Link getEntityLink(HttpServletRequest request, String entityType, String entityId);
	
}
