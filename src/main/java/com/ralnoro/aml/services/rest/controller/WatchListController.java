/*
 * Spring MVC controller for /watchLists whose single GET handler returns the details of one watch
 * list record, looked up by a numeric key through WatchListService. It follows the base
 * controller's pattern of opening an audit, closing it and wrapping the result with
 * createResponseEntity.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.WatchListService;
import com.ralnoro.aml.services.domain.WatchListItem;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.util.Audit;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping(value = "/watchLists")
public class WatchListController extends BaseController {
	
	/**
	 * Logger named after the runtime class, returned by the getLogger override.
	 */
	private final Logger _log = Logger.getLogger(getClass());

	@Autowired
	private WatchListService watchListService;

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Retrieves the details of a Watch List record.
	 * 
	 * @param watchListKey
	 *            Key of the watch list record.
	 * @param request
	 *            The request object.
	 * @return The response to the HTTP GET.
	 * @throws Exception If an application error occurs.
	 */
	@RequestMapping(value = "/{watchListKey}", method = RequestMethod.GET, produces = {
			"application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml", "application/xml", "application/json",
			"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<WatchListItem> getWatchList(@PathVariable("watchListKey") String watchListKey,
			HttpServletRequest request) throws Exception {
	    
		// The raw key string is audited before it is validated.
		prepareToAudit(watchListKey, Audit.Action.GET, "Get watch list");

		long watchListKeyLong;
		try {
			// The key must parse as a long; "abc", "" or a value beyond the long range throw
			// NumberFormatException.
			watchListKeyLong = Long.parseLong(watchListKey);
		} catch (NumberFormatException e) {
			// A malformed key is reported as a missing resource rather than a bad request.
			throw new NotFoundException();
		}

		// The audit closes before the record lookup, so a failing lookup is not reflected in it.
		audit();

		return createResponseEntity(watchListService.getWatchListRecordDetails(watchListKeyLong), request, HttpStatus.OK, null);
		
	}
}
