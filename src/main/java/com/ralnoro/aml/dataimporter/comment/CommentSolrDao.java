/*
 * Supplies the SolrImporterDao base with the FSK_COMMENT table name, a logger and a row mapper
 * that builds one CommentSolrContent per result row. The mapper reads the id, object id, object
 * type code and text through the BaseRowMapper helpers by column name.
 */
package com.ralnoro.aml.dataimporter.comment;

import com.ralnoro.aml.dataimporter.SolrImporterDao;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class CommentSolrDao extends SolrImporterDao<CommentSolrContent>
{
    private final Logger _log = LogManager.getLogger(getClass());
    @Override protected Logger getLogger() { return _log; }
    @Override protected String getTableName() { return "FSK_COMMENT"; }

    @Override
    public BaseRowMapper<CommentSolrContent> createRowMapper()
    {
        return new CommentSolrRowMapper();
    }

    /**
     * Public inner class, so it can be named outside this package but still needs an enclosing DAO
     * instance to be created.
     */
    public class CommentSolrRowMapper extends BaseRowMapper<CommentSolrContent>
    {
        @Override
        public CommentSolrContent mapRowImpl(final ResultSet rs, final int rowNum) throws SQLException
        {
            final CommentSolrContent comment = new CommentSolrContent();
            // Set first because setCommentId also derives the bean's doc_id.
            comment.setCommentId(getLong("comment_id"));
            comment.setObjectId(getTrimmedString("object_id"));
            comment.setObjectTypeCd(getTrimmedString("object_type_cd"));
            comment.setCommentText(getTrimmedString("comment_text"));
            return comment;
        }
    }
}
