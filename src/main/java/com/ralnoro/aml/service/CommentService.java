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

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class CommentService extends BaseService {
	private final Logger _log = LogManager.getLogger(CommentService.class);
	private static final String ALLOW_ALL_EXTENSIONS = "*";

	@Autowired
	private CommentDao commentDao;

	@Autowired
	private IDService idService;

	@Autowired
	private SolrSearchService solrSearchService;

	@Autowired
	private AuditTrailService auditTrailService;

	@Autowired
	private PreferencesService preferencesService;

	@Autowired
	private CaseService caseService;

	@Autowired
	private CDDReviewService cddReviewService;

	@Autowired
	private ReportService reportService;

	@Autowired
	private AttachmentDao attachmentDao;

	@Autowired
	private WorkspaceService workspaceService;
	
	@Autowired
	private PreferencesService preferences;

	@Autowired
	private CustomerService customerService;

	@Autowired
	private AccountService accountService;

	@Autowired
	private EntityService entityService;

	@Autowired
	private BankService bankService;

	@Autowired
	private AssociateService associateService;

	@Autowired
	private ExternalPartyService externalPartyService;

	@Autowired
	private HouseholdService householdService;

	@Autowired
	private RiskAssessmentService riskAssessmentService;

	@Autowired
	private BranchService branchService;

	private final HashMap<String, HashSet<String>> allowableFileExtensionsCache = new HashMap<>(1);

	private List<SortKey> defaultSortBys;

	private List<SortKey> sortByKeyProperties;

	private PropertiesToColumnMapping commentPropertyToColumnMapping;

	private PropertiesToColumnMapping attachmentPropertyToColumnMapping;

	private List<SortKey> getSortKeyProperties() {
		if (sortByKeyProperties == null || sortByKeyProperties.isEmpty()) {
			sortByKeyProperties = new ArrayList<>();
			sortByKeyProperties.add(new SortKey("id").descending());
		}
		return sortByKeyProperties;
	}

	private List<SortKey> getDefaultSortBys() {
		if (defaultSortBys == null || defaultSortBys.isEmpty()) {
			defaultSortBys = new ArrayList<>();
			defaultSortBys.add(new SortKey("id").descending());
		}
		return defaultSortBys;
	}

	/**
	 * Creates any overrides for the default properties->column name mapping
	 * used by comments queries.
	 *
	 * @return An overridden properties->column mapping.
	 */
	private PropertiesToColumnMapping getCommentQueryPropertyOverrides() {
		PropertiesToColumnMapping overrideMapping = getCommentPropertyToColumnMapping().clone();
		overrideMapping.getColumnProperties("id").setColumnPrefix("c");
		overrideMapping.getColumnProperties("objectId").setColumnPrefix("c");
		overrideMapping.getColumnProperties("objectTypeCode").setColumnPrefix("c");
		overrideMapping.getColumnProperties("createdDate").setColumnPrefix("c");
		return overrideMapping;
	}

	/**
	 * Creates a new comment.
	 * @param htmlSanitizer extension point for an instance of a class that can sanitize HTML content
	 * @param comment The comment to be created.
	 *
	 * @throws ServiceException
	 * @throws UnauthorizedException If current user does not have the necessary capability to
	 *         perform this action.
	 * @throws SQLException If a database access error occurs.
	 * @throws ValidationException If the DTO's required fields are not supplied correctly.
	 */
	@Transactional
	public void createComment(Sanitizer htmlSanitizer, Comment comment) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// Verify user is authorized to perform action
		verifyUserIsAuthorized(UserCapability.CREATE_COMMENT);

		// ensure required fields are present
		validateRequiredFields(comment);

		// Get unique id for comment
		long uniqueID = this.idService.getUniqueID();
		comment.setId(uniqueID);

		// Set any user and date ref
		String currentUserId = UserUtil.getUserId();
		comment.setCreatedUserId(currentUserId);
		comment.setLastUpdatedUserId(currentUserId);

		// Sanitize text
		comment.setCommentText(this.sanitizeHtml(htmlSanitizer, comment.getCommentText()));

		// Update timestamp
		Date now = new Date();
		comment.setCreatedDate(now);
		comment.setLastUpdatedDate(now);

		commentDao.createComment(comment);

		// Save audit event
		saveCommentAuditEvent("CMT", comment.getId(), comment.getObjectId(), comment.getObjectTypeCode());
		updateSolrSearch(comment);
	}

	protected void updateSolrSearch(Comment comment) {
		HashMap<String, String> solrFields = new HashMap<>();
		solrFields.put("comment_id", String.valueOf(comment.getId()));
		solrFields.put("object_id", comment.getObjectId());
		solrFields.put("object_type_cd", comment.getObjectTypeCode());
		solrFields.put("comment_text", comment.getCommentText());
		this.solrSearchService.updateSolrEntity("comment", solrFields);
	}

	protected void validateRequiredFields(final Comment comment) throws ValidationException {
		if (StringUtils.isEmpty(comment.getCategoryCode())) {
			throw new ValidationException("Required field 'categoryCode' not found", null);
		}

		if (comment.getCommentText() == null) {
			throw new ValidationException("Required field 'commentText' not found", null);
		}

		// if comment text is zero length, populate it with a single space
		if (comment.getCommentText().length() == 0){
			comment.setCommentText(" ");
		}

		if (StringUtils.isEmpty(comment.getObjectId())) {
			throw new ValidationException("Required field 'objectId' not found", null);
		}

		if (StringUtils.isEmpty(comment.getObjectTypeCode())) {
			throw new ValidationException("Required field 'objectTypeCode' not found", null);
		}
	}

	private String sanitizeHtml(Sanitizer htmlSanitizer, String currentLine) {
		// No comment, no need to sanitize
		if (currentLine == null) {
			return null;
		}

		// Without a sanitizer the text is returned unchanged
		if (htmlSanitizer == null) {
			return currentLine;
		}

		return htmlSanitizer.sanitize("DefaultLogSanitizer", currentLine);
	}

	/**
	 * Updates the specified comment.
	 * @param htmlSanitizer extension point for an instance of a class that can sanitize HTML content
	 * @param commentId The comment identifier.
	 * @param comment Comment replacement content.
	 *
	 * @throws ServiceException
	 * @throws UnauthorizedException If current user does not have the necessary capability to
	 *         perform this action.
	 * @throws SQLException If a database access error occurs.
	 * @throws NotFoundException If comment cannot be found.
	 */
	@Transactional
	public void editComment(Sanitizer htmlSanitizer, Long commentId, Comment comment) throws ServiceException, UnauthorizedException, SQLException, ValidationException, NotFoundException {

		// Verify user is authorized to perform action
		verifyUserIsAuthorizedDeleteOrEditComment(
				UserCapability.EDIT_COMMENT,
				UserCapability.EDIT_COMMENT_MY,
				commentId);

		// ensure required fields are present
		validateRequiredFields(comment);

		comment.setId(commentId);
		String currentUserId = UserUtil.getUserId();
		comment.setLastUpdatedUserId(currentUserId);

		// update timestamp
		Date now = new Date();
		comment.setLastUpdatedDate(now);

		// Sanitize text
		comment.setCommentText(this.sanitizeHtml(htmlSanitizer, comment.getCommentText()));

		int updated = commentDao.editComment(comment);

		if (updated < 1) {
			String commentIdStr = commentId != null ? String.valueOf(commentId) : "";
			throw new NotFoundException(MessageFormat.format("Comment could not be found with id {0}", commentIdStr));
		}

		// Update in SOLR
		this.updateSolrSearch(comment);

		// Save audit event
		saveCommentAuditEvent("ECM", commentId, null, null);
	}

	/**
	 * Deletes the specified comment.
	 * @param commentId ID of comment to be deleted.
	 * @param deleteAttachments Indicates if attachments should be deleted too.
	 *
	 * @throws ServiceException
	 * @throws UnauthorizedException If current user does not have the necessary capability to
	 *         perform this action.
	 * @throws SQLException If a database access error occurs.
	 * @throws NotFoundException If comment cannot be found.
	 */
	@Transactional
	public void deleteComment(Long commentId, boolean deleteAttachments) throws ServiceException, UnauthorizedException, SQLException, ValidationException, NotFoundException {
		// Verify user is authorized to perform action
		verifyUserIsAuthorizedDeleteOrEditComment(
				UserCapability.DELETE_COMMENT_ALL,
				UserCapability.DELETE_COMMENT,
				commentId);

		int deleted = commentDao.deleteComment(commentId);
		if (deleted < 1) {
			String commentIdStr = commentId != null ? String.valueOf(commentId) : "";
			throw new NotFoundException(MessageFormat.format("Comment could not be found with id {0}", commentIdStr));
		}

		// Save audit event
		saveCommentAuditEvent("DCM", commentId, null, null);
		// Remove from SOLR
		this.removeFromSolrSearch("comment", commentId);

		if (deleteAttachments) {
			this.deleteCommentAttachments(commentId);
		}
	}

	/**
	 * Retrieves the specified comment.
	 *
	 * @param commentId The comment identifier.
	 * @return Comment
	 *
	 * @throws ServiceException
	 * @throws UnauthorizedException If current user does not have the necessary capability to
	 *         perform this action.
	 * @throws SQLException If a database access error occurs.
	 */
	public Comment getComment(Long commentId) throws ServiceException, UnauthorizedException, SQLException {
		return this.getComment(commentId, true, false);
	}

	/**
	 * Retrieves the specified comment, while also performing the required checks
	 * to verify that the user is authorized to read the comment.
	 *
	 * @param commentId The comment identifier.
	 * @return Comment
	 *
	 * @throws ServiceException
	 * @throws UnauthorizedException If current user does not have the necessary capability to
	 *         perform this action.
	 * @throws SQLException If a database access error occurs.
	 */
	public Comment getCommentWithVerification(Long commentId) throws ServiceException, UnauthorizedException, SQLException {
		return this.getComment(commentId, true, true);
	}

	/**
	 * Retrieves the specified comment.
	 *
	 * @param commentId The comment identifier.
	 * @param enforceValidation Flag indicating whether to validate that the user has permission to
	 *        read the comment. This is first and foremost a convenience flag, that should only be used
	 *        in service method executions (typically queries) that are also called by other service
	 *        methods. In such scenarios it is ok not to perform any permission check the second time
	 *        around.
	 * @param checkReadAuthorization Flag indicating whether to check if the current user is also authorized
	 *        to perform a Read operation on the Object related to the supplied comment.
	 * @return Comment
	 *
	 * @throws ServiceException
	 * @throws UnauthorizedException If current user does not have the necessary capability to
	 *         perform this action.
	 * @throws SQLException If a database access error occurs.
	 */
	public Comment getComment(Long commentId, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException, UnauthorizedException, SQLException {
		// Get comment
		Comment comment = commentDao.getComment(commentId);

		//check to see if authorization needs to be checked for the endpoint itself
		boolean enforceEndpointProtection = this.preferencesService.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation && comment != null) {
			// Verify user is authorized to read the comment, if flag is not on.
			if (!checkReadAuthorization){
				verifyAuthorizationForObjectTypeCode(comment.getObjectTypeCode());
			}
		}

		//If the comment is returned, then verify if authorization needs to be checked.
		//Otherwise, an exception is thrown in verifyAuthorizationForObject when the reading the object from DB.
		if(comment != null && checkReadAuthorization) {
			this.verifyAuthorizationForObject(comment.getObjectTypeCode(), comment.getObjectId());
		}
		return comment;
	}

	/**
	 * Retrieves one or more comments based on the options specified in the queryOptions parameter.
	 * This query does, by default, verify that the current user is authorized to read the comments
	 * returned by the query.
	 *
	 * @param queryOptions The query options for the data request
	 * @return Comment list
	 *
	 * @throws ServiceException
	 * @throws SQLException If a database access error occurs.
	 */
	public ListWithTotalCount<Comment> getComments(AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		return getComments(queryOptions, true);
	}

	/**
	 * Retrieves one or more comments based on the options specified in the queryOptions parameter.
	 *
	 * @param queryOptions The query options for the data request
	 * @param enforceValidation Flag indicating whether to validate that the user has permission to
	 *        read the comments returned by the query. This is first and foremost a convenience flag,
	 *        that should only be used in service method executions (typically queries) that are also
	 *        called by other service methods. In such scenarios it is ok not to perform any
	 *        permission check the second time around
	 * @return Comment list
	 *
	 * @throws ServiceException
	 * @throws SQLException If a database access error occurs.
	 */
	public ListWithTotalCount<Comment> getComments(AMLQueryOptions queryOptions, boolean enforceValidation) throws ServiceException, SQLException {
		// Set up range for paging and filtering data.
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		String originalSql = getSQLProperty("sasaml.comments.sql");

		// if including attachments, use the SQL statement to get comments with
		// attachments.
		if (includeRelationship("attachments", queryOptions.getRelationships())) {
			originalSql = getSQLProperty("sasaml.commentsWithAttachments.sql");
		}

		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getCommentQueryPropertyOverrides(), getDefaultSortBys(), getSortKeyProperties(), true);

		List<Object> queryArguments = new ArrayList<>();
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, getCommentQueryPropertyOverrides());

		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

		List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
		List<Comment> comments = null;
		if (queryOptions.getFields() == null || !queryOptions.getFields().contains("count")) {


			// if we need attachment info also, we make a different call to the DAO
			// to ensure we get related attachments
			if (includeRelationship("attachments", queryOptions.getRelationships())) {
				comments = commentDao.getCommentsWithAttachments(sql, queryArgumentsWithPaging);
			} else {
				comments = commentDao.getComments(sql, queryArgumentsWithPaging);
			}
		}

		Long count = 0L;
		if (comments != null && start == 1 && comments.size() < endIndex){
			count = new Long(comments.size());
		}
		else if (queryOptions.isIncludeCountQuery()){
			String baseSqlCount = getSQLProperty("sasaml.comments.count.sql");
			String	sqlCount = this.addWhereFilterAndOrderClause(baseSqlCount,listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			count = commentDao.getCommentsCount(sqlCount,queryArguments);
		}

		ListWithTotalCount<Comment> commentsList = new ListWithTotalCount<>(comments, count);

		boolean enforceEndpointProtection = this.preferencesService.getEnforceRESTEndpointProtection();
		if(enforceEndpointProtection && enforceValidation && commentsList.getResultList() != null) {
			HashSet<String> uniqueObjectTypeCodes = new HashSet<String>();
			String objTypeCode;
			for (Comment comment : commentsList.getResultList()) {
				objTypeCode = comment.getObjectTypeCode();
				if(!uniqueObjectTypeCodes.contains(objTypeCode)){
					verifyAuthorizationForObjectTypeCode(objTypeCode);
					uniqueObjectTypeCodes.add(objTypeCode);
				}
			}
		}
		return commentsList;
	}

	/**
	 * Verify user is authorized to delete/edit comments
	 * @param allCapability
	 * @param myCapability
	 * @param commentId the comment id
	 * @throws ServiceException
	 * @throws SQLException
	 */
	private void verifyUserIsAuthorizedDeleteOrEditComment(
			UserCapability allCapability,
			UserCapability myCapability,
			Long commentId) throws ServiceException, SQLException{
		Comment comment = this.getComment(commentId);
		if (comment == null) {
			return; // no such comment: the edit or delete that follows finds no row and reports it as not found
		}
		this.verifyUserIsAuthorizedAlterCommentAttachment(
				allCapability,
				myCapability,
				comment.getObjectId(),
				comment.getObjectTypeCode());
	}

	/**
	 * Verify user is authorized to delete/edit comments or attachments
	 * 
	 * @param allCapability
	 * @param myCapability
	 * @param objectId      the object id of the case, review or report
	 * @param objectType    the object type, CAS, CDR or RPT
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public void verifyUserIsAuthorizedAlterCommentAttachment(UserCapability allCapability, UserCapability myCapability,
			String objectId, String objectType) throws ServiceException, SQLException {

		// Verify user is authorized to alter the comment or its attachment.
		boolean hasAllCapability = authorizationService.userHasAnyCapabilities(allCapability);
		if (!hasAllCapability) {
			// User is not authorized to alter the comment or attachment for any owner.
			// Check if user can alter the comment or attachment for object owned by themself.
			boolean hasMyCapability = authorizationService.userHasAnyCapabilities(myCapability);
			if (!hasMyCapability) {
				// User is not authorized to alter the comment or attachment for object owned by
				// themself (second fail).
				String currentUserId = UserUtil.getUserId();
				this.getLogger().error("User:" + currentUserId + " not authorized to access " + objectType + " id="
						+ objectId);
				throw new UnauthorizedException("Current user is not authorized to perform this action");
			} else {
				// Get object owner
				if (objectType.equals("CAS")) {
					String ownerId = caseService.getCase(Long.parseLong(objectId), null, false).getOwnerUserLongId();
					verifyUserHasMyAccess(ownerId, myCapability, objectId, objectType);
				} else if (objectType.equals("CDR")) {
					String ownerId = cddReviewService.getCDDReview(Long.parseLong(objectId)).getOwnerUserLongId();
					verifyUserHasMyAccess(ownerId, myCapability, objectId, objectType);
				} else if (objectType.equals("RPT")) {
					String ownerId = reportService.getReport(Long.parseLong(objectId)).getOwnerUserLongId();
					verifyUserHasMyAccess(ownerId, myCapability, objectId, objectType);
				} else if (objectType.equals("RAS")) {
					String ownerId = riskAssessmentService.getRiskAssessmentContent(objectId, null).getOwner();
					verifyUserHasMyAccess(ownerId, myCapability, objectId, objectType);
				} else if (objectType.equals("PTY") || objectType.equals("EXT") || objectType.equals("ASC") || objectType.equals("BNK") || objectType.equals("TRN")) {
					entityService.verifyReadAccess(objectId, objectType, myCapability);
				}
			}
		}
	}

	/**
	 * Creates a new attachment (with the stream/content information attached)
	 * @param objectId The objectType identifier
	 * @param objectTypeCode the objectType code
	 * @param commentId The comment identifier
	 * @param filePath The path and filename on the SAS server to the stored file
	 * @param attachmentId The id of the attachment to be created
	 * @param name The name of the attachment to be created
	 * @param file The content of the attachment File
	 * @return The created attachment
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	private Attachment createAttachment(
			String objectId,
			String objectTypeCode,
			String commentId,
			String filePath,
			long attachmentId,
			String name,
			MultipartFile file) throws ServiceException, UnauthorizedException, SQLException, ValidationException {

		Attachment attachment = new Attachment();
		if (StringUtils.isNotEmpty(commentId)) {
			attachment.setCommentId(Long.valueOf(commentId));
		}
		attachment.setObjectId(objectId);
		attachment.setObjectTypeCode(objectTypeCode);
		attachment.setId(attachmentId);
		attachment.setName(name);
		attachment.setPath(filePath);
		attachment.setSize(file.getSize());
		attachment.setMimeType(file.getContentType());

		// Set any user and date ref
		String currentUserId = UserUtil.getUserId();
		attachment.setCreatedUserId(currentUserId);

		Date now = new Date();
		attachment.setCreatedDate(now);

		attachmentDao.createAttachment(attachment);

		return attachment;
	}

	/**
	 * Delete the specified attachment..
	 * @param attachmentId attachment ID.
	 *
	 * @throws ServiceException
	 * @throws UnauthorizedException If current user does not have the necessary capability to
	 *         perform this action.
	 * @throws SQLException If a database access error occurs.
	 * @throws ParseException 
	 */
	public void deleteAttachment(Long attachmentId) throws ServiceException, UnauthorizedException, SQLException, ParseException {
		Attachment attachment = this.getAttachment(attachmentId, false);
		// to delete content we are also changing a comment,
		// so we need also check alter comment capabilities
		if (attachment.getCommentId() != null) {
			verifyUserIsAuthorizedAlterCommentAttachment(
					UserCapability.EDIT_COMMENT,
					UserCapability.EDIT_COMMENT_MY,
					attachment.getObjectId(),
					attachment.getObjectTypeCode());
		}
		// then need to check alter attachment capabilities
		verifyUserIsAuthorizedAlterCommentAttachment(
				UserCapability.DELETE_ATTACHMENT,
				UserCapability.DELETE_ATTACHMENT_MY,
				attachment.getObjectId(),
				attachment.getObjectTypeCode());

		int deleted = attachmentDao.deleteAttachment(attachmentId);
		if (deleted < 1) {
			throw new ServiceException("Attachment was not deleted");
		}

		// Save audit event
		saveAttachmentAuditEvent("DDO", attachmentId, null, null);
		// Remove from SOLR
		this.removeFromSolrSearch("attachment", attachmentId);
	}

	/**
	 * Delete the attachments for this comment.
	 * @param commentId comment ID.
	 *
	 * @throws ServiceException
	 * @throws UnauthorizedException If current user does not have the necessary capability to
	 *         perform this action.
	 * @throws SQLException If a database access error occurs.
	 */
	public void deleteCommentAttachments(Long commentId) throws ServiceException, UnauthorizedException, SQLException, ValidationException {

		List<Attachment> commentAttachments = attachmentDao.getCommentAttachments(commentId);
		if (commentAttachments.size() != 0) {
			// delete comment attachments
			int deleted = attachmentDao.deleteCommentAttachments(commentId);
			if (deleted < 1) {
				throw new ServiceException("Comment attachments were not deleted");
			}

			for (Attachment att : commentAttachments) {
				// Save audit event
				saveAttachmentAuditEvent("DDO", att.getId(), att.getObjectId(), att.getObjectTypeCode());
				// Remove from SOLR
				this.removeFromSolrSearch("attachment", att.getId());
			}
		}
	}

	/**
	 * Updates the specified attachment.
	 * @param attachmentId The attachment identifier.
	 * @param attachment attachment replacement content.
	 *
	 * @throws ServiceException
	 * @throws UnauthorizedException If current user does not have the necessary capability to
	 *         perform this action.
	 * @throws SQLException If a database access error occurs.
	 */
	public void editAttachment(Long attachmentId, Attachment attachment) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		Attachment storedAttachment = attachmentDao.getAttachment(attachmentId, false);
		if (storedAttachment == null) {
			throw new ServiceException("Attachment was not updated");
		}
		// to update content we are also changing a comment,
		// so we need also check alter comment capabilities
		// (a stored attachment without a comment reads its comment id as 0)
		if (storedAttachment.getCommentId() != null && storedAttachment.getCommentId() != 0) {
			verifyUserIsAuthorizedAlterCommentAttachment(
					UserCapability.EDIT_COMMENT,
					UserCapability.EDIT_COMMENT_MY,
					storedAttachment.getObjectId(),
					storedAttachment.getObjectTypeCode());
		}
		// Verify user is authorized to perform action
		verifyUserIsAuthorizedAlterCommentAttachment(
				UserCapability.EDIT_ATTACHMENT,
				UserCapability.EDIT_ATTACHMENT_MY,
				storedAttachment.getObjectId(),
				storedAttachment.getObjectTypeCode());

		attachment.setId(attachmentId);
		int updated = attachmentDao.editAttachment(attachment);

		if (updated < 1) {
			throw new ServiceException("Attachment was not updated");
		}

		// Save audit event
		saveAttachmentAuditEvent("EDO", attachmentId, null, null);
	}

	/**
	 * Retrieves the specified attachment.
	 * @param attachmentId The attachment identifier
	 * @param includeFileName Include the filename for attachment
	 * @return Attachment
	 * @throws ServiceException
	 * @throws UnauthorizedException If current user does not have the necessary capability to
	 * perform this action.
	 * @throws SQLException If a database access error occurs.
	 * @throws ParseException 
	 */
	public Attachment getAttachment(Long attachmentId, boolean includeFileName) throws ServiceException, UnauthorizedException, SQLException, ParseException{
		return getAttachment(attachmentId, true, includeFileName, false);
	}

	/**
	 * Retrieves the specified attachment, while also performing the required checks
	 * to verify that the user is authorized to read the attachment.
	 *
	 * @param attachmentId The attachment identifier.
	 * @param includeFileName Include the filename for attachment
	 * @return Attachment
	 *
	 * @throws ServiceException
	 * @throws UnauthorizedException If current user does not have the necessary capability to
	 *         perform this action.
	 * @throws SQLException If a database access error occurs.
	 */
	public Attachment getAttachmentWithVerification(Long attachmentId, boolean includeFileName) throws ServiceException, UnauthorizedException, SQLException, ParseException{
		return getAttachment(attachmentId, true, includeFileName,true);
	}

	/**
	 * Retrieves the specified attachment.
	 * @param attachmentId The attachment identifier
	 * @param enforceValidation Flag indicating whether to validate that the user has permission to
	 *          read the attachment. This is first and foremost a convenience flag, that should only be used in
	 *          service method executions (typically queries) that are also called by other service
	 *          methods. In such scenarios it is ok not to perform any permission check the second time around.
	 * @param includeFileName Include the filename for attachment
	 * @param checkReadAuthorization Flag indicating whether to check if the current user is also authorized
	 *        to perform a Read operation on the Object related to the supplied attachment.
	 * @return Attachment
	 * @throws ServiceException
	 * @throws UnauthorizedException If current user does not have the necessary capability to
	 * perform this action.
	 * @throws SQLException If a database access error occurs.
	 * @throws ParseException 
	 */
	public Attachment getAttachment(Long attachmentId, boolean enforceValidation, boolean includeFileName, boolean checkReadAuthorization) throws ServiceException, UnauthorizedException, SQLException, ParseException{
		Attachment attachment = attachmentDao.getAttachment(attachmentId, includeFileName);
		boolean enforceEndpointProtection = this.preferences.getEnforceRESTEndpointProtection();
		if(enforceEndpointProtection && enforceValidation && attachment != null){
			// Verify user is authorized to read the attachment, if flag is not on.
			if(!checkReadAuthorization) {
				verifyAuthorizationForObjectTypeCode(attachment.getObjectTypeCode());
			}
		}
		// If object to which the attachment belongs is returned, then verify if authorization needs to be checked.
		// Otherwise, an exception is thrown in verifyAuthorizationForObject when reading the object from DB.
		if (attachment != null && checkReadAuthorization) {
			this.verifyAuthorizationForObject(attachment.getObjectTypeCode(), attachment.getObjectId());
		}
		return attachment;
	}
	
	/**
	 * Retrieves the specified attachment contents.
	 * @param attachment The attachment for which to retrieve the contents
	 * @return Attachment contents
	 * @throws ServiceException
	 * @throws UnauthorizedException If current user does not have the necessary capability to
	 * perform this action.
	 * @throws SQLException If a database access error occurs.
	 */
	public byte[] getAttachmentContent(final Attachment attachment) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		byte[] sasServerFileContents = null;
		if (attachment != null) {
			sasServerFileContents = workspaceService.getSASServerBinaryFile(attachment.getPath(), 0);
		}
		return sasServerFileContents;
	}

	/**
	 * Retrieves one or more attachments based on the options specified in the queryOptions parameter.
	 *
	 * @param queryOptions The query options for the data request
	 * @return Attachment list
	 *
	 * @throws ServiceException
	 * @throws SQLException If a database access error occurs.
	 */
	public ListWithTotalCount<Attachment> getAttachments(AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		return getAttachments(queryOptions, true);
	}
	
	/**
	 * Retrieves one or more attachments based on the options specified in the queryOptions parameter.
	 *
	 * @param queryOptions The query options for the data request
	 * @param enforceValidation Flag indicating whether to validate that the user has permission to
	 *        read the attachments. This is first and foremost a convenience flag, that should only be used
	 *        in service method executions (typically queries) that are also called by other service
	 *        methods. In such scenarios it is ok not to perform any permission check the second time around
	 * @return Attachment list
	 *
	 * @throws ServiceException
	 * @throws SQLException If a database access error occurs.
	 */
	public ListWithTotalCount<Attachment> getAttachments(AMLQueryOptions queryOptions, boolean enforceValidation) throws ServiceException, SQLException {
		// Set up range for paging and filtering data.
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		String originalSql = getSQLProperty("sasaml.attachments.sql");

		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getAttachmentPropertyToColumnMapping(), getDefaultSortBys(), getSortKeyProperties());

		List<Object> queryArguments = new ArrayList<>();
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, getAttachmentPropertyToColumnMapping());

		String sql = this.addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

		List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);

		List<Attachment> attachments = null;
		if (queryOptions.getFields() == null || !queryOptions.getFields().contains("count")) {
			attachments = attachmentDao.getAttachments(sql, queryArgumentsWithPaging);
		}

		Long count = 0L;
		if ( attachments != null && start == 1 && attachments.size() < endIndex) {
			count = new Long(attachments.size());
		}
		else if (queryOptions.isIncludeCountQuery()) {
			String baseSqlCount = getSQLProperty("sasaml.attachments.count.sql");
			String sqlCount = this.addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			count = attachmentDao.getAttachmentsCount(sqlCount,queryArguments);
		}

		ListWithTotalCount<Attachment> att = new ListWithTotalCount<>(attachments, count);
		
		boolean enforceEndpointProtection = this.preferences.getEnforceRESTEndpointProtection();
		if(enforceEndpointProtection && enforceValidation && att.getResultList() != null) {
			HashSet<String> uniqueObjectTypeCodes = new HashSet<String>();
			String objTypeCode;
			for (Attachment attachment : att.getResultList()) {
				objTypeCode = attachment.getObjectTypeCode();
				if(!uniqueObjectTypeCodes.contains(objTypeCode)){
					verifyAuthorizationForObjectTypeCode(objTypeCode);
					uniqueObjectTypeCodes.add(objTypeCode);
				}
			}
		}
		return att;
	}

	/**
	 * Create the attachment and its associated content.
	 * @param file the actual file to attach to the comment
	 * @param objectId the object id of the case, comment or report
	 * @param objectTypeCode the object type, CAS, CDR or RPT
	 * @param commentId the comment id
	 * @param name the name of the file
	 * @return The created attachment
	 *
	 * @throws ServiceException
	 * @throws IOException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public Attachment createAttachment(MultipartFile file, String objectId, String objectTypeCode, String commentId, String name) throws ServiceException, IOException, SQLException, ValidationException {

		// If the attachment belongs to a comment and the user lacks the create comment
		// capability, the edit comment capabilities are checked instead.
		boolean needToCheckEditComment = true;
		if (StringUtils.isNotEmpty(commentId)) {
			boolean hasCreateCommentCapability = authorizationService.userHasCapabilities(UserCapability.CREATE_COMMENT);
			if (hasCreateCommentCapability){
				needToCheckEditComment = false;
			}
			if (needToCheckEditComment) {
				verifyUserIsAuthorizedAlterCommentAttachment(
					UserCapability.EDIT_COMMENT,
					UserCapability.EDIT_COMMENT_MY,
						objectId,
						objectTypeCode);
			}
		}

		validateAllowableFile(name);

		// Verify user is authorized to perform action
		verifyUserIsAuthorizedAlterCommentAttachment(
						UserCapability.CREATE_ATTACHMENT,
						UserCapability.CREATE_ATTACHMENT_MY,
						objectId,
						objectTypeCode);
		
		// Get an id for this attachment from the id service
		long attachmentId = idService.getUniqueID();

		String fileName = createAttachmentContent(file, name, attachmentId);

		// Create the attachment
		Attachment attachment = createAttachment(objectId,
											objectTypeCode,
											commentId,
											fileName,
											attachmentId,
											name,
											file);

		// Save audit event
		saveAttachmentAuditEvent("DOC", attachmentId, objectId, objectTypeCode);
		this.updateSolrSearch(attachment, file.getBytes());
		
		return attachment;
	}
	
	/**
	 * Clears all entries in internal caches of this service.
	 */
	public void clearCache(){
		if (allowableFileExtensionsCache != null) {
		allowableFileExtensionsCache.clear();
		}
	}
	
	/**
	 * Get the allowable file extensions from the preference and the user's business unit
	 * 
	 * @return allowable file extensions as set
	 * @throws ServiceException
	 */
	private HashSet<String> getAllowableFileExtensions() throws ServiceException {
		HashSet<String> allowableFileExtensions = null;

		try {
			// Check the cache for this user's business unit
			String businessUnitForUser = userService.getBusinessUnitForCurrentUser();
			allowableFileExtensions = allowableFileExtensionsCache.get(businessUnitForUser);
			if (allowableFileExtensions == null) {
				allowableFileExtensions = new HashSet<>();
				allowableFileExtensionsCache.put(businessUnitForUser, allowableFileExtensions);
			}
		} catch (Exception e) {
			this.getLogger().error("Error getting user services for current user", e);
			throw new ServiceException("Error getting user services for current user" + e.getMessage());
		}

		// Get the allowable file extension
		try {
			String allowedFileExtensionsPref = preferences.getAttachmentsAllowedFileExtensions();
			if (allowedFileExtensionsPref!=null && !allowedFileExtensionsPref.trim().equals(ALLOW_ALL_EXTENSIONS)) {
				String[] allowedFileExtensionArray = allowedFileExtensionsPref.split(",");
				for (String allowableExtension : allowedFileExtensionArray) {
					String extValue = allowableExtension.trim();
					if (StringUtils.isNotEmpty(extValue)) {
						allowableFileExtensions.add(extValue.toLowerCase());
					}
				}
			}
		} catch (MissingPreferenceException e) {
			// do nothing when no allowable file extensions is set
		}
		return allowableFileExtensions;
	}
	
	/**
	 * Save any attachment audit events to audit trail.
	 * @param auditEvent audit event
	 * @param id attachment ID.
	 * @param objectId objectType ID.
	 * @param objectTypeCode objectType Type Code ID.
	 * @throws ServiceException
	 * @throws SQLException If a database access error occurs.
	 */
	private void saveAttachmentAuditEvent(String auditEvent, Long id, String objectId, String objectTypeCode) throws ServiceException, SQLException {
		saveAuditEvent(auditEvent, id, objectId, objectTypeCode, true);
	}

	/**
	 * Save any comment audit events to audit trail.
	 * @param auditEvent audit event
	 * @param id comment ID.
	 * @param objectId objectType ID.
	 * @param objectTypeCode objectType Type Code ID.
	 * @throws ServiceException
	 * @throws SQLException If a database access error occurs.
	 */
	private void saveCommentAuditEvent(String auditEvent, Long id, String objectId, String objectTypeCode) throws ServiceException, SQLException {
		saveAuditEvent(auditEvent, id, objectId, objectTypeCode, false);
	}

	/**
	 * Save any comment or attachment audit events to audit trail.
	 * @param auditEvent audit event
	 * @param id comment or attachment ID.
	 * @param objectId objectType ID.
	 * @param objectTypeCode objectType Type Code ID.
	 * @param isAttachment
	 * @throws ServiceException
	 * @throws SQLException If a database access error occurs.
	 */
	private void saveAuditEvent(String auditEvent, Long id, String objectId, String objectTypeCode, final boolean isAttachment) throws ServiceException, SQLException {
		if (objectTypeCode == null || objectId == null) {
			if (isAttachment) {
				Attachment attachmentIncludingDelete = attachmentDao.getAttachmentIncludingDelete(id);
				objectTypeCode = attachmentIncludingDelete.getObjectTypeCode();
				objectId = attachmentIncludingDelete.getObjectId();
			} else {
				Comment commentIncludingDeleted = commentDao.getCommentIncludingDeleted(id);
				objectTypeCode = commentIncludingDeleted.getObjectTypeCode();
				objectId = commentIncludingDeleted.getObjectId();
			}
		}

		String currentUserId = UserUtil.getUserId();
		AuditTrailContent event = new AuditTrailContent();
		event.setEntityLevelCode(objectTypeCode);
		event.setEntityNumber(objectId);
		// Depending on the object type code, set specific keys on the event.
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
		event.setAttribute(String.valueOf(id));
		event.setUserID(currentUserId);

		AuditTrailService.AUDIT_TYPE auditType = auditTrailService.getAuditEventType(objectTypeCode);
		auditTrailService.save(auditType, event);
	}

	/**
	 * Validate the file extension to be allowable
	 * @param fileName the filename with extension to be tested
	 * @throws ValidationException 
	 * @throws ServiceException 
	 */
	private void validateAllowableFile(String fileName) throws ValidationException, ServiceException {
		HashSet<String> allowableFileExtensions = this.getAllowableFileExtensions();

		// if allowable file extensions are set, and the file name is not null
		if (!allowableFileExtensions.isEmpty() && fileName != null) {

			int extensionIndex = fileName.lastIndexOf('.');
			String extension = null;

			if (extensionIndex > -1 && extensionIndex < fileName.length() - 1) {
				extension = fileName.substring(extensionIndex + 1);
			} else {
				extension = fileName;
			}
			// lowercase extension to match against preference which
			// was lowercased when getting preference
			// stored in allowable extensions hashset
			extension = extension.toLowerCase();

			// if the file extension is not in the allowable extensions hashset,
			// then file is not allowable
			if (!allowableFileExtensions.contains(extension.trim())) {
				throw new ValidationException(
					MessageFormat.format(
						"File with extension ''{0}'' is not an allowable file type to upload",
						extension), null);
			}
		}
	}

	/**
	 * Create the attachment itself on SAS, and its associated workspace contents
	 * @param file the actual file to attach to the comment
	 * @param name the name to give to the attachment
	 * @param attachmentId the attachment id
	 * @return the path/filename of the attachment
	 * @throws ServiceException
	 * @throws IOException
	 */
	private String createAttachmentContent(MultipartFile file, String name, long attachmentId) throws ServiceException, IOException {

		String filename = null;

		byte[] fileContent = file.getBytes();
		// Get attachments file path
		String attachmentsFilePath = preferences.getAttachmentsFilePath();
		if (StringUtils.isEmpty(attachmentsFilePath)) {
			throw new MissingPreferenceException("Missing attachments file path preference");
		}
		if (!attachmentsFilePath.endsWith("/")) {
			attachmentsFilePath += "/";
		}
		// Build filename
		filename = attachmentsFilePath + attachmentId + "_" + getBaseFileName(name);

		workspaceService.createSASServerBinaryFile(filename, fileContent);

		return filename;
	}
	
	/**
	 * Returns the last path segment of the supplied name.
	 * @param name the name, possibly including directory parts
	 * @return the name without any directory parts
	 */
	private String getBaseFileName(String name) {
		if (name == null) {
			return null;
		}
		int separatorIndex = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(separatorIndex + 1);
	}

	protected void updateSolrSearch(Attachment attachment, byte[] bytes) {
		this.solrSearchService.indexAttachment(attachment, bytes);
	}
	
	protected void removeFromSolrSearch(String entityType, Long entityId) {
		this.solrSearchService.removeSolrEntity(entityType, String.valueOf(entityId));
	}
	
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	/**
	 * Returns property to column mapping to be used to create SQL order by clause
	 * @return PropertiesToColumnMapping the property to column mapping definition
	 */
	private PropertiesToColumnMapping getCommentPropertyToColumnMapping() {
		if (commentPropertyToColumnMapping == null) {
			commentPropertyToColumnMapping = new PropertiesToColumnMapping();
			CommentDao.getCommentColumnMapping(commentPropertyToColumnMapping);
		}
		return commentPropertyToColumnMapping;
	}
	
	/**
	 * Returns property to column mapping to be used to create SQL order by clause
	 * @return PropertiesToColumnMapping the property to column mapping definition
	 */
	private PropertiesToColumnMapping getAttachmentPropertyToColumnMapping() {
		if (attachmentPropertyToColumnMapping == null) {
			attachmentPropertyToColumnMapping = new PropertiesToColumnMapping();
			AttachmentDao.getAttachmentColumnMapping(attachmentPropertyToColumnMapping);
		}
		return attachmentPropertyToColumnMapping;
	}

	/**
	 * Verify that the current user is authorized to the specified object
	 * @param objTypeCode This is the object type code of the object that is to be checked (this should match the list
	 *                   that is obtained from the getObjectTypeCodes method)
	 * @param objectId This is the object id that applies to the object type code that is being checked (it is the identifier
	 *                 of the object that is being checked)
	 * @throws ServiceException, SQLException
	 */
	public void verifyAuthorizationForObject(String objTypeCode, String objectId) throws ServiceException, SQLException {
		Object object = null;
		if (objTypeCode.equals("PTY")) {
			object = customerService.getCustomerContentWithVerification(objectId, null, null, null, null, null, null);
		} else if (objTypeCode.equals("ACC")) {
			object = accountService.getAccountContentWithVerification(objectId, null, null, null, null);
		} else if (objTypeCode.equals("EXT")) {
			object = externalPartyService.getExternalPartyContentWithVerification(objectId);
		} else if (objTypeCode.equals("BNK")) {
			object = bankService.getCurrentBankWithVerification(objectId);
		} else if (objTypeCode.equals("ASC")) {
			object = associateService.getAssociateContentWithVerification(objectId, null, null, null, null);
		} else if (objTypeCode.equals("HHD")) {
			object = householdService.getHouseholdContentWithVerification(objectId, null, null, null, null);
		}else if (objTypeCode.equals("CAS")) {
			object = caseService.getCaseWithAuthorization(Integer.parseInt(objectId), "readOnly");
		} else if (objTypeCode.equals("RPT")) {
			object = reportService.getReportWithAuthorization(Integer.parseInt(objectId), null, "readOnly");
		} else if (objTypeCode.equals("RAS")) {
			object = riskAssessmentService.getRiskAssessmentWithVerification(objectId, null);
		} else if (objTypeCode.equals("CDR")) {
			object = cddReviewService.getCDDReviewWithVerification(Long.parseLong(objectId), "readOnly");
		} else if (objTypeCode.equals("BRH")) {
			object = branchService.getBranchContentWithVerification(objectId, null, null, null, null);
		} else {
			return;
		}
		if (object == null) {
			throw new UnauthorizedException("Current user is not authorized to perform this action.");
		}
	}
}
