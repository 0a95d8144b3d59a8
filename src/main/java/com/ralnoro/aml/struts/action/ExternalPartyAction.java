/*
 * Shows the detail page for one external party. It picks the party key from the request and loads
 * the party through the external party service. It adds the configured mail value, the "account"
 * more-info links and a detail-level search on that key as request attributes, then forwards to
 * "extparty".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.aml.service.ExternalPartyService;
import com.ralnoro.aml.struts.form.SearchForm;
import com.ralnoro.aml.util.MoreInfoReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public class ExternalPartyAction extends AbstractSearchResultAction
{

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ApplicationException
    {
        String externalPartyNum = request.getParameter("acctNum");
        String externalPartyKey = request.getParameter("acctKey");
        String entityLevelCode = request.getParameter("entityLevelCode");
        // For entity level "ACC" the entityNumber and entityKey parameters replace acctNum and
        // acctKey; for any other level or none, the account parameters stand.
        if (entityLevelCode != null && "ACC".equals(entityLevelCode))
        {
            externalPartyNum = request.getParameter("entityNumber");
            externalPartyKey = request.getParameter("entityKey");
        }

        String target = "success";

        // Get the Services
        HashMap services = (HashMap) super.getServlet().getServletContext()
                .getAttribute("sasaml.properties");

        Properties config = (Properties) super.getServlet()
                .getServletContext().getAttribute("sasaml.config");
        String mail = config.getProperty("sasaml.mail");

        ExternalPartyService externalPartyServ = (ExternalPartyService) services
                .get("ExternalPartyService");
        ExternalParty externalPartyContent;
        try {
            // new Long throws NumberFormatException, which is not caught here, when the key is
            // null or not numeric; only SQLException is wrapped in ApplicationException.
            externalPartyContent = externalPartyServ
                .getExternalPartyContent(new Long(externalPartyKey));
        } catch (java.sql.SQLException se) {
            throw new ApplicationException("Error getting external party content", se);
        }

        request.setAttribute("extpartyC", externalPartyContent);

        // load more info
        MessageResources messages = getResources(request);
        String moreInfoPath = messages.getMessage("config.moreinfo.path");

        // The path comes from the Struts message resources under config.moreinfo.path, and only
        // the links listed for "account" are read.
        MoreInfoReader moreInfoReader = new MoreInfoReader(moreInfoPath);
        ArrayList moreInfo = moreInfoReader.getLinks("account");

        request.setAttribute("moreInfo", moreInfo);

        target = "account";
        request.setAttribute("mail", mail);
        
        // query the search result action to get a list of data
        SearchForm qf = new SearchForm();
        // The search form asks for DTL-level rows from the externalPartyDetail table, filtered on
        // externalPartyKey with the chosen key as the first value, and the inherited
        // getSearchResults runs it.
        qf.setLevel("DTL");
        qf.setTable("externalPartyDetail");
        qf.setFilters("externalPartyKey");
        qf.setValue0(externalPartyKey);
        ArrayList queryResults = super
                .getSearchResults(mapping, qf, request, response);

        request.setAttribute("queryResults", queryResults);

        // Assign the name of the forward to use.
        target = "extparty";
        // target is reassigned along the way, but only its last value, "extparty", picks the
        // forward.
        return mapping.findForward(target);
    }
}
