/*
 * Serves segment resources over REST: list, fetch by id, create and update. Each handler calls
 * prepareToAudit first, then the SegmentService, then wraps the Segment or Segments in SegmentRep
 * beans with hyperlinks, and calls audit just before building the response through the base
 * class's createResponseEntity. A null result from the service becomes a 404 on the read paths. On
 * create and update, the service's exceptions are logged together with the request details and
 * then rethrown, so the audit call is skipped on failure. The only state that the handlers share
 * is the injected service and the logger.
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

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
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

@Controller
public class SegmentController extends BaseController
{

    /**
     * Logger returned through getLogger, so base-class logging and logException both write under
     * this controller's name.
     */
    private final Logger _log = LogManager.getLogger(getClass());

    /**
     * Path segment used to build per-item self links; getBaseServicePath returns the same value.
     */
    private static final String segmentsServicePath = "segments";

    /**
     * Internal reference to the segment service layer
     */
    @Autowired
    private SegmentService segmentService;

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Logs the message, then the request details when a request is present, then the exception
     * itself, so these three entries appear in order in the log.
     */
    private void logException(String msg, Exception e, HttpServletRequest request) {
        getLogger().error(msg);
        if(request!=null) {
            logRequestInfo(request);
        }
        getLogger().error(e);
    }

    /**
     * Static accessor for the segments path, used by the create and update handlers when they
     * build self links.
     */
    private static String getBaseServicePath() {
        return segmentsServicePath;
    }

    /**
     * REST endpoint for getting a collection of segments based on deleted status
     *
     * @param type             values can be: DELETED, NONDELETED, ALL
     * @return segments collection
     * @throws SQLException
     */
    @ApiDoc(
            value = "Retrieve a list of segments",
            desc = "Retrieve a list of all segments that match the type parameter",
            responses = {
                    @ApiResponse(HttpStatus.NOT_FOUND),
                    @ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
                    @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
                    @ApiResponse(HttpStatus.UNAUTHORIZED)
            }

    )
    @RequestMapping(method = RequestMethod.GET, value = "/segments", produces = {
        "application/vnd.sas.aml.segment+json",
            "application/vnd.sas.aml.segment+xml",
            "application/xml", "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"
    })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<SegmentRep>> getSegments(@ApiParam("Type of segments to return: DELETED - returns all logically deleted segments, NONDELETED - returns all non-deleted segments, ALL (default) - returns all segments")
                    @RequestParam(value = "type", required = false) String type, final HttpServletRequest request) throws NotFoundException, SQLException, ServiceException {
    	
        // The type filter, possibly null, is recorded as the audit id before the service runs.
        prepareToAudit(type, Audit.Action.GET, "Get segments");            

    	// The type is passed to the service unchanged, including when it is null, so the service
    	// decides what no type means.
    	List<Segment> segmentsList = segmentService.getSegments(type);

        // Only a null list gives 404; an empty list still returns 200 with an empty collection.
        if (segmentsList != null)
        {
            List<Link> links = new ArrayList<Link>();

            // add self link for segmentsList
            addLinks(links, request, getSelfLink(request));

            // The whole list is returned as one page: start offset 0, page size and total both
            // equal to the list size. For example, 7 segments give start 0, count 7, total 7.
            ResourceCollection<SegmentRep> segmentRepResourceCollection =
            		RepresentationBeanFactory.createRepResourceCollection(segmentsList , SegmentRep.class,
                        links, new Long(0), segmentsList.size(), new Long(segmentsList.size()), 
                        getCollectionMediaType(request, "application/vnd.sas.aml.segment"));

            // Each item gets a self link of the form segments/{entitySegmentId}, built from its
            // own id rather than from the request URL.
            if (segmentRepResourceCollection!=null) {
                for (SegmentRep segmentRep : segmentRepResourceCollection.getItems()){
                	addLinks(segmentRep.getLinks(), request,
                            new BaseController.LinkMapping("self", getEntityBaseUri(segmentsServicePath, Long.toString(segmentRep.getEntitySegmentId())) )
                            );
                }
            }

            audit();
            return createResponseEntity(segmentRepResourceCollection, request, HttpStatus.OK, null);
        }
        else
        {
            // segment does not exist, throw a 404
            throw new NotFoundException();
        }
    }


    @ApiDoc(
            value = "Retrieve a segment",
            desc = "Retrieve an existing segment from the system",
            responses = {
                    @ApiResponse(HttpStatus.NOT_FOUND),
                    @ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
                    @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
                    @ApiResponse(HttpStatus.UNAUTHORIZED)
            }

    )
    @RequestMapping(value = "/segments/{segmentId}", method = RequestMethod.GET, produces = {
        "application/vnd.sas.aml.segment+json",
            "application/vnd.sas.aml.segment+xml",
            "application/xml", "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"
    })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<SegmentRep> getSegment( @ApiParam("segment id") @PathVariable("segmentId") Long segmentId, final HttpServletRequest request) throws Exception {
        // The path id is audited before the lookup, so even a request that ends in 404 starts an
        // audit record.
        prepareToAudit(segmentId, Audit.Action.GET, "Get segment");            

    	Segment segmentContent = null;
        SegmentRep segmentRep = null;

        // A null result means no segment exists for that id.
        segmentContent = segmentService.getSegmentById(segmentId);

        if (segmentContent!=null) {
            segmentRep = new SegmentRep(segmentContent);
            // Unlike the list items, this self link comes from the request URL rather than from
            // the segment id.
            addLinks(segmentRep.getLinks(), request, getSelfLink(request));

            audit();
            return createResponseEntity(segmentRep, request, HttpStatus.OK, null);
        } else {
            // The id is logged before the 404 is raised, so missing lookups can be traced in the
            // server log.
            getLogger().error("Segment not found, ID:"+ segmentId);
            throw new NotFoundException("Segment not found, ID:"+ segmentId);
        }
    }

    /**
     * REST endpoint for creating a new segment
     *
     * @param segmentRep
     * @return created segment
     * @throws ServiceException 
     * @throws ValidationException 
     * @throws ConflictException 
     */
    @ApiDoc(
            value = "Create a segment",
            desc = "Create new segment using the values from the body. Returns new segment.",
            responses = {
                    @ApiResponse(HttpStatus.NOT_FOUND),
                    @ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
                    @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
                    @ApiResponse(HttpStatus.UNAUTHORIZED),
                    @ApiResponse(value = HttpStatus.CONFLICT, desc = "Database conflict, segment cannot be created")
            }

    )
    @RequestMapping(value = "/segments", method = RequestMethod.POST,
			consumes = {
			        "application/vnd.sas.aml.segment+json",
                    "application/vnd.sas.aml.segment+xml",
					"application/xml", "application/json"
			},
    produces = {
            "application/vnd.sas.aml.segment+json",
            "application/vnd.sas.aml.segment+xml",
            "application/xml", "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"
    })
    @ResponseBody
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<SegmentRep> createSegment(@ApiBody("create new segment, segment key will be generated, create date, update date and user IDs will be set by the service") @RequestBody final SegmentRep segmentRep, final HttpServletRequest request) throws ServiceException, ValidationException, ConflictException {
        
        // The audit starts with a null id because the segment id only exists after the service has
        // created it; audit is later given the generated id.
        prepareToAudit(null, Audit.Action.CREATE, "Create segment");            

    	// SegmentRep is used directly as a Segment, so the request body itself is what goes to the
    	// service.
    	Segment createdSegment = segmentRep;

        // The failure message is built from the submitted name before the service call, so it is
        // ready for whichever catch block fires.
        String message = "Failure to create segment with name:" + createdSegment.getSegmentName();
        
		// Each branch logs with the request details and rethrows the same exception, so the
		// caller's error mapping still sees the original type.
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

        HttpHeaders responseHeaders = new HttpHeaders();
		
		// The Location header points at the new segment's id and is added only when the service
		// returns a segment.
		if (createdSegment != null) {
			setLocationHeader(Long.toString(createdSegment.getEntitySegmentId()),
				request, responseHeaders);
		}

        // convert newly created thing to SegmentRep
        SegmentRep createdSegmentRep = new SegmentRep(createdSegment);

        // generate hyperlinks for SegmentRep
        addLinks(createdSegmentRep.getLinks(), request,
                new BaseController.LinkMapping("self", getEntityBaseUri(getBaseServicePath(),Long.toString(createdSegmentRep.getEntitySegmentId()))));

        // Completes the audit with the newly generated segment id.
        audit(createdSegmentRep.getEntitySegmentId());
		return createResponseEntity(createdSegmentRep, request, HttpStatus.CREATED, responseHeaders);
    }
    
    

    /**
     * REST endpoint for updating a segment
     *
     * @param segmentRep
     * @return updated segment
     * @throws ConflictException 
     */
    @ApiDoc(
            value = "Update a segment",
            desc = "Update an existing segment using the values from the body. Returns updated segment.",
            responses = {
                    @ApiResponse(HttpStatus.NOT_FOUND),
                    @ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
                    @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
                    @ApiResponse(HttpStatus.UNAUTHORIZED),
                    @ApiResponse(value = HttpStatus.CONFLICT, desc = "header id or version conflict, header cannot be updated")
            }
    )
    @RequestMapping(value = "/segments", method = RequestMethod.PUT,
            consumes = {
                    "application/vnd.sas.aml.segment+json",
                    "application/vnd.sas.aml.segment+xml",
                    "application/xml", "application/json"
            },
            produces = {
                    "application/vnd.sas.aml.segment+json",
                    "application/vnd.sas.aml.segment+xml",
                    "application/xml", "application/json",
                    "application/vnd.sas.aml.table+json",
                    "application/vnd.sas.aml.table+xml",
                    "text/csv"
            })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<SegmentRep> updateSegment(@ApiBody("update existing segment, new segment key will be generated") @RequestBody final SegmentRep segmentRep, final HttpServletRequest request) throws ServiceException, ValidationException, ConflictException {
        // The audit id is taken from the request body's segment id, so it reflects what the client
        // sent, not what the service returns.
        prepareToAudit(segmentRep.getEntitySegmentId(), Audit.Action.UPDATE, "Update segment");            

    	Segment updatedSegment = segmentRep;
        
        // The message names the submitted segment key, which the service replaces on update,
        // according to the body's documentation.
        String message = "Failure to update segment with key:" + updatedSegment.getEntitySegmentKey();
        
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

        // If the service returns null, the response carries a null body with status 200 and no
        // Location header.
        SegmentRep updatedSegmentRep = null;
        HttpHeaders responseHeaders = new HttpHeaders();

		// The Location header is built from the segment key, while the self link below uses the
		// segment id.
		if (updatedSegment != null) {
			setLocationHeader(Long.toString(updatedSegment.getEntitySegmentKey()), request,
                    responseHeaders);

            // convert updated segment to SegmentRep
            updatedSegmentRep = new SegmentRep(updatedSegment);

            // generate hyperlinks for SegmentRep
            addLinks(updatedSegmentRep.getLinks(), request,
                    new BaseController.LinkMapping("self", getEntityBaseUri(getBaseServicePath(),Long.toString(updatedSegmentRep.getEntitySegmentId()))));

		}
        // audit takes no id here because the id was already supplied to prepareToAudit.
        audit();
        return createResponseEntity(updatedSegmentRep, request, HttpStatus.OK, responseHeaders);
    }    
    
    

}
