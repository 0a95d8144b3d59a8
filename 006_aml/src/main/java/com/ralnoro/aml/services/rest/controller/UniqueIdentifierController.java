/*
 * Hands out identifiers from IDService over GET or POST /id/next. The increment says how many
 * times getUniqueID is called, and only the last value obtained is returned; for example,
 * increment=3 calls it three times and returns the third value. Increments above MAX_INCREMENT are
 * rejected before any call. When no identifier was obtained, the request fails with
 * NotFoundException, and the returned id is recorded in the audit on success.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.IDService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.UniqueIdentiferRep;
import com.ralnoro.aml.util.Audit;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Unique ID services.
 *
 */
@Controller
@RequestMapping("/" + UniqueIdentifierController.servicePath)
public class UniqueIdentifierController extends BaseController {
	private final Logger		_log						= LogManager.getLogger(getClass());
	/**
	 * Upper bound on service calls per request: 25000 calls at most.
	 */
	private static final int	MAX_INCREMENT				= 25000;

	private IDService idService;
	static final String servicePath = "id"; 

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * IDService is injected through this setter, not through a field.
	 */
	@Autowired
	public void setIDService(IDService idService) {
		this.idService = idService;
	}

	/**
	 * Get the next unique identifier.
	 * <p>
	 * GET or POST /id/next
	 * 
	 * @param increment
	 *            number of identifiers to advance by, at most MAX_INCREMENT
	 * 
	 * @return unique identifier
	 * @throws ServiceException
	 *             the increment is too large or the ID service failed
	 * @throws NotFoundException
	 *             no identifier was obtained
	 */
	@RequestMapping(
		value = "/next",
		method = { RequestMethod.GET, RequestMethod.POST }, 
		produces = { "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<UniqueIdentiferRep> getID(
		@RequestParam(value = "increment", required = false, defaultValue = "1") final Integer increment, 
		final HttpServletRequest request) throws ServiceException, NotFoundException {
		prepareToAudit(null, Audit.Action.GET, "Get next id");
		// Only the upper bound is checked. An increment of zero or less skips the loop, leaves
		// uniqueID at -1 and ends in NotFoundException.
		if (increment.intValue() > MAX_INCREMENT) {
			throw new ServiceException("Must increment in values smaller than maximum increment of " + MAX_INCREMENT);
		}
		long uniqueID = -1;
		for (int i = 0; i < increment.intValue(); i++) {
			uniqueID = idService.getUniqueID();
		}
		// -1 means no value was obtained, so any identifier of zero or more is accepted.
		if (uniqueID > -1) {

			UniqueIdentiferRep uniqueIdentiferRep = new UniqueIdentiferRep();
			uniqueIdentiferRep.setUniqueIdentifier(uniqueID);

			audit(Long.valueOf(uniqueID));
			return createResponseEntity(uniqueIdentiferRep, request, HttpStatus.OK, null);

		} else
			throw new NotFoundException();
	}
	
	public static String getBaseServicePath(){
		return UniqueIdentifierController.servicePath;
	}
}
