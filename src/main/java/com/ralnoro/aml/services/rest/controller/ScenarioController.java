/*
 * Spring MVC controller for the /scenarios resource. It reads, creates and updates scenarios, and
 * runs bulk actions on them: export, import, activate, deactivate, delete, undelete, test and
 * copy. The work is delegated to ScenarioService and HeaderService, and domain objects are wrapped
 * in representation beans that carry hypermedia links. Most handlers open an audit entry with
 * prepareToAudit before doing the work and close it with audit() afterwards. Single-ID action
 * endpoints wrap the ID in ActionParameters and call the bulk handler. Import and copy handle
 * headers before scenarios, because header processing rewrites the header references held by the
 * same scenario objects.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.HeaderService;
import com.ralnoro.aml.service.IDService;
import com.ralnoro.aml.service.LinkService;
import com.ralnoro.aml.service.LocaleService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ScenarioService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.UserService;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.LinkMapper;
import com.ralnoro.aml.services.domain.Header;
import com.ralnoro.aml.services.domain.Scenario;
import com.ralnoro.aml.services.domain.Segment;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.ActionParameters;
import com.ralnoro.aml.services.rest.representation.ActionStatus;
import com.ralnoro.aml.services.rest.representation.ActionStatusRep;
import com.ralnoro.aml.services.rest.representation.HeaderRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.ScenarioExportRep;
import com.ralnoro.aml.services.rest.representation.ScenarioRep;
import com.ralnoro.aml.services.rest.representation.SegmentRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import javax.servlet.http.HttpServletRequest;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/scenarios")
public class ScenarioController extends BaseController {
	/**
	 * The logger is keyed to the runtime class, so a subclass logs under its own name. The base
	 * class reaches it through the getLogger override.
	 */
	private final Logger _log = LogManager.getLogger(this.getClass());

	/**
	 * This path segment is shared by getBaseServicePath, the link mapper and the self links. It
	 * must stay in step with the "/scenarios" request mapping above.
	 */
	private static final String SERVICE_PATH = "scenarios";

	@Autowired
	private ScenarioService scenarioService;
	@Autowired
	private HeaderService headerService;
	@Autowired
	private UserService userService;
	@Autowired
	private LocaleService localeService;
	@Autowired
	private PreferencesService preferencesService;
	@Autowired
	private IDService idService;

	/**
	 * This field is not field-injected. It is set through the autowired setter so that the
	 * scenario link mapper is registered at the moment the service arrives.
	 */
	private LinkService linkService;

	@Override
	protected Logger getLogger() {
		return _log;
	}

	public static String getBaseServicePath() {
		return SERVICE_PATH;
	}

	public LinkService getLinkService() {
		return linkService;
	}

	/**
	 * Spring calls this after construction. It stores the service and registers a
	 * ScenarioLinkMapper under the SCENARIO entity type. A null argument only clears the field and
	 * registers nothing.
	 */
	@Autowired
	public void setLinkService(LinkService linkService) {
		this.linkService = linkService;
		if (this.linkService != null) {
			this.linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.SCENARIO,
					new ScenarioLinkMapper());
		}
	}

	/**
	 * Implement LinkMapper for uptake (inbound) of links.
	 */
	protected class ScenarioLinkMapper implements LinkMapper {
		/**
		 * Resolves inbound links for the "scenario" and "self" relations only, building the URI
		 * from the scenarios base path and the entity ID and returning the first link that
		 * createLinks produces. Any other relation yields null. linkRel must be non-null, because
		 * equals is called on it.
		 */
		@Override
		public Link getEntityLink(HttpServletRequest request, String linkRel,
				String entityId) {
			// Check the relevant relationship
			if ((linkRel.equals("scenario")) || (linkRel.equals("self"))) {
				return createLinks(request,
						new LinkMapping(linkRel, getEntityBaseUri(
								ScenarioController.getBaseServicePath(),
								entityId))).get(0);
			}
			return null;
		}
	}

	/**
	 * Constructors
	 */

	public ScenarioController() {
		// register the link mapper only if a link service is already available
		if (getLinkService() != null) {
			linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.SCENARIO,
					new ScenarioLinkMapper());
		}

	}

	/**
	 * Constructor for manual wiring. Registration is unconditional here, so linkService must be
	 * non-null. The other service fields stay null unless something injects them later.
	 */
	public ScenarioController(LinkService linkService) {
		this.linkService = linkService;
		linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.SCENARIO,
				new ScenarioLinkMapper());
	}

	/**
	 * GET Scenario
	 */
	@RequestMapping(
			value = "/{scenarioId}", 
			method = RequestMethod.GET, 
			produces = { "application/vnd.sas.aml.scenario+json",
						 "application/vnd.sas.aml.scenario+xml",
						 "application/xml", 
						 "application/json",
						 "application/vnd.sas.aml.table+json", 
						 "application/vnd.sas.aml.table+xml",
						 "text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ScenarioRep> getScenario(
			@PathVariable("scenarioId") final long scenarioId,
			@RequestParam(value = "includeSource",required = false) final Boolean includeSource, 
			final HttpServletRequest request) throws Exception 
	{
		// The audit entry is opened with the ID before the lookup. It is closed by audit() only on
		// the success path, so a not-found lookup throws without closing it.
		prepareToAudit(scenarioId, Audit.Action.GET, "Get scenario");
		
		// includeSource is null when the query parameter is omitted. It is passed through to the
		// service together with the list of capability constants.
		Scenario scenarioContent = scenarioService.getScenario(scenarioId, includeSource,								
								UserCapability.ACCESS_SCENARIO_ADMINISTRATOR,
								UserCapability.ACCESS_SCENARIO,
								UserCapability.ACCESS_ENTITY_ALL,
								UserCapability.ACCESS_ENTITY_AVAILABLE,
								UserCapability.ACCESS_ENTITY_MY,
								UserCapability.EDIT_ALERT);
		
		// A null result becomes a NotFoundException after the error is logged. Only a found
		// scenario gets links and a response.
		if (scenarioContent != null) 
		{
				ScenarioRep scr = new ScenarioRep(scenarioContent);
				addLinks(scr.getLinks(), request, new LinkMapping[] { this.getSelfLink(request) });				
											
				// A header ID of 0 means no header is attached, so no link is added. For example,
				// header ID 42 yields a "header" link to the header base path plus "42".
				if (scr.getHeaderID() != 0) {
				  addLinks(scr.getLinks(), request, new LinkMapping[] {
							new LinkMapping("header", 
									getEntityBaseUri(HeaderController.getBaseServicePath(), 
											// foreign-key: headerID
											Long.toString(scr.getHeaderID()))) });
				}
				 // Add a link for routing group
				  if (scr.getRoutingGroupID() != 0) {
					  // Same rule for routing groups: a zero ID gets no link, and any other ID
					  // links under RoutingGroupController's base path.
					  addLinks(scr.getLinks(), request,
					  new LinkMapping[] { new LinkMapping("routingGroup",
					  getEntityBaseUri(RoutingGroupController.getBaseServicePath(),
							  Long.toString(scr.getRoutingGroupID()))) }); }
					  
					  audit();
					  
					  // No extra response headers are needed for a plain read, hence the null
					  // argument.
					  return createResponseEntity(scr, request, HttpStatus.OK, null); 
		}
		else {
		
			
			getLogger().error("Scenario not found, ID:" + scenarioId);
			throw new NotFoundException("Scenario not found, ID:"
					+ scenarioId);
		}
		
		
	}
	
	/**
	 * GET Segments
	 * @throws SQLException 
	 * @throws ServiceException 
	 */
	@RequestMapping(method = RequestMethod.GET, 
					value = "/segments", 
					produces = {  																	
								"application/vnd.sas.aml.segment+json",
								"application/vnd.sas.aml.segment+xml",
								"application/xml",
								"application/json",
								"application/vnd.sas.aml.table+json",
								"application/vnd.sas.aml.table+xml",
								"text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<SegmentRep>> 
	getSegments(@RequestParam(value = "type",
								required = false) 
								final String type, final HttpServletRequest request) 
								throws ParseException, NotFoundException, SQLException, ServiceException 
	{
		// type is optional and may be null. It is recorded as the audit subject and passed
		// unchanged to the service filter.
		prepareToAudit(type, Audit.Action.GET, "Get scenario segments");
		
		List<Segment> segmentList = scenarioService.getSegments(type);
			
		if (segmentList != null) 
		{
			List<Link> links = new ArrayList<>();
			addLinks(links, request, new LinkMapping[] { this.getSelfLink(request) });
								
			// The result is returned as a single page holding everything: start 0, page size and
			// total both equal to the list size. For example, 5 segments give start 0, limit 5 and
			// count 5. The collection media type is derived from the request and the segment base
			// type.
			ResourceCollection<SegmentRep> segmentRepResourceCollection = RepresentationBeanFactory.createRepResourceCollection(
					segmentList, SegmentRep.class, 
		              // embedded links
					  links,
					  // next starting point, use 0(zero) as a default  
		              new Long(0), 
		              // items per page, set items per page equal to total number of segments.
		              segmentList.size(),
		              // total items
		              new Long(segmentList.size()), 
					  //content type of Collection
					  getCollectionMediaType(request,"application/vnd.sas.aml.segment"));
			

			audit();

			return createResponseEntity(segmentRepResourceCollection, request, HttpStatus.OK, null);
		} else {
			// Only a null list is treated as not found. An empty list still returns an empty
			// collection with 200.
			throw new NotFoundException();
		}
		
	}

	/**
	 * GET Scenarios
	 *  
	 * @throws SQLException 
	 * @throws ServiceException 
	 */
	@RequestMapping(method = RequestMethod.GET, 
					value = "", 
					produces = { "application/vnd.sas.aml.scenario+json",
								 "application/vnd.sas.aml.scenario+xml",
								 "application/xml", 
								 "application/json",
								 "application/vnd.sas.aml.table+json", 
								 "application/vnd.sas.aml.table+xml",
								 "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<ScenarioRep>> 
		getScenarios(@RequestParam(value = "type", required = false)
	final String type, final HttpServletRequest request) 
	throws ParseException, NotFoundException, SQLException, ServiceException 
	{
		// Same single-page collection pattern as getSegments, with per-item links added
		// afterwards.
		prepareToAudit(type, Audit.Action.GET, "Get scenarios");
			
		List<Scenario> scenariosList = scenarioService.getScenarios(type);
			
		if (scenariosList != null) 
		{
			List<Link> links = new ArrayList<>();
			addLinks(links, request, new LinkMapping[] { this.getSelfLink(request) });

			ResourceCollection<ScenarioRep> scenarioRepResourceCollection = RepresentationBeanFactory.createRepResourceCollection(
		              scenariosList, ScenarioRep.class, 
		              // embedded links
					  links,
					  // next starting point, use 0(zero) as a default  
		              new Long(0), 
		              // items per page, set items per page equal to total number of scenarios.
		              scenariosList.size(),
		              // total items
		              new Long(scenariosList.size()), 
					  //content type of Collection
					  getCollectionMediaType(request,"application/vnd.sas.aml.scenario"));

			if (scenarioRepResourceCollection != null ) {			
				// Each item gets a self link built from the literal "scenarios" path. Header and
				// routing-group links are fetched from LinkService by entity type rather than
				// built locally, and only for non-zero IDs.
				for (ScenarioRep scrRep: scenarioRepResourceCollection.getItems()) {
					
					// Add a link for the scenario (self)
					addLinks(scrRep.getLinks(),
			              request,
			              new LinkMapping[] {
			                new LinkMapping(
			                  "self",
			                  getEntityBaseUri("scenarios", 
			                		  Long.toString(scrRep.getScenarioID())))});				
										   // Add a link for the header if a header ID exists.
					if (scrRep.getHeaderID() != 0) {
						 	scrRep.getLinks().add(linkService.getEntityLink(request, AMLConstants.ENTITY_TYPE.HEADER, "header", Long.toString(scrRep.getHeaderID()))); 
					  } 
					  // Add a link for routing group
					if (scrRep.getRoutingGroupID() != 0) {	
							scrRep.getLinks().add(linkService.getEntityLink(request, AMLConstants.ENTITY_TYPE.ROUTING_GROUP, "routingGroup", Long.toString(scrRep.getRoutingGroupID())));
					  }
					}
				
			}
				
			audit();

			return createResponseEntity(scenarioRepResourceCollection, request, HttpStatus.OK, null);
		} else {
			throw new NotFoundException();
		}
	}

	/**
	 * POST a Scenario
	 */
	@RequestMapping(
		value = "", 
		method = RequestMethod.POST, 
		consumes = { 
					 MediaType.APPLICATION_XML_VALUE,
					 MediaType.APPLICATION_JSON_VALUE, 
					 "application/vnd.sas.aml.scenario+json",
					 "application/vnd.sas.aml.scenario+xml" }, 
		produces = {
						"application/vnd.sas.aml.scenario+json",
						"application/vnd.sas.aml.scenario+xml",
						MediaType.APPLICATION_XML_VALUE,
						MediaType.APPLICATION_JSON_VALUE })
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<ScenarioRep> createScenario(
								@RequestBody final ScenarioRep scenarioRep,
								final HttpServletRequest request) 
					throws ServiceException, 
					       UnauthorizedException,
					       ValidationException,
						   ConflictException 
	{
		// The new scenario's ID is unknown before creation, so the audit subject starts as null
		// and is supplied later to audit().
		prepareToAudit(null, Audit.Action.CREATE, "Create scenario");
		
		Scenario scenario;
		try {
			
			// The request body is copied into a fresh domain object, which is what the service
			// receives.
			scenario = (Scenario)scenarioRep.toDomainObject(new Scenario());
			
			// Each of the three caught exception types is logged together with the request details
			// and then rethrown unchanged. ConflictException is not caught here, so it propagates
			// without this logging.
			scenarioService.createScenario(scenario, true);
		} catch (ServiceException e) {
			logException("Failure to create scenario with ID:" + scenarioRep.getScenarioID(), e, request);
			throw e;
		} catch (UnauthorizedException e) {
			logException("Failure to create scenario with ID:" + scenarioRep.getScenarioID(), e, request);
			throw e;
		} catch (ValidationException e) {
			logException("Failure to create scenario with ID:" + scenarioRep.getScenarioID(), e, request);
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		// The Location header is built from the scenario ID as read after createScenario returns.
		if (scenario != null) {
			setLocationHeader(Long.toString(scenario.getScenarioID()), // ID for the URL
					request, responseHeaders);
		}
		// The response representation is rebuilt from the domain object, so it reflects the values
		// held after the service call rather than the raw request body.
		ScenarioRep rep = new ScenarioRep(scenario);
		addLinks(rep.getLinks(), request, new LinkMapping[] { 
				new LinkMapping("self", getEntityBaseUri(getBaseServicePath(), 
														Long.toString(rep.getScenarioID()))) });

		if (rep.getHeaderID() != 0) {
			addLinks(
				rep.getLinks(),
				request,
				new LinkMapping[] { new LinkMapping("header", getEntityBaseUri(
						HeaderController.getBaseServicePath(), 
						// foreign-key: headerID
						Long.toString(rep.getHeaderID()))) });
		}
		// Add a link for routing group
		if (rep.getRoutingGroupID() != 0) {
			addLinks(
			rep.getLinks(),
			request,
			new LinkMapping[] { 
					new LinkMapping("routingGroup", getEntityBaseUri(
							RoutingGroupController.getBaseServicePath(), 
							// foreign key routingGroup
							Long.toString(rep.getRoutingGroupID()))) });

		}
		// The ID is passed here because prepareToAudit was given null before creation.
		audit(rep.getScenarioID());

		return createResponseEntity(rep, request, HttpStatus.CREATED, responseHeaders); 

	}
	
	/**
	 * PUT a Scenario
	 */
	@RequestMapping(
		value = "", 
		method = RequestMethod.PUT, 
		consumes = { MediaType.APPLICATION_XML_VALUE,
					 MediaType.APPLICATION_JSON_VALUE,
					 "application/vnd.sas.aml.scenario+json",
					 "application/vnd.sas.aml.scenario+xml" }, 
		produces = { "application/vnd.sas.aml.scenario+json",
					 "application/vnd.sas.aml.scenario+xml",
					 MediaType.APPLICATION_XML_VALUE,
					 MediaType.APPLICATION_JSON_VALUE })
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ScenarioRep> updateScenario(
			@RequestBody final ScenarioRep scenarioRep,
			final HttpServletRequest request) 
			throws ServiceException, 
					UnauthorizedException, 
					ValidationException,
					ConflictException, SQLException 
	{
		// The scenario ID comes from the body, since this PUT targets the collection path with no
		// path variable. That ID is also the audit subject.
		prepareToAudit(scenarioRep.getScenarioID(), Audit.Action.UPDATE, "Update scenario");
		
		Scenario scenario;
		try {
			// Same convert, call, log-and-rethrow pattern as createScenario, but the update goes
			// through updateScenario.
			scenario = (Scenario)scenarioRep.toDomainObject(new Scenario());
			scenarioService.updateScenario(scenario, true);
		} catch (ServiceException e) {
			logException("Failure to update scenario with ID:" + scenarioRep.getScenarioID(), e, request);
			throw e;
		} catch (UnauthorizedException e) {
			logException("Failure to update scenario with ID:" + scenarioRep.getScenarioID(), e, request);
			throw e;
		} catch (ValidationException e) {
			logException("Failure to update scenario with ID:" + scenarioRep.getScenarioID(), e, request);
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		if (scenario != null) {
			setLocationHeader(Long.toString(scenario.getScenarioID()), // ID for the URL
					request, responseHeaders);
		}
		// The links for the updated scenario follow the same rules as in create: self always,
		// header and routing group only for non-zero IDs.
		ScenarioRep rep = new ScenarioRep(scenario);
		addLinks(rep.getLinks(), request, new LinkMapping[] { 
			new LinkMapping("self", getEntityBaseUri(getBaseServicePath(), 
													Long.toString(rep.getScenarioID()))) });

		if (rep.getHeaderID() != 0) {
			addLinks(
				rep.getLinks(),
				request,
				new LinkMapping[] { new LinkMapping("header", getEntityBaseUri(
						HeaderController.getBaseServicePath(), 
						// foreign-key: headerID
						Long.toString(rep.getHeaderID()))) });
		}
		// Add a link for routing group
		if (rep.getRoutingGroupID() != 0) {
			addLinks(
			rep.getLinks(),
			request,
			new LinkMapping[] { 
					new LinkMapping("routingGroup", getEntityBaseUri(
							RoutingGroupController.getBaseServicePath(), 
							// foreign key routingGroup
							Long.toString(rep.getRoutingGroupID()))) });

		}

		// No ID argument is needed because prepareToAudit already received it.
		audit();

		return createResponseEntity(rep, request, HttpStatus.CREATED, responseHeaders);
	}
	
	/**
	 * SCENARIO: action - export
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/actions/export", 
			consumes = { MediaType.APPLICATION_JSON_VALUE, 
						 MediaType.APPLICATION_XML_VALUE,
						 "application/vnd.sas.aml.scenarioAction+json",
						 "application/vnd.sas.aml.scenarioAction+xml"},
			produces = { "application/vnd.sas.aml.scenarioExport+json",
						 "application/vnd.sas.aml.scenarioExport+xml",
						 MediaType.APPLICATION_XML_VALUE,
						 MediaType.APPLICATION_JSON_VALUE })
	
	public ResponseEntity<ScenarioExportRep> exportScenarios(@RequestBody final ActionParameters actionParameters, HttpServletRequest request) throws Exception {
		
		// getIds may be null. In that case the size check is skipped and the null list is handed
		// to getScenarios.
		prepareToAudit(actionParameters.getIds(), Audit.Action.EXPORT, "Export scenarios");
		
		if (actionParameters.getIds() != null) {
			// Caps the number of requested IDs at the configured maximum for a SQL IN list, before
			// any lookup is made.
			validateIdsSize(actionParameters.getIds().size(), 
			preferencesService.getMaxSizeForInOperator());
		}

		ScenarioExportRep scenarioExportRep = new ScenarioExportRep();
		if (actionParameters != null) {
			List<Long> headerIDs = new ArrayList<Long>();

			// This is the overload that takes a list of IDs, unlike the type-string overload used
			// by the GET collection.
			List<Scenario> scenariosList = scenarioService.getScenarios(actionParameters.getIds());
			if (scenariosList != null && scenariosList.size() != 0) {
				scenarioExportRep.setScenarioReps(new ArrayList<ScenarioRep>(scenariosList.size()));
				for (Scenario scenario: scenariosList) {
					scenarioExportRep.getScenarioReps().add(new ScenarioRep(scenario));
			
					// Collects distinct header IDs, skipping 0 and -1, the two values treated as
					// "no header". For example, header IDs 7, 7, 0, -1, 9 give [7, 9].
					Long headerID = scenario.getHeaderID();
					if (headerID != 0 && headerID != -1 && !headerIDs.contains(headerID)) {
						headerIDs.add(headerID);
					}
			  	}
			}

			// Closes the scenario export audit entry before a separate entry is opened for the
			// headers.
			audit();			
			
			// Headers are fetched and exported only when at least one scenario referenced one.
			// Otherwise the header list in the result is left unset.
			if (headerIDs.size() != 0) {
				prepareToAudit(headerIDs, Audit.Action.EXPORT, "Export headers");
				List<Header> headerList = headerService.getHeaders(headerIDs);
				if (headerList != null && headerList.size()!=0) {
					scenarioExportRep.setHeaderReps(new ArrayList<HeaderRep>(headerList.size()));
					for(Header hdr: headerList){
						scenarioExportRep.getHeaderReps().add(new HeaderRep(hdr));
					}				
				}		
			audit();
			}
		}

		return createResponseEntity(scenarioExportRep, request, HttpStatus.OK, null);
		
	}
	
	/**
	 * SCENARIO: action - Import
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/actions/import", consumes = { 
						 "application/vnd.sas.aml.scenarioExport+json", 
						 "application/vnd.sas.aml.scenarioExport+xml",															 
						  MediaType.APPLICATION_XML_VALUE,
						  MediaType.APPLICATION_JSON_VALUE }, produces = 
						  {"application/vnd.sas.aml.actionStatus+json",
								 "application/vnd.sas.aml.actionStatus+xml",														 
								 MediaType.APPLICATION_XML_VALUE,
								 MediaType.APPLICATION_JSON_VALUE, 
								 "text/csv" })
	public ResponseEntity<ActionStatusRep>
	importScenarios(@RequestBody final ScenarioExportRep entities, 
					 HttpServletRequest request) 
	throws Exception 
	{
		
		// Two audit entries are produced, one for headers and then one for scenarios, each closed
		// with the IDs taken from its own status list.
		prepareToAudit(null, Audit.Action.IMPORT, "Import headers");
		
		// Both representation lists are converted to domain objects first. Their sizes are read
		// right away, so the conversions must return non-null lists.
		List<Header> headers = RepresentationBeanFactory.createDomainObjectList(entities.getHeaderReps(), Header.class);
		List<Scenario> scenarios = RepresentationBeanFactory.createDomainObjectList(entities.getScenarioReps(), Scenario.class);
		
		ActionStatusRep statusRep = new ActionStatusRep();
		// Sized to hold one status entry per header plus one per scenario.
		statusRep.setActionStatusList(new ArrayList<ActionStatus>(headers.size() + scenarios.size()));
		
		// Headers are imported first, because importHeaders rewrites header IDs inside the same
		// scenario objects through changeHeaderId. The scenarios imported next therefore point at
		// the resulting header IDs.
		ActionStatusRep hdrs = importHeaders(headers, scenarios);
		statusRep.add(hdrs);

		audit(getStatusRepIds(hdrs));

		prepareToAudit(null, Audit.Action.IMPORT, "Import scenarios");

		// This calls the private list overload, not this endpoint.
		ActionStatusRep scens = importScenarios(scenarios);		
		statusRep.add(scens);
			
		// The scenario audit entry is closed with the IDs reported in the scenario status list,
		// including any marked failed.
		audit(getStatusRepIds(scens));
				
		HttpHeaders responseHeaders = new HttpHeaders();
		
		return new ResponseEntity<ActionStatusRep>(statusRep, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * SCENARIO: action - Activate
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/actions/activate", consumes = { MediaType.APPLICATION_JSON_VALUE,
																MediaType.APPLICATION_XML_VALUE,
																"application/vnd.sas.aml.scenarioAction+json",
																"application/vnd.sas.aml.scenarioAction+xml" })
	public ResponseEntity<Void> activateScenarios(@RequestBody final ActionParameters actionParameters, HttpServletRequest request) throws Exception 
	{
		
		// Activation is audited as an UPDATE with the requested IDs as the subject.
		prepareToAudit(actionParameters.getIds(), Audit.Action.UPDATE, "Activate scenarios");
		
		if (actionParameters.getIds() != null) {
			validateIdsSize(actionParameters.getIds().size(), 
			preferencesService.getMaxSizeForInOperator());
		}
		
		// Every exception is rethrown. Only service and data-access failures are logged with the
		// ID list and request details first.
		try
		{		
			scenarioService.activateScenarios(actionParameters.getIds());
		}
		catch (Exception e)
		{
			if (e instanceof ServiceException || e instanceof DataAccessException)
			{
				logException("Failure to activate scenarios with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request);
			}
			
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();

		audit();
		
		// On success the response is 200 with no body.
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);

	}

	
	/**
	 * SCENARIO: action - Activate (Single)
	 */
	@RequestMapping(method = RequestMethod.POST, 
					value = "/{scenarioId}/actions/activate")
	public ResponseEntity<Void> activateScenario(@PathVariable("scenarioId") final Long scenarioId, HttpServletRequest request) throws Exception 
	{
		
		// The single ID is wrapped in an immutable one-element list. The bulk handler then does
		// the auditing, the size check and the service call.
		ActionParameters actionParameters = new ActionParameters();
		actionParameters.setIds(Collections.singletonList(scenarioId));
		
		return activateScenarios(actionParameters, request);
		
	}
	
	
	/**
	 * SCENARIO: action - Deactivate
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/actions/deactivate", consumes = { MediaType.APPLICATION_JSON_VALUE,
																MediaType.APPLICATION_XML_VALUE,
																"application/vnd.sas.aml.scenarioAction+json",
																"application/vnd.sas.aml.scenarioAction+xml" })
	public ResponseEntity<Void> deactivateScenarios(@RequestBody final ActionParameters actionParameters, HttpServletRequest request) throws Exception 
	{
		
		// Same flow as activateScenarios, calling the deactivate service method instead.
		prepareToAudit(actionParameters.getIds(), Audit.Action.UPDATE, "Deactivate scenarios");
		
		if (actionParameters.getIds() != null) {
			validateIdsSize(actionParameters.getIds().size(), 
			preferencesService.getMaxSizeForInOperator());
		}
		
		try
		{
			// Exceptions are handled as in activation: service and data-access failures are
			// logged, and everything is rethrown.
			scenarioService.deactivateScenarios(actionParameters.getIds());
		}
		catch (Exception e)
		{
			if (e instanceof ServiceException || e instanceof DataAccessException)
			{
				logException("Failure to deactivate scenarios with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request);
			}			
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();

		audit();
		
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * SCENARIO: action - Deactivate (Single)
	 */
	@RequestMapping(method = RequestMethod.POST, 
					value = "/{scenarioId}/actions/deactivate")
	public ResponseEntity<Void> deactivateScenario(@PathVariable("scenarioId") final Long scenarioId, HttpServletRequest request) throws Exception 
	{
		
		// Delegates to the bulk deactivate handler with a one-element ID list.
		ActionParameters actionParameters = new ActionParameters();
		actionParameters.setIds(Collections.singletonList(scenarioId));
		
		return deactivateScenarios(actionParameters, request);
		
	}

	
	/**
	 * SCENARIO DOMAIN: action - Delete (Single)
	 */
	@RequestMapping(method = RequestMethod.POST, 
					value = "/{scenarioId}/actions/delete")
	public ResponseEntity<Void> deleteScenario(@PathVariable("scenarioId") final Long scenarioId, HttpServletRequest request) throws Exception 
	{
		
		// Delegates to the bulk delete handler with a one-element ID list.
		ActionParameters actionParameters = new ActionParameters();
		actionParameters.setIds(Collections.singletonList(scenarioId));
		
		return deleteScenarios(actionParameters, request);
		
	}	
	
	/**
	 * SCENARIO DOMAIN: action - Delete the given scenario IDs.
	 */
	@RequestMapping(method = RequestMethod.POST, 
		value = "/actions/delete", 
		consumes = {MediaType.APPLICATION_JSON_VALUE, 
						MediaType.APPLICATION_XML_VALUE,
						"application/vnd.sas.aml.scenarioAction+json", 
						"application/vnd.sas.aml.scenarioAction+xml" })
	public ResponseEntity<Void> deleteScenarios(
		@RequestBody final ActionParameters actionParameters, 
		HttpServletRequest request ) throws Exception 
	{
		// Deletion is audited with the DELETE action, unlike the activation actions, which use
		// UPDATE.
		prepareToAudit(actionParameters.getIds(), Audit.Action.DELETE, "Delete scenarios");
		 
		if (actionParameters.getIds() != null) { 
			validateIdsSize(actionParameters.getIds().size(),
			preferencesService.getMaxSizeForInOperator()); 
		}
		 
		try 
		{ 
			// Exceptions are handled as in the other bulk actions: service and data-access
			// failures are logged, and everything is rethrown.
			scenarioService.deleteScenarios(actionParameters.getIds()); 
		}
		catch (Exception e) 
		{ 
			if (e instanceof ServiceException || e instanceof DataAccessException) 
			{ 
				logException("Failure to delete scenarios with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request); 
			} 
			
			throw e; 
		}
		 
		HttpHeaders responseHeaders = new HttpHeaders();
		 
		audit();
		 
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK); 
	}
	
	/**
	 * SCENARIO DOMAIN: action - Undelete (Single)
	 */
	@RequestMapping(method = RequestMethod.POST, 
					value = "/{scenarioId}/actions/undelete")
	public ResponseEntity<Void> undeleteScenario(@PathVariable("scenarioId") final Long scenarioId, HttpServletRequest request) throws Exception 
	{
		
		// Delegates to the bulk undelete handler with a one-element ID list.
		ActionParameters actionParameters = new ActionParameters();
		actionParameters.setIds(Collections.singletonList(scenarioId));
		
		return undeleteScenarios(actionParameters, request);
		
	}	
	
	/**
	 * SCENARIO DOMAIN: action - Undelete
	 */
	@RequestMapping(method = RequestMethod.POST, 
		value = "/actions/undelete", 
		consumes = {MediaType.APPLICATION_JSON_VALUE, 
						MediaType.APPLICATION_XML_VALUE,
						"application/vnd.sas.aml.scenarioAction+json", 
						"application/vnd.sas.aml.scenarioAction+xml" })
	public ResponseEntity<Void> undeleteScenarios(
		@RequestBody final ActionParameters actionParameters, 
		HttpServletRequest request ) throws Exception 
	{
		// Undelete is audited as an UPDATE rather than a DELETE.
		prepareToAudit(actionParameters.getIds(), Audit.Action.UPDATE, "Undelete scenarios");
		 
		if (actionParameters.getIds() != null) { 
			validateIdsSize(actionParameters.getIds().size(),
			preferencesService.getMaxSizeForInOperator()); 
		}
		 
		try 
		{ 
			// Exceptions are handled as in the other bulk actions: service and data-access
			// failures are logged, and everything is rethrown.
			scenarioService.undeleteScenarios(actionParameters.getIds()); 
		}
		catch (Exception e) 
		{ 
			if (e instanceof ServiceException || e instanceof DataAccessException) 
			{ 
				logException("Failure to undelete scenarios with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request); 
			} 
			
			throw e; 
		}
		 
		HttpHeaders responseHeaders = new HttpHeaders();
		 
		audit();
		 
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK); 
	}

	/**
	 * SCENARIO: action - test
	 */
	@RequestMapping(method = RequestMethod.POST, 
					value = "/actions/test", consumes = { 
						"application/vnd.sas.aml.scenarioAction+json", 
						"application/vnd.sas.aml.scenarioAction+xml",
						 MediaType.APPLICATION_XML_VALUE,
						 MediaType.APPLICATION_JSON_VALUE }, produces = {
														MediaType.APPLICATION_OCTET_STREAM_VALUE,
														"text/html"})
	public ResponseEntity<InputStreamResource> testScenarios(final HttpServletRequest request,
													@RequestBody final ActionParameters actionParameters)
													throws Exception 
	{
		
		prepareToAudit(actionParameters.getIds(), Audit.Action.EXECUTE, "Execute scenarios");
		
		// Unlike the other bulk actions, a missing ID list is rejected outright, because the test
		// run needs keys.
		if (actionParameters.getIds() == null) 
		{
			getLogger().error("Cannot test scenarios, there are no scenario IDs specified.");
			throw new ServiceException("Cannot test scenarios, there are no scenario IDs specified.");
		}

		validateIdsSize(actionParameters.getIds().size(), 
								   preferencesService.getMaxSizeForInOperator());
		
		InputStream stpOutput = null;
		try 
		{
			// Builds the named parameters for the test run. IDs are joined with spaces, so [3, 8]
			// becomes "3 8".
			Map<String, String> parms = new HashMap<String, String>(9);

			parms.put("keys", StringUtils.join(actionParameters.getIds(), " "));
			
			// RunAsOfDate is mandatory. The ValidationException is thrown inside the try, so the
			// catch rethrows it without the failure logging, which covers only service and
			// data-access errors.
			if (StringUtils.isEmpty(actionParameters.getRunAsOfDate()))
				throw new ValidationException("Required action parameter RunAsOfDate is missing.", null);
			parms.put("runasofdate", actionParameters.getRunAsOfDate());
			// Both display flags default to "N" when empty. Supplied values are upper-cased, so
			// "y" becomes "Y".
			if (StringUtils.isEmpty(actionParameters.getDisplayAlerts()))
				parms.put("display_alerts", "N");
			else
				parms.put("display_alerts", actionParameters.getDisplayAlerts().toUpperCase());
			if (StringUtils.isEmpty(actionParameters.getDisplayTransactions()))
				parms.put("display_transactions", "N");
			else
				parms.put("display_transactions", actionParameters.getDisplayTransactions().toUpperCase());
			// Sample size defaults to "0" and message encoding to "utf8" when they are not
			// supplied. Otherwise they are passed through as given.
			if (StringUtils.isEmpty(actionParameters.getSampleSize()))
				parms.put("samplesize", "0");
			else
				parms.put("samplesize", actionParameters.getSampleSize());
			if (StringUtils.isEmpty(actionParameters.getMsgEncoding()))
				parms.put("msg_encoding", "utf8");
			else
				parms.put("msg_encoding", actionParameters.getMsgEncoding());
			// The segment parameter is the current user's business unit, not a value taken from
			// the request.
			parms.put("segment_id", userService.getBusinessUnitForCurrentUser());
			
			// The request's supported locale, as a string, is passed alongside the parameter map.
			stpOutput = scenarioService.testScenarios(parms, LocaleService.getSupportedLocale(request).toString());
		}
		catch (Exception e)
		{
			if (e instanceof ServiceException || e instanceof DataAccessException)
			{
				logException("Failure to test scenarios with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request);
			}
			
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		// The content type is forced to octet-stream whatever the Accept header asked for.
		responseHeaders.setContentType(MediaType.APPLICATION_OCTET_STREAM);

		// The stream is not read here. It is wrapped so that Spring writes its contents into the
		// response body.
		final InputStreamResource inputStreamResource = new InputStreamResource(stpOutput);

		audit();
		
		return new ResponseEntity<InputStreamResource>(inputStreamResource, responseHeaders, HttpStatus.OK);
	}
	
	
	/**
	 * SCENARIO: action - debug
	 */
	@RequestMapping(value = "/{scenarioId}/actions/debug", 
					method = RequestMethod.POST 
							)
	public ResponseEntity<Void> debugTest(@PathVariable("scenarioId") final Long scenarioId,
			HttpServletRequest request)
			throws Exception 
	{
		HttpHeaders responseHeaders = new HttpHeaders();
		
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}
	/**
	 * SCENARIO: action - copy (Single)
	 */
	@RequestMapping(value = "/{scenarioId}/actions/copy", method = RequestMethod.POST, 
				 	 produces = { "application/vnd.sas.aml.actionStatus+json",
								 "application/vnd.sas.aml.actionStatus+xml",
								 MediaType.APPLICATION_XML_VALUE,
								 MediaType.APPLICATION_JSON_VALUE, 
								 "text/csv"})
	public ResponseEntity<ActionStatusRep> copyScenario(@PathVariable("scenarioId") final Long scenarioId,
			HttpServletRequest request)
					throws Exception {
		
		// Delegates to the bulk copy handler with a one-element ID list.
		ActionParameters actionParameters = new ActionParameters();
		actionParameters.setIds(Collections.singletonList(scenarioId));
		
		return copyScenarios(actionParameters, request);
		
	}	
	
	/**
	 * SCENARIO: action - copy
	 */
	@RequestMapping(method = RequestMethod.POST, 
					value = "/actions/copy", 
					consumes = { 
						 		 MediaType.APPLICATION_JSON_VALUE,
						 		 MediaType.APPLICATION_XML_VALUE,
						 		 "application/vnd.sas.aml.scenarioAction+json",
						 		 "application/vnd.sas.aml.scenarioAction+xml"
						 	},
					produces = {
								 "application/vnd.sas.aml.actionStatus+json",
								 "application/vnd.sas.aml.actionStatus+xml",
								 MediaType.APPLICATION_XML_VALUE,
								 MediaType.APPLICATION_JSON_VALUE, 
								 "text/csv" })
	public ResponseEntity<ActionStatusRep> copyScenarios(@RequestBody final ActionParameters actionParameters, HttpServletRequest request) throws Exception {
		
		ActionStatusRep statusRep = new ActionStatusRep();
		
		try
		{	
			// The audit entry for copied headers is opened before any work. It is closed only when
			// headers are actually copied.
			prepareToAudit(null, Audit.Action.COPY, "Copy headers");
			
			if (actionParameters != null) {
				
						
				if (actionParameters.getIds() != null) {
					validateIdsSize(actionParameters.getIds().size(), preferencesService.getMaxSizeForInOperator());
				}
				
				// getIds is dereferenced here without a null check, so a copy request must carry
				// IDs. Capacity allows for one header and one scenario status per ID.
				statusRep.setActionStatusList(new ArrayList<ActionStatus>(actionParameters.getIds().size() * 2));
				
				// When no header action is given it defaults to "same". Only "copy"
				// (case-insensitive) creates header copies. "none" is handled later, in the
				// scenario copy.
				String headerAction = actionParameters.getHeaderAction();
							     
				if (headerAction == null) {
					headerAction = "same";
				}
				
				List<Scenario> scenariosList = scenarioService.getScenarios(actionParameters.getIds());
				
				getLogger().info("Copy scenarios:" + actionParameters.getIds());
				getLogger().info("header action:" + headerAction);
			
				List<Long> headerIDs = new ArrayList<Long>();
				if (headerAction != null && headerAction.toLowerCase().equals("copy")) {
												
					if (scenariosList != null && scenariosList.size() != 0) {
						for (Scenario scenario: scenariosList) {
											
							// Collects distinct header IDs, skipping 0 and -1, just as export
							// does.
							Long headerID = scenario.getHeaderID();
							if (headerID != 0 && headerID != -1 && !headerIDs.contains(headerID)) {
								headerIDs.add(headerID);
							}
						}
					}
							
					if (headerIDs.size() != 0) {
										
						List<Header> headerList = headerService.getHeaders(headerIDs);
						
						getLogger().info("Copy headers:" + headerIDs.toString());
						
						// copyHeaders rewrites the header references in scenariosList to the new
						// header IDs. It must run before the scenarios are copied so that the
						// copies point at the copied headers.
						ActionStatusRep asr = copyHeaders(headerList, scenariosList);
															
						audit(getStatusRepIds(asr));
												
						statusRep.add(asr);
					}
				}
						
				// Scenario copies are created before their audit entry is opened. The entry is
				// then closed with the IDs from the resulting status list.
				ActionStatusRep scens = copyScenarios(scenariosList, headerAction);					
								
				prepareToAudit(null, Audit.Action.COPY, "Copy scenarios");
				
				statusRep.add(scens);
									
				audit(getStatusRepIds(scens));								
			}
		}
		catch (Exception e)
		{
			// Every exception is rethrown. Only service and data-access failures are logged with
			// the ID list and request details first.
			if (e instanceof ServiceException || e instanceof DataAccessException)
			{
				logException("Failure to copy scenarios with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request);
			}
			
			throw e;
		}
			
		HttpHeaders responseHeaders = new HttpHeaders();
		
		return new ResponseEntity<ActionStatusRep>(statusRep, responseHeaders, HttpStatus.OK);
		
	}
	
	/**
	 * Logs the message, then the request details when a request is available, then the exception
	 * itself.
	 */
	private void logException(String msg, Exception e, HttpServletRequest request)
	{
		getLogger().error(msg);
		
		if (request != null)
			logRequestInfo(request);
		
	    getLogger().error(e);
	}
	
	private ActionStatusRep importScenarios(List<Scenario> scenarios) throws ServiceException, SQLException {

		ActionStatusRep statusRep = new ActionStatusRep();
		statusRep.setActionStatusList(new ArrayList<ActionStatus>(scenarios.size()));
		if (scenarios.size() != 0) {
						
			// The existing scenarios, fetched with an empty type argument, are the reference set
			// for deciding between create and update.
			List<Scenario> origScenarios = scenarioService.getScenarios("");
			
			List<Scenario> newScenarios = new ArrayList<Scenario>();
			
			// Scenario.equals decides the split. Incoming scenarios with no equal stored scenario
			// are created. For example, with incoming A, B, C where only B equals a stored one, A
			// and C are created and B is updated.
			newScenarios.addAll(scenarios);
			newScenarios.removeAll(origScenarios);
			
			for(Scenario scenario: newScenarios) {

				// Each scenario is handled on its own. A failure is recorded as "failed" and
				// logged, and the loop continues with the rest.
				try{
					scenarioService.createScenario(scenario, true);
					statusRep.add(new ActionStatus("scenario", scenario.getName(), scenario.getScenarioID(), "created"));
				}
				catch(Exception ex){
					statusRep.add(new ActionStatus("scenario", scenario.getName(), scenario.getScenarioID(), "failed"));
					getLogger().error("Import failed for new scenario " + scenario.getName(), ex);
				}
			}
			
			// What remains after removing the new ones are the incoming scenarios equal to a
			// stored scenario.
			List<Scenario> updateScenarios = new ArrayList<Scenario>();
			
			updateScenarios.addAll(scenarios);
			updateScenarios.removeAll(newScenarios);
			
			for(Scenario scenario: updateScenarios) {
				
				try {
								
					// indexOf always finds a match here, since every remaining scenario equals
					// some element of origScenarios.
					Scenario origScenario = origScenarios.get(origScenarios.indexOf(scenario));
					
					// Copies the identity and bookkeeping fields from the stored scenario so that
					// the update targets that record and keeps its version, root key, creator and
					// creation date.
					scenario.setScenarioID(origScenario.getScenarioID());
					scenario.setVersionNumber(origScenario.getVersionNumber());

					scenario.setRootKey(origScenario.getRootKey());
					scenario.setCreateUserID(origScenario.getCreateUserID());
					scenario.setCreationDate(origScenario.getCreationDate());
					
					scenarioService.updateScenario(scenario, false);
					
					statusRep.add(new ActionStatus("scenario", scenario.getName(), scenario.getScenarioID(), "updated"));
				}
				catch(Exception ex) {
					statusRep.add(new ActionStatus("scenario", scenario.getName(), scenario.getScenarioID(), "failed"));
					getLogger().error("Import failed when updating scenario " + scenario.getName(), ex);
				}
			}
		}
		
		return statusRep;
	}
	
	private ActionStatusRep copyScenarios(List<Scenario> scenarios, String headerAction) {
			
		// A null header action defaults to "same", which leaves each scenario's header reference
		// as it is, or as copyHeaders rewrote it.
		if (headerAction == null) {
			headerAction = "same";
		}
		ActionStatusRep statusRep = new ActionStatusRep();
		statusRep.setActionStatusList(new ArrayList<ActionStatus>(scenarios.size()));			

		for(Scenario scenario: scenarios) {					
			// The old name and ID are captured first because the scenario object is changed in
			// place. A failure status still reports the original values.
			String oldName = scenario.getName();
			Long oldId = scenario.getScenarioID();
			try{							
				// Each copy gets a fresh ID from IDService, and that ID is built into the name,
				// which is cut to at most 31 characters. For example, ID 12345 and name "Large
				// Cash Deposits" give "Copy_12345_Large Cash Deposits", which is 30 characters and
				// stays whole.
				scenario.setScenarioID(idService.getUniqueID());
			
				scenario.setName(StringUtils.substring(String.format("Copy_%s_", scenario.getScenarioID()) + oldName, 0, 31));
				
				// With the "none" action the copy is detached from its header by setting the ID to
				// -1, the same sentinel that export and copy skip.
				if (headerAction.toLowerCase().equals("none")) {						
					scenario.setHeaderID(Long.valueOf(-1));
				}
				
				// The status reports the name and ID of the scenario returned by the service.
				Scenario newScenario = scenarioService.createScenario(scenario, false);
				statusRep.add(new ActionStatus("scenario", newScenario.getName(), newScenario.getScenarioID(), "created"));					
			}
			catch(Exception ex){
				statusRep.add(new ActionStatus("scenario", oldName, oldId, "failed"));
				getLogger().error("Copy failed when updating scenario " + oldName, ex);
			}
		}
		
		return statusRep;
	}
	
	/**
	 * Import the given headers
	 * @param headers List of headers to import
	 * @param scenarios Scenarios whose header references are updated
	 * @return Action status representation
	 * @throws SQLException 
	 * @throws ServiceException 
	 */
	public ActionStatusRep importHeaders(List<Header> headers, List<Scenario> scenarios) throws ServiceException, SQLException {
		
		// One status entry is recorded per header, and nothing is queried when the list is empty.
		ActionStatusRep statusRep = new ActionStatusRep();
		statusRep.setActionStatusList(new ArrayList<ActionStatus>(headers.size()));
		
		if (headers.size() != 0) {
				
			// The existing headers, fetched with an empty argument, are the reference set.
			// Header.equals decides which incoming headers are new and which update a stored one.
			List<Header> origHeaders = headerService.getHeaders("");
			List<Header> newHeaders = new ArrayList<Header>();
			
			newHeaders.addAll(headers);
			newHeaders.removeAll(origHeaders);

			for(Header header: newHeaders) {
				try{
					// The incoming ID is saved before creation. changeHeaderId then uses it to
					// repoint any scenarios in the list that referenced that ID to the header as
					// created.
					long oldId = header.getHeaderID();
					headerService.createHeader(header, true);
					headerService.changeHeaderId(scenarios, header, oldId, true);
					
					statusRep.add(new ActionStatus("header", header.getName(), header.getHeaderID(), "created"));

				}
				catch(Exception ex){
					statusRep.add(new ActionStatus("header", header.getName(), header.getHeaderID(), "failed"));
					getLogger().error("Import failed to create header " + header.getName(), ex);
				}
			}
			
			List<Header> updatedHeaders = new ArrayList<Header>();
			updatedHeaders.addAll(headers);
			updatedHeaders.removeAll(newHeaders);
			
			for(Header header: updatedHeaders){	
				// The stored header's ID and version are adopted, and the scenario references are
				// moved from the imported ID to the stored ID. This happens outside the try, so an
				// exception here leaves importHeaders rather than being recorded as a per-header
				// failure.
				long oldId = header.getHeaderID();
				Header origHeader = origHeaders.get(origHeaders.indexOf(header));
										
				header.setHeaderID(origHeader.getHeaderID());
				header.setVersionNumber(origHeader.getVersionNumber());
				
				headerService.changeHeaderId(scenarios, header, oldId, true);
				
				try 
				{
					// Only the update itself is guarded. A failure is recorded as "failed" and the
					// loop continues.
					headerService.updateHeader(header);
					statusRep.add(new ActionStatus("header", header.getName(), header.getHeaderID(), "updated"));						
				}
				catch(Exception ex)
				{
					statusRep.add(new ActionStatus("header", header.getName(), header.getHeaderID(), "failed"));
					getLogger().error("Import failed for header " + header.getName(), ex);
				}					
			}
		}

		return statusRep;	
	}
	
	/**
	 * Copy headers
	 * 
	 * @param headers Headers to copy
	 * @param scenarios Scenarios whose header references are updated
	 * @return Action status representation
	 */
	public ActionStatusRep copyHeaders(List<Header> headers, List<Scenario> scenarios) {
		// Each header is copied on its own, and one failure does not stop the others.
		ActionStatusRep statusRep = new ActionStatusRep();
		statusRep.setActionStatusList(new ArrayList<ActionStatus>(headers.size()));
		
		for (Header header: headers) {
			// for referencing the old header ID on the change summary
			long oldId = header.getHeaderID();
			String oldName = header.getName();
			try
			{					
				// The copy gets a fresh unique ID, and its name becomes "Copy_<newId>_<oldName>"
				// cut to 31 characters, as for scenarios.
				header.setHeaderID(idService.getUniqueID());
				header.setName(StringUtils.substring(String.format("Copy_%s_", header.getHeaderID()) + oldName, 0, 31));
				
				Header newHeader = headerService.createHeader(header, false);
				// Scenarios in the list that referenced the old header ID are repointed to the
				// newly created header, so copied scenarios link to copied headers.
				headerService.changeHeaderId(scenarios, newHeader, oldId, false);
				
				statusRep.add(new ActionStatus("header", newHeader.getName(), newHeader.getHeaderID(), "created"));


			}
			catch(Exception ex){
				// The failure status uses the ID and name captured before the header object was
				// changed.
				statusRep.add(new ActionStatus("header", oldName, oldId, "failed"));
				getLogger().error("Copy failed for header " + oldName, ex);
			}
		}
		
		return statusRep;		
	}
}
