package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.AMLCacheable;
import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.dao.AttachmentDao;
import com.ralnoro.aml.services.domain.Attachment;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.expr.SortKey;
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
import org.springframework.web.multipart.MultipartFile;

/**
 * Encapsulates core attachment business logic.
 */
@Service
public class AttachmentService extends BaseService implements AMLCacheable {

	private static final String ALLOW_ALL_EXTENSIONS = "*";

	private final Logger _log = Logger.getLogger(AttachmentService.class);

	@Autowired
	private AttachmentDao attachmentDao;

	@Autowired
	private IDService idService;

	@Autowired
	private WorkspaceService workspaceService;

	@Autowired
	private PreferencesService preferences;

    @Autowired
    private AuditTrailService auditTrailService;

	@Autowired
	private SolrSearchService solrSearchService;

	private HashMap<String, HashSet<String>> allowableFileExtensionsCache = new HashMap<String, HashSet<String>>(1);

	private List<SortKey> defaultSortBys;

	private List<SortKey> sortByKeyProperties;

	private PropertiesToColumnMapping propertyToColumnMapping;

	/**
	 * Filled on first use with "id" descending; an empty list is filled again.
	 */
	private List<SortKey> getSortKeyProperties() {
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
	 * Creates an {@link Attachment} for the object associated with the object
	 * ID. The {@link Attachment} is linked to another entity.
	 * 
	 * @param objectId
	 *            The object ID of the entity that the attachment is linked to.
	 * @param objectTypeCode
	 *            The object type code of the attachment.
	 * @param commentId
	 *            The comment ID to which to associate the attachment.  May be null.
	 * @param filePath
	 *            The file path to associate with the attachment {@link Attachment}.
	 * @param attachmentId
	 *            The attachment ID.
	 * @param name
	 *            The name of the file.
	 * @param file
	 *            The file to create the content from.
	 */
	private Attachment createAttachment(String objectId, String objectTypeCode, String commentId, String filePath, long attachmentId, String name, MultipartFile file) 
			throws ServiceException, UnauthorizedException, SQLException, ValidationException {

		Attachment attachment = new Attachment();

		// A null or empty comment ID leaves the comment unset; a non-numeric value throws
		// NumberFormatException.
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

		String currentUserId = UserUtil.getUserId();
		attachment.setCreatedUserId(currentUserId);

		Date now = new Date();
		attachment.setCreatedDate(now);

		// Save only attachment metadata, not file contents
		attachmentDao.createAttachment(attachment);

		return attachment;
	}

	/**
	 * Deletes the {@link Attachment} associated with the attachment ID.
	 * 
	 * @param attachmentId
	 *            The attachment ID.
	 */
	public void deleteAttachment(Long attachmentId) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		verifyUserIsAuthorized(UserCapability.DELETE_ATTACHMENT);

		// Delete only the database record, not the file contents
		int deleted = attachmentDao.deleteAttachment(attachmentId);

		// Zero rows deleted means there was no matching record; this fails before any audit or
		// index change.
		if (deleted < 1) {
			throw new ServiceException("Attachment was not deleted");
		}

		// Audit saving the DELETED attachment
		saveAuditEvent("DDO", attachmentId, null, null);
		removeFromSolrSearch(attachmentId);
	}

	/**
	 * Deletes the {@link Attachment}s associated with the comment ID.
	 * 
	 * @param commentId
	 *            The comment ID.
	 */
	public void deleteCommentAttachments(Long commentId) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		List<Attachment> commentAttachments = attachmentDao.getCommentAttachments(commentId);
		// With no attachments, the delete is skipped, since a count of zero would otherwise raise
		// an error.
		if (commentAttachments.size() != 0) {
			// Delete only the database record, not the file contents
			int deleted = attachmentDao.deleteCommentAttachments(commentId);
			// Deleted records are audited afterwards; saveAuditEvent reads them through the
			// include-deleted lookup.
			if (deleted < 1) {
				throw new ServiceException("Comment attachments were not deleted");
			}

			// Audit saving the DELETED attachments
			for (Attachment att : commentAttachments) {
				saveAuditEvent("DDO", att.getId(),
						att.getObjectId(), att.getObjectTypeCode());
				removeFromSolrSearch(att.getId());
			}
		}
	}
	
	/**
	 * Method edits an attachment.
	 * 
	 * @param attachmentId The Id of the attachment to update
	 * @param attachment Attachment object containing the updates
	 * @throws ValidationException
	 * @throws SQLException 
	 * @throws UnauthorizedException 
	 * @throws ServiceException
	 */
	public void editAttachment(Long attachmentId, Attachment attachment) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		verifyUserIsAuthorized(UserCapability.EDIT_ATTACHMENT);

		int updated = attachmentDao.editAttachment(attachment);

		if (updated < 1) {
			throw new ServiceException("Attachment was not updated");
		}

		saveAuditEvent("EDO", attachmentId, null, null);
	
	}

	/**
	 * Returns the {@link Attachment} metadata (not contents) associated with given attachment ID.
	 * 
	 * @param attachmentId
	 *		The attachment ID.
	 * @return The {@link Attachment} object.
	 * @throws ServiceException If an error occurs accessing attachment data.
	 * @throws SQLException 
	 * @throws UnauthorizedException 
	 */
	public Attachment getAttachment(Long attachmentId) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		return getAttachment(attachmentId, true);
	}
	
	public Attachment getAttachment(Long attachmentId, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		Attachment attachment = attachmentDao.getAttachment(attachmentId, true);
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		// A missing attachment is returned as null with no authorization check, so callers must
		// handle null.
		if (enforceEndpointProtection && enforceValidation && attachment != null) {
			verifyAuthorizationForObjectTypeCode(attachment.getObjectTypeCode());
		}
		return attachment;
	}
	
	public byte[] getAttachmentContent(Attachment attachment) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		byte[] sasServerFileContents = null;
		if (attachment != null) {
			sasServerFileContents = workspaceService.getSASServerBinaryFile(attachment
					.getPath(), 0);
		}
		return sasServerFileContents;

	}
	
	/**
	 * Returns a paginated list of {@link Attachment} objects matching the query options.
	 * 
	 * @param queryOptions
	 *			The query options.
	 * @return The list of {@link Attachment} objects.
	 * @throws ServiceException If an error occurs accessing data.
	 * @throws SQLException 
	 */
	public ListWithTotalCount<Attachment> getAttachments(AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		return getAttachments(queryOptions, true);
	}
	
	public ListWithTotalCount<Attachment> getAttachments(AMLQueryOptions queryOptions, boolean enforceValidation) throws ServiceException, SQLException {
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		String originalSql = getSQLProperty("sasaml.attachments.sql");
		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMapping(),
				getDefaultSortBys(), getSortKeyProperties());
		List<Object> queryArguments = new ArrayList<Object>();

		// Insert the WHERE clause into the SQL string.
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, getPropertyToColumnMapping());
		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

		// Finally add the paging arguments to the query arguments
		List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);

		List<Attachment> attachments = null;

		// If we need to populate the results/page of data then execute
		// search/list query.
		if ((queryOptions.getFields() == null) || (!queryOptions.getFields().contains("count"))) {
			attachments = attachmentDao.getAttachments(sql,	queryArgumentsWithPaging);
		}

		Long count = 0L;
		// 1st quick check to see if have total count by the number of records on the current page
		if ((attachments != null) && (start.longValue() == 1) && (attachments.size() < endIndex)) {
			count = new Long(attachments.size());

		// If we need to get the total count then execute the get count query.
		} else if (queryOptions.isIncludeCountQuery()) {
			String baseSqlCount = getSQLProperty("sasaml.attachments.count.sql");
			// The ORDER BY string is passed to the count SQL as well, so the count template must
			// accept it.
			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			// The count query gets the filter arguments without the paging values, since its SQL
			// has no paging placeholders.
			count = attachmentDao.getAttachmentsCount(sqlCount, queryArguments);
		}

		// Load the container bean to return
		ListWithTotalCount<Attachment> att = new ListWithTotalCount<Attachment>(attachments, count);
		
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			if (att.getResultList() != null) {
				// Each distinct object type code is checked only once per page; the check can
				// throw and abort the whole listing.
				HashSet<String> uniqueObjectTypeCodes = new HashSet<>();
				for (Attachment attachment : att.getResultList()) {
					String objTypeCode = attachment.getObjectTypeCode();
					if (!uniqueObjectTypeCodes.contains(objTypeCode)) {
						verifyAuthorizationForObjectTypeCode(objTypeCode);
						uniqueObjectTypeCodes.add(objTypeCode);
					}
				}
			}
		}
		
		return att;
	}

	private PropertiesToColumnMapping getPropertyToColumnMapping() {
		if (propertyToColumnMapping == null) {
			propertyToColumnMapping = listQueryHelper.getPropertyToColumnMapping("Attachment.AttachmentResult");
		}
		return propertyToColumnMapping;
	}

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Creates an {@link Attachment}, stores its file contents and records
	 * the audit trail and search index entries.
	 * <p>
	 * 
	 * @param file
	 *            The multi-part file holding the attachment contents
	 * @param objectId
	 *            The object ID of the entity that the attachment is linked to.
	 * @param objectTypeCode
	 *            The object type code of the attachment.
	 * @param commentId
	 *            The comment ID to which to associate the attachment.  May be null.
	 * @param name
	 *            The name of the {@link Attachment}.
	 * @throws SQLException 
	 */
	public Attachment createAttachment(MultipartFile file, String objectId, String objectTypeCode, String commentId, String name)
			throws ServiceException, IOException, SQLException, ValidationException {
		// Order matters: the authorization and extension checks run before the ID is taken and the
		// file is written, and the file exists before its metadata row refers to it.
		verifyUserIsAuthorized(UserCapability.CREATE_ATTACHMENT);
		
		// Get pref, validate file extension
		validateAllowableFile(name);

		// Get unique identifier & create physical file()
		long attachmentId = idService.getUniqueID();
		String fileName = createAttachmentContent(file, name, attachmentId);

		// do not attempt to persist file contents in database, it is on file system
		Attachment attachment = createAttachment(objectId, objectTypeCode, commentId, fileName, attachmentId, name, file);

		// audit trail info
		saveAuditEvent("DOC", attachmentId, objectId, objectTypeCode);
		
		// Solr search index update
		updateSolrSearch(attachment, file.getBytes());

		return attachment;
	}
	
	@Override
	public void clearCache() {
		if (allowableFileExtensionsCache != null) {
			allowableFileExtensionsCache.clear();
		}
	}
	
	/**
	 * The set cached for a business unit is filled again from the preference on every call without
	 * being cleared, so removed extensions stay allowed until clearCache runs.
	 */
	private HashSet<String> getAllowableFileExtensions() throws ServiceException {
		HashSet<String> allowableFileExtensions = null;
		String businessUnitForUser;
		
		try {
			businessUnitForUser = userService.getBusinessUnitForCurrentUser();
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
			// A value of "*" or a missing preference leaves the set empty, and an empty set turns
			// off extension checking.
			if (allowedFileExtensionsPref != null && !allowedFileExtensionsPref.trim().equals(ALLOW_ALL_EXTENSIONS)) {
				String[] allowedFileExtensionArray = allowedFileExtensionsPref.split(",");
				
				for (String allowableExtension : allowedFileExtensionArray) {
					String extValue = allowableExtension.trim();
					if (StringUtils.isNotEmpty(extValue)) {
						allowableFileExtensions.add(extValue.toLowerCase());
					}
				}
			}
		} catch (MissingPreferenceException e) {
			// ignore
		}
				
		return allowableFileExtensions;
	}
	
	protected void saveAuditEvent(String auditEvent, Long attachmentId, String objectId, String objectTypeCode) throws ServiceException, SQLException {
		// Delete calls pass no object ID or type, so they are read from the record including
		// deleted rows; the row must still exist or this throws NullPointerException.
		if (objectTypeCode == null || objectId == null) {
			// these args won't be present for DDO/delete
			Attachment attachmentIncludingDelete = attachmentDao.getAttachmentIncludingDelete(attachmentId);
			objectTypeCode = attachmentIncludingDelete.getObjectTypeCode();

			objectId = attachmentIncludingDelete.getObjectId();
		}

		String currentUserId = UserUtil.getUserId();

		AuditTrailContent attachmentEvent = new AuditTrailContent();
		attachmentEvent.setEntityLevelCode(objectTypeCode);
		attachmentEvent.setEntityNumber(objectId);
		
		// Also set the identifier field matching the object type
		if ("CAS".equals(objectTypeCode)) {
			attachmentEvent.setCaseId(objectId);
		} else if ("CDR".equals(objectTypeCode)) {
			attachmentEvent.setCaseId(objectId);
		} else if ("RPT".equals(objectTypeCode)) {
			attachmentEvent.setReportKey(objectId);
		} else if ("EFL".equals(objectTypeCode)) {
			attachmentEvent.setReportKey(objectId);
		} else if ("ALT".equals(objectTypeCode)) {
			attachmentEvent.setAlertId(objectId);
		} else if ("RAS".equals(objectTypeCode)) {
			attachmentEvent.setAlertId(objectId);
		}

		attachmentEvent.setActivity(auditEvent);
		attachmentEvent.setAttribute(String.valueOf(attachmentId));
		attachmentEvent.setUserID(currentUserId);
		AuditTrailService.AUDIT_TYPE auditType = auditTrailService.getAuditEventType(objectTypeCode);

		auditTrailService.save(auditType, attachmentEvent);
	}

	private void validateAllowableFile(String fileName) throws ValidationException, ServiceException {
		HashSet<String> allowableFileExtensions = getAllowableFileExtensions();
		
		// We only care if we have a preference to check on and the file actually has a name
		if (!allowableFileExtensions.isEmpty() && fileName != null) {
			int extensionIndex = fileName.lastIndexOf('.');
			String extension = null;
			if (extensionIndex > -1 && extensionIndex < (fileName.length()-1)) {
				extension = fileName.substring(extensionIndex+1);
			} else {
				extension = fileName;
			}
			
			extension = extension.toLowerCase();
			
			if (!allowableFileExtensions.contains(extension.trim())) {
				throw new ValidationException(MessageFormat.format("File with extension ''{0}'' is not an allowable file type to upload", extension), null);
			}
		}
	}
	
	private String createAttachmentContent(MultipartFile file, String name, long attachmentId) throws ServiceException, IOException {
		String filename = null;
		byte[] fileContent = file.getBytes();

		String attachmentsFilePath = preferences.getAttachmentsFilePath();
		if (StringUtils.isEmpty(attachmentsFilePath)) {
			throw new MissingPreferenceException("Missing attachments file path preference");
		}

		// A trailing slash is added so the path and file name are never joined without a
		// separator.
		if (!attachmentsFilePath.endsWith("/")) {
			attachmentsFilePath += "/";
		}

		// Path separators in the name must not lead outside the attachments directory
		filename = attachmentsFilePath + attachmentId + "_" + StringUtils.replaceChars(name, "/\\", "__");

		workspaceService.createSASServerBinaryFile(filename, fileContent);

		return filename;
	}
	
	protected void updateSolrSearch(Attachment attachment, byte[] bytes) {
		solrSearchService.indexAttachment(attachment, bytes);
	}
	
	protected void removeFromSolrSearch(Long attachmentId) {
		solrSearchService.removeSolrEntity("attachment",  String.valueOf(attachmentId));
	}
}
