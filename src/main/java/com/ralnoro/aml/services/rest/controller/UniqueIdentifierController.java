/*
 * Serves GET and POST on id/next, drawing unique identifiers from the injected IDService and
 * returning the last one drawn, wrapped in a UniqueIdentiferRep. The increment parameter decides
 * how many identifiers one request consumes, so a client can reserve a block and receive its final
 * value.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.IDService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.UniqueIdentiferRep;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/" + UniqueIdentifierController.servicePath)
public class UniqueIdentifierController extends BaseController {

	/**
	 * Upper bound on identifiers drawn in one request; a larger increment is rejected before any
	 * identifier is consumed.
	 */
	private static final int MAX_INCREMENT=25000;
	
	private final Logger _log = Logger.getLogger(getClass());
	
	private IDService idService;

	@Autowired
	public void setIDService(IDService idService) {
		this.idService = idService;
	}
	
	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Base path segment, used by the class-level request mapping and returned by
	 * getBaseServicePath.
	 */
	final static String servicePath = "id";

	@RequestMapping(value = "/next", method = {RequestMethod.GET, RequestMethod.POST}, produces = {
			MediaType.APPLICATION_XML_VALUE,
			MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml"})
    @ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getID(
			@RequestParam(value = "increment", required=false, defaultValue="1") Integer increment,
			   HttpServletRequest request
			) throws ServiceException, NotFoundException {
		
		// A request without increment gets 1 from the parameter default, so it draws a single
		// identifier.
		if(increment.intValue()>MAX_INCREMENT){
			throw new ServiceException("Must increment in values smaller than maximum increment of "+MAX_INCREMENT);
		}
		
		// The value -1 means nothing was drawn; it survives when increment is zero or negative,
		// because the loop then never runs, and the request ends in NotFoundException.
		long uniqueID=-1;
		// Each pass consumes one identifier and only the last is kept; with increment=3 the
		// service is called three times and the third value is returned.
		for(int i=0; i<increment; i++){
			uniqueID = idService.getUniqueID();
		}
		
		// A negative value returned by the service is treated the same as nothing drawn and also
		// leads to NotFoundException.
		if(uniqueID>-1){
			UniqueIdentiferRep uniqueIdentiferRep = new UniqueIdentiferRep();
			uniqueIdentiferRep.setUniqueIdentifier(uniqueID);
			
			return createResponseEntity(uniqueIdentiferRep, request, HttpStatus.OK, null);
		}
		else{
			throw new NotFoundException();
		}
	}

	public static String getBaseServicePath() {
		return servicePath;
	}

}
