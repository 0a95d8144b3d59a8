package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SARContent;
import com.ralnoro.aml.content.SARNameContent;
import com.ralnoro.aml.service.SARService;
import com.ralnoro.aml.struts.form.SARNameForm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class SARNameAction  extends Action {
  
  public ActionForward execute(ActionMapping mapping,
       ActionForm form,
       HttpServletRequest request,
       HttpServletResponse response)
  throws ApplicationException 
  {
    // sarId stays a string for the service calls and is parsed to a long only where a content
    // object is built.
    SARNameForm   aForm   = (SARNameForm) form;
    String        sarId   = aForm.getSarId();
    String        toDo    = request.getParameter("todo");
    String        target  = "failure";

    // Services are shared through a map stored as a servlet context attribute and are looked up by
    // service name.
    HashMap services         = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
    SARService sarSvc   = (SARService)services.get("SARService");
    
    // Get information for Service
    int seq=0;
    
    
    if ("addnames".equals(toDo)) {
		seq = 0;
		toDo = null;
			} else {
    seq = aForm.getNameSequence();
	}
    // Determine to do
    if (toDo == null || toDo.length() == 0) {
      if (seq == 0) {
        ArrayList namesArray = sarSvc.getSARNames(sarId);
        request.setAttribute("namesArray", namesArray);
        target = "success";
      } else {
        // A non-zero sequence loads one row; the edit page is chosen from that row's SAR type,
        // compared after trimming, so a value of "BR " still selects FinCENForm.
        SARNameContent aSarNamesRow = sarSvc.getSingleName(sarId, seq);
        request.setAttribute("aSarNamesRow", aSarNamesRow);

        // Check SarType
        String formType = aSarNamesRow.getSarType();
        if(formType!=null) {
          if(formType.trim().equals("BR")) {
            target = "FinCENForm";
          } else if(formType.trim().equals("BK")) {
            target = "GeneralForm";
          }
        }
        
        
      }
    } else if (toDo.equals("delete")) {
      if (seq != 0) {
          sarSvc.deleteSingleName(sarId, seq);
        ArrayList namesArray = sarSvc.getSARNames(sarId);
        request.setAttribute("namesArray", namesArray);
        target = "success";
      }
    } else if (toDo.equals("update")) {
      if (seq == 0) {
        SARNameContent aName = new SARNameContent();
        // Long.parseLong throws NumberFormatException for a non-numeric sarId, and nothing here
        // catches it.
        aName.setSarId(Long.parseLong(sarId));
        populateContent(aName, aForm);
        // After the add, the full list is reloaded so the success page shows the new row.
        sarSvc.addSingleName(aName, sarId, request);
        ArrayList namesArray = sarSvc.getSARNames(sarId);
        request.setAttribute("namesArray", namesArray);
        target = "success";
      } else {
        SARNameContent aName = new SARNameContent();
        aName.setSarId(Long.parseLong(sarId));
        // A non-zero sequence identifies the existing row that updateSingleName changes.
        aName.setNameSequence(seq);
        populateContent(aName, aForm);
        sarSvc.updateSingleName(aName, sarId, request);
        ArrayList namesArray = sarSvc.getSARNames(sarId);
        request.setAttribute("namesArray", namesArray);
        target = "success";
      }
    } else if (toDo.equals("new")) {
      // The blank row carries sequence 0, so submitting it later as update takes the add path; its
      // page type comes from the parent SAR, not from a name row.
      SARNameContent aSarNamesRow = new SARNameContent();
      aSarNamesRow.setSarId(Long.parseLong(sarId));
      aSarNamesRow.setNameSequence(0);
      request.setAttribute("aSarNamesRow", aSarNamesRow);

      // Check SarType
      SARContent aSAR = sarSvc.getSARContent(sarId);
      String formType = aSAR.getSarType();
      if(formType!=null) {
        if(formType.trim().equals("BR")) {
          target = "FinCENForm";
        } else if(formType.trim().equals("BK")) {
          target = "GeneralForm";
        }
      }
    }
    
    // Return Forward
    request.setAttribute("caseId", request.getParameter("caseId"));
    // By this point the incoming caseId parameter has been copied into a request attribute on
    // every path, failure included.
    return (mapping.findForward(target));
    
  }

  /*****************************************************************************
   *
   * Copies every form getter value into the matching content setter.
   *
 ****************************************************************************/

  private void populateContent(SARNameContent aName, SARNameForm theForm) {

    if(aName == null || theForm == null) { return; };

    Method curMethod;
    Method theSetter;
    String propName;
    String curName;

    // Pairs each public getX on the form with setX on SARNameContent whose single parameter type
    // equals the getter's return type exactly; for example, a getter getFirstName returning String
    // maps to setFirstName(String). getMethods also returns inherited getters such as getClass, in
    // no particular order.
    Method[] publicMethods = SARNameForm.class.getMethods();
    for(int i = 0; i < publicMethods.length; i++) {
      curMethod = publicMethods[i];
      curName = curMethod.getName();
      if (curName != null && curName.indexOf("get") == 0) {
        propName = curName.substring(3);
        // A missing setter, an inaccessible method or a getter or setter that throws only skips
        // that property; the loop carries on with the rest.
        try {
          Class[] args =  { curMethod.getReturnType() };
          theSetter = SARNameContent.class.getMethod("set" + propName, args);
          Object[] empty = {   };
          Object propValue = curMethod.invoke(theForm, empty);
          // Null values are skipped, so the content keeps whatever it already holds for that
          // property, such as values set before this call.
          if (propValue != null) {
            Object[] params = {  propValue };
            theSetter.invoke(aName, params);
          }  
        }
        catch(IllegalAccessException iae) { }
        catch(InvocationTargetException ite) {   }  
        catch(NoSuchMethodException iae) {  }
      }
    }

  }


}
