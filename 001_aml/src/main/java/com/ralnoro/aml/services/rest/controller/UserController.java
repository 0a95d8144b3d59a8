/*
 * Serves the /users REST endpoints: the signed-in user with optional per-application capabilities
 * and client locale, that user's capabilities alone, and user lists filtered by capability, by
 * group or not at all. Each handler turns request parameters into a call on the injected
 * UserService, wraps the result as a UserRep or a ResourceCollection, and passes it to
 * BaseController's createResponseEntity with status 200. getApplicationNames is the shared step
 * that turns the applicationNames parameter into FinancialCrimesApplication values for the
 * current-user and capabilities endpoints. Spring chooses among the three mappings on the empty
 * path by which query parameter the request carries.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.UserService;
import com.ralnoro.aml.services.domain.User;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.ApplicationCapabilities;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.services.rest.representation.UserRep;
import com.ralnoro.aml.util.FinancialCrimesApplication;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Mapped under "/users"; getBaseServicePath returns the same segment as a separate literal, so
 * renaming the path means changing both, or the links built in getCurrentUser will point at the
 * old path.
 */
@Controller
@RequestMapping(value = "/users")
public class UserController extends BaseController {
	
    /** Drill logger interface for use within component */
    private final Logger _log = Logger.getLogger(getClass());

    /** The context path for the url */
    private static final String servicePath = "users";

    /** service Instance  **/
    @Autowired
    private UserService userService;

    @Override
    protected Logger getLogger() {
        // The logger is created per instance from getClass(), so a subclass logs under its own
        // category rather than UserController's.
        return _log;
    }

    /****************************************
      * REST APIs
    *****************************************/

    /** Get current user representation
      * @param relationships comma separated list of relationships
      * @param applicationNames comma separated list of application names
      * @param request
      * @return
    */
    @RequestMapping(
            value = "/current",
            method = { RequestMethod.GET },
            produces = {
                    "application/vnd.sas.aml.user+json",
                    "application/vnd.sas.aml.user+xml",
                    MediaType.APPLICATION_XML_VALUE,
                    MediaType.APPLICATION_JSON_VALUE,
                    "application/vnd.sas.aml.table+json",
                    "application/vnd.sas.aml.table+xml" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<UserRep> getCurrentUser(@RequestParam(value = "relationships", required = false) String relationships,
                                                  @RequestParam(value = "applicationNames", required = false) List<String> applicationNames,
                                                  @RequestParam(value = "locale", required = false) String locale,
                                                  HttpServletRequest request)
            throws ServiceException, NotFoundException, com.ralnoro.services.ServiceException, RemoteException { 
        UserRep user = null;

        //Determine which relationships to populate
        Set<String> relationshipsToInclude = getRelationshipsToInclude(relationships);
        // Capabilities are loaded only when the parsed relationships set names
        // "applicationCapabilities"; otherwise the service is asked for the bare user.
        boolean includeCapabilities = false;
        if (includeRelationship("applicationCapabilities", relationshipsToInclude)) {
            includeCapabilities = true;
        }
        //User service to get the capabilities.
        FinancialCrimesApplication[] applicationNameList = new FinancialCrimesApplication[]{};
        // Without the capabilities relationship the applicationNames parameter is ignored and an
        // empty array goes to the service.
        if (includeCapabilities) {
            applicationNameList = getApplicationNames(applicationNames);
        }
        // The service receives both the flag and the application list, so the list only has effect
        // when the flag is true.
        user = userService.getCurrentUser(includeCapabilities, applicationNameList);

        //Add links to the response.
        if (user != null) {
            // The two extra links are built from getBaseServicePath, giving
            // "/users/current/capabilities" and "/users/current/locale", alongside the self link
            // taken from the request.
            addLinks(createLinks(request), request, getSelfLink(request),
                    new BaseController.LinkMapping("capabilities", "/" + getBaseServicePath() + "/current/capabilities"),
                    new BaseController.LinkMapping("clientLocale", "/" + getBaseServicePath() + "/current/locale"));
        }

        // An explicit locale query parameter wins; when it is null or an empty string, the raw
        // Accept-Language header is used instead.
        if (StringUtils.isEmpty(locale)) {
            // The header string is stored unparsed, for example "fr-CA,fr;q=0.9" becomes the
            // client locale as a whole, and HttpServletRequest.getHeader yields null when the
            // header is absent.
            locale = request.getHeader("Accept-Language");
        }

        user.setClientLocale(locale);
        return createResponseEntity(user, request, HttpStatus.OK, null);
    }

    /** Get current user Locale
      * @param locale
      * @param request
      * @return
    */
    @RequestMapping(
            value = "/current/locale",
            method = { RequestMethod.GET },
            produces = {
                    "application/vnd.sas.aml.user+json",
                    "application/vnd.sas.aml.user+xml",
                    MediaType.APPLICATION_XML_VALUE,
                    MediaType.APPLICATION_JSON_VALUE,
                    "application/vnd.sas.aml.table+json",
                    "application/vnd.sas.aml.table+xml" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<UserRep> getUserLocale(@RequestParam(value = "locale", required = false) String locale,
                                                 HttpServletRequest request) throws ServiceException, NotFoundException {
        // No service call is made here: a fresh UserRep carries only the client locale, resolved
        // by the same parameter-then-header rule as getCurrentUser.
        UserRep user = new UserRep();
        if (StringUtils.isEmpty(locale)) {
            locale = request.getHeader("Accept-Language");
        }
        user.setClientLocale(locale);
        return createResponseEntity(user, request, HttpStatus.OK, null);
    }

    /**
     * Maps each requested name to an application: "default" and "aml" both become FOUNDATION,
     * "ecm" becomes ECM_MIDTIER, and any other name is passed unchanged to
     * FinancialCrimesApplication.valueOf, so it must match a constant name exactly, case included.
     */
    protected FinancialCrimesApplication[] getApplicationNames(List<String> applicationNames) {
        List<FinancialCrimesApplication> applications = new ArrayList<>();
        // A null or empty list skips the loop and yields an empty array rather than null.
        if (applicationNames != null && !applicationNames.isEmpty()) {
            // Duplicates are kept and order follows the request: ["ecm", "default", "aml"] yields
            // [ECM_MIDTIER, FOUNDATION, FOUNDATION].
            for (String applicationName : applicationNames) {
                if ("default".equals(applicationName)) {
                    applications.add(FinancialCrimesApplication.FOUNDATION);
                } else if ("aml".equals(applicationName)) {
                    applications.add(FinancialCrimesApplication.FOUNDATION);
                } else if ("ecm".equals(applicationName)) {
                    applications.add(FinancialCrimesApplication.ECM_MIDTIER);
                } else {
                    applications.add(FinancialCrimesApplication.valueOf(applicationName));
                }
            }
        }
        // The presized array argument lets toArray fill it directly with the list's elements in
        // order.
        return applications.toArray(new FinancialCrimesApplication[applications.size()]);
    }

    /**
     * 
     *  Get a set of users having assigned the required capabilities.
    */
    @RequestMapping(value = "",
            method = { RequestMethod.POST, RequestMethod.GET },
            params = { "capabilities" },
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE,
                         "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
                         "text/csv" })
    @ResponseBody @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<UserRep>> getUsersWithCapabilities(@RequestParam(value = "capabilities", required = true) List<String> capabilityIds,
                                                                                HttpServletRequest request)
            throws com.ralnoro.services.ServiceException, RemoteException {
        // Reached when the request has a "capabilities" parameter; Spring binds a comma-separated
        // value such as "a,b" into the list ["a", "b"] before it is handed to the service.
        List<User> users = userService.getUsersWithCapabilities(capabilityIds);
        ResourceCollection<UserRep> usersResourceCollection = null;
        // A null list from the service leaves the collection null, and that null is what goes to
        // createResponseEntity.
        if (users != null) {
            // Passes 0 and the list size for the paging arguments, so the collection describes a
            // single page from index 0 holding every returned user, with the media type chosen
            // from the request around the "application/vnd.sas.aml.user" base.
            usersResourceCollection =
                    RepresentationBeanFactory.createRepResourceCollection(users, UserRep.class, null, 0L,
                                                                          users.size(), new Long(users.size()),
                                                                          getCollectionMediaType(request,
                                                                                                 "application/vnd.sas.aml.user"),
                                                                          RepresentationUtil.getDefaultConverters());
        }
        return createResponseEntity(usersResourceCollection, request, HttpStatus.OK, null);
    }


    /** Get all users
      * @param request
      * @return
    */
    @RequestMapping(
            value = "",
            method = { RequestMethod.GET },
            produces = {
                    "application/vnd.sas.collection+json",
                    "application/vnd.sas.collection+xml",
                    MediaType.APPLICATION_XML_VALUE,
                    MediaType.APPLICATION_JSON_VALUE,
                    "application/vnd.sas.aml.table+json",
                    "application/vnd.sas.aml.table+xml",
                    "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<UserRep>> getUsers(HttpServletRequest request)
            throws com.ralnoro.services.ServiceException, RemoteException { 
        // Handles GET on the empty path only when neither the "capabilities" nor the "group"
        // parameter is present, since those requests match the more specific mappings.
        List<User> users = userService.getUsers();
        ResourceCollection<UserRep> usersResourceCollection = null;
        if (users != null) {
            // Built the same way as in getUsersWithCapabilities: one page from index 0 sized to
            // the full list.
            usersResourceCollection =
                    RepresentationBeanFactory.createRepResourceCollection(users, UserRep.class, null, 0L,
                                                                          users.size(), new Long(users.size()),
                                                                          getCollectionMediaType(request,
                                                                                                 "application/vnd.sas.aml.user"),
                                                                          RepresentationUtil.getDefaultConverters());

            Links links = new Links();
            // Adds a "current" mapping pointing at "/users/current" into a Links object created
            // just for this call.
            addLinks(links.getLinks(), request, new BaseController.LinkMapping("current", "/users/current"));
        }
        return createResponseEntity(usersResourceCollection, request, HttpStatus.OK, null);
    }


    /** Used to query all members from a group, given a group name.
      * @param groupName group name
      * @param request
      * @return
    */
    @RequestMapping(value = "",
            method = { RequestMethod.POST, RequestMethod.GET },
            params = { "group" },
            produces = {
                    "application/vnd.sas.collection+json",
                    "application/vnd.sas.collection+xml",
                    MediaType.APPLICATION_XML_VALUE,
                    MediaType.APPLICATION_JSON_VALUE,
                    "application/vnd.sas.aml.table+json",
                    "application/vnd.sas.aml.table+xml",
                    "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<UserRep>> getUsersForGroup(@RequestParam(value = "group", required = false) String groupName,
                                                                        HttpServletRequest request) {
        // The mapping needs a "group" parameter to be present, but its value can still be empty,
        // as in "?group=", and is passed to the service unchanged.
        LinkedHashMap<String, User> usersForGroup = userService.getUsersForGroup(groupName);

        ResourceCollection<UserRep> usersResourceCollection = null;
        if (usersForGroup != null) {
            // Copying the map's values keeps the LinkedHashMap's iteration order, so users appear
            // in the order the service inserted them.
            List<User> users = new ArrayList<User>(usersForGroup.values());
            usersResourceCollection =
                    RepresentationBeanFactory.createRepResourceCollection(users, UserRep.class, null, 0L,
                                                                          users.size(), new Long(users.size()),
                                                                          getCollectionMediaType(request,
                                                                                                 "application/vnd.sas.aml.user"),
                                                                          RepresentationUtil.getDefaultConverters());
        }
        return createResponseEntity(usersResourceCollection, request, HttpStatus.OK, null);
    }


    /**
      * Get current user capabilities
      * @param applicationNames comma separated list of applications
      * @param request
      * @return
     * @throws RemoteException 
     * @throws com.ralnoro.services.ServiceException 
    */
    @RequestMapping(
            value = "/current/capabilities",
            method = { RequestMethod.GET },
            produces = {
                    "application/vnd.sas.aml.user+json",
                    "application/vnd.sas.aml.user+xml",
                    MediaType.APPLICATION_XML_VALUE,
                    MediaType.APPLICATION_JSON_VALUE,
                    "application/vnd.sas.aml.table+json",
                    "application/vnd.sas.aml.table+xml" })
    @ResponseBody @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<ApplicationCapabilities>> getCurrentUserCapabilities(@RequestParam(value = "applicationNames",
                                                                                                          required = false) List<String> applicationNames,
                                                                                                  HttpServletRequest request)
            throws ServiceException, NotFoundException, com.ralnoro.services.ServiceException, RemoteException { 
        // A null or empty applicationNames gives an empty array here, and it is still passed to
        // the service.
        FinancialCrimesApplication[] applicationNameList = getApplicationNames(applicationNames);
        ResourceCollection<ApplicationCapabilities> applicationCapabilitiesResourceCollection = null;
        //get all the capabilities for current user, for all applications.
        List<ApplicationCapabilities> applicationCapabilities = userService.getCapabilitiesForCurrentUser(applicationNameList);
        if (applicationCapabilities != null) {
            // Wrapped directly as one page from index 0 sized to the full list, with an empty
            // Links object and a fixed media type string.
            applicationCapabilitiesResourceCollection =
                    new ResourceCollection<ApplicationCapabilities>(applicationCapabilities, 0L,
                                                                    applicationCapabilities.size(),
                                                                    new Long(applicationCapabilities.size()), new Links(),
                                                                    "application/vnd.sas.aml.customer+json");
        }
        return createResponseEntity(applicationCapabilitiesResourceCollection, request, HttpStatus.OK, null);
    }

    public static String getBaseServicePath() {
        // Returns the path segment without slashes; callers add the leading "/" themselves.
        return servicePath;
    }
}
