/*
 * Serves the /comments REST resource, handing listing, reading, creating, editing and deleting
 * comments to CommentService and turning the results into CommentRep representations. Each handler
 * calls prepareToAudit before doing its work and audit only after the work succeeds, so a call
 * that throws never reaches audit. The list handler also applies the object-protection preference,
 * builds paging links and can reuse a count the client already has. Both read handlers clear
 * attachment paths before building the response. The write handlers log the failing request and
 * rethrow the original exception.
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

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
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
@RequestMapping("/comments")
public class CommentController extends BaseController
{
   /**
    * Path segment used to build each comment's self link, for example "/comments/42";
    * getBaseServicePath also returns it.
    */
   private static final String servicePath = "comments";
   private final Logger _log = LogManager.getLogger(CommentController.class);

   /**
    * Injected by Spring; every handler goes through it for authorization checks, queries and
    * changes.
    */
   @Autowired
   private CommentService commentService;
    
   @ApiDoc(value = "Return a list of comments", desc = "Return a list of comments in the system. For each comment's attachment, we set the path to null; we do not want to expose the file path in REST service response.", params = { @Param(includeCollectionParams = true) })
   @RequestMapping(value = "", method = RequestMethod.GET, produces = { 
      "application/vnd.sas.collection+json",
      "application/vnd.sas.collection+xml",
      "application/xml",
      "application/json",
      "application/vnd.sas.aml.table+json",
      "application/vnd.sas.aml.table+xml",
      "text/csv"
   })
   @ResponseBody
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<ResourceCollection<CommentRep>> getComments(final @RequestParam(value="filter", required=false) String filter,
                                                                     final @RequestParam(value="start", required=false) Long start,
                                                                     @RequestParam(value="limit", required=false) Integer limit,
                                                                     final @RequestParam(value="sortBy", required=false) String sortBy,
                                                                     final @RequestParam(value="previousCount", required=false) Long previousCount,
                                                                     final @RequestParam(value="fields", required=false) String fields,
                                                                     final @RequestParam(value="relationships", required=false) String relationships,
                                                                     final @RequestParam(value="objectId", required=false) String objectId,
                                                                     final @RequestParam(value="objectTypeCode", required=false) String objectTypeCode,
                                                                     final HttpServletRequest request
                                                                     )
      throws Exception
   {
      //
      // When comments are protected, the object id and type are required
      //
      if (preferencesService.isGetCommentsProtected() && (StringUtils.isBlank(objectId) || StringUtils.isBlank(objectTypeCode))) {
         // Thrown before any audit or query runs. For example, with protection on, objectId "17"
         // and a blank objectTypeCode, the request stops here.
         throw new UnauthorizedException("Object id and type are required");
      }
      
      //
      // Verify the user is authorized for the given object
      // 
      if(StringUtils.isNotBlank(objectId) && StringUtils.isNotBlank(objectTypeCode))
         commentService.verifyAuthorizationForObject(objectTypeCode, objectId);

      // Opens the audit record with no single id, since the call returns a collection; the
      // matching audit(expression) call near the end runs only if nothing in between throws.
      prepareToAudit(null, Audit.Action.GET, "Get comments");

      // The limit from the request is replaced by what restrictLimitParameter returns, and that
      // value is used for the query, the paging links and the collection.
      limit = restrictLimitParameter(limit);

      // Counting is skipped when the client sends previousCount, because the total from an earlier
      // page is reused. For example, previousCount=250 sets includeCount to false, and 250 becomes
      // the total for the links and the collection.
      boolean includeCount = true;
      if ( previousCount != null ) {
         includeCount = false;
      }

      final List<SortKey> sortBys = getSortBys(sortBy, request);
      // Besides the request, the helper is given the names objectId, objectTypeCode and
      // categoryCode.
      final Expression expression = getFilterExpression(request, "objectId", "objectTypeCode", "categoryCode");
      // The fields and relationships strings are each turned into a relationships list through the
      // same getRelationshipsToInclude helper and passed as separate arguments.
      final AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, includeCount,
         getRelationshipsToInclude(fields), getRelationshipsToInclude(relationships));
      final ListWithTotalCount<Comment> commentListWithTotalCount = commentService.getComments(queryOptions);

      final List<Comment> comments = commentListWithTotalCount.getResultList();
      // When previousCount was sent, the service ran without a count, so the client's value is
      // used instead. Otherwise the count comes from the query result.
      Long count = null;
      if ( previousCount != null ) {
         count = previousCount;
      } else {
         count = commentListWithTotalCount.getCount();
      }

      final String requestUri = getRootUri(request);
      final List<Link> links = new ArrayList<>();
      // Paging links carry filter, sortBy, objectId, objectTypeCode, fields and relationships
      // forward, so next and previous links stay scoped like this request.
      final HashMap<String, String> pagingParameters = getKnownParameters(null, filter, sortBy, null);
      // Blank values are left out, so the links don't carry empty query parameters.
      if (StringUtils.isNotBlank(objectId))
         pagingParameters.put("objectId", objectId);
      if (StringUtils.isNotBlank(objectTypeCode))
         pagingParameters.put("objectTypeCode", objectTypeCode);
      if (StringUtils.isNotBlank(fields))
         pagingParameters.put("fields", fields);
      if (StringUtils.isNotBlank(relationships))
         pagingParameters.put("relationships", relationships);
      // Boxes the count again as a new Long before passing it; count is non-null on both branches
      // above.
      addPagingLinks(links, requestUri, start, limit, new Long(count.longValue()), request, pagingParameters);

      // The media type is worked out from the request with "application/vnd.sas.aml.comment" as
      // the item type, so the same data can be returned as a collection, a table or CSV, as the
      // produces list allows.
      final ResourceCollection<CommentRep> commentsCollection = RepresentationBeanFactory
         .createRepResourceCollection(comments, CommentRep.class, links, start, limit,
            count, getCollectionMediaType(request, "application/vnd.sas.aml.comment"), RepresentationUtil
               .getDefaultConverters());
      
      // Add self links to each comment and set attachment path to null to not expose the full path
      if (commentsCollection != null) {
         for (CommentRep commentRep : commentsCollection.getItems()) {
            // Built from the rep's own id, not the request URI, so each item links to
            // /comments/{id} whatever the query string was.
            final String self = "/" + servicePath + "/" + commentRep.getId();
            addLinks(commentRep.getLinks(), request,
               new LinkMapping[] { new LinkMapping("self", self, "application/vnd.sas.aml.comment") });
            
            List<Attachment> attachments = commentRep.getAttachments();
            if (attachments != null)
            {
               for (Attachment attachment : attachments)
               {
                  attachment.setPath(null);
               }
            }
         }
      }
      // Closes the audit record, passing the filter expression that shaped this query.
      audit(expression);
      return createResponseEntity(commentsCollection, request, HttpStatus.OK, null);
   }

   @ApiDoc(value = "Retrieve a comment", desc = "Retrieve an existing comment from the system. For each comment's attachment, we set the path to null; we do not want to expose the file path in REST service response.", responses = @ApiResponse(value = HttpStatus.NOT_FOUND))
   @RequestMapping(value = "/{commentId}", method = RequestMethod.GET, produces = { "application/vnd.sas.aml.comment+json",
      "application/vnd.sas.aml.comment+xml", "application/xml",
      "application/json",
      "application/vnd.sas.aml.table+json",
      "application/vnd.sas.aml.table+xml",
      "text/csv" })
   @ResponseBody
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<CommentRep> getComment(@ApiParam("comment id") @PathVariable("commentId") Long commentId, final HttpServletRequest request)
      throws Exception
   {
      // Audits against the requested id, so a failed lookup is still tied to that id in the opened
      // record.
      prepareToAudit(commentId, Audit.Action.GET, "Get comment");

      // The lookup goes through the verifying service method, which does the per-comment check
      // before anything is built here; a null result becomes a 404 below.
      final Comment comment = commentService.getCommentWithVerification(commentId);
      if (comment != null) {
         final CommentRep content = new CommentRep(comment);
         final String self = "/" + servicePath + "/" + commentId;
         // Adds edit and delete links that point at the same /comments/{id} path and differ only
         // by HTTP method (PUT and DELETE). They are built from servicePath and the path variable,
         // while the self link comes from the request.
         addLinks(content.getLinks(), request, new LinkMapping[] { getSelfLink(request),
            new LinkMapping("edit", self, null, RequestMethod.PUT.name()),
            new LinkMapping("delete", self, null, RequestMethod.DELETE.name()) });
         
         List<Attachment> attachments = content.getAttachments();
         if (attachments != null)
         {
            for (Attachment attachment : attachments)
            {
               // Clears the path on the Attachment objects the rep returns, before the response
               // entity is created from it.
               attachment.setPath(null);
            }
         }
         // Audit runs only on the found branch; the not-found branch throws first.
         audit();
         return createResponseEntity(content, request, HttpStatus.OK, null);
      } else {
         throw new NotFoundException();
      }
   }

   @ApiDoc(value = "Create a comment", desc = "Create a new comment in the system", responses = {
      @ApiResponse(value = HttpStatus.BAD_REQUEST),
      @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation") })
   @RequestMapping(value = "", method = RequestMethod.POST, 
      consumes = { "application/vnd.sas.aml.comment+json", "application/vnd.sas.aml.comment+xml",
         "application/xml", "application/json" }, 
         produces = { "application/vnd.sas.aml.comment+json", "application/vnd.sas.aml.comment+xml",
         "application/xml", "application/json" })
   @ResponseStatus(HttpStatus.CREATED)
   public ResponseEntity<CommentRep> createComment(@ApiBody("The comment to create") @RequestBody final CommentRep commentRep, final HttpServletRequest request)
      throws Exception
   {
      // Declared outside the try block so the converted comment is still available after the
      // service call for the response and the Location header.
      Comment comment = null;
      try {
         prepareToAudit(null, Audit.Action.CREATE, "Create comment");
         
         comment = commentRep.toComment();
         // The HTML sanitizer from the base controller is handed to the service along with the
         // comment, so the text is cleaned during creation rather than here.
         commentService.createComment(getHtmlSanitizer(), comment);
      } catch (final Exception e) {
         getLogger().error("Failure attempting to create comment.");
         logRequestInfo(request);
         getLogger().error("Error", e);
         // Rethrows the original exception after logging, so its type still decides the HTTP error
         // returned; audit is not reached on this path.
         throw e;
      }

      CommentRep updatedCommentRep = null;
      HttpHeaders responseHeaders = new HttpHeaders();
      if(comment != null) {
         updatedCommentRep = new CommentRep(comment);
         // The id is read after createComment returns, and the Location header for the 201
         // response is built from it.
         setLocationHeader(String.valueOf(comment.getId()), request, responseHeaders);
      }
      audit(comment.getId());
      return new ResponseEntity<CommentRep>(updatedCommentRep, responseHeaders, HttpStatus.CREATED);
   }
   
   @ApiDoc(value = "Edit a comment", desc = "Edit an existing comment in the system", responses = {
      @ApiResponse(value = HttpStatus.NOT_FOUND),
      @ApiResponse(value = HttpStatus.BAD_REQUEST),
      @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation") })
   @RequestMapping(value = "/{commentId}", method = RequestMethod.PUT, 
      consumes = { 
         "application/vnd.sas.aml.comment+json", 
         "application/vnd.sas.aml.comment+xml",
         "application/xml", 
         "application/json" }, 
      produces = { 
         "application/vnd.sas.aml.comment+json", 
         "application/vnd.sas.aml.comment+xml",
         "application/xml", 
         "application/json" })
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<CommentRep> editComment(
      @ApiParam("comment id") @PathVariable("commentId") Long commentId,
      @ApiBody("the updated comment") @RequestBody final CommentRep commentRep, 
      final HttpServletRequest request) throws Exception {

      // As in createComment, it is held outside the try block so the response can be built from it
      // afterwards.
      Comment comment = null;
      try {
         prepareToAudit(commentId, Audit.Action.UPDATE, "Update comment");
         
         comment = commentRep.toComment();

         // Both the path id and the body are passed; which id the service uses is up to the
         // service.
         commentService.editComment(getHtmlSanitizer(), commentId, comment);
      } catch (final Exception e) {
         getLogger().error("Failure attempting to edit comment.");
         logRequestInfo(request);
         getLogger().error("Error", e);
         throw e;
      }

      CommentRep updatedCommentRep = null;
      HttpHeaders responseHeaders = new HttpHeaders();
      if (comment != null) {
         // The response is built from the converted request body after the edit, without a
         // re-read, and unlike create it sets no Location header.
         updatedCommentRep = new CommentRep(comment);
      }
      audit();
      return new ResponseEntity<CommentRep>(updatedCommentRep, responseHeaders, HttpStatus.OK);
   }
      
   @ApiDoc(value = "Delete a comment", desc = "Delete an existing comment from the system", responses = {
         @ApiResponse(value = HttpStatus.NOT_FOUND),
         @ApiResponse(value = HttpStatus.BAD_REQUEST),
         @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation") })
   @RequestMapping(value = "/{commentId}", method = RequestMethod.DELETE)
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<Void> deleteComment(
      @ApiParam("comment id") @PathVariable("commentId") Long commentId,
      @ApiParam("delete all attachments for this comment") @RequestParam(value="deleteAttachments", defaultValue="true", required=false) Boolean deleteAttachments, 
      final HttpServletRequest request) throws Exception {

      try {
         prepareToAudit(commentId, Audit.Action.DELETE, "Delete comment");

         // Spring already fills in true when the parameter is absent, and the null check falls
         // back to true as well. So attachments are deleted unless the client sends
         // deleteAttachments=false.
         commentService.deleteComment(commentId, deleteAttachments == null ? true : deleteAttachments.booleanValue());
      } catch (final Exception e) {
         getLogger().error("Failure attempting to delete comment.");
         logRequestInfo(request);
         getLogger().error("Error", e);
         throw e;
      }

      HttpHeaders responseHeaders = new HttpHeaders();
      audit();
      // Responds 200 with an empty body and no headers.
      return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
   }
   
   /**
    * Returns this controller's logger; the error logging in the create, edit and delete handlers
    * goes through this method.
    */
   @Override
   protected Logger getLogger()
   {
      return _log;
   }

   /**
    * Static, so other code can read the resource's path segment without a controller instance.
    */
   public static String getBaseServicePath()
   {
     return servicePath;
   }
   
   protected HashMap<String, String> getKnownParameters(final EntityId id,
         String filter, String sortBy, String relationships) {
      final HashMap<String, String> uriParameters = new HashMap<>();
      // Fills the map only through addFilterAndSortParameters; getComments adds its other scoping
      // parameters to the returned map afterwards.
      addFilterAndSortParameters(filter, sortBy, uriParameters);
      return uriParameters;
   }

}
