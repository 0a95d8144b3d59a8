/*
 * Exposes queue management over REST under /queues: create, update, list all queues, and list the
 * users of one queue. Each handler hands the work to the autowired QueueService. Each handler
 * calls prepareToAudit before that work and audit after it, then wraps its result with
 * createResponseEntity. Create and update catch service, authorization and validation failures,
 * log them with request details through logException, and rethrow them unchanged, so audit is not
 * reached on those paths. The two list handlers build a ResourceCollection through
 * RepresentationBeanFactory, with a single self link and the total count from the service.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.QueueService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.Queue;
import com.ralnoro.aml.services.domain.User;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiBody;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiResponse;
import com.ralnoro.aml.services.rest.representation.QueueRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.services.rest.representation.UserRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.ValidationException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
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
@RequestMapping(value="/queues")
public class QueueController extends BaseController{

	/**
	 * One logger per concrete class. getLogger returns it, and logException writes through
	 * getLogger.
	 */
	private final Logger _log = Logger.getLogger(getClass());

	@Autowired
	private QueueService queueService;

	/**
	 * Same segment as the class-level mapping, without the leading slash. The static getter below
	 * exposes it without needing a controller instance.
	 */
	private static final String SERVICE_PATH = "queues";

	@Override
	protected Logger getLogger(){
		return _log;
	}

	public static String getBaseServicePath() {
		return SERVICE_PATH;
	}

	@ApiDoc(value="Create a queue", desc = "Add a new queue to the database",
			responses = {
					@ApiResponse(HttpStatus.NOT_FOUND),
					@ApiResponse(value = HttpStatus.BAD_REQUEST, desc="Bad Request data or unexpected server error"),
					@ApiResponse(value =HttpStatus.FORBIDDEN, desc="User does not have required capability to perform this operation"),
					@ApiResponse(HttpStatus.UNAUTHORIZED),
					@ApiResponse(value = HttpStatus.CONFLICT, desc="Database conflict, queue cannot be created")
			})
	@RequestMapping(value = "", method = RequestMethod.POST, consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.aml.queue+json", "application/vnd.sas.aml.queue+xml"},
			produces = {"application/vnd.sas.aml.queue+json", "application/vnd.sas.aml.queue+xml", MediaType.APPLICATION_XML_VALUE,
					MediaType.APPLICATION_JSON_VALUE})
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<Queue> createQueue(
			@ApiBody("A new queue object was created, the object is parsed to the backend to extract data and insert a new record to the database")
			@RequestBody Queue queue, HttpServletRequest request) throws ServiceException,UnauthorizedException, ValidationException,ConflictException {
		
		try{
			// No key is given at this point. The queue's key is passed later through audit(...),
			// after the service call has returned.
			prepareToAudit(null, Audit.Action.CREATE, "Create queue");
			// The Location header and audit both read queue.getQueueKey() after this call, so they
			// see whatever key the service leaves on the object.
			queueService.createQueue(queue);
		}catch(ServiceException se){
			// Each catch logs and rethrows the same exception. ConflictException and unchecked
			// exceptions are not caught here, so they propagate without this logging.
			logException("Failure to create queue with ID:" + queue.getQueueKey(), se,request);
			throw se;
		}catch(UnauthorizedException ue){
			logException("Failure to create queue with ID:" + queue.getQueueKey(), ue,request);
			throw ue;
		}catch(ValidationException ve){
			logException("Failure to create queue with ID:" + queue.getQueueKey(), ve,request);
			throw ve;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		
		if(queue != null){
			// The key becomes the last path value of the header, e.g. key 42 is passed as "42"
			// together with the request.
			setLocationHeader(Long.toString(queue.getQueueKey()), request, responseHeaders);
		}
		audit(Long.valueOf(queue.getQueueKey()));
		// Answers 201 with the queue itself as the body and the Location header attached.
		return createResponseEntity(queue, request, HttpStatus.CREATED, responseHeaders);
	}

	@ApiDoc(value="Retrieve all queues", desc = "Retrieve all existing queues from the database",
			responses = {
					@ApiResponse(HttpStatus.NOT_FOUND),
					@ApiResponse(value = HttpStatus.BAD_REQUEST, desc="Bad Request data or unexpected server error"),
					@ApiResponse(value =HttpStatus.FORBIDDEN, desc="User does not have required capability to perform this operation"),
					@ApiResponse(HttpStatus.UNAUTHORIZED)})

	@RequestMapping(value = "", method = RequestMethod.GET,
			produces = {"application/vnd.sas.aml.queue+json", "application/vnd.sas.aml.queue+xml",
					MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
					"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<QueueRep>> getQueues(@RequestParam(value = "getActiveOnly", required = false) Boolean getActiveOnly, HttpServletRequest request) throws ServiceException, ParseException {
		prepareToAudit("*", Audit.Action.GET, "Get all queues");
		// getActiveOnly is optional and is passed as-is, so it may be null. What null selects is
		// up to QueueService.
		ListWithTotalCount<Queue> queues = queueService.getQueues(getActiveOnly);
		// prepare response
		List<Link> links = new ArrayList<Link>();
		// The only link added is the request's own self link.
		addLinks(links, request, getSelfLink(request));
		// No start or limit is read from the request; both go to the factory as null, alongside
		// the total count the service returned.
		Long start = null;
		Integer limit = null;
		ResourceCollection<QueueRep> queueCollection = RepresentationBeanFactory
				.createRepResourceCollection(queues.getResultList(), QueueRep.class, links, start, limit, queues.getCount(),
						getCollectionMediaType(request, "application/vnd.sas.aml.queue"), RepresentationUtil.getDefaultConverters());
		audit();
		return createResponseEntity(queueCollection, request, HttpStatus.OK, null);
	}

	@ApiDoc(value="Update a queue", desc = "Update an existing queue from the database",
			responses = {
					@ApiResponse(HttpStatus.NOT_FOUND),
					@ApiResponse(value = HttpStatus.BAD_REQUEST, desc="Bad Request data or unexpected server error"),
					@ApiResponse(value =HttpStatus.FORBIDDEN, desc="User does not have required capability to perform this operation"),
					@ApiResponse(HttpStatus.UNAUTHORIZED),
					@ApiResponse(value = HttpStatus.CONFLICT, desc="Database conflict, queue cannot be updated")
			})
	@RequestMapping(value = "", method = RequestMethod.PUT, consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.aml.queue+json", "application/vnd.sas.aml.queue+xml"},
			produces = {"application/vnd.sas.aml.queue+json", "application/vnd.sas.aml.queue+xml", MediaType.APPLICATION_XML_VALUE,
					MediaType.APPLICATION_JSON_VALUE})
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Queue> updateQueue(
			@ApiBody("Updated queue object is parseD to the backend to extract data and create a new record, the old corresponding record is also "
					+ "updated to no longer be considered as current")
			@RequestBody Queue queue, HttpServletRequest request) throws ServiceException,UnauthorizedException, ValidationException,ConflictException {
		
		try{
			// Like create, the audit starts with no key and receives the queue key only after the
			// service call succeeds.
			prepareToAudit(null, Audit.Action.UPDATE, "Update queue");
			// The updated object is passed whole; the key read afterwards for the header and audit
			// is whatever it holds after this call.
			queueService.updateQueue(queue);
		}catch(ServiceException se){
			logException("Failure to update queue with ID:" + queue.getQueueKey(), se,request);
			throw se;
		}catch(UnauthorizedException ue){
			logException("Failure to update queue with ID:" + queue.getQueueKey(), ue,request);
			throw ue;
		}catch(ValidationException ve){
			logException("Failure to update queue with ID:" + queue.getQueueKey(), ve,request);
			throw ve;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		
		if(queue != null){
			setLocationHeader(Long.toString(queue.getQueueKey()), request, responseHeaders);
		}
		audit(Long.valueOf(queue.getQueueKey()));
		// Update replies with HttpStatus.CREATED and a Location header, the same shape as create,
		// instead of the OK declared on the method.
		return createResponseEntity(queue, request, HttpStatus.CREATED, responseHeaders);
	}


	@ApiDoc(value="Retrieve all users with access to a queue", desc = "Retrieve all users with access to a queue from the database",
			responses = {
					@ApiResponse(HttpStatus.NOT_FOUND),
					@ApiResponse(value = HttpStatus.BAD_REQUEST, desc="Bad Request data or unexpected server error"),
					@ApiResponse(value =HttpStatus.FORBIDDEN, desc="User does not have required capability to perform this operation"),
					@ApiResponse(HttpStatus.UNAUTHORIZED)})

	@RequestMapping(value = "/{queueCode}/users", method = RequestMethod.GET,
			produces = {"application/vnd.sas.aml.queue+json", "application/vnd.sas.aml.queue+xml",
					MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
					"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<UserRep>> getQueueUsers(@PathVariable("queueCode") String queueCode,HttpServletRequest request) throws ServiceException,  UnauthorizedException {
		prepareToAudit("*", Audit.Action.GET, "Get all users in a queue");
		// The queue looked up by its code is passed straight to getQueueUsers, so the users come
		// from that lookup result.
		Queue queue = queueService.getQueueByQueueCode(queueCode);
		ListWithTotalCount<User> users = queueService.getQueueUsers(queue);
		// prepare response
		List<Link> links = new ArrayList<Link>();
		addLinks(links, request, getSelfLink(request));
		Long start = null;
		Integer limit = null;
		// Built the same way as the queue list: one self link, null start and limit, and the
		// service's total count. Each User is converted to a UserRep, and the media type uses the
		// user base type.
		ResourceCollection<UserRep> userCollection = RepresentationBeanFactory
				.createRepResourceCollection(users.getResultList(), UserRep.class, links, start, limit, users.getCount(),
						getCollectionMediaType(request, "application/vnd.sas.aml.user"), RepresentationUtil.getDefaultConverters());
		audit();
		return createResponseEntity(userCollection, request, HttpStatus.OK, null);
	}
	
	/**
	 * Logs in a fixed order: the message, then the request details only when request is non-null,
	 * then the exception itself.
	 */
	private void logException(String msg, Exception e, HttpServletRequest request) {
		getLogger().error(msg);
		if (request != null) {
			logRequestInfo(request);
		}
		getLogger().error(e);		
	}
}
