/*
 * Streams a filled-in PDF form for one suspicious activity report as an FDF document. The report
 * is loaded by its sarId request parameter, and GenericPdfSARForm writes its fields into the FDF.
 * The FDF points at the blank PDF under this web application's URL. The response is written
 * directly, so no Struts forward follows.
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

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SARViewPdfAction extends Action 
{
  public ActionForward execute(ActionMapping mapping,
       ActionForm form,
       HttpServletRequest request,
       HttpServletResponse response)
  throws ApplicationException 
  {
      HashMap services         = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
      SARService sarSvc   = (SARService)services.get("SARService");
      
      String sarId = request.getParameter("sarId");
      SARContent sarData = sarSvc.getSARContent(sarId);

      String sarType = sarData.getSarType();

      // A null sarId or sarType falls to the else branch, which throws an ApplicationException.
      if(sarId != null && sarType != null) {
  
        try {
          GenericPdfSARForm pdfForm = new GenericPdfSARForm(sarData);
          String pdfLocation = "";
          FDFDoc outFDF = new FDFDoc();
          String requestURL = new String(request.getRequestURL());
          String requestURI = request.getRequestURI();
          // hostURL is the request URL cut off just before the URI, which leaves the scheme, host
          // and port.
          int uriIndex = requestURL.indexOf(requestURI);
          String hostURL = requestURL.substring(0, uriIndex);
          // Context path of the web application, including the trailing slash
          String warFileName =  requestURI.substring(0, requestURI.substring(1).indexOf("/")+2);
          pdfLocation = hostURL + warFileName + pdfForm.getPdfRelativePath();
          
          pdfForm.populate(outFDF);
          // The FDF records the PDF location, so the client fetches that PDF and merges these
          // field values into it.
          outFDF.SetFile(pdfLocation);
          response.setContentType("application/vnd.fdf");
          OutputStream out = response.getOutputStream();
          outFDF.Save(out);
          out.flush();

          // Waits five seconds after flushing and holds the request thread until the output stream
          // is closed.
          Thread.sleep(5000);

          out.close();
          // Returning null tells Struts not to forward, because the response body has already been
          // written.
          return null;

        } catch(Exception e)  {
          // Any failure in the block, including an interrupted wait, is rethrown as an
          // ApplicationException that wraps the cause.
          String errorMessage = "Error generating PDF File.";
          throw new ApplicationException(errorMessage, e);
        }
      } else {
        String errorMessage = "\nNull SAR_ID or SAR Type value\n";
        throw new ApplicationException(errorMessage);
      }
      
    }



}
