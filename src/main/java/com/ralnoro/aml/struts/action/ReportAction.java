package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ReportDefinitionContent;
import com.ralnoro.aml.service.ReportDefinitionService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.struts.form.ReportForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * The Report Action is the handler for displaying the detail fields of a
 * report and allows users to edit/add new/delete a report definition.
 */

public class ReportAction extends Action {

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it). Turn
	 * control over to the JSP to render.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The optional ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * 
	 * @return ActionForward The forward named by the processing result,
	 *         normally <code>"success"</code>.
	 * @exception ApplicationException
	 *                If an unrecoverable system error occurs
	 */

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {
		// Every failure below, including a ClassCastException from the form cast, is wrapped in
		// one ApplicationException so the caller sees a single error type.
		try {
			String target = "success";
			ReportForm reportForm = (ReportForm) form;

			// Is this process a new report administration function?
			// If "sel" is not null, then this is the first time the page has
			// been called
			// otherwise "sel" will be null.
			String newAdminFunction = request.getParameter("sel");
			String currentAdminFunction = request
					.getParameter("reportMenuSelection");
			// The "sel" parameter wins over "reportMenuSelection". A request carrying both is
			// treated as a fresh start and never reaches save, delete or validate.
			if (newAdminFunction != null) {
				processNewAdminFunction(reportForm, request);
			} else if (currentAdminFunction != null) {
				target = processCurrentAdminFunction(reportForm, request);
			}
			// The target is "success" unless a button handler returns something else. With neither
			// parameter present, nothing is processed and "success" is still forwarded.
			return (mapping.findForward(target));

		} catch (Exception ex) {
			throw new ApplicationException(
					"ReportAction: Exception setting up report administration form.",
					ex);
		}
	}

	/**
	 * Clears the report form and loads the list of report definitions for a
	 * newly started report administration function.
	 * 
	 * @param aReportForm
	 *            Defines the current report form
	 * @param aRequest
	 *            The HTTP request we are processing
	 * @exception ServiceException
	 *                If an exception occurs processing the xml file.
	 */
	private void processNewAdminFunction(ReportForm aReportForm,
			HttpServletRequest aRequest) throws ServiceException {

		// Clear the old values initially
		aReportForm.setName("");
		// Every editable field is reset so values from an earlier selection do not carry into the
		// new function.
		aReportForm.setDescription("");
		aReportForm.setActiveYN("");
		aReportForm.setLinkText("");
		aReportForm.setHelpURL("");
		aReportForm.setOutputURL("");
		aReportForm.setNewWindowYN("");
		aReportForm.setParentTreeNode("");
		aReportForm.setTreeNode("");
		aReportForm.setInput("");
		aReportForm.setOutputDirectory("");
		aReportForm.setOutputBody("");
		aReportForm.setOutputDevice("");
		aReportForm.setSascodelocation("");
		// The parameter map is set to null here, not emptied. It is filled again by doButtonShow
		// before copyFormParmsToHash reads it.
		aReportForm.setNonCommonParms(null);
		aReportForm.setNewParm("");
		aReportForm.setNewLabel("");

		// Get the Report's file data
		HashMap services = (HashMap) super.getServlet().getServletContext()
				.getAttribute("sasaml.properties");
		ReportDefinitionService reportDefinitionService = (ReportDefinitionService) services
				.get("ReportDefinitionService");
		ArrayList reportList = reportDefinitionService
				.getReportDefinitions(aRequest.getLocale());
		// The instruction entries are added to the head of the list, so the drop-down opens on the
		// "select a report" prompt and not on a real report.
		reportList = addSelectionInstructions(reportList, aReportForm, aRequest);
		aReportForm.setReportList(reportList);
		aReportForm.setReportSelection("");
		// Set the reportList request for the JSP report dropdown menu to build
		// off
		aRequest.setAttribute("reportList", aReportForm.getReportList());
	}

	/**
	 * Determines the action to take depending on the value selected by the
	 * user. Save, Show, Validate, Delete are examples of button pressed by the
	 * user.
	 * 
	 * @param aReportForm
	 *            Defines the current report form
	 * @param aRequest
	 *            The HTTP request we are processing
	 * @exception ApplicationException
	 *                If an unrecoverable system error occurs
	 */
	private String processCurrentAdminFunction(ReportForm aReportForm,
			HttpServletRequest aRequest) throws ApplicationException {

		// Declare Local Variables
		String submitType = "Show"; // Button labeled "Show"
		String target = "success";

		// Grab the report drop-down menu selection
		String reportSelection = aRequest.getParameter("reportSelection");
		// Blank selections and entries starting with "----------" are rejected. This prefix marks
		// the prompt row from addSelectionInstructions, so picking the prompt row shows the
		// "select a report" error.
		if (reportSelection != null && !reportSelection.equals("")
				&& !reportSelection.startsWith("----------")) {
			// A parent tree node of "-1" is stored as the top level "0"
			String parentTreeNode = aRequest.getParameter("parentTreeNode");
			if (parentTreeNode != null) {
				// "-1" is the tree node of the instruction row. A parent of "-1" is stored as the
				// top level "0".
				if (parentTreeNode.equals("-1")) {
					aReportForm.setParentTreeNode("0");
				} else {
					aReportForm.setParentTreeNode(parentTreeNode);
				}
			}

			// Determine what navigation button was pressed in order to perform
			// that operation
			submitType = aReportForm.getSubmitType();
			// Only the prefix of the submit label is compared, so a label such as "Show Report"
			// still counts as Show.
			if (submitType.startsWith("Show")) {
				aReportForm.setName(reportSelection);
				// Show looks up the name from the drop-down and not the name typed in the form, so
				// the name field is overwritten first.
				target = doButtonShow(aReportForm, aRequest);
			} else if (submitType.startsWith("Validate")) {
				target = doButtonValidate(aReportForm, aRequest);
			} else {
				// Every submit type other than Show and Validate goes to the class-wide lock. Only
				// "Delete" deletes; any other label saves.
				target = ReportAction.doSynchronizedButton(this, submitType,
						aReportForm, aRequest);
			}

			// Add the reportList request for the report drop-down menu to build
			// from
			aRequest.setAttribute("reportList", aReportForm.getReportList());
			aRequest.setAttribute("nonCommonParms",
					aReportForm.getNonCommonParms());
			// make sure you guarantee that this value is set to something if it
			// is blank
			// because the report selection no longer exists.
			if (aReportForm.getParentTreeNode().equals("")) {
				// A blank parent is replaced with "0" so the page always gets a parent value, even
				// when the selected report was not found.
				aReportForm.setParentTreeNode("0");
			}

		} else {
			// User needs to select a report first
			// Add the reportList request for the report drop-down menu to build
			// from
			aRequest.setAttribute("reportList", aReportForm.getReportList());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"user.admin.selectAReport.txt"));
			saveErrors(aRequest, errors);
		}
		return target;

	}

	/**
	 * Validate the parameters/fields on the screen to all be filled in and
	 * unique among the report definitions. Also the tree node field needs to be
	 * a number. If one is found to be missing, then put an error message up and
	 * highlight the field
	 * 
	 * @param rForm
	 *            Contains the values the Struts runtime has collected per field
	 * @param request
	 *            The HTTP request we are processing
	 * 
	 * @exception ApplicationException
	 *                If an unrecoverable system error occurs
	 */
	private String doButtonValidate(ReportForm rForm, HttpServletRequest request)
			throws ApplicationException {

		// Validate runs the same checks as save but stores nothing. The returned content is
		// discarded, and getGoodReportDefinition may still replace the form's report list.
		if (isValidFormInfo(rForm, request)) {
			getGoodReportDefinition(rForm, request);
		}
		ActionErrors errors = (ActionErrors) request
				.getAttribute("org.apache.struts.action.ERROR");
		// Any failing check stores its errors under the Struts error key. A missing attribute
		// therefore means every check passed.
		if (errors == null) {
			request.setAttribute("reassuringMessage",
					"user.admin.validatation.successful.txt");
		}

		return "success";

	}

	/**
	 * Performs a delete or a save, serialized across all requests.
	 * 
	 * @param reportAction
	 *            The action instance doing the work
	 * @param submitType
	 *            Defines the button pressed
	 * @param rForm
	 *            Contains the values the Struts runtime has collected per field
	 * @param request
	 *            The HTTP request we are processing
	 * @exception ApplicationException
	 *                If an unrecoverable system error occurs
	 */

	protected static synchronized String doSynchronizedButton(
			ReportAction reportAction, String submitType, ReportForm rForm,
			HttpServletRequest request) throws ApplicationException {
		// Initialize
		String target;
		// Exactly "Delete" selects deletion. Every other label, including an unrecognised one, is
		// treated as a save.
		if (submitType.equals("Delete")) {
			target = reportAction.doButtonDelete(rForm, request);
		} else {
			target = reportAction.doButtonSave(rForm, request);
		}
		return target;
	}

	/**
	 * Save the parameters/fields on the screen if everything in the bean is
	 * valid
	 * 
	 * @param rForm
	 *            Contains the values the Struts runtime has collected per field
	 * @param request
	 *            The HTTP request we are processing
	 * @exception ApplicationException
	 *                If an unrecoverable system error occurs
	 */
	private synchronized String doButtonSave(ReportForm rForm,
			HttpServletRequest request) throws ApplicationException {

		// Initialize
		String target = "success";
		try {
			ReportDefinitionContent newCont;

			if (isValidFormInfo(rForm, request)) {
				// Perform an overall validation of the fields considering other
				// definable criteria
				newCont = getGoodReportDefinition(rForm, request);
				// A null result means getGoodReportDefinition already saved its errors. Only the
				// flag for the page is set here.
				if (newCont == null) {
					// Error processing was done inside of getGoodReportDef...
					request.setAttribute("foundErrors", "1");
				} else {

					// Get the ReportList on this form
					HashMap services = (HashMap) super.getServlet()
							.getServletContext()
							.getAttribute("sasaml.properties");
					ReportDefinitionService service = (ReportDefinitionService) services
							.get("ReportDefinitionService");
					ArrayList reportList = rForm.getReportList();

					// Modify the existing report unless a new report is being
					// added through duplication
					if (rForm.getReportMenuSelection().equals(
							"duplicateReport") == false) {
						// The definition is written before the cached list is touched. If the
						// write throws, the form's list stays unchanged.
						service.doReport("mod", newCont, request.getLocale());
						// Look up the previous definition in the form's list
						ReportDefinitionContent oldCont = loadUpReportDefinition(
								rForm.getName(), reportList);
						// If the tree node was modified, then all of the child
						// nodes need to be changed to its new parent
						String oldTreeNode = oldCont.getTreeNode();
						// Children point to their parent by tree node, so changing a tree node
						// must carry the children along. Example: node 5 becomes 8, and every
						// entry whose parent is "5" is rewritten with parent "8". A blank old node
						// means the report was not in the list, so there are no children to move.
						if (!rForm.getTreeNode().equals(oldTreeNode)
								&& !oldTreeNode.equals("")) {
							// Loop through the reportlist to update all of the
							// children to have a new parent
							String newTreeNode = rForm.getTreeNode();
							for (int i = 0; i < reportList.size(); i++) {
								ReportDefinitionContent rd = (ReportDefinitionContent) reportList
										.get(i);
								if (oldTreeNode.equals(rd.getParentTreeNode())) {
									// This needs to be changed too!
									rd.setParentTreeNode(newTreeNode);
									service.doReport("mod", rd, request
											.getLocale());
								}
							}
						}
						request.setAttribute("reassuringMessage",
								"report.admin.report.saved.txt");
						// The Name was checked earlier to be unique
						String name = newCont.getName();
						// Names are unique, so the first match is the only one. Only the fields
						// shown in the list are refreshed in the cached entry.
						for (int i = 0; i < reportList.size(); i++) {
							ReportDefinitionContent rd = (ReportDefinitionContent) reportList
									.get(i);
							if (rd.getName().equals(name)) {
								rd.setDescription(newCont.getDescription());
								rd.setLinkText(newCont.getLinkText());
								rd.setParentTreeNode(newCont
										.getParentTreeNode());
								rd.setTreeNode(newCont.getTreeNode());
								rd.setActiveYN(newCont.getActiveYN());
								break;
							}
						}

					} else {
						// Duplicating adds a new definition; name and tree node uniqueness was
						// already checked against every stored report.
						service.doReport("add", newCont, request.getLocale());
						request.setAttribute("reassuringMessage",
								"report.admin.report.added.txt");
						reportList.add(newCont);
					}

					// Display the newly ordered report List.
					rForm.setReportList(service.reorderList(reportList));
				}
			} else {
				// The form fields failed validation
				request.setAttribute("foundErrors", "1");
			}
			return (target);
		} catch (Exception ex) {
			throw new ApplicationException(
					"ReportAction: Exception accessing reportdefinitions.xml.",
					ex);
		}
	}

	/**
	 * Delete the parameters/fields on the screen if something is actually
	 * selected (by validating it again first)
	 * 
	 * @param rForm
	 *            Contains the values the Struts runtime has collected per field
	 * @param request
	 *            The HTTP request we are processing
	 * @exception ApplicationException
	 *                If an unrecoverable system error occurs
	 */
	private synchronized String doButtonDelete(ReportForm rForm,
			HttpServletRequest request) throws ApplicationException {
		// Initialize
		String target = "success";

		try {
			ReportDefinitionContent newCont;

			if (isValidFormInfo(rForm, request)) {
				// Perform an overall validation of the fields- considering
				// other definable criteria
				newCont = getGoodReportDefinition(rForm, request);

				// Deletion only proceeds after the full checks, including the check that the
				// report has no children.
				if (newCont != null) {
					// Get the report name
					String name = rForm.getName();
					HashMap services = (HashMap) super.getServlet()
							.getServletContext()
							.getAttribute("sasaml.properties");
					ReportDefinitionService service = (ReportDefinitionService) services
							.get("ReportDefinitionService");
					service.doReport("del", name, request.getLocale());
					request.setAttribute("reassuringMessage",
							"report.admin.report.deleted.txt");

					// Get the reportList on this form
					ArrayList reportList = rForm.getReportList();
					// The loop stops right after remove, so the index shift caused by removing
					// during iteration never matters.
					for (int i = 0; i < reportList.size(); i++) {
						ReportDefinitionContent rd = (ReportDefinitionContent) reportList
								.get(i);
						if (rd.getName().equals(name)) {
							reportList.remove(i);
							break;
						}
					}
					// Display the newly re-ordered report List.
					rForm.setReportList(service.reorderList(reportList));
				} else {
					// This is an error condition
					request.setAttribute("foundErrors", "1");
				}
			} else {
				// This is an error condition
				request.setAttribute("foundErrors", "1");
			}

			return (target);
		} catch (Exception ex) {
			throw new ApplicationException(
					"ReportAction: Exception delete reportdefinitions.xml report definition.",
					ex);
		}
	}

	/**
	 * Display the information currently assigned to the bean
	 * 
	 * @param rForm
	 *            Contains the values the Struts runtime has collected per field
	 * @param request
	 *            The HTTP request we are processing
	 * @exception ApplicationException
	 *                If an unrecoverable system error occurs
	 */
	private String doButtonShow(ReportForm rForm, HttpServletRequest request)
			throws ApplicationException {
		// Initialize
		String target = "success";
		String currentId;
		if (rForm != null) {
			currentId = rForm.getName();
			if (currentId == null) {
				// A null name becomes ".", the marker for "no such report". The lookup then yields
				// a blank definition, and the marker is turned back into an empty name below.
				currentId = ".";
			}
		} else {
			// With no form the lookup is skipped and only the list and an empty parameter map are
			// published.
			currentId = "";
		}
		ArrayList reportList = null;
		try {
			HashMap services = (HashMap) super.getServlet()
					.getServletContext().getAttribute("sasaml.properties");
			ReportDefinitionService service = (ReportDefinitionService) services
					.get("ReportDefinitionService");
			// The list is always reloaded from the service, so Show reflects changes made by other
			// users.
			reportList = service.getReportDefinitions(request.getLocale());
		} catch (Exception ex) {
			throw new ApplicationException(
					"ReportAction: Exception refreshing reportdefinitions.xml list of reports.",
					ex);
		}

		reportList = addSelectionInstructions(reportList, rForm, request);

		if (!currentId.equals("")) {
			ReportDefinitionContent rCont = loadUpReportDefinition(currentId,
					reportList);

			// "." is never shown to the user; it becomes a blank name.
			rForm.setName((currentId.equals(".")) ? "" : currentId);
			rForm.setDescription(rCont.getDescription());
			rForm.setActiveYN(rCont.getActiveYN());
			rForm.setLinkText(rCont.getLinkText());
			rForm.setHelpURL(rCont.getHelpURL());
			rForm.setOutputURL(rCont.getOutputURL());
			rForm.setNewWindowYN(rCont.getNewWindowYN());
			rForm.setParentTreeNode(rCont.getParentTreeNode());
			rForm.setTreeNode(rCont.getTreeNode());
			rForm.setInput(rCont.getInput());
			rForm.setOutputDirectory(rCont.getOutputDirectory());
			rForm.setOutputBody(rCont.getOutputBody());
			rForm.setOutputDevice(rCont.getOutputDevice());
			rForm.setSascodelocation(rCont.getSascodelocation());
			// The parameter values are spread into the numbered form fields, and the same map is
			// kept on the form.
			rForm
					.setNonCommonParms(copyHashParmsToForm(rCont
							.getNonCommonParms(), rForm));
			// Clear the new parm and new label fields since we are doing a show
			rForm.setNewParm("");
			rForm.setNewLabel("");

		}

		if (rForm != null) {
			rForm.setReportList(reportList);
			request.setAttribute("nonCommonParms", rForm.getNonCommonParms());
		} else {
			request.setAttribute("reportList", reportList);
			request.setAttribute("nonCommonParms", new HashMap());
		}

		return (target);
	}

	/**
	 * This allows you to provide information about selecting reports from the
	 * drop-down menu. If a user is trying to create a new report then you need
	 * to make the selection "New Report". This also makes the selection allowed
	 * in the list of reports.
	 * 
	 * @param list
	 *            The list of report definitions to add the entries to
	 * @param rForm
	 *            Contains the values the Struts runtime has collected per field
	 * @param request
	 *            The HTTP request we are processing
	 */
	private ArrayList addSelectionInstructions(ArrayList list,
			ReportForm rForm, HttpServletRequest request) {
		// Used to add new selections to report drop-down menu.
		String menuSelection = request.getParameter("sel");
		// The request parameter is preferred; the form's stored selection is used on later posts
		// where "sel" is absent.
		if (menuSelection == null) {
			menuSelection = rForm.getReportMenuSelection();
		}
		// If there are no reports and we are duplicating a report, add the
		// new report option.
		// -----New Report-----
		if (list.size() == 0 && menuSelection.equals("duplicateReport")) {
			// Add report selection instructions to the list of reports.
			String newReport = ResourceBundle.getBundle("ApplicationResources",
					request.getLocale()).getString("report.admin.new.report.txt");
			ReportDefinitionContent cont = newBlankDefinition();
			cont.setName("-----" + newReport + "-----");
			list.add(0, cont);
		}

		String instructions = ResourceBundle.getBundle("ApplicationResources",
				request.getLocale()).getString("report.admin.select.report.txt");
		ReportDefinitionContent cont = new ReportDefinitionContent();
		// The "----------" prefix makes this row unselectable. Its tree node "-1" is mapped to the top
		// level when it is sent back as a parent.
		cont.setName("----------" + instructions + "----------");
		cont.setLinkText(cont.getName());
		cont.setParentTreeNode("0");
		cont.setTreeNode("-1");
		// The row is inserted at index 0 after the optional "New Report" row, so the prompt always
		// comes first.
		list.add(0, cont);
		return (list);
	}

	/**
	 * Validate the parameters/fields on the screen to all be filled in. Also
	 * the tree node fields need to be numbers and a new parameter name must be
	 * a valid SAS name. If one is found to be invalid, then put an error
	 * message up and highlight the field
	 * 
	 * @param rForm
	 *            Contains the values the Struts runtime has collected per field
	 * @param request
	 *            The HTTP request we are processing
	 */
	public boolean isValidFormInfo(ReportForm rForm, HttpServletRequest request) {
		// Validate that none of the fields are empty.
		ActionErrors errors = new ActionErrors();
		rForm.getName();
		// "." is the not-found marker from loadUpReportDefinition and counts as a missing name.
		if (isEmpty(rForm.getName()) || rForm.getName().equals(
				".")) {
			errors.add("name", new ActionMessage("user.admin.missing.field"));
		}
		if (isEmpty(rForm.getActiveYN())) {
			errors.add("activeYN", new ActionMessage("user.admin.missing.field"));
		}
		if (isEmpty(rForm.getLinkText())) {
			errors.add("linkText",
					new ActionMessage("user.admin.missing.field"));
		}
		if (isEmpty(rForm.getTreeNode())) {
			errors.add("treeNode",
					new ActionMessage("user.admin.missing.field"));
		}

		// Missing fields are reported together and stop validation before the numeric checks,
		// which would fail on blanks.
		if (errors.size() > 0) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"user.admin.missing.global.txt"));
			saveErrors(request, errors);
			return false;
		}

		// Validate that the tree node is not it's own parent.
		if (rForm.getTreeNode().equals(rForm.getParentTreeNode())) {
			errors.add("treeNode", new ActionMessage(
					"user.admin.no.self.parent.field"));
			errors.add("parentTreeNode", new ActionMessage(
					"user.admin.no.self.parent.field"));
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"user.admin.no.self.parent.global.txt"));
			saveErrors(request, errors);
			return false;
		}

		// Validate that the Tree Node fields are integers.
		boolean badNode = false;
		try {
			String parentTreeNode = rForm.getParentTreeNode();
			// The "0" prefix lets a blank parent parse as 0 (top level). Example: "" gives "0",
			// which is 0; "7" gives "07", which is 7; "-1" gives "0-1", which throws and is
			// flagged.
			if (Integer.parseInt("0" + parentTreeNode) < 0) {
				badNode = true;
			}
		} catch (Exception e) {
			badNode = true;
		}
		if (badNode)
			errors.add("parentTreeNode", new ActionMessage(
					"user.admin.not.number.field"));

		badNode = false;
		try {
			// A tree node must be a positive integer. 0 is reserved for the top level and -1 for
			// the instruction row.
			if (Integer.parseInt(rForm.getTreeNode()) <= 0) {
				badNode = true;
			}
		} catch (Exception e) {
			badNode = true;
		}
		if (badNode) {
			errors.add("treeNode", new ActionMessage(
					"user.admin.not.number.field"));
		}

		if (errors.size() > 0) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"user.admin.not.number.global.txt"));
			saveErrors(request, errors);
			return false;
		}

		// Validate that if the newParm is not blank, then it must be a valid
		// SAS Name with no extended name allowed.
		String newParm = rForm.getNewParm();
		if (!newParm.equals("")) {
			char ch = newParm.charAt(0);
			// A parameter name must be 1 to 31 characters long, start with a letter, and contain
			// only letters, digits or '_'. Example: "amt_1" passes; "1amt" and "amt-1" fail.
			if (newParm.length() <= 31 && Character.isLetter(ch)) {
				for (int i = 1; i < newParm.length(); i++) {
					ch = newParm.charAt(i);
					if (!Character.isDigit(ch) && !Character.isLetter(ch)
							&& ch != '_') {
						errors.add("newParm", new ActionMessage(
								"user.admin.not.SASname.field"));
						break;
					}
				}
			} else {
				errors.add("newParm", new ActionMessage(
						"user.admin.not.SASname.field"));
			}
			if (errors.size() > 0) {
				errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
						"user.admin.not.SASname.global.txt"));
				saveErrors(request, errors);
				return false;
			}

		}
		return (true);
	}

	/**
	 * Validate that the name and tree node are unique among the report
	 * definitions. If parents are detected, validate that they can't be
	 * deleted while they have children and validate that the parent exists
	 * before proceeding. Also detects definitions changed by someone else
	 * while editing.
	 * 
	 * @param rForm
	 *            Contains the values the Struts runtime has collected per field
	 * @param request
	 *            The HTTP request we are processing
	 * @exception ApplicationException
	 *                If an unrecoverable system error occurs
	 */
	private ReportDefinitionContent getGoodReportDefinition(ReportForm rForm,
			HttpServletRequest request) throws ApplicationException {
		// Validate that the name and tree node are unique among all other
		// reports.
		ActionErrors errors = new ActionErrors();

		// Get the ReportList on this form
		HashMap services = (HashMap) super.getServlet()
				.getServletContext().getAttribute("sasaml.properties");
		ReportDefinitionService service = (ReportDefinitionService) services
				.get("ReportDefinitionService");
		ArrayList reportList = rForm.getReportList();
		// The definition as the user first loaded it is taken from the form's list before that
		// list is replaced by the fresh one. This comparison detects concurrent edits.
		ReportDefinitionContent oldCont = loadUpReportDefinition(rForm
				.getName(), reportList);

		try {
			reportList = service.getReportDefinitions(request.getLocale());
		} catch (Exception ex) {
			throw new ApplicationException(
					"ReportAction: Exception refreshing reportdefinitions.xml list for validation.",
					ex);
		}
		ReportDefinitionContent curCont = loadUpReportDefinition(rForm
				.getName(), reportList);

		String name = rForm.getName();
		rForm.getLinkText();
		rForm.getDescription();
		String treeNode = rForm.getTreeNode();

		boolean isNotAdd = !(rForm.getReportMenuSelection()
				.equals("duplicateReport"));

		for (int i = 0; i < reportList.size(); i++) {
			ReportDefinitionContent rd = (ReportDefinitionContent) reportList
					.get(i);
			// Check for an edit instance on the record
			// if it is- then allow if the names are the same.
			if (!rd.getName().equals(name) || !isNotAdd) {
				// Stored names and nodes are trimmed before comparing; the form values are
				// compared as they are.
				if (rd.getName().trim().equals(name)) {
					errors.add("name",
							new ActionMessage("user.admin.nondistinct.field"));
				}
				if (rd.getTreeNode().trim().equals(treeNode)) {
					errors
							.add("treeNode", new ActionMessage(
									"user.admin.nondistinct.field"));
				}
			}
		}

		// This validates the tree node and name are unique
		if (errors.size() > 0) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"user.admin.nondistinct.global.txt"));
			saveErrors(request, errors);
			return (null);
		}

		// This validates that the parent exists for a child being added or edit
		boolean foundParent = false;
		String parentTreeNode = rForm.getParentTreeNode();
		// A blank parent means top level and is written back to the form as "0".
		if (isEmpty(parentTreeNode)) {
			parentTreeNode = "0";
			rForm.setParentTreeNode(parentTreeNode);
		}
		// Top-level reports need no parent lookup. Any other parent must match an existing tree
		// node in the freshly loaded list.
		if (!parentTreeNode.equals("0")) {

			for (int i = 0; i < reportList.size(); i++) {
				ReportDefinitionContent rd = (ReportDefinitionContent) reportList
						.get(i);
				if (parentTreeNode.equals(rd.getTreeNode())) {
					foundParent = true;
					break;
				}
			}
			if (!foundParent) {
				errors.add("parentTreeNode", new ActionMessage(
						"user.admin.no.parent.field"));
				errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
						"user.admin.no.parent.global.txt"));
				saveErrors(request, errors);
				return (null);
			}
		}

		// This handles the validation when you attempt to do a delete but it is
		// currently a parent node
		boolean isDelete = rForm.getReportMenuSelection().equals("deleteReport");
		// oldCont should be non-null here
		if (isDelete) {
			boolean hasChildren = false;
			// A report that still has children cannot be deleted, because the children would lose
			// their parent.
			String oldTreeNode = oldCont.getTreeNode();
			for (int i = 0; i < reportList.size(); i++) {
				ReportDefinitionContent rd = (ReportDefinitionContent) reportList
						.get(i);
				if (oldTreeNode.equals(rd.getParentTreeNode())) {
					hasChildren = true;
					break;
				}
			}
			if (hasChildren) {
				errors
						.add("treeNode", new ActionMessage(
								"user.admin.is.parent.field"));
				errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
						"user.admin.is.parent.global.txt"));
				saveErrors(request, errors);
				return (null);
			}

		}

		// This code checks that if the lastModified dates don't match- then the
		// records
		// changed while you were editing the data for the same record.
		if (oldCont.getLastModified() != curCont.getLastModified()) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"user.admin.unsynch.global.txt"));
			saveErrors(request, errors);
			return (null);
		}

		// Now create the new content and return it.
		ReportDefinitionContent newCont = new ReportDefinitionContent();
		newCont.setName(rForm.getName());
		newCont.setDescription(rForm.getDescription());
		newCont.setActiveYN(rForm.getActiveYN());
		newCont.setLinkText(rForm.getLinkText());
		newCont.setHelpURL(rForm.getHelpURL());
		newCont.setOutputURL(rForm.getOutputURL());
		newCont.setNewWindowYN(rForm.getNewWindowYN());
		newCont.setParentTreeNode(rForm.getParentTreeNode());
		newCont.setTreeNode(rForm.getTreeNode());
		newCont.setInput(rForm.getInput());
		newCont.setOutputDirectory(rForm.getOutputDirectory());
		newCont.setOutputBody(rForm.getOutputBody());
		newCont.setOutputDevice(rForm.getOutputDevice());
		newCont.setSascodelocation(rForm.getSascodelocation());
		newCont.setNonCommonParms(copyFormParmsToHash(rForm));

		// The form's list becomes the freshly loaded list plus instruction rows, so later steps
		// see the current stored state.
		reportList = addSelectionInstructions(reportList, rForm, request);
		rForm.setReportList(reportList);
		return (newCont);
	}

	/**
	 * Copies HashMap values to the form upon the initial passing of the data to
	 * the form The parameter names are stored as a key and their labels are
	 * stored under the name preceded by the _ thus allowing the same API
	 * signature for DEFINED PARMNAMES... and NONCOMMON PARM NAMES... From the
	 * higher levels
	 * 
	 * @param nonCommonParms
	 *            Defines the parms within the optional textbox
	 * @param rForm
	 *            The populated report form
	 */
	private HashMap copyHashParmsToForm(HashMap nonCommonParms, ReportForm rForm) {
		// Values fill the numbered fields in the map's iteration order. copyFormParmsToHash walks
		// keySet in the same order, so slot i pairs with key i as long as the map is not
		// restructured in between. Label entries stored under "_" + name also take slots. Entries
		// beyond the 32nd are not copied.
		Iterator it = nonCommonParms.values().iterator();
		for (int i = 0; i < 32 && it.hasNext(); i++) {
			switch (i) {
			case 0:
				rForm.setNcp0((String) it.next());
				break;
			case 1:
				rForm.setNcp1((String) it.next());
				break;
			case 2:
				rForm.setNcp2((String) it.next());
				break;
			case 3:
				rForm.setNcp3((String) it.next());
				break;
			case 4:
				rForm.setNcp4((String) it.next());
				break;
			case 5:
				rForm.setNcp5((String) it.next());
				break;
			case 6:
				rForm.setNcp6((String) it.next());
				break;
			case 7:
				rForm.setNcp7((String) it.next());
				break;
			case 8:
				rForm.setNcp8((String) it.next());
				break;
			case 9:
				rForm.setNcp9((String) it.next());
				break;
			case 10:
				rForm.setNcp10((String) it.next());
				break;
			case 11:
				rForm.setNcp11((String) it.next());
				break;
			case 12:
				rForm.setNcp12((String) it.next());
				break;
			case 13:
				rForm.setNcp13((String) it.next());
				break;
			case 14:
				rForm.setNcp14((String) it.next());
				break;
			case 15:
				rForm.setNcp15((String) it.next());
				break;
			case 16:
				rForm.setNcp16((String) it.next());
				break;
			case 17:
				rForm.setNcp17((String) it.next());
				break;
			case 18:
				rForm.setNcp18((String) it.next());
				break;
			case 19:
				rForm.setNcp19((String) it.next());
				break;
			case 20:
				rForm.setNcp20((String) it.next());
				break;
			case 21:
				rForm.setNcp21((String) it.next());
				break;
			case 22:
				rForm.setNcp22((String) it.next());
				break;
			case 23:
				rForm.setNcp23((String) it.next());
				break;
			case 24:
				rForm.setNcp24((String) it.next());
				break;
			case 25:
				rForm.setNcp25((String) it.next());
				break;
			case 26:
				rForm.setNcp26((String) it.next());
				break;
			case 27:
				rForm.setNcp27((String) it.next());
				break;
			case 28:
				rForm.setNcp28((String) it.next());
				break;
			case 29:
				rForm.setNcp29((String) it.next());
				break;
			case 30:
				rForm.setNcp30((String) it.next());
				break;
			case 31:
				rForm.setNcp31((String) it.next());
				break;
			}
		} // end of for loop for each parm
		return (nonCommonParms);
	}

	/**
	 * Copies the form's parameter values into the non-common parameter map.
	 * This needs to add the new parameter and its label to the map if it
	 * doesn't already exist, or remove it when the label is blank. At this
	 * point things were already validated.
	 * 
	 * @param rForm
	 *            The report form to navigate from.
	 */
	private HashMap copyFormParmsToHash(ReportForm rForm) {
		HashMap nonCommonParms = rForm.getNonCommonParms();
		Iterator it = (nonCommonParms.keySet()).iterator();
		// Only existing keys are overwritten here, so the iteration order used for the slot
		// pairing stays valid during the loop.
		for (int i = 0; i < 32 && it.hasNext(); i++) {
			switch (i) {
			case 0:
				nonCommonParms.put(it.next(), rForm.getNcp0());
				break;
			case 1:
				nonCommonParms.put(it.next(), rForm.getNcp1());
				break;
			case 2:
				nonCommonParms.put(it.next(), rForm.getNcp2());
				break;
			case 3:
				nonCommonParms.put(it.next(), rForm.getNcp3());
				break;
			case 4:
				nonCommonParms.put(it.next(), rForm.getNcp4());
				break;
			case 5:
				nonCommonParms.put(it.next(), rForm.getNcp5());
				break;
			case 6:
				nonCommonParms.put(it.next(), rForm.getNcp6());
				break;
			case 7:
				nonCommonParms.put(it.next(), rForm.getNcp7());
				break;
			case 8:
				nonCommonParms.put(it.next(), rForm.getNcp8());
				break;
			case 9:
				nonCommonParms.put(it.next(), rForm.getNcp9());
				break;
			case 10:
				nonCommonParms.put(it.next(), rForm.getNcp10());
				break;
			case 11:
				nonCommonParms.put(it.next(), rForm.getNcp11());
				break;
			case 12:
				nonCommonParms.put(it.next(), rForm.getNcp12());
				break;
			case 13:
				nonCommonParms.put(it.next(), rForm.getNcp13());
				break;
			case 14:
				nonCommonParms.put(it.next(), rForm.getNcp14());
				break;
			case 15:
				nonCommonParms.put(it.next(), rForm.getNcp15());
				break;
			case 16:
				nonCommonParms.put(it.next(), rForm.getNcp16());
				break;
			case 17:
				nonCommonParms.put(it.next(), rForm.getNcp17());
				break;
			case 18:
				nonCommonParms.put(it.next(), rForm.getNcp18());
				break;
			case 19:
				nonCommonParms.put(it.next(), rForm.getNcp19());
				break;
			case 20:
				nonCommonParms.put(it.next(), rForm.getNcp20());
				break;
			case 21:
				nonCommonParms.put(it.next(), rForm.getNcp21());
				break;
			case 22:
				nonCommonParms.put(it.next(), rForm.getNcp22());
				break;
			case 23:
				nonCommonParms.put(it.next(), rForm.getNcp23());
				break;
			case 24:
				nonCommonParms.put(it.next(), rForm.getNcp24());
				break;
			case 25:
				nonCommonParms.put(it.next(), rForm.getNcp25());
				break;
			case 26:
				nonCommonParms.put(it.next(), rForm.getNcp26());
				break;
			case 27:
				nonCommonParms.put(it.next(), rForm.getNcp27());
				break;
			case 28:
				nonCommonParms.put(it.next(), rForm.getNcp28());
				break;
			case 29:
				nonCommonParms.put(it.next(), rForm.getNcp29());
				break;
			case 30:
				nonCommonParms.put(it.next(), rForm.getNcp30());
				break;
			case 31:
				nonCommonParms.put(it.next(), rForm.getNcp31());
				break;
			}
		} // end of for loop for each parm
		String newParm = rForm.getNewParm();
		if (!newParm.equals("")) {
			String newLabel = rForm.getNewLabel();
			// A blank label removes both the parameter and its "_" label entry.
			if (newLabel.equals("")) {
				nonCommonParms.remove(newParm);
				nonCommonParms.remove("_" + newParm);
			} else {
				// An existing parameter keeps its value; a new one starts empty. Its label is
				// always written under "_" + name.
				if (nonCommonParms.get(newParm) == null) {
					nonCommonParms.put(newParm, "");
				}
				nonCommonParms.put("_" + newParm, newLabel);
			}
			// This will refresh the values to the screen if it is a new parm.
			copyHashParmsToForm(nonCommonParms, rForm);

		}
		return (nonCommonParms);
	}

	/**
	 * Returns a loaded report form filled in with a report definition already
	 * found in the input ArrayList and matching the name provided. If none
	 * match- a new blank report definition is returned
	 * 
	 * @param reportSelection
	 *            The name of the selection to lookup in the reportList
	 * @param reportList
	 *            The input variable containing an arraylist of
	 *            ReportDefinitionContents to look through
	 */
	private ReportDefinitionContent loadUpReportDefinition(
			String reportSelection, ArrayList reportList) {
		// Fill in the center tree section
		ReportDefinitionContent rCont = null;
		String name = "";
		// Instruction rows ("---" prefix) and blank names are never looked up.
		if (reportSelection != null && reportSelection.length() > 0
				&& !reportSelection.startsWith("---")) {
			// The selection is trimmed, but stored names are compared exactly.
			reportSelection = reportSelection.trim();
			for (int i = 0; i < reportList.size(); i++) {
				ReportDefinitionContent candidate = (ReportDefinitionContent) reportList
						.get(i);
				if (candidate.getName().equals(reportSelection)) {
					rCont = candidate;
					break;
				}
			}
		}
		if (rCont == null) {
			rCont = newBlankDefinition();
			// "." marks "not found" for callers. Its blank node and parent mean it has no children
			// and needs no parent.
			rCont.setName(".");

		}
		return (rCont);
	}

	/**
	 * Returns a new blank report definition for any selection drop-down menu
	 * that doesn't have a match
	 * 
	 */
	private ReportDefinitionContent newBlankDefinition() {
		ReportDefinitionContent rCont = new ReportDefinitionContent();
		rCont = new ReportDefinitionContent();
		rCont.setActiveYN("");
		rCont.setDescription("");
		rCont.setHelpURL("");
		rCont.setInput("");
		rCont.setLinkText("");
		rCont.setName("");
		rCont.setNonCommonParms(new HashMap());
		rCont.setOutputBody("");
		rCont.setOutputDevice("");
		rCont.setOutputDirectory("");
		rCont.setOutputURL("");
		rCont.setNewWindowYN("");
		rCont.setOwner("");
		rCont.setParentTreeNode("");
		rCont.setSascodelocation("");
		rCont.setTreeNode("");
		return (rCont);
	}

	/**
	 * Determines if a string is all blanks or null. If so- then return true
	 */
	private boolean isEmpty(String str) {
		// Whitespace-only text counts as empty.
		if (str == null || str.trim().equals("")) {
			return (true);
		} else {
			return (false);
		}
	}

}
