/*
 * Stores and reads comment rows and their attachment data through the query helpers of
 * BaseJDBCTemplateDAO. Create, edit and delete bind Comment fields by position into SQL fetched by
 * property key, and single-comment reads map one row through CommentRowMapper. List reads take
 * caller-built SQL and either map one Comment per row or, through CommentResultExtractor, fold a
 * joined comment-and-attachment result into one Comment per comment_id.
 */
package com.ralnoro.aml.services.dao;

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
  final private Logger _log = LogManager.getLogger(this.getClass());

  @Override
  protected Logger getLogger() {
    return _log;
  }

  /**
   * Reads the same columns as the first-seen branch of CommentResultExtractor, so a column change
   * in one has to be mirrored in the other.
   */
  public class CommentRowMapper extends BaseRowMapper < Comment > {

    @Override
    public Comment mapRowImpl(ResultSet rs, int rowNum) throws SQLException {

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

      return comment;

    }
  }

  /**
   * Each comment can span several rows, one per attachment. The LinkedHashMap keeps comments in
   * first-seen order, and their rows need not be adjacent. Rows (1, attachment 10), (1, attachment
   * 11), (2, no attachment) yield comment 1 with two attachments, then comment 2.
   */
  public class CommentResultExtractor extends BaseResultSetExtractor < List < Comment > > {

    @Override
    public List < Comment > extractDataImpl(ResultSet rs) throws SQLException, DataAccessException {

      LinkedHashMap<Long, Comment> comments = new LinkedHashMap <>();

      while (rs.next()) {
        Long commentId = getLong("comment_id");
        Comment comment = comments.get(commentId);
        if (comment == null) {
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

        // A null attachment_id means the row carries no attachment; the list is created only on a
        // comment's first attachment.
        Long attachmentId = getNullableLong("attachment_id");
        if (attachmentId != null) {

          List < Attachment > attachments = comment.getAttachments();
          if (attachments == null) {
            attachments = new ArrayList <>();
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

      // Copies the map's values into a new list in insertion order.
      return new ArrayList <>(comments.values());

    }

  }

  /**
   * Values bind by position to the create SQL; the id is taken from the Comment, so the caller has
   * to set it first.
   */
  public int createComment(Comment comment) {

    Object[] params = { comment.getId(), comment.getObjectTypeCode(), comment.getObjectId(), comment.getCommentText(), comment.getCategoryCode(),
      comment.getCreatedDate(), comment.getCreatedUserId(), comment.getLastUpdatedUserId(), comment.getLastUpdatedDate()
    };

    return update(getSQLProperty("sasaml.comment.create.sql"), params);

  }

  /**
   * Only text, category and last-update fields are bound, with the id last for the statement's
   * final placeholder.
   */
  public int editComment(Comment comment) {

    Object[] params = { comment.getCommentText(), comment.getCategoryCode(), comment.getLastUpdatedUserId(), comment.getLastUpdatedDate(),
      comment.getId()
    };

    return update(getSQLProperty("sasaml.comment.edit.sql"), params);

  }

  public Comment getComment(Long commentId) throws ServiceException, SQLException {

    String sql = getSQLProperty("sasaml.comment.sql");

    return queryForObject(sql, new CommentRowMapper(), commentId);

  }

  public Comment getCommentIncludingDeleted(Long commentId) throws ServiceException, SQLException {

    String sql = getSQLProperty("sasaml.comment.includeDeleted.sql");

    return queryForObject(sql, new CommentRowMapper(), commentId);

  }

  public int deleteComment(Long commentId) throws ServiceException, SQLException {

    String sql = getSQLProperty("sasaml.comment.delete.logical.sql");

    return update(sql, commentId);

  }

  /**
   * A null argument list becomes a null array; otherwise its order must follow the caller's SQL
   * placeholders.
   */
  public List < Comment > getComments(String sql, List < Object > queryArguments) throws ServiceException, SQLException {
    Object[] args = null;
    if (queryArguments != null) {
      args = queryArguments.toArray();
    }
    List < Comment > comments = queryForList(sql, new CommentRowMapper(), args);
    return comments;
  }

  /**
   * The caller's SQL must return the attachment columns the extractor reads, with attachment_id
   * null on rows that carry no attachment.
   */
  public List < Comment > getCommentsWithAttachments(String sql, List < Object > queryArguments) throws ServiceException, SQLException {
    Object[] args = null;
    if (queryArguments != null) {
      args = queryArguments.toArray();
    }
    List < Comment > comments = queryForListWithExtractor(sql, new CommentResultExtractor(), args);
    return comments;
  }

  public Long getCommentsCount(String sqlCountQuery, List < Object > queryArguments) throws ServiceException, SQLException {
    Object[] args = null;
    if (queryArguments != null) {
      args = queryArguments.toArray();
    }
    Long count = queryForLong(sqlCountQuery, args);
    return count;
  }

}
