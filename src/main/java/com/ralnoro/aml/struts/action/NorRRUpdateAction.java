/*
 * Handles a Struts request that copies a submitted regulatory report form into content, saves it,
 * and then files it, deletes it, or only returns, depending on the form's method value. Form
 * getters are first copied into the content by reflection. Transaction rows are then built from
 * the form's indexed fields, and the report is saved before any file or delete step. Services come
 * from a map held in the servlet context, and the forward name chosen selects the next view.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.NorRRContent;
import com.ralnoro.aml.content.NorRRTransactionContent;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.NorRRService;
import com.ralnoro.aml.struts.form.NorRRForm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class provides save, file, and delete functionality of NorRR.
 */
public final class NorRRUpdateAction extends Action  {

	/**
	 * This method
	 * -saves the Report information.
     * -files or deletes an existing Regulatory Report 
	 */
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	throws ApplicationException
	{
	    String forward = null;

		NorRRForm norRRForm = (NorRRForm)form;
		String method = norRRForm.get_method();
	
		// The context attribute must hold a HashMap with the service entries; if it is absent, the
		// next line throws NullPointerException.
		HashMap srvCtx = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
		NorRRService norRRService = (NorRRService)srvCtx.get("NorRRService");
        AuditTrailService auditTrailService = (AuditTrailService)srvCtx.get("AuditTrailService");
		HttpSession session = request.getSession();
		String userId = (String)session.getAttribute("sasamlUser");
	
		NorRRContent norRRContent = new NorRRContent();
		// This must run before the loop, which parses the sar id from the content with
		// Long.parseLong, so a missing or non-numeric id throws NumberFormatException.
		this.populateContent(norRRContent,norRRForm);
	
	
		ArrayList originalNorRRTransactions = new ArrayList();
	
		// Each index becomes a string key, so row 2 reads getSeq("2"), getType("2") and so on. The
		// sequence is parsed as an int, and a non-numeric value throws.
		for (int ii=0; ii < norRRForm.getNumTransactions(); ii++) {
	
			NorRRTransactionContent NorRRTransactionContent = new NorRRTransactionContent();
			NorRRTransactionContent.setSarId(Long.parseLong(norRRContent.getSarId()));
			NorRRTransactionContent.setTransactionSequence(Integer.parseInt(norRRForm.getSeq(Integer.toString(ii))));
			NorRRTransactionContent.setTransactionTypeDesc(norRRForm.getType(Integer.toString(ii)));
			NorRRTransactionContent.setTransactionDateDesc(norRRForm.getDate(Integer.toString(ii)));
			NorRRTransactionContent.setCurrencyAmountInTxnCcy(norRRForm.getAmt(Integer.toString(ii)));
			NorRRTransactionContent.setTransactionCurrencyCode(norRRForm.getCcode(Integer.toString(ii)));
			NorRRTransactionContent.setPurposeDesc(norRRForm.getPurpose(Integer.toString(ii)));
			NorRRTransactionContent.setSourceOfFundsDesc(norRRForm.getSource(Integer.toString(ii)));
			NorRRTransactionContent.setAccountNumber(norRRForm.getAcct(Integer.toString(ii)));
			NorRRTransactionContent.setCommentText(norRRForm.getComment(Integer.toString(ii)));
			NorRRTransactionContent.setBranchNumber(norRRForm.getBrnum(Integer.toString(ii)));
			NorRRTransactionContent.setBranchName(norRRForm.getBranch(Integer.toString(ii)));
	
			originalNorRRTransactions.add(NorRRTransactionContent);
	
		}
		norRRContent.setTransactions(originalNorRRTransactions);

        	
		// The save runs for every method value, so FILE and DELETE act on the report as just
		// saved.
		norRRService.saveNOR(norRRContent,userId);
		
		request.setAttribute("NorRRContent",norRRContent);
		request.setAttribute("sarId",norRRContent.getSarId());
        request.setAttribute("alertId",Long.toString(norRRService.getAlertIdFromSARId(norRRContent.getSarId())));
        // A null or empty method gives "success" with no further step. A value other than FILE,
        // DELETE or SAVE leaves forward null.
        if ((method != null) && (!method.equals(""))){
            if (method.equals("FILE")){
                norRRService.fileReport(norRRContent.getSarId(), userId );
                norRRService.updateLastSuspiciousActivityDate(norRRContent.getSarId());
                // The alert id is looked up again from the sar id and logged under code FSR after
                // filing.
                auditTrailService.track(norRRService.getAlertIdFromSARId(norRRContent.getSarId()),"FSR","Report ID="+norRRContent.getSarId(),userId);
                request.setAttribute("filed", "filed");
                forward = "filed";
            }
            else if (method.equals("DELETE")){
                norRRService.deleteSAR(norRRContent.getSarId(), userId);
                // The audit entry, with code DSR, is written after deleteSAR, so the alert lookup
                // runs after the deletion.
                auditTrailService.track(norRRService.getAlertIdFromSARId(norRRContent.getSarId()),"DSR","Report ID="+norRRContent.getSarId(),userId);
                request.setAttribute("filed", null);
                forward = "success";
            }
            else if (method.equals("SAVE")){
                request.setAttribute("success", "");
                request.setAttribute("filed", null);
                forward = "success";
            }
        }
        else{
            forward = "success";
        }
        return(mapping.findForward(forward));
    }

	//get reflection classes
	static Class formClass = null;
	/**
	 * Both classes are looked up once and kept in static fields shared by every instance of this
	 * action.
	 */
	static Class contentClass = null;

	/**
	 * Copies every non-null getter value of the form to the matching setter of the content.
	 */
	private void populateContent(  NorRRContent norRrContent, NorRRForm f){

		if (norRrContent == null || f== null){
			return;
		}

		if (formClass == null){
			formClass = classForName("com.ralnoro.aml.struts.form.NorRRForm");
		}

		Method ma[] = formClass.getMethods();

		Method mb;
		String methodName;
		Object o;

		for (int ii=0; ii < ma.length; ii++){

			mb = ma[ii];
			methodName = mb.getName();

			// getMethods includes inherited public methods such as getClass. That yields "Class",
			// which has no matching setter and is skipped through NoSuchMethodException.
			if ( methodName == null || (methodName.indexOf("get") != 0))
				continue;

			methodName = methodName.substring(3);

			try {

				if (contentClass == null)
					contentClass = classForName("com.ralnoro.aml.content.NorRRContent");

				// The setter must take exactly the getter's return type. For example, a getSarId
				// returning String pairs only with setSarId(String).
				Method m = contentClass.getMethod("set"+methodName, new Class[] {mb.getReturnType()});

				// Null getter values are not copied, so the content keeps its own defaults. Any
				// access, invocation or lookup failure below silently skips that property.
				if ((o=mb.invoke(f)) != null){
					m.invoke(norRrContent, new Object[] {o});
				}
			}
			catch(IllegalAccessException e){
			}
			catch(InvocationTargetException e2){
			}
			catch(java.lang.NoSuchMethodException e3){
			}
		}//end for
	}


	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
    	{
			// The checked exception is rethrown as an Error, so callers need not declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}



}
