/*
 * Exposes attachments over REST: a filtered and paged listing, metadata by id, raw content
 * download, multipart upload, full-replacement edit and delete, with the work delegated to
 * CommentService. Each handler first calls prepareToAudit and calls audit() only after its work
 * succeeds, so any exception skips the audit call. The listing can be forced by a preference to
 * target one object id and type, and is then checked against the caller's authorization for that
 * object. Returned representations carry self, content, edit and delete links built under
 * /attachments.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.CommentService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.domain.Attachment;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.Throwables;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiParam;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiResponse;
import com.ralnoro.aml.services.rest.documentation.annotations.Param;
import com.ralnoro.aml.services.rest.representation.AttachmentRep;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/" + AttachmentController.servicePath)
public class AttachmentController extends BaseController {

    /** Logger */
    private final Logger _log = Logger.getLogger(AttachmentController.class);

    @Autowired
    private CommentService commentService;

    /**
     * Feeds the class-level mapping and getBaseServicePath; the link paths below are written as
     * literal "/attachments/" strings, so they would not follow a change here.
     */
    static final String servicePath = "attachments";

    @Override
    protected Logger getLogger() {
        return this._log;
    }

    /**
     * Paged listing: start and limit select the page, previousCount lets a client supply a known
     * total, and objectId with objectTypeCode scopes the list to one owning object.
     */
    @ApiDoc(value = "Return a list of attachments", desc = "Return a list of attachments in the system.", params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "", method = RequestMethod.GET, produces = {
            "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
            "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
            "text/csv" })
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<ResourceCollection<AttachmentRep>> getAttachments(
            @RequestParam(value = "filter", required = false) String filter,
            @RequestParam(value = "start", required = false) Long start,
            @RequestParam(value = "limit", required = false) Integer limit,
            @RequestParam(value = "sortBy", required = false) String sortBy,
            @RequestParam(value = "previousCount", required = false) Long previousCount,
            @RequestParam(value = "fields", required = false) String fields,
            @RequestParam(value = "objectId", required = false) String objectId,
            @RequestParam(value = "objectTypeCode", required = false) String objectTypeCode,
            final HttpServletRequest request) throws Exception {
        //Make sure that it is a request on attachments for a specific case which the current user is authorized to see
        if (this.preferencesService.isGetCommentsProtected() && (StringUtils.isBlank(objectId) || StringUtils.isBlank(objectTypeCode))) {
            // When reads are protected, both values are required; for example objectId "42" with a
            // blank objectTypeCode is rejected here before any query runs.
            throw new UnauthorizedException("Object id and type are required");
        }
        // The authorization check runs only when both values are present; with protection off and
        // either one missing, the listing proceeds with no per-object check.
        if (StringUtils.isNotBlank(objectId) && StringUtils.isNotBlank(objectTypeCode)) {
            this.commentService.verifyAuthorizationForObject(objectTypeCode, objectId);
        }

        boolean includeCount = true;

        prepareToAudit("*", Audit.Action.GET, "Get attachment(s)");

        // A supplied previousCount means the client already knows the total, so the service is
        // asked not to count and that value is reported instead.
        if (previousCount != null) {
            includeCount = false;
        }

        List<SortKey> sortBys = this.getSortBys(sortBy, request);
        Expression expression = this.getFilterExpression(request, "objectId", "objectTypeCode", "categoryCode");

        // Restricted before it is used, so the query and the paging links agree on the page size.
        limit = restrictLimitParameter(limit);

        // The fields parameter is what selects the relationships to include here.
        AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, includeCount, getRelationshipsToInclude(fields), null);

        //get the attachments matching the query options
        ListWithTotalCount<Attachment> attachmentListWithTotalCount = this.commentService.getAttachments(queryOptions);

        List<Attachment> attachments = attachmentListWithTotalCount.getResultList();

        Long count = null;
        // Uses the caller's previousCount when given, otherwise the total returned by the query.
        if (previousCount != null) {
            count = previousCount;
        } else {
            count = attachmentListWithTotalCount.getCount();
        }

        String requestUri = this.getRootUri(request);
        List<Link> links = new ArrayList<Link>();

        // Filter and sortBy are carried into the paging links, and the object scope is added
        // below; without it, a next-page link under protected reads would fail the check above.
        HashMap<String, String> pagingParameters = getKnownParameters(null, filter, sortBy, null);
        if (StringUtils.isNotBlank(objectId)) {
            pagingParameters.put("objectId", objectId);
        }
        if (StringUtils.isNotBlank(objectTypeCode)) {
            pagingParameters.put("objectTypeCode", objectTypeCode);
        }
        // Paging links are built from the root URI of this request using the restricted limit and
        // the chosen count.
        this.addPagingLinks(links, requestUri, start, limit,
                new Long(count.longValue()), request, pagingParameters);

        ResourceCollection<AttachmentRep> entitiesCollection = RepresentationBeanFactory
                .createRepResourceCollection(attachments,
                        AttachmentRep.class, links,
                        start, limit, count,
                        getCollectionMediaType(request, "application/vnd.sas.aml.attachment"),
                        RepresentationUtil.getDefaultConverters());

        if (entitiesCollection != null) {
            // Each item gets its own self link and a GET link to its raw content; the content link
            // is given no media type because the body is the stored binary.
            for (AttachmentRep attachmentRep : entitiesCollection.getItems()) {
                String self = "/attachments/"+attachmentRep.getId();
                addLinks(attachmentRep.getLinks(), request,
                        new LinkMapping("self", self, "application/vnd.sas.aml.attachment"));
                addLinks(attachmentRep.getLinks(), request, false,
                        new LinkMapping("content", self + "/content", null, RequestMethod.GET.name()));
            }
        }
        // The filter expression is handed to the audit record so the audit reflects what was
        // queried.
        audit(expression);
        return createResponseEntity(entitiesCollection, request, HttpStatus.OK, null);
    }

    /**
     * Finds an attachment by ID.
     */
    @ApiDoc(value = "Retrieve an attachment", desc = "Retrieve an existing attachment from the system", responses = { @ApiResponse(HttpStatus.NOT_FOUND) })
    @RequestMapping(value = "/{attachmentId}", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.attachment+json", "application/vnd.sas.aml.attachment+xml",
            "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
            "text/csv" })
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AttachmentRep> getAttachment(@ApiParam("id of the attachment")
            @PathVariable("attachmentId") Long attachmentId,
            final HttpServletRequest request) throws Exception {

        // The target is the requested id, prepared before lookup so failures can still be tied to
        // it.
        prepareToAudit(attachmentId, Audit.Action.GET, "Get attachment information");

        // The second argument is false here and true in getAttachmentContent, the only difference
        // between the two lookups.
        Attachment attachment = this.commentService.getAttachmentWithVerification(attachmentId, false);


        AttachmentRep content = null;
        if (attachment != null) {
            content = new AttachmentRep(attachment);
            String self = "/attachments/"+attachmentId;

            // Metadata responses advertise edit (PUT) and delete (DELETE) on the same path, plus
            // the separate content link added next.
            addLinks(content.getLinks(), request,
                    getSelfLink(request),
                    new LinkMapping("edit", self, null, RequestMethod.PUT.name()),
                    new LinkMapping("delete", self, null, RequestMethod.DELETE.name()));
            addLinks(content.getLinks(), request, false,
                    new LinkMapping("content", self + "/content", null, RequestMethod.GET.name()));
        } else {
            // There must not be an attachment for the given identifier - return 404.
            throw new NotFoundException();
        }


        audit();
        // Create/return a response entity that contains the attachment
        return createResponseEntity(content, request, HttpStatus.OK, null);
    }

    /**
     * Streams the stored bytes straight to the servlet response instead of returning a body, so
     * the media type is whatever was recorded for the attachment.
     */
    @ApiDoc(value = "Retrieve the actual content of an attachment",
            desc = "Retrieve the actual content of an attachment. The content type will be whatever binary format was used to create the attachment.",
            responses = {@ApiResponse(HttpStatus.NOT_FOUND)})
   @RequestMapping(value = "/{attachmentId}/content", method = RequestMethod.GET)
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public void getAttachmentContent(
            @ApiParam("id of attachment") @PathVariable("attachmentId") Long attachmentId,
            final HttpServletResponse response) throws Exception {
        prepareToAudit(attachmentId, Audit.Action.GET, "Get attachment content");

        Attachment attachment = this.commentService.getAttachmentWithVerification(attachmentId, true);


        String name = null;
        if (attachment == null) {
            // A missing attachment is a 404, while an attachment whose bytes cannot be read is a
            // ServiceException.
            throw new NotFoundException();
        }
        byte[] attachmentContent = this.commentService.getAttachmentContent(attachment);
        if (attachmentContent == null) {
            throw new ServiceException("Could not retrieve file contents from attachment: " + attachmentId);
        }
        // Headers must be set before the body is written, since writing to the output stream can
        // commit the response.
        response.setContentType(attachment.getMimeType());
        name = attachment.getName();
        // Empty or null names fall back to a fixed name so the header always has a filename.
        if (StringUtils.isEmpty(name)) {
            name = "aml_attachment";
         }

        try {
            // Slashes become underscores before encoding; for example "a b/c.pdf" becomes "a
            // b_c.pdf", URLEncoder turns it into "a+b_c.pdf", and the replace gives "a%20b_c.pdf".
            // A literal plus sign is already encoded as %2B, so the replace cannot alter it.
            name = name.replace("/", "_");
            // filename* expects percent-encoding, so spaces become %20 rather than '+'
            name = URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        }  catch (UnsupportedEncodingException e) {
            //should never happen
            this.getLogger().error("Error encoding name while downloading attachment", e);
        }
        // Uses the RFC 5987 extended form, so the encoded UTF-8 name is decoded by the client.
        response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''" + name);
        response.getOutputStream().write(attachmentContent);
        // Commits the written bytes before auditing, so the audit records only a download whose
        // content was sent.
        response.flushBuffer();

        audit();
    }


    /**
     * Upload is a POST to /attachments/content; the owning objectId and objectTypeCode are
     * required, while name and commentId are optional.
     */
    @RequestMapping(value = "/content", method = RequestMethod.POST,
            consumes = {MediaType.MULTIPART_FORM_DATA_VALUE, MediaType.APPLICATION_FORM_URLENCODED_VALUE},
            produces = {
            "application/vnd.sas.aml.attachment+json", "application/vnd.sas.aml.attachment+xml",
            "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
            "text/csv"
    })
    @ResponseStatus(value = HttpStatus.CREATED)
    public ResponseEntity<AttachmentRep> createAttachmentContent(
            @RequestParam(value = "file", required = true) MultipartFile file,
            @RequestParam(value = "objectId", required = true) String objectId,
            @RequestParam(value = "objectTypeCode", required = true) String objectTypeCode,
            @RequestParam(value = "name", required = false) String name,
            @RequestParam(value = "commentId", required = false) String commentId,
            HttpServletRequest request) throws Exception {

        // No id exists until the service creates the attachment, so the target is null here and
        // the owning object id is audited instead.
        prepareToAudit(null, Audit.Action.CREATE, "Create attachment");

        Attachment createdAttachment = this.commentService.createAttachment(file, objectId, objectTypeCode, commentId, name);

        HttpHeaders responseHeaders = new HttpHeaders();
        if (createdAttachment != null) {
            // The Location header is taken from a Link given the new attachment's path, and the
            // response is 201.
            Link attachmentLink = new Link();
            attachmentLink.setUri("/attachments/" + createdAttachment.getId());
            try {
                responseHeaders.setLocation(new URI(attachmentLink.getHref()));
            } catch (URISyntaxException e) {
                Throwables.propagate(e);
            }

            AttachmentRep createdAttachmentRep = new AttachmentRep(createdAttachment);
            String self = "/attachments/"+createdAttachment.getId();
            addLinks(createdAttachmentRep.getLinks(), request,
                    getSelfLink(request),
                    new LinkMapping("content", self + "/content", null, RequestMethod.GET.name()),
                    new LinkMapping("edit", self, null, RequestMethod.PUT.name()),
                    new LinkMapping("delete", self, null, RequestMethod.DELETE.name()));
            // The path is cleared so it is not included in the returned representation.
            createdAttachmentRep.setPath(null);

            audit(createdAttachment.getObjectId());
            return new ResponseEntity<AttachmentRep>(createdAttachmentRep,responseHeaders, HttpStatus.CREATED);
        } else {
                // The service returned nothing, so the request fails with no audit.
                throw new ServiceException("Could not create attachment");
        }
    }

    /**
     * Edits an existing attachment.  Please note that the request body needs to be the
     * complete and entire representation.  It is treated like an update - not the
     * PATCH case.
     */
    @RequestMapping(value = "/{attachmentId}", method = RequestMethod.PUT,
            consumes = {"application/vnd.sas.aml.attachment+json", "application/vnd.sas.aml.attachment+xml", "application/xml",
            "application/json"},
            produces = {"application/vnd.sas.aml.attachment+json", "application/vnd.sas.aml.attachment+xml", "application/xml",
            "application/json"})
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AttachmentRep> editAttachment(@PathVariable("attachmentId") Long attachmentId, @RequestBody AttachmentRep attachmentRep, HttpServletRequest request) throws Exception {
        // The body replaces the whole attachment; fields left out of it are not kept from the
        // stored copy.
        prepareToAudit(attachmentId, Audit.Action.UPDATE, "Edit attachment");

        Attachment attachment = null;
        try {
          // The response below is built from this converted request body, not reloaded from
          // storage, so it echoes what the client sent.
          attachment = attachmentRep.toAttachment();
          this.commentService.editAttachment(attachmentId, attachment);
        } catch (Exception e) {
          // Any failure is logged together with request details and then rethrown unchanged, so
          // audit() below is skipped.
          this.getLogger().error("Failure attempting to edit attachment.");
          logRequestInfo(request);
          this.getLogger().error(e);
          throw e;
        }

        // Return the edited attachment.
        AttachmentRep updatedAttachmentRep = null;
        HttpHeaders responseHeaders = new HttpHeaders();
        // If toAttachment yields null, the response is 200 with an empty body.
        if (attachment != null) {
            updatedAttachmentRep = new AttachmentRep(attachment);
        }

        audit();
        return new ResponseEntity<AttachmentRep>(updatedAttachmentRep,responseHeaders, HttpStatus.OK);
    }

    /**
     * Deletion follows the same log-and-rethrow pattern as editing; success returns 200 with no
     * body.
     */
    @RequestMapping(value = "/{attachmentId}", method = RequestMethod.DELETE)
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<Void> deleteAttachment(@PathVariable("attachmentId") Long attachmentId,
            HttpServletRequest request) throws Exception {
        prepareToAudit(attachmentId, Audit.Action.DELETE, "Delete attachment");
        try {
            this.commentService.deleteAttachment(attachmentId);

        } catch (Exception e) {
            this.getLogger().error("Failure attempting to delete attachment.");
            logRequestInfo(request);
            this.getLogger().error(e);
            throw e;
        }

        audit();
        HttpHeaders responseHeaders = new HttpHeaders();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    public static String getBaseServicePath() {
        return servicePath;
    }

    /**
     * Builds the base paging query parameters from filter and sortBy through
     * addFilterAndSortParameters; getAttachments adds the object scope to this map afterwards.
     */
    protected HashMap<String, String> getKnownParameters(EntityId attachmentRep, String filter,
            String sortBy, String relationships) {
        HashMap<String, String> uriParameters = new HashMap<String, String>();
        addFilterAndSortParameters(filter, sortBy, uriParameters);

        return uriParameters;
    }
}
