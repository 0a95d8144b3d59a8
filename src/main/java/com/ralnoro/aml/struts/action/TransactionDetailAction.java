/*
 * Handles a request for one transaction's detail page. It takes the service map that
 * ApplicationInitPlugin publishes in the servlet context. When a non-blank taKey parameter
 * arrives, it loads the transaction's content through TransactionService and runs a detail-level
 * search through the inherited getSearchResults, storing both as request attributes for the view.
 * The forward is "success" in every case.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.TransactionContent;
import com.ralnoro.aml.service.TransactionService;
import com.ralnoro.aml.struts.form.SearchForm;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TransactionDetailAction extends AbstractSearchResultAction  {
   
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {
    
    // Same map that loadServices stores under "sasaml.properties"; it holds services looked up by
    // name, not configuration properties.
    HashMap  services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");    

    String queryType = request.getParameter("queryType");
        // Defaulted so that the queryType request attribute, when set below, is never null.
        if(queryType == null) queryType = "unknown";

        String taKey = request.getParameter("taKey");
        // A missing or whitespace-only key skips both lookups, so the page is forwarded without
        // tc, itemType, queryType or queryResults attributes.
        if( (taKey != null) && (taKey.trim().length() > 0)
            
    ) {
          //get detailed information about an specific 
          //transaction
          TransactionService ts = (TransactionService)services.get("TransactionService");
          TransactionContent tc = ts.getTransactionDetailsLegacy(taKey);
          request.setAttribute("tc", tc);
          request.setAttribute("itemType", "custrans");
          
          
          // The search form is built here rather than bound from the request: level DTL on table
          // transactionDetail, filtered by transactionKey equal to taKey.
          SearchForm qf = new SearchForm();
          qf.setLevel("DTL");
          qf.setTable("transactionDetail");
          qf.setFilters("transactionKey");
          qf.setValue0(taKey);
          ArrayList queryResults = super.getSearchResults(mapping, qf, request, response);
             
          request.setAttribute("queryType", queryType);
      request.setAttribute("queryResults", queryResults);      
      }
        return mapping.findForward("success");
  }  
}
