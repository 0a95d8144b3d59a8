/*
 * Copies alert, case, risk-assessment and entity documents into the local attachment store, one
 * batch per web-service call. The public migrate asks the migration service for documents, up to
 * the requested size, and receives each one through a callback. For each document it builds an
 * Attachment, adds it to the response and passes it to the private migrate. That method loads the
 * content from the service for the document's type, streams the file into the local store and
 * records the new attachment ID. Only entries that got an ID are then reported back to the
 * migration service, and failures carry a stack trace as their error message.
 */
package com.ralnoro.aml.webservice;

import com.ralnoro.aml.content.AlertAttachmentContent;
import com.ralnoro.aml.content.EntityDocumentContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.EntityBaseService;
import com.ralnoro.aml.service.LocalAttachmentService;
import com.ralnoro.aml.service.MigrationService;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.webservice.client.domain.migration.Attachment;
import com.ralnoro.aml.webservice.client.domain.migration.MigrationRequest;
import com.ralnoro.aml.webservice.client.domain.migration.MigrationResponse;
import com.ralnoro.aml.webservice.client.domain.migration.ObjectType;
import com.ralnoro.aml.webservice.client.migration.MigrationServiceInterface;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MigrationWebService implements MigrationServiceInterface {

    public static final String BEAN_NAME = "migrationService";

    /**
     * The local store that receives the copied file in all four branches; it is injected once and
     * shared by every call.
     */
    private final LocalAttachmentService attachmentService;

    public MigrationWebService(LocalAttachmentService attachmentService) {
        this.attachmentService = attachmentService;
    }

    /**
     * Sets either the new attachment ID or an error message on the given object and returns that
     * same object, so the caller checks the ID to tell success from failure.
     */
    private Attachment migrate(final Attachment attachment) {
        try {
            // Each case looks up content by the document ID turned into a string (a null ID
            // becomes "null"), then hands the content and an open file stream to the local store.
            switch (attachment.getObjectType()) {
                case ALERT:
                    AlertService alertService = ServiceLocator.getAlertService();
                    AlertAttachmentContent content = alertService.getAttachmentInfo("" + attachment.getDocumentID());
                    FileInputStream input = new FileInputStream(content.getFile());
                    Long attachmentId = attachmentService.addAttachment(
                        content,
                        LocalAttachmentService.ALERT_OBJECT_TYPE_ID,
                        input);

                    attachment.setAttachmentID(attachmentId);
                    break;
                case CASE:
                    CaseService caseService = ServiceLocator.getCaseService();
                    AlertAttachmentContent content2 = caseService.getAttachmentInfo("" + attachment.getDocumentID());
                    FileInputStream input2 = new FileInputStream(content2.getFile());
                    Long attachmentId2 = attachmentService.addAttachment(
                        content2,
                        LocalAttachmentService.CASE_OBJECT_TYPE_ID,
                        input2);

                    attachment.setAttachmentID(attachmentId2);
                    break;
                case RISK:
                    RiskAssessmentService riskService = ServiceLocator.getRiskAssessmentService();
                    AlertAttachmentContent content3 = riskService.getAttachmentInfo("" + attachment.getDocumentID());
                    FileInputStream input3 = new FileInputStream(content3.getFile());
                    Long attachmentId3 = attachmentService.addAttachment(
                        content3,
                        LocalAttachmentService.RISK_OBJECT_TYPE_ID,
                        input3);

                    attachment.setAttachmentID(attachmentId3);
                    break;
                case ENTITY:
                    // Entity documents come from the account service and use the overload that
                    // takes no object-type ID.
                    EntityBaseService entityService = ServiceLocator.getAccountService();
                    EntityDocumentContent content4 = entityService.getEntityDocument("" + attachment.getDocumentID());
                    FileInputStream input4 = new FileInputStream(content4.getFile());
                    Long attachmentId4 = attachmentService.addAttachment(
                        content4,
                        input4);

                    attachment.setAttachmentID(attachmentId4);
                    break;
            }
        } catch (Exception e) {
            // Any exception from the lookup, opening the file or storing it ends up here, so one
            // bad document does not stop the rest of the batch. Because the ID is set last in each
            // case, a failed entry has no attachment ID.
            attachment.setErrorMessage(generateStackTrace(e));
            e.printStackTrace();
        }

        return attachment;
    }

    /**
     * Renders the whole stack trace into a string; the writer flushes automatically, so the text
     * has been written through before it is read.
     */
    private String generateStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw,true);

        e.printStackTrace(pw);

        return sw.toString();
    }



    public MigrationResponse migrate(final MigrationRequest request) {
        final MigrationService migration = ServiceLocator.getMigrationService();
        final MigrationResponse response = new MigrationResponse();
        // The total is the migration service's overall count, while the attachment list holds only
        // the documents handled in this call.
        response.setTotal(migration.getCount());

        migration.getAttachments(request.getSize(), new MigrationService.AttachmentCallback() {
            public void attachment(final Long documentId, String documentType) {
                Attachment attachment = new Attachment();
                attachment.setDocumentID(documentId);
                // valueOf needs the type string to match a constant name exactly; otherwise it
                // throws IllegalArgumentException outside the private migrate's catch.
                attachment.setObjectType(ObjectType.valueOf(documentType));
                // The entry is added before migrating, so failed documents also appear in the
                // response together with their error text.
                response.getAttachment().add(attachment);

                Attachment result = migrate(attachment);
                // A failed item has no attachment ID and keeps its error message; only a migrated
                // item is updated.
                if (result.getAttachmentID() != null) {
                    try {
                        migration.update(result.getDocumentID(), result.getAttachmentID(), result.getObjectType().toString());
                    } catch (ServiceException e) {
                        // If recording fails, the entry keeps its new attachment ID and also
                        // carries the error text.
                        result.setErrorMessage(generateStackTrace(e));
                    }
                }
            }
        });

        return response;
    }

}
