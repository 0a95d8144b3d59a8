/*
 * Spring MVC controller under /queues that creates, lists and updates queues and lists the users
 * with access to a queue, handing the work to QueueService. Each handler calls prepareToAudit
 * before touching the service and calls audit only after the service call has returned. In create
 * and update, service failures are logged together with request details and then rethrown
 * unchanged. List results are wrapped in a ResourceCollection of representation beans that carries
 * a self link and no paging, and every response is built through createResponseEntity from
 * BaseController.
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

import jakarta.servlet.http.HttpServletRequest;
import jakarta.xml.bind.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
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
 * Registered as a Spring controller, so the ResponseEntity values returned here set the status,
 * headers and body that are sent.
 */
@Controller
@RequestMapping("/queues")
public class QueueController extends BaseController {

    /**
     * The logger is keyed on the runtime class and is returned by getLogger, so logging done in
     * BaseController and in logException goes to this class's logger.
     */
    private final Logger _log = LogManager.getLogger(this.getClass());

    @Autowired
    private QueueService queueService;

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Same segment as the class-level request mapping, but without the leading slash; it is
     * exposed through the static getter below.
     */
    private static final String SERVICE_PATH = "queues";

    public static String getBaseServicePath() {
        return SERVICE_PATH;
    }

    /**
     * Creates a queue from the request body, then answers 201 with the queue as the body and a
     * location header built from the queue key.
     */
    @ApiDoc(value = "Create a queue", desc = "Add a new queue to the database", responses = {
            @ApiResponse(HttpStatus.NOT_FOUND),
            @ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
            @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
            @ApiResponse(HttpStatus.UNAUTHORIZED),
            @ApiResponse(value = HttpStatus.CONFLICT, desc = "Database conflict, queue cannot be created")})
    @RequestMapping(value = "", method = RequestMethod.POST, consumes = {"application/xml",
            "application/json", "application/vnd.sas.aml.queue+json", "application/vnd.sas.aml.queue+xml"}, produces = {"application/vnd.sas.aml.queue+json",
            "application/vnd.sas.aml.queue+xml", "application/xml", "application/json"})
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<Queue> createQueue(
            @ApiBody(value = "A new queue object was created, the object is parsed to the backend to extract data and insert a new record to the database") @RequestBody final Queue queue, final HttpServletRequest request)
            throws ServiceException, UnauthorizedException, ValidationException, ConflictException {
        // prepareToAudit runs inside the try block, so a failure while preparing the audit is
        // logged the same way as a failure of the service call itself.
        try {
            // The target id is null because the audit is prepared before the service call, and the
            // key is read only after createQueue has returned.
            prepareToAudit(null, Audit.Action.CREATE, "Create queue");
            queueService.createQueue(queue);
        } catch (ServiceException e) {
            logException("Failure to create queue with ID:" + queue.getQueueKey(), e, request);
            throw e;
        } catch (UnauthorizedException e) {
            logException("Failure to create queue with ID:" + queue.getQueueKey(), e, request);
            throw e;
        } catch (ValidationException e) {
            logException("Failure to create queue with ID:" + queue.getQueueKey(), e, request);
            throw e;
        }

        HttpHeaders responseHeaders = new HttpHeaders();
        // The key is written out as a decimal string, so a queue key of 42 passes "42" to
        // setLocationHeader.
        if (queue != null) {
            setLocationHeader(Long.toString(queue.getQueueKey()), request, responseHeaders);
        }

        // Completes the audit begun by prepareToAudit, recording the key the queue holds after the
        // service call.
        audit(queue.getQueueKey());
        return createResponseEntity(queue, request, HttpStatus.CREATED,
                responseHeaders);
    }

    /**
     * Lists queues; getActiveOnly is optional, so it may be null, and it is passed to the service
     * unchanged.
     */
    @ApiDoc(value = "Retrieve all queues", desc = "Retrieve all existing queues from the database", responses = {
            @ApiResponse(HttpStatus.NOT_FOUND),
            @ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
            @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
            @ApiResponse(HttpStatus.UNAUTHORIZED)})
    @RequestMapping(value = "", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.queue+json", "application/vnd.sas.aml.queue+xml", "application/xml",
            "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<QueueRep>> getQueues(
            @RequestParam(value = "getActiveOnly", required = false) Boolean getActiveOnly, final HttpServletRequest request)
            throws ServiceException, ParseException {
        // "*" is the audit target because the request covers all queues rather than a single key.
        prepareToAudit("*", Audit.Action.GET, "Get all queues");
        ListWithTotalCount<Queue> queues = queueService.getQueues(getActiveOnly);

        List<Link> links = new ArrayList<>();
        // The collection carries only a self link derived from the request.
        addLinks(links, request, getSelfLink(request));

        // Start and limit stay null, so the whole result list goes into the collection while the
        // total comes from getCount.
        Long start = null;
        Integer limit = null; // unlimit number of return records

        ResourceCollection<QueueRep> queueCollection = RepresentationBeanFactory.createRepResourceCollection(
                queues.getResultList(), QueueRep.class, links, start, limit, queues.getCount(),
                getCollectionMediaType(request, "application/vnd.sas.aml.queue"),
                RepresentationUtil.getDefaultConverters());
        // Closes the audit with no key, matching the "*" target given above.
        audit();
        return createResponseEntity(queueCollection, request, HttpStatus.OK, null);
    }

    /**
     * PUT on the collection path with no key in the URL, so the queue to update is identified by
     * the body alone; otherwise the flow matches createQueue.
     */
    @ApiDoc(value = "Update a queue", desc = "Update an existing queue from the database", responses = {
            @ApiResponse(HttpStatus.NOT_FOUND),
            @ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
            @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
            @ApiResponse(HttpStatus.UNAUTHORIZED),
            @ApiResponse(value = HttpStatus.CONFLICT, desc = "Database conflict, queue cannot be updated")})
    @RequestMapping(value = "", method = RequestMethod.PUT, consumes = {"application/xml",
            "application/json", "application/vnd.sas.aml.queue+json", "application/vnd.sas.aml.queue+xml"}, produces = {"application/vnd.sas.aml.queue+json",
            "application/vnd.sas.aml.queue+xml", "application/xml", "application/json"})
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Queue> updateQueue(
            @ApiBody(value = "Updated queue object is parseD to the backend to extract data and create a new record, the old corresponding record is also updated to no longer be considered as current") @RequestBody final Queue queue, final HttpServletRequest request)
            throws ServiceException, UnauthorizedException, ValidationException, ConflictException {
        try {
            // As in create, the audit is prepared with a null id and the key is recorded only
            // after a successful update.
            prepareToAudit(null, Audit.Action.UPDATE, "Update queue");
            queueService.updateQueue(queue);
        } catch (ServiceException e) {
            logException("Failure to update queue with ID:" + queue.getQueueKey(), e, request);
            throw e;
        } catch (UnauthorizedException e) {
            logException("Failure to update queue with ID:" + queue.getQueueKey(), e, request);
            throw e;
        } catch (ValidationException e) {
            logException("Failure to update queue with ID:" + queue.getQueueKey(), e, request);
            throw e;
        }

        HttpHeaders responseHeaders = new HttpHeaders();
        if (queue != null) {
            setLocationHeader(Long.toString(queue.getQueueKey()), request, responseHeaders);
        }

        audit(queue.getQueueKey());
        // The status passed here is what createResponseEntity receives for a successful update.
        return createResponseEntity(queue, request, HttpStatus.CREATED,
                responseHeaders);
    }

    /**
     * Lists the users with access to the queue named by the code in the path.
     */
    @ApiDoc(value = "Retrieve all users with access to a queue", desc = "Retrieve all users with access to a queue from the database", responses = {
            @ApiResponse(HttpStatus.NOT_FOUND),
            @ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
            @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
            @ApiResponse(HttpStatus.UNAUTHORIZED)})
    @RequestMapping(value = "/{queueCode}/users", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.queue+json", "application/vnd.sas.aml.queue+xml", "application/xml",
            "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<UserRep>> getQueueUsers(
            @PathVariable("queueCode") String queueCode, final HttpServletRequest request)
            throws ServiceException, UnauthorizedException {
        prepareToAudit("*", Audit.Action.GET, "Get all users in a queue");

        // The service method takes the whole queue object, so the code is first resolved to a
        // Queue through the service.
        Queue queue = queueService.getQueueByQueueCode(queueCode);

        ListWithTotalCount<User> users = queueService.getQueueUsers(queue);

        List<Link> links = new ArrayList<>();
        addLinks(links, request, getSelfLink(request));

        // As in getQueues, no start and no limit are set, so every user is returned together with
        // the service's total count.
        Long start = null;
        Integer limit = null; // unlimit number of return records

        ResourceCollection<UserRep> userCollection = RepresentationBeanFactory.createRepResourceCollection(
                users.getResultList(), UserRep.class, links, start, limit, users.getCount(),
                getCollectionMediaType(request, "application/vnd.sas.aml.user"),
                RepresentationUtil.getDefaultConverters());
        audit();
        return createResponseEntity(userCollection, request, HttpStatus.OK, null);
    }

    /**
     * Writes the message first, then the request details when a request is present, then the
     * exception, so all three appear in order as error-level entries.
     */
    private void logException(String msg, Exception e, HttpServletRequest request) {
        getLogger().error(msg);
        if (request != null) {
            logRequestInfo(request);
        }
        getLogger().error(e);
    }
}
