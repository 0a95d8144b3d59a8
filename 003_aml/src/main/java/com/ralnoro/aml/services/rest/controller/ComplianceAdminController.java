/*
 * Serves compliance admin data over REST under /complianceAdmin. List manager categories, their
 * lists and list values go through ListManagerService, and risk classifier categories,
 * classifiers, operators and candidate source columns go through RiskClassifierService. Every
 * request handler follows the same sequence: prepareToAudit from the base controller, one service
 * call, conversion of the result into representation beans or a ResourceCollection, then audit,
 * then a ResponseEntity with empty headers. Collections of content objects are converted by
 * RepresentationBeanFactory, while the string column endpoints build a ResourceCollection
 * directly. The only state the handlers share is the two injected services, the logger and the
 * constant path.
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
import com.ralnoro.aml.util.Audit.Action;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * A Spring MVC controller that handles requests related to all compliance
 * admin data (such as List Manager or Risk Classifier elements)
 */
@Controller
@RequestMapping("/complianceAdmin")
public class ComplianceAdminController extends BaseController {
	/**
	 * Same text as the class-level request mapping without its leading slash; it is read only
	 * through the static getBaseServicePath.
	 */
	private static final String servicePath = "complianceAdmin";

	// Get a logger
	private final Logger _log = Logger.getLogger(ComplianceAdminController.class);

	/**
	 * Injected by Spring by type; it backs every /categories route, which covers list manager
	 * categories, the lists in a category and the values in a list.
	 */
	@Autowired
	private ListManagerService listManagerService;

	/**
	 * Backs the /classifierCategories routes and the classifier lookups (fact columns, operators,
	 * and party, account and party profile source columns). Its categories are fetched through
	 * this separate service even though both services use ClassifierCategoryContent and
	 * ClassifierCategoryRep.
	 */
	@Autowired
	private RiskClassifierService riskClassifierService;

	/**
	 * Handle the get all categories request.
	 * 
	 * @return ResponseEntity containing a {@link ResourceCollection}
	 *         representation of the {@link ClassifierCategoryContent} elements
	 *         corresponding to the provided URL.
	 */
	@RequestMapping(value = {"/categories"}, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
			"application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" }, method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<ClassifierCategoryRep>> getCategories(HttpServletRequest request) throws Exception {

		// The id "*" is used by every read-all handler in this class in place of a single key.
		// prepareToAudit runs before the service call and audit runs after it, so an exception
		// from the service propagates out of the method before audit is reached.
		prepareToAudit("*", Action.GET, "Get all categories");
		// The content list goes straight to the factory below; no filtering, sorting or paging
		// happens in this controller.
		ArrayList<ClassifierCategoryContent> categories = listManagerService.getCategories();

		// This headers object stays empty, as it does in every handler here, so only the body and
		// status reach the client. The factory call that follows turns each
		// ClassifierCategoryContent into a ClassifierCategoryRep, with a media type derived from
		// the request and the category base type by getCollectionMediaType. The unchecked warning
		// is suppressed because the factory's result is assigned to the typed collection.
		HttpHeaders responseHeaders = new HttpHeaders();

		// Convert all data to representation objects
		@SuppressWarnings("unchecked")
		ResourceCollection<ClassifierCategoryRep> categoriesCollection = RepresentationBeanFactory.createRepResourceCollection(categories, ClassifierCategoryRep.class, null, 0L, null, null,
				getCollectionMediaType(request, "application/vnd.sas.aml.classifier.category"), RepresentationUtil.getDefaultConverters());

		// The no-argument audit is used when the id was already given to prepareToAudit; the
		// create handlers instead pass the newly generated key here.
		audit();

		// The explicit HttpStatus.OK matches the @ResponseStatus annotation, so both report 200.
		return new ResponseEntity<ResourceCollection<ClassifierCategoryRep>>(categoriesCollection, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Handle the get all lists for the specified category request.
	 * 
	 * @return ResponseEntity containing a {@link ResourceCollection}
	 *         representation of the {@link ListContent} elements
	 *         corresponding to the provided URL.
	 */
	@RequestMapping(value = {"/categories/{categoryKey}/lists"}, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
			"application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" }, method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<ListRep>> getLists(
			@PathVariable("categoryKey") final Long categoryKey, HttpServletRequest request) throws Exception {

		// The category key from the path becomes the audit id, which separates reads of one
		// category's lists from the "*" read-all audits.
		prepareToAudit(categoryKey, Action.GET, "Get list for category");

		// Lists are looked up by categoryKey alone; a path segment that cannot be parsed as a Long
		// fails in Spring's argument binding before this method runs.
		ArrayList<ListContent> lists = listManagerService.getLists(categoryKey);

		HttpHeaders responseHeaders = new HttpHeaders();

		// Convert all data to representation objects
		@SuppressWarnings("unchecked")
		ResourceCollection<ListRep> listCollection = RepresentationBeanFactory.createRepResourceCollection(lists, ListRep.class, null, 0L, null, null,
				getCollectionMediaType(request, "application/vnd.sas.aml.list_manager_list"), RepresentationUtil.getDefaultConverters());

		audit();

		return new ResponseEntity<ResourceCollection<ListRep>>(listCollection, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Creates a list manager category. The body binds directly to ClassifierCategoryContent, not
	 * to a Rep class as the list and value creates do, and the service's result is wrapped in a
	 * ClassifierCategoryRep for the 201 response.
	 */
	@ResponseStatus(HttpStatus.CREATED)
	@RequestMapping(value = {"/categories"}, produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.classifier.category+json",
			"application/vnd.sas.aml.classifier.category+xml", }, consumes = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.classifier.category+json",
			"application/vnd.sas.aml.classifier.category+xml" }, method = RequestMethod.POST)
	public ResponseEntity<ClassifierCategoryRep> createCategory(@RequestBody final ClassifierCategoryContent category, HttpServletRequest request) throws Exception {

		// No id exists yet, so null is passed here and the key of the created category is given to
		// audit once the service returns.
		prepareToAudit(null, Action.CREATE, "Create category");
		// The response and the audit are built from what the service returns, not from the request
		// body.
		ClassifierCategoryContent createdCat = listManagerService.createCategory(category);
		ClassifierCategoryRep createdCatRep = new ClassifierCategoryRep(createdCat);

		HttpHeaders responseHeaders = new HttpHeaders();

		// Uses the content object's key; createClassifierCategory reads its key from the Rep
		// instead.
		audit(createdCat.getKey());

		return new ResponseEntity<ClassifierCategoryRep>(createdCatRep, responseHeaders, HttpStatus.CREATED);
	}

	/**
	 * Creates a list in the category named in the path; the body arrives as a ListRep and is
	 * passed to the service together with categoryKey.
	 */
	@ResponseStatus(HttpStatus.CREATED)
	@RequestMapping(value = {"/categories/{categoryKey}/lists"}, produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.list_manager_list+json",
			"application/vnd.sas.aml.list_manager_list+xml", }, consumes = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.list_manager_list+json", "application/vnd.sas.aml.list_manager_list+xml" }, method = RequestMethod.POST)
	public ResponseEntity<ListRep> createList(@PathVariable("categoryKey") final Long categoryKey, @RequestBody final ListRep list,
			HttpServletRequest request) throws Exception {

		// Null for the same reason as in createCategory: the list key is known only after the
		// service call.
		prepareToAudit(null, Action.CREATE, "Create list for category");
		ListContent createdList = listManagerService.createList(categoryKey, list);
		ListRep createdListRep = new ListRep(createdList);

		HttpHeaders responseHeaders = new HttpHeaders();

		// The audit id is built by getAuditId from the parent category key and the new list key,
		// so for category 7 and a new list 42 both values reach the audit call.
		audit(getAuditId(categoryKey, createdList.getKey()));

		return new ResponseEntity<ListRep>(createdListRep, responseHeaders, HttpStatus.CREATED);
	}

	/**
	 * Adds a value to a list. Spring binds path variables by name, so declaring listKey before
	 * categoryKey in the signature has no effect on which value each receives.
	 */
	@ResponseStatus(HttpStatus.CREATED)
	@RequestMapping(value = {"/categories/{categoryKey}/lists/{listKey}/values"}, produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.list_manager_value+json",
			"application/vnd.sas.aml.list_manager_value+xml", }, consumes = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.list_manager_value+json", "application/vnd.sas.aml.list_manager_value+xml" }, method = RequestMethod.POST)
	public ResponseEntity<ListItemRep> createListEntry(
			@PathVariable("listKey") final Long listKey,
			@PathVariable("categoryKey") final Long categoryKey,
			@RequestBody final ListItemRep listEntry, HttpServletRequest request)
			throws Exception {

		prepareToAudit(null, Action.CREATE, "Create a new list entry");
		// Only listKey and the body reach the service; categoryKey takes part in neither the
		// service call nor the audit id.
		ListItemContent createdListEntry = listManagerService.createListEntry(listKey, listEntry);
		ListItemRep createdListEntryRep = new ListItemRep(createdListEntry);

		HttpHeaders responseHeaders = new HttpHeaders();

		// Audited by the new entry's own key alone, unlike createList, which combines parent and
		// child keys.
		audit(createdListEntry.getKey());

		return new ResponseEntity<ListItemRep>(createdListEntryRep, responseHeaders, HttpStatus.CREATED);
	}

	/**
	 * 
	 * Complete edit of the category.
	 * 
	 * @return The modified {@link ClassifierCategoryRep} representation object.
	 */
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value = {"/categories/{categoryKey}"}, produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.classifier.category+json",
			"application/vnd.sas.aml.classifier.category+xml", }, consumes = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.classifier.category+json",
			"application/vnd.sas.aml.classifier.category+xml" }, method = RequestMethod.PUT)
	public ResponseEntity<ClassifierCategoryRep> editCategory(
			@PathVariable("categoryKey") final Long categoryKey,
			@RequestBody ClassifierCategoryRep category,
			HttpServletRequest request)
			throws Exception {

		// Both the audit id and the update use the key inside the body; the categoryKey path value
		// is not read, so only the body carries the category's key to the service.
		prepareToAudit(category.getKey(), Action.UPDATE, "Edit category");
		// The response is built from the category the service returns rather than from the request
		// body.
		final ClassifierCategoryContent updatedCategory = listManagerService.editCategory(category);
		ClassifierCategoryRep updatedCatRep = new ClassifierCategoryRep(updatedCategory);

		HttpHeaders responseHeaders = new HttpHeaders();

		audit();

		return new ResponseEntity<ClassifierCategoryRep>(updatedCatRep, responseHeaders, HttpStatus.OK);
	}

	/**
	 * 
	 * Complete edit of the list.
	 * 
	 * @return The modified {@link ListRep} representation object.
	 */
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value = {"/categories/{categoryKey}/lists/{listKey}"}, produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.list_manager_list+json",
			"application/vnd.sas.aml.list_manager_list+xml", }, consumes = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.list_manager_list+json", "application/vnd.sas.aml.list_manager_list+xml" }, method = RequestMethod.PUT)
	public ResponseEntity<ListRep> editList(
			@PathVariable("categoryKey") final Long categoryKey,
			@PathVariable("listKey") final Long listKey, @RequestBody ListRep list,
			HttpServletRequest request)
			throws Exception {

		// The path keys form the audit id, while the service receives the body and categoryKey;
		// listKey from the path is used only for auditing.
		prepareToAudit(getAuditId(categoryKey, listKey), Action.UPDATE, "Edit list");
		// Argument order here is body first, then categoryKey, the reverse of createList's service
		// call.
		final ListContent updatedList = listManagerService.editList(list, categoryKey);
		ListRep updatedListRep = new ListRep(updatedList);

		HttpHeaders responseHeaders = new HttpHeaders();

		audit();

		return new ResponseEntity<ListRep>(updatedListRep, responseHeaders, HttpStatus.OK);
	}

	/**
	 * 
	 * Complete edit of the list entry.
	 * 
	 * @return The modified {@link ListItemRep} representation object.
	 */
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value = {"/categories/{categoryKey}/lists/{listKey}/values"}, produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.aml.list_manager_value+json", "application/vnd.sas.aml.list_manager_value+xml", }, consumes = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.list_manager_value+json",
			"application/vnd.sas.aml.list_manager_value+xml" }, method = RequestMethod.PUT)
	public ResponseEntity<ListItemRep> editListEntry(
			@PathVariable("categoryKey") final Long categoryKey,
			@PathVariable("listKey") final Long listKey, @RequestBody ListItemRep listEntry,
			HttpServletRequest request)
			throws Exception {

		// This PUT is mapped on the values collection path with no value key, so the entry to
		// change is identified by listEntry.getKey() from the body; the audit id pairs that key
		// with listKey from the path.
		prepareToAudit(getAuditId(listKey, listEntry.getKey()), Action.UPDATE, "Edit list entry");
		// The service gets the parent listKey plus the body; categoryKey is not used.
		ListItemContent updatedListEntry = listManagerService.editListEntry(listKey, listEntry);
		ListItemRep updatedListEntryRep = new ListItemRep(updatedListEntry);

		HttpHeaders responseHeaders = new HttpHeaders();

		audit();

		return new ResponseEntity<ListItemRep>(updatedListEntryRep, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Removes a list manager category by its path key and answers 200 with a null body rather than
	 * 204.
	 */
	@RequestMapping(value = {"/categories/{categoryKey}"}, method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteCategory(@PathVariable("categoryKey") final Long categoryKey, HttpServletRequest request)
			throws Exception {

		prepareToAudit(categoryKey, Action.DELETE, "Delete category");
		// Only the key is sent; how the category's lists and values are affected is left to the
		// service.
		listManagerService.deleteCategory(categoryKey);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * categoryKey is bound from the path, but neither the audit nor the service uses it; listKey
	 * alone identifies the list.
	 */
	@RequestMapping(value = {"/categories/{categoryKey}/lists/{listKey}"}, method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteList(@PathVariable("categoryKey") final Long categoryKey,
			@PathVariable("listKey") final Long listKey, HttpServletRequest request)
			throws Exception {

		prepareToAudit(listKey, Action.DELETE, "Delete list");
		listManagerService.deleteList(listKey);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Deletes a value by valueKey alone; categoryKey and listKey are bound but used neither for
	 * the audit nor for the service call.
	 */
	@RequestMapping(value = {"/categories/{categoryKey}/lists/{listKey}/values/{valueKey}"}, method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteListEntry(@PathVariable("categoryKey") final Long categoryKey,
			@PathVariable("listKey") final Long listKey,
			@PathVariable("valueKey") final Long valueKey, HttpServletRequest request)
			throws Exception {

		prepareToAudit(valueKey, Action.DELETE, "Delete list entry");
		listManagerService.deleteListEntry(valueKey);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Mirrors getCategories but reads from riskClassifierService; both produce
	 * ClassifierCategoryRep collections with the same base media type, so clients tell them apart
	 * only by path.
	 */
	@RequestMapping(value = {"/classifierCategories"}, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
			"application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" }, method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<ClassifierCategoryRep>> getClassifierCategories(HttpServletRequest request) throws Exception {

		prepareToAudit("*", Action.GET, "Get classifier categories");
		ArrayList<ClassifierCategoryContent> categories = riskClassifierService.getCategories();

		HttpHeaders responseHeaders = new HttpHeaders();

		// Convert all data to representation objects
		@SuppressWarnings("unchecked")
		ResourceCollection<ClassifierCategoryRep> categoriesCollection = RepresentationBeanFactory.createRepResourceCollection(categories, ClassifierCategoryRep.class, null, 0L, null, null,
				getCollectionMediaType(request, "application/vnd.sas.aml.classifier.category"), RepresentationUtil.getDefaultConverters());

		audit();

		return new ResponseEntity<ResourceCollection<ClassifierCategoryRep>>(categoriesCollection, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Lists the classifiers in one classifier category, converted to RiskClassifierRep under the
	 * riskClassifier base media type.
	 */
	@RequestMapping(value = {"/classifierCategories/{categoryKey}/classifiers"}, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
			"application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" }, method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<RiskClassifierRep>> getRiskClassifiers(@PathVariable("categoryKey") final Long categoryKey,
			HttpServletRequest request)
			throws Exception {

		// As in getLists, the category key from the path serves as the audit id.
		prepareToAudit(categoryKey, Action.GET, "Get classifier categories");
		ArrayList<ClassifierContent> classifiers = riskClassifierService.getClassifiers(categoryKey);

		HttpHeaders responseHeaders = new HttpHeaders();

		// Convert all data to representation objects
		@SuppressWarnings("unchecked")
		ResourceCollection<RiskClassifierRep> classifiersCollection = RepresentationBeanFactory.createRepResourceCollection(classifiers, RiskClassifierRep.class, null, 0L, null, null,
				getCollectionMediaType(request, "application/vnd.sas.aml.riskClassifier"), RepresentationUtil.getDefaultConverters());

		audit();

		return new ResponseEntity<ResourceCollection<RiskClassifierRep>>(classifiersCollection, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Returns the fact column names available to classifiers as plain strings, so no
	 * representation conversion is involved.
	 */
	@RequestMapping(value = {"/classifierFactColumns"}, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml",
			"application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" }, method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<String>> getRCFactColumns(HttpServletRequest request) throws Exception {

		prepareToAudit("*", Action.GET, "Get classifier fact columns");
		// If this returned null, the size() calls below would throw; an empty list yields a
		// collection whose counts are all zero.
		List<String> factColumns = riskClassifierService.getRCFactColumns();

		// The collection below is built directly: start 0L, then the list size as an int and again
		// boxed into a Long, so five columns give 0L, 5 and 5L. Its media type is fixed to the
		// sourceColumn JSON type rather than taken from getCollectionMediaType.
		HttpHeaders responseHeaders = new HttpHeaders();

		// Create a resource collection of these strings for return.
		ResourceCollection<String> factColumnsCollection = new ResourceCollection<String>(factColumns, 0L, factColumns.size(), new Long(factColumns.size()), null,
				"application/vnd.sas.aml.classifier.sourceColumn+json");

		audit();

		return new ResponseEntity<ResourceCollection<String>>(factColumnsCollection, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Returns the operator choices for classifiers as RiskClassifierLovRep items, converted
	 * through the same factory as the other content collections.
	 */
	@RequestMapping(value = {"/classifierOperators"}, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
			"application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" }, method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<RiskClassifierLovRep>> getRCOperators(HttpServletRequest request) throws Exception {

		prepareToAudit("*", Action.GET, "Get classifier operators");
		// The only service call in this class that receives the HttpServletRequest itself.
		ArrayList<ClassifierLovContent> operators = riskClassifierService.getClassifierOperators(request);

		HttpHeaders responseHeaders = new HttpHeaders();

		// Convert all data to representation objects
		@SuppressWarnings("unchecked")
		ResourceCollection<RiskClassifierLovRep> operatorsCollection = RepresentationBeanFactory.createRepResourceCollection(operators, RiskClassifierLovRep.class, null, 0L, null, null,
				getCollectionMediaType(request, "application/vnd.sas.aml.riskClassifierLov"), RepresentationUtil.getDefaultConverters());

		audit();

		return new ResponseEntity<ResourceCollection<RiskClassifierLovRep>>(operatorsCollection, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Same string-collection pattern as getRCFactColumns, fed by the party dimension source
	 * columns.
	 */
	@RequestMapping(value = {"/partyDimSourceColumns"}, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
			"application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" }, method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<String>> getPartyDimSourceColumns(HttpServletRequest request) throws Exception {

		prepareToAudit("*", Action.GET, "Get classifier party source columns");
		List<String> sourceColumns = riskClassifierService.getPartyDimSourceColumns();

		HttpHeaders responseHeaders = new HttpHeaders();

		// Create a resource collection of these strings for return.
		ResourceCollection<String> sourceColumnsCollection = new ResourceCollection<String>(sourceColumns, 0L, sourceColumns.size(), new Long(sourceColumns.size()), null,
				"application/vnd.sas.aml.classifier.sourceColumn+json");

		audit();

		return new ResponseEntity<ResourceCollection<String>>(sourceColumnsCollection, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Same pattern for the account dimension columns; every source-column endpoint labels its
	 * collection with the same sourceColumn media type.
	 */
	@RequestMapping(value = {"/accountDimSourceColumns"}, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
			"application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" }, method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<String>> getAccountDimSourceColumns(HttpServletRequest request) throws Exception {

		prepareToAudit("*", Action.GET, "Get classifier account source columns");
		List<String> sourceColumns = riskClassifierService.getAccountDimSourceColumns();

		HttpHeaders responseHeaders = new HttpHeaders();

		// Create a resource collection of these strings for return.
		ResourceCollection<String> sourceColumnsCollection = new ResourceCollection<String>(sourceColumns, 0L, sourceColumns.size(), new Long(sourceColumns.size()), null,
				"application/vnd.sas.aml.classifier.sourceColumn+json");

		audit();

		return new ResponseEntity<ResourceCollection<String>>(sourceColumnsCollection, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Same pattern again, fed by the party profile fact source columns.
	 */
	@RequestMapping(value = {"/partyProfileFactSourceColumns"}, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
			"application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" }, method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<String>> getPartyProfileFactSourceColumns(HttpServletRequest request) throws Exception {

		prepareToAudit("*", Action.GET, "Get classifier party profile source columns");
		List<String> sourceColumns = riskClassifierService.getPartyProfileFactSourceColumns();

		HttpHeaders responseHeaders = new HttpHeaders();

		// Create a resource collection of these strings for return.
		ResourceCollection<String> sourceColumnsCollection = new ResourceCollection<String>(sourceColumns, 0L, sourceColumns.size(), new Long(sourceColumns.size()), null,
				"application/vnd.sas.aml.classifier.sourceColumn+json");

		audit();

		return new ResponseEntity<ResourceCollection<String>>(sourceColumnsCollection, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Creates a risk classifier category. As in createCategory, the body binds to
	 * ClassifierCategoryContent, and a 201 response carries the new Rep.
	 */
	@ResponseStatus(HttpStatus.CREATED)
	@RequestMapping(value = {"/classifierCategories"}, produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.classifier.category+json",
			"application/vnd.sas.aml.classifier.category+xml", }, consumes = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.classifier.category+json",
			"application/vnd.sas.aml.classifier.category+xml" }, method = RequestMethod.POST)
	public ResponseEntity<ClassifierCategoryRep> createClassifierCategory(@RequestBody final ClassifierCategoryContent category, HttpServletRequest request) throws Exception {

		prepareToAudit(null, Action.CREATE, "Create classifier category");
		ClassifierCategoryContent createdCat = riskClassifierService.createCategory(category);
		ClassifierCategoryRep createdCatRep = new ClassifierCategoryRep(createdCat);

		HttpHeaders responseHeaders = new HttpHeaders();

		// The key for the audit is read from the Rep built from the service's result.
		audit(createdCatRep.getKey());

		return new ResponseEntity<ClassifierCategoryRep>(createdCatRep, responseHeaders, HttpStatus.CREATED);
	}

	/**
	 * Creates a classifier under a classifier category; the body arrives as a RiskClassifierRep.
	 */
	@ResponseStatus(HttpStatus.CREATED)
	@RequestMapping(value = {"/classifierCategories/{categoryKey}/classifiers"}, produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.aml.riskClassifier+json", "application/vnd.sas.aml.riskClassifier+xml", }, consumes = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.aml.riskClassifier+json", "application/vnd.sas.aml.riskClassifier+xml" }, method = RequestMethod.POST)
	public ResponseEntity<RiskClassifierRep> createRiskClassifier(@PathVariable("categoryKey") final Long categoryKey,
			@RequestBody final RiskClassifierRep classifier,
			HttpServletRequest request)
			throws Exception {

		prepareToAudit(null, Action.CREATE, "Create risk classifier");
		// The service receives only the RiskClassifierRep body; categoryKey from the path is not
		// passed to it.
		ClassifierContent createdClassifier = riskClassifierService.createClassifier(classifier);
		RiskClassifierRep createdListRep = new RiskClassifierRep(createdClassifier);

		HttpHeaders responseHeaders = new HttpHeaders();

		// Audited by the new classifier's key alone, read from the Rep as in
		// createClassifierCategory.
		audit(createdListRep.getKey());

		return new ResponseEntity<RiskClassifierRep>(createdListRep, responseHeaders, HttpStatus.CREATED);
	}

	/**
	 * 
	 * Complete edit of the category.
	 * 
	 * @return The modified {@link ClassifierCategoryRep} representation object.
	 */
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value = {"/classifierCategories/{categoryKey}"}, produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml", }, consumes = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.aml.classifier.category+json", "application/vnd.sas.aml.classifier.category+xml" }, method = RequestMethod.PUT)
	public ResponseEntity<ClassifierCategoryRep> editClassifierCategory(
			@PathVariable("categoryKey") final Long categoryKey,
			@RequestBody ClassifierCategoryRep category,
			HttpServletRequest request)
			throws Exception {

		// As in editCategory, both the audit id and the update come from the key in the body;
		// categoryKey is not read.
		prepareToAudit(category.getKey(), Action.UPDATE, "Update category");
		final ClassifierCategoryContent updatedCategory = riskClassifierService.editCategory(category);
		ClassifierCategoryRep updatedCatRep = new ClassifierCategoryRep(updatedCategory);

		HttpHeaders responseHeaders = new HttpHeaders();

		audit();

		return new ResponseEntity<ClassifierCategoryRep>(updatedCatRep, responseHeaders, HttpStatus.OK);
	}

	/**
	 * 
	 * Complete edit of the classifier.
	 * 
	 * @return The modified {@link RiskClassifierRep} representation object.
	 */
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value = {"/classifierCategories/{categoryKey}/classifiers/{classifierKey}"}, produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.aml.riskClassifier+json", "application/vnd.sas.aml.riskClassifier+xml", }, consumes = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.aml.riskClassifier+json", "application/vnd.sas.aml.riskClassifier+xml" }, method = RequestMethod.PUT)
	public ResponseEntity<RiskClassifierRep> editClassifier(
			@PathVariable("categoryKey") final Long categoryKey,
			@PathVariable("classifierKey") final Long classifierKey,
			@RequestBody RiskClassifierRep classifier,
			HttpServletRequest request)
			throws Exception {

		// Both path keys are bound but not read; the classifier key in the body supplies the audit
		// id and is all the service receives.
		prepareToAudit(classifier.getKey(), Action.UPDATE, "Update classifier");
		final ClassifierContent updatedClassifier = riskClassifierService.editClassifier(classifier);
		RiskClassifierRep updatedClassifierRep = new RiskClassifierRep(updatedClassifier);

		HttpHeaders responseHeaders = new HttpHeaders();

		audit();

		return new ResponseEntity<RiskClassifierRep>(updatedClassifierRep, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Deletes a risk classifier category by its path key and answers 200 with a null body.
	 */
	@RequestMapping(value = {"/classifierCategories/{categoryKey}"}, method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteClassifierCategory(@PathVariable("categoryKey") final Long categoryKey, HttpServletRequest request)
			throws Exception {

		prepareToAudit(categoryKey, Action.DELETE, "Delete category");
		riskClassifierService.deleteCategory(categoryKey);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Only classifierKey is audited and passed to the service; categoryKey is bound but not used.
	 */
	@RequestMapping(value = {"/classifierCategories/{categoryKey}/classifiers/{classifierKey}"}, method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> deleteClassifier(@PathVariable("categoryKey") final Long categoryKey,
			@PathVariable("classifierKey") final Long classifierKey,
			HttpServletRequest request)
			throws Exception {

		prepareToAudit(classifierKey, Action.DELETE, "Delete classifier");
		riskClassifierService.deleteClassifier(classifierKey);

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * @return The logger that has been assigned to this log4j class
	 */
	@Override
	protected Logger getLogger() {
		// Returns the per-instance logger created when the controller is constructed.
		return _log;
	}

	/**
	 * Static, so callers can get the path segment without a controller instance.
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}

	/**
	 * Builds the URI parameter map from filter and sortBy only; id and relationships are accepted
	 * but not read.
	 */
	protected HashMap<String, String> getKnownParameters(EntityId id, String filter, String sortBy, String relationships) {
		// A new map on each call, so callers can change the returned map without affecting later
		// calls.
		HashMap<String, String> uriParameters = new HashMap<String, String>();
		// The base-class helper is handed the map to fill with the filter and sort values.
		addFilterAndSortParameters(filter, sortBy, uriParameters);

		return uriParameters;
	}
}
