/*
 * Sends a document attached to a customer, household or account to the browser. The "entityType"
 * codes "PTY", "HHD" and "ACC" pick the matching service from the servlet-context map. The
 * document found by "documentID" gives the content type, with "application/octet-stream" when it
 * has none, and its stream is copied to the response. The finally block closes the output stream
 * whenever it was obtained.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.EntityDocumentContent;
import com.ralnoro.aml.service.EntityBaseService;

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

public class ViewEntityDocumentAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {
		ServletOutputStream out = null;
		try {
			HashMap sasamlProperties = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
			String documentID = request.getParameter("documentID");
			String entityType = request.getParameter("entityType");
			EntityBaseService service = null;
			// Only these three codes pick a service.
			if(entityType.equals("PTY"))
				service = (EntityBaseService)sasamlProperties.get("CustomerService");
			else if(entityType.equals("HHD"))
				service = (EntityBaseService)sasamlProperties.get("HouseholdService");
			else if(entityType.equals("ACC"))
				service = (EntityBaseService)sasamlProperties.get("AccountService");	
			EntityDocumentContent entityDocument = service.getEntityDocument(documentID);
			String contentType = entityDocument.getDocumentType();
			if (contentType == null) 
				response.setContentType("application/octet-stream");
			else 
				response.setContentType(contentType);
			// The output stream is taken only after the content type is set, and the finally block
			// relies on this variable to close it.
			out = response.getOutputStream();
			InputStream attachmentInput = entityDocument.getInputStream();
			if (attachmentInput == null) {
				throw new ApplicationException("The attachment file cannot be found.  This could be a severe problem.  Please contact a system administrator immediately.");
			}
			try {
				streamFile (attachmentInput, out);
				// On success the method returns null, since the document itself is the response;
				// the finally block still runs and closes the stream.
				return null;
			}
			catch (IOException e) {
				throw new ApplicationException("Error retrieving Attachment File", e);
			}
		}catch(Exception e) { 
			e.printStackTrace(); 
			throw new ApplicationException("Unable to send attachment to the browser", e);
		} finally {
			// This runs on every path, after success and after errors, and closes the stream only
			// if it was obtained.
			try {
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				// Unable to close stream. Ignore.
			}    	  	
		}
	}

	/**
	 * Uses the same chunked copy as the attachment action: 8192-byte reads, writes of exactly
	 * bytesRead bytes, and the input closed afterwards.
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
