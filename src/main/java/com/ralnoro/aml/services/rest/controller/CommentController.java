/*
 * Spring MVC controller under "/comments" that lists, reads, creates, edits and deletes comments
 * by delegating to CommentService and turning the results into CommentRep representations. Each
 * handler first calls prepareToAudit, does its work, and calls audit only once the work has
 * succeeded. A failure thrown in between skips that closing audit call. The two read handlers add
 * hypermedia links built from getBaseServicePath and clear every attachment's path before the
 * response is written. The list handler also builds paging links that carry the request's scoping
 * parameters forward, using getKnownParameters for filter and sortBy.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.CommentService;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.domain.Attachment;
import com.ralnoro.aml.services.domain.Comment;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiBody;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiParam;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiResponse;
import com.ralnoro.aml.services.rest.documentation.annotations.Param;
import com.ralnoro.aml.services.rest.representation.CommentRep;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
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
@RequestMapping("/comments")
public class CommentController extends BaseController {
    
    /**
     * Path segment returned by getBaseServicePath and joined into per-comment links, so a comment
     * with id 42 gets the URI "/comments/42".
     */
    private static final String servicePath = "comments";
    
    /**
     * Logger handed out by getLogger, which the create, edit and delete handlers use to report
     * failures before rethrowing.
     */
    private final Logger _log = Logger.getLogger(CommentController.class);

    /**
     * Service behind every endpoint here: object authorization, paged queries, verified lookup,
     * create, edit and delete all go through it.
     */
    @Autowired private CommentService commentService;

    /**
     * Service: Return a list of comments
     * 
     * @param filter
     *            the query filter
     * @param start
     *            the starting number of the first item to return
     * @param limit
     *            the number of items to return
     * @param previousCount
     *            the total number of existing items
     * @param sortBy
     *            to sort the list based on attributes
     * @param fields
     *            a comma seperated list of field names such as links or attachments
     * @param relationships
     * 			  a comma separated list of relationships such as links or attachments
     * @param objectId
     *            the id of the object the comment is for
     * @param objectTypeCode
     *            the type of the object the comment is for
     * @return the list of comment representations
     */
    @ApiDoc(
            value = "Return a list of comments",
            desc = "Return a list of comments in the system. For each comment's attachment, we set the path to null; we do not want to expose the file path in REST service response.",
            params = @Param(includeCollectionParams = true)
    )
    @RequestMapping(value="", method=RequestMethod.GET, produces = { "application/vnd.sas.collection+json",
                                                                     "application/vnd.sas.collection+xml",
                                                                     MediaType.APPLICATION_XML_VALUE,
                                                                     MediaType.APPLICATION_JSON_VALUE,
                                                                     "application/vnd.sas.aml.table+json",
                                                                     "application/vnd.sas.aml.table+xml",
                                                                     "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CommentRep>> getComments(@RequestParam(value="filter", required=false)
                                                                      String filter,
                                                                      @RequestParam(value="start", required=false)
                                                                      Long start,
                                                                      @RequestParam(value="limit", required=false)
                                                                      Integer limit,
                                                                      @RequestParam(value="sortBy", required=false)
                                                                      String sortBy,
                                                                      @RequestParam(value="previousCount", required=false)
                                                                      Long previousCount,
                                                                      @RequestParam(value="fields", required=false)
                                                                      String fields,
                                                                      @RequestParam(value="relationships", required=false)
                                                                      String relationships,
                                                                      @RequestParam(value="objectId", required=false)
                                                                      String objectId,
                                                                      @RequestParam(value="objectTypeCode", required=false)
                                                                      String objectTypeCode,
                                                                      HttpServletRequest request) throws Exception {
        // When isGetCommentsProtected reports true, a listing must be scoped to one object. A
        // request missing either objectId or objectTypeCode, or sending one as blank, is rejected
        // with UnauthorizedException before any auditing or querying happens.
        if (preferencesService.isGetCommentsProtected() &&
                (StringUtils.isBlank(objectId) || StringUtils.isBlank(objectTypeCode)))
            throw new UnauthorizedException("Object id and type are required");
        
        // Authorization for the target object is checked only when both values are present. With
        // protection off, an unscoped listing skips this check entirely.
        if (StringUtils.isNotBlank(objectId) && StringUtils.isNotBlank(objectTypeCode))
            commentService.verifyAuthorizationForObject(objectTypeCode, objectId);
        
        // The audit context is opened before the query so that the audit(expression) call at the
        // end has an action and description to record. No id is given because the result is a
        // collection.
        prepareToAudit(null, Audit.Action.GET, "Get comments");
            
        // The restricted value, not the raw request value, is the one used from here on in the
        // query, the paging links and the collection metadata.
        limit = restrictLimitParameter(limit);
        // A caller paging through results sends back the total it already received as
        // previousCount. For example, previousCount=250 sets includeCount to false, so the service
        // is asked not to count again, and 250 is reused as the total below.
        boolean includeCount = true;
        if (previousCount != null) {
            includeCount = false;
        }

        // Sort keys are parsed from the sortBy string with the request also available; the raw
        // sortBy string is kept separately for the paging links.
        List<SortKey> sortBys = getSortBys(sortBy, request);

        // The filter expression is built from the request with the names objectId, objectTypeCode
        // and categoryCode supplied. The same expression object is passed to audit at the end, so
        // the audit reflects the filter actually used.
        Expression expression = getFilterExpression(request, "objectId", "objectTypeCode", "categoryCode");
         
        // Both fields and relationships are converted by getRelationshipsToInclude and passed as
        // two separate lists alongside paging, sorting, filter and the count flag.
        AMLQueryOptions queryOptions = getNewQueryOptions(start,
                                                          limit,
                                                          sortBys,
                                                          expression,
                                                          includeCount,
                                                          getRelationshipsToInclude(fields),
                                                          getRelationshipsToInclude(relationships));
        
        // The result holds the page of comments and, when counting was requested, the total number
        // of matches.
        ListWithTotalCount<Comment> commentListWithTotalCount =
            commentService.getComments(queryOptions);
        
        List<Comment> comments = commentListWithTotalCount.getResultList();
        
        // The total comes either from the caller or from the service, never both. With
        // previousCount=250 it is 250 even if the service returned no count; without previousCount
        // it is whatever getCount returned.
        Long count = null;
        if (previousCount != null)
            count = previousCount;
        else
            count = commentListWithTotalCount.getCount();
        
        // Paging links are built relative to the root URI of this request.
        String requestUri = getRootUri(request);
        List<Link> links = new ArrayList<Link>();
        // Paging links carry forward filter, sortBy, objectId, objectTypeCode, fields and
        // relationships, so next and previous links stay scoped like this request.
        HashMap<String, String> pagingParameters = getKnownParameters(null,
                                                                      filter,
                                                                      sortBy,
                                                                      null);
        // Each optional parameter is added only when non-blank, so next and previous links omit
        // parameters the caller did not send rather than carrying empty values.
        if (StringUtils.isNotBlank(objectId))
            pagingParameters.put("objectId", objectId);
        if (StringUtils.isNotBlank(objectTypeCode))
            pagingParameters.put("objectTypeCode", objectTypeCode);
        if (StringUtils.isNotBlank(fields))
            pagingParameters.put("fields", fields);
        if (StringUtils.isNotBlank(relationships))
            pagingParameters.put("relationships", relationships);
        // The count is wrapped as a new Long, so a null count from either source would fail here
        // with a NullPointerException.
        addPagingLinks(links,
                       requestUri,
                       start,
                       limit,
                       new Long(count),
                       request,
                       pagingParameters);
        
        // The domain comments become CommentRep items in a collection whose media type is
        // negotiated from the request around the comment type, with the default converters
        // applied.
        ResourceCollection<CommentRep> commentsCollection =
            RepresentationBeanFactory.createRepResourceCollection(comments,
                                                                  CommentRep.class,
                                                                  links,
                                                                  start,
                                                                  limit,
                                                                  count,
                                                                  getCollectionMediaType(request, "application/vnd.sas.aml.comment"),
                                                                  RepresentationUtil.getDefaultConverters());

        // The null check guards the per-item loop; createResponseEntity still receives the
        // collection as is.
        if (commentsCollection != null) {
            for (CommentRep commentRep : commentsCollection.getItems()) {
                // Self links point at the single-comment endpoint, so an item with id 7 gets
                // "/comments/7" with the comment media type.
                String self = "/" + CommentController.getBaseServicePath() + "/" + commentRep.getId();
                addLinks(commentRep.getLinks(), request, new LinkMapping("self",
                                                                         self,
                                                                         "application/vnd.sas.aml.comment"));

                // Don't expose the file path.
                List<Attachment> attachments = commentRep.getAttachments();
                // Attachment paths are cleared on the representation after conversion, so the
                // response never carries them, whichever media type is chosen.
                if (attachments != null)
                    for (Attachment attachment : attachments)
                        attachment.setPath(null);
            }
        }
        
        audit(expression);
        
        // The collection is written with status 200 and no extra headers.
        return createResponseEntity(commentsCollection, request, HttpStatus.OK, null);
    }
    
    /**
     * Service: Retrieve a comment
     * 
     * @param commentId
     *            the id of the comment
     * @return the comment
     */
    @ApiDoc(
            value = "Retrieve a comment",
            desc = "Retrieve an existing comment from the system. For each comment's attachment, we set the path to null; we do not want to expose the file path in REST service response.",
            responses = @ApiResponse(HttpStatus.NOT_FOUND)
    )
    @RequestMapping(value="/{commentId}", method=RequestMethod.GET, produces = { "application/vnd.sas.aml.comment+json",
                                                                                 "application/vnd.sas.aml.comment+xml",
                                                                                 MediaType.APPLICATION_XML_VALUE,
                                                                                 MediaType.APPLICATION_JSON_VALUE,
                                                                                 "application/vnd.sas.aml.table+json",
                                                                                 "application/vnd.sas.aml.table+xml",
                                                                                 "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<CommentRep> getComment(@ApiParam("comment id")
                                                 @PathVariable("commentId")
                                                 Long commentId,
                                                 HttpServletRequest request)
        throws Exception
    {
        // The comment id is recorded in the audit context before the lookup, so it is present even
        // when the comment turns out not to exist.
        prepareToAudit(commentId, Audit.Action.GET, "Get comment");
            
        // The lookup goes through the verifying variant; a null result is treated as not found
        // below.
        Comment comment = commentService.getCommentWithVerification(commentId);
        
        if (comment != null) {
            CommentRep content = new CommentRep(comment);
            // Edit and delete links share one URI and differ only by the HTTP method they
            // advertise, PUT and DELETE.
            String uri = "/" + CommentController.getBaseServicePath() + "/" + commentId;
            // The self link comes from the current request, while edit and delete are built from
            // the service path and id and carry no media type.
            addLinks(content.getLinks(), request,
                     getSelfLink(request),
                     new LinkMapping("edit",   uri, null, RequestMethod.PUT.name()),
                     new LinkMapping("delete", uri, null, RequestMethod.DELETE.name()));
    
            // Don't expose the file path.
            List<Attachment> attachments = content.getAttachments();
            // As in the list handler, attachment paths are cleared so the single-comment response
            // does not carry them.
            if (attachments != null)
                for (Attachment attachment : attachments)
                    attachment.setPath(null);
    
            // Auditing happens only on the success path; the not-found branch throws without
            // calling audit.
            audit();
            
            return createResponseEntity(content, request, HttpStatus.OK, null);
        }
        else {
            // A missing comment becomes NotFoundException, which the ApiDoc above declares as 404.
            throw new NotFoundException();
        }
    }

    /**
     * Service: Create an comment
     * 
     * @param commentRep
     *            the comment to be created
     * @return the created comment
     */
    @ApiDoc(
            value = "Create a comment",
            desc = "Create a new comment in the system",
            responses = {
                         @ApiResponse(HttpStatus.BAD_REQUEST),
                         @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation")
                        }
    )
    @RequestMapping(value="", method=RequestMethod.POST, consumes = { "application/vnd.sas.aml.comment+json",
                                                                      "application/vnd.sas.aml.comment+xml",
                                                                      MediaType.APPLICATION_XML_VALUE,
                                                                      MediaType.APPLICATION_JSON_VALUE}, produces = { "application/vnd.sas.aml.comment+json",
                                                                                                                      "application/vnd.sas.aml.comment+xml",
                                                                                                                      MediaType.APPLICATION_XML_VALUE,
                                                                                                                      MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<CommentRep> createComment(@ApiBody("The comment to create")
                                                    @RequestBody
                                                    CommentRep commentRep,
                                                    HttpServletRequest request)
        throws Exception
    {
        // Declared outside the try block so the instance passed to the service can be used to
        // build the response afterwards.
        Comment comment = null;
        try {
            prepareToAudit(null, Audit.Action.CREATE, "Create comment");
            // The request body is converted to a domain Comment, and the HTML sanitizer is passed
            // to the service with it.
            comment = commentRep.toComment();
            commentService.createComment(getHtmlSanitizer(), comment);
        } catch (Exception e) {
            getLogger().error("Failure attempting to create comment.");
            logRequestInfo(request);
            getLogger().error("Error", e);
            throw e;
        }

        CommentRep updatedCommentRep = null;
        HttpHeaders responseHeaders = new HttpHeaders();
        // The response is built from the same Comment instance that was handed to createComment,
        // so it reflects whatever state that instance holds after the call returns.
        if (comment != null) {
            updatedCommentRep = new CommentRep(comment);
            // The Location header is built from the comment's id as it stands after creation.
            setLocationHeader(String.valueOf(comment.getId()), request, responseHeaders);
        }
        
        audit(comment.getId());
        
        // Status 201 with the new representation and the Location header.
        return new ResponseEntity<CommentRep>(updatedCommentRep, responseHeaders, HttpStatus.CREATED);
    }
    
    /**
     * Service: Edit a comment
     * 
     * @param commentId
     *            the id of the comment
     * @param commentRep
     *            the updated comment
     * @return the updated comment
     */
    @ApiDoc(
            value = "Edit a comment",
            desc = "Edit an existing comment in the system",
            responses = {
                         @ApiResponse(HttpStatus.NOT_FOUND),
                         @ApiResponse(HttpStatus.BAD_REQUEST),
                         @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation")
                        }
    )
    @RequestMapping(value="/{commentId}", method=RequestMethod.PUT, consumes = { "application/vnd.sas.aml.comment+json",
                                                                                "application/vnd.sas.aml.comment+xml",
                                                                                MediaType.APPLICATION_XML_VALUE,
                                                                                MediaType.APPLICATION_JSON_VALUE }, produces = { "application/vnd.sas.aml.comment+json",
                                                                                                                                 "application/vnd.sas.aml.comment+xml",
                                                                                                                                 MediaType.APPLICATION_XML_VALUE,
                                                                                                                                 MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<CommentRep> editComment(@ApiParam("comment id")
                                                  @PathVariable("commentId")
                                                  Long commentId,
                                                  @ApiBody("the updated comment")
                                                  @RequestBody
                                                  CommentRep commentRep,
                                                  HttpServletRequest request)
        throws Exception
    {
        // Same pattern as createComment: the body is converted and passed to the service along
        // with the id taken from the path.
        Comment comment = null;
        try {
            prepareToAudit(commentId, Audit.Action.UPDATE, "Update comment");
            comment = commentRep.toComment();
            commentService.editComment(getHtmlSanitizer(), commentId, comment);
        } catch (Exception e) {
            // Failures are logged with the request details and rethrown unchanged.
            getLogger().error("Failure attempting to edit comment.");
            logRequestInfo(request);
            getLogger().error("Error", e);
            throw e;
        }

        // Unlike create, no Location header is set, so responseHeaders stays empty.
        CommentRep updatedCommentRep = null;
        HttpHeaders responseHeaders = new HttpHeaders();
        if (comment != null) {
            updatedCommentRep = new CommentRep(comment);
        }
        
        audit();
        
        // Status 200 with a representation built from the instance passed to editComment.
        return new ResponseEntity<CommentRep>(updatedCommentRep, responseHeaders, HttpStatus.OK);
    }
    
    /** 
     * Deletes an comment resource from the AML system.
     * 
     * @param commentId
     *          The id of the comment object to delete.
     * 
     * @return
     *          The HTTP status code of the request.
     */
    @ApiDoc(
            value = "Delete a comment",
            desc = "Delete an existing comment from the system",
            responses = {
                         @ApiResponse(HttpStatus.NOT_FOUND),
                         @ApiResponse(HttpStatus.BAD_REQUEST),
                         @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation")
                        }
    )
    @RequestMapping(value = "/{commentId}", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> deleteComment(@ApiParam("comment id")
                                              @PathVariable("commentId")
                                              Long commentId,
                                              @ApiParam("delete all attachments for this comment")
                                              @RequestParam(value = "deleteAttachments", defaultValue = "true", required=false)
                                              Boolean deleteAttachments,
                                              HttpServletRequest request)
        throws Exception
    {
        // The audit context is opened inside the try block, so a failure there is logged like a
        // failed delete.
        try {
            prepareToAudit(commentId, Audit.Action.DELETE, "Delete comment");
            // The parameter already defaults to true, and a null Boolean is mapped to true as
            // well, so attachments are deleted unless the caller explicitly sends false.
            commentService.deleteComment(commentId, (deleteAttachments == null) ? true : deleteAttachments);
        } catch (Exception e) {
            // Failures are logged with the request details and rethrown unchanged.
            getLogger().error("Failure attempting to delete comment.");
            logRequestInfo(request);
            getLogger().error("Error", e);
            throw e;
        }
        
        HttpHeaders responseHeaders = new HttpHeaders();
        
        audit();
        
        // A successful delete returns 200 with an empty body and no headers.
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }
    
    /**
     * Supplies this controller's logger to code that calls getLogger, including the error logging
     * in the handlers above.
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Static so that self, edit and delete links can be built from the class without an instance;
     * returns "comments".
     */
    public static String getBaseServicePath() {
        return servicePath;
    }

    /**
     * Only filter and sortBy are placed into the map; the id and relationships arguments are
     * ignored. This is why getComments adds objectId, objectTypeCode, fields and relationships to
     * the map itself.
     */
    protected HashMap<String, String> getKnownParameters(EntityId id, String filter, String sortBy, String relationships) {
        HashMap<String, String> uriParameters = new HashMap<String, String>();
        addFilterAndSortParameters(filter, sortBy, uriParameters);
        return uriParameters;
    }

}
