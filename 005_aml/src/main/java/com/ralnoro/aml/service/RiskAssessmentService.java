package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.content.ClassifierLovContent;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.services.dao.RiskAssessmentDao;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.RiskAssessment;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This service is responsible for retrieving information about the risk assessment
 */
@Service
public class RiskAssessmentService extends BaseService {

    private final Logger _log = Logger.getLogger(RiskAssessmentService.class);

    @Autowired
    private CustomerService customerService;

    @Autowired
    private RiskService riskService;

    @Autowired
    private AuditTrailService auditTrailService;

    @Autowired
    private RiskAssessmentDao riskAssessmentDao;

    @Autowired
    private IDService idService;

    /**
     * Method to initialize any data needed by this service.
     *
     * @param initProperties A map of initialization properties.
     * @throws ServiceException if there is an error initializing
     */
    @Override
    public void init(Map<String, String> initProperties) throws ServiceException {

    }

    /**
     * Gets the assessment content (meta data itself) of the case.
     * Returns the assessment content for a given assessment ID
     *
     * @param assessmentId           an assessment id
     * @param relationshipsToInclude a Set of relationships on the RiskAssessment object to include.  Valid values
     *                               include "customer"
     * @return a RiskAssessment object, or null if no assessment was found
     * @throws ServiceException if there is an error retrieving assessment details
     */
    public RiskAssessment getRiskAssessmentContent(String assessmentId, Set<String> relationshipsToInclude)
            throws ServiceException {
        if (assessmentId == null || assessmentId.length() == 0) {
            throw new ServiceException("Error getting assessment details.  Assessment ID provided is null");
        }

        RiskAssessment ra = null;
        Connection connection = getConnection();
        //Prepare the statement to get assessment content
        PreparedStatement aStatement = prepareStatement(connection,
                getSQLProperty("sasaml.riskassessment.sql"));

        try {
            //Set the assessmentId as a parameter in the query.
            aStatement.setLong(1, Long.parseLong(assessmentId));
            aStatement.setLong(2, Long.parseLong(assessmentId));

            // execute; get content
            ResultSet result = aStatement.executeQuery();
            if (result.next()) {
                ra = new RiskAssessment();
                ra.setAssessmentId(result.getString("risk_assessment_id"));
                ra.setOwner(result.getString("owner_user_long_id"));
                ra.setUserId(result.getString("create_user_id"));
                ra.setCurrentRiskClassification(StringUtils.defaultString(result.getString("risk_classification")).trim());
                ra.setProposedRiskClassification(StringUtils.trim(result.getString("proposed_risk_classification")));
                String customerNumber = result.getString("party_number");
                ra.setCustomerNumber(customerNumber);

                //Check to see if we should include customer content
                if (includeRelationship("customer", relationshipsToInclude)) {
                    //Grab the current record of the customer
                    Customer cc = customerService.getCurrentCustomer(customerNumber);
                    if (cc != null) {
                        //the party_key is the key of the customer, as opposed to the party_number
                        cc.setKey(result.getLong("party_key"));
                    }
                    ra.setCustomer(cc);
                }
                ra.setPrimaryEntityKey(result.getLong("party_key"));

                ra.setAssessmentDate(result.getDate("create_date"));
                ra.setStatus(result.getString("risk_assessment_status_code").trim());
                ra.setPartyName(result.getString("party_name"));
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Assessment Details", se);
        } finally {
            returnStatement(aStatement);
            returnConnection(connection);
        }

        return ra;
    }

    /**
     * Method for determining which Risk Classifiers were triggered during the risk assessment
     *
     * @param assessmentId The assessment id of a particular assessment that the user wants to display
     * @return An ArrayList of the Risk Classifiers that were triggered
     * @throws ServiceException on errors retrieving content
     */
    public ArrayList<String> getTriggeredRCs(String assessmentId) throws ServiceException {

        Connection connection = getConnection();
        //Prepare the statement to get triggered RC's
        PreparedStatement triggeredRCsStatement = prepareStatement(connection,
                getSQLProperty("sasaml.riskAssessmentTriggeredRCs.sql"));
        ArrayList<String> RCList = new ArrayList<String>();

        try {
            //Set the assessmentId as a parameter in the query.
            triggeredRCsStatement.setLong(1, Long.parseLong(assessmentId));

            // execute; get content
            ResultSet result = triggeredRCsStatement.executeQuery();
            while (result.next()) {
                String test = result.getString("risk_classifier_name");
                RCList.add(test);
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Triggered Risk Classification Details", se);
        } finally {
            returnStatement(triggeredRCsStatement);
            returnConnection(connection);
        }

        return RCList;
    }

    /**
     * Method for retrieving the Risk Classifiers of the risk assessment
     *
     * @param assessmentId The assessment id of a particular assessment that the user wants to display
     * @param trigger      Determines whether RC's that were not triggered should be pulled as well.
     *                     "Y" for triggered only, any other value for all RC's
     * @return An ArrayList of the Risk Classifiers
     * @throws ServiceException on errors retrieving content
     */
    public ArrayList<ClassifierContent> getAssessmentRiskClassifiers(String assessmentId, String trigger)
            throws ServiceException {
        ArrayList<ClassifierContent> rcl = new ArrayList<ClassifierContent>();

        Connection connection = getConnection();
        PreparedStatement pStatement;
        if (trigger.equals("Y")) {
            pStatement = prepareStatement(connection,
                    getSQLProperty("sasaml.assessmentriskclassifiers.sql"));
        } else {
            pStatement = prepareStatement(connection,
                    getSQLProperty("sasaml.allassessmentriskclassifiers.sql"));
        }
        try {
            if (trigger.equals("Y")) {
                //Set the assessmentId as a parameter in the query.
                pStatement.setString(1, assessmentId);
            }
            // execute; get content
            ResultSet result = pStatement.executeQuery();
            while (result.next()) {
                ClassifierContent rcc = new ClassifierContent();
                rcc.setClassifierName(result.getString("risk_classifier_name"));
                rcc.setClassifierShortDesc(result.getString("risk_classifier_short_desc"));
                rcc.setClassifierDesc(result.getString("risk_classifier_desc"));
                rcc.setType(result.getString("risk_classifier_type_code"));
                rcc.setActive(result.getString("active_ind"));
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
     * Method for retrieving contents of a Risk Classifier
     *
     * @param classifierId classifierId
     * @return ClassifierContent
     * @throws ServiceException on errors retrieving content
     */
    public ClassifierContent getRiskClassifierContent(String classifierId) throws ServiceException {
        ClassifierContent content = new ClassifierContent();

        Connection connection = getConnection();

        PreparedStatement pStatement = prepareStatement(connection,
                getSQLProperty("sasaml.riskclassifierdetail.sql"));
        ArrayList<ClassifierLovContent> rcList = riskService.getRCTypes();
        ArrayList<ListContent> listTypes = riskService.getRiskLists();
        ArrayList<ClassifierCategoryContent> categoryTypes = riskService.getRiskClassifierCategories();

        String rcTypeDesc = "";
        String categoryName = "";
        String listName = "";
        String listCategoryName = "";

        try {
            pStatement.setString(1, classifierId);

            ResultSet result = pStatement.executeQuery();
            while (result.next()) {
                content.setClassifierName(result.getString("risk_classifier_name"));
                content.setClassifierShortDesc(result.getString("risk_classifier_short_desc"));
                content.setClassifierDesc(result.getString("risk_classifier_desc"));

                String temp = result.getString("risk_classifier_type_code");

                Iterator<ClassifierLovContent> it = rcList.listIterator();
                while (it.hasNext()) {
                    ClassifierLovContent elem = it.next();
                    if (elem.getCode().equals(temp)) {
                        rcTypeDesc = elem.getDesc();
                    }
                }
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

                long tempNumber = result.getLong("list_id");
                for (ListContent elem : listTypes) {
                    if (elem.getKey() == tempNumber) {
                        listName = elem.getName();
                        long listCategoryKey = elem.getCategory_key();
                        ArrayList<ClassifierCategoryContent> listCategoryList = riskService.getListManagerCategories();

                        Iterator<ClassifierCategoryContent> it2 = listCategoryList.listIterator();
                        while (it2.hasNext()) {
                            ClassifierCategoryContent classifierContent = it2.next();
                            if (classifierContent.getKey() == listCategoryKey) {
                                listCategoryName = classifierContent.getName();
                            }
                        }
                    }
                }

                content.setListName(listName);
                content.setListCategoryName(listCategoryName);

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

    /**
     * Returns the risk assessment id of the previous assessment
     *
     * @param custNum    Customer number of the party
     * @param proposedRC Proposed Risk classification in the current case
     * @param custKey    Unique id of the party
     * @return the risk assessment id of the previous assessment
     * @throws ServiceException Exception encountered if there is a problem with the service call
     */
    public String getCustomersLastAcceptedAssessment(String custNum, String proposedRC, String custKey) throws ServiceException {

        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection,
                getSQLProperty("sasaml.customerPreviousAssessmentId.sql"));
        String assessmentId = null;
        try {
            pStatement.setString(1, custNum);
            pStatement.setString(2, proposedRC);
            pStatement.setString(3, custKey);
            // execute; get content
            ResultSet result = pStatement.executeQuery();
            if (result.next()) {
                assessmentId = result.getString("risk_assessment_id");
            } else {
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
     * This method will return fully loaded RiskAssessment
     *
     * @param assessmentId           assessment id of interest
     * @param relationshipsToInclude the relationships to include on the return value
     * @return fully loaded RiskAssessment
     * @throws ServiceException if there is an error retrieving the risk assessment
     */
    public RiskAssessment getComprehensiveRiskAssessment(String assessmentId, Set<String> relationshipsToInclude) throws ServiceException {

        RiskAssessment riskAssessment = getRiskAssessmentContent(assessmentId, relationshipsToInclude);

        //Check to see if we should include risk classifiers
        if (includeRelationship("riskClassifiers", relationshipsToInclude)) {
            riskAssessment.setRiskClassifiers(getAssessmentRiskClassifiers(assessmentId, "Y"));
            riskAssessment.setAllRiskClassifiers(getAssessmentRiskClassifiers(assessmentId, "A"));
        }

        return riskAssessment;
    }

    /**
     * Creates a manual risk assessment and records its creation in the audit trail.
     *
     * @param riskAssessment risk assessment
     * @throws ServiceException      if there is an error creating the risk assessment
     * @throws UnauthorizedException if the user is not authorized
     */
    public void createManualRiskAssessment(RiskAssessment riskAssessment) throws ServiceException, UnauthorizedException {

        verifyUserIsAuthorized(UserCapability.CREATE_RISK_ASSESSMENT, UserCapability.CREATE_INCIDENT);

        //Grab primary entity key and primary entity number to save to the Risk Assessment if not passed in
        String primaryEntityNumber = riskAssessment.getCustomerNumber();
        Long primaryEntityKey = riskAssessment.getPrimaryEntityKey();

        //Get the unique sequence id for assessment
        if (StringUtils.isBlank(riskAssessment.getAssessmentId())) {
            long uniqueID = idService.getUniqueID();
            String assessmentId = String.valueOf(uniqueID);
            riskAssessment.setAssessmentId(assessmentId);
        }
        if (primaryEntityKey == null || primaryEntityKey <= 0) {
            if (primaryEntityNumber != null) {
                //Retrieve the Customer information to fill in the primaryEntityKey before inserting in the database.
                Customer currentCustomer = customerService.getCurrentCustomer(primaryEntityNumber);
                if (currentCustomer != null) {
                    primaryEntityKey = currentCustomer.getKey();
                    riskAssessment.setPrimaryEntityKey(primaryEntityKey);
                    if (currentCustomer.getCustomerName() != null) {
                        riskAssessment.setPartyName(currentCustomer.getCustomerName());
                    }
                } else {
                    throw new ServiceException("No customer could be found with customer number " + primaryEntityNumber + ".  Please contact an administrator.");
                }
            } else {
                throw new ServiceException("Primary entity key can not be retrieved; no primary entity number found.  Please contact an administrator.");
            }

        }

        if (riskAssessment.getUserId() == null) {
            //add the current user as the creator of the object
            String currentUserId = UserUtil.getUserId();
            riskAssessment.setUserId(currentUserId);
        }

        if (riskAssessment.getAssessmentDate() == null) {
            Date now = new Date();
            riskAssessment.setAssessmentDate(now);
        }

        riskAssessmentDao.createRiskAssessment(riskAssessment);

        // add the audit trail record after the object is created.
        AuditTrailContent assessmentEvent = new AuditTrailContent();
        assessmentEvent.setAlertId(riskAssessment.getAssessmentId());
        assessmentEvent.setActivity("CRE");
        assessmentEvent.setAttribute(riskAssessment.getAssessmentThreshold());
        assessmentEvent.setUserID(riskAssessment.getUserId());
        auditTrailService.saveAssessment(assessmentEvent);
    }

    public void routeAssessments(String ownerToRouteTo, String... assessmentIds) throws ServiceException, UnauthorizedException {
        verifyUserIsAuthorizedHasAny(UserCapability.ROUTE_ASSESSMENT, UserCapability.TAKE_OWNERSHIP_ASSESSMENT);
        if (assessmentIds == null) {
            throw new ServiceException("Error routing assessment. No assessment ID specified");
        }

        if (!org.springframework.util.StringUtils.hasText(ownerToRouteTo)) {
            ownerToRouteTo = null;
        }

        int routed = riskAssessmentDao.routeAssessments(ownerToRouteTo, assessmentIds);

        if (routed != assessmentIds.length) {
            throw new ServiceException("Error routing assessments. Updated " + routed + " records; expected: " + assessmentIds.length);
        }

        // add the audit trail record after the object is updated.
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
    }

    public void checkinAssessments(String... assessmentIds) throws ServiceException, UnauthorizedException {
        verifyUserIsAuthorized(UserCapability.TAKE_OWNERSHIP_ASSESSMENT);
        if (assessmentIds == null) {
            throw new ServiceException("Error checking in assessment. No assessment ID specified");
        }

        int processed = riskAssessmentDao.checkinAssessments(assessmentIds);

        if (processed != assessmentIds.length) {
            throw new ServiceException("Error checking in assessments. Updated " + processed + " records; expected: " + assessmentIds.length);
        }

        String currentUserId = UserUtil.getUserId();
        List<AuditTrailContent> assessmentEvents = new ArrayList<AuditTrailContent>();
        for (String assessmentId : assessmentIds) {
            AuditTrailContent assessmentEvent = new AuditTrailContent();
            assessmentEvent.setAlertId(assessmentId);
            assessmentEvent.setActivity("CIN");
            assessmentEvent.setAttribute(currentUserId);
            assessmentEvent.setUserID(currentUserId);
            assessmentEvents.add(assessmentEvent);
        }
        auditTrailService.saveAssessmentEvents(assessmentEvents);
    }

    public void checkoutAssessments(String... assessmentIds) throws ServiceException, UnauthorizedException {
        verifyUserIsAuthorized(UserCapability.TAKE_OWNERSHIP_ASSESSMENT);
        if (assessmentIds == null) {
            throw new ServiceException("Error checking out assessment. No assessment ID specified");
        }

        String currentUserId = UserUtil.getUserId();

        int processed = riskAssessmentDao.checkoutAssessments(currentUserId, assessmentIds);

        if (processed != assessmentIds.length) {
            throw new ServiceException("Error checking out assessments. Updated " + processed + " records; expected: " + assessmentIds.length);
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
    }

    public void rejectAssessment(String assessmentId) throws ServiceException, UnauthorizedException {
        verifyUserIsAuthorized(UserCapability.TAKE_OWNERSHIP_ASSESSMENT);
        if (assessmentId == null) {
            throw new ServiceException("Error closing assessment. No assessment ID specified");
        }

        int processed = riskAssessmentDao.closeAssessments(assessmentId);

        if (processed < 1) {
            throw new ServiceException("Error suppressing assessments. Updated " + processed + " records; expected: " + 1);
        }

        //Grab the risk assessment content so that we can update the party
        RiskAssessment riskAssessment = getRiskAssessmentContent(assessmentId, null);

        if (riskAssessment == null) {
            throw new ServiceException("Error rejecting assessment; could not retrieve assessment with id: " + assessmentId);
        }

        if (riskAssessment.getPrimaryEntityKey() == null) {
            throw new ServiceException("Error rejecting assessment; could not retrieve primary entity key from assessment with id: " + assessmentId);
        }

        //Update the party since this assessment has been rejected
        riskAssessmentDao.updatePartyForReject(riskAssessment.getPrimaryEntityKey());

        String currentUserId = UserUtil.getUserId();
        AuditTrailContent assessmentEvent = new AuditTrailContent();
        assessmentEvent.setAlertId(assessmentId);
        assessmentEvent.setActivity("CLC");
        assessmentEvent.setAttribute(riskAssessment.getCloseReason());
        assessmentEvent.setUserID(currentUserId);
        auditTrailService.saveAssessment(assessmentEvent);
    }

    public void acceptAssessment(String assessmentId) throws ServiceException, UnauthorizedException {
        verifyUserIsAuthorized(UserCapability.TAKE_OWNERSHIP_ASSESSMENT);
        if (assessmentId == null) {
            throw new ServiceException("Error closing assessment. No assessment ID specified");
        }

        int processed = riskAssessmentDao.closeAssessments(assessmentId);

        if (processed < 1) {
            throw new ServiceException("Error suppressing assessments. Updated " + processed + " records; expected: " + 1);
        }

        //Grab the risk assessment content so that we can update the party
        RiskAssessment riskAssessment = getRiskAssessmentContent(assessmentId, null);

        if (riskAssessment == null) {
            throw new ServiceException("Error accepting assessment; could not retrieve assessment with id: " + assessmentId);
        }

        if (riskAssessment.getPrimaryEntityKey() == null) {
            throw new ServiceException("Error accepting assessment; could not retrieve primary entity key from assessment with id: " + assessmentId);
        }

        //Retrieve the unique ids for the party key
        Long newPartyKey = getUniquePartyID();
        //update the new classification for this customer
        riskAssessmentDao.updatePartyForAccept(riskAssessment.getPrimaryEntityKey(), newPartyKey, riskAssessment.getProposedRiskClassification());

        String currentUserId = UserUtil.getUserId();
        AuditTrailContent assessmentEvent = new AuditTrailContent();
        assessmentEvent.setAlertId(assessmentId);
        assessmentEvent.setActivity("CLS");
        assessmentEvent.setAttribute(riskAssessment.getCloseReason());
        assessmentEvent.setUserID(currentUserId);
        auditTrailService.saveAssessment(assessmentEvent);
    }

    /**
     * Returns the logger for this service.
     *
     * @return the Logger
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }
}
