package com.ralnoro.aml.solr;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.solr.client.solrj.request.ContentStreamUpdateRequest;
import org.apache.solr.common.util.ContentStreamBase;

/**
 * Holds important information about the attachment
 */
public class SolrAttachment{
	
	private Logger _log = LogManager.getLogger(SolrAttachment.class);
	
	/**
	 * @return the _log
	 */
	protected Logger getLogger() {
		return _log;
	}
	
	// cleaned Attachment to be indexed
    byte[] contentBytes; 
	
	// attachment file
	private File file;
	
	// request that holds the attachment
	private ContentStreamUpdateRequest request;

	// path to the file
	private String filePath;
	
	/**
	 * Default constructor
	 */
	public SolrAttachment(){
		
	}
	
	/**
	 * @return the file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * @param file the file to set
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * @param request the request to set
	 */
	public void setRequest(ContentStreamUpdateRequest request) {
		this.request = request;
	}
	
	/**
	 * @return the request
	 */
	public ContentStreamUpdateRequest getRequest() {
		return request;
	}
	
	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

    /**
     * @return the byte array
     */
    public byte[] getContentBytes() {
        return contentBytes;
    }

    /**
     * @param contentBytes the byte array to set
     */
    public void setContentBytes(byte[] contentBytes) {
        this.contentBytes = contentBytes;
    }

    /**
     * Adds the file to Solr request
     */
    public void addFileToRequest(){
        // Replaces any file set earlier; filePath must be set first, and request must be set or
        // this throws a NullPointerException.
        try {
            file = new File(filePath);
            // The empty string is passed as the content type. An IOException is logged at info
            // level and swallowed, so the caller is never told the file was not added.
            request.addFile(file, "");
        } catch (IOException ioe) {
            getLogger().info("Failed to add the file to request");
        }
    }
    

    /**
     * Adds the byte array as ContentStream to Solr Request
     */
    public void addBytesToRequest() {

        // file path as the source
        String source = filePath;

        // create ContentStream using the byte array
        ContentStreamBase.ByteArrayStream byteArrayStream = new ContentStreamBase.ByteArrayStream( contentBytes, source );

        // add content to the request
        request.addContentStream( byteArrayStream );
    }

}
