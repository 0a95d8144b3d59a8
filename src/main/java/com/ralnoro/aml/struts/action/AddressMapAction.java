package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AddressMapContent;
import com.ralnoro.aml.service.AddressMapService;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action uses the address map services to prepare the data and the URL
 * parts needed to call a mapping service.
 *
 */
public class AddressMapAction extends Action {
    /**
     * These are the entity kinds whose address can be mapped.
     */
    public static final int ACCOUNT          = 0;
    public static final int PARTY_MAILING    = 1;
    public static final int PARTY_STREET     = 2;
    public static final int HOUSEHOLD        = 3;
    public static final int BRANCH           = 4;
    public static final int ASSOCIATE        = 5;
    public static final int EXTERNAL_PARTY   = 6;

    /**
     * @param mapping struts action mappings
     * @param form struts form associated with this request
     * @param request http request
     * @param response servlet response
     * @return struts action to perform
     * @exception ApplicationException if an application error occurs
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, 
                                 HttpServletRequest request, 
                                 HttpServletResponse response) throws ApplicationException {
        HashMap services = (HashMap) super.getServlet().getServletContext().
                               getAttribute("sasaml.properties");
        AddressMapService maps = (AddressMapService) services.get("AddressMapService");       
        
        String target = "success";
        AddressMapContent data = null;
        
        // request parameters
        int entityType = Integer.parseInt(request.getParameter("entityType"));
        String entityKey = request.getParameter("entityKey");
        String entityNumber = request.getParameter("entityNumber");
        data = maps.getEntityInfo(entityType, entityKey, entityNumber );
        
        // base url of the configured map service
        String mapServiceBaseURL = null;
        // used to delineate the city state and country in the url string
        String cityURLPrefix = "%2C";
        String stateURLPrefix = "%2C";
        String zipURLPrefix = "%2C";
        String countryURLPrefix = "%2C";
        boolean spacesAsPlus = false;
        Properties configProperties = (Properties) super.getServlet().getServletContext().getAttribute("sasaml.config");
        // The property must be present, because a missing value makes the next call throw.
        // Matching ignores case.
        String mapService = configProperties.getProperty("sasaml.addressMap.service");
        // For any other service name, the base URL stays null and the comma prefixes are kept.
        if (mapService.equalsIgnoreCase("google")) {
            mapServiceBaseURL = "http://maps.google.com/?q=";
        } else if (mapService.equalsIgnoreCase("yahoo")) {
            mapServiceBaseURL = "http://maps.yahoo.com/#mvt=m&q1=";
        } else if (mapService.equalsIgnoreCase("map_quest")) {
            // MapQuest takes each address part as its own named query parameter instead of one
            // comma-separated value, and it wants spaces encoded as '+'.
            mapServiceBaseURL = "http://www.mapquest.com/maps?address=";
            cityURLPrefix = "&city=";
            stateURLPrefix = "&state=";
            zipURLPrefix = "&zip=";
            countryURLPrefix = "&country=";
            spacesAsPlus = true;
        }
        
        
        // The forwarded view reads these request attributes to assemble the map link.
        request.setAttribute("data", data);
        request.setAttribute("spacesAsPlus", spacesAsPlus);
        request.setAttribute("mapServiceBaseURL", mapServiceBaseURL);
        request.setAttribute("cityURLPrefix", cityURLPrefix);
        request.setAttribute("stateURLPrefix", stateURLPrefix);
        request.setAttribute("zipURLPrefix", zipURLPrefix);
        request.setAttribute("countryURLPrefix", countryURLPrefix);
        return mapping.findForward(target);
    }
}
