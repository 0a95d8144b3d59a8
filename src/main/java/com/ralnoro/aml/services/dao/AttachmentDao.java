/*
 * Reads and writes attachment rows with SQL text fetched by property key from the base JDBC
 * template class, binding positional parameters taken from Attachment getters. Every read passes
 * rows through the inner AttachmentRowMapper, which builds one Attachment per row and fills the
 * path only when asked; getAttachment forwards the caller's flag, while every other read passes
 * false. The search and count methods take SQL and arguments from the caller, and the static
 * column mapping pairs property names with the same column names the mapper reads.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.PropertiesToColumnMapping;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Attachment;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class AttachmentDao extends BaseJDBCTemplateDAO {

	private final Logger _log = Logger.getLogger(getClass());

	/* (non-Javadoc)
	 * @see com.ralnoro.aml.services.dao.BaseJDBCTemplateDAO#getLogger()
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	/**
	 * Non-static inner class, so each mapper is created through an AttachmentDao instance. Columns
	 * are read by name through the BaseRowMapper helpers rather than from rs, so each name here
	 * must match what the query selects.
	 */
	public class AttachmentRowMapper extends BaseRowMapper<Attachment>
	{
		// the stored file path is only mapped when explicitly requested
		private boolean includeFileName = false;


		public AttachmentRowMapper(boolean includeFileName) {
			this.includeFileName = includeFileName;
		}

		@Override
		public Attachment mapRowImpl(ResultSet rs, int rowNum) throws SQLException
		{
			Attachment attachment = new Attachment();
			attachment.setId(getLong("attachment_id"));
			attachment.setName(getTrimmedString("attachment_name"));
			attachment.setDescription(getTrimmedString("attachment_desc"));
            // When the flag is false the path keeps whatever value a new Attachment holds, so the
            // search and comment lists never carry the stored location.
            if(includeFileName)
			    attachment.setPath(getTrimmedString("attachment_path"));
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

	/**
	 * Creates a new attachment
	 * @param attachment
	 * @return Number of rows affected
	 */
	public int createAttachment(Attachment attachment)
	{
		// Eleven values bound by position, so their order must match the placeholders in the
		// create statement; the deleted indicator is not among them.
		Object[] params =
		{ 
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
	
	public int editAttachment(Attachment attachment)
	{
		// The two editable fields come first and the id last, so the edit statement must list its
		// placeholders in that order.
		Object[] params =
		{ 
	    attachment.getName(),
	    attachment.getDescription(),
	    attachment.getId()
		};

		return update(getSQLProperty("sasaml.attachment.edit.sql"), params);
	}
	
	public int deleteAttachment(Long attachmentId) throws ServiceException, SQLException
	{
		String sql = getSQLProperty("sasaml.attachment.delete.logical.sql"); 
		// The attachment id is the only bound parameter.
		return update(sql, attachmentId);
	}
	
	/**
	 * 
	 * @param commentId id of the comment for which attachments will be deleted
	 * @return Number of rows affected
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public int deleteCommentAttachments(Long commentId) throws ServiceException, SQLException
	{
	    String sql = getSQLProperty("sasaml.attachments.comment.delete.logical.sql");
	    // The comment id is the only bound parameter, so one call covers every attachment linked
	    // to that comment.
	    return update(sql, commentId);
	}
	
	public Attachment getAttachment(Long attachmentId, boolean includeFileName) throws ServiceException, SQLException
	{
		String sql = getSQLProperty("sasaml.attachment.sql");
		// The caller's flag decides whether the row mapper fills the stored path.
		return queryForObject(sql, new AttachmentRowMapper(includeFileName), attachmentId);
	}
	
	public Attachment getAttachmentIncludingDelete(Long attachmentId) throws ServiceException, SQLException
	{
		String sql = getSQLProperty("sasaml.attachment.includingDeleted.sql");
		// Passes false, so the path is never mapped here, deleted rows included.
		return queryForObject(sql, new AttachmentRowMapper(false), attachmentId);
	}
	
	/**
	 * Searches attachments based on a search query
	 * 
	 * @param sql
	 * 	the sql query
	 * @param queryArguments
	 * 	the query arguments
	 * @return the attachments returned after the search query
	 * @throws ServiceException
	 * @throws SQLException
	 */
    public List<Attachment> getAttachments(final String sql, final List<Object> queryArguments)
			throws ServiceException, SQLException
	{
		// A null argument list is passed on as null args; otherwise the list becomes an array in
		// the same order, for example [5, "X"] gives {5, "X"}.
		Object[] args = null;
		if (queryArguments != null)
			args = queryArguments.toArray();

		// The caller's SQL must select the columns the row mapper reads.
		List<Attachment> attachments = queryForList(sql, new AttachmentRowMapper(false), args);

		return attachments;
	}
	
	
	/**
	 * Search attachments by the comment id
	 * 
	 * @param commentId
	 *          the id of the comment containing the attachments
	 *          
	 * @throws SQLException
	 * @throws ServiceException
	 * 
	 * @return the list of attachments
	 */
	public List<Attachment> getCommentAttachments(Long commentId) throws ServiceException, SQLException
	{
		String sql = getSQLProperty("sasaml.attachments.comment.sql");
		// The comment id is the only bound parameter, and the path is never mapped.
		List<Attachment> attachments = queryForList(sql, new AttachmentRowMapper(false), commentId);
		
		return attachments;
	}
	
    public Long getAttachmentsCount(final String sqlCountQuery, final List<Object> queryArguments) throws ServiceException, SQLException {	    
	    Object[] args = null;
	    
	    // Same null handling as getAttachments, so a count and a search can share one argument
	    // list.
	    if (queryArguments != null)  args = queryArguments.toArray(); 
	    Long attachmentCount = queryForLong(sqlCountQuery, args);
	
		return attachmentCount;
	}

	/**
	 * Fills the given mapping from Attachment property names to column names, matching the names
	 * used by the row mapper.
	 */
	public static void getAttachmentColumnMapping(PropertiesToColumnMapping attachmentColumnMapping) {
		// These column names must stay in step with those read by AttachmentRowMapper; "path" is
		// mapped here even though the mapper reads that column only on request.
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
}
