package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.util.LinkMapper;
import com.ralnoro.commons.rest.links.Link;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Hashtable;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * The Link Service provides a link mapper registry style where beans can be registered
 * that know how to create entity links.
 * 
 * 
 */
@Service
public class LinkService {

    /**
     * Hashtable synchronizes each put and get, and it rejects null keys and null mappers.
     */
    private final Map<AMLConstants.ENTITY_TYPE, LinkMapper> linkMappers = new Hashtable<AMLConstants.ENTITY_TYPE, LinkMapper>(30);

    /**
     * Registers a linkMapper for an Entity Type
     * 
     * @param entityTypeName
     * @param linkMapper
     */
    public void registerLinkMapper(AMLConstants.ENTITY_TYPE entityTypeName, LinkMapper linkMapper) {
        linkMappers.put(entityTypeName, linkMapper);
    }

    /**
     * Gets a previously registered link mapper.
     * 
     * @param entityTypeName
     * @return
     */
    public LinkMapper getLinkMapper(AMLConstants.ENTITY_TYPE entityTypeName) {
        return linkMappers.get(entityTypeName);
    }

    /**
     * Gets a previously registered link mapper by entity type and delegates
     * to the mapper to provide an Entity Link.
     * 
     * @param request
     * @param entityTypeName
     * @param linkRel
     * @param entityId
     * @return
     */
    public Link getEntityLink(HttpServletRequest request, AMLConstants.ENTITY_TYPE entityTypeName, String linkRel, String entityId) {
        LinkMapper linkMapper = getLinkMapper(entityTypeName);
        // An unregistered entity type returns null, not an exception, so callers must handle a
        // missing link.
        if (linkMapper != null) {
            return linkMapper.getEntityLink(request, linkRel, entityId);
        }

        return null;
    }

}
