package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SARContent;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.SARService;
import com.ralnoro.aml.struts.form.SARForm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.GenericServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Provides the functionality associated with Updating Suspicious Activity Report
 * data.
 */
public final class UpdateSARAction extends Action {

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it). Return
	 * an ActionForward instance describing where and how control should be
	 * forwarded.
	 * 
	 * @param mapping
	 *          The ActionMapping used to select this instance
	 * @param form
	 *          ActionForm
	 * @param request
	 *          The HTTP request we are processing
	 * @param response
	 *          The HTTP response we are creating
	 * 
	 * @throws ApplicationException
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {
		// Extract attributes we will need
		String state = null;
		SARForm sarForm = (SARForm) form;
		String action = sarForm.get_method();
		GenericServlet genSvlt = (GenericServlet) getServlet();
		HashMap properties =
				(HashMap) genSvlt.getServletContext().getAttribute("sasaml.properties");
		SARService sarService =
				(SARService) properties.get("SARService");
		AuditTrailService auditTrailService =
				(AuditTrailService) properties.get("AuditTrailService");
		String userId = (String) request.getSession().getAttribute("sasamlUser");
		SARContent sar = new SARContent();
		populateContent(sar, sarForm);
		sarService.saveSAR(sar, userId, request);
		request.setAttribute("SARContent", sar);

		if (action != null && !action.equals("")) {
			if (action.equals("PDF")) {
				state = "ViewPdfSAR";
			} else if (action.equals("BATCH")) {
				sarService.fileBatch(sar.getSarId(), userId);
				auditTrailService.track(
						sarService.getAlertIdFromSARId(sar.getSarId()),
						"FSR", 
						"Report ID=" + sar.getSarId(),
						userId);			
				state = "confirmBatch";
			} else if (action.equals("HARD")) {
				sarService.fileHardcopy(sar.getSarId(), userId);
				sarService.updateLastSuspiciousActivityDate(sar.getSarId());
				auditTrailService.track(
						sarService.getAlertIdFromSARId(sar.getSarId()),
						"FSR", 
						"Report ID=" + sar.getSarId(),
						userId);
				state = "confirmHard";
			} else if (action.equals("DELETE")) {
				sarService.deleteSAR(sar.getSarId(), userId);
				auditTrailService.track(
						sarService.getAlertIdFromSARId(sar.getSarId()),
						"DSR", 
						"Report ID=" + sar.getSarId(),
						userId);
				state = "success";
			} else if (action.equals("PRINT")) {
				state = "ViewPdfSAR";
			} else if (action.equals("SAVE")) {
				request.setAttribute("success", "");
				state = "success";
			}
		} else {
			state = "success";
		}

		// Transfer control to the appropriate state
		return (mapping.findForward(state));
	}

	/**
	 * Copies every non-null getter value of the form to the same-named setter
	 * of the content, skipping properties the content does not have.
	 */
	private void populateContent(SARContent sar, SARForm sarForm) {
		if (sar != null && sarForm != null) {

			Class sarFormClass = SARForm.class;
			Method[] sarFormMethods = sarFormClass.getMethods();
			Method nextSARFormMethod = null;
			for (int i = 0; i < sarFormMethods.length; i++) {
				nextSARFormMethod = sarFormMethods[i];
				String nextSARFormMethodName = nextSARFormMethod.getName();
				if (nextSARFormMethodName != null
						&& nextSARFormMethodName.indexOf("get") == 0) {
					String nextPropName = nextSARFormMethodName.substring(3);
					try {
						Class[] setterParms = { nextSARFormMethod.getReturnType() };
						Class sarContentClass = SARContent.class;
						Method sarContentSetter =
								sarContentClass.getMethod("set" + nextPropName, setterParms);
						Object propValue = nextSARFormMethod.invoke(sarForm);
						if (propValue != null)
							sarContentSetter.invoke(sar, propValue);
					} catch (IllegalAccessException x) {
						// ignore
					} catch (InvocationTargetException y) {
						// ignore
					} catch (NoSuchMethodException z) {
						// ignore
					}
				}
			}
		}

	}

}
