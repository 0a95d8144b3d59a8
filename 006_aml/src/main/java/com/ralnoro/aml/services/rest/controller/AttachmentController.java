/*
 * Exposes attachments over REST under /attachments: a paged and filtered listing, metadata for one
 * attachment, download of its raw bytes, multipart upload, and edit and delete by id. Every
 * operation goes through the injected CommentService. Each handler calls prepareToAudit first and
 * reaches audit only after success, so a thrown exception skips the audit call. Representations
 * get self, content, edit and delete links built from the fixed path attachments plus the id, with
 * the content link added through a separate addLinks call. The listing also builds paging links
 * that carry the caller's filter, sort and object scope forward.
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

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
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
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/attachments")
public class AttachmentController extends BaseController {

    /**
     * Base segment for every link built here; id 17 gives /attachments/17 and
     * /attachments/17/content.
     */
    private static final String servicePath = "attachments";

    private final Logger _log = LogManager.getLogger(AttachmentController.class);

    public static String getBaseServicePath() {
        return servicePath;
    }

    @Autowired
    private CommentService commentService;

    /**
     * Pages through attachments with filter, sort, field selection and an optional object scope;
     * the response carries paging links and, for each item, self and content links.
     */
    @ApiDoc(value = "Return a list of attachments", desc = "Return a list of attachments in the system.", params = { @Param(includeCollectionParams = true) })
    @RequestMapping(value = "", method = RequestMethod.GET, produces = {
            "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
            "application/xml", "application/json", "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml", "text/csv" })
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
        // When the preferences service marks comments as protected, an unscoped listing is
        // refused: both objectId and objectTypeCode must be non-blank, so objectId=12 alone still
        // throws UnauthorizedException.
        if(preferencesService.isGetCommentsProtected()
                && (StringUtils.isBlank(objectId) || StringUtils.isBlank(objectTypeCode))) {
            throw new UnauthorizedException("Object id and type are required");
        }
        // Whenever a full scope is given, authorization for that object is checked through the
        // comment service whether or not protection is on; with protection off, a half scope
        // reaches the query without this check.
        if(StringUtils.isNotBlank(objectId) && StringUtils.isNotBlank(objectTypeCode)) {
            commentService.verifyAuthorizationForObject(objectTypeCode, objectId);
        }

        boolean includeCount = true;

        prepareToAudit("*", Audit.Action.GET, "Get attachment(s)");
        // A client paging onward passes back the total it already holds as previousCount; the
        // query options then get includeCount false and that value is reused, so previousCount=57
        // puts 57 into the paging links and the collection.
        if (previousCount != null) {
            includeCount = false;
        }
        List<SortKey> sortBys = getSortBys(sortBy, request);

        // The filter expression is built from the request, with objectId, objectTypeCode and
        // categoryCode passed as extra field names.
        Expression expression = getFilterExpression(request, "objectId", "objectTypeCode", "categoryCode");

        // limit is normalized before it feeds both the query options and the paging links, so both
        // use the same page size.
        limit = restrictLimitParameter(limit);
        AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, includeCount, getRelationshipsToInclude(fields), null);

        ListWithTotalCount<Attachment> attachmentListWithTotalCount = commentService.getAttachments(queryOptions);
        List<Attachment> attachments = attachmentListWithTotalCount.getResultList();

        Long count = null;
        if (previousCount != null) {
            count = previousCount;
        }
        else {
            count = attachmentListWithTotalCount.getCount();
        }

        String requestUri = getRootUri(request);
        List<Link> links = new ArrayList<Link>();
        // Paging links carry filter, sortBy, objectId and objectTypeCode forward to the next and
        // previous links.
        HashMap<String, String> pagingParameters = this.getKnownParameters(null, filter, sortBy, null);
        // Scope values are added only when non-blank, so empty parameters never appear in the next
        // and previous links.
        if (StringUtils.isNotBlank(objectId)) {
            pagingParameters.put("objectId", objectId);
        }
        if (StringUtils.isNotBlank(objectTypeCode)) {
            pagingParameters.put("objectTypeCode", objectTypeCode);
        }
        addPagingLinks(
                links,
                requestUri,
                start,
                limit,
                new Long(count),
                request,
                pagingParameters);
        // Each Attachment becomes an AttachmentRep using the default converters, and the
        // collection media type is chosen from the request with the attachment type as its base.
        ResourceCollection<AttachmentRep> entitiesCollection = RepresentationBeanFactory.createRepResourceCollection(
                attachments,
                AttachmentRep.class,
                links,
                start,
                limit,
                count,
                this.getCollectionMediaType(request, "application/vnd.sas.aml.attachment"),
                RepresentationUtil.getDefaultConverters());

        // Also create and add the links for the attachments
        if (entitiesCollection != null) {
            // Item links are built from the fixed service path and each item's id rather than from
            // the request URL, which points at the collection; the content link goes in through
            // the addLinks overload taking false, in a call separate from the self link.
            for (AttachmentRep attachmentRep : entitiesCollection.getItems()) {
                String self = "/" + AttachmentController.getBaseServicePath() + "/" + attachmentRep.getId();
                this.addLinks(
                        attachmentRep.getLinks(),
                        request,
                        new LinkMapping[] { new LinkMapping("self", self, "application/vnd.sas.aml.attachment") });
                this.addLinks(
                        attachmentRep.getLinks(),
                        request,
                        false,
                        new LinkMapping[] { new LinkMapping("content", self + "/content", null, RequestMethod.GET.name()) });
            }
        }
        // audit receives the filter expression here instead of a single target id.
        this.audit(expression);
        return this.createResponseEntity(entitiesCollection, request, HttpStatus.OK, null);
    }

    /**
     * Returns metadata for one attachment with self, edit (PUT), delete (DELETE) and content (GET)
     * links; the service lookup here passes false, while the download handler passes true.
     */
    @ApiDoc(value = "Retrieve an attachment", desc = "Retrieve an existing attachment from the system", responses = @ApiResponse(
            HttpStatus.NOT_FOUND))
    @RequestMapping(value = "/{attachmentId}", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.attachment+json", "application/vnd.sas.aml.attachment+xml",
            "application/xml", "application/json", "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AttachmentRep> getAttachment(
            @ApiParam("id of the attachment") @PathVariable("attachmentId") Long attachmentId, final HttpServletRequest request)
            throws Exception {
        prepareToAudit(attachmentId, Audit.Action.GET, "Get attachment information");
        Attachment attachment = commentService.getAttachmentWithVerification(attachmentId, false);
        if (attachment == null) {
            // i.e. no attachment was found matching the criteria
            throw new NotFoundException();
        }
        AttachmentRep content = new AttachmentRep(attachment);
        // Built from the path id, so 17 gives /attachments/17, which serves as the href for edit
        // and delete and, with /content appended, for the download link.
        String self = "/" + AttachmentController.getBaseServicePath() + "/" + attachmentId;
        this.addLinks(
                content.getLinks(),
                request,
                new LinkMapping[] { this.getSelfLink(request),
                        new LinkMapping("edit", self, null, RequestMethod.PUT.name()),
                        new LinkMapping("delete", self, null, RequestMethod.DELETE.name()) });
        this.addLinks(
                content.getLinks(),
                request,
                false,
                new LinkMapping[] { new LinkMapping("content", self + "/content", null, RequestMethod.GET.name()) });

        this.audit();
        return this.createResponseEntity(content, request, HttpStatus.OK, null);
    }

    /**
     * Writes the stored bytes straight to the servlet response instead of returning a body; the
     * content type comes from the attachment's mime type and the file name goes into
     * Content-Disposition.
     */
    @ApiDoc(value = "Retrieve the actual content of an attachment", desc = "Retrieve the actual content of an attachment. The content type will be whatever binary format was used to create the attachment.", responses = @ApiResponse(
            HttpStatus.NOT_FOUND))
    @RequestMapping(value = "/{attachmentId}/content", method = RequestMethod.GET)
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public void getAttachmentContent(
            @ApiParam("id of attachment") @PathVariable("attachmentId") Long attachmentId,
            final HttpServletResponse response) throws Exception {
        prepareToAudit(attachmentId, Audit.Action.GET, "Get attachment content");
        Attachment attachment = commentService.getAttachmentWithVerification(attachmentId, true);
        if (attachment == null) {
            // i.e. no attachment was found matching the criteria
            throw new NotFoundException();
        }

        // The attachment record can be found while its bytes cannot be read; that case raises
        // ServiceException naming the id rather than NotFoundException.
        byte[] attachmentContent = commentService.getAttachmentContent(attachment);
        if (attachmentContent == null) {
            // i.e. content could not be found
            throw new ServiceException("Could not retrieve file contents from attachment: " + attachmentId);
        }

        response.setContentType(attachment.getMimeType());
        String name = attachment.getName();
        // A null or empty name falls back to aml_attachment, so the header never carries an empty
        // file name.
        if (StringUtils.isEmpty(name)) {
            name = "aml_attachment";
        }

        // Example: Q3 report/v2.pdf becomes Q3 report_v2.pdf, URLEncoder turns that into
        // Q3+report_v2.pdf, and the replace yields Q3%20report_v2.pdf; a literal plus in the name
        // is already encoded as %2B, so the replace only touches encoded spaces.
        try {
            name = name.replace("/", "_"); // Slashes are not allowed in file names
            // filename* expects percent-encoding, so spaces must be %20 rather than '+'
            String encodedName = URLEncoder.encode(name, "UTF-8").replace("+", "%20");
            name = encodedName;
        } catch (UnsupportedEncodingException e) {
            getLogger().error("Error encoding name while downloading attachment", e);
        }
        // For the example name the header reads attachment; filename*=UTF-8''Q3%20report_v2.pdf.
        response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''" + name);
        response.getOutputStream().write(attachmentContent);
        // flushBuffer commits headers and bytes to the client; audit runs only once the write has
        // succeeded.
        response.flushBuffer();
        audit();
    }

    /**
     * Accepts a multipart upload tied to an owning object by objectId and objectTypeCode,
     * optionally named and linked to a comment, and answers 201 with a Location header for the new
     * attachment.
     */
    @RequestMapping(value = "/content", method = RequestMethod.POST, consumes = {
            "multipart/form-data", "application/x-www-form-urlencoded" }, produces = {
            "application/vnd.sas.aml.attachment+json", "application/vnd.sas.aml.attachment+xml",
            "application/xml", "application/json", "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseStatus(value = HttpStatus.CREATED)
    public ResponseEntity<AttachmentRep> createAttachmentContent(
            @RequestParam(value = "file", required = true) MultipartFile file,
            @RequestParam(value = "objectId", required = true) String objectId,
            @RequestParam(value = "objectTypeCode", required = true) String objectTypeCode,
            @RequestParam(value = "name", required = false) String name,
            @RequestParam(value = "commentId", required = false) String commentId,
            final HttpServletRequest request) throws Exception {
        // No id exists before creation, so the audit target starts as null; the final audit call
        // receives the owning object id instead.
        prepareToAudit(null, Audit.Action.CREATE, "Create attachment");

        Attachment createdAttachment = commentService.createAttachment(file, objectId, objectTypeCode, commentId, name);
        HttpHeaders responseHeaders = new HttpHeaders();
        if (createdAttachment != null) {
            Link attachmentLink = new Link();
            // The Location header uses the href of a link set to /attachments/{id}, such as
            // /attachments/17 for id 17.
            attachmentLink.setUri("/" + AttachmentController.getBaseServicePath() + "/" + createdAttachment.getId());

            try {
                responseHeaders.setLocation(new URI(attachmentLink.getHref()));
            } catch (URISyntaxException e) {
                Throwables.propagate(e);
            }

            AttachmentRep createdAttachmentRep = new AttachmentRep(createdAttachment);
            String self = "/" + AttachmentController.getBaseServicePath() + "/" + createdAttachment.getId();
            this.addLinks(
                    createdAttachmentRep.getLinks(),
                    request,
                    new LinkMapping[] { this.getSelfLink(request),
                            new LinkMapping("content", self + "/content", null, RequestMethod.GET.name()),
                            new LinkMapping("edit", self, null, RequestMethod.PUT.name()),
                            new LinkMapping("delete", self, null, RequestMethod.DELETE.name()) });

            // The representation's path is cleared before it is returned.
            createdAttachmentRep.setPath(null);

            audit(createdAttachment.getObjectId());
            return new ResponseEntity<AttachmentRep>(createdAttachmentRep, responseHeaders, HttpStatus.CREATED);
        }
        // Didn't create attachment.
        throw new ServiceException("Could not create attachment");
    }

    /**
     * Converts the request body to an Attachment and hands it to the service along with the path
     * id; the response is built from that converted request object, not from a fresh read of the
     * stored attachment.
     */
    @RequestMapping(value = "/{attachmentId}", method = RequestMethod.PUT, consumes = {
            "application/vnd.sas.aml.attachment+json", "application/vnd.sas.aml.attachment+xml",
            "application/xml", "application/json" }, produces = {
            "application/vnd.sas.aml.attachment+json", "application/vnd.sas.aml.attachment+xml",
            "application/xml", "application/json" })
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AttachmentRep> editAttachment(
            @PathVariable("attachmentId") Long attachmentId,
            @RequestBody final AttachmentRep attachmentRep,
            final HttpServletRequest request) throws Exception {
        prepareToAudit(attachmentId, Audit.Action.UPDATE, "Edit attachment");
        Attachment attachment = null;
        // Conversion and update share one try block, so a failure in either is logged with the
        // request details and rethrown unchanged, which skips audit.
        try {
            attachment = attachmentRep.toAttachment();
            commentService.editAttachment(attachmentId, attachment);
        } catch (Exception e) {
            getLogger().error("Failure attempting to edit attachment.");
            logRequestInfo(request);
            getLogger().error(e);
            throw e;
        }
        AttachmentRep updatedAttachmentRep = null;
        HttpHeaders responseHeaders = new HttpHeaders();
        // attachment is still null here only when toAttachment returned null, and then the
        // response body is null with status 200.
        if (attachment != null) {
            updatedAttachmentRep = new AttachmentRep(attachment);
        }
        audit();
        return new ResponseEntity<AttachmentRep>(updatedAttachmentRep, responseHeaders, HttpStatus.OK);
    }

    /**
     * Deletes by id and answers 200 with an empty body; failures are logged with the request
     * details and rethrown, so audit is reached only after a successful delete.
     */
    @RequestMapping(value = "/{attachmentId}", method = RequestMethod.DELETE)
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<Void> deleteAttachment(
            @PathVariable("attachmentId") Long attachmentId,
            final HttpServletRequest request) throws Exception {
        prepareToAudit(attachmentId, Audit.Action.DELETE, "Delete attachment");
        try {
            commentService.deleteAttachment(attachmentId);
        } catch (Exception e) {
            getLogger().error("Failure attempting to delete attachment.");
            logRequestInfo(request);
            getLogger().error(e);
            throw e;
        }
        audit();
        HttpHeaders responseHeaders = new HttpHeaders();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Builds the query parameters kept across paging links: only filter and sortBy are added here,
     * id and relationships are ignored, and getAttachments adds the object scope afterwards.
     */
    protected HashMap<String, String> getKnownParameters(final EntityId id, String filter, String sortBy, String relationships) {
        HashMap<String, String> uriParameters = new HashMap<String, String>();
        addFilterAndSortParameters(filter, sortBy, uriParameters);
        return uriParameters;
    }
}
