/*
 * Exposes REST endpoints that list, read, create, update, logically delete and undelete headers
 * through HeaderService, and that list prep datasets or one dataset's columns through
 * WorkspaceService. Most handlers run in the same order: prepareToAudit records the action, the
 * service does the work, results become representations with self links, audit() runs only once
 * the work has succeeded, and createResponseEntity builds the reply. Header service failures are
 * logged with request details and rethrown, and SQL errors are wrapped in ServiceException.
 * Dataset locations come from preferences; the !AMLROOT and !CDDROOT prefixes are expanded, and
 * fixed paths under the AML root are used when a preference is missing.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.HeaderService;
import com.ralnoro.aml.service.LinkService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.WorkspaceService;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.LinkMapper;
import com.ralnoro.aml.services.domain.Dataset;
import com.ralnoro.aml.services.domain.Header;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiBody;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiParam;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiResponse;
import com.ralnoro.aml.services.rest.representation.ActionParameters;
import com.ralnoro.aml.services.rest.representation.DatasetRep;
import com.ralnoro.aml.services.rest.representation.HeaderRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.ScenarioRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import javax.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Header controller to handle REST requests for the header/datasets CRUD API.
 */
@Controller
public class HeaderController extends BaseController {

	/**
	 * Built with getClass(), so a subclass logs under its own class name rather than this one.
	 */
	private final Logger _log = LogManager.getLogger(getClass());
	/**
	 * Path segment shared by every header request mapping and by the self links built for headers,
	 * so changing it moves both together.
	 */
	private static final String headersServicePath = "headers";
	/**
	 * Path segment for the dataset endpoints and for the self links of dataset items.
	 */
	private static final String datasetsServicePath = "datasets";
	
	@Autowired
	private WorkspaceService workspaceService;
	
	@Autowired
	private PreferencesService preferencesService;

	@Autowired
	private HeaderService headerService;

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Static so the inner HeaderLinkMapper and the handlers build header URIs from the same
	 * segment.
	 */
	public static String getBaseServicePath() {
		return headersServicePath;
	}

	public LinkService getLinkService() {
		return linkService;
	}

	/**
	 * Registration of HeaderLinkMapper for the HEADER entity type happens here, when the link
	 * service is injected. After that, other code can ask the link service for header links.
	 */
	@Autowired
	public void setLinkService(LinkService linkService) {
		this.linkService=linkService;
		if (this.linkService != null)
			this.linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.HEADER, new HeaderLinkMapper());
	}

	private LinkService linkService;

	/**
	 * Mapper to create self link for header.
	 * 
	 */
	protected class HeaderLinkMapper implements LinkMapper {
		/**
		 * Creates the self link for header
		 *
		 * @see com.ralnoro.aml.service.util.LinkMapper#getEntityLink(javax.servlet.http.HttpServletRequest,
		 *      java.lang.String, java.lang.String)
		 */
		@Override
		public Link getEntityLink(HttpServletRequest request, String type, String id) {
			// type must not be null. Only "header" and "self" produce a link, built from
			// headers/<id> and taking the first entry createLinks returns; any other type yields
			// null.
			if (type.equals("header") || type.equals("self")) {
				return createLinks(request, new LinkMapping(type, getEntityBaseUri(getBaseServicePath(), id)))
						.get(0);
			} else {
				return null;
			}
		}
	}

	/**
	 * Registers the mapper only if a link service is already present; otherwise registration is
	 * left to setLinkService when the dependency is injected.
	 */
	public HeaderController() {
		if (getLinkService() != null) {
			getLinkService().registerLinkMapper(AMLConstants.ENTITY_TYPE.HEADER, new HeaderLinkMapper());
		}
	}

	/**
	 * Lets a caller pass the link service directly instead of through injection; setLinkService
	 * stores it and registers the header mapper.
	 */
	public HeaderController(LinkService linkService) {
		setLinkService(linkService);
		linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.HEADER, new HeaderLinkMapper());
	}

	/**
	 * Retrieves a list of header(s)
	 * 
	 */
	@ApiDoc(
		value = "Retrieve a list of headers",
		desc = "Retrieve a list of all headers that match the type parameter",
		responses = { @ApiResponse(HttpStatus.NOT_FOUND), 
				@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
				@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
				@ApiResponse(HttpStatus.UNAUTHORIZED) }
	)
	@RequestMapping(
		method = RequestMethod.GET,
		value = "/" + headersServicePath,
		produces = { "application/vnd.sas.aml.header+json", "application/vnd.sas.aml.header+xml",
				"application/xml", "application/json",
				"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
				"text/csv" }
	)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<HeaderRep>> getHeaders(
			@ApiParam("Type of headers to return: DELETED - returns all logically deleted headers, "
					+ "NONDELETED - returns all non-deleted headers, ALL (default) - returns all headers") 
			@RequestParam(value="type", required=false) String type, 
			final HttpServletRequest request) throws NotFoundException, SQLException, ServiceException {

		// type goes to headerService unchanged, null included.
		prepareToAudit(type, Audit.Action.GET, "Get headers by type");
		List<Header> headersList = headerService.getHeaders(type);

		// A null list from the service becomes NotFoundException. An empty list still gives 200
		// with an empty collection.
		if (headersList != null) {
			// Collection-level links hold only the self link of the request URL.
			List<Link> links = new ArrayList<Link>();
			addLinks(links, request, // add self link
					new BaseController.LinkMapping[] { getSelfLink(request) });

			// convert headers to representations to return
			ResourceCollection<HeaderRep> headerRepResourceCollection = RepresentationBeanFactory
					.createRepResourceCollection(headersList, HeaderRep.class, links, Long.valueOf(0),
							headersList.size(), new Long(headersList.size()),
							getCollectionMediaType(request, "application/vnd.sas.aml.header"));

			// add links to items
			if (headerRepResourceCollection != null) {
				// Each item gets a self link of headers/<headerID>. For example, header 42 links
				// to headers/42, whatever URL listed it.
				for (HeaderRep hdrRep : headerRepResourceCollection.getItems()) {
					addLinks(hdrRep.getLinks(), request, new LinkMapping[] {
						new LinkMapping("self", getEntityBaseUri(headersServicePath, Long.toString(hdrRep.getHeaderID()))) });
				}
			}

			// Audit is recorded only after the collection is fully built. An exception earlier
			// skips it.
			audit();
			return createResponseEntity(headerRepResourceCollection, request, HttpStatus.OK, null);
		} else {
			throw new NotFoundException();
		}
	}

	/**
	 * Retrieve a header
	 * 
	 */
	@ApiDoc(
		value = "Retrieve a header",
		desc = "Retrieve an existing header from the system",
		responses = { @ApiResponse(HttpStatus.NOT_FOUND), 
				@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
				@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
				@ApiResponse(HttpStatus.UNAUTHORIZED) }
	)
	@RequestMapping(value = "/" + headersServicePath + "/{headerId}",
		method = RequestMethod.GET,
		produces = { "application/vnd.sas.aml.header+json", "application/vnd.sas.aml.header+xml",
				"application/xml", "application/json",
				"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
				"text/csv" }
	)
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public ResponseEntity<HeaderRep> getHeader(
		@ApiParam("header id") @PathVariable("headerId") long headerId, 
		final HttpServletRequest request) throws Exception {

		// The audit entry is keyed by the path id before the lookup, so a request for a missing
		// header is still prepared for audit.
		prepareToAudit(headerId, Audit.Action.GET, "Get header by id");
		Header headerContent = headerService.getHeader(headerId);

		if (headerContent != null) {
			// The self link here is the request URL itself, unlike getHeaders, which rebuilds each
			// item's URI from its ID.
			HeaderRep headerRep = new HeaderRep(headerContent);
			addLinks(headerRep.getLinks(), request, // add self link
					new BaseController.LinkMapping[] { getSelfLink(request) });

			// add links to scenarios
			if (headerRep.getScenarioReps() != null) {
				for (ScenarioRep scr : headerRep.getScenarioReps()) {
					// Scenario links come from the link service under the SCENARIO entity type, so
					// they follow whatever mapper is registered for scenarios rather than this
					// controller's paths.
					scr.getLinks().add(getLinkService().getEntityLink(request, AMLConstants.ENTITY_TYPE.SCENARIO, "self",
							Long.toString(scr.getScenarioID())));
				}
			}

			audit();
			return createResponseEntity(headerRep, request, HttpStatus.OK, null);
		} else {
			// A null header is logged and turned into NotFoundException, so audit() is not
			// reached.
			getLogger().error("Header not found, ID:"+headerId);
			throw new NotFoundException("Header not found, ID:"+headerId);
		}
    }

	/**
	 * Update a header
	 * 
	 */
	@ApiDoc(
		value = "Update a header",
		desc = "Update an existing header using the values from the body. Optimistic locking is used on the versionNumber. Returns updated header.",
		responses = { @ApiResponse(HttpStatus.NOT_FOUND), 
				@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
				@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"), 
				@ApiResponse(HttpStatus.UNAUTHORIZED),
				@ApiResponse(value = HttpStatus.CONFLICT, desc = "header id or version conflict, header cannot be updated"), }
	)
	@RequestMapping(value = "/" + headersServicePath,
		method = RequestMethod.PUT,
		consumes = { "application/vnd.sas.aml.header+json", "application/vnd.sas.aml.header+xml",
				"application/xml", "application/json" },
		produces = { "application/vnd.sas.aml.header+json", "application/vnd.sas.aml.header+xml",
				"application/xml", "application/json",
				"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
				"text/csv" }
	)
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public ResponseEntity<HeaderRep> updateHeader(
		@ApiBody("updated header, headerId and versionNumber must match an existing header, scenarios, sourceLocation, hostName will be ignored") 
		@RequestBody final HeaderRep headerRep, 
		final HttpServletRequest request) throws ServiceException, NotFoundException, ValidationException, ConflictException {

		prepareToAudit(headerRep.getHeaderID(), Audit.Action.UPDATE, "Update header");
		// Starts as the request body so the catch blocks can log the requested header ID. If the
		// service throws, no updated object exists to read it from.
		Header updatedHeader = headerRep;

		try {
			// On success this is replaced by whatever the service returns, which may be null.
			updatedHeader = headerService.updateHeader(headerRep);
		} 
		catch (ServiceException e) {
			logException("Failure to update header with ID:"+updatedHeader.getHeaderID(), e, request);
			throw e;
		} 
		catch (UnauthorizedException e) {
			// UnauthorizedException gets the same log entry before being rethrown, so
			// authorization failures also carry request details.
			logException("Failure to update header with ID:"+updatedHeader.getHeaderID(), e, request);
			throw e;
		} 
		catch (ValidationException e) {
			logException("Failure to update header with ID:"+updatedHeader.getHeaderID(), e, request);
			throw e;
		} 
		catch (SQLException e) {
			logException("Failure to update header with ID:"+updatedHeader.getHeaderID(), e, request);
			// SQLException is not in this method's throws clause, so it is wrapped in
			// ServiceException after logging.
			throw new ServiceException(e);
		}
			
		// set req rep and location in the response header
		HeaderRep updatedHeaderRep = null;
		// Sent even when empty. It carries the Location header only when an updated header came
		// back.
		final HttpHeaders responseHeaders = new HttpHeaders();

		// When the service returns null, no Location is set and the body is null, yet the status
		// is still 200.
		if (updatedHeader != null) {
			// set the new location in the response headers
			setLocationHeader(Long.toString(updatedHeader.getHeaderID()), request, responseHeaders);

			updatedHeaderRep = new HeaderRep(updatedHeader);
			addLinks(updatedHeaderRep.getLinks(), request, // add self link
					new BaseController.LinkMapping[] { new BaseController.LinkMapping("self",
							getEntityBaseUri(getBaseServicePath(), Long.toString(updatedHeaderRep.getHeaderID()))) });
		}

		// Audit runs whether or not the service returned a header, as long as no exception was
		// thrown.
		audit();
		return createResponseEntity(updatedHeaderRep, request, HttpStatus.OK, responseHeaders);
	}

	/**
	 * Create a header.
	 * 
	 */
	@ApiDoc(
		value = "Create a header",
		desc = "Create new header using the values from the body. Returns new header.",
		responses = { @ApiResponse(HttpStatus.NOT_FOUND), 
				@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
				@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"), 
				@ApiResponse(HttpStatus.UNAUTHORIZED),
				@ApiResponse(value = HttpStatus.CONFLICT, desc = "Database conflict, header cannot be created"), }
	)
	@RequestMapping(value = "/" + headersServicePath,
		method = RequestMethod.POST,
		consumes = { "application/vnd.sas.aml.header+json", "application/vnd.sas.aml.header+xml",
				"application/xml", "application/json" },
		produces = { "application/vnd.sas.aml.header+json", "application/vnd.sas.aml.header+xml",
				"application/xml", "application/json",
				"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
				"text/csv" }
	)
	@ResponseBody
	@ResponseStatus(value = HttpStatus.CREATED)
	public ResponseEntity<HeaderRep> createHeader(
			
		@ApiBody("new header, headerId and versionNumber will be generated, scenarios, sourceLocation, hostName, create date, update date and user IDs will be set by the service") 
		@RequestBody final HeaderRep headerRep, 
		final HttpServletRequest request) throws ServiceException, NotFoundException, ValidationException, ConflictException {

		// Seeded with the request body so failure logs can print an ID. For a new header that is
		// whatever the client sent, since the service generates the real one.
		Header createdHeader = headerRep;

		// No ID exists before creation, so audit is prepared with null. The generated ID is
		// supplied later through audit(Long).
		prepareToAudit(null, Audit.Action.CREATE, "Create header");
		try {
			// The second argument is passed as true on every create from this endpoint.
			createdHeader = headerService.createHeader(headerRep, true);
		} 
		catch (ServiceException e) {
			logException("Failure to create header with ID:"+createdHeader.getHeaderID(), e, request);
			throw e;
		}
		catch (UnauthorizedException e) {
			logException("Failure to create header with ID:"+createdHeader.getHeaderID(), e, request);
			throw e;
		}
		catch (ValidationException e) {
			logException("Failure to create header with ID:"+createdHeader.getHeaderID(), e, request);
			throw e;
		}
		catch (SQLException e) {
			logException("Failure to update header with ID:"+createdHeader.getHeaderID(), e, request);
			// Same wrapping as in updateHeader: the SQL failure leaves this method as a
			// ServiceException.
			throw new ServiceException(e);
		}

		final HttpHeaders responseHeaders = new HttpHeaders();

		// Location is set only when the service returned a header. Otherwise the response has no
		// Location.
		if (createdHeader != null) {
			// set the new location in the response headers
			setLocationHeader(Long.toString(createdHeader.getHeaderID()), request, responseHeaders);
		}

		// add links to new header
		HeaderRep createdHeaderRep = new HeaderRep(createdHeader);
		addLinks(createdHeaderRep.getLinks(), request, // add self link
				new BaseController.LinkMapping[] { new BaseController.LinkMapping("self",
						getEntityBaseUri(getBaseServicePath(), Long.toString(createdHeaderRep.getHeaderID()))) });

		// Completes the audit entry prepared with a null ID, now using the ID assigned by the
		// service.
		audit(Long.valueOf(createdHeader.getHeaderID()));
		// Returns 201, in line with the method's declared response status.
		return createResponseEntity(createdHeaderRep, request, HttpStatus.CREATED, responseHeaders);
	}

	/**
	 * Mark an existing header as logically deleted.
	 *
	 */
	@ApiDoc(
			value = "Delete a header",
			desc = "Mark an existing header as logically deleted.",
			responses = { @ApiResponse(HttpStatus.NOT_FOUND), 
					@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
					@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"), 
					@ApiResponse(HttpStatus.UNAUTHORIZED),
					@ApiResponse(value = HttpStatus.CONFLICT, desc = "Database conflict, header cannot be deleted"), }
		)
		@RequestMapping(
				method = RequestMethod.POST,
				value = "/" + headersServicePath + "/{headerId}/actions/delete"
		)
		public ResponseEntity<Void> deleteHeader(
				@ApiParam("header id") @PathVariable("headerId") final Long headerId,
				HttpServletRequest request) throws Exception {

			// A single path ID is wrapped in a one-element list so the bulk handler does the size
			// check, auditing and logging in one place.
			ActionParameters actionParameters = new ActionParameters();
			actionParameters.setIds(Collections.singletonList(headerId));

			// The audit entry is prepared inside deleteHeaders with the list of IDs, not the bare
			// Long.
			return deleteHeaders(actionParameters, request);
		}

		/**
		 * Mark existing headers as logically deleted.
		 *
		 */
		@ApiDoc(
				value = "Delete headers",
				desc = "Mark existing headers as logically deleted.",
				responses = { @ApiResponse(HttpStatus.NOT_FOUND), 
						@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
						@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"), 
						@ApiResponse(HttpStatus.UNAUTHORIZED),
						@ApiResponse(value = HttpStatus.CONFLICT, desc = "Database conflict, headers cannot be deleted"), }
			)
		@RequestMapping(method = RequestMethod.POST,
				value = "/" + headersServicePath + "/actions/delete",
				consumes = {"application/json", "application/xml", "application/vnd.sas.aml.scenarioAction+json", "application/vnd.sas.aml.scenarioAction+xml" }
			)
		public ResponseEntity<Void> deleteHeaders(
				@ApiBody("only ids must be provided for this request") @RequestBody final ActionParameters actionParameters,
				HttpServletRequest request) throws Exception {

			// Delete actions are audited under DELETE with the whole ID list.
			prepareToAudit(actionParameters.getIds(), Audit.Action.DELETE, "Delete headers by id");
			
			// A null ID list skips the size check and is passed to the service as it stands.
			if (actionParameters.getIds() != null) {
				// Caps the request at the preference limit for IN operator size, so one request
				// cannot send more IDs than a single query is allowed to hold. For example, with a
				// limit of 1000, a request with 1001 IDs goes to validateIdsSize with 1001 and
				// 1000.
				validateIdsSize(actionParameters.getIds().size(), preferencesService.getMaxSizeForInOperator());
			}

			try {
				headerService.deleteHeaders(actionParameters.getIds());
			} catch (Exception e) {
				// Only ServiceException and DataAccessException are logged with request details.
				// Every exception, logged or not, is rethrown unchanged.
				if (e instanceof ServiceException || e instanceof DataAccessException) {
					logException("Failure to delete headers with IDs:"+StringUtils.join(actionParameters.getIds(), ","), e, request);
				}
				throw e;
			}

			final HttpHeaders responseHeaders = new HttpHeaders();
	        audit();
			// Success returns 200 with no body; the response headers object is empty.
			return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
		}
		
		/**
		 * Remove logically deleted mark from an existing header.
		 *
		 */
		@ApiDoc(
				value = "Un-delete header",
				desc = "Remove logically deleted mark from an existing header.",
				responses = { @ApiResponse(HttpStatus.NOT_FOUND), 
						@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
						@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"), 
						@ApiResponse(HttpStatus.UNAUTHORIZED),
						@ApiResponse(value = HttpStatus.CONFLICT, desc = "Database conflict, headers cannot be un-deleted"), }
			)
		@RequestMapping(
				method = RequestMethod.POST,
				value = "/" + headersServicePath + "/{headerId}/actions/undelete"
			)
		public ResponseEntity<Void> undeleteHeader(
				@ApiParam("header id") @PathVariable("headerId") final Long headerId,
				HttpServletRequest request) throws Exception {

			// Same delegation as deleteHeader: one path ID becomes a one-element list for the bulk
			// handler.
			ActionParameters actionParameters = new ActionParameters();
			actionParameters.setIds(Collections.singletonList(headerId));

			return undeleteHeaders(actionParameters, request);
		}

		/**
		 * Remove logically deleted mark from existing headers.
		 *
		 */
		@ApiDoc(
				value = "Un-delete headers",
				desc = "Remove logically deleted mark from existing headers.",
				responses = { @ApiResponse(HttpStatus.NOT_FOUND), 
						@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
						@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"), 
						@ApiResponse(HttpStatus.UNAUTHORIZED),
						@ApiResponse(value = HttpStatus.CONFLICT, desc = "Database conflict, headers cannot be un-deleted"), }
			)
		@RequestMapping(
				method = RequestMethod.POST,
				value = "/" + headersServicePath + "/actions/undelete",
				consumes = { 
						"application/json", "application/xml", 
						"application/vnd.sas.aml.scenarioAction+json", "application/vnd.sas.aml.scenarioAction+xml" }
			)
		public ResponseEntity<Void> undeleteHeaders(
				@ApiBody("only ids must be provided for this request") @RequestBody final ActionParameters actionParameters,
				HttpServletRequest request) throws Exception {

			// Undelete is audited as UPDATE, not as a separate action.
			prepareToAudit(actionParameters.getIds(), Audit.Action.UPDATE, "Undelete headers by id");
			
			if (actionParameters.getIds() != null) {
				// Uses the same IN operator limit as delete, so both bulk actions accept the same
				// number of IDs.
				validateIdsSize(actionParameters.getIds().size(), preferencesService.getMaxSizeForInOperator());
			}

			try {
				headerService.undeleteHeaders(actionParameters.getIds());
			} catch (Exception e) {
				// Logging covers the same two exception types as deleteHeaders, and everything is
				// rethrown.
				if (e instanceof ServiceException || e instanceof DataAccessException) {
					logException("Failure to delete headers with IDs:"+StringUtils.join(actionParameters.getIds(), ","), e, request);
				}
				throw e;
			}

			final HttpHeaders responseHeaders = new HttpHeaders();
	        audit();
			return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
		}
		
		/**
		 * Retrieves a list of datasets
		 * 
		 */
		@ApiDoc(
			value = "Retrieve prep data sets",
			desc = "Retrieve a list of prep data sets in the MST_PREP library.",
			responses = { @ApiResponse(HttpStatus.NOT_FOUND), 
					@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
					@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
					@ApiResponse(HttpStatus.UNAUTHORIZED) }
		)
		@RequestMapping(
			method = RequestMethod.GET,
			value = "/" + datasetsServicePath,
			produces = { "application/vnd.sas.aml.dataset+json", "application/vnd.sas.aml.dataset+xml",
					"application/xml", "application/json",
					"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
					"text/csv" }
		)
		@ResponseBody
		@ResponseStatus(HttpStatus.OK)
		public ResponseEntity<ResourceCollection<DatasetRep>> getDatasets(
				@ApiParam("Product type: "
						+ "AML(default) - return AML datasets, CDD - return CDD datasets") 
				@RequestParam(value="type", required=false) String type,
				final HttpServletRequest request) throws NotFoundException, SQLException, ServiceException {

			List<Dataset> dsList=null;
			
			prepareToAudit(type, Audit.Action.GET, "Get prep datasets by type");
			// Only the exact, case-sensitive value "CDD" selects the CDD prep library. Null, "cdd"
			// or any other value falls back to the AML library.
			if(type != null && type.equals("CDD"))
				dsList = workspaceService.getPrepDatasets(getCDDPrepLibPath());
			else
				dsList = workspaceService.getPrepDatasets(getAMLPrepLibPath());

			// Unlike getHeaders, there is no null check on dsList. dsList.size() is read directly,
			// so the workspace service must return a list, possibly empty.
			List<Link> links = new ArrayList<Link>();
			addLinks(links, request, // add self link
					new BaseController.LinkMapping[] { getSelfLink(request) });

			// convert datasets to representations to return
			ResourceCollection<DatasetRep> datasetRepResourceCollection = RepresentationBeanFactory
					.createRepResourceCollection(dsList, DatasetRep.class, links, Long.valueOf(0),
							dsList.size(), new Long(dsList.size()),
							getCollectionMediaType(request, "application/vnd.sas.aml.dataset"));

			// add links to items
			if (datasetRepResourceCollection != null) {
				// The incoming query string is copied onto each item's self link, so the product
				// type is kept when a client follows it.
				String queryString = request.getQueryString();
				String queryParams =   "";
				if (org.springframework.util.StringUtils.hasText(queryString)) {
					// For example, a request with type=CDD gives the item FOO the link
					// datasets/FOO?type=CDD; with no query string, the link is just datasets/FOO.
					queryParams += "?" + queryString;
				}
				for (DatasetRep datasetRep : datasetRepResourceCollection.getItems()) {
					addLinks(datasetRep.getLinks(), request, new LinkMapping[] {
						new LinkMapping("self", getEntityBaseUri(datasetsServicePath, datasetRep.getName())+queryParams) } );
				}
			}

			audit();
			return createResponseEntity(datasetRepResourceCollection, request, HttpStatus.OK, null);
		}

		/**
		 * Retrieve a dataset
		 * 
		 */
		@ApiDoc(
			value = "Retrieve data set info",
			desc = "Retrieve prep data set information.",
			responses = { @ApiResponse(HttpStatus.NOT_FOUND), 
					@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
					@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
					@ApiResponse(HttpStatus.UNAUTHORIZED) }
		)
		@RequestMapping(value = "/" + datasetsServicePath + "/{datasetName}",
			method = RequestMethod.GET,
			produces = { "application/vnd.sas.aml.dataset+json", "application/vnd.sas.aml.dataset+xml",
					"application/xml", "application/json",
					"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
					"text/csv" }
		)
		@ResponseBody
		@ResponseStatus(value = HttpStatus.OK)
		public ResponseEntity<DatasetRep> getDataset(
			@ApiParam("data set name") @PathVariable("datasetName") String datasetName, 
			@ApiParam("Product type: "
					+ "AML(default) - return AML dataset, CDD - return CDD dataset") 
			@RequestParam(value="type", required=false) String type,
			final HttpServletRequest request) throws NotFoundException, ServiceException {

			prepareToAudit(datasetName, Audit.Action.GET, "Get data set info");
			// The name is checked before any other work, and a name matching the sanitizer is
			// rejected with ServiceException, so it never reaches the workspace query.
			if(matchesSanitizer(datasetName))
				throw new ServiceException("Invalid dataset name");
			DatasetRep datasetRep=new DatasetRep();
			String prepLibName;
			// Stays empty when datasetName is empty, because no autoexec lookup happens in that
			// case.
			String autoexecName="";
			
			// An empty or null name skips the lookup and returns an empty DatasetRep with 200 and
			// no links.
			if (!StringUtils.isEmpty(datasetName)) {
				// set the dataset name and get the dataset metadata columns
				datasetRep.setName(datasetName);
				// Default library name for AML. The CDD branch replaces it with CM_PREP, and the
				// autoexec path is chosen the same way.
				prepLibName="&fcf_prep_libname";
				// Same exact "CDD" test as getDatasets; any other type, or none, uses the AML
				// autoexec.
				if(type != null && type.equals("CDD")) {
					prepLibName="CM_PREP";
					autoexecName=getCDDAutoexecName();
				} else {
					autoexecName=getAMLAutoexecName();
				}
			
				// The name is upper-cased before the column lookup. For example, "cust" is queried
				// as "CUST", while the name set on the representation keeps the caller's casing.
				datasetRep.setDatasetColumns(workspaceService.getDatasetColumns(autoexecName, datasetName.toUpperCase(), prepLibName));
				List<Link> links = new ArrayList<Link>();
				addLinks(links, request, // add self link
						new BaseController.LinkMapping[] { getSelfLink(request) });
				// Links are built in a separate list and then appended, so links already on the
				// representation are kept.
				datasetRep.getLinks().addAll(links);
			}

			audit();
			return createResponseEntity(datasetRep, request, HttpStatus.OK, null);
	    }

		/**
		 * Reads the AML root first so it is available to the fallback. If the preprocessing
		 * library preference is missing, the path becomes <AML root>/data/master/prep.
		 */
		private String getAMLPrepLibPath() throws MissingPreferenceException {
			String path="";
			String amlRoot="";
			
			try {
				amlRoot = preferencesService.getAMLRoot();
				// The preference may begin with !AMLROOT or !CDDROOT. For example, with AML root
				// /opt/aml, the value !AMLROOT/data/p becomes /opt/aml/data/p.
				path = expandAppRoots(preferencesService.getAMLPreplibPath());
			} catch (MissingPreferenceException ex) {
				// If getAMLRoot itself was what threw, amlRoot is still empty, so the result is
				// just the suffix /data/master/prep.
				path=amlRoot+"/data/master/prep";
			}
			
			return path;
		}
		
		/**
		 * Same pattern as getAMLPrepLibPath, falling back to the AML autoexec file under
		 * custom/config of the AML root.
		 */
		private String getAMLAutoexecName() throws MissingPreferenceException {
			String path="";
			String amlRoot="";
			
			try {
				amlRoot = preferencesService.getAMLRoot();
				path = expandAppRoots(preferencesService.getAMLAutoexecFileName());
			} catch (MissingPreferenceException ex) {
				path=amlRoot+"/custom/config/aml_autoexec.sas";
			}
			
			return path;
		}
		
		/**
		 * The CDD autoexec fallback is also placed under the AML root, not the CDD root.
		 */
		private String getCDDAutoexecName() throws MissingPreferenceException {
			String path="";
			String amlRoot="";
			
			try {
				amlRoot = preferencesService.getAMLRoot();
				path = expandAppRoots(preferencesService.getCDDAutoexecFileName());
			} catch (MissingPreferenceException ex) {
				path=amlRoot+"/custom/config/cdd_autoexec.sas";
			}
			
			return path;
		}
		
		/**
		 * Declares no checked exception because every MissingPreferenceException raised inside,
		 * including one from getCDDRoot during expansion, is caught and replaced by the fallback
		 * path.
		 */
		private String getCDDPrepLibPath() {
			String path="";
			String amlRoot="";
			
			try {
				amlRoot = preferencesService.getAMLRoot();
				path = expandAppRoots(preferencesService.getCDDPreplibPath());
			} catch (MissingPreferenceException ex) {
				// The CDD prep fallback is a subfolder of the AML prep fallback.
				path=amlRoot+"/data/master/prep/cdd";
			}
			
			return path;
		}
		
		
		/**
		 * indexOf(..., 0) == 0 is a prefix test. substring(8) drops exactly the eight characters
		 * of !AMLROOT, so !AMLROOT/x becomes <AML root>/x. The token must start the value;
		 * anywhere else it is left alone.
		 */
		private String expandAMLRoot(String value) throws MissingPreferenceException {
			if (value.indexOf("!AMLROOT", 0) == 0) {
				return preferencesService.getAMLRoot() + value.substring(8);
			} else {
				return value;
			}
		}

		/**
		 * Same prefix test for !CDDROOT, which is also eight characters long, so substring(8)
		 * removes just the token.
		 */
		private String expandCDDRoot(String value) throws MissingPreferenceException {
			if (value.indexOf("!CDDROOT", 0) == 0) {
				return preferencesService.getCDDRoot() + value.substring(8);
			} else {
				return value;
			}
		}

		/**
		 * AML expansion runs first, and its result then goes through the CDD check, so a value
		 * starting with !CDDROOT reaches expandCDDRoot unchanged. value must not be null, since
		 * both steps call methods on it.
		 */
		private String expandAppRoots(String value) throws MissingPreferenceException {
			return expandCDDRoot(expandAMLRoot(value));
		}

		/**
		 * Writes the message, then the request details when a request is given, then the exception
		 * itself, all at error level, so the three stay together in the log.
		 */
		private void logException(String msg,Exception e,HttpServletRequest request) {
			getLogger().error(msg);
			if(request != null)
				logRequestInfo(request);
			getLogger().error(e);
		}		
		
}
