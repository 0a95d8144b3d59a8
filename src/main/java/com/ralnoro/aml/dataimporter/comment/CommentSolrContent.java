/*
 * Holds one comment as a SolrJ bean whose @Field members become the Solr document's fields. doc_id
 * is derived from comment_id whenever setCommentId is called.
 */
package com.ralnoro.aml.dataimporter.comment;

import org.apache.solr.client.solrj.beans.Field;

public class CommentSolrContent
{
    @Field
    private final
    String doc_type = "comment";
    @Field
    private String doc_id;
    @Field
    private String comment_text;
    @Field
    private String object_id;
    @Field
    private String object_type_cd;
    private Long comment_id;

    public String getDocId()
    {
        return doc_id;
    }
    /**
     * Called only from setCommentId, e.g. id 42 gives "comment-42"; a null id gives
     * "comment-null".
     */
    private void setDocId()
    {
        this.doc_id = "comment-" + this.comment_id;
    }

    public Long getCommentId()
    {
        return comment_id;
    }
    public void setCommentId(Long comment_id)
    {
        this.comment_id = comment_id;
        setDocId();
    }
    public String getDocType() { return doc_type; }
    public String getObjectId() { return object_id; }
    public void setObjectId(String object_id) { this.object_id = object_id; }
    public String getObjectTypeCd() { return object_type_cd; }
    public void setObjectTypeCd(String object_type_cd) { this.object_type_cd = object_type_cd; }
    public String getCommentText() { return comment_text; }
    public void setCommentText(String comment_text) { this.comment_text = comment_text; }
}
