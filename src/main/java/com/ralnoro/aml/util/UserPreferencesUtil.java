/*
 * Builds the ordered list of main navigation tabs a user may see, each a UserTab holding a code, a
 * localized label and a target path. The static map ties each tab code to a message key. Those
 * keys are read from the ApplicationResources bundle, except the custom tab's key, which comes
 * from CustomApplicationResources. getUserTabList combines the user's privilege map with enable
 * flags from configuration properties to decide which tabs appear and where each links.
 */
package com.ralnoro.aml.util;

import com.ralnoro.aml.content.UserContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * User Preferences Utility to build the list of main tabs available to a user.
 */
public class UserPreferencesUtil{

	public static String ALERTS_CODE = "alerts";
	public static String QUERY_CODE = "query";
	public static String REPORTS_CODE = "reports";
	public static String ADMINISTRATION_CODE = "administration";
	public static String ASSESSMENT_CODE = "assessment";
	public static String COMPLIANCE_ADMIN_CODE = "compliance";
	public static String SUMMARY_CODE = "summary";
	public static String CUSTOMTAB_CODE = "customtab";
	public static String CASES_CODE = "cases";

	/**
	 * Shared across all callers and filled once when the class loads; getUserTabList reads it to
	 * find the message key for each tab code.
	 */
	public static HashMap mainTabsTextKeyMap = new HashMap();
	static{
		mainTabsTextKeyMap.put(ALERTS_CODE, "tabmenu.alerts.txt");
		mainTabsTextKeyMap.put(CASES_CODE, "tabmenu.cases.txt");
		mainTabsTextKeyMap.put(QUERY_CODE, "tabmenu.query.txt");

		mainTabsTextKeyMap.put(REPORTS_CODE, "tabmenu.reports.txt");
		mainTabsTextKeyMap.put(ADMINISTRATION_CODE, "tabmenu.systemadmin.txt");

		mainTabsTextKeyMap.put(COMPLIANCE_ADMIN_CODE, "tabmenu.complianceadmin.txt");
		mainTabsTextKeyMap.put(SUMMARY_CODE, "tabmenu.summary.txt");
        mainTabsTextKeyMap.put(CUSTOMTAB_CODE, "tabmenu.customTab.txt");
		mainTabsTextKeyMap.put(ASSESSMENT_CODE, "tabmenu.riskassessments.txt");
	}

	public static final int DEFAULT_ALERTS_ROWS_PER_PAGE = 10;
	public static final int DEFAULT_QUERY_RESULT_ROWS_PER_PAGE = 10;
	public static final int DEFAULT_ASSESSMNT_ROWS_PER_PAGE = 10;
	public static final int DEFAULT_TRANSACTIONS_ROWS_PER_PAGE = 10;
	public static final int DEFAULT_CASES_ROWS_PER_PAGE = 10;

   /**
    * Returns an empty list when the user or its privilege map is null. Otherwise tabs are added in
    * a fixed order: alerts, cases, risk assessments, query, summary, reports, compliance
    * administration, system administration, custom tab. A privilege counts when its key maps to
    * any non-null value. aConfigProperties must be non-null once a privilege map exists.
    */
   public static ArrayList getUserTabList(UserContent aUserContent, Properties aConfigProperties, HttpServletRequest aRequest) {
			ArrayList tabs = new ArrayList();
            String localText = null;
			if(aUserContent != null && aUserContent.getPrivilegesKeyValueMap()!=null){
                // The bundle matches the request locale; getString throws MissingResourceException
                // if a key is absent from it.
                ResourceBundle appResourceBundle = ResourceBundle.getBundle("ApplicationResources",aRequest.getLocale());
                HashMap userPrivMap = aUserContent.getPrivilegesKeyValueMap();

                if(userPrivMap.get("alertsTab")!=null){
                    localText = appResourceBundle.getString((String)mainTabsTextKeyMap.get(ALERTS_CODE));
	                tabs.add(new UserTab(ALERTS_CODE, localText, "/AlertListUser"));
                }
                // A feature flag counts as on only when the property equals "enable", ignoring
                // case; a missing property leaves the tab off.
                if(aConfigProperties.getProperty("sasaml.cases")!=null &&
                            aConfigProperties.getProperty("sasaml.cases").equalsIgnoreCase("enable") &&
                            userPrivMap.get("case_view")!=null){
                      localText = appResourceBundle.getString((String)mainTabsTextKeyMap.get(CASES_CODE));
                      tabs.add(new UserTab(CASES_CODE, localText, "/CaseListUser"));
                 }
                if(aConfigProperties.getProperty("sasaml.riskassessments")!=null &&
                     aConfigProperties.getProperty("sasaml.riskassessments").equalsIgnoreCase("enable") &&
                     userPrivMap.get("riskassessments")!=null){
       		       localText = appResourceBundle.getString((String)mainTabsTextKeyMap.get(ASSESSMENT_CODE));
                 tabs.add(new UserTab(ASSESSMENT_CODE, localText, "/RAUser"));
                 }
                 if(userPrivMap.get("queryTab")!=null){
         		       localText = appResourceBundle.getString((String)mainTabsTextKeyMap.get(QUERY_CODE));
                 	  	tabs.add(new UserTab(QUERY_CODE, localText, "/SearchAlert?queryType=alert&table=alert&level=LIT"));
                 }
				if(aConfigProperties.getProperty("sasaml.summary") !=null &&
					aConfigProperties.getProperty("sasaml.summary").equalsIgnoreCase("enable") &&
					userPrivMap.get("summaryTab") != null){
					localText = appResourceBundle.getString((String)mainTabsTextKeyMap.get(SUMMARY_CODE));
					tabs.add(new UserTab(SUMMARY_CODE, localText, "/SummaryTab?submenu=AAG"));
				 }

                 	   // Reports is added for every user with a privilege map, with no privilege
                 	   // or flag check.
                 	   localText = appResourceBundle.getString((String)mainTabsTextKeyMap.get(REPORTS_CODE));
                	    tabs.add(new UserTab(REPORTS_CODE, localText, "/Reports"));
                    // This label is read before any privilege test, so the key must exist even
                    // when no compliance tab results. At most one compliance tab is added, taking
                    // the first match of listmanager, then riskclassifiermanager, then
                    // createAssmntRoute. The last two apply only while risk assessments are
                    // enabled; e.g. a user with both listmanager and riskclassifiermanager gets
                    // /ListManager.
                    localText = appResourceBundle.getString((String)mainTabsTextKeyMap.get(COMPLIANCE_ADMIN_CODE));
                  if(userPrivMap.get("listmanager")!=null){
                  		 tabs.add(new UserTab(COMPLIANCE_ADMIN_CODE, localText, "/ListManager"));
                  }else if(userPrivMap.get("riskclassifiermanager")!=null &&
                           aConfigProperties.getProperty("sasaml.riskassessments")!=null &&
                           aConfigProperties.getProperty("sasaml.riskassessments").equalsIgnoreCase("enable")){
                   	tabs.add(new UserTab(COMPLIANCE_ADMIN_CODE, localText, "/RiskClassifierManager"));
                  }else if(userPrivMap.get("createAssmntRoute")!=null &&
                            aConfigProperties.getProperty("sasaml.riskassessments")!=null &&
                           aConfigProperties.getProperty("sasaml.riskassessments").equalsIgnoreCase("enable")){
                  	tabs.add(new UserTab(COMPLIANCE_ADMIN_CODE, localText, "/AssessmentRouting"));
                  }
                  	   // As with compliance, at most one administration tab is added; useradmin
                  	   // takes precedence over reportadmin, and the label is read regardless.
                  	   localText = appResourceBundle.getString((String)mainTabsTextKeyMap.get(ADMINISTRATION_CODE));
                  if(userPrivMap.get("useradmin")!=null){
                       tabs.add(new UserTab(ADMINISTRATION_CODE, localText, "/UserAdmin?sel=modifyUser"));
                  }else if(userPrivMap.get("reportadmin")!=null){
                       tabs.add(new UserTab(ADMINISTRATION_CODE, localText, "/ReportAdmin"));
                  }
                 if(aConfigProperties.getProperty("sasaml.customtab")!=null &&
                            aConfigProperties.getProperty("sasaml.customtab").equalsIgnoreCase("enable") &&
                            userPrivMap.get("customTab")!=null){
                      // The custom tab label comes from a separate bundle,
                      // CustomApplicationResources, loaded only when this tab is shown.
                      ResourceBundle customAppResourceBundle = ResourceBundle.getBundle("CustomApplicationResources",aRequest.getLocale());
                      localText = customAppResourceBundle.getString((String)mainTabsTextKeyMap.get(CUSTOMTAB_CODE));
                      tabs.add(new UserTab(CUSTOMTAB_CODE, localText, "/CustomApplication"));
                 }
			}
			return tabs;
	}
}
