/*
 * Sends an attachment's bytes to the browser. The "type" parameter picks the service that looks up
 * the attachment by "documentID": "assessment" uses the risk assessment service, "case" the case
 * service, and a missing type or "alert" the alert service. The response gets the document's
 * content type, or "application/octet-stream" when there is none. The bytes are then copied with
 * streamFile, and the method returns no forward.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertAttachmentContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.RiskAssessmentService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewDocumentAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {

		HashMap sasamlProperties = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
		AlertAttachmentContent adc = null;

		// Get document ID included in the request
		String documentID = request.getParameter("documentID");
		String type = request.getParameter("type");

		// A given type other than "alert", "assessment" or "case" matches no branch and leaves adc
		// null.
		if (type != null && !type.equals("alert")) {
			// "type" field is given for RiskAssessment|Case Attachments
			if (type.equals("assessment")) {
				RiskAssessmentService assessmentServ = (RiskAssessmentService) sasamlProperties.get("RiskAssessmentService");
				adc = assessmentServ.getAttachmentInfo(documentID);
			}
			else if (type.equals("case")) {
				CaseService caseServ = (CaseService) sasamlProperties.get("CaseService");
				adc = caseServ.getAttachmentInfo(documentID);
			}
		}
		else {
			//"type" field is either not given or "alert" for Alert Attachments
			AlertService alertServ = (AlertService) sasamlProperties.get("AlertService");
			adc = alertServ.getAttachmentInfo(documentID);
		}

		String contentType = adc.getDocumentType();
		if (contentType == null) {
			response.setContentType("application/octet-stream");
		}
		else {
			// The content type is set before the output stream is obtained and before any byte is
			// written.
			response.setContentType(contentType);
		}

		ServletOutputStream out;
		try {
			out = response.getOutputStream();
		}
		catch (IOException e) {
			throw new ApplicationException("Unable to send attachment to the browser", e);
		}

		// Without an input stream nothing is written, and the error is raised instead of sending
		// an empty body.
		InputStream attachment = adc.getInputStream();
		if (attachment != null) {
			try {
				streamFile(attachment, out);
			} catch (IOException e) {
				throw new ApplicationException("Error retrieving Attachment File", e);
			}
			try {
				// A failure on close is ignored, since every byte has already been written.
				out.close();
			} catch (IOException e) {
				// Unable to close stream. Ignore.
			}
		}
		else {
			throw new ApplicationException("The attachment file cannot be found.  This could be a severe problem.  Please contact a system administrator immediately.");
		}
		// the document is the answer: nothing is forwarded to
		return null;
	}

	/**
	 * Copies the input in chunks of 8192 bytes until read returns -1. Only bytesRead bytes are
	 * written, so a short last chunk adds no padding. The input is closed here; the output is left
	 * for the caller to close.
	 */
	private void streamFile(InputStream in, OutputStream out) throws IOException {
		int bufSize = 8192;
		byte[] buffer = new byte[bufSize];
		int bytesRead;

		while ((bytesRead = in.read(buffer, 0, bufSize)) != -1) {
			out.write(buffer, 0, bytesRead);
		}
		in.close();
		if (in != null) {
			in.close();
		}
	}
}
