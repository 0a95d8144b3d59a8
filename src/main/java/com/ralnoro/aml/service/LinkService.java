package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.util.LinkMapper;
import com.ralnoro.commons.rest.links.Link;

import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * Keeps the link mappers registered per entity type and builds entity links
 * through them.
 */
@Service
public class LinkService {

	/**
	 * A Hashtable makes each put and get synchronized, so mappers may be registered while other
	 * threads build links; a second registration for the same type replaces the first.
	 */
	private final Map<AMLConstants.ENTITY_TYPE, LinkMapper> linkMappers = new Hashtable<AMLConstants.ENTITY_TYPE, LinkMapper>(
			30);

	public void registerLinkMapper( AMLConstants.ENTITY_TYPE type, LinkMapper mapper ) {
		this.linkMappers.put( type, mapper);
	}
	
	public LinkMapper getLinkMapper(  AMLConstants.ENTITY_TYPE type ) {
		return this.linkMappers.get(type);
	}
	
	/**
	 * Returns a link to a single entity, or null if no link mapper is registered
	 * for the specified type.
	 * @param request
	 * @param entityType
	 * @param linkType
	 * @param entityKey
	 * @return
	 */
	public Link getEntityLink( HttpServletRequest request, AMLConstants.ENTITY_TYPE entityType, String linkType, String entityKey ) {
		
		LinkMapper mapper = this.getLinkMapper( entityType );
		if( mapper != null ) {
			return mapper.getEntityLink(request,linkType,entityKey);
		}
		
		// Callers must handle null when no mapper has been registered for the entity type.
		return null;
	}
}
