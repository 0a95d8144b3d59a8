/*
 * Packages one attachment for a Solr update request: callers set a file path, optional raw bytes
 * and a ContentStreamUpdateRequest, then call one of two add methods to attach the content. Both
 * add methods read filePath and request, so both must be set first; the file is opened from
 * filePath, while the bytes use filePath only as the stream's source name.
 */
package com.ralnoro.aml.solr;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.request.ContentStreamUpdateRequest;
import org.apache.solr.common.util.ContentStreamBase;

public class SolrAttachment {

    private Logger _log = Logger.getLogger(SolrAttachment.class);

    private File file;
    byte[] contentBytes;
    private ContentStreamUpdateRequest request;
    private String filePath;


    protected Logger getLogger() {
        return _log;
    }

    public File getFile() {
        return this.file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setRequest(ContentStreamUpdateRequest request) {
        this.request = request;
    }

    public ContentStreamUpdateRequest getRequest() {
        return this.request;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath){
        this.filePath=filePath;

    }

    public byte[] getContentBytes() {
        return contentBytes;
    }

    public void setContentBytes(byte[] contentBytes) {
        this.contentBytes = contentBytes;
    }

    /**
     * Rebuilds the file field from filePath on every call, replacing any File given through
     * setFile.
     */
    public void addFileToRequest() {
        try {
            file = new File(filePath);
            // The empty string is passed as the content type; an IOException here is logged at
            // info level and not rethrown.
            request.addFile(file, "");
        } catch (IOException e) {
            getLogger().info("Failed to add the file to request");
        }
    }

    public void addBytesToRequest() {
        String source = filePath;
        // filePath serves only as the stream's source label; the bytes themselves come from
        // contentBytes.
        ContentStreamBase.ByteArrayStream byteArrayStream = new ContentStreamBase.ByteArrayStream(contentBytes,source);
        request.addContentStream(byteArrayStream);
    }
}
