package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.content.ClassifierLovContent;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.content.ListItemContent;
import com.ralnoro.aml.service.ListManagerService;
import com.ralnoro.aml.service.RiskClassifierService;
import com.ralnoro.aml.services.rest.representation.ClassifierCategoryRep;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.aml.services.rest.representation.ListItemRep;
import com.ralnoro.aml.services.rest.representation.ListRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.services.rest.representation.RiskClassifierLovRep;
import com.ralnoro.aml.services.rest.representation.RiskClassifierRep;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * This controller contains methods that process resource collections.
 */

@Controller
@RequestMapping(value = "/complianceAdmin")
public class ComplianceAdminController extends BaseController {
	// Base path of this service
	private static final String servicePath = "complianceAdmin";
	/**
	 * The logger is kept per instance and exposed to the base class through getLogger.
	 */
	private final Logger _log = Logger.getLogger(ComplianceAdminController.class);
	
    /**
     * These services are injected by Spring, so the controller must be created by the container,
     * not built directly, or both fields stay null.
     */
    @Autowired
    private ListManagerService listManagerService;
    
    @Autowired
    private RiskClassifierService riskClassifierService;

	// Services
    
    /**
	 * Service method that maps to GET invocations on URL path /categories
	 * 
	 * @param request is defined by and injected by the Spring container
	 * @return the ResponseEntity object holding the collection
	 * @throws Exception
	 */
    
	@RequestMapping(value = "/categories", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json",
            "application/vnd.sas.collection+xml", "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"
    })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<ClassifierCategoryRep>> getCategories(HttpServletRequest request)
            throws Exception {

        // Obtain the categories collection
        ArrayList<ClassifierCategoryContent> categories = listManagerService.getCategories();

        // Build the representation
        HttpHeaders responseHeaders = new HttpHeaders();
        // The collection always starts at index 0, with no paging or link arguments, so every
        // category comes back in one response. The item media type is derived from the request's
        // Accept header through getCollectionMediaType, which keeps the table and csv formats
        // consistent with the plain collection formats listed in produces.
        ResourceCollection<ClassifierCategoryRep> categoriesCollection = RepresentationBeanFactory.createRepResourceCollection(categories, ClassifierCategoryRep.class, null, new Long(0), null, null, getCollectionMediaType(request, "application/vnd.sas.aml.classifier.category"), RepresentationUtil.getDefaultConverters());

        return new ResponseEntity<ResourceCollection<ClassifierCategoryRep>>(categoriesCollection, responseHeaders, HttpStatus.OK);
    }

	@RequestMapping(value = "/categories/{categoryKey}/lists", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json",
	        "application/vnd.sas.collection+xml", "application/xml", "application/json",
	        "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"
	})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<ListRep>> getLists(@PathVariable("categoryKey") Long categoryKey, HttpServletRequest request)
	        throws Exception {

	    // Obtain the lists linked to the given category
	    ArrayList<ListContent> lists = listManagerService.getLists(categoryKey);

	    // Build the representation
	    HttpHeaders responseHeaders = new HttpHeaders();
	    // Lists for one category are returned whole, starting at index 0. The list item media type
	    // passed here must stay in step with the list media types this controller accepts on POST
	    // and PUT.
	    ResourceCollection<ListRep> listCollection = RepresentationBeanFactory.createRepResourceCollection(lists, ListRep.class, null, new Long(0), null, null, getCollectionMediaType(request, "application/vnd.sas.aml.list_manager_list"), RepresentationUtil.getDefaultConverters());

	    return new ResponseEntity<ResourceCollection<ListRep>>(listCollection, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Service method that maps to POST invocations on URL path /categories
	 * 
	 * @param request is defined by and injected by the Spring container
	 * @return the ResponseEntity object holding the new object
	 * @throws Exception
	 */
	@RequestMapping(value = "/categories", method = RequestMethod.POST, consumes = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml"
	}, produces = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml"
	})
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<ClassifierCategoryRep> createCategory(@RequestBody ClassifierCategoryContent category,
	        HttpServletRequest request) throws Exception {

		// The service's returned object is echoed rather than the request body, so the response
		// carries whatever the service assigned or changed on creation.
		ClassifierCategoryContent createdCat = listManagerService.createCategory(category);
		
		// Build the representation
	    ClassifierCategoryRep createdCatRep = new ClassifierCategoryRep(createdCat);
	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    // Answers 201 to match the method's ResponseStatus. The ResponseEntity status is what is
	    // actually sent, so the two should be changed together.
	    return new ResponseEntity<ClassifierCategoryRep>(createdCatRep, responseHeaders, HttpStatus.CREATED);
	}

	/**
	 * Service method that maps to POST invocations on URL path
	 * categories/{categoryKey}/lists to create a new list
	 * 
	 * @param request is defined by and injected by the Spring container
	 * @param categoryKey
	 * @return the ResponseEntity object holding the new object
	 * @throws Exception
	 */
	@RequestMapping(value = "/categories/{categoryKey}/lists", method = RequestMethod.POST, consumes = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.list_manager_list+json", "application/vnd.sas.aml.list_manager_list+xml"
	}, produces = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.list_manager_list+json", "application/vnd.sas.aml.list_manager_list+xml"
	})
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<ListRep> createList(@PathVariable("categoryKey") Long categoryKey, @RequestBody ListRep list,
	        HttpServletRequest request) throws Exception {

		// The category comes from the path, not from the list body, so the same body can be posted
		// under different categories.
		ListContent createdList = listManagerService.createList(categoryKey, list);

	    // Build the representation
	    ListRep createdListRep = new ListRep(createdList);
	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    return new ResponseEntity<ListRep>(createdListRep, responseHeaders, HttpStatus.CREATED);
	}

	/**
	 * Service method that maps to POST invocations on URL path
	 * categories/{categoryKey}/lists/{listKey}/values to create a new entry in a
	 * list
	 * 
	 * @param request is defined by and injected by the Spring container
	 * @param categoryKey
	 * @param listKey
	 * @return the ResponseEntity object holding the new object
	 * @throws Exception
	 */
	@RequestMapping(value = "/categories/{categoryKey}/lists/{listKey}/values", method = RequestMethod.POST, consumes = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.list_manager_value+json", "application/vnd.sas.aml.list_manager_value+xml"
	}, produces = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.list_manager_value+json", "application/vnd.sas.aml.list_manager_value+xml"
	})
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<ListItemRep> createListEntry(@PathVariable("listKey") Long listKey, @PathVariable("categoryKey") Long categoryKey,
	        @RequestBody ListItemRep listEntry, HttpServletRequest request) throws Exception {
		
		// Only the list key is passed on to the service. The category key in the path is used
		// solely for URL matching.
		ListItemContent createdListEntry = listManagerService.createListEntry(listKey, listEntry);

	    // Build the representation
	    ListItemRep createdListEntryRep = new ListItemRep(createdListEntry);
	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    return new ResponseEntity<ListItemRep>(createdListEntryRep, responseHeaders, HttpStatus.CREATED);
	}

	/**
	 * Service method that maps to PUT invocations on URL path /categories/{categoryKey}
	 * 
	 * @param request is defined by and injected by the Spring container
	 * @param categoryKey
	 * @return the ResponseEntity object holding the updated object
	 * @throws Exception
	 */
	@RequestMapping(value = "/categories/{categoryKey}", method = RequestMethod.PUT, consumes = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml"
	}, produces = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml"
	})
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ClassifierCategoryRep> editCategory(@PathVariable("categoryKey") Long categoryKey, 
			@RequestBody ClassifierCategoryRep category, HttpServletRequest request) throws Exception {

		// The category to update is taken from the request body, and the reply is built from the
		// service's result.
		ClassifierCategoryContent updatedCategory = listManagerService.editCategory(category);

	    // Build the representation
	    ClassifierCategoryRep updatedCatRep = new ClassifierCategoryRep(updatedCategory);
	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    return new ResponseEntity<ClassifierCategoryRep>(updatedCatRep, responseHeaders, HttpStatus.OK);
	    
	}

	/**
	 * Service method that maps to PUT invocations on URL path
	 * categories/{categoryKey}/lists/{listKey} to modify an existing list
	 * 
	 * @param request is defined by and injected by the Spring container
	 * @param categoryKey
	 * @param listKey
	 * @return the ResponseEntity object holding the updated object
	 * @throws Exception
	 * 
	 */
	@RequestMapping(value = "/categories/{categoryKey}/lists/{listKey}", method = RequestMethod.PUT, consumes = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.list_manager_list+json", "application/vnd.sas.aml.list_manager_list+xml"
	}, produces = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.list_manager_list+json", "application/vnd.sas.aml.list_manager_list+xml"
	})
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ListRep> editList(@PathVariable("categoryKey") Long categoryKey, @PathVariable("listKey") Long listKey,
	        @RequestBody ListRep list, HttpServletRequest request) throws Exception {
		
		// This edit receives the list body and the category key from the path. The list key in the
		// path is used only for URL matching.
		ListContent updatedList = listManagerService.editList(list, categoryKey);

	    // Build the representation
	    ListRep updatedListRep = new ListRep(updatedList);
	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    return new ResponseEntity<ListRep>(updatedListRep, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Service method that maps to PUT invocations on URL path
	 * categories/{categoryKey}/lists/{listKey}/values to modify an
	 * existing list entry
	 * 
	 * @param request is defined by and injected by the Spring container
	 * @param categoryKey
	 * @param listKey
	 * @return the ResponseEntity object holding the updated object
	 * @throws Exception
	 */
	@RequestMapping(value = "/categories/{categoryKey}/lists/{listKey}/values", method = RequestMethod.PUT, consumes = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.list_manager_value+json", "application/vnd.sas.aml.list_manager_value+xml"
	}, produces = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.list_manager_value+json", "application/vnd.sas.aml.list_manager_value+xml"
	})
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ListItemRep> editListEntry(@PathVariable("categoryKey") Long categoryKey, @PathVariable("listKey") Long listKey, 
	        @RequestBody ListItemRep listEntry, HttpServletRequest request) throws Exception {
		
		// The entry is updated through the list key and the body. The category key serves only for
		// URL matching.
		ListItemContent updatedListEntry = listManagerService.editListEntry(listKey, listEntry);

	    // Build the representation
	    ListItemRep updatedListEntryRep = new ListItemRep(updatedListEntry);
	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    return new ResponseEntity<ListItemRep>(updatedListEntryRep, responseHeaders, HttpStatus.OK);		
	}

	/**
	 * Service method that maps to DELETE invocations on URL path /categories/{categoryKey}
	 * 
	 * @param request is defined by and injected by the Spring container
	 * @return an empty ResponseEntity object
	 * @throws Exception
	 */
	@RequestMapping(value = "/categories/{categoryKey}", method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteCategory(@PathVariable("categoryKey") Long categoryKey, HttpServletRequest request) throws Exception {
		
		// Deletes by the path key alone. The response body is empty but the status is 200, not
		// 204.
		listManagerService.deleteCategory(categoryKey);

	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    // A null body with status 200 makes the reply carry only headers, which is the same
	    // pattern every delete in this controller follows.
	    return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Service method that maps to DELETE invocations on URL path
	 * categories/{categoryKey}/lists/{listKey} to remove a list
	 * 
	 * @param request is defined by and injected by the Spring container
	 * @param categoryKey
	 * @param listKey
	 * @return an empty ResponseEntity object
	 * @throws Exception
	 */
	@RequestMapping(value = "/categories/{categoryKey}/lists/{listKey}", method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteList(@PathVariable("categoryKey") Long categoryKey, @PathVariable("listKey") Long listKey,
	        HttpServletRequest request) throws Exception {
		
		// Only the list key reaches the service, so the category segment of the path does not
		// restrict which list is removed.
		listManagerService.deleteList(listKey);

	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Service method that maps to DELETE invocations on URL path
	 * categories/{categoryKey}/lists/{listKey}/values/{valueKey} to remove a
	 * list entry
	 * 
	 * @param request is defined by and injected by the Spring container
	 * @param categoryKey
	 * @param listKey
	 * @param valueKey
	 * @return an empty ResponseEntity object
	 * @throws Exception
	 */
	@RequestMapping(value = "/categories/{categoryKey}/lists/{listKey}/values/{valueKey}", method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteListEntry(@PathVariable("categoryKey") Long categoryKey, @PathVariable("listKey") Long listKey,
	        @PathVariable("valueKey") Long valueKey, HttpServletRequest request) throws Exception {
		
		// The entry is removed by its own key. The category and list segments of the path serve
		// only for routing.
		listManagerService.deleteListEntry(valueKey);

	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Risk Classifier Methods
	 */
	@RequestMapping(value = "/classifierCategories", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json",
            "application/vnd.sas.collection+xml", "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"
    })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<ClassifierCategoryRep>> getClassifierCategories(HttpServletRequest request)
            throws Exception {

        // Obtain the categories collection
        ArrayList<ClassifierCategoryContent> categories = riskClassifierService.getCategories();

        // Build the representation
        HttpHeaders responseHeaders = new HttpHeaders();
        // This uses the same representation and media type as the list manager categories. Only
        // the service differs, so both category endpoints return the same shape.
        ResourceCollection<ClassifierCategoryRep> categoriesCollection = RepresentationBeanFactory.createRepResourceCollection(categories, ClassifierCategoryRep.class, null, new Long(0), null, null, getCollectionMediaType(request, "application/vnd.sas.aml.classifier.category"), RepresentationUtil.getDefaultConverters());

        return new ResponseEntity<ResourceCollection<ClassifierCategoryRep>>(categoriesCollection, responseHeaders, HttpStatus.OK);
    }
	
	@RequestMapping(value = "/classifierCategories/{categoryKey}/classifiers", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json",
            "application/vnd.sas.collection+xml", "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"
    })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<RiskClassifierRep>> getRiskClassifiers(@PathVariable("categoryKey") Long categoryKey, HttpServletRequest request)
            throws Exception {

        // Obtain the classifiers linked to the given category
        ArrayList<ClassifierContent> classifiers = riskClassifierService.getClassifiers(categoryKey);

        // Build the representation
        HttpHeaders responseHeaders = new HttpHeaders();
        // Classifiers are returned whole for the category key in the path, starting at index 0.
        // Their item media type matches the riskClassifier types accepted on create and edit.
        ResourceCollection<RiskClassifierRep> classifiersCollection = RepresentationBeanFactory.createRepResourceCollection(classifiers, RiskClassifierRep.class, null, new Long(0), null, null, getCollectionMediaType(request, "application/vnd.sas.aml.riskClassifier"), RepresentationUtil.getDefaultConverters());

        return new ResponseEntity<ResourceCollection<RiskClassifierRep>>(classifiersCollection, responseHeaders, HttpStatus.OK);
    }
	
	@RequestMapping(value = "/classifierFactColumns", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json",
            "application/vnd.sas.collection+xml", "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"
    })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<String>> getRCFactColumns(HttpServletRequest request)
            throws Exception {

        // Obtain the rc_fact columns
        List<String> factColumns = riskClassifierService.getRCFactColumns();
        
        // Build the representation
        HttpHeaders responseHeaders = new HttpHeaders();
        // Built by hand rather than through the representation factory, because the items are
        // plain column names. The arguments are the start index (0), the page size, the total
        // count and the media type, and the latter two both equal the list size, so the whole list
        // is always one page. For example, 12 columns give start 0, limit 12 and count 12. An
        // empty list yields limit 0 and count 0, and a null list would fail at size().
        ResourceCollection<String> factColumnsCollection = new ResourceCollection<String>(factColumns, 
        		new Long(0), 
        		factColumns.size(), 
        		new Long(factColumns.size()), 
        		null, 
        		"application/vnd.sas.aml.classifier.sourceColumn+json");

        return new ResponseEntity<ResourceCollection<String>>(factColumnsCollection, responseHeaders, HttpStatus.OK);
    }
	
	@RequestMapping(value = "/classifierOperators", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json",
            "application/vnd.sas.collection+xml", "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"
    })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<RiskClassifierLovRep>> getRCOperators(HttpServletRequest request)
            throws Exception {

        // Obtain the classifier operators
        ArrayList<ClassifierLovContent> operators = riskClassifierService.getClassifierOperators(request);
        
        // Build the representation
        HttpHeaders responseHeaders = new HttpHeaders();
        // Unlike the other lookups, the operators service receives the whole request as well as
        // the data. The returned values are wrapped as list-of-values representations in one
        // unpaged collection.
        ResourceCollection<RiskClassifierLovRep> operatorsCollection = RepresentationBeanFactory.createRepResourceCollection(operators, RiskClassifierLovRep.class, null, new Long(0), null, null, getCollectionMediaType(request, "application/vnd.sas.aml.riskClassifierLov"), RepresentationUtil.getDefaultConverters());

        return new ResponseEntity<ResourceCollection<RiskClassifierLovRep>>(operatorsCollection, responseHeaders, HttpStatus.OK);
    }
	
	@RequestMapping(value = "/partyDimSourceColumns", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json",
            "application/vnd.sas.collection+xml", "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"
    })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<String>> getPartyDimSourceColumns(HttpServletRequest request)
            throws Exception {

        // Obtain the party dimension source columns
        List<String> sourceColumns = riskClassifierService.getPartyDimSourceColumns();
        
        // Build the representation
        HttpHeaders responseHeaders = new HttpHeaders();
        // Same single-page layout as the fact column listing: start 0, and both limit and count
        // equal the number of party dimension columns. It reports the same source column media
        // type, so clients treat all four column listings alike.
        ResourceCollection<String> sourceColumnsCollection = new ResourceCollection<String>(sourceColumns, 
        		new Long(0), 
        		sourceColumns.size(), 
        		new Long(sourceColumns.size()), 
        		null, 
        		"application/vnd.sas.aml.classifier.sourceColumn+json");

        return new ResponseEntity<ResourceCollection<String>>(sourceColumnsCollection, responseHeaders, HttpStatus.OK);
    }
	
	@RequestMapping(value = "/accountDimSourceColumns", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json",
            "application/vnd.sas.collection+xml", "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"
    })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<String>> getAccountDimSourceColumns(HttpServletRequest request)
            throws Exception {

        // Obtain the account dimension source columns
        List<String> sourceColumns = riskClassifierService.getAccountDimSourceColumns();
        
        // Build the representation
        HttpHeaders responseHeaders = new HttpHeaders();
        // Single-page collection of account dimension columns. Start is 0, and limit and count
        // both equal the list size, so 5 columns give 0, 5 and 5.
        ResourceCollection<String> sourceColumnsCollection = new ResourceCollection<String>(sourceColumns, 
        		new Long(0), 
        		sourceColumns.size(), 
        		new Long(sourceColumns.size()), 
        		null, 
        		"application/vnd.sas.aml.classifier.sourceColumn+json");

        return new ResponseEntity<ResourceCollection<String>>(sourceColumnsCollection, responseHeaders, HttpStatus.OK);
    }
	
	@RequestMapping(value = "/partyProfileFactSourceColumns", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json",
            "application/vnd.sas.collection+xml", "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"
    })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<String>> getPartyProfileFactSourceColumns(HttpServletRequest request)
            throws Exception {

        // Obtain the party profile fact source columns
        List<String> sourceColumns = riskClassifierService.getPartyProfileFactSourceColumns();
        
        // Build the representation
        HttpHeaders responseHeaders = new HttpHeaders();
        // Single-page collection of party profile fact columns, with the same start, limit and
        // count rule as the other column listings.
        ResourceCollection<String> sourceColumnsCollection = new ResourceCollection<String>(sourceColumns, 
        		new Long(0), 
        		sourceColumns.size(), 
        		new Long(sourceColumns.size()), 
        		null, 
        		"application/vnd.sas.aml.classifier.sourceColumn+json");

        return new ResponseEntity<ResourceCollection<String>>(sourceColumnsCollection, responseHeaders, HttpStatus.OK);
    }
	
	/**
	 * service method that corresponds to POST /classifierCategories
	 * to create a new risk classifier category
	 */
	@RequestMapping(value = "/classifierCategories", method = RequestMethod.POST, consumes = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml"
	}, produces = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml"
	})
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<ClassifierCategoryRep> createClassifierCategory(@RequestBody ClassifierCategoryContent category,
	        HttpServletRequest request) throws Exception {

		// Risk classifier categories are created through a separate service from the list manager
		// categories, even though both share one content type and one representation.
		ClassifierCategoryContent createdCat = riskClassifierService.createCategory(category);
		
		// Build the representation
	    ClassifierCategoryRep createdCatRep = new ClassifierCategoryRep(createdCat);
	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    return new ResponseEntity<ClassifierCategoryRep>(createdCatRep, responseHeaders, HttpStatus.CREATED);
	}
	
	/**
	 * service method that maps to 
	 * POST classifierCategories/{categoryKey}/classifiers
	 * to create a new risk classifier under category {categorykey}
	 */
	@RequestMapping(value = "/classifierCategories/{categoryKey}/classifiers", method = RequestMethod.POST, consumes = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.riskClassifier+json", "application/vnd.sas.aml.riskClassifier+xml"
	}, produces = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.riskClassifier+json", "application/vnd.sas.aml.riskClassifier+xml"
	})
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<RiskClassifierRep> createRiskClassifier(@PathVariable("categoryKey") Long categoryKey, @RequestBody RiskClassifierRep classifier,
	        HttpServletRequest request) throws Exception {

		// The classifier is created from the body alone. The category key in the path is used only
		// for routing.
		ClassifierContent createdClassifier = riskClassifierService.createClassifier(classifier);

	    // Build the representation
	    RiskClassifierRep createdListRep = new RiskClassifierRep(createdClassifier);
	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    return new ResponseEntity<RiskClassifierRep>(createdListRep, responseHeaders, HttpStatus.CREATED);
	}
	
	/**
	 * service method that maps to 
	 * PUT classifierCategories/{categoryKey}
	 * to modify an existing risk classifier category
	 */
	@RequestMapping(value = "/classifierCategories/{categoryKey}", method = RequestMethod.PUT, consumes = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml"
	}, produces = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml"
	})
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ClassifierCategoryRep> editClassifierCategory(@PathVariable("categoryKey") Long categoryKey, 
			@RequestBody ClassifierCategoryRep category, HttpServletRequest request) throws Exception {

		// The updated category is identified by the body, and the echoed result comes from the
		// service.
		ClassifierCategoryContent updatedCategory = riskClassifierService.editCategory(category);

	    // Build the representation
	    ClassifierCategoryRep updatedCatRep = new ClassifierCategoryRep(updatedCategory);
	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    return new ResponseEntity<ClassifierCategoryRep>(updatedCatRep, responseHeaders, HttpStatus.OK);
	    
	}
	
	/**
	 * Service method that maps to PUT invocations on URL path
	 * classifierCategories/{categoryKey}/classifiers/{classifierKey} to modify an
	 * existing classifier
	 */
	
	@RequestMapping(value = "/classifierCategories/{categoryKey}/classifiers/{classifierKey}", method = RequestMethod.PUT, consumes = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.riskClassifier+json", "application/vnd.sas.aml.riskClassifier+xml"
	}, produces = {
	        "application/xml", "application/json",
	        "application/vnd.sas.aml.riskClassifier+json", "application/vnd.sas.aml.riskClassifier+xml"
	})
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<RiskClassifierRep> editClassifier(@PathVariable("categoryKey") Long categoryKey, 
	 		@PathVariable("classifierKey") Long classifierKey, @RequestBody RiskClassifierRep classifier, HttpServletRequest request) throws Exception {
			     
			 // The classifier to update is taken from the body. The path keys serve for routing
			 // only.
			 ClassifierContent updatedClassifier = riskClassifierService.editClassifier(classifier);
	
			 // Build the representation
		     RiskClassifierRep updatedClassifierRep = new RiskClassifierRep(updatedClassifier);
		     // Set the headers
		     HttpHeaders responseHeaders = new HttpHeaders();
		     return new ResponseEntity<RiskClassifierRep>(updatedClassifierRep, responseHeaders, HttpStatus.OK);			
	}
	
	@RequestMapping(value = "/classifierCategories/{categoryKey}", method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteClassifierCategory(@PathVariable("categoryKey") Long categoryKey, HttpServletRequest request) throws Exception {
		
		// Removes a risk classifier category by its path key and replies 200 with an empty body.
		riskClassifierService.deleteCategory(categoryKey);

	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}
	
	@RequestMapping(value = "/classifierCategories/{categoryKey}/classifiers/{classifierKey}", method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteClassifier(@PathVariable("categoryKey") Long categoryKey, @PathVariable("classifierKey") Long classifierKey,
	        HttpServletRequest request) throws Exception {
			
		// Deletion uses only the classifier key. The category segment of the path takes no part in
		// it.
		riskClassifierService.deleteClassifier(classifierKey);

	    // Set the headers
	    HttpHeaders responseHeaders = new HttpHeaders();
	    return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}
	
	// Returns the Logger for the log file
	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Returns the base path without a leading slash, while the RequestMapping on the class carries
	 * the slash. Keep the two names identical.
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}
	
	// Returns a HashMap of parameter names (those allowed when invoking methods)
	protected HashMap<String, String> getKnownParameters(EntityId id, String filter, String sortBy, String relationships) {
		// A fresh map is built on every call, so callers may modify it freely. Only filter and
		// sort parameters are added here, and the id and relationships arguments do not
		// contribute.
		HashMap<String, String> uriParameters = new HashMap<String, String>();
		addFilterAndSortParameters(filter, sortBy, uriParameters);
		return uriParameters;
	}
}
