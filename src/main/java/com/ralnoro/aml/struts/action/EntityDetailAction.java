/*
 * Fills request and session attributes for one detail page and returns the forward for it. The
 * page is an account, customer, household, associate, transaction, scenario, alert, risk
 * assessment, case or risk view. Parameters are read first; then optional remapping by
 * entityLevelCode and a lookup from transaction number to key adjust them. A single else-if chain
 * picks the first matching branch: numbers before keys for accounts, customers, households and
 * associates, then a grouped set of transaction, scenario, alert, assessment and case branches,
 * and finally the risk view. An alert, assessment or case not yet opened is marked opened and
 * audited when a request with queryType user reaches it.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AlertContent;
import com.ralnoro.aml.content.AlertGraphContent;
import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.aml.content.CaseListContent;
import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.content.HouseholdContent;
import com.ralnoro.aml.content.RiskAssessmentContent;
import com.ralnoro.aml.content.ScenarioContent;
import com.ralnoro.aml.content.TransactionContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AccountService;
import com.ralnoro.aml.service.AdvancedTransactionGraphService;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.AssociateService;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.CustomerService;
import com.ralnoro.aml.service.HouseholdService;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.service.ScenarioService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.TransactionService;
import com.ralnoro.aml.struts.form.SearchForm;
import com.ralnoro.aml.util.MoreInfoReader;
import com.ralnoro.servlet.tbeans.graphics.html.LineChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Forwards JSP view should be called after a top result link is clicked in
 * which it calls the detailed jsp view of that type of entity.
 */
public class EntityDetailAction extends AbstractSearchResultAction {
	/**
	 * Populates entity information and forwards to the detail view.
	 * 
	 * 1) Retrieves request parameters naming the type of entity and its
	 * keys 2) Retrieves user information stored within the user session
	 * 3) Records opening of alerts, assessments and cases in the audit trail
	 * 4) Grabs information from Entity Services 5) Distinguishes which type
	 * of entity to forward to 6) Populates detail search results
	 * 7) Populates transaction graphs for alerts
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return forwards to view depending on the type of entity that is queried
	 *         on
	 * @throws ApplicationException
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws com.ralnoro.aml.ApplicationException {

		// Stays success only when the grouped branch below matches none of its inner cases; every
		// other branch sets its own forward name.
		String target = "success";
		// Service objects keyed by name and shared through the servlet context; each branch casts
		// the one it needs.
		HashMap services  =  (HashMap)getServlet().getServletContext().getAttribute("sasaml.properties") ;
		// getSession() creates a session when none exists, so the session attribute reads below
		// return null for missing values instead of failing.
		HttpSession session = request.getSession();

		// Retrieving form information that determines which type of entity to
		// query on
		String acctNum = request.getParameter("acctNum");
		// Each entity can be addressed by a number or by a key; keys must be numeric because the
		// key branches parse them with Long.parseLong.
		String acctKey = request.getParameter("acctKey");
		String custNum = request.getParameter("custNum");
		String custKey = request.getParameter("custKey");
		String hhNum = request.getParameter("hhNum");
		String hhKey = request.getParameter("hhKey");
		String scenarioID = request.getParameter("scenarioID");
		String alertId = request.getParameter("alertId");
		String caseId = request.getParameter("caseId");
		String assessmentId = request.getParameter("assessmentId");
		
		// Set the item type to the request
		String sessionItemType = (String)session.getAttribute("sessionItemType");
		// The item type comes from the session; the customer-by-case branch later overrides this
		// attribute with case.
		request.setAttribute("itemType",sessionItemType);
		String itemId = null;
		// alertId is used when the alertId parameter exists, even if it is empty; otherwise itemId
		// falls back to assessmentId, which may be null. The alertID fallback further down can
		// still replace it.
		if (request.getParameter("alertId") == null) itemId = assessmentId;
		else itemId = alertId;

		String assocNum = request.getParameter("assocNum");
		String assocKey = request.getParameter("assocKey");
		String entityLevelCode = request.getParameter("entityLevelCode");
		String moneyLaunderingRisk = request
				.getParameter("moneyLaunderingRisk");
		String terrorFinancingRisk = request.getParameter("terrorFinancingRisk");
		String scenarioName = request.getParameter("scenarioName");
		String subject = request.getParameter("subject");
		String subjectType= null;
		String subjectNumber = null;
		// Splits subject at its first colon, so ACC:1001 gives type ACC and number 1001; a value
		// without a colon makes substring(0, -1) throw.
		if (subject !=null){
			subjectType = subject.substring(0, subject.indexOf(":"));
			subjectNumber =subject.substring(subject.indexOf(":")+1);
		}
		String taKey = request.getParameter("taKey");
		String alertDateTime = request.getParameter("alertDateTime");
		String caseDateTime = request.getParameter("caseDateTime");
		
		
		String queryType = request.getParameter("queryType");
		// Defaulting to unknown keeps the later equalsIgnoreCase("user") checks from meeting null,
		// so only an explicit user query marks items opened or writes audit records.
		if(queryType ==null){
			queryType = "unknown";
		}
		
		// Selects trigger or result set data; defaults to "Y"
		String trigger = request.getParameter("trigger");
		if (trigger == null) trigger = "Y";
		
		// Passed on to the scenario view; defaults to "N"
		String RF = request.getParameter("RF");
		if (RF ==null) RF = "N";
		
		// taNum carries a transaction source number; when no taKey is given
		// it is converted to the transaction key below
		String taNum = request.getParameter("taNum");
		
		// grab information stored from session
		String userName = (String) session.getAttribute("sasamlUser");

		// Feature switches from the configuration
		Properties configProperties = (Properties) getServlet()
				.getServletContext().getAttribute("sasaml.config");
		// These switches are only passed on to the view as raw strings, through request or session
		// attributes; none is tested in this method.
		String mail = configProperties.getProperty("sasaml.mail");
		String adddocuments = configProperties
				.getProperty("sasaml.adddocuments");
		String cases = configProperties.getProperty("sasaml.cases");
		String relink = configProperties.getProperty("sasaml.relatedentities");

		// Grabbing Service information
		AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");
		AlertService alertServ = (AlertService) services.get("AlertService");
		RiskAssessmentService assessmentServ = (RiskAssessmentService) services
				.get("RiskAssessmentService");
		CaseService caseServ = (CaseService) services.get("CaseService");
		// Requires the address-map link property to be present, since equalsIgnoreCase is called
		// on it directly; any value other than enable, in any letter case, gives false.
		request.setAttribute("mailingMapEnabled",
				new Boolean(configProperties.getProperty(
						"sasaml.addressMap.link").equalsIgnoreCase("enable")));

		// Opened status is looked up for at most one item: a non-empty alertId first, then any
		// non-null assessmentId, then caseId. The other two flags stay false until a branch reads
		// them again.
		boolean alertOpened = false;
		boolean assessmentOpened = false;
		boolean caseOpened = false;
		if (alertId != null && !alertId.equals("")) {
			alertOpened = alertServ.getAlertOpened(alertId);
		} else if (assessmentId != null) {
			assessmentOpened = assessmentServ.getAssessmentOpened(assessmentId);
		} else if (caseId != null) {
			caseOpened = caseServ.getCaseOpened(caseId);
		}

		// used for detail queries
		if (entityLevelCode != null) {
			// entityLevelCode redirects the generic entityNumber and entityKey parameters onto the
			// matching entity and replaces any values supplied directly; an unknown code leaves
			// everything as read above.
			if ("ACC".equals(entityLevelCode)) {
				acctNum = request.getParameter("entityNumber");
				acctKey = request.getParameter("entityKey");
			} else if ("PTY".equals(entityLevelCode)) {
				custNum = request.getParameter("entityNumber");
				custKey = request.getParameter("entityKey");
			} else if ("HHD".equals(entityLevelCode)) {
				hhNum = request.getParameter("entityNumber");
				hhKey = request.getParameter("entityKey");
			} else if ("ASC".equals(entityLevelCode)) {
				assocNum = request.getParameter("entityNumber");
				assocKey = request.getParameter("entityKey");
			} else if ("TRN".equals(entityLevelCode)) {
				taNum = request.getParameter("entityNumber"); // tSource value
				taKey = request.getParameter("entityKey");
			}
			// A detail query may name the alert with the alertID spelling. It is used only when
			// alertId was absent, and a non-empty value also becomes itemId and has its opened
			// status read.
			if(alertId == null){
				 alertId = request.getParameter("alertID");
				 if (alertId != null && !alertId.equals("")) {
					 itemId = alertId;
					 alertOpened = alertServ.getAlertOpened(alertId);
				 }
			}
		}
		
		// An explicit taKey wins; the transaction number is converted only when no key was
		// supplied.
		if (taNum != null && taKey == null) {
			TransactionService ts1 = (TransactionService) services
					.get("TransactionService");
			taKey = ts1.getTransactionKey(taNum);
		}

		// Number branches show current content (changeCurrentInd Y) and never change opened state;
		// most key branches that follow load content tied to an alert or case date.
		if (acctNum != null && acctNum.trim().length() > 0) {
			AccountService acctServ = (AccountService) services
					.get("AccountService");
			AccountContent acctC;
			try {
				// SQLException is wrapped with a message, so it leaves execute as a
				// ServiceException.
				acctC = acctServ.getCurrentAccountContent(acctNum,
					true);
			} catch (java.sql.SQLException se) {
				throw new ServiceException("Error getting account content", se);
			}
			request.setAttribute("acctC", acctC);

			// The more-info file location comes from the message resources, and links are read for
			// the account entity type.
			MessageResources messages = getResources(request);
			String moreInfoPath = messages.getMessage("config.moreinfo.path");
			MoreInfoReader moreInfoReader = new MoreInfoReader(moreInfoPath);
			ArrayList moreInfo = moreInfoReader.getLinks("account");
			request.setAttribute("moreInfo", moreInfo);

			// Detail search on accountDetail with two filter names and two values: value0 is the
			// account number and value1 is Y.
			SearchForm qf = new SearchForm();
			qf.setLevel("DTL");
			qf.setTable("accountDetail");
			qf.setFilters("accountNumber changeCurrentInd");
			qf.setValue0(acctNum);
			qf.setValue1("Y");

			ArrayList queryResults = super.getSearchResults(mapping, qf,
					request, response);
			request.setAttribute("queryResults", queryResults);
			target = "account";

		} 
		else if(acctKey != null && acctKey.trim().length() > 0)
		{
			// A key lookup needs a context: without a caseId, a non-blank alertId is required,
			// otherwise the request fails with ApplicationException.
			if (caseId == null && (alertId ==null || alertId.trim().length()==0)){
				throw new ApplicationException(
					"Error: Account Key, Alert ID and Alert Date-Time must be provided for Account Details.");
		}
			// Long.parseLong throws NumberFormatException for a non-numeric key; the same holds in
			// every key branch below.
			long key = Long.parseLong(acctKey);
			AccountService acctServ = (AccountService) services.get("AccountService");
			AccountContent acctC = null;
			// Alert snapshot content is preferred; case content with caseDateTime is used only
			// when alertId is blank, and the check above guarantees a caseId then.
			if (alertId != null && alertId.trim().length() > 0)
				acctC = acctServ.getAccountContentForAlert(key,alertId,alertDateTime,true);
			else
				acctC = acctServ.getAccountContentForCase(key, caseId, caseDateTime,true);
			
			// When alertId is null the outer test passes but the inner one fails. The net effect:
			// a non-blank alert that is not yet opened and is viewed with queryType user is marked
			// opened and audited with OPE.
			if (alertId == null || (alertId != null && !alertOpened && queryType.equalsIgnoreCase("user"))) {	
			if(alertId != null && alertId.trim().length() > 0){
			alertServ.setAlertOpened(alertId);
			audit.trackByPid(alertId, "OPE", userName, userName);}
			}
			
			request.setAttribute("acctC", acctC);
			
			MessageResources messages = getResources(request);
			String moreInfoPath = messages.getMessage("config.moreinfo.path");
			MoreInfoReader moreInfoReader = new MoreInfoReader(moreInfoPath);
			ArrayList moreInfo = moreInfoReader.getLinks("account");
			request.setAttribute("moreInfo", moreInfo);

			SearchForm qf = new SearchForm();
			qf.setLevel("DTL");
			qf.setTable("accountDetail");
			qf.setFilters("accountKey");
			qf.setValue0(acctKey);
			ArrayList queryResults = super.getSearchResults(mapping, qf,request, response);
			// queryType is exposed to the view only in this branch and the transaction branch.
			request.setAttribute("queryType",queryType );
			request.setAttribute("queryResults", queryResults);
			request.setAttribute("cases",cases);
			target = "account";
		}
		else if (custNum != null && custNum.trim().length() > 0) {
			// Customer by number: current party detail, plus the related-entities switch for the
			// view.
			CustomerService custServ = (CustomerService) services
					.get("CustomerService");
			CustomerContent custC = custServ.getCurrentCustomerContent(custNum,
					true);
			request.setAttribute("custC", custC);

			MessageResources messages = getResources(request);
			String moreInfoPath = messages.getMessage("config.moreinfo.path");
			MoreInfoReader moreInfoReader = new MoreInfoReader(moreInfoPath);
			ArrayList moreInfo = moreInfoReader.getLinks("customer");
			request.setAttribute("moreInfo", moreInfo);
			request.setAttribute("relink", relink);

			SearchForm qf = new SearchForm();
			qf.setLevel("DTL");
			qf.setTable("partyDetail");
			qf.setFilters("partyNumber changeCurrentInd");
			qf.setValue0(custNum);
			qf.setValue1("Y");

			ArrayList queryResults = super.getSearchResults(mapping, qf,
					request, response);
			request.setAttribute("queryResults", queryResults);
			request.setAttribute("cases", cases);
			target = "customer";
		} 
		else if (custKey != null && custKey.trim().length() > 0
				&& alertId != null) {

			// Reached with a non-blank customer key and a non-null alertId. The opened mark and
			// the audit go through itemId, and the customer snapshot is then loaded for that item
			// with alertDateTime.
			long key = Long.parseLong(custKey);
			CustomerService custServ = (CustomerService) services
					.get("CustomerService");

			if (!alertOpened && queryType.equalsIgnoreCase("user")) {
				alertServ.setAlertOpened(itemId);
				audit.trackByPid(itemId, "OPE", userName, userName);
			}
			CustomerContent custC = custServ.getCustomerContentForAlert(key,
					itemId,alertDateTime,true);
			request.setAttribute("custC", custC);
			
			MessageResources messages = getResources(request);
			String moreInfoPath = messages.getMessage("config.moreinfo.path");
			MoreInfoReader moreInfoReader = new MoreInfoReader(moreInfoPath);
			ArrayList moreInfo = moreInfoReader.getLinks("customer");
			request.setAttribute("moreInfo", moreInfo);
			request.setAttribute("relink", relink);
			request.setAttribute("cases",cases);
			
			if(alertId != null){
				SearchForm qf = new SearchForm();
				qf.setLevel("DTL");
				qf.setTable("partyDetail");
				qf.setFilters("partyKey");
				qf.setValue0(custKey);
	
				ArrayList queryResults = super.getSearchResults(mapping, qf,request, response);
				request.setAttribute("queryResults", queryResults);
				}
			target = "customer";
		}
		else if (custKey != null && custKey.trim().length() > 0
				&& assessmentId != null) {

			// Reached only when alertId is null, so itemId holds assessmentId. The assessment is
			// audited with the assessment type, the customer snapshot is still fetched through the
			// alert method with alertDateTime, and no queryResults attribute is set here.
			long key = Long.parseLong(custKey);
			CustomerService custServ = (CustomerService) services
					.get("CustomerService");

			if (!assessmentOpened && queryType.equalsIgnoreCase("user")) {
				assessmentServ.setAssessmentOpened(itemId);
				audit.trackByPid("assessment",itemId, "OPE", userName, userName);
			}
			CustomerContent custC = custServ.getCustomerContentForAlert(key,
					itemId,alertDateTime,true);
			request.setAttribute("custC", custC);
			MessageResources messages = getResources(request);
			String moreInfoPath = messages.getMessage("config.moreinfo.path");
			MoreInfoReader moreInfoReader = new MoreInfoReader(moreInfoPath);
			ArrayList moreInfo = moreInfoReader.getLinks("customer");
			request.setAttribute("moreInfo", moreInfo);
			request.setAttribute("cases",cases);

			target = "customer";
		}

		else if (custKey != null && custKey.trim().length() > 0
				&& caseId != null) {

			// Reached only when alertId and assessmentId are both null. A first user opening is
			// audited through trackcase, every user view resets the case's modified indicator to
			// N, and itemType is overridden to case for the view.
			long key = Long.parseLong(custKey);
			CustomerService custServ = (CustomerService) services
					.get("CustomerService");

			if (!caseOpened && queryType.equalsIgnoreCase("user")) {
				caseServ.setCaseOpened(caseId);
				audit.trackcase(caseId, "OPE", userName, userName);
			}
			if (queryType.equalsIgnoreCase("user")) {
				caseServ.setCaseModifiedInd(caseId, "N");
			}
			
			CustomerContent custC = custServ.getCustomerContentForCase(key,
					caseId,caseDateTime,true);
			request.setAttribute("custC", custC);
			MessageResources messages = getResources(request);
			String moreInfoPath = messages.getMessage("config.moreinfo.path");
			MoreInfoReader moreInfoReader = new MoreInfoReader(moreInfoPath);
			ArrayList moreInfo = moreInfoReader.getLinks("customer");
			request.setAttribute("moreInfo", moreInfo);
			request.setAttribute("itemType","case");
			request.setAttribute("cases",cases);

			if(caseId != null){
				SearchForm qf = new SearchForm();
				qf.setLevel("DTL");
				qf.setTable("partyDetail");
				qf.setFilters("partyKey");
				qf.setValue0(custKey);
	
				ArrayList queryResults = super.getSearchResults(mapping, qf,request, response);
				request.setAttribute("queryResults", queryResults);
				}
			
			target = "customer";
		}
		else if (hhNum != null && hhNum.trim().length() > 0)

		{
			// Household by number: current household detail filtered with changeCurrentInd Y.
			HouseholdService hhServ = (HouseholdService) services
					.get("HouseholdService");
			HouseholdContent hc = hhServ.getCurrentHouseholdContent(hhNum,
					true);
			request.setAttribute("hc", hc);
			MessageResources messages = getResources(request);
			String moreInfoPath = messages.getMessage("config.moreinfo.path");
			MoreInfoReader moreInfoReader = new MoreInfoReader(moreInfoPath);
			ArrayList moreInfo = moreInfoReader.getLinks("household");
			request.setAttribute("moreInfo", moreInfo);

			SearchForm qf = new SearchForm();
			qf.setLevel("DTL");
			qf.setTable("householdDetail");
			qf.setFilters("householdNumber changeCurrentInd");
			qf.setValue0(hhNum);
			qf.setValue1("Y");

			ArrayList queryResults = super.getSearchResults(mapping, qf,
					request, response);
			request.setAttribute("queryResults", queryResults);

			request.setAttribute("cases", cases);
			target = "household";
		} 
		else if (hhKey != null && hhKey.trim().length() > 0) {

			// Needs neither an alert id nor a case id. Without alertId the content is loaded with
			// caseDateTime, which may be null.
			long key = Long.parseLong(hhKey);
			HouseholdService hhServ = (HouseholdService) services
					.get("HouseholdService");

			// The alert is marked and audited only when one was supplied.
			if (alertId != null && !alertOpened && queryType.equalsIgnoreCase("user")) {
				alertServ.setAlertOpened(alertId);
				audit.trackByPid(alertId, "OPE", userName, userName);
			}

			HouseholdContent hc = null;
			if (alertId!= null)
				hc = hhServ.getHouseholdContent(key,alertDateTime,true);
			else
				hc = hhServ.getHouseholdContent(key, caseDateTime, true);

			request.setAttribute("hc", hc);

			MessageResources messages = getResources(request);
			String moreInfoPath = messages.getMessage("config.moreinfo.path");
			MoreInfoReader moreInfoReader = new MoreInfoReader(moreInfoPath);
			ArrayList moreInfo = moreInfoReader.getLinks("household");
			request.setAttribute("moreInfo", moreInfo);

			SearchForm qf = new SearchForm();
			qf.setLevel("DTL");
			qf.setTable("householdDetail");
			qf.setFilters("householdKey");
			qf.setValue0(hhKey);

			ArrayList queryResults = super.getSearchResults(mapping, qf,
					request, response);
			request.setAttribute("queryResults", queryResults);

			request.setAttribute("cases", cases);
			target = "household";
		}

		else if (assocNum != null && assocNum.trim().length() > 0) {
			AssociateService assocServ = (AssociateService) services
					.get("AssociateService");
			AssociateContent assocC = assocServ
					.getCurrentAssociateContent(assocNum);
			request.setAttribute("assocC", assocC);
			MessageResources messages = getResources(request);
			String moreInfoPath = messages.getMessage("config.moreinfo.path");
			MoreInfoReader moreInfoReader = new MoreInfoReader(moreInfoPath);
			ArrayList moreInfo = moreInfoReader.getLinks("associate");
			request.setAttribute("moreInfo", moreInfo);

			SearchForm qf = new SearchForm();
			qf.setLevel("DTL");
			qf.setTable("associateDetail");
			qf.setFilters("associateNumber changeCurrentInd");
			qf.setValue0(assocNum);
			qf.setValue1("Y");

			ArrayList queryResults = super.getSearchResults(mapping, qf,
					request, response);
			request.setAttribute("queryResults", queryResults);
			target = "associate";
		} 
		else if (assocKey != null && assocKey.trim().length() > 0) {
			// Associate by key loads content without any alert or case and marks nothing opened.
			long key = Long.parseLong(assocKey);
			AssociateService assocServ = (AssociateService) services
					.get("AssociateService");
			AssociateContent assocC = assocServ.getAssociateContent(key);
			request.setAttribute("assocC", assocC);
			MessageResources messages = getResources(request);
			String moreInfoPath = messages.getMessage("config.moreinfo.path");
			MoreInfoReader moreInfoReader = new MoreInfoReader(moreInfoPath);
			ArrayList moreInfo = moreInfoReader.getLinks("associate");
			request.setAttribute("moreInfo", moreInfo);

			SearchForm qf = new SearchForm();
			qf.setLevel("DTL");
			qf.setTable("associateDetail");
			qf.setFilters("associateKey");
			qf.setValue0(assocKey);

			ArrayList queryResults = super.getSearchResults(mapping, qf,
					request, response);
			request.setAttribute("queryResults", queryResults);
			target = "associate";
		}

		else if ((moneyLaunderingRisk == null && terrorFinancingRisk == null)
				|| (moneyLaunderingRisk.trim().length() <= 0
						&& terrorFinancingRisk.trim().length() <= 0)
				|| alertId == null || alertId.trim().length() <= 0) {

			// The enclosing branch is taken when both risk parameters are absent, both are blank,
			// or alertId is null or blank. The test expects both risk parameters to be present or
			// both absent, since with only one present trim can be called on the null one. Inside,
			// the first match wins among transaction key, scenario, alert, assessment and case.
			if (taKey != null && taKey.trim().length() > 0) {
				
				// Transaction details need an alert: a blank alertId ends the request with
				// ApplicationException.
				if (alertId ==null || alertId.trim().length()==0){
					throw new ApplicationException(
							"Error: Transaction Key and Alert ID must be provided for Transaction Details.");
				}
				
				TransactionService ts = (TransactionService) services
						.get("TransactionService");
				// Content is loaded before the alert is marked opened.
				TransactionContent tc = ts.getTransactionContentLegacy(taKey,alertId,trigger);
			
				if (!alertOpened && queryType.equalsIgnoreCase("user")) {
					alertServ.setAlertOpened(alertId);
					audit.trackByPid(alertId, "OPE", userName, userName);
				}
				request.setAttribute("tc", tc);

				SearchForm qf = new SearchForm();
				qf.setLevel("DTL");
				qf.setTable("transactionDetail");
				qf.setFilters("transactionKey");
				qf.setValue0(taKey);

				ArrayList queryResults = super.getSearchResults(mapping, qf,
						request, response);
				request.setAttribute("queryType",queryType );
				request.setAttribute("queryResults", queryResults);
				target = "transaction";
			} 
			else if (scenarioID != null && scenarioID.trim().length() > 0) 
			{
				// The scenario view needs no alert state; RF is forwarded as read or defaulted.
				ScenarioService ss = (ScenarioService) services
						.get("ScenarioService");
				ScenarioContent sc = ss.getScenarioContent(scenarioID);
				request.setAttribute("sc", sc);
				request.setAttribute("RF",RF);
				target = "scenario";
			} 
			else if (alertId != null && alertId.trim().length() > 0) {
				// Alert content is fetched with export fixed to N; a first user view then marks
				// the alert opened and audits it.
				String export = "N";
				AlertContent ac = alertServ.getAlertContent(alertId, trigger,
						export);
				
				if (!alertOpened && queryType.equalsIgnoreCase("user")) {
					alertServ.setAlertOpened(alertId);
					audit.trackByPid(alertId, "OPE", userName, userName);
				}
				// Transaction count is set from the size of the loaded transaction list.
				ac.setTransactionCount(ac.getTransactions().size());
				String currentUserId = (String) session.getAttribute("currentUserId");
				// Status is trimmed before comparison, so a value padded with spaces still matches
				// ACT.
				String status = ac.getStatus().trim();
				request.setAttribute("alertId", alertId);
				request.setAttribute("trigger", trigger);
				request.setAttribute("statList", ac.getResultSetStats());
				// Editing is allowed only when the session user id matches the alert's user id and
				// the status is ACT; for example session u1, owner u1 and status ACT give true,
				// and any mismatch gives false.
				if (currentUserId != null && currentUserId.length() > 0
						&& currentUserId.equals(ac.getUserId())
						&& status.equals("ACT")) {
					request.setAttribute("modify", "true");
				} else {
					request.setAttribute("modify", "false");
				}
				request.setAttribute("ac", ac);
				request.setAttribute("mail", mail);

				SearchForm qf = new SearchForm();
				qf.setLevel("DTL");
				qf.setTable("alertDetail");
				qf.setFilters("alertId");
				qf.setValue0(alertId);

				ArrayList queryResults = super.getSearchResults(mapping, qf,
						request, response);
				request.setAttribute("queryResults", queryResults);

				// Stored in the session, not the request, so it outlives this page.
				session.setAttribute("adddocuments", adddocuments);

				target = "alert";

				String entityID = null;
				boolean typeOfProfileHasGraph = false;
				String typeOfProfile = null;
				// Profile type comes from the first non-null of customer, account, household and
				// transaction, and only Party and Account get graphs. With none of them,
				// typeOfProfile stays null and the short-circuit in the graph test skips
				// toLowerCase.
				if (ac.getCustomer() != null) {
					typeOfProfile = "Party";
					entityID = ac.getCustomer().getCustomerNumber();
					typeOfProfileHasGraph = true;
				} else if (ac.getAccount() != null) {
					typeOfProfile = "Account";
					entityID = ac.getAccount().getAccountNumber();
					typeOfProfileHasGraph = true;
				} else if (ac.getHousehold() != null) {
					typeOfProfile = "Household";
					entityID = ac.getHousehold().getHouseholdNumber();
					typeOfProfileHasGraph = false;
				} else if (ac.getTransaction() != null) {
					typeOfProfile = "Transaction";
					entityID = ac.getTransaction().getTransactionReferenceNumber();
					typeOfProfileHasGraph = false;
				}
				// Start of profile graphs
				if (typeOfProfileHasGraph
						&& configProperties.getProperty(
								"sasaml." + typeOfProfile.toLowerCase()
										+ "Profile.smallGraph").equalsIgnoreCase(
								"enable")) {
					// Retrieve resource text
					ResourceBundle bundle = ResourceBundle.getBundle(
							"ApplicationResources", request.getLocale());
					// The graph switch key is built from the lowercased type, so Party gives the
					// partyProfile.smallGraph key. These localized labels from the
					// ApplicationResources bundle for the request locale are passed to the data
					// query, and a missing key throws MissingResourceException.
					String[] types = {
							bundle.getString("alertDetails.graph.cash.txt"),
							bundle.getString("alertDetails.graph.wire.txt"),
							bundle.getString("alertDetails.graph.withdrawal.txt"),
							bundle.getString("alertDetails.graph.deposit.txt"),
							bundle
									.getString("alertDetails.graph.fundsTransferCount.txt"),
							bundle
									.getString("alertDetails.graph.monetaryInstrumentCount.txt"),
							bundle
									.getString("alertDetails.graph.avgDailyBalanceAmount.txt") };
					AlertGraphContent[] data = null;
					boolean querySuccessful = true;
					boolean noData = false;
					String queryErrorMessage = "";
					int yearMonthStart = 0;
					int yearMonthEnd = 0;
					// The month range is the start at index 0 and the end at index 1. If it cannot
					// be read, querySuccessful turns false, so no data is fetched and no chart is
					// built.
					try {
						int[] dateRange = alertServ.getMonthRange();
						yearMonthStart = dateRange[0];
						yearMonthEnd = dateRange[1];
					} catch (ServiceException e) {
						querySuccessful = false;
						e.printStackTrace();
					}
					if ((typeOfProfile.equals("Party") || typeOfProfile
							.equals("Account"))
							&& querySuccessful) {
						// Retrieve graph data
						try {
							// A null result counts as no data rather than failure; any exception
							// is kept as queryErrorMessage for the view instead of stopping the
							// page.
							data = alertServ.getLinePlotDataPoints(types,
									typeOfProfile, entityID, yearMonthStart,
									yearMonthEnd);
							if (data == null) {
								noData = true;
							}
						} catch (Exception e) {
							data = null;
							querySuccessful = false;
							queryErrorMessage = e.getMessage();
							e.printStackTrace();
						}
					}
					AdvancedTransactionGraphService bgs = (AdvancedTransactionGraphService) services
							.get("AdvancedTransactionGraphService");
					LineChart countChart = null;
					LineChart amtChart = null;
					int countId = 0;
					int amountId = 0;
					int countUseableId = 0;
					int amountUseableId = 0;
					boolean countEnabled = false;
					boolean amtEnabled = false;
					try {
						// Charts are built only after a successful, non-empty fetch; otherwise
						// both charts stay null, every id stays 0 and both graph flags stay false.
						if (querySuccessful && !noData) {
							if (typeOfProfile.equals("Party")
									&& configProperties.getProperty(
											"sasaml.partyProfile.smallGraph")
											.equalsIgnoreCase("enable")) {
								// Both graph flags turn true once the party switch is on, even if
								// no series below is enabled.
								countEnabled = true;
								amtEnabled = true;
								// Calculate countID
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.smallGraph.wiresCount")
										.equalsIgnoreCase("enable")) {
									// Each enabled series adds its AlertService constant, so the
									// id is the sum of the chosen constants; with wires and
									// deposits enabled it is WIRE_ID + DEPOSITS_ID. Party counts
									// can include six series and Party amounts four. Every
									// property read here must exist, or the failure is caught
									// below and rethrown.
									countId = countId + AlertService.WIRE_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.smallGraph.cashTransactionsCount")
										.equalsIgnoreCase("enable")) {
									countId = countId + AlertService.CASH_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.smallGraph.depositsCount")
										.equalsIgnoreCase("enable")) {
									countId = countId + AlertService.DEPOSITS_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.smallGraph.withdrawalsCount")
										.equalsIgnoreCase("enable")) {
									countId = countId + AlertService.WITHDRAWALS_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.smallGraph.fundsTransferCount")
										.equalsIgnoreCase("enable")) {
									countId = countId + AlertService.FUNDS_TRANSFER_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.smallGraph.monetaryInstrumentCount")
										.equalsIgnoreCase("enable")) {
									countId = countId + AlertService.MONETARY_INSTRUMENT_ID;
								}
								// Calculate amountID
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.smallGraph.totalWiresAmount")
										.equalsIgnoreCase("enable")) {
									amountId = amountId + AlertService.WIRE_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.smallGraph.totalCashAmount")
										.equalsIgnoreCase("enable")) {
									amountId = amountId + AlertService.CASH_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.smallGraph.totalCreditsAmount")
										.equalsIgnoreCase("enable")) {
									amountId = amountId + AlertService.DEPOSITS_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.smallGraph.totalDebitsAmount")
										.equalsIgnoreCase("enable")) {
									amountId = amountId + AlertService.WITHDRAWALS_ID;
								}
								// The count chart (true) and the amount chart (false) are built
								// from the same fetched data, each with its own id.
								countChart = alertServ.buildSmallGraph(data,
										countId, true, response, request, bgs,
										configProperties);
								amtChart = alertServ.buildSmallGraph(data,
										amountId, false, response, request, bgs,
										configProperties);
								// Calculate countUseableID
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.bigGraph.wiresCount")
										.equalsIgnoreCase("enable")) {
									// Big-graph ids are summed the same way from the bigGraph
									// switches, but they are only passed on as attributes and
									// build no chart here.
									countUseableId = countUseableId + AlertService.WIRE_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.bigGraph.cashTransactionsCount")
										.equalsIgnoreCase("enable")) {
									countUseableId = countUseableId + AlertService.CASH_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.bigGraph.depositsCount")
										.equalsIgnoreCase("enable")) {
									countUseableId = countUseableId + AlertService.DEPOSITS_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.bigGraph.withdrawalsCount")
										.equalsIgnoreCase("enable")) {
									countUseableId = countUseableId + AlertService.WITHDRAWALS_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.bigGraph.fundsTransferCount")
										.equalsIgnoreCase("enable")) {
									countUseableId = countUseableId + AlertService.FUNDS_TRANSFER_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.bigGraph.monetaryInstrumentCount")
										.equalsIgnoreCase("enable")) {
									countUseableId = countUseableId + AlertService.MONETARY_INSTRUMENT_ID;
								}
								// Calculate amountUseableID
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.bigGraph.totalWiresAmount")
										.equalsIgnoreCase("enable")) {
									amountUseableId = amountUseableId + AlertService.WIRE_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.bigGraph.totalCashAmount")
										.equalsIgnoreCase("enable")) {
									amountUseableId = amountUseableId + AlertService.CASH_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.bigGraph.totalCreditsAmount")
										.equalsIgnoreCase("enable")) {
									amountUseableId = amountUseableId + AlertService.DEPOSITS_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.partyProfile.bigGraph.totalDebitsAmount")
										.equalsIgnoreCase("enable")) {
									amountUseableId = amountUseableId + AlertService.WITHDRAWALS_ID;
								}
							} else if (typeOfProfile.equals("Account")
									&& configProperties.getProperty(
											"sasaml.accountProfile.smallGraph")
											.equalsIgnoreCase("enable")) {
								// Account profiles use four count series and five amount series;
								// the average daily balance is the extra amount series.
								countEnabled = true;
								amtEnabled = true;
								// Calculate countID
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.smallGraph.wiresCount")
										.equalsIgnoreCase("enable")) {
									countId = countId + AlertService.WIRE_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.smallGraph.cashTransactionsCount")
										.equalsIgnoreCase("enable")) {
									countId = countId + AlertService.CASH_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.smallGraph.depositsCount")
										.equalsIgnoreCase("enable")) {
									countId = countId + AlertService.DEPOSITS_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.smallGraph.withdrawalsCount")
										.equalsIgnoreCase("enable")) {
									countId = countId + AlertService.WITHDRAWALS_ID;
								}
								// Calculate amountID
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.smallGraph.totalWiresAmount")
										.equalsIgnoreCase("enable")) {
									amountId = amountId + AlertService.WIRE_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.smallGraph.totalCashAmount")
										.equalsIgnoreCase("enable")) {
									amountId = amountId + AlertService.CASH_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.smallGraph.totalCreditsAmount")
										.equalsIgnoreCase("enable")) {
									amountId = amountId + AlertService.DEPOSITS_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.smallGraph.totalDebitsAmount")
										.equalsIgnoreCase("enable")) {
									amountId = amountId + AlertService.WITHDRAWALS_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.smallGraph.averageDailyBalanceAmount")
										.equalsIgnoreCase("enable")) {
									amountId = amountId + AlertService.AVG_DAILY_BALANCE_ID;
								}
								countChart = alertServ.buildSmallGraph(data,
										countId, true, response, request, bgs,
										configProperties);
								amtChart = alertServ.buildSmallGraph(data,
										amountId, false, response, request, bgs,
										configProperties);
								// Calculate countUseableId
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.bigGraph.wiresCount")
										.equalsIgnoreCase("enable")) {
									countUseableId = countUseableId + AlertService.WIRE_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.bigGraph.cashTransactionsCount")
										.equalsIgnoreCase("enable")) {
									countUseableId = countUseableId + AlertService.CASH_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.bigGraph.depositsCount")
										.equalsIgnoreCase("enable")) {
									countUseableId = countUseableId + AlertService.DEPOSITS_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.bigGraph.withdrawalsCount")
										.equalsIgnoreCase("enable")) {
									countUseableId = countUseableId + AlertService.WITHDRAWALS_ID;
								}
								// Calculate amountUseableId
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.bigGraph.totalWiresAmount")
										.equalsIgnoreCase("enable")) {
									amountUseableId = amountUseableId + AlertService.WIRE_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.bigGraph.totalCashAmount")
										.equalsIgnoreCase("enable")) {
									amountUseableId = amountUseableId + AlertService.CASH_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.bigGraph.totalCreditsAmount")
										.equalsIgnoreCase("enable")) {
									amountUseableId = amountUseableId + AlertService.DEPOSITS_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.bigGraph.totalDebitsAmount")
										.equalsIgnoreCase("enable")) {
									amountUseableId = amountUseableId + AlertService.WITHDRAWALS_ID;
								}
								if (configProperties
										.getProperty(
												"sasaml.accountProfile.bigGraph.averageDailyBalanceAmount")
										.equalsIgnoreCase("enable")) {
									amountUseableId = amountUseableId + AlertService.AVG_DAILY_BALANCE_ID;
								}
							}
						}
					} catch (Exception e) {
						// Any failure while reading switches or building charts is wrapped and
						// rethrown, which ends the request.
						querySuccessful = false;
						queryErrorMessage = e.getMessage();
						throw new ServiceException(e);
					}
					// Put countchart, amtChart, and data object into the sessions
					// and request attributes
					session.setAttribute("countChart", countChart);
					session.setAttribute("amtChart", amtChart);
					request.setAttribute("noData", "" + noData);
					request.setAttribute("query", "" + querySuccessful);
					request.setAttribute("noDataMessage", bundle
							.getString("alertDetails.graph.noDataMessage.txt"));
					request
							.setAttribute(
									"defaultQueryErrorMessage",
									bundle
											.getString("alertDetails.graph.defaultQueryErrorMessage.txt"));
					request.setAttribute("queryErrorMessage", queryErrorMessage);
					request.setAttribute("party", "" + typeOfProfile.equals("Party"));
					request.setAttribute("data", data);
					request.setAttribute("countId", "" + countId);
					request.setAttribute("amountId", "" + amountId);
					request.setAttribute("countUseableId", "" + countUseableId);
					request.setAttribute("amountUseableId", "" + amountUseableId);
					request.setAttribute("countGraph", "" + countEnabled);
					request.setAttribute("amountGraph", "" + amtEnabled);
				}
				// No graphs should be displayed
				else {
					// Without a profile graph only the two flags are set, both false.
					request.setAttribute("countGraph", "false");
					request.setAttribute("amountGraph", "false");
				}
				// End of profile graphs
			} 
			else if (assessmentId != null && assessmentId.trim().length() > 0) 
			{
				// Reached when alertId is blank. Opened status is read again here before a first
				// user view is marked opened and audited with the assessment type.
				RiskAssessmentContent ra = assessmentServ
						.getRiskAssessmentContent(assessmentId);
				if (assessmentId != null)
					assessmentOpened = assessmentServ
							.getAssessmentOpened(assessmentId);
				if (!assessmentOpened && queryType.equalsIgnoreCase("user")) {
					assessmentServ.setAssessmentOpened(assessmentId);
					audit.trackByPid("assessment", assessmentId, "OPE", userName,
							userName);
				}
				// The same owner-and-ACT rule as for alerts decides modify.
				String currentUserId = (String) session.getAttribute("currentUserId");
				String status = ra.getStatus().trim();
				request.setAttribute("assessmentId", assessmentId);
				request.setAttribute("AssessmentTrigger", trigger);
				if (currentUserId != null && currentUserId.length() > 0
						&& currentUserId.equals(ra.getUserId())
						&& status.equals("ACT")) {
					request.setAttribute("modify", "true");
				} else {
					request.setAttribute("modify", "false");
				}
				// grabbing risk classifiers;
				ArrayList  rclist = assessmentServ.getAssessmentRiskClassifiers(assessmentId, trigger);
				// Risk classifiers are loaded for the same trigger value that is exposed as
				// AssessmentTrigger.
				request.setAttribute("rclist", rclist);
				request.setAttribute("ra", ra);
				request.setAttribute("mail", mail);

				SearchForm qf = new SearchForm();
				qf.setLevel("DTL");
				qf.setTable("assessmentDetail");
				qf.setFilters("assessmentId");
				qf.setValue0(assessmentId);

				ArrayList queryResults = super.getSearchResults(mapping, qf,
						request, response);
				request.setAttribute("queryResults", queryResults);

				session.setAttribute("adddocuments", adddocuments);

				target = "assessment";
			}
			else if (caseId != null && caseId.trim().length() > 0)
			{
				// Reached when alertId is blank and assessmentId is null or blank.
				CaseListContent ca = caseServ.getCaseListContent(caseId);
				
				UserContent aUserContent = (UserContent) session
				.getAttribute("sasamlProfile");
				// Requires the user profile object in the session; its id is turned into a string
				// and compared with the case's user id to set isOwner.
				String userID = ""+aUserContent.getUserId();
				if (userID.equals(ca.getUserId())) 
				{
					request.setAttribute("isOwner", true);
				}
				else
				{
					request.setAttribute("isOwner", false);
				}
				if (caseId != null)
					caseOpened = caseServ.getCaseOpened(caseId);
				if (!caseOpened && queryType.equalsIgnoreCase("user")) {
					caseServ.setCaseOpened(caseId);
					// Audited here through trackByPid with the case type, not through trackcase as
					// in the customer-by-case branch.
					audit.trackByPid("case", caseId, "OPE", userName, userName);
				}
				// Each user view resets the modified indicator to N, not only the first one.
				if (queryType.equalsIgnoreCase("user")) {
					caseServ.setCaseModifiedInd(caseId, "N");
				}
				
				String currentUserId = (String) session.getAttribute("currentUserId");
				String status = ca.getStatus().trim();
				request.setAttribute("caseId", caseId);
				if (currentUserId != null && currentUserId.length() > 0
						&& currentUserId.equals(ca.getUserId())
						&& status.equals("ACT")) {
					request.setAttribute("modify", "true");
				} else {
					request.setAttribute("modify", "false");
				}
				request.setAttribute("caseContent",ca);
				request.setAttribute("mail", mail);

				String addSuspects = configProperties
						.getProperty("sasaml.entityNameSearch");
				request.setAttribute("addSuspects", addSuspects);

				session.setAttribute("adddocuments", adddocuments);
				SearchForm qf = new SearchForm();
				qf.setLevel("DTL");
				qf.setTable("caseDetail");
				qf.setFilters("caseId");
				qf.setValue0(caseId);
				ArrayList queryResults = super.getSearchResults(mapping, qf,
						request, response);
				request.setAttribute("queryResults", queryResults);
				target="case";
			}
		}
		else {
			// Reached when alertId is non-blank and at least one risk parameter is non-blank. The
			// alert is marked opened first; then the risk content, the request values and the
			// scenario description are exposed, and scenarioID may be null.
			RiskService rs = (RiskService) services.get("RiskService");
			// Marks the alert opened the first time a user views it
			if (!alertOpened && queryType.equalsIgnoreCase("user")) {
				alertServ.setAlertOpened(alertId);
				audit.trackByPid(alertId, "OPE", userName, userName);
			}
			ArrayList rf = rs.getRiskContent(alertId);
			request.setAttribute("rf", rf);
			request.setAttribute("alertId", alertId);
			request.setAttribute("scenarioID", scenarioID);
			request.setAttribute("moneyLaunderingRisk", moneyLaunderingRisk);
			request.setAttribute("terrorFinancingRisk", terrorFinancingRisk);
			request.setAttribute("scenarioName", scenarioName);
			request.setAttribute("subjectType", subjectType);
			request.setAttribute("subjectNumber", subjectNumber);
			request.setAttribute("scenarioDesc", rs.getScenarioDescription(scenarioID));
			target="risk";
		}
		return mapping.findForward(target);
	}
}
