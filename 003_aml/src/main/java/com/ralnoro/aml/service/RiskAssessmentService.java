/*
 * Provides the service layer for AML risk assessments: reading one assessment with an optional
 * customer and optional risk classifiers, listing assessments with filters, sorting and paging,
 * and running their lifecycle through manual creation, routing, check-in, check-out, acceptance
 * and rejection. Reads go through RiskAssessmentDao or through JDBC statements built from named
 * SQL properties, with statements and connections handed back in finally blocks. Each state change
 * checks capabilities first, then calls the DAO and compares the updated row count with what it
 * expects, writes audit trail events, and for create, accept and reject pushes fields to the Solr
 * "risk" entity. The endpoint-protection preference, combined with an enforceValidation flag,
 * decides whether the read and close methods check capabilities; passing false skips those checks.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.dao.RiskAssessmentDao;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.RiskAssessment;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean whose lazily built sort keys and column mapping are cached in fields and
 * reused by every later call.
 */
@Service
public class RiskAssessmentService extends BaseService {

    /**
     * Returned by the getLogger override, which acceptAssessment uses for its debug message about
     * the data mart update.
     */
    private final org.apache.log4j.Logger _log = org.apache.log4j.Logger.getLogger(RiskAssessmentService.class);

    @Autowired
    private CustomerService              customerService;

    @Autowired
    private RiskService                  riskService;

    @Autowired
    private AuditTrailService            auditTrailService;

    @Autowired
    private SolrSearchService            solrSearchService;

    @Autowired
    private RiskAssessmentDao            riskAssessmentDao;

    /**
     * Supplies the endpoint-protection flag read at the start of each guarded read and close
     * method; it is re-read on every call rather than cached.
     */
    @Autowired
    private PreferencesService           preferencesService;

    /**
     * Issues numeric IDs, used both for new assessments without an ID and for the new party key
     * created on acceptance.
     */
    @Autowired
    private IDService                    idService;

    /**
     * Built on first use by getSortKeyProperties and passed twice to getOrderBySQLString, once as
     * the default sort and once as the sort key properties.
     */
    private List<SortKey>              sortByKeyProperties;

    /**
     * Null until getPropertyToColumnMapping first runs; afterwards it holds the mapping for
     * RiskAssessment.RiskAssessmentResult.
     */
    private PropertiesToColumnMapping    propertyToColumnMapping;

    private List<SortKey> getSortKeyProperties() {
        // The list is rebuilt whenever it is null or empty, so it always ends up holding the
        // single key assessmentId descending, which puts the highest assessment IDs first when no
        // sort is requested.
        if (sortByKeyProperties == null || sortByKeyProperties.isEmpty()) {
            sortByKeyProperties = new ArrayList<SortKey>();
            sortByKeyProperties.add(new SortKey("assessmentId").descending());
        }

        return sortByKeyProperties;
    }

    private List<SortKey> getDefaultSortBys() {
        return getSortKeyProperties();
    }

    private PropertiesToColumnMapping getPropertyToColumnMapping() {
        if (propertyToColumnMapping == null) {
            // Looked up once and cached; the same mapping translates both filter expressions and
            // sort keys into columns in getRiskAssessments.
            propertyToColumnMapping = listQueryHelper.getPropertyToColumnMapping("RiskAssessment.RiskAssessmentResult");
        }

        return propertyToColumnMapping;
    }

    /**
     * A hook to override expression-column mappings.
     * @return
     */
    private PropertiesToColumnMapping getQueryPropertyOverrides() {
        // Returns the cached mapping unchanged, so filters and the order-by clause resolve
        // properties against the same columns.
        return getPropertyToColumnMapping();
    }

    /**
     *
     *
     * @param assessmentId
     * @param relationshipsToInclude execute queries to obtain the specified relationships.
     * This includes just the first-level relationships.
     * @return
     * @throws ServiceException
     */
    public RiskAssessment getRiskAssessmentContent(String assessmentId,
                                                   Set<String> relationshipsToInclude) throws ServiceException {
        // Null and empty IDs are rejected before Long.parseLong; a non-numeric ID still fails
        // inside parseLong with NumberFormatException, which is not wrapped in ServiceException.
        if (assessmentId == null || assessmentId.length() == 0) {
            throw new ServiceException("Error getting assessment details.  Assessment ID provided is null");
        }

        // The DAO result may be null; the customer step is then skipped and null is returned to
        // the caller.
        RiskAssessment ra = riskAssessmentDao.getRiskAssessment(Long.parseLong(assessmentId));

        // If applicable, get the customer
        if (includeRelationship("customer", relationshipsToInclude) && ra != null) {
            String customerNumber = ra.getCustomerNumber();
            if (customerNumber != null) {
                // Get the customer
                Customer currentCustomer = customerService.getCurrentCustomer(customerNumber);
                if (currentCustomer != null) {
                    // The customer's key is replaced with the assessment's primary entity key, so
                    // the attached customer carries the same key as the assessment.
                    currentCustomer.setKey(ra.getPrimaryEntityKey());
                }
                // Set even when the customer lookup returned null, so the assessment's customer is
                // then null.
                ra.setCustomer(currentCustomer);
            }
        }

        return ra;
    }

    /**
     * Gets assessments
     * @param queryOptions
     * @return
     * @throws ServiceException
     * @throws SQLException
     */
    public ListWithTotalCount<RiskAssessment> getRiskAssessments(AMLQueryOptions queryOptions) throws ServiceException,
        SQLException {
        // Public listing entry point; validation is requested, so the access check runs whenever
        // endpoint protection is on.
        return getRiskAssessments(queryOptions, true);
    }

    /**
     * Gets assessments
     * @param queryOptions
     * @param enforceValidation Flag is used to indicate whether security settings should be obeyed
     * @return
     * @throws ServiceException
     * @throws SQLException
     */
    public ListWithTotalCount<RiskAssessment> getRiskAssessments(AMLQueryOptions queryOptions, boolean enforceValidation)
                    throws ServiceException, SQLException {
        // check if the user has the READ_RISK_ASSESSMENT capability.
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        // Both the preference and the flag must be true for the access check to run; a caller
        // passing false skips it.
        if (enforceEndpointProtection && enforceValidation) {
            verifyHasRiskAssessmentAccess();
        }

        // determine start and end
        Long start = getStart(queryOptions);
        // endIndex is derived from start by getEnd; both go into the paging arguments, and
        // endIndex is also used below to tell whether the first page is complete.
        long endIndex = getEnd(queryOptions, start);

        // The base query comes from a named SQL property; the filter and order clauses are
        // appended to it below.
        String originalSql = getSQLProperty("sasaml.riskassessments.sql");
        String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(),
            getQueryPropertyOverrides(), getDefaultSortBys(), getSortKeyProperties(), true);
        List<Object> queryArguments = new ArrayList<Object>();
        // Fills queryArguments with the bind values for the returned filter SQL, using the same
        // column mapping as the order-by clause.
        String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
            getQueryPropertyOverrides());

        // The filter SQL gets a where/and separator before being merged with the base query and
        // the order-by clause.
        String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
            orderBySQLString, true);
        // Paging values go into a separate argument list; queryArguments is reused unpaged for the
        // count query below.
        List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex,
            queryArguments);
        List<RiskAssessment> riskAssessments = riskAssessmentDao.getRiskAssessments(sql, queryArgumentsWithPaging);
        Long count = 0L;
        // A first page shorter than endIndex is the complete result, so its size is the total. For
        // example, start 1, endIndex 25 and 7 rows give a count of 7 with no count query.
        // Otherwise the count query runs only if the options ask for it, and the count stays 0 if
        // they do not.
        if (riskAssessments != null && start == 1 && riskAssessments.size() < endIndex) {
            count = (long) riskAssessments.size();
        } else if (queryOptions.isIncludeCountQuery()) {
            String baseSqlCount = getSQLProperty("sasaml.riskassessments.count.sql");
            // The count SQL gets the same filter and order clauses as the page query and is bound
            // with the unpaged arguments.
            String sqlCount = addWhereFilterAndOrderClause(baseSqlCount,
                listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
            count = riskAssessmentDao.getRiskAssessmentsCount(sqlCount, queryArguments);
        }

        // Rows pass through filterRestrictedFieldsInListRiskAssessment before they are wrapped
        // with the total count.
        return new ListWithTotalCount<RiskAssessment>(filterRestrictedFieldsInListRiskAssessment(riskAssessments), count);
    }


    /**
     * Returns only the classifier names from the triggered-classifiers query, in result order; an
     * empty list means no row matched.
     */
    public ArrayList<String> getTriggeredRCs(String assessmentId) throws ServiceException{
		Connection connection = getConnection();

        PreparedStatement triggeredRCsStatement = prepareStatement(connection, getSQLProperty("sasaml.riskAssessmentTriggeredRCs.sql"));
		ArrayList<String> RCList = new ArrayList<String>();
        try {
			// The ID is parsed to a long for the single bind parameter; a non-numeric value throws
			// NumberFormatException outside the SQLException handler.
			triggeredRCsStatement.setLong(1, Long.parseLong(assessmentId));
			ResultSet result = triggeredRCsStatement.executeQuery();
			// TODO create a RiskClassifier domain object to put in as list to return, for now return String
            while(result.next()) {
           		String test = result.getString("risk_classifier_name");
           		RCList.add(test);
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Triggered Risk Classification Details", se);
        } finally {
            // Runs on both success and failure, handing the statement and then the connection
            // back.
            returnStatement(triggeredRCsStatement);
            returnConnection(connection);
        }

        return RCList;
    }

    /**
     * Loads classifier details for an assessment. A trigger of "Y" selects the
     * triggered-classifiers query, and any other value selects the query for all classifiers. The
     * trigger must not be null, because equals is called on it.
     */
    public ArrayList<ClassifierContent> getAssessmentRiskClassifiers(String assessmentId, String trigger) throws ServiceException {
        ArrayList<ClassifierContent> rcl = new ArrayList<ClassifierContent>();
    	Connection connection = getConnection();

    	PreparedStatement pStatement;

    	// Different SQL depending on trigger or All
    	if (trigger.equals("Y")) {
        	pStatement = prepareStatement(connection, getSQLProperty("sasaml.assessmentriskclassifiers.sql"));
    	} else {
        	pStatement = prepareStatement(connection, getSQLProperty("sasaml.allassessmentriskclassifiers.sql"));
    	}

        try {
        	// Only the triggered query binds the assessment ID; the other query is executed with
        	// no bound values.
        	if (trigger.equals("Y")) {
        		pStatement.setString(1, assessmentId);
        	}
            ResultSet result = pStatement.executeQuery();
            while(result.next()) {
            	ClassifierContent rcc = new ClassifierContent();
            	rcc.setClassifierName(result.getString("risk_classifier_name"));
            	rcc.setClassifierShortDesc(result.getString("risk_classifier_short_desc"));
            	rcc.setClassifierDesc(result.getString("risk_classifier_desc"));
            	rcc.setType(result.getString("risk_classifier_type_code"));
            	rcc.setActive(result.getString("active_ind"));
            	// JDBC getLong returns 0 for a SQL NULL weight.
            	rcc.setWeight(result.getLong("weight"));
            	rcc.setSource_column(result.getString("source_column"));                       	
            	rcc.setRc_fact_column(result.getString("classifier_fact_column"));                       	
            	rcc.setThreshold(result.getString("classifier_threshold"));
            	rcc.setCreate_date(result.getDate("create_date"));                       
            	rcl.add(rcc);
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error reading assessment content results", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }

        return rcl;
    }

    /**
     * Gets the risk classifier details, enforcing the security settings.
     */

    public ClassifierContent getRiskClassifierContent(String classifierId, String locale) throws ServiceException {
    	// Delegates with enforceValidation true, so the access check applies under endpoint
    	// protection.
    	return getRiskClassifierContent(classifierId, locale, true);
    }
    
    /**
     * This method is the same as previous, but adds a flag to validate or not validate security if true, continue otherwise skip
     */
    
    public ClassifierContent getRiskClassifierContent(String classifierId, String locale, boolean enforceValidation) throws ServiceException {
	    // check if the user has the READ_RISK_ASSESSMENT capability.
	    boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
	    // The access check runs only when endpoint protection is on and the caller asks for
	    // validation.
	    if (enforceEndpointProtection && enforceValidation) {
	        verifyHasRiskAssessmentAccess();
	    }
	       {
	        // Returned even when no row matches; in that case every field keeps its default value.
	        ClassifierContent content = new ClassifierContent();

	        Connection connection = getConnection();

            PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.riskclassifierdetail.sql"));
            // Risk lists and classifier categories are fetched once before the query and are then
            // searched linearly for each row.
            ArrayList<ListContent> listTypes = riskService.getRiskLists();
            ArrayList<ClassifierCategoryContent> categoryTypes = riskService.getRiskClassifierCategories();
            // The names start empty, so a classifier with no matching list or category gets empty
            // names.
            String rcTypeDesc = "";
            String categoryName = "";
            String listName = "";
            String listCategoryName = "";
            long tempNumber;
            try {
                pStatement.setString(1, classifierId);
                ResultSet result = pStatement.executeQuery();
                // If several rows come back, each one overwrites the same content object, so the
                // last row's values are returned.
                while(result.next()) {
                	content.setClassifierName(result.getString("risk_classifier_name"));
                	content.setClassifierShortDesc(result.getString("risk_classifier_short_desc"));
                	content.setClassifierDesc(result.getString("risk_classifier_desc"));
                	rcTypeDesc = result.getString("risk_classifier_type_code");

                	// The type is set from the classifier type code of the current row.
                	content.setType(rcTypeDesc);
                	content.setActive(result.getString("active_ind"));
                	content.setWeight(result.getLong("weight"));
                	content.setSource_table(result.getString("source_table"));
                	content.setSource_column(result.getString("source_column"));                       	
                	content.setSource_value(result.getString("source_value"));                        	
                	content.setRc_fact_column(result.getString("classifier_fact_column"));                       	
                	content.setThreshold(result.getString("classifier_threshold"));
                	content.setIndicator_value(result.getString("source_value"));
                	content.setOperator_desc(result.getString("operator_desc"));
                	content.setCreate_date(result.getDate("create_date"));                       
                	content.setEnd_date(result.getDate("end_date"));                        	
                	content.setCurrent_ind(result.getString("current_ind"));
                	content.setList_id(result.getLong("list_id"));                       
            		content.setOperator(result.getString("operator_desc"));                       	
            		content.setLocked(result.getString("locked_ind"));                         	
            		content.setThreshold(result.getString("classifier_threshold"));
            		
                	// A NULL list_id reads as 0 and is matched against list keys like any other
                	// value.
                	tempNumber = result.getLong("list_id");
                    for (ListContent elem : listTypes) {
                        if (elem.getKey() == tempNumber) {
                            listName = elem.getName();
                            long listCategoryKey = elem.getCategory_key();
                            // List manager categories are fetched again for every matching list,
                            // and the last category whose key equals the list's category key
                            // supplies the name.
                            ArrayList<ClassifierCategoryContent> listCategoryList = riskService.getListManagerCategories();
                            Iterator<ClassifierCategoryContent> it2 = listCategoryList.listIterator();
                            while (it2.hasNext()) {
                                ClassifierCategoryContent classifierContent = it2.next();
                                if(classifierContent.getKey() == listCategoryKey) {
                                    listCategoryName = classifierContent.getName();
                                }
                            }
                        }
                    }
                    content.setListName(listName);
                    content.setListCategoryName(listCategoryName);
                    
                    // The category name comes from the last category whose key equals
                    // risk_classifier_category_id.
                    tempNumber = result.getLong("risk_classifier_category_id");
                	for (ClassifierCategoryContent elem : categoryTypes) {
                		if (elem.getKey() == tempNumber) {
                			categoryName = elem.getName();
                		}
                	}
                	content.setCategoryName(categoryName);
                }
                result.close();
            } catch (SQLException se) {
                throw new ServiceException("Error reading assessment content results", se);
            } finally {
                returnStatement(pStatement);
                returnConnection(connection);
            }
        return content;
    }
    }

    /**
     * Binds the customer number, the proposed classification and the customer key in that order,
     * and returns risk_assessment_id from the first row only.
     */
    public String getCustomersLastAcceptedAssessment(String custNum, String proposedRC, String custKey) throws ServiceException {
    	Connection connection = getConnection();

        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customerPreviousAssessmentId.sql"));
		String assessmentId = null;

		try {
            pStatement.setString(1, custNum);
            pStatement.setString(2, proposedRC);
            pStatement.setString(3, custKey);
            ResultSet result = pStatement.executeQuery();
            if(result.next()) {
            	assessmentId = result.getString("risk_assessment_id");
            } else {
            	// When no row is found this throws instead of returning null. It is not a
            	// SQLException, so it passes the catch unchanged while finally still releases
            	// resources.
            	throw new ServiceException("Error getting customer's previous risk assessment.");
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Assessment Content", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
		return assessmentId;
    }

    /**
     * Get Assessment Content object and include the requested relationships.
     * @param assessmentId
     * @param relationshipsToInclude
     * @return
     * @throws ServiceException
     */
    public RiskAssessment getComprehensiveRiskAssessment(String assessmentId,
                                                         Set<String> relationshipsToInclude) throws ServiceException {
        // Validation is on and the owner check is off, so only the endpoint access check can
        // apply.
        return getComprehensiveRiskAssessment(assessmentId, relationshipsToInclude, true, false);
    }

    /**
     * Get Assessment Content with auth verification
     */
    public RiskAssessment getRiskAssessmentWithVerification(String assessmentId,Set<String> relationshipsToInclude) throws ServiceException {
    	// The caller must hold either read capability up front; with checkReadAuth true, users
    	// without READ_RISK_ASSESSMENT_ALL are then limited to assessments they own.
    	verifyUserIsAuthorizedHasAny(UserCapability.READ_RISK_ASSESSMENT_ALL,UserCapability.READ_RISK_ASSESSMENT);
    	return getComprehensiveRiskAssessment(assessmentId,relationshipsToInclude,true,true);
    }

    /**
     * Get Assessment Content object and include the customer and the triggered and all risk classifiers
     * when requested.
     * @param assessmentId
     * @param relationshipsToInclude
     * @param enforceValidation Flag is used to indicated wither security settings should be obeyed
     * @param  checkReadAuth is used to add check if user has read assessment capability
     * @return
     * @throws ServiceException
     */
    public RiskAssessment getComprehensiveRiskAssessment(String assessmentId,
                                                         Set<String> relationshipsToInclude,
                                                         boolean enforceValidation,
                                                         boolean checkReadAuth) throws ServiceException {
        // check if the user has the READ_RISK_ASSESSMENT capability.
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        // When checkReadAuth is set, the generic endpoint check is skipped because the ownership
        // check below applies instead.
        if (enforceEndpointProtection && enforceValidation && !(checkReadAuth)) {
            verifyHasRiskAssessmentAccess();
        }
        RiskAssessment riskAssessment = getRiskAssessmentContent(assessmentId, relationshipsToInclude);
        // force check if user really has access to read the assessment requested
        if ( riskAssessment != null && checkReadAuth && (!authorizationService.userHasAnyCapabilities(UserCapability.READ_RISK_ASSESSMENT_ALL))) {
      		String currentUser = UserUtil.getUserId();
       		// equals is called on the current user ID, so that ID must not be null; an assessment
       		// with a null owner never matches.
       		if (!currentUser.equals(riskAssessment.getOwner())) {
       			throw new UnauthorizedException("User is not authorized to perform this action");
       		}
        }
        // Set related items
        if (riskAssessment != null) {
            // Set Risk Classifiers - Same sub query for Triggered and All so pass the trigger flag
            if (includeRelationship("riskClassifiers", relationshipsToInclude)) {
            	// The same helper is called twice: "Y" loads the triggered classifiers, and "A"
            	// selects the query for all classifiers.
            	String trigger = "Y";
            	riskAssessment.setRiskClassifiers(getAssessmentRiskClassifiers(assessmentId, trigger));
            	trigger = "A";
            	riskAssessment.setAllRiskClassifiers(getAssessmentRiskClassifiers(assessmentId, trigger));
            }
        }

        // The result, which may be null, passes through filterRestrictedFields before it is
        // returned.
        return filterRestrictedFields(riskAssessment);
    }

    /**
     * Creates a manual assessment. Before the insert it fills in a missing ID, party key, party
     * name, classification, user and date, and after the insert it writes an audit event and
     * updates the Solr index.
     */
    public void createManualRiskAssessment(RiskAssessment riskAssessment) throws ServiceException,
                                                                                 UnauthorizedException,
                                                                                 ValidationException,
                                                                                 SQLException,
                                                                                 ConflictException {
        // Check if the user has the CREATE_RISK_ASSESSMENT capability.
        verifyUserIsAuthorized(UserCapability.CREATE_RISK_ASSESSMENT);

        String primaryEntityNumber = riskAssessment.getCustomerNumber();
        // customerNumber is mandatory; a null or empty value fails validation before any database
        // work.
        if (StringUtils.isEmpty(primaryEntityNumber)) {
            throw new ValidationException("Required field 'customerNumber' not found", null);
        }

        // Check if there are existing open assessments for this party
        Long openRiskAssessmentsCount = riskAssessmentDao.getOpenRiskAssessmentsCount(primaryEntityNumber);

        // Only one open assessment per customer number is allowed; any existing open one causes a
        // conflict and nothing is created.
        if (openRiskAssessmentsCount > 0) {
            throw new ConflictException(getMessage("service.error.createRiskAssessment.conflict.fmt",
                                                   primaryEntityNumber));
        }

        // If no assessment id has been set then generated one
        if (StringUtils.isBlank(riskAssessment.getAssessmentId())) {
            long uniqueID = idService.getUniqueID();
            String assessmentId = String.valueOf(uniqueID);
            riskAssessment.setAssessmentId(assessmentId);
        }

        //  Set primary entity key if not set and with rules set in any additional fields that were not passed in.
        Long primaryEntityKey = riskAssessment.getPrimaryEntityKey();

        // A null or non-positive key counts as unset and triggers a customer lookup, which also
        // fills in the party name and, if needed, the current classification.
        if (primaryEntityKey == null || primaryEntityKey <= 0) {

            if (primaryEntityNumber == null) {
                throw new ServiceException("Primary entity key can not be retrieved; no primary entity number found.  Please contact an administrator.");
            }

            // get the customer
            Customer currentCustomer = customerService.getCurrentCustomer(primaryEntityNumber);
            if (currentCustomer == null) {
                throw new ServiceException("No customer could be found with customer number " + primaryEntityNumber +
                                           ".  Please contact an administrator.");
            }

            primaryEntityKey = currentCustomer.getKey();
            riskAssessment.setPrimaryEntityKey(primaryEntityKey);

            if (currentCustomer.getCustomerName() != null) {
                riskAssessment.setPartyName(currentCustomer.getCustomerName());
            }

            // The classification is copied from the customer only when it is unset or negative. A
            // null or non-numeric customer value makes parseInt throw, and the classification
            // becomes 0.
            if (riskAssessment.getCurrentRiskClassification() == null ||
                riskAssessment.getCurrentRiskClassification() < 0) {
                try {
                    riskAssessment.setCurrentRiskClassification(Integer.parseInt(currentCustomer.getRiskClassification()));
                } catch (NumberFormatException ex) {
                    riskAssessment.setCurrentRiskClassification(0);
                }
            }
        }

        // Defaults to the current user; the same ID is then written to the audit event and to the
        // create_user_id index field.
        if (riskAssessment.getUserId() == null) {
            String currentUserId = UserUtil.getUserId();
            riskAssessment.setUserId(currentUserId);
        }

        if (riskAssessment.getAssessmentDate() == null) {
            Date now = new Date();
            riskAssessment.setAssessmentDate(now);
        }

        // The insert happens before the audit and Solr steps, so those steps run only after the
        // insert has returned.
        riskAssessmentDao.createRiskAssessment(riskAssessment);

        //  Update audit trail.
        AuditTrailContent assessmentEvent = new AuditTrailContent();
        assessmentEvent.setAlertId(riskAssessment.getAssessmentId());
        // The CRE event records the assessment threshold as its attribute.
        assessmentEvent.setActivity("CRE");
        assessmentEvent.setAttribute(riskAssessment.getAssessmentThreshold());
        assessmentEvent.setUserID(riskAssessment.getUserId());
        auditTrailService.saveAssessment(assessmentEvent);

        //  Save solr entries
        HashMap<String, String> solrFields = new HashMap<String, String>();
        solrFields.put("risk_assessment_id", riskAssessment.getAssessmentId());
        solrFields.put("assessment_subcategory_cd", riskAssessment.getAssessmentSubcategoryCd());
        solrFields.put("assessment_category_cd", riskAssessment.getAssessmentCategoryCd());
        solrFields.put("assessment_type_cd", riskAssessment.getType());
        solrFields.put("risk_assessment_status_code", riskAssessment.getStatus());
        // String.valueOf turns a null classification into the text "null" rather than leaving the
        // field out.
        solrFields.put("risk_classification", String.valueOf(riskAssessment.getCurrentRiskClassification()));
        solrFields.put("proposed_risk_classification",
                       String.valueOf(riskAssessment.getProposedRiskClassification()));
        solrFields.put("create_date", solrSearchService.getSolrDate(riskAssessment.getAssessmentDate()));
        solrFields.put("risk_party_name", riskAssessment.getPartyName());
        solrFields.put("risk_party_number", riskAssessment.getCustomerNumber());
        solrFields.put("create_user_id", riskAssessment.getUserId());
        solrFields.put("owner_user_long_id", riskAssessment.getOwner());

        // All collected fields go to the risk entity in a single update.
        solrSearchService.updateSolrEntity("risk", solrFields);
    }

    /**
     * Assign an owner/investigator to one or more assessments
     * @param ownerToRouteTo
     * @param callbackUri - the URI to redirect to after performing the action.
     * @param assessmentIds
     * @throws ServiceException
     */
    @Transactional
    public void routeAssessments(String ownerToRouteTo, URL callbackUri, String... assessmentIds) throws ServiceException,
                                                                                                         UnauthorizedException {

        // A null array is rejected; an empty array is not rejected here.
        if (assessmentIds == null) {
            throw new ServiceException("Error routing assessment. No assessment ID specified");
        }

        // A blank or whitespace-only owner becomes null; that null is then checked for
        // authorization, passed to the DAO and recorded in the audit attribute.
        if (!org.springframework.util.StringUtils.hasText(ownerToRouteTo)) {
            ownerToRouteTo = null;
        }

        // Check if the user is allowed to route these assessments.
        verifyUserIsAuthorizedForRouting(ownerToRouteTo, assessmentIds);

        // Every listed assessment must be updated; a mismatch throws before any audit event is
        // written.
        int routed = riskAssessmentDao.routeAssessments(ownerToRouteTo, assessmentIds);
        if (routed != assessmentIds.length) {
            throw new ServiceException("Error routing assessments. Updated " + routed + " records; expected: " +
                                       assessmentIds.length);
        }

        // One RTE event is written per ID, each recording the new owner, which is null when the
        // owner was blank.
        String currentUserId = UserUtil.getUserId();
        List<AuditTrailContent> assessmentEvents = new ArrayList<AuditTrailContent>();
        for (String assessmentId : assessmentIds) {
            AuditTrailContent riskAssessmentEvent = new AuditTrailContent();
            riskAssessmentEvent.setAlertId(assessmentId);
            riskAssessmentEvent.setActivity("RTE");
            riskAssessmentEvent.setAttribute(ownerToRouteTo);
            riskAssessmentEvent.setUserID(currentUserId);
            assessmentEvents.add(riskAssessmentEvent);
        }

        auditTrailService.saveAssessmentEvents(assessmentEvents);
        // handleOriginatingUri runs last, after the audit events are saved.
        handleOriginatingUri(callbackUri);
    }

    /**
     * Check in one or more assessments
     * @param assessmentIds
     * @throws ServiceException
     */
    @Transactional
    public void checkinAssessments(URL callbackUri, String... assessmentIds) throws ServiceException,
                                                                                    UnauthorizedException {

        // Check if the user has the TAKE_OWNERSHIP_ASSESSMENT capability.
        verifyUserIsAuthorized(UserCapability.TAKE_OWNERSHIP_ASSESSMENT);

        // A null array is rejected only after the capability check has passed.
        if (assessmentIds == null) {
            throw new ServiceException("Error checking in assessment. No assessment ID specified");
        }

        // The DAO must update one row per ID; otherwise the call fails before any audit event is
        // written.
        int processed = riskAssessmentDao.checkinAssessments(assessmentIds);
        if (processed != assessmentIds.length) {
            throw new ServiceException("Error checking in assessments. Updated " + processed + " records; expected: " +
                                       assessmentIds.length);
        }

        String currentUserId = UserUtil.getUserId();
        List<AuditTrailContent> assessmentEvents = new ArrayList<AuditTrailContent>();
        for (String assessmentId : assessmentIds) {
            AuditTrailContent assessmentEvent = new AuditTrailContent();
            assessmentEvent.setAlertId(assessmentId);
            // CIN events record the current user as both the actor and the attribute.
            assessmentEvent.setActivity("CIN");
            assessmentEvent.setAttribute(currentUserId);
            assessmentEvent.setUserID(currentUserId);
            assessmentEvents.add(assessmentEvent);
        }

        auditTrailService.saveAssessmentEvents(assessmentEvents);
        handleOriginatingUri(callbackUri);
    }

    /**
     * Take ownership of one or more assessments
     * @param assessmentIds
     * @throws ServiceException
     */
    @Transactional
    public void checkoutAssessments(URL callbackUri, String... assessmentIds) throws ServiceException,
                                                                                     UnauthorizedException {

        // Check if the user has the TAKE_OWNERSHIP_ASSESSMENT capability.
        verifyUserIsAuthorized(UserCapability.TAKE_OWNERSHIP_ASSESSMENT);

        if (assessmentIds == null) {
            throw new ServiceException("Error checking out assessment. No assessment ID specified");
        }

        // Checkout assigns the assessments to the current user, who is also recorded in each OUT
        // event.
        String currentUserId = UserUtil.getUserId();
        int processed = riskAssessmentDao.checkoutAssessments(currentUserId, assessmentIds);
        if (processed != assessmentIds.length) {
            throw new ServiceException("Error checking out assessments. Updated " + processed + " records; expected: " +
                                       assessmentIds.length);
        }

        List<AuditTrailContent> assessmentEvents = new ArrayList<AuditTrailContent>();
        for (String assessmentId : assessmentIds) {
            AuditTrailContent assessmentEvent = new AuditTrailContent();
            assessmentEvent.setAlertId(assessmentId);
            assessmentEvent.setActivity("OUT");
            assessmentEvent.setAttribute(currentUserId);
            assessmentEvent.setUserID(currentUserId);
            assessmentEvents.add(assessmentEvent);
        }

        auditTrailService.saveAssessmentEvents(assessmentEvents);
        handleOriginatingUri(callbackUri);
    }

    @Transactional
    public void rejectAssessment(String assessmentId) throws ServiceException, UnauthorizedException {
        // Delegates with enforceValidation true.
        rejectAssessment(assessmentId, true);
    }

    @Transactional
    public void rejectAssessment(String assessmentId, boolean enforceValidation) throws ServiceException, UnauthorizedException {

        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();

        // check if the user has the EDIT_RISK_ASSESSMENT capability.
        if (enforceEndpointProtection && enforceValidation) {
            // EDIT_RISK_ASSESSMENT is required only under endpoint protection with validation
            // requested.
            verifyUserIsAuthorized(UserCapability.EDIT_RISK_ASSESSMENT);
        }
        
        if (assessmentId == null) {
            throw new ServiceException("Error closing assessment. No assessment ID specified");
        }

        // The close update runs before the assessment is reloaded, and at least one updated row is
        // required.
        int processed = riskAssessmentDao.closeAssessments(assessmentId);
        if (processed < 1) {
            throw new ServiceException("Error suppressing assessments. Updated " + processed + " records; expected: " +
                                       1);
        }

        // Get current assessment
        RiskAssessment riskAssessment = getRiskAssessmentContent(assessmentId, null);

        // The assessment is reloaded after the close update without relationships, so the audit
        // entry and index use the close reason and status as read at that point.
        if (riskAssessment == null) {
            throw new ServiceException("Error rejecting assessment; could not retrieve assessment with id: " +
                                       assessmentId);
        }

        // The party update needs the primary entity key, so a missing key stops the method before
        // any party change.
        if (riskAssessment.getPrimaryEntityKey() == null) {
            throw new ServiceException("Error rejecting assessment; could not retrieve primary entity key from assessment with id: " +
                                       assessmentId);
        }

        // Update the party of the rejected assessment
        riskAssessmentDao.updatePartyForReject(riskAssessment.getPrimaryEntityKey());
                        
        // The CLC event carries the close reason as its attribute.
        String currentUserId = UserUtil.getUserId();
        AuditTrailContent assessmentEvent = new AuditTrailContent();
        assessmentEvent.setAlertId(assessmentId);
        assessmentEvent.setActivity("CLC");
        assessmentEvent.setAttribute(riskAssessment.getCloseReason());
        assessmentEvent.setUserID(currentUserId);

        auditTrailService.saveAssessment(assessmentEvent);

        //  Save solr entries.
        HashMap<String, String> solrFields = new HashMap<String, String>();
        // Only the ID and status are reindexed after rejection.
        solrFields.put("risk_assessment_id", riskAssessment.getAssessmentId());
        solrFields.put("risk_assessment_status_code", riskAssessment.getStatus());

        solrSearchService.updateSolrEntity("risk", solrFields);
    }

    @Transactional
    public void acceptAssessment(String assessmentId) throws ServiceException, UnauthorizedException {
        // Delegates with enforceValidation true.
        acceptAssessment(assessmentId, true);
    }

    @Transactional
    public void acceptAssessment(String assessmentId, boolean enforceValidation) throws ServiceException, UnauthorizedException {

        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();

        // check if the user has the EDIT_RISK_ASSESSMENT capability.
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorized(UserCapability.EDIT_RISK_ASSESSMENT);
        }
        if (assessmentId == null) {
            throw new ServiceException("Error closing assessment. No assessment ID specified");
        }

        // Closing follows the same steps as rejection; at least one updated row is required.
        int processed = riskAssessmentDao.closeAssessments(assessmentId);
        if (processed < 1) {
            throw new ServiceException("Error suppressing assessments. Updated " + processed + " records; expected: " +
                                       1);
        }

        // Get current assessment
        RiskAssessment riskAssessment = getRiskAssessmentContent(assessmentId, null);

        if (riskAssessment == null) {
            throw new ServiceException("Error accepting assessment; could not retrieve assessment with id: " +
                                       assessmentId);
        }

        if (riskAssessment.getPrimaryEntityKey() == null) {
            throw new ServiceException("Error accepting assessment; could not retrieve primary entity key from assessment with id: " +
                                       assessmentId);
        }

        // create the new party and get the newPartyKey
        Long newPartyKey = idService.getUniqueID();
        // A newly issued unique ID is passed with the existing primary entity key and the proposed
        // classification, so acceptance applies the proposed value, not the current one.
        riskAssessmentDao.updatePartyForAccept(riskAssessment.getPrimaryEntityKey(), newPartyKey,
                                               riskAssessment.getProposedRiskClassification());

        // Update the party risk score in the data mart
        int updated = riskAssessmentDao.updatePartyRiskScoreInDataMart(riskAssessment.getCustomerNumber(),
                                                                       riskAssessment.getProposedRiskClassification());

        // Zero updated rows in the data mart is only logged at debug level and does not stop the
        // acceptance.
        if (updated < 1) {
            getLogger().debug("Updated unexpected number while updating party risk score in data mart for customer number: " +
                       riskAssessment.getCustomerNumber());
        }

        String currentUserId = UserUtil.getUserId();
        AuditTrailContent assessmentEvent = new AuditTrailContent();
        assessmentEvent.setAlertId(assessmentId);
        // CLS is written for acceptance and CLC for rejection; both carry the close reason.
        assessmentEvent.setActivity("CLS");
        assessmentEvent.setAttribute(riskAssessment.getCloseReason());
        assessmentEvent.setUserID(currentUserId);

        auditTrailService.saveAssessment(assessmentEvent);

        //  Save solr entries.
        HashMap<String, String> solrFields = new HashMap<String, String>();
        solrFields.put("risk_assessment_id", riskAssessment.getAssessmentId());
        solrFields.put("risk_assessment_status_code", riskAssessment.getStatus());

        solrSearchService.updateSolrEntity("risk", solrFields);
    }

    public void filterRiskAssessment(RiskAssessment riskAssessment) throws ServiceException {
        // The filtered value returned by filterRestrictedFields is discarded, so only changes made
        // on the passed object take effect.
        filterRestrictedFields(riskAssessment);
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Verifies that the current user is authorized to route the assessment(s) to the specified owner.
     * @param ownerToRouteTo
     * @param assessmentIds
     * @throws UnauthorizedException if there is one or more routable assessment and the user is not authorized.
     * @throws ServiceException
     */
    private void verifyUserIsAuthorizedForRouting(String ownerToRouteTo, String... assessmentIds) throws ServiceException {
        // if the owner is the current user, and the user has the TAKE_OWNERSHIP_ASSESSMENT
        // capability, they don't need routing capabilities.
        if (!UserUtil.getUserId().equals(ownerToRouteTo) ||
            !authorizationService.userHasCapabilities(UserCapability.TAKE_OWNERSHIP_ASSESSMENT)) {

            // check if they can route all then
            boolean hasAllCapability = authorizationService.userHasCapabilities(UserCapability.ROUTE_ASSESSMENT_ALL);
            // Reached when the target owner is another user or null, or when the user lacks
            // TAKE_OWNERSHIP_ASSESSMENT. ROUTE_ASSESSMENT_ALL allows any routing; otherwise
            // ROUTE_ASSESSMENT_MY is required and every assessment must already belong to the
            // user. For example, routing to oneself with TAKE_OWNERSHIP_ASSESSMENT needs no
            // routing capability, while routing to null does.
            if (!hasAllCapability) {

                // otherwise, check if they have the minimum route
                verifyUserIsAuthorized(UserCapability.ROUTE_ASSESSMENT_MY);

                // now look over all the assessments and verify ownership
                verifyUserOwnsAll(assessmentIds);
            }
        }
    }

    /**
    * Verifies that the user owns all given assessments; an exception is thrown when they do not.
    * @param assessmentIds
    * @throws UnauthorizedException
    * @throws ServiceException
    */
    private void verifyUserOwnsAll(String... assessmentIds) throws ServiceException {

        // check current assessment  - what is the current assessment owner?
        for (String assessmentId : assessmentIds) {
            // Each assessment is reloaded in turn, and the first one not owned by the current user
            // aborts the loop, before any routing update.
            RiskAssessment assessment = getRiskAssessmentContent(assessmentId, null);
            // The current user ID must equal getOwner exactly, so an assessment with no owner
            // fails the check.
            if (!UserUtil.getUserId().equals(assessment.getOwner())) {
                throw new UnauthorizedException("Current user is not authorized to change owner of these Risk Assessments.");
            }
        }
    }

}
