/*
 * Saves a suspicious activity report from the submitted form and then runs the follow-up step
 * named by the form's _method value. The form is copied into a new SARContent by reflection and
 * saved with the session user. After that, the request can end on the edit page, the PDF view, the
 * name-entry pages, or a confirmation page. The batch and hard-copy filings also record an audit
 * entry against the linked alert or case.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SARContent;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.SARService;
import com.ralnoro.aml.struts.form.SARForm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class SARUpdateAction  extends Action {
  
  public ActionForward execute(ActionMapping mapping,
       ActionForm form,
       HttpServletRequest request,
       HttpServletResponse response)
  throws ApplicationException 
  {

    String target = null;
    SARForm     theForm       = (SARForm)form;
    // _method selects the follow-up step; null or an empty string means a plain save.
    String      _method       = theForm.get_method();

    HashMap services         = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
    SARService sarSvc   = (SARService)services.get("SARService");
    AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");

    
    // Do Update
    HttpSession session = request.getSession();
    String userName = (String)session.getAttribute("sasamlUser");	
    SARContent aSAR = new SARContent();
    // The SAR is built from the form and saved before any branch, so every _method value,
    // including an unmatched one, saves the form first.
    populateContent(aSAR, theForm);
    sarSvc.saveSAR(aSAR, userName, request);
    request.setAttribute("SARContent", aSAR);
    // Both lookups use the SAR id held by aSAR after saveSAR. Only the BATCH and HARD branches use
    // them, and at most one of the two per request.
    String alertId = sarSvc.getAlertIdFromSARId(aSAR.getSarId());
    String caseId = sarSvc.getCaseIdFromSARId(aSAR.getSarId());
    
    // Pick the forward from the requested method
    if(_method == null || _method.equals("")) {
      target = "success";
    } else if(_method.equals("PDF") || _method.equals("PRINT")) {
      target = "SARViewPdf";
    } else if(_method.equals("ADDNAMES")) {
      request.setAttribute("sarId", aSAR.getSarId());
      request.setAttribute("sarType", theForm.getSarType());

      // BK is matched case-insensitively and without trimming; every other type, including BR,
      // goes to finNames.
      if(theForm.getSarType().equalsIgnoreCase("BK")) {
        target = "genNames";
      } else {
        target = "finNames";
      }
    } else if(_method.equals("BATCH")) {
      sarSvc.fileBatch(aSAR.getSarId(), userName);
		// An alert link wins over a case link. With neither, the batch filing still happens but no
		// audit entry is written.
		if (alertId != null){
           audit.track(alertId, "FSR", aSAR.getSarId(),userName);
		}else if (caseId != null){
           audit.trackcase(caseId, "FSR", aSAR.getSarId(),userName);	   	   
		}
      target = "confirmBatch";
    } else if(_method.equals("HARD")) {
      sarSvc.fileHardcopy(aSAR.getSarId(), userName);
		if (alertId != null){
           // Hard-copy filing also updates the last suspicious activity date, using the alert or
           // the case variant, before the FSR audit entry.
           sarSvc.updateLastSuspiciousActivityDate(aSAR.getSarId());
           audit.track(alertId, "FSR", aSAR.getSarId(),userName);
		}else if (caseId != null){
           sarSvc.updateLastSuspiciousActivityDateForCase(aSAR.getSarId());
           audit.trackcase(caseId, "FSR", aSAR.getSarId(),userName);	   	   
		}
      target = "confirmHard";
    } else if(_method.equals("SAVE")){
      // SAVE marks the request with an empty success attribute. An unmatched _method leaves target
      // null when it reaches findForward.
      request.setAttribute("success", "");	
      target = "success";
  	}
    return (mapping.findForward(target));

  }

  /*****************************************************************************
   *
   * Copies every form getter value into the matching content setter.
   *
 ****************************************************************************/

  private void populateContent(SARContent aSAR, SARForm theForm) {

    if(aSAR == null || theForm == null) { return; };

    Method curMethod;
    Method theSetter;
    String propName;
    String curName;

    // Uses the same reflective copy as the name action: each getX on SARForm is paired with a setX
    // on SARContent that takes the getter's exact return type. Null values and any lookup or
    // invoke failure skip that property.
    Method[] publicMethods = SARForm.class.getMethods();
    for(int i = 0; i < publicMethods.length; i++) {
      curMethod = publicMethods[i];
      
      curName = curMethod.getName();
      
      if (curName != null && curName.indexOf("get") == 0) {
        
        propName = curName.substring(3);
        
        try {
          
          Class[] args =  { curMethod.getReturnType() };
          
          theSetter = SARContent.class.getMethod("set" + propName, args);
          
          Object[] empty = {   };
          Object propValue = curMethod.invoke(theForm, empty);
          
          if (propValue != null) {
            
            Object[] params = {  propValue };
            
            theSetter.invoke(aSAR, params);
            
          }  
        }
        
        catch(IllegalAccessException iae) { }
        
        catch(InvocationTargetException ite) {   }  
        
        catch(NoSuchMethodException iae) {  }
        
      }
      
    }
    
  }

}
