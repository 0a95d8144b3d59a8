package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.PropertiesToColumnMapping;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Attachment;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class AttachmentDao extends BaseJDBCTemplateDAO {
	private final Logger _log = LogManager.getLogger(this.getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Leaves the stored path unset unless includeFileName is true, so list and lookup results do
	 * not expose it by default.
	 */
	public class AttachmentRowMapper extends BaseRowMapper<Attachment> {
		private boolean includeFileName=false;

		public AttachmentRowMapper(boolean includeFileName) {
			this.includeFileName=includeFileName;
		}

		@Override
		public Attachment mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			Attachment attachment = new Attachment();
			attachment.setId(getLong("attachment_id"));
			attachment.setName(getTrimmedString("attachment_name"));
			attachment.setDescription(getTrimmedString("attachment_desc"));
			// The attachment_path column is only read when the flag is set, so queries used
			// without the flag don't need to return it.
			if (includeFileName) attachment.setPath(getTrimmedString("attachment_path"));
			attachment.setMimeType(getTrimmedString("attachment_mime_type_desc"));
			attachment.setCreatedDate(getTimestamp("create_date"));
			attachment.setCreatedUserId(getTrimmedString("create_user_id"));
			attachment.setObjectTypeCode(getTrimmedString("object_type_cd"));
			attachment.setObjectId(getTrimmedString("object_id"));
			attachment.setDeleted(getTrimmedString("logical_delete_ind"));
			attachment.setCommentId(getLong("comment_id"));
			attachment.setSize(getLong("attachment_size"));
			return attachment;
		}
	}

	public static void getAttachmentColumnMapping(PropertiesToColumnMapping attachmentColumnMapping) {
		attachmentColumnMapping.mapPropertyToColumnName("id", "attachment_id");
		attachmentColumnMapping.mapPropertyToColumnName("name", "attachment_name");
		attachmentColumnMapping.mapPropertyToColumnName("description", "attachment_desc");
		attachmentColumnMapping.mapPropertyToColumnName("path", "attachment_path");
		attachmentColumnMapping.mapPropertyToColumnName("mimeType", "attachment_mime_type_desc");
		attachmentColumnMapping.mapPropertyToColumnName("createdDate", "create_date");
		attachmentColumnMapping.mapPropertyToColumnName("createdUserId", "create_user_id");
		attachmentColumnMapping.mapPropertyToColumnName("objectTypeCode", "object_type_cd");
		attachmentColumnMapping.mapPropertyToColumnName("objectId", "object_id");
		attachmentColumnMapping.mapPropertyToColumnName("deleted", "logical_delete_ind");
		attachmentColumnMapping.mapPropertyToColumnName("commentId", "comment_id");
		attachmentColumnMapping.mapPropertyToColumnName("size", "attachment_size");
	}

	/**
	 * Method for creating a single attachment.
	 *
	 * @param attachment
	 *            - the attachment to create.
	 * @return the return code of the create method.
	 */
	public int createAttachment(Attachment attachment) {
		// The order of these values must match the placeholders in sasaml.attachment.create.sql.
		// The logical delete flag is not passed, so its initial value comes from the SQL.
		Object[] params=new Object[] {
				attachment.getId(),
				attachment.getName(),
				attachment.getDescription(),
				attachment.getPath(),
				attachment.getMimeType(),
				attachment.getCreatedDate(),
				attachment.getCreatedUserId(),
				attachment.getObjectTypeCode(),
				attachment.getObjectId(),
				attachment.getCommentId(),
				attachment.getSize()
		};
		return update(getSQLProperty("sasaml.attachment.create.sql"), params);
	}

	/**
	 * Method for editing the name and description of an attachment.
	 *
	 * @param attachment
	 *            - the attachment with its id, name and description.
	 * @return the return code for the given update method.
	 */
	public int editAttachment(Attachment attachment) {
		// The id binds last, which fits a WHERE clause placed after the SET assignments.
		Object[] params=new Object[] {
				attachment.getName(),
				attachment.getDescription(),
				attachment.getId()
		};
		return update(getSQLProperty("sasaml.attachment.edit.sql"), params);
	}

	/**
	 * Method for deleting (logical) an attachment.
	 *
	 * @param attachmentId
	 *            - attachment id to use for dynamic query.
	 * @return the return code for update.
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public int deleteAttachment(Long attachmentId) throws ServiceException, SQLException {
		String sql = getSQLProperty("sasaml.attachment.delete.logical.sql");
		// Only marks the attachment as deleted, and the row stays. getAttachmentIncludingDelete
		// can still read it.
		return update(sql, attachmentId);
	}

	/**
	 * Method for deleting (logical) attachments from a comment.
	 *
	 * @param commentId
	 *            - comment id to use for dynamic query.
	 * @return the return code for update.
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public int deleteCommentAttachments(Long commentId) throws ServiceException, SQLException {
		String sql = getSQLProperty("sasaml.attachments.comment.delete.logical.sql");
		return update(sql, commentId);
	}

	/**
	 * Method to get an attachment.
	 *
	 * @param attachmentId
	 * @param includeFileName
	 * @return the attachment
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public Attachment getAttachment(Long attachmentId, boolean includeFileName) throws ServiceException, SQLException {
		String sql = getSQLProperty("sasaml.attachment.sql");
		return queryForObject(sql, new AttachmentRowMapper(includeFileName), attachmentId);
	}

	/**
	 * Uses the query that also returns logically deleted rows. The path is never included here.
	 */
	public Attachment getAttachmentIncludingDelete(Long attachmentId) throws ServiceException, SQLException {
		String sql = getSQLProperty("sasaml.attachment.includingDeleted.sql");
		// The mapper is built with false, so the path stays unset.
		return queryForObject(sql, new AttachmentRowMapper(false), attachmentId);
	}

	/**
	 * Get list of attachments using the provided query and arguments.
	 *
	 * @param sql
	 *            - query to execute.
	 * @param queryArguments
	 *            - query arguments.
	 * @return list of attachments
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<Attachment> getAttachments(String sql, List<Object> queryArguments) throws ServiceException, SQLException {
		Object[] args=null;
		// A null argument list is passed on as null, for queries that have no placeholders.
		if (queryArguments!=null) args=queryArguments.toArray();
		List<Attachment> attachments = queryForList(sql, new AttachmentRowMapper(false), args);
		return attachments;
	}

	/**
	 * Get all the attachments for a single comment.
	 *
	 * @param commentId
	 *            - id to use for dynamic query.
	 * @return list of attachments.
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<Attachment> getCommentAttachments(Long commentId) throws ServiceException, SQLException {
		String sql = getSQLProperty("sasaml.attachments.comment.sql");
		// The path is left out for every attachment in this list.
		List<Attachment> attachments = queryForList(sql, new AttachmentRowMapper(false), commentId);
		return attachments;
	}

	/**
	 * Returns number of attachments in underlying data 'view'
	 *
	 * @param sqlCountQuery - SQL query used to retrieve count.
	 * @param queryArguments - SQL query arguments.
	 * @return Total count of query.
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public Long getAttachmentsCount(String sqlCountQuery, List<Object> queryArguments) throws ServiceException, SQLException {
		Object[] args=null;
		if (queryArguments!=null) args=queryArguments.toArray();
		Long count = queryForLong(sqlCountQuery, args);
		return count;
	}
}
