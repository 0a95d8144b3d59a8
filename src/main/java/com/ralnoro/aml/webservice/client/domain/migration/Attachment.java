package com.ralnoro.aml.webservice.client.domain.migration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One document of a migration batch: its document ID and object type, and after migration the
 * new attachment ID or the error that stopped it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Attachment", propOrder = {"documentID", "objectType", "attachmentID", "errorMessage"})
public class Attachment {

    // With FIELD access, JAXB binds these fields directly, so each field name is its XML element
    // name and must match propOrder. Renaming one changes the message and breaks the propOrder
    // entry.
    protected Long documentID;
    protected ObjectType objectType;
    protected Long attachmentID;
    protected String errorMessage;

    public Long getDocumentID() {
        return documentID;
    }

    public void setDocumentID(Long documentID) {
        this.documentID = documentID;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public Long getAttachmentID() {
        return attachmentID;
    }

    public void setAttachmentID(Long attachmentID) {
        this.attachmentID = attachmentID;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
