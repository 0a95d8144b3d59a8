/*
 * Serves read-only GET endpoints under /households, one for a household, one for its associated
 * details and one for its alerts. Each endpoint asks HouseholdService for the data, attaches
 * hypermedia links, and returns the result through the base controller's createResponseEntity so
 * the negotiated media type picks the output format. The household resource links to its alerts
 * and associated details, and those two link back to the household. Only the details link and the
 * details endpoint's household link carry query values such as key and date. When the service
 * returns null, each endpoint throws NotFoundException instead of returning an empty body.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.HouseholdService;
import com.ralnoro.aml.services.domain.Household;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.HouseholdAlertsRep;
import com.ralnoro.aml.services.rest.representation.HouseholdDetailsRep;
import com.ralnoro.aml.services.rest.representation.HouseholdRep;

import java.util.HashMap;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping(value="/households")
public class HouseholdController extends BaseController {

	/**
	 * The path segment passed to getEntityBaseUri when building link targets, so every link
	 * produced here has the form <base>/households/<number>[/suffix].
	 */
	private static final String servicePath = "households";
	private final Logger _log = Logger.getLogger(getClass());
	
	@Autowired
	private HouseholdService householdService;
	
	/**
	 * Lets the service be supplied directly, replacing the one Spring autowires into the field.
	 */
	public void setHouseholdService(HouseholdService householdService) {
		this.householdService = householdService;
	}
	
	
	/**
	 * The relationships value goes through the base class's getRelationshipsToInclude before
	 * reaching the service, while key, date and alertId are passed through unchanged.
	 */
	@RequestMapping(value="/{householdNumber}", method=RequestMethod.GET, 
    		produces={"application/vnd.sas.aml.household+json", "application/vnd.sas.aml.household+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<?> getHousehold(
    		@PathVariable("householdNumber") 
    		String householdNumber,
    		@RequestParam(value="key", required=false)
    		String key, 
    		@RequestParam(value="date", required=false)
    		String date,
    		@RequestParam(value="alertId", required=false)
    		String alertId,
    		@RequestParam(value="relationships", required=false)
    		String relationships,
    		HttpServletRequest request) throws Exception
    {		
		Household household = this.householdService.getHouseholdContent(householdNumber, key, date, alertId, getRelationshipsToInclude(relationships));
		
		if (household != null)
		{
			HouseholdRep content = new HouseholdRep(household);
			// The number normally comes from the path. Falling back to the loaded household keeps
			// the link URIs from containing a null segment.
			if(householdNumber == null)
				householdNumber = household.getHouseholdNumber();
			// Only key and date are carried into the associatedDetails link, so a follow-up
			// details request sees the same key and date; the alerts link gets no query
			// parameters.
			HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
			addLinks(content.getLinks(), request, getSelfLink(request), 
					new LinkMapping("alerts",getEntityBaseUri(servicePath, householdNumber) + "/alerts"),
					new LinkMapping("associatedDetails",getEntityBaseUri(servicePath, householdNumber) + "/associatedDetails", uriParameters));
							
	        return createResponseEntity(content, request, HttpStatus.OK, null);
		}
		else
		{
			throw new NotFoundException();
		}
		
    }
	
	@RequestMapping(value="/{householdNumber}/associatedDetails", method=RequestMethod.GET, 
    		produces={"application/vnd.sas.aml.household+json", "application/vnd.sas.aml.household+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<?> getHouseholdDetails(
            @PathVariable("householdNumber") 
            String householdNumber,
            @RequestParam(value="key", required = false) 
            String key, 
            @RequestParam(value="alertId", required = false) 
            String alertId, 
            @RequestParam(value="date", required=false)
            String date,
            @RequestParam(value="fields", required=false)
    		String fields,
            HttpServletRequest request) throws Exception
    {	
		// Missing or empty field selection, whether parsing yields null or an empty set, means
		// every relationship is included rather than none.
		Set<String> fieldsToInclude = getRelationshipsToInclude(fields);
		if((fieldsToInclude==null) || fieldsToInclude.isEmpty())
			fieldsToInclude = getDefaultIncludeAllRelationships();
		
		// The service builds the representation itself here, unlike getHousehold, which wraps a
		// domain Household in HouseholdRep.
		HouseholdDetailsRep content = 
        		this.householdService.getAssociatedDetails(householdNumber, key, date, alertId, fieldsToInclude);
		
		
		if (content != null)
		{						
			// Unlike getHousehold, alertId is also carried back on the household link, so the link
			// keeps the full query context of this request.
			HashMap<String, String> uriParameters = getKnownUriParameters(key, date, alertId);
			addLinks(content.getLinks(), request, getSelfLink(request), 
					new LinkMapping("household", getEntityBaseUri(servicePath, householdNumber), uriParameters));
			
			
	        return createResponseEntity(content, request, HttpStatus.OK, null);
		}
		else
		{
			throw new NotFoundException();
		}
    }
	
	@RequestMapping(value="/{householdNumber}/alerts", method=RequestMethod.GET, 
    		produces={"application/vnd.sas.aml.household+json", "application/vnd.sas.aml.household+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<?> getHouseholdAlerts(
            @PathVariable("householdNumber") 
            String householdNumber, 
            HttpServletRequest request) throws Exception
    {	
		// The service returns a ready-made representation; the household link added below carries
		// no query parameters.
		HouseholdAlertsRep content = this.householdService.getCurrentHouseholdAlerts(householdNumber, true);
		if (content != null)
		{						
			addLinks(content.getLinks(), request, getSelfLink(request), 
					new LinkMapping("household", getEntityBaseUri(servicePath, householdNumber)));
					
			
	        return createResponseEntity(content, request, HttpStatus.OK, null);
		}
		else
		{
			throw new NotFoundException();
		}
    }
	
	/**
	 * Gives the base controller this class's logger so its messages are attributed to
	 * HouseholdController.
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	/**
	 * Lets other code build household URIs with the same path segment used for these links.
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}

}
