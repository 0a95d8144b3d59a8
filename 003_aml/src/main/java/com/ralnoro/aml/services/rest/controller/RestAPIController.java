/*
 * Lists the REST entry points as a set of links for GET on the root, /rest or /rest.json. The
 * response holds three fixed metadata links, then one link per resource name reported by the
 * ApiMeta singleton. The call is bracketed by prepareToAudit and audit on both the success path
 * and the IOException path.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.rest.apimeta.ApiMeta;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class RestAPIController  extends BaseController
{
	private final Logger _log = Logger.getLogger(getClass());

	@Override
	protected Logger getLogger()
	{
		return _log;
	}

	@ApiDoc(value="Return links to all available APIs", desc = "Return links to all APIs in the system.")
	@RequestMapping(value = { "", "/rest", "/rest.json"}, method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Links> getLinks() throws Exception {

		try
		{
			// The "*" key is the same one the other collection GETs pass to prepareToAudit.
			prepareToAudit("*", Audit.Action.GET, "Get rest APIs");
			ApiMeta apiMeta = ApiMeta.getInstance();
			
			Links links = new Links();
			links.add(new Link("GET", "apiMeta", "/apiMeta"));
			links.add(new Link("GET", "doc", "/apiMeta/doc"));
			links.add(new Link("GET", "wadl", "/apiMeta/wadl"));
			
			for (String resource : apiMeta.getResources())
			{
				// Adding a char to a String concatenates, so the resource "queues" becomes the URI
				// "/queues".
				String uri = '/' + resource;
	            links.add(new Link("GET", resource, uri));
			}
			audit();
			return new ResponseEntity<Links>(links, HttpStatus.OK);
		}
		catch (IOException e)
		{
        	// On an IOException the error is logged and still audited, and the reply is 404 with
        	// no body.
        	getLogger().error(e);
        	audit();
        	return new ResponseEntity<Links>(HttpStatus.NOT_FOUND);
        }
    }
}
