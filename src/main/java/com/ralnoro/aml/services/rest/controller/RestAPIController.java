package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.commons.rest.apimeta.ApiMeta;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Controller for getting the general Links for an API.
 * 
 */
@Controller
public class RestAPIController extends BaseController {

	private final Logger _log = Logger.getLogger(getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Gets a list of links on the REST API of the application
	 * 
	 * @return a list of links for the application.
	 * @throws Exception
	 */
	@RequestMapping(value = {"", "/rest", "/rest.json"}, method = RequestMethod.GET, produces = {
	        "application/xml",
			"application/json" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getLinks()
			throws Exception {

		// Only IOException is turned into a 404; other exceptions propagate to the caller.
		try {
			ApiMeta apiMeta = ApiMeta.getInstance();
			Links links = new Links();

			// manually add link for APIMeta
            links.add(new Link("GET","apiMeta",
                    "/apiMeta"));

            // manually add link for APIMeta wadl
            links.add(new Link("GET","wadl",
                    "/apiMeta/wadl"));

			// loop through list of resources and add as link
			for (String resource : apiMeta.getResources()) {
				// Each resource name becomes both the link name and a root-relative path, such as
				// "/query" for "query".
				final String uri = '/'
						+ resource;
                links.add(new Link("GET",resource,
						uri));
			}

			return new ResponseEntity<Links>(links, HttpStatus.OK);
		}
		catch (IOException e) {
			getLogger().error(e);
			return new ResponseEntity<Links>(HttpStatus.NOT_FOUND);
		}
	}

}
