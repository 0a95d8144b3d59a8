/*
 * Serves REST endpoints for two separate admin areas: list-manager categories with their lists and
 * list values, backed by ListManagerService, and risk-classifier categories, classifiers and
 * lookup data such as operators and source columns, backed by RiskClassifierService. Every handler
 * follows one sequence: prepareToAudit with a target and action, one service call, wrapping the
 * result in a representation or ResourceCollection, audit(), then a ResponseEntity with empty
 * headers. Object collections go through RepresentationBeanFactory, with the media type chosen
 * from the request. Plain string column lists are wrapped directly with a fixed media type.
 */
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
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.rest.util.ResourceCollection;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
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
 * Controller class containing endpoints for administering list categories,
 * lists and risk classifiers
 */
@Controller
@RequestMapping("/complianceAdmin")
public class ComplianceAdminController extends BaseController {
	/**
	 * Path segment returned by getBaseServicePath. It equals the class-level request mapping
	 * without its leading slash, so the two must be changed together.
	 */
	private final static String servicePath = "complianceAdmin";

	/**
	 * Logger handed to BaseController through getLogger, so logging done by the base class is
	 * attributed to this controller.
	 */
	private final Logger _log = LogManager.getLogger(ComplianceAdminController.class);

	/**
	 * Service behind the /categories endpoints: list categories, the lists inside them and the
	 * values inside those lists.
	 */
	@Autowired
	private ListManagerService listManagerService;
	
	/**
	 * Service behind every /classifierCategories endpoint and the operator and source-column
	 * lookups. It is a separate service from listManagerService, so the two category sets are read
	 * and written independently even though both use ClassifierCategoryContent.
	 */
	@Autowired
	private RiskClassifierService riskClassifierService;

	/**
	 * Endpoint for getting all Categories
	 */
	@RequestMapping(value = "/categories", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<ClassifierCategoryRep>> getCategories(final HttpServletRequest request)
			throws Exception {

		// Target "*" marks a read over a whole collection rather than one key. Every parameterless
		// GET in this class uses the same convention.
		prepareToAudit("*", Audit.Action.GET, "Get all categories");

		// All list categories come from the list-manager service. The request adds no filtering at
		// this point.
		ArrayList<ClassifierCategoryContent> categories = listManagerService.getCategories();

		HttpHeaders responseHeaders = new HttpHeaders();

		// The request is consulted only to choose the collection media type, with the classifier
		// category type as the base. The fixed 0 and nulls mean no paging, filter or sort values
		// from the query string reach the factory.
		ResourceCollection<ClassifierCategoryRep> categoriesCollection = RepresentationBeanFactory
				.createRepResourceCollection(categories, ClassifierCategoryRep.class,
						null, 0l, null,
						null,
						getCollectionMediaType(request, "application/vnd.sas.aml.classifier.category"),
						RepresentationUtil.getDefaultConverters());

		// Runs only after the service call and conversion have succeeded. An exception thrown
		// above propagates out of the method before this completion call.
		audit();
		// Headers are always empty. The OK status repeats the method's ResponseStatus annotation.
		return new ResponseEntity<ResourceCollection<ClassifierCategoryRep>>(categoriesCollection, responseHeaders,
				HttpStatus.OK);
	}
	
	/**
	 * Endpoint for getting all Lists for a specific category
	 * 
	 * @param categoryKey
	 * 		The key identifying the category associated with the lists
	 */
	@RequestMapping(value = "/categories/{categoryKey}/lists", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<ListRep>> getLists(@PathVariable("categoryKey") final Long 
			categoryKey, final HttpServletRequest request)
			throws Exception {

		// The read is scoped to one category, so the path key is the audit target rather than "*".
		prepareToAudit(categoryKey, Audit.Action.GET, "Get list for category");

		// Lists are requested by category key alone; whatever the service returns for that key
		// becomes the collection.
		ArrayList<ListContent> lists = listManagerService.getLists(categoryKey);

		HttpHeaders responseHeaders = new HttpHeaders();

		// Same factory call as getCategories but with the list_manager_list media type base, so
		// the items are typed as lists.
		ResourceCollection<ListRep> listCollection = RepresentationBeanFactory
				.createRepResourceCollection(lists, ListRep.class, null, 0l, null, null,
						getCollectionMediaType(request, "application/vnd.sas.aml.list_manager_list"),
						RepresentationUtil.getDefaultConverters());

		audit();
		return new ResponseEntity<ResourceCollection<ListRep>>(listCollection, responseHeaders, HttpStatus.OK);

	}
	
	/**
	 * Endpoint for adding a new category
	 * 
	 * @param category
	 * 		The category to be added
	 */
	@RequestMapping(value = "/categories", method = RequestMethod.POST, consumes = {
			"application/xml", "application/json", "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml"}, produces = {
			"application/xml", "application/json", "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml" })
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<ClassifierCategoryRep> createCategory(@RequestBody final ClassifierCategoryContent category,
			final HttpServletRequest request)
			throws Exception {

		// Target is null because the new category has no key until the service stores it. The key
		// is supplied afterwards through audit(key).
		prepareToAudit(null, Audit.Action.CREATE, "Create category");

		// The service receives the request body and returns the stored category, whose key then
		// drives both the audit and the response.
		ClassifierCategoryContent createdCat = listManagerService.createCategory(category);
		ClassifierCategoryRep createdCatRep = new ClassifierCategoryRep(createdCat);

		HttpHeaders responseHeaders = new HttpHeaders();
		// Completes the audit with the key the service assigned. For example, if the service
		// returns key 42, the record targets 42 instead of the null passed at the start.
		audit(createdCat.getKey());
		return new ResponseEntity<ClassifierCategoryRep>(createdCatRep, responseHeaders, HttpStatus.CREATED);

	}

	/**
	 * Endpoint for adding a new list
	 * 
	 * @param categoryKey
	 * 		The key identifying the category associated with the list
	 * 
	 * @param list
	 * 		The new list to be added
	 */
	@RequestMapping(value = "/categories/{categoryKey}/lists", method = RequestMethod.POST, consumes = {
			"application/xml", "application/json", "application/vnd.sas.aml.list_manager_list+json", "application/vnd.sas.aml.list_manager_list+xml"}, produces = {
			"application/xml", "application/json", "application/vnd.sas.aml.list_manager_list+json", "application/vnd.sas.aml.list_manager_list+xml" })
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<ListRep> createList(@PathVariable("categoryKey") Long categoryKey, @RequestBody final ListRep list,
			final HttpServletRequest request)
			throws Exception {

		// Null target for the same reason as createCategory: the list key exists only after
		// creation.
		prepareToAudit(null, Audit.Action.CREATE, "Create list for category");

		// The path category key is passed with the body, so the URL decides which category the new
		// list is created under.
		ListContent createdList = listManagerService.createList(categoryKey, list);
		ListRep createdListRep = new ListRep(createdList);

		HttpHeaders responseHeaders = new HttpHeaders();
		// The audit id combines the path category key with the newly assigned list key. For
		// example, category 7 and new list 15 become getAuditId(7, 15).
		audit(getAuditId(categoryKey, createdList.getKey()));
		return new ResponseEntity<ListRep>(createdListRep, responseHeaders, HttpStatus.CREATED);

	}

	/**
	 * Endpoint for adding a new list entry
	 * 
	 * @param listKey
	 * 		The key identifying the list the entry will be associated with
	 * 
	 * @param categoryKey
	 * 		The key identifying the category associated with the list
	 * 
	 * @param listEntry
	 * 		The new list entry being added
	 */
	@RequestMapping(value = "/categories/{categoryKey}/lists/{listKey}/values", method = RequestMethod.POST, consumes = {
			"application/xml", "application/json", "application/vnd.sas.aml.list_manager_value+json", "application/vnd.sas.aml.list_manager_value+xml"}, produces = {
			"application/xml", "application/json", "application/vnd.sas.aml.list_manager_value+json", "application/vnd.sas.aml.list_manager_value+xml" })
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<ListItemRep> createListEntry(@PathVariable("listKey") Long listKey, @PathVariable("categoryKey") Long categoryKey,
			@RequestBody final ListItemRep listEntry, final HttpServletRequest request)
			throws Exception {

		// Null target; the entry key is known only after the service creates it.
		prepareToAudit(null, Audit.Action.CREATE, "Create a new list entry");

		// Only listKey from the path reaches the service, together with the entry body.
		ListItemContent createdListEntry = listManagerService.createListEntry(listKey, listEntry);
		ListItemRep createdListEntryRep = new ListItemRep(createdListEntry);

		HttpHeaders responseHeaders = new HttpHeaders();
		// Audits the new entry's own key alone, unlike createList, which pairs two keys through
		// getAuditId.
		audit(createdListEntry.getKey());
		return new ResponseEntity<ListItemRep>(createdListEntryRep, responseHeaders, HttpStatus.CREATED);

	}
	
	/**
	 * Endpoint for editing a category
	 * 
	 * @param categoryKey
	 * 		The key identifying the category being edited
	 * 
	 * @param category
	 * 		The modified category details to be saved
	 */
	@RequestMapping(value = "/categories/{categoryKey}", method = RequestMethod.PUT, consumes = {
			"application/xml", "application/json", "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml" }, produces = {
			"application/xml", "application/json", "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml" })
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ClassifierCategoryRep> editCategory(@PathVariable("categoryKey") Long categoryKey, @RequestBody final ClassifierCategoryRep category,
			final HttpServletRequest request)
			throws Exception {

		// The audit target is read from the key inside the request body, and editCategory below
		// also receives only the body. The body's key therefore identifies the category being
		// changed.
		prepareToAudit(category.getKey(), Audit.Action.UPDATE, "Edit category");

		// Returns the category as stored after the edit, which is what the response shows.
		ClassifierCategoryContent updatedCategory = listManagerService.editCategory(category);
		ClassifierCategoryRep updatedCatRep = new ClassifierCategoryRep(updatedCategory);

		HttpHeaders responseHeaders = new HttpHeaders();
		// The target was fixed before the call, so completion takes no argument. The same holds
		// for all update and delete handlers.
		audit();
		return new ResponseEntity<ClassifierCategoryRep>(updatedCatRep, responseHeaders, HttpStatus.OK);

	}

	/**
	 * Endpoint for editing a list
	 * 
	 * @param categoryKey
	 * 		The key identifying the category associated with the list
	 * 
	 * @param listKey
	 * 		The key identifying the list being edited
	 * 
	 * @param list
	 * 		The modified list details to be saved
	 */
	@RequestMapping(value = "/categories/{categoryKey}/lists/{listKey}", method = RequestMethod.PUT, consumes = {
			"application/xml", "application/json", "application/vnd.sas.aml.list_manager_list+json", "application/vnd.sas.aml.list_manager_list+xml" }, produces = {
			"application/xml", "application/json", "application/vnd.sas.aml.list_manager_list+json", "application/vnd.sas.aml.list_manager_list+xml" })
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ListRep> editList(@PathVariable("categoryKey") Long categoryKey, @PathVariable("listKey") Long listKey, @RequestBody final ListRep list,
			final HttpServletRequest request)
			throws Exception {

		// Here the target is built from both path keys before the service call. For example,
		// category 7 and list 15 give getAuditId(7, 15).
		prepareToAudit(getAuditId(categoryKey, listKey), Audit.Action.UPDATE, "Edit list");

		// The service receives the list body and the path category key, in that order, which
		// differs from the argument order of createList.
		ListContent updatedList = listManagerService.editList(list, categoryKey);
		ListRep updatedListRep = new ListRep(updatedList);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<ListRep>(updatedListRep, responseHeaders, HttpStatus.OK);

	}

	/**
	 * Endpoint for editing a list entry
	 * 
	 * @param categoryKey
	 * 		The key identifying the category associated with the list
	 * 
	 * @param listKey
	 * 		The key identifying the list the entry belongs to
	 * 
	 * @param listEntry
	 * 		The modified list entry details to be saved
	 */
	@RequestMapping(value = "/categories/{categoryKey}/lists/{listKey}/values", method = RequestMethod.PUT, consumes = {
			"application/xml", "application/json", "application/vnd.sas.aml.list_manager_value+json", "application/vnd.sas.aml.list_manager_value+xml" }, produces = {
			"application/xml", "application/json", "application/vnd.sas.aml.list_manager_value+json", "application/vnd.sas.aml.list_manager_value+xml" })
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ListItemRep> editListEntry(@PathVariable("categoryKey") Long categoryKey, @PathVariable("listKey") Long listKey, @RequestBody final ListItemRep listEntry,
			final HttpServletRequest request)
			throws Exception {

		// Pairs the path list key with the entry key taken from the body. For example, list 15 and
		// entry 301 give getAuditId(15, 301).
		prepareToAudit(getAuditId(listKey, listEntry.getKey()), Audit.Action.UPDATE, "Edit list entry");

		// The service gets the path list key and the edited entry body.
		ListItemContent updatedListEntry = listManagerService.editListEntry(listKey, listEntry);
		ListItemRep updatedListEntryRep = new ListItemRep(updatedListEntry);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<ListItemRep>(updatedListEntryRep, responseHeaders, HttpStatus.OK);

	}
	
	/**
	 * Endpoint for deleting a category
	 * 
	 * @param categoryKey
	 * 		The key identifying the category to be deleted
	 */
	@RequestMapping(value = "/categories/{categoryKey}", method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteCategory(@PathVariable("categoryKey") Long categoryKey, final HttpServletRequest request)
			throws Exception {

		// For deletes the key is known in advance, so it goes to prepareToAudit and audit() takes
		// no argument.
		prepareToAudit(categoryKey, Audit.Action.DELETE, "Delete category");

		// The service returns nothing. A failure can only reach this handler as an exception,
		// which skips audit() and the OK response.
		listManagerService.deleteCategory(categoryKey);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		// A null body with status OK; the client receives no representation of the removed
		// category.
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);

	}
	
	/**
	 * Endpoint for deleting a list
	 * 
	 * @param categoryKey
	 * 		The key identifying the category associated with the list to be deleted 
	 * 
	 * @param listKey
	 * 		The key identifying the list to be deleted
	 */
	@RequestMapping(value = "/categories/{categoryKey}/lists/{listKey}", method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteList(@PathVariable("categoryKey") Long categoryKey, @PathVariable("listKey") Long listKey, final HttpServletRequest request)
			throws Exception {

		// The target is the list key alone, not paired with the category through getAuditId as in
		// editList.
		prepareToAudit(listKey, Audit.Action.DELETE, "Delete list");

		// The list is removed by its own key.
		listManagerService.deleteList(listKey);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);

	}

	/**
	 * Endpoint for deleting a list entry
	 * 
	 * @param listKey
	 * 		The key identifying the parent list associated with the list entry
	 * 
	 * @param categoryKey
	 * 		The key identifying the category associated with the list
	 * 
	 * @param valueKey
	 * 		The key identifying the list entry to be deleted
	 */
	@RequestMapping(value = "/categories/{categoryKey}/lists/{listKey}/values/{valueKey}", method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteListEntry(@PathVariable("categoryKey") Long categoryKey, @PathVariable("listKey") Long listKey, @PathVariable("valueKey") Long valueKey, final HttpServletRequest request)
			throws Exception {

		// Audited under the value key only.
		prepareToAudit(valueKey, Audit.Action.DELETE, "Delete list entry");

		// The entry is removed by its own key; only valueKey is passed to the service.
		listManagerService.deleteListEntry(valueKey);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);

	}
	
	/**
	 * Endpoint for getting all Risk Classifier Categories
	 */
	@RequestMapping(value = "/classifierCategories", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<ClassifierCategoryRep>> getClassifierCategories(final HttpServletRequest request)
			throws Exception {

		// Same read pattern as getCategories, but against riskClassifierService, so these
		// categories come from the classifier side.
		prepareToAudit("*", Audit.Action.GET, "Get classifier categories");

		// The classifier service returns the same content type as the list manager, so both kinds
		// of category convert to ClassifierCategoryRep.
		ArrayList<ClassifierCategoryContent> categories = riskClassifierService.getCategories();

		HttpHeaders responseHeaders = new HttpHeaders();

		// Uses the same classifier category media type base as getCategories, so clients cannot
		// tell the two collections apart by item type.
		ResourceCollection<ClassifierCategoryRep> categoriesCollection = RepresentationBeanFactory
				.createRepResourceCollection(categories, ClassifierCategoryRep.class,
						null, 0l, null,
						null,
						getCollectionMediaType(request, "application/vnd.sas.aml.classifier.category"),
						RepresentationUtil.getDefaultConverters());

		audit();
		return new ResponseEntity<ResourceCollection<ClassifierCategoryRep>>(categoriesCollection, responseHeaders,
				HttpStatus.OK);
	}
	
	/**
	 * Endpoint for getting all Classifiers for a specific category
	 * 
	 * @param categoryKey
	 * 		The key identifying the category associated with the classifiers
	 */
	@RequestMapping(value = "/classifierCategories/{categoryKey}/classifiers", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<RiskClassifierRep>> getRiskClassifiers(@PathVariable("categoryKey") final Long 
			categoryKey, final HttpServletRequest request)
			throws Exception {

		// The read is scoped to one classifier category, whose path key becomes the audit target.
		prepareToAudit(categoryKey, Audit.Action.GET, "Get classifier categories");

		// Classifiers are requested by category key.
		ArrayList<ClassifierContent> classifiers = riskClassifierService.getClassifiers(categoryKey);

		HttpHeaders responseHeaders = new HttpHeaders();

		// Items are converted to RiskClassifierRep and typed with the riskClassifier media type
		// base.
		ResourceCollection<RiskClassifierRep> classifiersCollection = RepresentationBeanFactory
				.createRepResourceCollection(classifiers, RiskClassifierRep.class,
						null, 0l, null,
						null,
						getCollectionMediaType(request, "application/vnd.sas.aml.riskClassifier"),
						RepresentationUtil.getDefaultConverters());

		audit();
		return new ResponseEntity<ResourceCollection<RiskClassifierRep>>(classifiersCollection, responseHeaders,
				HttpStatus.OK);

	}
	
	/**
	 * Endpoint for getting all Risk Classifier Fact columns
	 */
	@RequestMapping(value = "/classifierFactColumns", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<String>> getRCFactColumns(final HttpServletRequest request)
			throws Exception {
		// A collection-wide read audited with "*".
		prepareToAudit("*", Audit.Action.GET, "Get classifier fact columns");

		// Fact columns arrive as plain strings, so they are wrapped directly instead of going
		// through RepresentationBeanFactory.
		List<String> factColumns = riskClassifierService.getRCFactColumns();

		HttpHeaders responseHeaders = new HttpHeaders();

		// After the list come 0, the size as an int, the size again as a Long, null and a fixed
		// JSON media type. For 12 columns that is (columns, 0, 12, 12L, null, type). The list must
		// be non-null because size() is called on it.
		ResourceCollection<String> factColumnsCollection = new ResourceCollection<>(factColumns, 0l, factColumns.size(), new Long(factColumns.size()), null, "application/vnd.sas.aml.classifier.sourceColumn+json");

		audit();
		return new ResponseEntity<ResourceCollection<String>>(factColumnsCollection, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Endpoint for getting all valid Risk Classifier operators
	 */
	@RequestMapping(value = "/classifierOperators", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<RiskClassifierLovRep>> getRCOperators(final HttpServletRequest request)
			throws Exception {

		// Collection-wide read, audited with "*".
		prepareToAudit("*", Audit.Action.GET, "Get classifier operators");

		// Unlike the other lookups, the request itself is handed to the service, so the operator
		// list can depend on the incoming request.
		ArrayList<ClassifierLovContent> operators = riskClassifierService.getClassifierOperators(request);

		HttpHeaders responseHeaders = new HttpHeaders();

		// Operators are ClassifierLovContent items converted to RiskClassifierLovRep, with a
		// negotiated riskClassifierLov media type.
		ResourceCollection<RiskClassifierLovRep> operatorsCollection = RepresentationBeanFactory
				.createRepResourceCollection(operators, RiskClassifierLovRep.class,
						null, 0l, null,
						null,
						getCollectionMediaType(request, "application/vnd.sas.aml.riskClassifierLov"),
						RepresentationUtil.getDefaultConverters());

		audit();
		return new ResponseEntity<ResourceCollection<RiskClassifierLovRep>>(operatorsCollection, responseHeaders,
				HttpStatus.OK);
	}
	
	/**
	 * Endpoint for getting all valid Risk Classifier party source columns
	 */
	@RequestMapping(value = "/partyDimSourceColumns", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<String>> getPartyDimSourceColumns(final HttpServletRequest request)
			throws Exception {
		// Collection-wide read, audited with "*".
		prepareToAudit("*", Audit.Action.GET, "Get classifier party source columns");

		// Party dimension column names come back as plain strings from the classifier service.
		List<String> sourceColumns = riskClassifierService.getPartyDimSourceColumns();

		HttpHeaders responseHeaders = new HttpHeaders();

		// Same construction as the fact-column collection. It also uses the same fixed
		// sourceColumn media type, so all three source-column endpoints return identically typed
		// collections.
		ResourceCollection<String> sourceColumnsCollection = new ResourceCollection<>(sourceColumns, 0l, sourceColumns.size(), new Long(sourceColumns.size()), null, "application/vnd.sas.aml.classifier.sourceColumn+json");

		audit();
		return new ResponseEntity<ResourceCollection<String>>(sourceColumnsCollection, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Endpoint for getting all valid Risk Classifier account source columns
	 */
	@RequestMapping(value = "/accountDimSourceColumns", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<String>> getAccountDimSourceColumns(final HttpServletRequest request)
			throws Exception {
		// Collection-wide read, audited with "*".
		prepareToAudit("*", Audit.Action.GET, "Get classifier account source columns");

		// Account dimension column names, again as plain strings.
		List<String> sourceColumns = riskClassifierService.getAccountDimSourceColumns();

		HttpHeaders responseHeaders = new HttpHeaders();

		// Start 0, count and total both equal to the list size. For example, 5 columns give
		// (columns, 0, 5, 5L, null, type).
		ResourceCollection<String> sourceColumnsCollection = new ResourceCollection<>(sourceColumns, 0l, sourceColumns.size(), new Long(sourceColumns.size()), null, "application/vnd.sas.aml.classifier.sourceColumn+json");

		audit();
		return new ResponseEntity<ResourceCollection<String>>(sourceColumnsCollection, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Endpoint for getting all valid Risk Classifier party profile source columns
	 */
	@RequestMapping(value = "/partyProfileFactSourceColumns", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<String>> getPartyProfileFactSourceColumns(final HttpServletRequest request)
			throws Exception {
		// Collection-wide read, audited with "*".
		prepareToAudit("*", Audit.Action.GET, "Get classifier party profile source columns");

		// Party profile fact column names from the classifier service.
		List<String> sourceColumns = riskClassifierService.getPartyProfileFactSourceColumns();

		HttpHeaders responseHeaders = new HttpHeaders();

		// Same fixed media type and size-based counts as the other source-column collections.
		ResourceCollection<String> sourceColumnsCollection = new ResourceCollection<>(sourceColumns, 0l, sourceColumns.size(), new Long(sourceColumns.size()), null, "application/vnd.sas.aml.classifier.sourceColumn+json");

		audit();
		return new ResponseEntity<ResourceCollection<String>>(sourceColumnsCollection, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Endpoint for adding a new classifier category
	 * 
	 * @param category
	 * 		The category to be added
	 */
	@RequestMapping(value = "/classifierCategories", method = RequestMethod.POST, consumes = {
			"application/xml", "application/json", "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml"}, produces = {
			"application/xml", "application/json", "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml" })
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<ClassifierCategoryRep> createClassifierCategory(@RequestBody final ClassifierCategoryContent category,
			final HttpServletRequest request)
			throws Exception {

		// Null target until the classifier service assigns the category's key.
		prepareToAudit(null, Audit.Action.CREATE, "Create classifier category");

		// The category is stored through the classifier service, not the list manager, so it
		// appears only under /classifierCategories.
		ClassifierCategoryContent createdCat = riskClassifierService.createCategory(category);
		ClassifierCategoryRep createdCatRep = new ClassifierCategoryRep(createdCat);

		HttpHeaders responseHeaders = new HttpHeaders();
		// Here the key is read from the representation built from the created content, whereas
		// createCategory reads it from the content.
		audit(createdCatRep.getKey());
		return new ResponseEntity<ClassifierCategoryRep>(createdCatRep, responseHeaders, HttpStatus.CREATED);

	}
	
	/**
	 * Endpoint for adding a new risk classifier
	 * 
	 * @param categoryKey
	 * 		The key identifying the category associated with the classifier
	 * 
	 * @param classifier
	 * 		The new classifier to be added
	 */
	@RequestMapping(value = {"/classifierCategories/{categoryKey}/classifiers"}, method = RequestMethod.POST, consumes = {
			"application/xml", "application/json", "application/vnd.sas.aml.riskClassifier+json", "application/vnd.sas.aml.riskClassifier+xml"}, produces = {
			"application/xml", "application/json", "application/vnd.sas.aml.riskClassifier+json", "application/vnd.sas.aml.riskClassifier+xml" })
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<RiskClassifierRep> createRiskClassifier(@PathVariable("categoryKey") Long categoryKey, @RequestBody final RiskClassifierRep classifier,
			final HttpServletRequest request)
			throws Exception {

		// Null target until the new classifier has a key.
		prepareToAudit(null, Audit.Action.CREATE, "Create risk classifier");

		// The service receives the classifier body alone.
		ClassifierContent createdClassifier = riskClassifierService.createClassifier(classifier);
		RiskClassifierRep createdListRep = new RiskClassifierRep(createdClassifier);

		HttpHeaders responseHeaders = new HttpHeaders();
		// Completes the audit with the key of the created classifier as carried by its
		// representation.
		audit(createdListRep.getKey());
		return new ResponseEntity<RiskClassifierRep>(createdListRep, responseHeaders, HttpStatus.CREATED);

	}
	
	/**
	 * Endpoint for editing a classifier category
	 * 
	 * @param categoryKey
	 * 		The key identifying the category being edited
	 * 
	 * @param category
	 * 		The modified category details to be saved
	 */
	@RequestMapping(value = "/classifierCategories/{categoryKey}", method = RequestMethod.PUT, consumes = {
			"application/xml", "application/json", "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml" }, produces = {
			"application/xml", "application/json", "application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml" })
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ClassifierCategoryRep> editClassifierCategory(@PathVariable("categoryKey") Long categoryKey, @RequestBody final ClassifierCategoryRep category,
			final HttpServletRequest request)
			throws Exception {

		// As in editCategory, the target comes from the key inside the request body.
		prepareToAudit(category.getKey(), Audit.Action.UPDATE, "Update category");

		// The classifier service applies the edit and returns the stored category.
		ClassifierCategoryContent updatedCategory = riskClassifierService.editCategory(category);
		ClassifierCategoryRep updatedCatRep = new ClassifierCategoryRep(updatedCategory);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<ClassifierCategoryRep>(updatedCatRep, responseHeaders, HttpStatus.OK);

	}
	
	/**
	 * Endpoint for editing a classifier 
	 * 
	 * @param classifierKey
	 * 		The key identifying the classifier being edited
	 * 
	 * @param categoryKey
	 * 		The key identifying the category associated with the classifier
	 * 
	 * @param classifier
	 * 		The modified classifier details to be saved
	 */
	@RequestMapping(value = {"/classifierCategories/{categoryKey}/classifiers/{classifierKey}"}, method = RequestMethod.PUT, consumes = {
			"application/xml", "application/json", "application/vnd.sas.aml.riskClassifier+json", "application/vnd.sas.aml.riskClassifier+xml" }, produces = {
			"application/xml", "application/json", "application/vnd.sas.aml.riskClassifier+json", "application/vnd.sas.aml.riskClassifier+xml" })
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<RiskClassifierRep> editClassifier(@PathVariable("categoryKey") Long categoryKey, @PathVariable("classifierKey") Long classifierKey, @RequestBody final RiskClassifierRep classifier,
			final HttpServletRequest request)
			throws Exception {

		// The target is the classifier key from the body, and the body is what the service edits.
		prepareToAudit(classifier.getKey(), Audit.Action.UPDATE, "Update classifier");

		// Returns the classifier as stored after the edit.
		ClassifierContent updatedClassifier = riskClassifierService.editClassifier(classifier);
		RiskClassifierRep updatedClassifierRep = new RiskClassifierRep(updatedClassifier);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<RiskClassifierRep>(updatedClassifierRep, responseHeaders, HttpStatus.OK);

	}
	
	/**
	 * Endpoint for deleting a classifier category
	 * 
	 * @param categoryKey
	 * 		The key identifying the category to be deleted
	 */
	@RequestMapping(value = "/classifierCategories/{categoryKey}", method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteClassifierCategory(@PathVariable("categoryKey") Long categoryKey, final HttpServletRequest request)
			throws Exception {

		// Key known in advance; audited as a delete of that category.
		prepareToAudit(categoryKey, Audit.Action.DELETE, "Delete category");

		// The category is removed through the classifier service. Failures arrive as exceptions
		// that skip audit().
		riskClassifierService.deleteCategory(categoryKey);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);

	}
	
	/**
	 * Endpoint for deleting a classifier
	 * 
	 * @param classifierKey
	 * 		The key identifying the classifier to be deleted
	 */
	@RequestMapping(value = {"/classifierCategories/{categoryKey}/classifiers/{classifierKey}"}, method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteClassifier(@PathVariable("categoryKey") Long categoryKey, @PathVariable("classifierKey") Long classifierKey, final HttpServletRequest request)
			throws Exception {

		// The target is the path classifier key.
		prepareToAudit(classifierKey, Audit.Action.DELETE, "Delete classifier");

		// Removal is by classifier key only.
		riskClassifierService.deleteClassifier(classifierKey);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);

	}
	
	/**
	 * Supplies this class's logger to BaseController.
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Static, so callers can obtain the path segment without a controller instance.
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}

	/**
	 * Builds URI parameters from filter and sortBy only; the id and relationships arguments do not
	 * change the result.
	 */
	protected HashMap<String, String> getKnownParameters(final EntityId id, String filter, String sortBy, String relationships) {
		// A fresh map on each call, so the caller can add to it without affecting other requests.
		HashMap<String, String> uriParameters = new HashMap<String, String>();
		// Fills the map in place through the base-class helper; whether null filter or sort values
		// add entries is decided there.
		addFilterAndSortParameters(filter, sortBy, uriParameters);
		return uriParameters;
	}
	
}
