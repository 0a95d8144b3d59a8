package com.ralnoro.aml.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;

/**
 * AlertAttachmentContent.java
 *
 * AlertAttachmentContent represents  the data transfer mechanisms for an
 * alert document attachment entity.
 */
public class AlertAttachmentContent {
    /**
     * This class does not extend EntityContent and carries only its own fields.
     */
    private long documentID;
    private String alertId;
    private String name;
    private String userID;
    private String userName;
    private Date dateTime;
    private String documentType;
    private String documentLocation;
    /**
     * filename and documentLocation together build the path that getFile resolves.
     */
    private String filename;
    /**
     * Read through getIsMgr rather than isIsMgr.
     */
    private boolean isMgr;
    private String description;


    public AlertAttachmentContent() {
        super();
    }

    /**
     * Returns the DocumentID value.
     *
     * @return	long
     */
    public long getDocumentID() {
        return documentID;
    }

    /**
     * Sets the DocumentID value.
     *
     * @param aDocumentID the DocumentID value to be set.
     */
    public void setDocumentID(long aDocumentID) {
        documentID = aDocumentID;
    }

    /**
     * Returns the AlertId value.
     *
     * @return	java.lang.String
     */
    public String getAlertId() {
        return alertId;
    }

    /**
     * Sets the AlertId value.
     *
     * @param alertId the AlertId value to be set.
     */
    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    /**
     * Returns the Name value.
     *
     * @return	java.lang.String
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the Name value.
     *
     * @param aName the Name value to be set.
     */
    public void setName(String aName) {
        name = aName;
    }

    /**
     * Returns the UserID value.
     *
     * @return	java.lang.String
     */
    public String getUserID() {
        return userID;
    }

    /**
     * Sets the UserID value.
     *
     * @param aUserID the UserID value to be set.
     */
    public void setUserID(String aUserID) {
        userID = aUserID;
    }

    /**
     * Returns the DateTime value.
     *
     * @return	java.util.date
     */
    public Date getDateTime() {
        return dateTime;
    }

    /**
     * Sets the DateTime value.
     *
     * @param aDateTime the DateTime value to be set.
     */
    public void setDateTime(Date aDateTime) {
        dateTime = aDateTime;
    }

    /**
     * Returns the DocumentType value.
     *
     * @return	java.lang.String
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * Sets the DocumentType value.
     *
     * @param aDocumentType the DocumentType value to be set.
     */
    public void setDocumentType(String aDocumentType) {
        documentType = aDocumentType;
    }

    /**
     * Returns the DocumentLocation value.
     *
     * @return	java.lang.String
     */
    public String getDocumentLocation() {
        return documentLocation;
    }

    /**
     * Sets the DocumentLocationvalue.
     *
     * @param aDocumentLocation the DocumentLocation value to be set.
     */
    public void setDocumentLocation(String aDocumentLocation) {
        documentLocation = aDocumentLocation;
    }

    /**
     * Returns the Filename value.
     *
     * @return	java.lang.String
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets the Filename value.
     *
     * @param aFilename the Filename value to be set.
     */
    public void setFilename(String aFilename) {
        filename = aFilename;
    }

    /**
     * The caller owns the returned stream and must close it. It returns null, rather than
     * throwing, when getFile finds no file or when opening fails with FileNotFoundException, for
     * example if the file is removed after the exists check or cannot be read.
     */
    public InputStream getInputStream() {
        InputStream attachment = null;
        File attachmentFile = getFile();
        if (attachmentFile == null) {
            return null;
        }
        try {
            // The stream is opened fresh on each call. Two calls give two separate streams, and
            // each must be closed.
            attachment = new FileInputStream(attachmentFile);
            return attachment;
        }
        catch (FileNotFoundException fnfe) {
            return null;
        }
    }

    /**
     * This is checked against the file system on every call, so the result can change between
     * calls.
     */
    public File getFile() {
        // A null location, or a null or empty filename, gives null without touching the file
        // system. An empty documentLocation is not caught here.
        if (documentLocation == null ||
            filename == null || filename.length() == 0) {
            return null;
        }
        File attachmentFile = null;
        // The location and filename are joined with the platform separator. With "/" as the
        // separator, location "/docs" and filename "a.pdf" give "/docs/a.pdf".
        String fullPath = documentLocation + File.separator + filename;
        attachmentFile = new File(fullPath);
        // A path that is missing gives null. Callers such as getInputStream rely on this null
        // rather than on an exception.
        if (!attachmentFile.exists()) {
            return null;
        }
        return attachmentFile;
    }

    /**
     * Returns the UserName value.
     *
     * @return	java.lang.String
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the UserName value.
     *
     * @param aUserName the UserName value to be set.
     */
    public void setUserName(String aUserName) {
        userName = aUserName;
    }

    /**
     * Returns the IsMgr value.
     *
     * @return	boolean
     */
    public boolean getIsMgr() {
        return isMgr;
    }

    /**
     * Sets the IsMgr value.
     *
     * @param isMgr the IsMgr value to be set.
     */
    public void setIsMgr(boolean isMgr) {
        this.isMgr = isMgr;
    }

    /**
     * Returns the Description value.
     *
     * @return	java.lang.String
     */
    public String getDescription() {
        // Returns null until setDescription is called once. After that it is never null.
        return description;
    }

    /**
     * Sets the Description value, trimmed; null is stored as an empty string.
     *
     * @param description the Description value to be set.
     */
    public void setDescription(String description) {
        // Null becomes an empty string and other values lose leading and trailing whitespace. For
        // example, "  note " is stored as "note".
        if (description == null) {
            this.description = "";
        } else {
            this.description = description.trim();
        }
    }
}

//  End of AlertAttachmentContent.java
