/*
 * Builds one page of the transaction filter dialog. It echoes the case and customer identifiers
 * from the request back as request attributes, reloads the filter kept in the session, clears it
 * if asked, and copies its values onto the freshly reset form through setFormFields. It then adds
 * the role names and cdi list from the transaction query service, plus a list of the nine days
 * before today, and picks the forward from the mode parameter.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.content.TransactionFilterContent;
import com.ralnoro.aml.service.TransactionQueryService;
import com.ralnoro.aml.struts.form.TransactionFilterDialogForm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TransactionFilterDialogAction extends Action  {
   
  /**
   * The mode parameter must be present, since it is compared without a null check; a mode other
   * than display, filter or clear leaves the returned forward null.
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {

    HttpSession session = request.getSession();
    
    String mode = request.getParameter("mode");
    String clear = request.getParameter("clear");
    String custNum = request.getParameter("custNum");
    String customerName = request.getParameter("customerName");
    String caseId = request.getParameter("caseId");

    // A missing parameter stores null here, which the servlet API treats as removing the
    // attribute.
    request.setAttribute("caseId", caseId);  
    request.setAttribute("custNum", custNum);  
    request.setAttribute("customerName", customerName);  

    TransactionFilterContent filter = null;
    
    //load filter from session
    filter = (TransactionFilterContent) session.getAttribute("transactionFilterContent");
    
    //reset form
    ((TransactionFilterDialogForm)form).reset();

    // Only the presence of the clear parameter matters, not its value, and it does nothing while
    // the session holds no filter.
    if( (clear != null) && (filter != null) ) {
      //reset filter
      filter.reset();
    }

    //force filter into request
    request.setAttribute("transactionFilterContent", filter);

    // With no stored filter the form keeps the values set by reset above.
    if(filter != null) {
      //populate form with filter
      setFormFields((TransactionFilterDialogForm)form, filter);
    }

    // The servlet context holds a map of service objects keyed by service name.
    HashMap  services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");    
    TransactionQueryService tqs = (TransactionQueryService)services.get("TransactionQueryService");
    
    ArrayList roleNamesList = tqs.getRoleNamesList();
    request.setAttribute("roleNames", roleNamesList);
  
    //create and force date list into request

    ArrayList dates = new ArrayList();
   
    // Each date entry carries a compact yyyyMMdd value for submission and a locale medium-format
    // name for display.
    SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyyMMdd");
    DateFormat mon_dd_yyyy = DateFormat.getDateInstance(DateFormat.MEDIUM);
    Calendar cal = Calendar.getInstance();
    // The calendar steps back one day before each entry, so the nine entries run from yesterday to
    // nine days ago; run on the 10th of a month it yields the 9th down to the 1st.
    for(int daysAgo = 1; daysAgo < 10 ; daysAgo++) {
      // Calendar.add carries into month and year, so stepping back from the 1st lands on the last
      // day of the previous month.
      cal.add(cal.DAY_OF_YEAR, -1);
      ParameterContent pc = new ParameterContent();
      pc.setValue(yyyymmdd.format(cal.getTime()));
      pc.setName(mon_dd_yyyy.format(cal.getTime()));
      dates.add(pc);
    }
    request.setAttribute("dates", dates);

    ArrayList cdiList = tqs.getCdiList();
    request.setAttribute("cdiList", cdiList);

    ActionForward fwd = null;
    if(mode.equalsIgnoreCase("display")) {
      //display dialog
      fwd = mapping.findForward("display");
    } else if(mode.equalsIgnoreCase("filter") || mode.equalsIgnoreCase("clear")) {
      //apply or clear the filter
      fwd = mapping.findForward("apply");
    }
    
    return fwd;

  }

  /**
   * Copies each filter property onto the matching form property, with the start and end dates
   * passed as their string forms.
   */
  private void setFormFields(TransactionFilterDialogForm form, 
          TransactionFilterContent filter) {

    form.setPartyName(filter.getPartyName());
    form.setPartyNumber(filter.getPartyNumber());
    form.setTransactionNumber(filter.getTransactionNumber());
    form.setAccountNumber(filter.getAccountNumber());
    form.setRole(filter.getRole());

    form.setStartDate(filter.getStartDateString());
    form.setEndDate(filter.getEndDateString());
    form.setAmountFrom(filter.getAmountFrom());
    form.setAmountTo(filter.getAmountTo());
    form.setCurrency(filter.getCurrency());
    form.setCdi(filter.getCdi());
    
    form.setPrimaryMedium(filter.getPrimaryMedium());
    form.setSecondaryMedium(filter.getSecondaryMedium());
    form.setMechanism(filter.getMechanism());
    form.setCountry(filter.getCountry());
    form.setSecondaryAccountNumber(filter.getSecondaryAccountNumber());

    form.setRelated(filter.getRelated());
    form.setThirdParty(filter.getThirdParty());
    form.setRemitter(filter.getRemitter());
    form.setBeneficiary(filter.getBeneficiary());
    form.setBranch(filter.getBranch());
    form.setAssociate(filter.getAssociate());

    form.setDescription(filter.getDescription());
    form.setStatus(filter.getStatus());

  }
  
}
