/*
 * A common type through which a representation exposes its list of links.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Link;

import java.util.List;

public interface ILinksRep
{
    public List<Link> getLinks();
}
