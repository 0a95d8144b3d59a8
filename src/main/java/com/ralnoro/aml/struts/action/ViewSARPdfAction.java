/*
 * Sends the browser an FDF document that fills in a SAR PDF form. It loads the SAR content for the
 * sarId request parameter and lets GenericPdfSARForm fill in the FDF fields. It then points the
 * FDF at the blank PDF on the same host and context path. The response body is written here, so
 * execute returns null and Struts forwards nowhere.
 */
package com.ralnoro.aml.struts.action;

import com.adobe.fdf.FDFDoc;
import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SARContent;
import com.ralnoro.aml.sar.GenericPdfSARForm;
import com.ralnoro.aml.service.SARService;

import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewSARPdfAction extends Action {

    public ActionForward execute(ActionMapping mapping, 
                                 ActionForm form, 
                                 HttpServletRequest request, 
                                 HttpServletResponse response) 
            throws ApplicationException {
       
        // The SARService is taken from a map stored in the servlet context under
        // "sasaml.properties".
        HashMap         properties = (HashMap) getServlet().getServletContext().getAttribute("sasaml.properties");
        SARService      sarService = (SARService) properties.get("SARService");

        String sarId = request.getParameter("sarId");
        SARContent content = sarService.getSARContent(sarId);
        String sarType = content.getSarType();
        if (sarId == null || sarType == null){
            throw new ApplicationException("\n" + "Null SAR_ID or SAR Type value"
                    + "\n");	
        }
        else {
            try {
                GenericPdfSARForm pdf = new GenericPdfSARForm(content); 
                String data = "";
                FDFDoc fdf = null;
                fdf = new FDFDoc();
                
                String fullUrl = HttpUtils.getRequestURL(request).toString();
                String requestUri = request.getRequestURI();

                String host = fullUrl.substring(0, fullUrl.indexOf(requestUri));
                String context = requestUri.substring(0, 
                        requestUri.substring(1).indexOf("/")+2); 

                StringBuffer urlSb = new StringBuffer(host);
                urlSb.append(context);
                urlSb.append(pdf.getPdfRelativePath());
                
                pdf.populate(fdf);
                // SetFile tells the PDF viewer which form to open and fill with these field
                // values.
                fdf.SetFile(urlSb.toString());
                
                response.setContentType("application/vnd.fdf");
                OutputStream output = response.getOutputStream();

                fdf.Save(output);
                output.flush();
                output.close();
                return null;
            }
            catch(Exception e){
                // Any failure while building or writing the FDF is wrapped in an
                // ApplicationException, with the original exception as its cause.
                throw new ApplicationException("Error generating PDF File.", e);
            }
        }
    }
}
