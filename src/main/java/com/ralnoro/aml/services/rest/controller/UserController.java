/*
 * Spring MVC controller for /users that serves the current user, user lists (all users, by
 * capability, by group), and the current user's capabilities, queues and client locale. Each
 * handler opens an audit with prepareToAudit, asks UserService for data, wraps the result in a
 * UserRep or ResourceCollection, closes the audit with audit(), and returns it through the
 * inherited createResponseEntity. getApplicationNames turns request application names into
 * FinancialCrimesApplication values for both capability-aware handlers. PreferencesService
 * supplies the size limit applied to capability ids. The params conditions on the mappings decide
 * which handler a GET /users or /users/current/queues request reaches.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.LocaleService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.UserService;
import com.ralnoro.aml.services.domain.Queue;
import com.ralnoro.aml.services.domain.User;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.ApplicationCapabilities;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.services.rest.representation.UserRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.aml.util.FinancialCrimesApplication;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * This class represents the various list of user's operations.
 */
@Controller
@RequestMapping(value = "/users")
public class UserController extends BaseController
{
    /**
     * Logger named after the runtime class, handed out through the getLogger override so inherited
     * code logs under this controller.
     */
    private final Logger _log = Logger.getLogger(getClass());

    /**
     * Path segment returned by getBaseServicePath, so getCurrentUser builds links such as
     * "/users/current/queues" from it.
     */
    private static final String SERVICE_PATH = "users";

    @Autowired
    private UserService userService;

    @Autowired
    private PreferencesService preferences;

    @Override
    protected Logger getLogger()
    {
        return _log;
    }

    /**
     * Gets the current user. Optionally, the relationships applicationCapabilities and queues can be requested using the relationships parameter.
     *
     * @param relationships Comma separated values of the relationships to be added to a user object.
     * @param applicationNames    The application areas (modules) for which the user wants the capabilities info.  This can be default, aml, ecm or an application name.
     *                            Supported only when applicationCapabilities is requested, ignored otherwise.
     * @param locale The user supplied locale.
     * @param request The HTTP request
     * @return response with response body, headers and status code.
     */
    @RequestMapping(value = "/current", method = RequestMethod.GET, produces = {"application/vnd.sas.aml.user+json",
            "application/vnd.sas.aml.user+xml", "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<UserRep> getCurrentUser(@RequestParam(value = "relationships", required = false) String relationships,
                                            @RequestParam(value = "applicationNames", required = false) List<String> applicationNames,
                                            @RequestParam(value = "locale", required = false) String locale,
                                            HttpServletRequest request)
            throws ServiceException, NotFoundException, com.ralnoro.services.ServiceException, RemoteException {
        // The audit opens with a null target because the user is not known yet; the closing audit
        // call below supplies the user id.
        prepareToAudit(null, Audit.Action.GET, "Get user information");

        // The inherited helper turns the comma-separated relationships value into a set, and
        // includeRelationship checks single names against it, here "applicationCapabilities" and
        // later "queues".
        Set<String> relationshipsToInclude = getRelationshipsToInclude(relationships);
        boolean includeCapabilities = false;

        if (includeRelationship("applicationCapabilities", relationshipsToInclude)) {
            includeCapabilities = true;
        }

        // Stays null unless capabilities were requested, so applicationNames is ignored otherwise
        // and the service gets false with a null array.
        FinancialCrimesApplication[] applicationNameList = null;
        if (includeCapabilities) {
            applicationNameList = getApplicationNames(applicationNames);
        }

        // The service builds the UserRep itself; capabilities are embedded only when
        // includeCapabilities is true.
        UserRep user = userService.getCurrentUser(includeCapabilities, applicationNameList);

        // Queue codes come from a separate service call and are attached to the UserRep; they are
        // fetched even when the user is null but only set on a non-null user.
        if (includeRelationship("queues", relationshipsToInclude)) {
            List<String> queues = userService.getQueueCodesForCurrentUser();
            if (user != null) {
                user.setQueues(queues);
            }
        }

        // add links
        if (user != null) {
            // Links are added only for a found user: self plus the capabilities, queues and
            // clientLocale sub-resources, for example "/users/current/capabilities".
            addLinks(createLinks(request), request, new LinkMapping[] {
                    getSelfLink(request),
                    new LinkMapping("capabilities", "/" + getBaseServicePath() + "/current/capabilities"),
                    new LinkMapping("queues", "/" + getBaseServicePath() + "/current/queues"),
                    new LinkMapping("clientLocale", "/" + getBaseServicePath() + "/current/locale")
            });

            // The client locale is taken from the request through LocaleService and stored as its
            // string form.
            user.setClientLocale(LocaleService.getSupportedLocale(request).toString());
        }
        // Closes the audit with the user id, or with null when no user was returned.
        audit(user != null ? user.getUserId() : null);

        // A null user is still passed on, so the response body is empty with status OK.
        return createResponseEntity(user, request, HttpStatus.OK, null);
    }


    /**
     * Gets the current client locale.
     *
     * @param locale The user supplied locale.
     * @param request The HTTP request
     * @return The response to HTTP GET.
     */
    @RequestMapping(value = "/current/locale", method = RequestMethod.GET, produces = {"application/vnd.sas.aml.user+json",
            "application/vnd.sas.aml.user+xml", "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<UserRep> getUserLocale(@RequestParam(value = "locale", required = false) String locale,
            HttpServletRequest request) throws ServiceException, NotFoundException
    {
        // The supplied locale value is recorded as the audit target.
        prepareToAudit(locale, Audit.Action.UPDATE, "Set client locale");

        // A fresh UserRep carrying only clientLocale is returned; no user service call is made on
        // this path.
        UserRep user = new UserRep();
        user.setClientLocale(LocaleService.getSupportedLocale(request).toString());

        audit();

        return createResponseEntity(user, request, HttpStatus.OK, null);
    }

    /**
     * Gets the application names list for the application capabilities.
     *
     * @param  applicationNames The requested application names.
     * @return the FinancialCrimesApplication array list.
     */
    protected FinancialCrimesApplication[] getApplicationNames(List<String> applicationNames) {

        // Always returns an array, never null: a null or empty request list yields a zero-length
        // array.
        List<FinancialCrimesApplication> applications = new ArrayList<FinancialCrimesApplication>();

        if (applicationNames != null && !applicationNames.isEmpty()) {
            // Names map in order and duplicates are kept; for example ["default", "ecm", "aml"]
            // gives [FOUNDATION, ECM_MIDTIER, FOUNDATION].
            for (String applicationName : applicationNames) {
                if ("default".equals(applicationName)) {
                    applications.add(FinancialCrimesApplication.FOUNDATION);
                } else if ("aml".equals(applicationName)) {
                    applications.add(FinancialCrimesApplication.FOUNDATION);
                } else if ("ecm".equals(applicationName)) {
                    applications.add(FinancialCrimesApplication.ECM_MIDTIER);
                } else {
                    // Any other name must match an enum constant name exactly, case included;
                    // Enum.valueOf throws IllegalArgumentException for an unknown name and
                    // NullPointerException for a null element.
                    applications.add(FinancialCrimesApplication.valueOf(applicationName));
                }
            }
        }

        // The array is presized to the list size so toArray fills it directly.
        return applications.toArray(new FinancialCrimesApplication[applications.size()]);
    }

    /**
     * Retrieves a collection of users with capabilities.
     *
     * @param capabilityKeys List of capability ids.
     * @param request The HTTP request
     * @return The response to the HTTP request.
     */
    @RequestMapping(value = "", method = { RequestMethod.POST, RequestMethod.GET }, params = "capabilities", produces = { "application/json", "application/xml", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<UserRep>> getUsersWithCapabilities(@RequestParam(value = "capabilities", required = true) List<String> capabilityKeys,
                                                                               HttpServletRequest request)
            throws com.ralnoro.services.ServiceException, RemoteException, ServiceException {

        // Reached only when a capabilities parameter is present, by GET or POST; the capability id
        // list is the audit target.
        prepareToAudit(capabilityKeys, Audit.Action.GET, "Get users with capabilities");

        // The ids are validated against the configured maximum for an IN operator before any
        // query, so an oversized list is rejected before the service is called.
        validateIds(capabilityKeys, preferences.getMaxSizeForInOperator().intValue());
        List<User> users;

        users = userService.getUsersWithCapabilities(capabilityKeys);

        ResourceCollection<UserRep> usersResourceCollection = null;

        // When the service returns null the body stays null and the response is still OK.
        if (users != null) {
            // All users go into one collection starting at index 0, with the list size passed for
            // both size arguments; items are converted with the default converters and the media
            // type is derived from the request and the user type.
            usersResourceCollection = RepresentationBeanFactory.createRepResourceCollection(users, UserRep.class, null,
                    Long.valueOf(0L), users.size(), new Long(users.size()),
                    getCollectionMediaType(request, "application/vnd.sas.aml.user"), RepresentationUtil.getDefaultConverters());
        }

        audit();

        return createResponseEntity(usersResourceCollection, request, HttpStatus.OK, null);
    }

    /**
     * GET /users Retrieves a collection of users.
     *
     * @param request The HTTP request
     * @return The response to the HTTP GET.
     */
    @RequestMapping(value = "", method = RequestMethod.GET, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<UserRep>> getUsers(HttpServletRequest request)
            throws ServiceException, RemoteException, com.ralnoro.services.ServiceException
    {
        // Handles plain GET /users; requests carrying capabilities or group are routed to the
        // other mappings by their params conditions.
        prepareToAudit(null, Audit.Action.GET, "Get users");

        List<User> users;

        users = userService.getUsers();

        ResourceCollection<UserRep> usersResourceCollection = null;

        if (users != null) {
            // Built the same way as in getUsersWithCapabilities: a single collection starting at
            // index 0 sized to the whole list.
            usersResourceCollection = RepresentationBeanFactory.createRepResourceCollection(users, UserRep.class, null,
                    Long.valueOf(0L), users.size(), new Long(users.size()),
                    getCollectionMediaType(request, "application/vnd.sas.aml.user"), RepresentationUtil.getDefaultConverters());
            Links links = new Links();
            addLinks(links.getLinks(), request, new LinkMapping[] { new LinkMapping("current", "/users/current") });
        }
        audit();

        return createResponseEntity(usersResourceCollection, request, HttpStatus.OK, null);
    }


    /**
     * Retrieves a collection of users belonged by the group.
     * 
     * @param groupName The unique id of the group for which the users are to be retrieved.
     * @param request The HTTP request
     * @return The response to the HTTP request.
     */
    @RequestMapping(value = "", method = { RequestMethod.POST, RequestMethod.GET }, params = "group", produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<UserRep>> getUsersForGroup(@RequestParam(value = "group", required = false) String groupName, HttpServletRequest request)
    {
        // Chosen whenever a group parameter is present, by GET or POST; the group name is the
        // audit target.
        prepareToAudit(groupName, Audit.Action.GET, "Get users for group");

        // The service keys users in a LinkedHashMap, so the insertion order of its values is the
        // order of the collection.
        LinkedHashMap<String, User> usersForGroup = userService.getUsersForGroup(groupName);

        ResourceCollection<UserRep> usersResourceCollection = null;

        if (usersForGroup != null) {
            // The map values are copied into a list because the representation factory takes a
            // List.
            List<User> users = new ArrayList<User>(usersForGroup.values());
            usersResourceCollection = RepresentationBeanFactory.createRepResourceCollection(users, UserRep.class, null,
                    Long.valueOf(0L), users.size(), new Long(users.size()),
                    getCollectionMediaType(request, "application/vnd.sas.aml.user"), RepresentationUtil.getDefaultConverters());
        }
        audit();

        return createResponseEntity(usersResourceCollection, request, HttpStatus.OK, null);
    }


    /**
     * Gets the current user's capabilities.
     * 
     * @param applicationNames The application areas (modules) for which the user wants the capabilities info.
     * @param request The http servlet request
     * @return The response to the HTTP GET.
     */
    @RequestMapping(value = "/current/capabilities", method = RequestMethod.GET, produces = { "application/vnd.sas.aml.user+json",
            "application/vnd.sas.aml.user+xml", "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<ApplicationCapabilities>> getCurrentUserCapabilities(@RequestParam(value = "applicationNames", required = false) List<String> applicationNames,
                                                                                                  HttpServletRequest request)
            throws ServiceException, NotFoundException, com.ralnoro.services.ServiceException, RemoteException {
        // The requested application names are the audit target.
        prepareToAudit(applicationNames, Audit.Action.GET, "Get capabilities for current user");

        // Unlike getCurrentUser, names are always translated here; a missing parameter gives an
        // empty array to the service.
        FinancialCrimesApplication[] applicationNameList = getApplicationNames(applicationNames);

        ResourceCollection<ApplicationCapabilities> applicationCapabilitiesResourceCollection = null;
        List<ApplicationCapabilities> applicationCapabilities = userService.getCapabilitiesForCurrentUser(applicationNameList);

        if (applicationCapabilities != null) {
            // The collection is built directly, not through RepresentationBeanFactory, so
            // capability objects go out without conversion, in one collection starting at index 0.
            applicationCapabilitiesResourceCollection = new ResourceCollection<ApplicationCapabilities>(applicationCapabilities,
                    Long.valueOf(0L), Integer.valueOf(applicationCapabilities.size()), 
                    new Long(applicationCapabilities.size()), new Links(), "application/vnd.sas.aml.customer+json");
        }

        audit();

        return createResponseEntity(applicationCapabilitiesResourceCollection, request, HttpStatus.OK, null);
    }

    /**
     * Gets the current user's queue list.
     * 
     * @param request The http servlet request
     * @return The response to the HTTP GET.
     */
    @RequestMapping(value = "/current/queues", method = RequestMethod.GET, produces = { "application/vnd.sas.aml.user+json",
            "application/vnd.sas.aml.user+xml", "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<String>> getCurrentUserQueues(HttpServletRequest request)
            throws ServiceException, NotFoundException, com.ralnoro.services.ServiceException, RemoteException {

        // Returns plain queue codes; requests carrying returnType go to the overload below
        // instead.
        prepareToAudit(null, Audit.Action.GET, "Get queue codes for current user");
        ResourceCollection<String> userQueues = null;

        List<String> queues = userService.getQueueCodesForCurrentUser();

        if (queues != null) {
            // The codes are wrapped as one collection starting at index 0 and sized to the list.
            userQueues = new ResourceCollection<String>(queues, Long.valueOf(0L),
                    Integer.valueOf(queues.size()),  new Long(queues.size()), new Links(), "application/vnd.sas.aml.customer+json");
        }

        audit();

        return createResponseEntity(userQueues, request, HttpStatus.OK, null);
    }
    
    /**
     * Gets the current user's queues as Queue objects when returnType is "Queue".
     * 
     * @param returnType The requested return type.
     * @param request The http servlet request
     * @return The response to the HTTP GET.
     */
    @RequestMapping(value = "/current/queues", params = "returnType", method = RequestMethod.GET, produces = { "application/vnd.sas.aml.user+json",
            "application/vnd.sas.aml.user+xml", "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<Queue>> getCurrentUserQueues(
        @RequestParam(value = "returnType", required = false) String returnType, 
        HttpServletRequest request) throws ServiceException, NotFoundException, com.ralnoro.services.ServiceException, RemoteException{
        
        // Stays null if the service returns null, which gives a null body with status OK.
        ResourceCollection<Queue> userQueues = null;
        
        prepareToAudit(null, Audit.Action.GET, "Get queues for current user");

        // Only the exact, case-sensitive value "Queue" loads Queue objects; any other value gets
        // an empty collection.
        if(returnType != null && returnType.equals("Queue")){ 
            List<Queue> queues = userService.getQueuesForCurrentUser();
            
            if (queues != null) {
                userQueues = new ResourceCollection<Queue>(queues, Long.valueOf(0L), 
                    Integer.valueOf(queues.size()), new Long(queues.size()), new Links(), "application/vnd.sas.aml.customer+json");
            }
            
        }else{
            //return an empty Queue list
            List<Queue> queues = new ArrayList<Queue>();       
            // The empty collection has size and count 0 and is returned at once.
            userQueues = new ResourceCollection<Queue>(queues, Long.valueOf(0L),
                Integer.valueOf(queues.size()), new Long(queues.size()), new Links(), "application/vnd.sas.aml.customer+json");
            
            return createResponseEntity(userQueues, request, HttpStatus.OK, null);
        }
        
        audit();

        return createResponseEntity(userQueues, request, HttpStatus.OK, null);
    }
    
    /**
     * @return the base service path
     */
    public static String getBaseServicePath()
    {
        // Static so link paths can be built from it without an instance.
        return SERVICE_PATH;
    }

}
