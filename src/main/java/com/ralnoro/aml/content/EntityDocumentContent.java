/*
 * Carries one document attached to an entity, with its id, name, type, description, owning entity,
 * uploading user, create date and a delete-permission flag, and it can open the stored file.
 * getFile joins documentLocation and filename and returns the File only when that path exists.
 * getInputStream builds on getFile and opens a FileInputStream over the result. Both methods
 * return null instead of throwing when the location or filename is missing or the file is absent,
 * so callers must check for null.
 */
package com.ralnoro.aml.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;

/**
 * Title:        AML (Anti-Money Laundering) SERVER
 * Description:  Entity Document Content encapsulation object.
 */
public class EntityDocumentContent {

    
	/**
	 * documentID and userID start at -1, so -1 means no id has been set; the string fields start
	 * as null.
	 */
	private long documentID = -1;
	private String name = null;
	private String description = null;
    private String documentType = null;
	private String documentLocation = null;
	private String filename = null;
    private Date createDate = null;
    private String entityID = null;
    private String entityType = null;
    
    private String userLongID = null;
    private long userID = -1;
    private String userName = null;
    
	private boolean userCanDeleteFile = false;
    
    public long getDocumentID() { return documentID; }
    public void setDocumentID(long aDocumentID) { documentID = aDocumentID; }
    
    public String getEntityID() { return entityID; }
    public void setEntityID(String aEntityId) { entityID = aEntityId; }
    
    public String getName() { return name; }
    public void setName(String aName) { name = aName; }
    
    public String getUserLongID() { return userLongID; }
    public void setUserLongID(String aUserLongID) { userLongID = aUserLongID; }

    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date aDate) { createDate = aDate; }
    
    public String getDocumentType() { return documentType; }
    public void setDocumentType(String aDocumentType) { documentType = aDocumentType; }

    public String getDocumentLocation() { return documentLocation; }
    public void setDocumentLocation(String aDocumentLocation) { 
    	documentLocation = aDocumentLocation; 
    }
    
    public String getFilename() { return filename; }
    public void setFilename(String aFilename) { 
    		filename = aFilename;
    }

  //Serve Document to client, requires binary data
    public InputStream getInputStream() {

		InputStream attachment = null;

		File attachmentFile = getFile();
		if (attachmentFile == null)
		{
			return null;
		}

		try {

			// The caller owns the returned stream and must close it. A FileNotFoundException, for
			// example when the file vanishes between the exists check and this open, yields null.
			attachment = new FileInputStream(attachmentFile);
			return attachment;

		} catch(FileNotFoundException fnfe) {
			return null;
		}
	}

	// Return the selected file
	public File getFile() {

		// An empty filename counts as missing, so a bare directory is never returned.
		if (documentLocation == null ||  filename == null || filename.length() == 0)
		{
			return null;
		}

		// For example, location "/docs" and filename "x.pdf" give "/docs/x.pdf" with the Unix
		// separator.
		String fullPath = documentLocation +  File.separator  + filename;

		File attachmentFile = new File(fullPath);

		if (!attachmentFile.exists())
		{
			return null;
		}

		return attachmentFile;

	}
	
	public String getUserName(){ return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	
    public String getDescription() { return description; }
    /**
     * A null description is stored as an empty string and any other value is trimmed, so after
     * this setter runs getDescription never returns null; before that it returns null.
     */
    public void setDescription(String description) {
    	if( description == null ){
    		this.description = "";
    	}else {
    		this.description = description.trim();
    	}
    }
    
    public long getUserID() { return userID; }
    public void setUserID(long aUserID) { userID = aUserID; }    


	
	public boolean getUserCanDeleteFile()
	{
		return userCanDeleteFile;
	}

	public void setUserCanDeleteFile(boolean aUserCanDeleteFileValue)
	{
		userCanDeleteFile = aUserCanDeleteFileValue;
	}	

	
    public String getEntityType() { return entityType; }
    public void setEntityType(String aEntityType) { entityType = aEntityType; }    
    
	
}
