/*
 * Manages comments and file attachments that hang off other business objects (cases, reports, CDD
 * reviews, customers, accounts and others) for the current user. Each write checks a capability,
 * then stamps ids, users and dates. It persists through CommentDao or AttachmentDao, records an
 * audit trail event and updates the Solr index. Edit and delete rights come from an "all"
 * capability, or from a "my" capability that, for cases, CDD reviews and reports, also needs the
 * user to own the parent object. List reads turn query options into sorted, filtered, paged SQL
 * and check access once per distinct object type. Uploads are checked against the allowed
 * extensions for the user's business unit and written as files through the workspace service.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.dao.AttachmentDao;
import com.ralnoro.aml.services.dao.CommentDao;
import com.ralnoro.aml.services.domain.Attachment;
import com.ralnoro.aml.services.domain.Comment;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.framework.commons.util.Sanitizer;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class CommentService extends BaseService {
	
	/**
	 * Instance logger, returned by the getLogger override, so inherited and local error logging
	 * both go to this class's category.
	 */
	private final Logger _log = Logger.getLogger(CommentService.class);
	/**
	 * When the trimmed allowed-extensions preference equals this value, no extensions are added to
	 * the set, and an empty set lets any file name through validateAllowableFile.
	 */
	private static final String ALLOW_ALL_EXTENSIONS = "*";
	
	/**
	 * Comment rows are read and written only through this DAO; the services below it supply unique
	 * ids, search indexing, audit trail and the owner lookups used by the "my" checks.
	 */
	@Autowired private CommentDao commentDao;
	@Autowired private IDService idService;
	@Autowired private SolrSearchService solrSearchService;
	@Autowired private AuditTrailService auditTrailService;
	@Autowired private PreferencesService preferencesService;
	@Autowired private CaseService caseService;
	@Autowired private CDDReviewService cddReviewService;
	@Autowired private ReportService reportService;
	
	/**
	 * Attachment methods use this DAO and the workspace service, which holds the stored file
	 * bytes.
	 */
	@Autowired private AttachmentDao attachmentDao;
	@Autowired private WorkspaceService workspaceService;
	/**
	 * Second PreferencesService injection; the attachment methods and extension handling read
	 * endpoint protection and attachment preferences from this field, while comment methods use
	 * preferencesService.
	 */
	@Autowired private PreferencesService preferences;
	
	/**
	 * These services are used only by verifyAuthorizationForObject to load the parent object of an
	 * attachment by its type code.
	 */
	@Autowired private CustomerService customerService;
	@Autowired private AccountService accountService;
	@Autowired private EntityService entityService;
	@Autowired private BankService bankService;
	@Autowired private AssociateService associateService;
	@Autowired private ExternalPartyService externalPartyService;
	@Autowired private HouseholdService householdService;
	@Autowired private RiskAssessmentService riskAssessmentService;

	// allowed file extensions, keyed by business unit
	private HashMap<String, HashSet<String>> allowableFileExtensionsCache;
	
	
	public CommentService() {
		super();
		// The map starts empty and is filled lazily per business unit by
		// getAllowableFileExtensions; clearCache empties it.
		allowableFileExtensionsCache = new HashMap<String, HashSet<String>>(1);
	}
	
	
	/**
	 * Both sort lists are built lazily by their getters and hold a single key, id descending.
	 */
	private List<SortKey> defaultSortBys;
	private List<SortKey> sortByKeyProperties;
	/**
	 * Column mappings are loaded once from listQueryHelper on first use and then reused.
	 */
	private PropertiesToColumnMapping commentPropertyToColumnMapping;
	private PropertiesToColumnMapping attachmentPropertyToColumnMapping;

	private List<SortKey> getSortKeyProperties() {
		// A null or empty list is rebuilt, so callers always get the id-descending key even if the
		// list was emptied.
		if (sortByKeyProperties == null || sortByKeyProperties.isEmpty()) {
			sortByKeyProperties = new ArrayList<SortKey>();
			sortByKeyProperties.add(new SortKey("id").descending());
		}
		return sortByKeyProperties;
	}
	
	private List<SortKey> getDefaultSortBys() {
		if (defaultSortBys == null || defaultSortBys.isEmpty()) {
			defaultSortBys = new ArrayList<SortKey>();
			defaultSortBys.add(new SortKey("id").descending());
		}
		return defaultSortBys;
	}
	
	/**
	 * Sorting and filtering of comment queries use this mapping: it gives id, objectId,
	 * objectTypeCode and createdDate the column prefix c. The work is done on a clone of the
	 * cached mapping, built afresh on each call, which getComments makes twice.
	 */
	private PropertiesToColumnMapping getCommentQueryPropertyOverrides() {
		PropertiesToColumnMapping overrideMapping = getCommentPropertyToColumnMapping().clone();
		overrideMapping.getColumnProperties("id").setColumnPrefix("c");
		overrideMapping.getColumnProperties("objectId").setColumnPrefix("c");
		overrideMapping.getColumnProperties("objectTypeCode").setColumnPrefix("c");
		overrideMapping.getColumnProperties("createdDate").setColumnPrefix("c");
		return overrideMapping;
	}
	
	
	//------------------ comment creation methods --------------------------
	@Transactional
	public void createComment(Sanitizer htmlSanitizer, Comment comment) throws ServiceException,
			UnauthorizedException, SQLException, ValidationException {
		// The capability check comes before validation, so an unauthorized caller gets
		// UnauthorizedException even for an invalid comment.
		verifyUserIsAuthorized(UserCapability.CREATE_COMMENT);

		// Validation may change the text: an empty string becomes a single space, and that space
		// is what gets sanitized and stored.
		validateRequiredFields(comment);

		// Get and set the ID
		long uniqueID = idService.getUniqueID();
		// The id is assigned here and overrides any id the caller set on the comment.
		comment.setId(uniqueID);
		
		// Set user and create date
		String currentUserId = UserUtil.getUserId();
		comment.setCreatedUserId(currentUserId);
		comment.setLastUpdatedUserId(currentUserId);
		
		// sanitize comment
		comment.setCommentText (sanitizeHtml(htmlSanitizer, comment.getCommentText()));
		
		Date now = new Date();
		comment.setCreatedDate(now);
		comment.setLastUpdatedDate(now);

		// The insert comes before the audit and index steps because both use the stored id;
		// objectId and objectTypeCode are passed to the audit explicitly, so no reload is needed.
		commentDao.createComment(comment);
		saveCommentAuditEvent("CMT", comment.getId(), comment.getObjectId(), comment.getObjectTypeCode());
		updateSolrSearch(comment);
	}
	
	/**
	 * Indexes the comment as entity type "comment" under these four field names; the text indexed
	 * is the sanitized text, because callers run this after sanitizing.
	 */
	protected void updateSolrSearch(Comment comment) {
		HashMap<String, String> solrFields = new HashMap<String, String>();
		solrFields.put("comment_id", String.valueOf(comment.getId()));
		solrFields.put("object_id", comment.getObjectId());
		solrFields.put("object_type_cd", comment.getObjectTypeCode());
		solrFields.put("comment_text", comment.getCommentText());
		solrSearchService.updateSolrEntity("comment", solrFields);
	}

	/**
	 * Checks run in order and the first missing field throws. A null text is rejected, but an
	 * empty text is accepted and replaced. For example, a comment with category "X", text "",
	 * objectId "10" and type "CAS" passes and is stored with text " ".
	 */
	protected void validateRequiredFields(Comment comment) throws ValidationException {
		if (StringUtils.isEmpty(comment.getCategoryCode())) {
			throw new ValidationException("Required field 'categoryCode' not found", null);
		}
		if (comment.getCommentText() == null) {
			throw new ValidationException("Required field 'commentText' not found", null);
		}
		if (comment.getCommentText().length() == 0) {
			comment.setCommentText(" ");	// empty text is stored as a single space
		}
		if (StringUtils.isEmpty(comment.getObjectId())) {
			throw new ValidationException("Required field 'objectId' not found", null);
		}
		if (StringUtils.isEmpty(comment.getObjectTypeCode())) {
			throw new ValidationException("Required field 'objectTypeCode' not found", null);
		}
	}
	
	// scrubs comment text entered in html editor
	private String sanitizeHtml (Sanitizer htmlSanitizer, String currentLine) {
		// A null sanitizer skips scrubbing and returns the text unchanged; null text stays null.
		if (currentLine == null) return null;
		if (htmlSanitizer == null) return currentLine;

		return htmlSanitizer.sanitize("DefaultLogSanitizer", currentLine);
	}
	
	
	//------------------ update comment methods --------------------------
	@Transactional
	public void editComment(Sanitizer htmlSanitizer, Long commentId, Comment comment) throws ServiceException,
			UnauthorizedException, SQLException, ValidationException, NotFoundException {
		// The check loads the stored comment by id and judges rights on its parent object, not on
		// the objectId in the request body. For an unknown id it returns without checking, and the
		// zero-row update below then raises NotFoundException.
		verifyUserIsAuthorizedDeleteOrEditComment(UserCapability.EDIT_COMMENT, UserCapability.EDIT_COMMENT_MY, commentId);

		validateRequiredFields(comment);
		// The path id wins over any id in the body. Created user and date are not set here, so the
		// DAO update decides what happens to those columns.
		comment.setId(commentId);
		
		String currentUserId = UserUtil.getUserId();
		comment.setLastUpdatedUserId(currentUserId);
	
		Date now = new Date();
		comment.setLastUpdatedDate(now);
		
		// sanitize comment
		comment.setCommentText(sanitizeHtml(htmlSanitizer, comment.getCommentText()));
		
		// A result below 1 means no row matched the id; a null id is shown as an empty string in
		// the message.
		int updated = commentDao.editComment(comment);
		if (updated < 1) {
			String commentIdStr = commentId != null ? String.valueOf(commentId) : "";
			throw new NotFoundException(MessageFormat.format("Comment could not be found with id {0}", commentIdStr));
		}
		updateSolrSearch(comment);
		// Null objectId and type make saveAuditEvent reload them from the stored comment.
		saveCommentAuditEvent("ECM", commentId, null, null);
	}
	
	
	//------------------ deleting a comment methods --------------------------
	@Transactional
	public void deleteComment(Long commentId, boolean deleteAttachments) throws ServiceException,
			UnauthorizedException, SQLException, ValidationException, NotFoundException {
		// Deletion uses DELETE_COMMENT_ALL as the "all" right and DELETE_COMMENT as the "my"
		// right.
		verifyUserIsAuthorizedDeleteOrEditComment(UserCapability.DELETE_COMMENT_ALL, UserCapability.DELETE_COMMENT, commentId);
		int deleted = commentDao.deleteComment(commentId);
		if (deleted < 1) {
			String commentIdStr = commentId != null ? String.valueOf(commentId) : "";
			throw new NotFoundException(MessageFormat.format("Comment could not be found with id {0}", commentIdStr));
		}
		
		// The audit runs after the delete, and passes nulls, so saveAuditEvent finds the parent
		// through getCommentIncludingDeleted; a plain lookup would no longer see the row.
		saveCommentAuditEvent("DCM", commentId, null, null);
		removeFromSolrSearch("comment", commentId);

		// Attachments are removed only on request, after the comment itself is gone and audited.
		if (deleteAttachments) deleteCommentAttachments(commentId);
	}

	
	//------------------ get comment methods --------------------------
	public Comment getComment(Long commentId) throws ServiceException,
			UnauthorizedException, SQLException {
		return getComment (commentId, true);
	}
	
	public Comment getComment(Long commentId, boolean enforceValidation)
			throws ServiceException, UnauthorizedException, SQLException {
		// The comment is fetched first; a null result is returned without any authorization check.
		Comment comment = commentDao.getComment(commentId);
		
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		// The type check runs only when the global endpoint protection preference and the caller's
		// flag are both true.
		if (enforceEndpointProtection && enforceValidation && comment != null) verifyAuthorizationForObjectTypeCode(comment.getObjectTypeCode());
		
		return comment;
	}

	
	
	//------------------ get comments methods --------------------------
	public ListWithTotalCount<Comment> getComments(AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		return getComments(queryOptions, true);
		
	}
	
	public ListWithTotalCount<Comment> getComments(AMLQueryOptions queryOptions, boolean enforceValidation) 
			throws ServiceException, SQLException {
		
		// start and endIndex bound the page; both are also used below to decide whether a separate
		// count query is needed.
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		//  ---- get the sql properties -----
		String originalSql = getSQLProperty("sasaml.comments.sql");
		// Requesting the "attachments" relationship switches to a different base SQL and, below,
		// to the DAO method that maps attachments too.
		if (includeRelationship("attachments", queryOptions.getRelationships())) {
			originalSql = getSQLProperty("sasaml.commentsWithAttachments.sql");
		}

		// ------ sorting
		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(),
				getCommentQueryPropertyOverrides(), getDefaultSortBys(), getSortKeyProperties(), true);

		// ------  filtering
		List<Object> queryArguments = new ArrayList<Object>();
		// Filter values are appended to queryArguments as bind parameters while the filter SQL is
		// built.
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
				getCommentQueryPropertyOverrides());

		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
				orderBySQLString, true);
		// Paging arguments go into a new list, so queryArguments stays free of paging values for
		// the count query below.
		List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
		
		// -------- get the list of matching comments
		List<Comment> comments = null;
		// When fields contains "count", rows are not fetched at all and comments stays null.
		if (queryOptions.getFields() == null || !queryOptions.getFields().contains("count")) {
			if (includeRelationship("attachments", queryOptions.getRelationships())) {
				comments = commentDao.getCommentsWithAttachments(sql, queryArgumentsWithPaging);
			}
			else {
				comments = commentDao.getComments(sql, queryArgumentsWithPaging);
			}
		}
		
		// -------- get the count of matching comments
		Long count = 0L;
		// On the first page, a result shorter than endIndex already holds every match, so its size
		// is the total. For example, start 1, endIndex 25 and 7 rows gives count 7 with no extra
		// query. Otherwise the count query runs only if requested; if not, count stays 0.
		if (comments != null && start.longValue() == 1L && comments.size() < endIndex) {
			count = new Long(comments.size());
		} else if (queryOptions.isIncludeCountQuery()) {
			// add count query
			String baseSqlCount = getSQLProperty("sasaml.comments.count.sql");
			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount,
					listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			// The count query uses the same filter SQL and unpaged arguments as the row query, so
			// both see the same matches.
			count = commentDao.getCommentsCount(sqlCount, queryArguments);
		}
			
		ListWithTotalCount<Comment> commentsList = new ListWithTotalCount<Comment>(comments, count);
		
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation && commentsList.getResultList() != null) {
			
			// Each distinct object type is checked once: 30 comments spread over 2 types cause 2
			// authorization calls. Any failure throws and no list is returned.
			HashSet<String> uniqueObjectTypeCodes = new HashSet<String>();
			for (Comment comment : commentsList.getResultList()) {
				String objTypeCode = comment.getObjectTypeCode();
				if (!uniqueObjectTypeCodes.contains(objTypeCode)) {
					verifyAuthorizationForObjectTypeCode(objTypeCode);
					uniqueObjectTypeCodes.add(objTypeCode);
				}
			}
		}
		
		return commentsList;
	}
	
	
	// If not authorized for all,  need to check for authorization for "my" for cases, reports and CDD reviews.
	// Other comments can be edited or deleted as determined by "all" or "my" privileges
	private void verifyUserHasMyAccess(String ownerId, UserCapability myCapability, String objectId, String objectType) throws UnauthorizedException, ServiceException {
		// Used only for cases, CDD reviews and reports. The current user must equal the owner, and
		// must then also pass verifyMyUserIsAuthorized for the "my" capability. A null owner never
		// matches, so the user is rejected.
		String currentUserId = UserUtil.getUserId();
		if (currentUserId.equals(ownerId)) {
			verifyMyUserIsAuthorized(currentUserId, myCapability);
		} else {
			
			//-------------log the error
			getLogger().error("User:"+currentUserId+" not authorized to access "+objectType+" id="+objectId+" owned by:"+ownerId);
			throw new UnauthorizedException("User is not authorized to perform this action");   
		}
	}
	/**
	 * Loads the comment through getComment with validation on, so the object-type check also
	 * applies here when endpoint protection is enabled.
	 */
	private void verifyUserIsAuthorizedDeleteOrEditComment (
			UserCapability allCapability, UserCapability myCapability,Long commentId) throws ServiceException,
			SQLException {

		Comment comment = getComment(commentId);
		// Returning early leaves the not-found report to the caller's DAO result.
		if (comment == null) return;	// a missing comment is reported as not found by the caller
		verifyUserIsAuthorizedDeleteOrEditComment(allCapability,myCapability, comment.getObjectId(),comment.getObjectTypeCode());
	}
	/**
	 * Holding allCapability passes at once. Otherwise objectType must be non-null. For CAS, CDR
	 * and RPT the parent is loaded and the objectId must parse as a long. The current user must
	 * own the parent and hold myCapability. Any other type needs only myCapability.
	 */
	public void verifyUserIsAuthorizedDeleteOrEditComment(UserCapability allCapability,UserCapability myCapability,String objectId,String objectType) throws ServiceException,
	SQLException {
		
		//User has allCapability skip checking my access
		if (authorizationService.userHasAnyCapabilities(allCapability)) return;
		//need to check my access for these comments
		if ( objectType.equals("CAS")) {
			// The case is loaded with a null second argument only to read its owner.
			String ownerId=caseService.getCase(Long.parseLong(objectId), null).getOwnerUserLongId();
			
			verifyUserHasMyAccess(ownerId, myCapability,objectId,objectType);
		}
		else if( objectType.equals("CDR")) {
			String ownerId=cddReviewService.getCDDReview(Long.valueOf(Long.parseLong(objectId))).getOwnerUserLongId();
			verifyUserHasMyAccess(ownerId, myCapability,objectId,objectType);			
		} 
		else if( objectType.equals("RPT")){
			String ownerId=reportService.getReport(Long.parseLong(objectId)).getOwnerUserLongId();
			verifyUserHasMyAccess(ownerId, myCapability,objectId,objectType);	
		} else {  // allow other comments to be updated or deleted as determined by "my comment"
			// For types without an owner lookup, holding the "my" capability is enough and
			// ownership is not checked.
			if (!authorizationService.userHasAnyCapabilities(myCapability)) {
				//-------------log the error
				String currentUserId = UserUtil.getUserId();
				getLogger().error("User:"+currentUserId+" not authorized to access "+objectType+" id="+objectId);
				throw new UnauthorizedException("User is not authorized to perform this action");   
			}
		}
	}
	
	
	//------------------ attachment methods --------------------------
	private Attachment createAttachment(String objectId, String objectTypeCode, String commentId, String filePath, long attachmentId,
			String name, MultipartFile file) throws ServiceException,
			UnauthorizedException, SQLException, ValidationException {

		// Builds and inserts the attachment row only; the file must already be written, because
		// filePath is the stored file name.
		Attachment attachment = new Attachment();

		if (StringUtils.isNotEmpty(commentId)) {
			// A non-empty commentId must be numeric, or Long.valueOf throws NumberFormatException;
			// an empty one leaves the attachment unlinked to a comment.
			attachment.setCommentId(Long.valueOf(commentId));
		}

		attachment.setObjectId(objectId);
		attachment.setObjectTypeCode(objectTypeCode);
		attachment.setId(attachmentId);
		attachment.setName(name);
		attachment.setPath(filePath);
		// Size and MIME type come from the upload as the client sent it.
		attachment.setSize(file.getSize());
		attachment.setMimeType(file.getContentType());

		// Set user and create date
		String currentUserId = UserUtil.getUserId();
		attachment.setCreatedUserId(currentUserId);
		Date now = new Date();
		attachment.setCreatedDate(now);

		attachmentDao.createAttachment(attachment);
		return attachment;
	}
	
	public void deleteAttachment(Long attachmentId) throws ServiceException,
			UnauthorizedException, SQLException, ParseException {
		// The capability check comes first, then getAttachment, which also checks access to the
		// object type and the parent object.
		verifyUserIsAuthorized(UserCapability.DELETE_ATTACHMENT);
		
		Attachment attachment = getAttachment(attachmentId);
		// Attachments linked to a comment also need edit rights on the comment's parent object;
		// unlinked attachments need only DELETE_ATTACHMENT.
		if (attachment.getCommentId() != null) {
			verifyUserIsAuthorizedDeleteOrEditComment(UserCapability.EDIT_COMMENT, UserCapability.EDIT_COMMENT_MY, attachment.getObjectId(), attachment.getObjectTypeCode());
		}
		int deleted = attachmentDao.deleteAttachment(attachmentId);
		if (deleted < 1) {
			throw new ServiceException("Attachment was not deleted");
		}
		// The audit passes nulls, so saveAuditEvent reloads the parent through
		// getAttachmentIncludingDelete after the row is deleted.
		saveAttachmentAuditEvent("DDO", attachmentId, null, null);
		removeFromSolrSearch("attachment", attachmentId);
	}

	/**
	 * Performs no capability check itself; deleteComment calls it after its own check. The
	 * attachment list is read before deleting so ids and parents are still known for auditing and
	 * index removal.
	 */
	public void deleteCommentAttachments(Long commentId) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		List<Attachment> commentAttachments = attachmentDao.getCommentAttachments(commentId);
		// With no attachments it returns early, so a zero delete count can only happen when rows
		// were expected.
		if (commentAttachments.size() == 0) {
			return;	// if none, nothing to do
		}
		int deleted = attachmentDao.deleteCommentAttachments(commentId);
		if (deleted < 1) {
			throw new ServiceException("Comment attachments were not deleted");
		} else {
			// audit trail and solr cleanup
			for (Attachment att: commentAttachments) {
				// Object id and type come from the pre-delete list, so no reload is needed for
				// each audit.
				saveAttachmentAuditEvent("DDO", att.getId(), att.getObjectId(), att.getObjectTypeCode());
				removeFromSolrSearch("attachment", att.getId());
			}
		}
	}
	
	public void editAttachment(Long attachmentId, Attachment attachment) throws ServiceException,
			UnauthorizedException, SQLException, ValidationException {
		// The stored row is read straight from the DAO, so the object-type and parent-object
		// checks in getAttachment do not apply here.
		verifyUserIsAuthorized(UserCapability.EDIT_ATTACHMENT);
		
		//check if we are able to edit a "my" comment
		attachment.setId(attachmentId);
		Attachment storedAttachment = attachmentDao.getAttachment(attachmentId);
		// A missing stored attachment skips the comment check; the update then affects no rows and
		// throws ServiceException.
		if (storedAttachment != null && storedAttachment.getCommentId() != null) {
			verifyUserIsAuthorizedDeleteOrEditComment(UserCapability.EDIT_COMMENT, UserCapability.EDIT_COMMENT_MY, storedAttachment.getObjectId(), storedAttachment.getObjectTypeCode());
		}
		int updated = attachmentDao.editAttachment(attachment);
		if (updated < 1) {
			throw new ServiceException("Attachment was not updated");
		}
		// Nulls make saveAuditEvent reload the parent from the stored attachment.
		saveAttachmentAuditEvent("EDO", attachmentId, null, null);
	}
	
	public Attachment getAttachment(Long attachmentId) throws ServiceException,
			UnauthorizedException, SQLException, ParseException {
		return getAttachment (attachmentId, true);
	}
	
	public Attachment getAttachment(Long attachmentId, boolean enforceValidation)
			throws ServiceException, UnauthorizedException,
			SQLException, ParseException {
		
		// Two separate checks apply. The object-type check depends on endpoint protection and
		// enforceValidation, while the parent-object check runs for any found attachment whatever
		// the flag.
		Attachment attachment = attachmentDao.getAttachment(attachmentId);
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation && attachment != null) verifyAuthorizationForObjectTypeCode(attachment.getObjectTypeCode());

		if (attachment != null) verifyAuthorizationForObject(attachment.getObjectTypeCode(), attachment.getObjectId());
		
		return attachment;
	}
	
	public byte[] getAttachmentContent(Attachment attachment) throws ServiceException, UnauthorizedException, SQLException,
			ValidationException {
		// A null attachment yields null rather than an exception.
		byte result[] = null;
		if (attachment != null) {
			// Reads the bytes from the stored path, passing 0 as the second argument.
			result = workspaceService.getSASServerBinaryFile(attachment.getPath(), 0);
		}
		return result;
	}

	public ListWithTotalCount<Attachment> getAttachments(AMLQueryOptions queryOptions) throws ServiceException,
			SQLException {
		return getAttachments (queryOptions, true);
		
	}
	
	/**
	 * Mirrors getComments but uses the attachment mapping without prefix overrides and has no
	 * relationship variant.
	 */
	public ListWithTotalCount<Attachment> getAttachments(AMLQueryOptions queryOptions, boolean enforceValidation)
			throws ServiceException, SQLException {
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		//  ---- get the sql properties -----
		String originalSql = getSQLProperty("sasaml.attachments.sql");

		// ------ sorting
		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), 
				getAttachmentPropertyToColumnMapping(), getDefaultSortBys(), getSortKeyProperties());

		// ------  filtering
		List<Object> queryArguments = new ArrayList<Object>();
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, 
				getAttachmentPropertyToColumnMapping());

		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
		List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);

		// -------- get the list of matching attachments
		List<Attachment> attachments = null;
		if (queryOptions.getFields() == null || !queryOptions.getFields().contains("count")) {
			attachments = attachmentDao.getAttachments(sql, queryArgumentsWithPaging);
		}
		
		// -------- get the count of matching attachments
		Long count = 0L;
		// Same short-first-page rule as for comments: with start 1 and fewer rows than endIndex,
		// the row count is the total.
		if (attachments != null && start.longValue() == 1L && attachments.size() < endIndex) {
			count = new Long(attachments.size());
		} else if (queryOptions.isIncludeCountQuery()) {
			// add count query
			String baseSqlCount = getSQLProperty("sasaml.attachments.count.sql");
			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount,
					listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			count = attachmentDao.getAttachmentsCount(sqlCount, queryArguments);
		}
			
		ListWithTotalCount<Attachment> att = new ListWithTotalCount<Attachment>(attachments, count);
		
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation && att.getResultList() != null) {
			HashSet<String> uniqueObjectTypeCodes = new HashSet<String>();
			for (Attachment attachment : att.getResultList()) {
				String objTypeCode = attachment.getObjectTypeCode();
				if (!uniqueObjectTypeCodes.contains(objTypeCode)) {
					verifyAuthorizationForObjectTypeCode(objTypeCode);
					uniqueObjectTypeCodes.add(objTypeCode);
				}
			}
		}
		return att;
	}

	/**
	 * Steps run in this order: capability, comment-based rights, extension check, id, file write,
	 * row insert, audit, index. An invalid file name is rejected before any id is taken or any
	 * file is written.
	 */
	public Attachment createAttachment(MultipartFile file, String objectId, String objectTypeCode, String commentId, String name)
			throws ServiceException, IOException, SQLException, ValidationException {
		verifyUserIsAuthorized(UserCapability.CREATE_ATTACHMENT);

		//check if we are able to add to a "my" comment
		if (StringUtils.isNotEmpty(commentId)) { //there is a comment to tie this info to so see if we can add to it
			//if we already have create_comment privilage no need to authorize further
			boolean hasCreateCommentCapability = authorizationService.userHasCapabilities(UserCapability.CREATE_COMMENT);
			// CREATE_COMMENT is enough to attach to a comment. Without it, the user needs
			// EDIT_COMMENT or EDIT_COMMENT_MY on the parent object given by objectId and
			// objectTypeCode.
			if (!hasCreateCommentCapability) {
			    verifyUserIsAuthorizedDeleteOrEditComment(UserCapability.EDIT_COMMENT, UserCapability.EDIT_COMMENT_MY, objectId, objectTypeCode);
			}
		}
		
		// check and restrict file types that are allowed to be loaded
		validateAllowableFile(name);

		// The same id becomes the row id and the prefix of the stored file name, so the two can be
		// matched.
		long attachmentId = idService.getUniqueID();

		// create content (write file to the SAS server)
		String fileName = createAttachmentContent(file, name, attachmentId);
		// create attachment record
		Attachment attachment = createAttachment(objectId, objectTypeCode, commentId, fileName, attachmentId, name, file);
		// objectId and objectTypeCode are passed here, so the audit does not reload the row.
		saveAttachmentAuditEvent("DOC", attachmentId, objectId, objectTypeCode);

		// The upload bytes are read again here and passed to the indexer along with the row.
		updateSolrSearch(attachment, file.getBytes());

		return attachment;
	}
	
	/**
	 * Empties the per-business-unit sets, so the next lookup starts from a fresh, empty set for
	 * each unit.
	 */
	public void clearCache() {
		if (allowableFileExtensionsCache != null) {
			allowableFileExtensionsCache.clear();
		}
	}

	/**
	 * Returns the cached set for the current user's business unit, creating it if absent. Any
	 * error finding the unit becomes a ServiceException. The preference is then read on every call
	 * and its entries are added to that same set.
	 */
	private HashSet<String> getAllowableFileExtensions() throws ServiceException {
		HashSet<String> allowableFileExtensions = null;

		try {
			String businessUnitForUser = userService.getBusinessUnitForCurrentUser();
			allowableFileExtensions = allowableFileExtensionsCache.get(businessUnitForUser);
			if (allowableFileExtensions == null) {
				allowableFileExtensions = new HashSet<String>();
				allowableFileExtensionsCache.put(businessUnitForUser, allowableFileExtensions);
			}
		} catch (Exception e) {
			getLogger().error("Error getting user services for current user", e);
			throw new ServiceException("Error getting user services for current user" + e.getMessage());
		}

		try {
			String allowedFileExtensionsPref = preferences.getAttachmentsAllowedFileExtensions();
			if (allowedFileExtensionsPref != null) {
				if (!allowedFileExtensionsPref.trim().equals(ALLOW_ALL_EXTENSIONS)) {
					// Entries are split on commas, trimmed, lowercased and kept only if non-empty.
					// For example, " PDF, docx ,," adds "pdf" and "docx".
					String[] allowedFileExtensionArray = allowedFileExtensionsPref.split(",");
					for (String allowableExtension : allowedFileExtensionArray) {
						String extValue = allowableExtension.trim();
						if (StringUtils.isNotEmpty(extValue)) {
							allowableFileExtensions.add(extValue.toLowerCase());
						}
					}
				}
			}
		} catch (MissingPreferenceException e) {
			// if the preference is not set, all extensions are allowed
		}

		return allowableFileExtensions;
	}

	private void saveAttachmentAuditEvent(String auditEvent, Long id, String objectId, String objectTypeCode) throws ServiceException, SQLException {
		saveAuditEvent(auditEvent, id, objectId, objectTypeCode, true);
	}
	
	private void saveCommentAuditEvent(String auditEvent, Long id, String objectId, String objectTypeCode) throws ServiceException, SQLException {
		saveAuditEvent(auditEvent, id, objectId, objectTypeCode, false);
	}

	/**
	 * For create calls the caller passes the parent ids. If either is null, both are reloaded from
	 * the stored record, using the including-deleted lookups because deletes audit after the row
	 * is gone.
	 */
	private void saveAuditEvent(String auditEvent, Long id, String objectId, String objectTypeCode, boolean isAttachment) throws ServiceException, SQLException {

		//objectType is passed in as a parameter for create comment and attachments, but not for delete or edit comment
        if (objectTypeCode == null || objectId == null ) { //call the right dao to get the object type code and object id
                if (isAttachment) {
                        Attachment attachmentIncludingDelete = attachmentDao.getAttachmentIncludingDelete(id);
                        objectTypeCode=attachmentIncludingDelete.getObjectTypeCode();
                        objectId=attachmentIncludingDelete.getObjectId();
                } else {
                        Comment commentIncludingDeleted = commentDao.getCommentIncludingDeleted(id);
                        objectTypeCode=commentIncludingDeleted.getObjectTypeCode();
                        objectId=commentIncludingDeleted.getObjectId();
                }
        }         

        String currentUserId = UserUtil.getUserId();
        AuditTrailContent event = new AuditTrailContent();

            // Every event gets the type code and object id as entity fields, and some types also
            // fill one more field. CAS and CDR set the case id, RPT and EFL the report key, ALT
            // and RAS the alert id; other types set only the entity fields.
            event.setEntityLevelCode(objectTypeCode);
            event.setEntityNumber(objectId);
            if ("CAS".equals(objectTypeCode)) {
			event.setCaseId(objectId);
		} else if ("CDR".equals(objectTypeCode)) {		
			event.setCaseId(objectId);
		} else if ("RPT".equals(objectTypeCode)) {			
			event.setReportKey(objectId);
		} else if ("EFL".equals(objectTypeCode)) {
			event.setReportKey(objectId);
		} else if ("ALT".equals(objectTypeCode)) {
			event.setAlertId(objectId);
		} else if ("RAS".equals(objectTypeCode)) {
			event.setAlertId(objectId);
        }


		event.setActivity(auditEvent);
		// The attribute carries the comment or attachment id, while the entity fields identify the
		// parent object.
		event.setAttribute(String.valueOf(id));  
		event.setUserID(currentUserId);
		// The audit type is chosen from the parent object type, not from the event code.
		AuditTrailService.AUDIT_TYPE auditType = auditTrailService.getAuditEventType(objectTypeCode);
		auditTrailService.save(auditType, event);
	}

	private void validateAllowableFile(String fileName) throws ValidationException, ServiceException {
		HashSet<String> allowableFileExtensions = getAllowableFileExtensions();

		// No check runs when the set is empty or the name is null.
		if (!allowableFileExtensions.isEmpty() && fileName != null) {
			// check if there is a restriction on allowable file extensions
			int extensionIndex = fileName.lastIndexOf('.');
			String extension = null;
			// The extension is the text after the last period when a period exists and is not the
			// last character; otherwise the whole name is used. "a.tar.GZ" gives "gz", "README"
			// gives "readme", and "notes." gives "notes.".
			if (extensionIndex > -1 && extensionIndex < fileName.length() - 1) {
				extension = fileName.substring(extensionIndex + 1);
			} else {
				// the entire filename is used for validation in the case a period is not found
				extension = fileName;
			}

			extension = extension.toLowerCase();
			// The extension is trimmed only for the lookup; the error message shows the lowercased
			// value before trimming.
			if (!allowableFileExtensions.contains(extension.trim())) {
				throw new ValidationException(MessageFormat.format("File with extension ''{0}'' is not an allowable file type to upload", extension), null);
			}
		}
	}

	private String createAttachmentContent(MultipartFile file, String name, long attachmentId) throws ServiceException, IOException {
		String filename = null;

		byte[] fileContent = file.getBytes();

		// The path below will be the destination folder on the sas server.
		String attachmentsFilePath = preferences.getAttachmentsFilePath();

		// A missing or empty folder preference stops the upload before anything is written.
		if (StringUtils.isEmpty(attachmentsFilePath)) {
			throw new MissingPreferenceException("Missing attachments file path preference");
		}

		// A slash is appended when missing, so "/data/att" and "/data/att/" give the same file
		// name.
		if (!attachmentsFilePath.endsWith("/")) {
			attachmentsFilePath = attachmentsFilePath + "/";
		}

		// The file name is the folder, the attachment id, an underscore and the base name. For
		// example, "/data/att/" with id 1234 and name "C:\\docs\\memo.pdf" gives
		// "/data/att/1234_memo.pdf".
		filename = attachmentsFilePath + attachmentId + "_" + getFileBaseName(name);
		workspaceService.createSASServerBinaryFile(filename, fileContent);

		return filename;
	}

	private String getFileBaseName(String name) {
		if (name == null) return null;
		// Both slash styles count as separators; the later one wins. "a/b\\c.txt" gives "c.txt",
		// and a name with neither is returned as is.
		int separatorIndex = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return separatorIndex < 0 ? name : name.substring(separatorIndex + 1);
	}


	/**
	 * Indexing of attachments is handed to the search service with the raw upload bytes.
	 */
	protected void updateSolrSearch(Attachment attachment, byte[] bytes) {
		solrSearchService.indexAttachment(attachment, bytes);	
	}

	/**
	 * Removes the entity from the index by its type name and id as a string.
	 */
	protected void removeFromSolrSearch(String entityType, Long entityId) {
		solrSearchService.removeSolrEntity(entityType, String.valueOf(entityId));
	}

	@Override
	protected Logger getLogger() {
		return _log;
	}
	private PropertiesToColumnMapping getCommentPropertyToColumnMapping() {
		if (commentPropertyToColumnMapping == null) {
			commentPropertyToColumnMapping = listQueryHelper.getPropertyToColumnMapping("Comment.CommentResult");
		}
		return commentPropertyToColumnMapping;
	}
	
	private PropertiesToColumnMapping getAttachmentPropertyToColumnMapping() {
		if (attachmentPropertyToColumnMapping == null) {
			attachmentPropertyToColumnMapping = listQueryHelper.getPropertyToColumnMapping("Attachment.AttachmentResult");
		}
		return attachmentPropertyToColumnMapping;
	}	

	public void verifyAuthorizationForObject(String objTypeCode, String objectId)
			throws ServiceException, ParseException, SQLException {
		
		// ACCESS_ENTITY_ALL skips the lookup. Otherwise the parent is loaded through its service,
		// and a null result is treated as no access. Type codes not listed return without any
		// check.
		if (authorizationService.userHasCapabilities(UserCapability.ACCESS_ENTITY_ALL)) return;
		
		Object object = null;
		if (objTypeCode.equals("PTY")) {
			object = customerService.getCustomerContent(objectId, null, null, null, null, null, null);
		} else if (objTypeCode.equals("ACC")) {
			object = accountService.getAccountContent(objectId, null, null, null, null, true);
		} else if (objTypeCode.equals("EXT")) {
			object = externalPartyService.getExternalPartyContent(objectId);
		} else if (objTypeCode.equals("BNK")) {
			object = bankService.getCurrentBank(objectId);
		} else if (objTypeCode.equals("ASC")) {
			object = associateService.getAssociateContent(objectId, null, null, null,null);
		} else if (objTypeCode.equals("HHD")) {
			object = householdService.getHouseholdContent(objectId, null, null, null,null);
		} else if (objTypeCode.equals("CAS")) {
			// Case and report ids are parsed as int, and CDD review ids as long; a non-numeric
			// objectId throws NumberFormatException.
			object = caseService.getCase(Integer.parseInt(objectId), "readOnly");
		} else if (objTypeCode.equals("RPT")) {
			object = reportService.getReport(Integer.parseInt(objectId), null, "readOnly");
		} else if (objTypeCode.equals("RAS")) {
			object = riskAssessmentService.getRiskAssessmentContent(objectId, null);
		} else if (objTypeCode.equals("CDR")) {
			object = cddReviewService.getCDDReview(Long.valueOf(Long.parseLong(objectId)), "readOnly");
		} else {
			return;
		}
		
		// Only a null result denies access; any non-null object, whatever its contents, passes.
		if (object == null) {
			throw new UnauthorizedException ("Current user is not authorized to perform this action.");
		}
	}
	
}
