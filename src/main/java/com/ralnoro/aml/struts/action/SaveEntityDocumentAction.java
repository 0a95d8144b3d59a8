/*
 * Stores an uploaded file as a document attached to an account, household or party entity. The
 * entity type code from the form (ACC, HHD or PTY) picks the matching service from the servlet
 * context's service map. An EntityDocumentContent is filled from the upload's file name and
 * content type, the form description, the configured attachments directory and the session user.
 * It is then passed, with the upload stream, to that service's saveEntityDocument. The boolean
 * result picks the "success" or "failure" forward, and I/O errors while opening the upload become
 * ApplicationExceptions.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.EntityDocumentContent;
import com.ralnoro.aml.service.EntityBaseService;
import com.ralnoro.aml.struts.form.SaveEntityDocumentForm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SaveEntityDocumentAction extends Action {
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {
        try {
            HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");

            HttpSession session = request.getSession();
            Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
            // Only this directory is stored as the document location, and the file name goes
            // separately into the name field.
            String attachmentFolder = configProperties.getProperty("sasaml.attachments.dir");

            SaveEntityDocumentForm entityDocForm = (SaveEntityDocumentForm)form;
            String entityID = entityDocForm.getEntityID();
            String entityType = entityDocForm.getEntityType();
            EntityBaseService service = null;
            // The type codes are compared exactly and case-sensitively.
            if (entityType.equals("ACC")) {
                service = (EntityBaseService) services.get("AccountService");
            } else if (entityType.equals("HHD")) {
                service = (EntityBaseService) services.get("HouseholdService");
            } else if (entityType.equals("PTY")) {
                service = (EntityBaseService) services.get("CustomerService");
            }

            EntityDocumentContent entityDocument = new EntityDocumentContent();
            entityDocument.setName(entityDocForm.getUploadFile().getFileName());
            entityDocument.setDescription(entityDocForm.getDescription());
            entityDocument.setDocumentType(entityDocForm.getUploadFile().getContentType());
            entityDocument.setDocumentLocation(attachmentFolder);

            entityDocument.setEntityID(entityDocForm.getEntityID());
            entityDocument.setEntityType(entityDocForm.getEntityType());
            // The user name comes from the session attribute sasamlUser, not from the form.
            String username = (String) session.getAttribute("sasamlUser");
            entityDocument.setUserLongID(username);

            // Entity id and type are set on the request before saving so that both the success and
            // the failure forward receive them.
            request.setAttribute("entityID", entityID);
            request.setAttribute("entityType", entityType);

            if (service.saveEntityDocument(entityDocument, entityDocForm.getUploadFile().getInputStream())) {
               // The form is cleared only after a successful save, so on failure the submitted
               // values remain in it.
               entityDocForm.reset();
               return (mapping.findForward("success"));
            } else {
               return (mapping.findForward("failure"));
            }

        } catch (FileNotFoundException e) {
            throw new ApplicationException("Upload File Not Found", e);
        } catch (IOException e) {
            throw new ApplicationException("Upload File Could not be read", e);
        }
    }
}
