/*
 * Reads and writes comment rows, with each SQL statement fetched by property key through
 * getSQLProperty and run through the base JDBC DAO helpers. Single comments and flat lists are
 * built one row at a time by CommentRowMapper. getCommentsWithAttachments instead uses
 * CommentResultExtractor, which folds a comment/attachment result into one Comment per id that
 * carries its attachments. getCommentColumnMapping pairs Comment property names with the same
 * column names that both readers use, so all three must change together when a column is renamed.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.PropertiesToColumnMapping;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseResultSetExtractor;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Attachment;
import com.ralnoro.aml.services.domain.Comment;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class CommentDao extends BaseJDBCTemplateDAO {
    /**
     * One logger per DAO instance, named after the runtime class and handed to the base class
     * through getLogger.
     */
    private final Logger _log = LogManager.getLogger(getClass());
	
    @Override
    protected Logger getLogger()
    {
        return _log;
    }

    /**
     * Non-static inner class, so it can only be created from a CommentDao instance, as the query
     * methods below do. It reads each column by its label through the base mapper's getters, so
     * the SELECT must expose exactly these labels; attachment columns are not read.
     */
    public class CommentRowMapper extends BaseRowMapper<Comment>
    {
        @Override
        public Comment mapRowImpl(ResultSet rs, int rowNum) throws SQLException
        {
            Comment comment = new Comment();
            comment.setId(getLong("comment_id"));
            comment.setObjectTypeCode(getTrimmedString("object_type_cd"));
            comment.setObjectId(getTrimmedString("object_id"));
            comment.setCommentText(getTrimmedString("comment_text"));
            comment.setCreatedDate(getTimestamp("create_date"));
            comment.setCreatedUserId(getTrimmedString("create_user_id"));
            
            comment.setLastUpdatedUserId(getTrimmedString("lstupdate_user_id"));
            comment.setLastUpdatedDate(getTimestamp("lstupdate_date"));
            // The logical delete indicator is stored as the trimmed column text, not converted to
            // a boolean.
            comment.setDeleted(getTrimmedString("logical_delete_ind"));
            comment.setCategoryCode(getTrimmedString("COMMENT_CATEGORY_CD"));
            return comment;
        }
    }


    /**
     * Fills the caller's mapping object and returns nothing; each column named here is the one the
     * mapper and extractor read that property from.
     */
    public static void getCommentColumnMapping(PropertiesToColumnMapping commentColumnMapping)
    {
        commentColumnMapping.mapPropertyToColumnName("id",                   "comment_id" );
        commentColumnMapping.mapPropertyToColumnName("objectTypeCode",      "object_type_cd");
        commentColumnMapping.mapPropertyToColumnName("objectId",            "object_id"  );
        commentColumnMapping.mapPropertyToColumnName("commentText",         "comment_text" );
        commentColumnMapping.mapPropertyToColumnName("createdDate",         "create_date"  );
        commentColumnMapping.mapPropertyToColumnName("createdUserId",       "create_user_id");
        commentColumnMapping.mapPropertyToColumnName("lastUpdatedUserId",   "lstupdate_user_id");
        commentColumnMapping.mapPropertyToColumnName("lastUpdatedDate",     "lstupdate_date");
        commentColumnMapping.mapPropertyToColumnName("deleted",              "logical_delete_ind");
        commentColumnMapping.mapPropertyToColumnName("categoryCode",            "COMMENT_CATEGORY_CD");
    }

    /**
     * Builds one Comment per distinct comment_id from a result where a comment may span several
     * rows, one per attachment. For example, rows (7, file A), (7, file B), (9, no attachment)
     * give two comments: comment 7 with attachments [A, B], and comment 9 with no attachment
     * added.
     */
    public class CommentResultExtractor extends BaseResultSetExtractor<List<Comment>>
    { 
        @Override
        public List<Comment> extractDataImpl(ResultSet rs) throws SQLException, DataAccessException
        {
            // One row per comment/attachment pair; group the attachments under their comment.
            LinkedHashMap<Long, Comment> comments = new LinkedHashMap<Long,Comment>();
            // The LinkedHashMap keeps comments in the order of each one's first row, so the
            // returned list follows the query's ordering, and rows of one comment are grouped even
            // when they are not adjacent.
            while (rs.next())
            {            
                Long commentId = getLong("comment_id");
                Comment comment = comments.get(commentId);
                // Comment fields come only from the first row seen for an id; later rows for that
                // id add just their attachment columns.
                if(comment==null)
                {
                    comment = new Comment();
                    comment.setId(getLong("comment_id"));
                    comment.setObjectTypeCode(getTrimmedString("object_type_cd"));
                    comment.setObjectId(getTrimmedString("object_id"));
                    comment.setCommentText(getTrimmedString("comment_text"));
                    comment.setCreatedDate(getTimestamp("create_date"));
                    comment.setCreatedUserId(getTrimmedString("create_user_id"));
                    
                    comment.setLastUpdatedUserId(getTrimmedString("lstupdate_user_id"));
                    comment.setLastUpdatedDate(getTimestamp("lstupdate_date"));
                    comment.setDeleted(getTrimmedString("logical_delete_ind"));
                    comment.setCategoryCode(getTrimmedString("COMMENT_CATEGORY_CD"));
                    comments.put(commentId,comment);
                }
                // A null attachment_id adds nothing, so a comment whose rows all lack one never
                // has a list set here.
                Long attachmentId = getNullableLong("attachment_id");
                if(attachmentId != null)
                {
                    List<Attachment> attachments = comment.getAttachments();
                    // The list is created on the first attachment, so comments without attachments
                    // are left as they were built.
                    if(attachments == null)
                    {
                        attachments = new ArrayList<>();
                        comment.setAttachments(attachments);
                    }
                    Attachment attachment = new Attachment();
                    attachment.setId(attachmentId);
                    attachment.setName(getTrimmedString("attachment_name"));
                    attachment.setSize(getNullableLong("attachment_size"));
                    attachment.setCreatedUserId(getTrimmedString("attachment_create_user_id"));
                    attachments.add(attachment);
                }
            }
            // An empty result set yields an empty list.
            return new ArrayList<>(comments.values());
        }
    }
    /**
     * Creates a comment in the database
     * @param comment
     * @return the count of rows inserted
     */
    public int createComment(Comment comment)
    {
        // The nine values bind by position, so their order must match the placeholders of the
        // configured create statement; no logical delete indicator is passed.
        int updated = update(getSQLProperty("sasaml.comment.create.sql"), 
            // @formatter:off
            new Object[] {
            	comment.getId(),
                comment.getObjectTypeCode(),
                comment.getObjectId(),
                comment.getCommentText(),
                comment.getCategoryCode(),
                comment.getCreatedDate(),
                comment.getCreatedUserId(),
                comment.getLastUpdatedUserId(),
                comment.getLastUpdatedDate()
            });
        // @formatter:on
        return updated;
    }
    
    /**
     * Updates a comment in the database
     * @param comment
     * @return the count of rows updated
     */
    public int editComment(Comment comment)
    {
        // Only the text, category and last-update fields are bound; the id comes last, so it must
        // fill the statement's final placeholder.
        int updated = update(getSQLProperty("sasaml.comment.edit.sql"), 
            // @formatter:off
            new Object[] {
                comment.getCommentText(),
                comment.getCategoryCode(),
                comment.getLastUpdatedUserId(),
                comment.getLastUpdatedDate(),
                comment.getId()
            });
        // @formatter:on
        return updated;      
    }
    /**
     * Returns the comment with the given id.
     * @param commentId
     * @return
     * @throws ServiceException
     * @throws SQLException
     */
    public Comment getComment(Long commentId) throws ServiceException, SQLException
    {
        // Uses the same mapper as getCommentIncludingDeleted; the two differ only in which
        // configured statement they run.
        String sql = getSQLProperty("sasaml.comment.sql");
        return queryForObject(sql, new CommentRowMapper(), commentId);
    }
    
    public Comment getCommentIncludingDeleted(Long commentId) throws ServiceException, SQLException
    {
        String sql = getSQLProperty("sasaml.comment.includeDeleted.sql");
        return queryForObject(sql, new CommentRowMapper(), commentId);
    }
    
    /**
     * Logically deletes a comment.
     * @param commentId
     * @return
     * @throws ServiceException
     * @throws SQLException
     */
    public int deleteComment(Long commentId) throws ServiceException, SQLException
    {
        // Binds only the id; how the comment is marked is left to the configured statement.
        String sql = getSQLProperty("sasaml.comment.delete.logical.sql");
        return update(sql, commentId);
    }
    
    /**
     * Runs SQL built by the caller, whose arguments must follow its placeholder order; a null list
     * is passed on as a null array, not as an empty one.
     */
    public List<Comment> getComments(String sql,
        List<Object> queryArguments) throws ServiceException, SQLException
    {
        Object[] args = null;
        if(queryArguments != null)
            args = queryArguments.toArray();
        List<Comment> comments = queryForList(sql,new CommentRowMapper(),args);
        return comments;
    }
    
    /**
     * Like getComments, but rows go through CommentResultExtractor, so the SQL must also select
     * the attachment columns, and each comment appears once.
     */
    public List<Comment> getCommentsWithAttachments(String sql, List<Object> queryArguments) throws ServiceException, SQLException
    {
        Object[] args = null;
        if(queryArguments != null)
            args = queryArguments.toArray();
        List<Comment> comments = queryForListWithExtractor(sql,new CommentResultExtractor(),args);
        return comments;
    }
    
    /**
     * Converts the arguments the same way as getComments, then runs the caller's count query.
     */
    public Long getCommentsCount(String sqlCountQuery, List<Object> queryArguments) throws ServiceException, SQLException
    {
        Object[] args = null;
        if(queryArguments != null)
            args = queryArguments.toArray();
        Long count = queryForLong(sqlCountQuery, args);
        return count;
    }
}
