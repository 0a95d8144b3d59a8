/*
 * Serves list, read, create and update of segments over HTTP at /segments. It converts between the
 * Segment objects returned by SegmentService and SegmentRep representations that carry links. Each
 * handler opens with prepareToAudit and reaches audit only after the service call and response
 * building succeed, so a thrown exception skips the closing audit. Create and update catch the
 * service's exceptions, log a message built from the request body together with request details
 * through logException, and rethrow them. Update also wraps an SQLException in a ServiceException.
 * Item self links are built from the fixed "segments" path and each segment's entity ID.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.SegmentService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.domain.Segment;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiBody;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiParam;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiResponse;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.SegmentRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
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
 * CRUD REST controller for Segment entity.
 * 
 */
@Controller
public class SegmentController extends BaseController {
	/**
	 * Per-instance log4j logger, returned by getLogger for BaseController and logException.
	 */
	private final Logger _log = Logger.getLogger(getClass());

	/**
	 * Path segment used to build per-item self links in getSegments and, through
	 * getBaseServicePath, the self links for created and updated segments.
	 */
	private static final String segmentsServicePath = "segments";

	@Autowired
	private SegmentService segmentService;

	/**
	 * Retrieve a list of segments.
	 * 
	 * @param type
	 * @param request
	 * @return
	 * @throws NotFoundException
	 * @throws ServiceException
	 */
	@ApiDoc(value = "Retrieve a list of segments", desc = "Retrieve a list of all segments that match the type parameter", responses = {
			@ApiResponse(value = HttpStatus.NOT_FOUND),
			@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
			@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
			@ApiResponse(value = HttpStatus.UNAUTHORIZED) })
	@RequestMapping(method = RequestMethod.GET, value = "/segments", produces = {
			"application/vnd.sas.aml.segment+json",
			"application/vnd.sas.aml.segment+xml", "application/xml",
			"application/json", "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<SegmentRep>> getSegments(
			@ApiParam(value = "Type of segments to return: DELETED - returns all logically deleted segments, NONDELETED - returns all non-deleted segments, ALL (default) - returns all segments") @RequestParam(value = "type", required = false) String type,
			HttpServletRequest request)
					throws NotFoundException, SQLException, ServiceException {
		// type is null when absent; it is passed to the service unchanged and also serves as the
		// audit identifier.
		prepareToAudit(type, Audit.Action.GET, "Get segments");
		List<Segment> segmentsList = segmentService.getSegments(type);
		// Only a null list becomes NotFoundException. An empty list is returned as an empty
		// collection with status 200.
		if (segmentsList != null) {
			List<Link> links = new ArrayList<Link>();
			// The collection's own self link comes from the request URL.
			addLinks(links, request, getSelfLink(request));
			// The whole list goes back as one page: start is 0, and count and total both equal the
			// list size, so 3 segments give start 0, count 3, total 3. The media type is derived
			// from the request with application/vnd.sas.aml.segment as the base type.
			ResourceCollection<SegmentRep> segmentRepResourceCollection = RepresentationBeanFactory
					.createRepResourceCollection(segmentsList,
							SegmentRep.class, links, new Long(0),
							segmentsList.size(), new Long(segmentsList.size()),
							getCollectionMediaType(request,
									"application/vnd.sas.aml.segment"));
			if (segmentRepResourceCollection != null) {
				// Each item gets a self link built from "segments" and its entity segment ID, so
				// ID 42 yields a URI from "segments" and "42".
				for (SegmentRep seg : segmentRepResourceCollection.getItems()) {
					addLinks(seg.getLinks(), request,
							new LinkMapping("self",
									getEntityBaseUri(segmentsServicePath,
											Long.toString(seg
													.getEntitySegmentId()))));
				}
			}
			audit();
			return createResponseEntity(segmentRepResourceCollection, request,
					HttpStatus.OK, null);
		} else {
			throw new NotFoundException();
		}
	}

	/**
	 * Retrieve one segment by ID.
	 * 
	 * @param segmentId
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@ApiDoc(value = "Retrieve a segment", desc = "Retrieve an existing segment from the system", responses = {
			@ApiResponse(value = HttpStatus.NOT_FOUND),
			@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
			@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
			@ApiResponse(value = HttpStatus.UNAUTHORIZED) })
	@RequestMapping(value = "/segments/{segmentId}", method = RequestMethod.GET, produces = {
			"application/vnd.sas.aml.segment+json",
			"application/vnd.sas.aml.segment+xml", "application/xml",
			"application/json", "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<SegmentRep> getSegment(
			@ApiParam("segment id") @PathVariable(value = "segmentId") Long segmentId,
			HttpServletRequest request) throws Exception {
		// segmentId is bound from the URL path, so a non-numeric value fails conversion to Long
		// before this method runs.
		prepareToAudit(segmentId, Audit.Action.GET, "Get segment");
		Segment segmentContent = segmentService.getSegmentById(segmentId);

		// A null result is logged and turned into NotFoundException, and audit() is not called on
		// that path.
		if (segmentContent != null) {
			SegmentRep segmentRep = new SegmentRep(segmentContent);
			// Unlike the list items, the single segment's self link is the request URL itself.
			addLinks(segmentRep.getLinks(), request, getSelfLink(request));
			audit();
			return createResponseEntity(segmentRep, request, HttpStatus.OK,
					null);
		} else {
			getLogger().error("Segment not found, ID:" + segmentId);
			throw new NotFoundException("Segment not found, ID:" + segmentId);
		}
	}

	/**
	 * Create a segment.
	 * 
	 * @param segmentRep
	 * @param request
	 * @return
	 * @throws ServiceException
	 * @throws ValidationException
	 * @throws ConflictException
	 */
	@ApiDoc(value = "Create a segment", desc = "Create new segment using the values from the body. Returns new segment.", responses = {
			@ApiResponse(value = HttpStatus.NOT_FOUND),
			@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
			@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
			@ApiResponse(value = HttpStatus.UNAUTHORIZED),
			@ApiResponse(value = HttpStatus.CONFLICT, desc = "Database conflict, segment cannot be created") })
	@RequestMapping(value = "/segments", method = RequestMethod.POST, consumes = {
					"application/vnd.sas.aml.segment+json",
					"application/vnd.sas.aml.segment+xml",
					"application/xml", "application/json" }, produces = {
							"application/vnd.sas.aml.segment+json",
							"application/vnd.sas.aml.segment+xml",
							"application/xml",
							"application/json",
							"application/vnd.sas.aml.table+json",
							"application/vnd.sas.aml.table+xml",
							"text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<SegmentRep> createSegment(
			@ApiBody("create new segment, segment key will be generated, create date, update date and user IDs will be set by the service") @RequestBody SegmentRep segmentRep,
			HttpServletRequest request) throws ServiceException,
					ValidationException, ConflictException {
		// No ID exists yet, so auditing starts with a null identifier; the generated ID is passed
		// to audit at the end.
		prepareToAudit(null, Audit.Action.CREATE, "Create segment");

		// SegmentRep is a Segment, so the request body stands as the value until the service
		// returns the created segment.
		Segment createdSegment = segmentRep;

		// The message is built before the service call, from the name in the request body, so
		// every catch block below can use it.
		String message = "Failure to create segment with name:"
				+ createdSegment.getSegmentName();
		// Each listed exception type is logged with request details and rethrown unchanged; any
		// other exception type propagates without this logging.
		try {
			createdSegment = segmentService.createSegment(segmentRep);
		} catch (ServiceException e) {
			logException(message, e, request);
			throw e;
		} catch (UnauthorizedException e) {
			logException(message, e, request);
			throw e;
		} catch (ValidationException e) {
			logException(message, e, request);
			throw e;
		}

		// create header for new segment
		HttpHeaders responseHeaders = new HttpHeaders();
		// The Location header uses the created segment's entity segment ID, and a null result
		// leaves the header out.
		if (createdSegment != null) {
			setLocationHeader(Long.toString(createdSegment.getEntitySegmentId()),
					request, responseHeaders);
		}

		// create final response
		SegmentRep createdSegmentRep = new SegmentRep(createdSegment);
		// The self link is getBaseServicePath() plus the new ID, the same shape as the item links
		// produced by getSegments.
		addLinks(createdSegmentRep.getLinks(), request,
				new LinkMapping("self",
						getEntityBaseUri(getBaseServicePath(),
								Long.toString(createdSegmentRep.getEntitySegmentId()))));
		// The generated ID, known only now, completes the audit entry that was opened with a null
		// identifier.
		audit(createdSegmentRep.getEntitySegmentId());
		return createResponseEntity(createdSegmentRep, request,
				HttpStatus.CREATED, responseHeaders);
	}

	/**
	 * Update a segment.
	 * 
	 * @param segmentRep
	 * @param request
	 * @return
	 * @throws ServiceException
	 * @throws ValidationException
	 * @throws ConflictException
	 */
	@ApiDoc(value = "Update a segment", desc = "Update an existing segment using the values from the body. Returns updated segment.", responses = {
			@ApiResponse(value = HttpStatus.NOT_FOUND),
			@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
			@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
			@ApiResponse(value = HttpStatus.UNAUTHORIZED),
			@ApiResponse(value = HttpStatus.CONFLICT, desc = "header id or version conflict, header cannot be updated") })
	@RequestMapping(value = "/segments", method = RequestMethod.PUT, consumes = {
					"application/vnd.sas.aml.segment+json",
					"application/vnd.sas.aml.segment+xml",
					"application/xml", "application/json" }, produces = {
							"application/vnd.sas.aml.segment+json",
							"application/vnd.sas.aml.segment+xml",
							"application/xml",
							"application/json",
							"application/vnd.sas.aml.table+json",
							"application/vnd.sas.aml.table+xml",
							"text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<SegmentRep> updateSegment(
			@ApiBody("update existing segment, new segment key will be generated") @RequestBody SegmentRep segmentRep,
			HttpServletRequest request) throws ServiceException,
					ValidationException, ConflictException {
		// The audit identifier is the entity segment ID sent in the request body.
		prepareToAudit(segmentRep.getEntitySegmentId(), Audit.Action.UPDATE,
				"Update segment");
		Segment updatedSegment = segmentRep;
		// The message identifies the segment by the entity segment key from the request body, not
		// by its ID.
		String message = "Failure to update segment with key:"
				+ updatedSegment.getEntitySegmentKey();

		// Handling matches create, except that an SQLException is logged and then wrapped in
		// ServiceException, so callers see only the declared exception types.
		try {
			updatedSegment = segmentService.updateSegment(segmentRep);
		} catch (ServiceException e) {
			logException(message, e, request);
			throw e;
		} catch (UnauthorizedException e) {
			logException(message, e, request);
			throw e;
		} catch (ValidationException e) {
			logException(message, e, request);
			throw e;
		} catch (SQLException e) {
			logException(message, e, request);
			throw new ServiceException(e);
		}
		// Stays null if the service returns null; the response is then built with a null body and
		// no Location header.
		SegmentRep updatedSegmentRep = null;
		HttpHeaders responseHeaders = new HttpHeaders();
		if (updatedSegment != null) {
			// create header for updated segment
			setLocationHeader(
					Long.toString(updatedSegment.getEntitySegmentKey()),
					request, responseHeaders);

			// configure final response
			updatedSegmentRep = new SegmentRep(updatedSegment);
			// The Location header above uses the entity segment key, while this self link uses the
			// entity segment ID.
			addLinks(updatedSegmentRep.getLinks(), request,
					new LinkMapping("self",
							getEntityBaseUri(getBaseServicePath(),
									Long.toString(updatedSegmentRep.getEntitySegmentId()))));

		}
		// The audit is completed whether or not the service returned a segment.
		audit();
		return createResponseEntity(updatedSegmentRep, request, HttpStatus.OK,
				responseHeaders);

	}

	/**
	 * Logs the message first, then the request details when a request is present, then the
	 * exception itself.
	 */
	private void logException(String msg, Exception e,
			HttpServletRequest request) {
		getLogger().error(msg);
		if (request != null) {
			logRequestInfo(request);
		}
		getLogger().error(e);
	}

	/**
	 * Static accessor for the fixed path, used by create and update when they build self links.
	 */
	private static String getBaseServicePath() {
		return segmentsServicePath;
	}

	/**
	 * Supplies this controller's logger to BaseController and to logException.
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}

}
