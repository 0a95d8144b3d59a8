/*
 * Creates, edits, deletes and lists comments that are attached to other objects, identified by an
 * object id and object type code. Each write checks a user capability first and stamps the current
 * user and time. It then persists through CommentDao and records an audit event through
 * saveAuditEvent. Create and edit also push the comment into the Solr index, while delete removes
 * it. Reads check access to each comment's object type only when the endpoint-protection
 * preference and the caller's enforceValidation flag are both true. The sort keys and column
 * mapping are built on first use and then cached in fields.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.dao.CommentDao;
import com.ralnoro.aml.services.domain.Comment;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.framework.commons.util.Sanitizer;
import com.ralnoro.svcs.content.framework.client.ValidationException;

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

@Service
public class CommentService extends BaseService{
	private final Logger _log = Logger.getLogger(CommentService.class);
	
	@Autowired
	private CommentDao commentDao;
	
	@Autowired
	private IDService idService;
	
	@Autowired
	private SolrSearchService solrSearchService;
	
	@Autowired
	private AuditTrailService auditTrailService;
	
	@Autowired
	private AttachmentService attachmentService;
	
	@Autowired
	private PreferencesService preferencesService;
	
	private List<SortKey> defaultSortBys;
	
	private List<SortKey> sortByKeyProperties;
	
	private PropertiesToColumnMapping propertyToColumnMapping;
	
	/**
	 * Builds a one-key list (id, descending) on first use, and rebuilds it if the list is found
	 * empty; getDefaultSortBys does the same for its own field.
	 */
	private List<SortKey> getSortKeyProperties() {
		if(this.sortByKeyProperties == null || this.sortByKeyProperties.isEmpty()) {
			this.sortByKeyProperties = new ArrayList<SortKey>();
			this.sortByKeyProperties.add(new SortKey("id").descending());
		}
		return sortByKeyProperties;
	}
	
	private List<SortKey> getDefaultSortBys() {
		if(this.defaultSortBys == null || this.defaultSortBys.isEmpty()) {
			this.defaultSortBys = new ArrayList<SortKey>();
			this.defaultSortBys.add(new SortKey("id").descending());
		}
		return defaultSortBys;
	}
	
	/**
	 * Changes the result of clone() rather than the cached mapping, so the generated filter and
	 * ORDER BY SQL qualifies these four properties with prefix "c". Every call builds a fresh
	 * copy.
	 */
	private PropertiesToColumnMapping getQueryPropertyOverrides() {
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMapping().clone();
		overrideMapping.getColumnProperties("id").setColumnPrefix("c");
		overrideMapping.getColumnProperties("objectId").setColumnPrefix("c");
		overrideMapping.getColumnProperties("objectTypeCode").setColumnPrefix("c");
		overrideMapping.getColumnProperties("createdDate").setColumnPrefix("c");
		return overrideMapping;
	} 
	
	@Transactional
	public void createComment(Sanitizer htmlSanitizer, Comment comment) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// Authorization runs before validation, so an unauthorized caller gets
		// UnauthorizedException even when the comment is also invalid.
		verifyUserIsAuthorized(UserCapability.CREATE_COMMENT);
		this.validateRequiredFields(comment);
		
		// Any id the caller put on the comment is overwritten by a newly issued one.
		long uniqueID = idService.getUniqueID();
		comment.setId(uniqueID);
		
		String currentUserId = UserUtil.getUserId();
		comment.setCreatedUserId(currentUserId);
		comment.setLastUpdatedUserId(currentUserId);
		// Sanitizing happens after validation, so an empty text that became " " is what gets
		// sanitized; a null sanitizer stores the text unchanged.
		comment.setCommentText(sanitizeHtml(htmlSanitizer, comment.getCommentText()));
		Date now = new Date();
		comment.setCreatedDate(now);
		comment.setLastUpdatedDate(now);
		commentDao.createComment(comment);

		// The object id and type are passed in, so saveAuditEvent does not need to read the
		// comment back.
		saveAuditEvent("CMT", comment.getId(), comment.getObjectId(), comment.getObjectTypeCode());
		updateSolrSearch(comment);
	}
	
	/**
	 * Sends the id, owning object, type and (sanitized) text under the entity name "comment"; used
	 * after both create and edit, with the same id as key.
	 */
	protected void updateSolrSearch(Comment comment){
		HashMap<String, String> solrFields = new HashMap<String, String>();
		solrFields.put("comment_id", String.valueOf(comment.getId()));
		solrFields.put("object_id", comment.getObjectId());        
		solrFields.put("object_type_cd", comment.getObjectTypeCode());        
		solrFields.put("comment_text", comment.getCommentText());
		solrSearchService.updateSolrEntity("comment", solrFields);		
	}
	
	protected void removeFromSolrSearch(Long commentId) {
		solrSearchService.removeSolrEntity("comment", String.valueOf(commentId));
	}
	
	/**
	 * Checks run in order and stop at the first failure; a null commentText fails, but an empty
	 * one is changed in place on the caller's object to a single space.
	 */
	protected void validateRequiredFields(Comment comment) throws ValidationException {
		if(StringUtils.isEmpty(comment.getCategoryCode())) {
			throw new ValidationException("Required field 'categoryCode' not found", null);
		}
		if(comment.getCommentText() == null) {
			throw new ValidationException("Required field 'commentText' not found", null);
		} else if(comment.getCommentText().length() == 0) {
			// make sure a blank comment still has one character
			comment.setCommentText(" ");
		}
		if(StringUtils.isEmpty(comment.getObjectId())) {
			throw new ValidationException("Required field 'objectId' not found", null);
		}
		if(StringUtils.isEmpty(comment.getObjectTypeCode())) {
			throw new ValidationException("Required field 'objectTypeCode' not found", null);
		}
	}
	
	/**
	 * A null line stays null; otherwise the text goes through the sanitizer's
	 * "DefaultLogSanitizer" profile.
	 */
	private String sanitizeHtml(Sanitizer htmlSanitizer, String currentLine) {
		if(currentLine == null) {
			return null;
		}
		if(htmlSanitizer == null) {
			return currentLine;
		} else {
			return htmlSanitizer.sanitize("DefaultLogSanitizer", currentLine);
		}
	}

	@Transactional
	public void editComment(Sanitizer htmlSanitizer, Long commentId, Comment comment) throws ServiceException, UnauthorizedException, SQLException, ValidationException, NotFoundException {
		verifyUserIsAuthorized(UserCapability.EDIT_COMMENT);
		
		this.validateRequiredFields(comment);
		
		// The commentId argument wins over any id in the request body; created user and date are
		// not touched here.
		comment.setId(commentId);
		String currentUserId = UserUtil.getUserId();
		comment.setLastUpdatedUserId(currentUserId);
		Date now = new Date();
		comment.setLastUpdatedDate(now);
		comment.setCommentText(sanitizeHtml(htmlSanitizer, comment.getCommentText()));
		// A result below 1 means no row matched; a null commentId yields the message with an empty
		// id.
		int updated = commentDao.editComment(comment);
		if(updated < 1) {
			String commentIdStr = (commentId != null) ? String.valueOf(commentId) : "";
			throw new NotFoundException(MessageFormat.format("Comment could not be found with id {0}", commentIdStr));
		}
		updateSolrSearch(comment);		
		// Nulls make saveAuditEvent look the comment up to find its object id and type.
		saveAuditEvent("ECM", commentId, null, null);
	}
	
	@Transactional
	public void deleteComment(Long commentId, boolean deleteAttachments) throws ServiceException, UnauthorizedException, SQLException, ValidationException, NotFoundException {
		// Either capability is enough to delete.
		verifyUserIsAuthorizedHasAny(UserCapability.DELETE_COMMENT, UserCapability.DELETE_COMMENT_ALL);
		int deleted = commentDao.deleteComment(commentId);
		if(deleted < 1) {
			String commentIdStr = (commentId != null) ? String.valueOf(commentId) : "";
			throw new NotFoundException(MessageFormat.format("Comment could not be found with id {0}", commentIdStr));
		}
		// The audit runs after the delete, which is why saveAuditEvent reads through
		// getCommentIncludingDeleted.
		saveAuditEvent("DCM", commentId, null, null);	
		
		removeFromSolrSearch(commentId);
		
		// Attachments are removed only on request; otherwise they stay, keyed to the deleted
		// comment id.
		if(deleteAttachments) {
			attachmentService.deleteCommentAttachments(commentId);
		}
	}
	

	/**
	 * Return a comment matching the given parameters
	 * 
	 * @param commentId
	 *            - id of the comment to be returned
	 * @return a Comment
	 */
	public Comment getComment(Long commentId) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		return getComment(commentId, true);
	}
	
	/**
	 * A missing comment is returned as null without an authorization check; the check needs both
	 * the preference and enforceValidation, and the one-argument overload passes true.
	 */
	public Comment getComment(Long commentId, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {		
		Comment comment = commentDao.getComment(commentId);
		boolean enforceEndpointProtection = this.preferencesService.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation && comment != null) {
			// Check the user may access the comment's object type
			verifyAuthorizationForObjectTypeCode(comment.getObjectTypeCode());
		} 
		return comment;
	}

	/**
	 * Return a list of comments according to the search parameters
	 * 
	 * @param queryOptions
	 *            - paging, sorting, filter and relationship options
	 * @return a ListWithTotalCount containing total count and collection of
	 *         comments
	 */
	public ListWithTotalCount<Comment> getComments(AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		return getComments(queryOptions, true);
	}
	
	/**
	 * Picks the base SQL, then appends the filter WHERE clause and ORDER BY, and runs the page
	 * query unless only a count was asked for. The total is derived either from the page itself or
	 * from a separate count query.
	 */
	public ListWithTotalCount<Comment> getComments(AMLQueryOptions queryOptions, boolean enforceValidation) throws ServiceException, SQLException {
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);
		String originalSql = getSQLProperty("sasaml.comments.sql");
		List<Comment> comments = null;
		
		// Requesting the "attachments" relationship switches both the base SQL and, further down,
		// the DAO method used to map rows.
		if(includeRelationship("attachments", queryOptions.getRelationships())){
			originalSql = getSQLProperty("sasaml.commentsWithAttachments.sql");
		}
		
		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getQueryPropertyOverrides(), getDefaultSortBys(), getSortKeyProperties(), true);
		List<Object> queryArguments = new ArrayList<Object>();

		// getSQLFromFilters fills queryArguments as a side effect; the same list feeds the paged
		// query (with paging values added) and the count query (without them).
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, getQueryPropertyOverrides());
		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
		List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
		
		// If fields contains "count", comments stays null, and the count comes only from the count
		// query.
		if (queryOptions.getFields() == null || !queryOptions.getFields().contains("count")) {
			if(includeRelationship("attachments", queryOptions.getRelationships())){
				comments = commentDao.getCommentsWithAttachments(sql, queryArgumentsWithPaging);
			} else {
				comments = commentDao.getComments(sql, queryArgumentsWithPaging);
			}
		}
		
		Long count = 0L;

		// if the list contains less than a full page and its starting at
		// the beginning of the list, then calc the total count by just counting
		// the results
		if (comments != null && start == 1 && comments.size() < endIndex) {
			count = new Long(comments.size());
		} else if (queryOptions.isIncludeCountQuery()) {
			// Get the count
			String baseSqlCount = getSQLProperty("sasaml.comments.count.sql");
			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			count = commentDao.getCommentsCount(sqlCount, queryArguments);
		}

		ListWithTotalCount<Comment> commentsList = new ListWithTotalCount<Comment>(comments, count);
		
		boolean enforceEndpointProtection = this.preferencesService.getEnforceRESTEndpointProtection();
		// Each distinct object type code is authorized once; for example, ten comments on "CAS"
		// objects cause one check.
		if (enforceEndpointProtection && enforceValidation && commentsList.getResultList() != null) {
			HashSet<String> uniqueObjectTypeCodes = new HashSet<String>();
			for (Comment comment : commentsList.getResultList()) {
				String objTypeCode = comment.getObjectTypeCode();
				if (!uniqueObjectTypeCodes.contains(objTypeCode)) {
					// Check each distinct object type only once
					verifyAuthorizationForObjectTypeCode(objTypeCode);
					uniqueObjectTypeCodes.add(objTypeCode);
				}
			}
		}
		return commentsList;
	}
	
	
	/**
	 * Loaded once from the "Comment.CommentResult" mapping and reused; getQueryPropertyOverrides
	 * copies it before adding prefixes.
	 */
	private PropertiesToColumnMapping getPropertyToColumnMapping() {
		if (this.propertyToColumnMapping == null) {
			this.propertyToColumnMapping = listQueryHelper.getPropertyToColumnMapping("Comment.CommentResult");
		}
		return this.propertyToColumnMapping;
	}
	
	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * When either objectId or objectTypeCode is null, both are replaced with the stored comment's
	 * values. The event records the type as entity level and the object id as entity number, with
	 * the comment id as attribute. "CAS"/"CDR" also set case id, "RPT"/"EFL" set report key, and
	 * "ALT"/"RAS" set alert id; other codes set none of these.
	 */
	protected void saveAuditEvent(String auditEvent, Long commentId, String objectId, String objectTypeCode) throws ServiceException, SQLException {
		if(objectTypeCode == null || objectId == null){
			Comment commentIncludingDeleted = commentDao.getCommentIncludingDeleted(commentId);
			objectTypeCode = commentIncludingDeleted.getObjectTypeCode();
			objectId = commentIncludingDeleted.getObjectId();
		}
		String currentUserId = UserUtil.getUserId();
		
		AuditTrailContent commentEvent = new AuditTrailContent();
		commentEvent.setEntityLevelCode(objectTypeCode);
		commentEvent.setEntityNumber(objectId);
		if("CAS".equals(objectTypeCode)){
			commentEvent.setCaseId(objectId);
		} else if ("CDR".equals(objectTypeCode)) {
			commentEvent.setCaseId(objectId);
		} else if ("RPT".equals(objectTypeCode)) {
			commentEvent.setReportKey(objectId);
		} else if ("EFL".equals(objectTypeCode)) {
			commentEvent.setReportKey(objectId);
		} else if ("ALT".equals(objectTypeCode)) {
			commentEvent.setAlertId(objectId);
		} else if ("RAS".equals(objectTypeCode)) {
			commentEvent.setAlertId(objectId);
		}
		commentEvent.setActivity(auditEvent);
		commentEvent.setAttribute(String.valueOf(commentId));
		commentEvent.setUserID(currentUserId);
		
		// The audit type is chosen by the auditing service from the object type code.
		AuditTrailService.AUDIT_TYPE auditType = auditTrailService.getAuditEventType(objectTypeCode);
		auditTrailService.save(auditType, commentEvent);
	}
}
