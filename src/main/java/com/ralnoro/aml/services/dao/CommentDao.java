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

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * Data access for comments; list queries take caller-supplied SQL, while single-comment operations
 * read their SQL from named properties.
 */
@Repository
public class CommentDao extends BaseJDBCTemplateDAO
{
    private final Logger _log = Logger.getLogger(getClass());

    @Override
    protected Logger getLogger()
    {
        return _log;
    }

    /**
     * Basic RowMapper for retrieving comments.
     */
    public class CommentRowMapper extends BaseRowMapper<Comment>
    {
        /**
         * Column reads go through the base mapper's helpers, so text values come back trimmed.
         */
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
            comment.setDeleted(getTrimmedString("logical_delete_ind"));
            comment.setCategoryCode(getTrimmedString("COMMENT_CATEGORY_CD"));

            return (comment);
        }
    }

    /**
     * A ResultSetExtractor for retrieving comments with their associated attachment data.
     */
    public class CommentResultExtractor extends BaseResultSetExtractor<List<Comment>>
    {
        /**
         * The query is expected to return one row per comment/attachment pair, with all rows for a
         * comment sharing its comment columns; rows need not be adjacent because they are grouped
         * by comment id.
         */
        public List<Comment> extractDataImpl(ResultSet rs) throws SQLException, DataAccessException
        {
            // use a linked HashMap in order to keep the list with the same order as returned by the query
            LinkedHashMap<Long, Comment> comments = new LinkedHashMap<Long, Comment>();

            while(rs.next())
            {
                // A comment with three attachments arrives as three rows with the same comment_id;
                // only the first row builds the Comment, and the later two only add attachments.
                Long commentId = getLong("comment_id");
                Comment comment = comments.get(commentId);

                // The comment fields are read only from the first row seen for this id; differing
                // values in later rows are ignored.
                if (comment == null)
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

                    comments.put(commentId, comment);
                }

                // check for associated attachment data (the attachment columns are null when there is none)
                Long attachmentId = getNullableLong("attachment_id");

                // A comment with no attachments keeps a null attachment list rather than an empty
                // one.
                if (attachmentId != null)
                {
                    List<Attachment> attachments = comment.getAttachments();

                    if (attachments == null)
                    {
                        attachments = new ArrayList<Attachment>();
                        comment.setAttachments(attachments);
                    }

                    // the "attachmentId" id is not null so that means there is
                    // an associated attachment to parse from the ResultSet
                    Attachment attachment = new Attachment();
                    attachment.setId(attachmentId);
                    attachment.setName(getTrimmedString("attachment_name"));
                    attachment.setSize(getNullableLong("attachment_size"));
                    attachment.setCreatedUserId(getTrimmedString("attachment_create_user_id"));

                    attachments.add(attachment);
                }
            }

            // Copying the map values gives a new list in first-seen order; an empty result set
            // yields an empty list.
            return (new ArrayList<Comment>(comments.values()));
        }
    }

    
    /**
     * Creates a comment. 
     * 
     * @param comment The comment data.
     * 
     * @return the number of rows affected by the insert.
     */
    public int createComment(Comment comment)
    {
        // The order of this array must match the placeholders in the create SQL property; the
        // logical delete flag is not passed here.
        Object[] params = { comment.getId(), comment.getObjectTypeCode(), comment.getObjectId(), comment.getCommentText(),
                comment.getCategoryCode(), comment.getCreatedDate(), comment.getCreatedUserId(),
                comment.getLastUpdatedUserId(), comment.getLastUpdatedDate() };

        return update(getSQLProperty("sasaml.comment.create.sql"), params);
    }

    /**
     * Edits a comment. 
     * 
     * @param comment The comment data.
     * 
     * @return the number of rows affected by the update.
     */
    public int editComment(Comment comment)
    {
        // The id comes last because it is the WHERE argument; the creation fields are not changed
        // by an edit.
        Object[] params = { comment.getCommentText(), comment.getCategoryCode(), comment.getLastUpdatedUserId(),
                comment.getLastUpdatedDate(), comment.getId() };

        return update(getSQLProperty("sasaml.comment.edit.sql"), params);
    }

    /**
     * Query for a specific comment. This query does not include comments which have been deleted.
     * 
     * @param commentId
     * 
     * @return the specific comment or null if not found.
     */
    public Comment getComment(Long commentId) throws ServiceException, SQLException
    {
        String sql = getSQLProperty("sasaml.comment.sql");

        // query for the comment
        return queryForObject(sql, new CommentRowMapper(), commentId);
    }

    /**
     * Query for a specific comment. This query will include comments which have been deleted.
     * 
     * @param commentId
     * 
     * @return the specific comment or null if not found.
     */
    public Comment getCommentIncludingDeleted(Long commentId) throws ServiceException, SQLException
    {
        String sql = getSQLProperty("sasaml.comment.includeDeleted.sql");

        // query for the comment
        return queryForObject(sql, new CommentRowMapper(), commentId);
    }

    /**
     * Deletes a specific comment. A comment is flagged as deleted and will not actually be removed from the database.
     * @param commentId the id of the comment to delete
     * 
     * @return the number of rows affected by the update.
     */
    public int deleteComment(Long commentId) throws ServiceException, SQLException
    {
        // Marks the row as deleted instead of removing it, so getCommentIncludingDeleted can still
        // find it.
        String sql = getSQLProperty("sasaml.comment.delete.logical.sql");

        return update(sql, commentId);
    }

    /**
     * Returns a list of comments given a SQL query.
     * 
     * @param sql the SQL used to query for comments.
     * @param queryArguments the list of query arguments (objects) to pass to
     * the query (dynamic values in the WHERE clause)
     * 
     * @return a List of Comment objects for the criteria specified
     */
    public List<Comment> getComments(String sql, List<Object> queryArguments) throws ServiceException, SQLException
    {
        // A null argument list runs the SQL with no bound parameters.
        Object[] args = null;

        if (queryArguments != null)
        {
            args = queryArguments.toArray();
        }

        List<Comment> comments = queryForList(sql, new CommentRowMapper(), args);

        return comments;
    }

    /**
     * Returns a list of comments with any optional associated attachment data
     * given the SQL query to query for the comments.
     * 
     * @param sql the SQL used to query for comments
     * @param queryArguments the list of query arguments (objects) to pass to
     *            the query (dynamic values in the WHERE clause)
     * 
     * @return a List of Comment objects for the criteria specified
     */
    public List<Comment> getCommentsWithAttachments(String sql, List<Object> queryArguments) 
                    throws ServiceException, SQLException
    {
        Object[] args = null;

        if (queryArguments != null)
        {
            args = queryArguments.toArray();
        }

        // Unlike getComments, this uses the grouping extractor, so the SQL must return the
        // attachment columns as well.
        List<Comment> comments = queryForListWithExtractor(sql, new CommentResultExtractor(), args);

        return comments;
    }

    /**
     * Returns the count of comments.
     * 
     * @param sqlCountQuery the SQL used to query for the count.
     * @param queryArguments the list of query arguments (objects) to pass to
     *            the query (dynamic values in the WHERE clause)
     * 
     * @return a Long containing the count
     */
    public Long getCommentsCount(String sqlCountQuery, List<Object> queryArguments) throws ServiceException,
            SQLException
    {
        Object[] args = null;

        if (queryArguments != null)
        {
            args = queryArguments.toArray();
        }

        Long count = queryForLong(sqlCountQuery, args);

        return (count);
    }

    /**
     * Fills the given mapping from Comment property names to column names, matching the names used
     * by the row mapper.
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
}
