/*
 * Holds a document upload for an entity (its file, description, entity ID and entity type) and
 * checks the upload before the action runs. validate looks first at the request's Struts
 * max-length flag, then at the file's size, then at its name. It stops at the first failure, so at
 * most one error is reported.
 */
package com.ralnoro.aml.struts.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;

public class SaveEntityDocumentForm extends ActionForm
{
   protected String entityID;
   protected String entityType;
   protected FormFile uploadFile;
   protected String description;

   public void reset()
   {
      // Clears only the description; entityID, entityType and uploadFile keep whatever values they
      // already hold.
      description = "";
   }

   /**
    Validation takes place in this method for the following:<br>
    1. The upload did not exceed the maximum allowed length.
    2. If an attachment was attempted, it has a non-zero length.
    3. If an attachment was attempted, it has filename.
    */
   public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
   {
      ActionErrors aes = new ActionErrors();
      // Null means the flag was never set, so the upload is treated as within the limit.
      Boolean overflowFlag = (Boolean) request.getAttribute("org.apache.struts.upload.MaxLengthExceeded");
      if(overflowFlag != null && overflowFlag.booleanValue())
      {
         aes.add("errors.attachments.maxLengthExceeded.txt",
                 new ActionMessage("errors.attachments.maxLengthExceeded.txt"));
         // Returning here reports only the size error, even if the file checks below would also
         // fail.
         return aes;
      }

      // A zero-byte file fails here, so the name check below only sees files that have content.
      if (uploadFile == null || uploadFile.getFileSize() == 0)
      {
         aes.add("errors.attachments.fnf.txt",
                 new ActionMessage("errors.attachments.fnf.txt"));
         return aes;
      }

      if ((uploadFile == null) || (uploadFile.getFileName() == null) ||
          (uploadFile.getFileName().length() == 0))
      {
         aes.add("errors.attachments.nullfile.txt",
                 new ActionMessage("errors.attachments.nullfile.txt"));
         return aes;
      }

      // Null tells Struts there are no errors, so the request goes on to the action.
      return null;
   }

   public FormFile getUploadFile()
   {
      return uploadFile;
   }

   public void setUploadFile(FormFile aUploadFile)
   {
      this.uploadFile = aUploadFile;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String aDescription)
   {
      this.description = aDescription;
   }

   public String getEntityType()
   {
      return entityType;
   }

   public void setEntityType(String aEntityType)
   {
      this.entityType = aEntityType;
   }

   public String getEntityID()
   {
      return entityID;
   }

   public void setEntityID(String aEntityID)
   {
      this.entityID = aEntityID;
   }
}
