/*
 * Reads and changes risk assessments and the customer (party) records tied to them, in two styles.
 * The older methods run SQL text looked up by property key through the inherited connection and
 * statement helpers, commit or roll back by hand, and give the statement and connection back in
 * finally; several of them first check through isMyAssessmentValid that the user still owns the
 * assessment at the version held in UserContent. The REST methods use the autowired DAO, customer,
 * ID, audit and search services, check user capabilities, and after each change write audit events
 * and update the search index. init sets the audit and formatting services, the assessment
 * populator, the classifier limit and isSAS that the older methods rely on.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.AlertAttachmentContent;
import com.ralnoro.aml.content.AlertCommentContent;
import com.ralnoro.aml.content.AssessmentListContent;
import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.content.ClassifierLovContent;
import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.content.ManualAssessmentContent;
import com.ralnoro.aml.content.RiskAssessmentContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.util.AssessmentListPopulationService;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.cas.TicketingRestTemplate;
import com.ralnoro.svcs.content.framework.client.ValidationException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import com.ralnoro.aml.services.dao.RiskAssessmentDao;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.RiskAssessment;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import java.util.Set;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Service that retrieves and updates Risk Assessment details and
 * populates the content beans used by the RA related pages.
 */
public class RiskAssessmentService extends BaseService
{
    
    /**
     * Set in init from sasaml.triggeredriskassessments, for example "25" gives 25, and copied onto
     * each RiskAssessmentContent built by getRiskAssessmentContent.
     */
    public int   maximumTriggeredRiskAssessments;

    /** The maximum read through the method, as the service in the services map is Spring's proxy (its own fields unset). */
    public int getMaximumTriggeredRiskAssessments() {
        return maximumTriggeredRiskAssessments;
    }

    /**
     * Looked up by name in the application services map during init; null before init has run.
     */
    protected AuditTrailService _audit;
    protected ApplicationFormattingService _formats;
    
    /**
     * Built in init from _formats; turns one assessment-list row into an AssessmentListContent.
     */
    protected AssessmentListPopulationService _assessmentPopulationService;
    /**
     * True only when sasaml.database.core equals "SAS" ignoring case; handed to the populator with
     * each row.
     */
    private boolean isSAS = false;
    private Logger _log = Logger.getLogger(RiskAssessmentService.class);
    /**
     * A missing property makes getProperty return null, and Integer.parseInt then throws
     * NumberFormatException or equalsIgnoreCase throws NullPointerException, so init fails when
     * any of the four keys is absent.
     */
    @Override
    public void init(Properties initProperties) throws ServiceException
    {
        _audit = (AuditTrailService)getApplicationServices().get("AuditTrailService");
        _formats = (ApplicationFormattingService) getApplicationServices().get("ApplicationFormattingService");
        _assessmentPopulationService = new AssessmentListPopulationService(_formats);

        // parsed only to verify the settings are valid numbers
        Integer.parseInt(initProperties.getProperty("sasaml.alerttransactions.screen.maxrows"));
        Integer.parseInt(initProperties.getProperty("sasaml.alerttransactions.export.maxrows"));
        this.maximumTriggeredRiskAssessments = Integer.parseInt(initProperties.getProperty("sasaml.triggeredriskassessments"));

        if(initProperties.getProperty("sasaml.database.core").equalsIgnoreCase("SAS")){
            isSAS = true;
        }
        else{
            isSAS = false;
        }

    }
    
    /**
     * Returns information on a single Risk Assessment, held in an
     * instance of the RiskAssessmentContent class.
     * 
     * A new instance of the RiskAssessmentContent class populated with
     * information on the requested assessment is returned.
     * 
     * @param assessmentID A String containing the id of assessment to get
     * @return a populated RiskAssessmentContent class
     *
     * @throws ServiceException
     */
    public RiskAssessmentContent getRiskAssessmentContent(String assessmentID) throws ServiceException
    {
        // An empty or null ID is refused before any connection is taken; a non-numeric ID passes
        // this check and fails later in Long.parseLong with an unchecked NumberFormatException.
        if ((assessmentID == null) || (assessmentID.length() == 0))
        {
            throw new ServiceException("Error getting assessment details.  Assessment ID provided is null");
        }
        
        RiskAssessmentContent ra = new RiskAssessmentContent();
        
        Connection connection = getConnection();
        PreparedStatement pstmt = prepareStatement(connection, getSQLProperty("sasaml.riskassessment.sql"));
        
        try
        {   
            // The query takes the same assessment ID in both placeholders.
            pstmt.setLong(1, Long.parseLong(assessmentID));
            pstmt.setLong(2, Long.parseLong(assessmentID));
            ResultSet rs = pstmt.executeQuery();
            
            // With no matching row the content stays empty, but the triggered classifiers and the
            // limit are still set on it below.
            if (rs.next())
            {

                ra.setAssessmentId(rs.getString("risk_assessment_id"));
                ra.setUserId(rs.getString("user_id"));
                ra.setCurrentRiskClassification(returnNotNull(rs.getString("risk_classification")).trim());
                ra.setProposedRiskClassification(trim(rs.getString("proposed_risk_classification")));
                CustomerService cs = (CustomerService) getApplicationServices().get("CustomerService");
                // The customer service is fetched from the application services map for each row
                // read.
                CustomerContent cc = cs.getCurrentCustomerContent(rs.getString("party_number"), true);
                // The key of the customer content is replaced with the party_key stored on this
                // assessment row.
                cc.setKey(rs.getLong("party_key"));
                ra.setCustomer(cc);
                ra.setAssessmentDate(rs.getDate("create_date"));
                ra.setStatus(rs.getString("risk_assessment_status_code").trim());
                ra.setCommentCount(rs.getInt("commentCount"));
                ra.setDocumentCount(rs.getInt("documentCount"));
                ra.setPartyName(rs.getString("party_name"));
                
            }
            rs.close();

            // getTriggeredRCs takes its own connection while this one is still held.
            ArrayList triggeredRCsList = getTriggeredRCs(assessmentID);
            ra.setTriggeredRiskClassifications(triggeredRCsList);
            ra.setMaximumTriggeredRiskAssessments(maximumTriggeredRiskAssessments);

        }
        catch (SQLException se)
        {
            throw new ServiceException("Error getting Assessment Details", se);
        }
        finally
        {
            // Runs on success and failure alike, so the statement and connection always go back.
            returnStatement(pstmt);
            returnConnection(connection);
        }
        return ra;
    }

    /**
     * Returns information on what Risk Classifiers have been triggered for 
     * this assessment.  These are stored in an arrayList to be sent to the 
     * jsp pages
     */
    public ArrayList getTriggeredRCs(String assessmentID) throws ServiceException
    {
        // Collects the triggered classifier names in the order the query returns them; an
        // assessment with none gives an empty list.
        Connection connection = getConnection();
        PreparedStatement pstmt = prepareStatement(connection, getSQLProperty("sasaml.riskAssessmentTriggeredRCs.sql"));

        ArrayList RCList = new ArrayList();

         try
        {
            pstmt.setLong(1, Long.parseLong(assessmentID));
            ResultSet rs = pstmt.executeQuery();
            
            while (rs.next())
            {
                String test = rs.getString("risk_classifier_name");
                RCList.add(test);
            }
            rs.close();
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error getting Triggered Risk Classification Details", se);
        }
        finally
        {
            returnStatement(pstmt);
            returnConnection(connection);
        }

        return RCList;

    }

    /**
     * Returns information on a single Risk Assessment, held in an
     * instance of the AssessmentListContent class.
     * 
     * A new instance of the AssessmentListContent class populated with
     * information on the requested assessment is returned.
     * 
     * @param assessmentID A String containing the id of assessment to get
     * @return a populated AssessmentListContent class
     *
     * @throws ServiceException
     */
    public AssessmentListContent getAssessmentListContent(String assessmentID) throws ServiceException
    {
        // Unlike the other lookups, the ID is bound as a string here.
        if ((assessmentID == null) || (assessmentID.length() == 0))
        {
            throw new ServiceException("Error getting alert details.  Alert ID provided is null");
        }

        AssessmentListContent alc;
        
        Connection connection = getConnection();
        PreparedStatement pstmt = prepareStatement(connection, getSQLProperty("sasaml.assessmentlist.sql"));
        
        try
        {   
            pstmt.setString(1, assessmentID);
            ResultSet rs = pstmt.executeQuery();
            
            if (rs.next())
            {
                // Row mapping is delegated to the populator, which also gets the isSAS flag set in
                // init.
                alc = _assessmentPopulationService.populateAssessment(rs, isSAS);
            }else{
                // No row is an error here; this ServiceException is not an SQLException, so it
                // passes the catch below while finally still releases the statement and
                // connection.
                throw new ServiceException("Error getting Alert Content.  Not a valid Alert");
            }
            rs.close();
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error getting Alert Content", se);
        }
        finally
        {
            returnStatement(pstmt);
            returnConnection(connection);
        }
        return alc;
    }


    /**
     * Builds one AlertAttachmentContent per row, reading columns by position 1 to 10; name, type,
     * location and file name are trimmed and the description is kept as stored.
     */
    public ArrayList getAttachmentsInfo(String alertId) throws ServiceException
    {
        if ((alertId == null) || (alertId.length() == 0))
        {
            throw new ServiceException("Error getting alert documents.  Alert ID provided is null");
        }

        ArrayList documents = new ArrayList();
        
        Connection connection = getConnection();
        PreparedStatement pstmt = prepareStatement(connection, getSQLProperty("sasaml.assessmentdocuments.sql"));
        
        try
        {   
            // The alert ID must parse as a long; a non-numeric value throws NumberFormatException,
            // which is not caught here.
            pstmt.setLong(1, Long.parseLong(alertId));
            ResultSet rs = pstmt.executeQuery();
            
            while (rs.next())
            {
                AlertAttachmentContent adc = new AlertAttachmentContent();
                adc.setDocumentID(rs.getLong(1));
                adc.setAlertId(rs.getString(2));
                adc.setName(rs.getString(3).trim());
                adc.setDescription(rs.getString(4));
                adc.setUserName(rs.getString(5));
                adc.setDateTime(rs.getDate(6));
                adc.setDocumentType(rs.getString(7).trim());
                adc.setDocumentLocation(rs.getString(8).trim());
                adc.setFilename(rs.getString(9).trim());
                adc.setUserID(rs.getString(10));
                documents.add(adc);
            }
            rs.close();
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error getting Alert Attachments", se);
        }
        finally
        {
            returnStatement(pstmt);
            returnConnection(connection);
        }
        return documents;
    }

    /**
     * Like getAttachmentsInfo(String), additionally setting each document's
     * manager flag from the given user content.
     */
    public ArrayList getAttachmentsInfo(String alertId, UserContent userContent) throws ServiceException
    {
        // Same query and column order as getAttachmentsInfo(String), but the description is
        // trimmed and column 11 is passed to userContent.isManager to set each document's manager
        // flag.
        if ((alertId == null) || (alertId.length() == 0))
        {
            throw new ServiceException("Error getting alert documents.  Alert ID provided is null");
        }

        ArrayList documents = new ArrayList();
        
        Connection connection = getConnection();
        PreparedStatement pstmt = prepareStatement(connection, getSQLProperty("sasaml.assessmentdocuments.sql"));
        
        try
        {   
            pstmt.setLong(1, Long.parseLong(alertId));
            ResultSet rs = pstmt.executeQuery();
            
            while (rs.next())
            {
                AlertAttachmentContent adc = new AlertAttachmentContent();
                adc.setDocumentID(rs.getLong(1));
                adc.setAlertId(rs.getString(2));
                adc.setName(rs.getString(3).trim());
                adc.setDescription(trim(rs.getString(4)));
                adc.setUserName(rs.getString(5));
                adc.setDateTime(rs.getDate(6));
                adc.setDocumentType(rs.getString(7).trim());
                adc.setDocumentLocation(rs.getString(8).trim());
                adc.setFilename(rs.getString(9).trim());
                adc.setUserID(rs.getString(10));
                // Column 11 is read only by this overload, so the query behind
                // sasaml.assessmentdocuments.sql returns at least eleven columns.
                adc.setIsMgr(userContent.isManager(rs.getString(11)));
                documents.add(adc);
            }
            rs.close();
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error getting Alert Attachments", se);
        }
        finally
        {
            returnStatement(pstmt);
            returnConnection(connection);
        }
        return documents;
    }

    /**
     * With no matching row an empty AlertAttachmentContent is returned, not null and not an error.
     */
    public AlertAttachmentContent getAttachmentInfo(String documentID) throws ServiceException
    {
        if ((documentID == null) || (documentID.length() == 0))
        {
            throw new ServiceException("Error getting document.  Document ID provided is null");
        }

        AlertAttachmentContent adc = new AlertAttachmentContent();
        
        Connection connection = getConnection();
        PreparedStatement pstmt = prepareStatement(connection, getSQLProperty("sasaml.assessmentdocument.sql"));
        
        try
        {   
            pstmt.setLong(1, Long.parseLong(documentID));
            ResultSet rs = pstmt.executeQuery();
            
            if (rs.next())
            {
                adc.setDocumentID(rs.getLong(1));
                adc.setAlertId(rs.getString(2));
                adc.setName(rs.getString(3).trim());
                adc.setDescription(rs.getString(4));
                adc.setUserName(rs.getString(5));
                adc.setDateTime(rs.getDate(6));
                adc.setDocumentType(rs.getString(7).trim());
                adc.setDocumentLocation(rs.getString(8).trim());
                adc.setFilename(rs.getString(9).trim());
                adc.setUserID(rs.getString(10));
                rs.close();
            }
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error getting an Attachment", se);
        }
        finally
        {
            returnStatement(pstmt);
            returnConnection(connection);
        }
        return adc;
    }


    public boolean deleteComment(String aAssessmentId, String aCommentId, UserContent aUserContent) 
        throws ServiceException 
    {
        // errorFlag starts true and is cleared only after commit, so finally rolls back on every
        // path that did not commit, including the not-owner path that returns false.
        Connection connection = null;
        PreparedStatement sqlStatement = null;
        boolean errorFlag = true;
        
        try
        {
            connection = getConnection();

            // The ownership and version check runs on the same connection before anything is
            // changed.
            if (isMyAssessmentValid(connection, aAssessmentId, aUserContent) 
                == true) {
                sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.deleteassessmentcomment.sql"));
            
                // Bound as comment ID then assessment ID; both must parse as longs.
                sqlStatement.setLong(1, Long.parseLong(aCommentId));
                sqlStatement.setLong(2, Long.parseLong(aAssessmentId));
                sqlStatement.executeUpdate();
                
                // This track overload is given the same connection and is called before commit, so
                // the audit write and the delete are committed together.
                _audit.track("assessment", connection, aAssessmentId, 
                             "DCM", aCommentId, aUserContent.getUserLongId());
                connection.commit();
                errorFlag = false;
                return true;
            }
            else {
                // The user does not hold the current version of this assessment; nothing was
                // changed and false is returned.
                _log.error("Alert ownership error. The alert is modified by another user. User Id: "+ aUserContent.getUserId() + ". AlertID: "+aAssessmentId);
                return false;
            }
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error saving comment", se);
        }
        finally
        {
            // Also runs when isMyAssessmentValid throws, because errorFlag is still true then.
            if (errorFlag)
            {
                try
                {
                    connection.rollback();
                }
                catch (SQLException e)
                {
                    // Ignored; the original exception is more important.
                }
            }

            // Statement and connection are returned after any rollback, and the locals are
            // cleared.
            returnStatement(sqlStatement);
            sqlStatement = null;
            returnConnection(connection);
            connection = null;
        }
    }

    /**
     * Same ownership, commit and rollback pattern as deleteComment, for a document row; only the
     * database row is deleted here.
     */
    public boolean deleteDocument(String aAlertId, String aDocumentId, UserContent aUserContent) throws ServiceException
    {
        Connection connection = null;
        PreparedStatement pstmt = null;
        boolean errorFlag = true;
        
        try
        {
            connection = getConnection();

            if (isMyAssessmentValid(connection, aAlertId, aUserContent) 
                == true) {
                pstmt = prepareStatement(connection, getSQLProperty("sasaml.deleteassessmentdocument.sql"));
            
                pstmt.setLong(1, Long.parseLong(aDocumentId));
                pstmt.setLong(2, Long.parseLong(aAlertId));
                pstmt.executeUpdate();
                
                // Audited with activity DDO and the document ID, on the same connection and before
                // commit.
                _audit.track("assessment", connection, aAlertId, "DDO", aDocumentId, aUserContent.getUserLongId());
                connection.commit();
                errorFlag = false;
                return true;
            }
            else {
                // Ownership check failed; nothing is deleted and false is returned after the
                // rollback in finally.
                _log.error("Alert ownership error. The alert is modified by another user. User Id: "+ aUserContent.getUserId() + ". AlertID: "+aAlertId);
                return false;
            }
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error deleting document", se);
        }
        finally
        {
            if (errorFlag)
            {
                try
                {
                    connection.rollback();
                }
                catch (SQLException e)
                {
                    // Ignored; the original exception is more important.
                }
            }
            returnStatement(pstmt);
            pstmt = null;
            returnConnection(connection);
            connection = null;
        }
    }

    public boolean saveAttachment(
                                  AlertAttachmentContent document, 
                                  InputStream stream, UserContent aUserContent) 
        throws ServiceException
    {
        Connection connection = null;
        PreparedStatement pstmt = null;
        boolean errorFlag = true;

        try{

            // The new document ID also names the stored file: an ID of 1042 gives the file name
            // "1042.sasaml".
            long documentId = getUniqueID();
            String fileName = "" + documentId + ".sasaml";
            connection = getConnection();

            // The ownership check uses the alert ID carried on the document.
            if (isMyAssessmentValid(connection, document.getAlertId(), aUserContent) 
                == true) {
                pstmt = prepareStatement(connection, getSQLProperty("sasaml.saveassessmentdocument.sql"));
                pstmt.setLong(1, Long.parseLong(document.getAlertId()));
                pstmt.setString(2, document.getName());
                pstmt.setString(3, document.getDescription());
                pstmt.setString(4, document.getUserID());
                pstmt.setString(5, document.getDocumentType());
                pstmt.setString(6, document.getDocumentLocation());
                pstmt.setString(7, fileName);
                pstmt.setLong(8, documentId);
                // The row is inserted before the file is written, so a failed insert leaves no
                // file, and a failed write throws before commit and the insert is rolled back in
                // finally.
                pstmt.executeUpdate();

                // The file goes into the folder named by the document location under the generated
                // name, not under the uploaded file name.
                writeFile(stream, document.getDocumentLocation(), fileName);

                // This track overload takes no connection, and the user recorded is the document's
                // user ID rather than the one in aUserContent.
                _audit.track("assessment", document.getAlertId(), "DOC", String.valueOf(documentId), document.getUserID());
                connection.commit();
                errorFlag = false;
                return true;
            }
            else {
                _log.error("Alert ownership error. The alert is modified by another user. User Id: "+ aUserContent.getUserId() + ". AlertID: "+document.getAlertId());
                return false;
            }
        }
        catch (SQLException se){
            // Database errors, a missing target folder and other I/O errors each get their own
            // message; all of them leave errorFlag set so the insert is rolled back.
            throw new ServiceException("Error saving document information to the database", se);
        }
        catch (FileNotFoundException fnfe){
            throw new ServiceException("Error: Location to store uploaded file is not found", fnfe);
        }
        catch (IOException ioe){
            throw new ServiceException("Error saving document to disk", ioe);
        }
        finally{
            if (errorFlag)
            {
                try
                {
                    connection.rollback();
                }
                catch (SQLException e)
                {
                    // Ignored; the original exception is more important.
                }
            }
            returnStatement(pstmt);
            pstmt = null;
            returnConnection(connection);
            connection = null;
        }
    }

    /**
     * Close an assessment.
     *
     * The update only succeeds if the user still holds the assessment
     * version recorded in the user content.
     */
    public boolean closeAssessmentByAssessmentID(String assessmentID, UserContent aUserContent) 
        throws ServiceException
    {
        // Unlike the methods that call isMyAssessmentValid, the version rule is enforced by the
        // close statement itself through its user ID and version parameters.
        if ((assessmentID == null) || (assessmentID.length() == 0))
        {
            throw new ServiceException("Error closing Assessment.  Assessment ID provided is null");
        }

        Connection connection = getConnection();
        PreparedStatement pstmt = prepareStatement(connection, getSQLProperty("sasaml.closeassessment.screen.sql"));
        try
        {
            // The version the user opened is looked up by assessment ID; a missing entry gives
            // parseInt(null), which is reported through the NumberFormatException handler below.
            int assessmentVersion = Integer.parseInt((String)aUserContent.getMyAssessmentsVersion().get(assessmentID));

            pstmt.setLong(1, Long.parseLong(assessmentID));
            pstmt.setInt(2, assessmentVersion);
            // A version of zero or less is refused before the update runs.
            if (assessmentVersion > 0) {
                pstmt.setLong(3, aUserContent.getUserId());
                int rows = pstmt.executeUpdate();
                // Exactly one updated row commits and returns true; zero rows, or more than one,
                // rolls back and returns false.
                if (rows == 1) {
                    connection.commit();
                    return true;
                }
                else {
                    connection.rollback();
                    return false;
                }
            }
            else {
                // This ServiceException is not caught by the handlers below, so it reaches the
                // caller while finally still releases the statement and connection.
                throw new ServiceException("Error in closing assessment.. Assessment ID: " +assessmentID+". Invalid Assessment & Assessment Version.");
            }
        }
        catch (NumberFormatException nfe) {
            throw new ServiceException("Error in closing assessment. AssessmentId="+assessmentID +". "+ nfe.getMessage());
        }
        catch (SQLException e)
        {
            // The rollback's own failure is ignored so that the SQL error is the one reported.
            try
            {
                connection.rollback();
            }
            catch (SQLException se)
            {
                // Ignored; the original exception is more important.
            }
            throw new ServiceException("Error closing assessment. assessmentId="+assessmentID+". "+e.getMessage());
        }
        finally
        {
            returnStatement(pstmt);
            returnConnection(connection);
        }
    }

    /**
     * Returns either the new assessment ID as text or a message key. For example, a party that is
     * found and an insert that adds a row give "123" for ID 123; an unknown party gives the
     * invalid-key message, and a party that already has an assessment gives the
     * existing-assessment message.
     */
    public String createAssessment(ManualAssessmentContent ra) throws ServiceException
    {
        String msg = null;
        // The ID is taken before the party lookup, so it is used up even when no assessment is
        // created.
        long id = getUniqueAssessmentID();
        long partyKey=0;
        // Check for party number existence and get the Party Key
        if (true == getPartyInfo(ra.getPartyNumber(), ra)) {
                partyKey = ra.getPartyKey();
        }
        else {
            msg = "create.assessment.error.field.invalid.key.txt";
        }

        // An ID of zero or less overrides any party message with the invalid-ID key.
        if (id > 0)
        {
            ra.setAssessmentId(Long.toString(id));
            if (msg == null && partyKey != 0) {
                //call SQL to save assessment
                ra.setPartyKey(partyKey);
                int count = saveNewAssessment(ra);
                // saveNewAssessment returns 0 when the party already has an assessment or the
                // insert added no row.
                if (count == 0) {
                    msg = "create.assessment.error.existingAssessment.txt";
                }
                else {
                    ra.getCreateUser();
                    msg = Long.toString(id);
                }
            }
        }
        else
        {
            msg = "create.alert.error.invalid.alertId.txt";
        }
        return msg;
    }

    /**
     * Synchronized on this instance, so two calls through the same object cannot interleave the
     * existing-assessment check and the insert.
     */
    private synchronized int saveNewAssessment(ManualAssessmentContent ra) throws ServiceException
    {
        int count1 = 0;
        int count2 = 0;
        Connection aconnection = getConnection();
        PreparedStatement pstmt = null;
        PreparedStatement pPartyAssessment2 = null;
        ResultSet rs = null, rsPPA = null;

        // All three statements are prepared on one connection, so the check, the insert and the
        // commit share one transaction.
        PreparedStatement pPartyAssessment = prepareStatement(aconnection, getSQLProperty("sasaml.savePartyAssessment.manual.sql"));
        PreparedStatement pPartyAssessmentInfo = prepareStatement(aconnection, getSQLProperty("sasaml.get.party.newAssessmentInfo.sql"));

        pPartyAssessment2 = prepareStatement(aconnection, getSQLProperty("sasaml.checkPartyAssessment.sql"));
    try{
        // check for an existing assessment for the party
        pPartyAssessment2.setLong(1,ra.getPartyKey());
        rsPPA = pPartyAssessment2.executeQuery();
        // Any row means the party already has an assessment; nothing is inserted and 0 is
        // returned.
        if (rsPPA.first()){ 
            // An Assessment already exists for the party so we should not allow a second assessment to be created
        }else{
            // Parameters 1 to 7 come from the submitted assessment; the proposed risk
            // classification must parse as a long.
            pPartyAssessment.setLong(1, Long.parseLong(ra.getAssessmentId()));
            pPartyAssessment.setLong(2, Long.parseLong(ra.getProposedRiskClassification()));
            pPartyAssessment.setString(3,ra.getPartyNumber()); //Party Number
            pPartyAssessment.setString(4,DateUtil.convertToSQLTimeStamp(ra.getActualCreateDate())); // Create Date
            pPartyAssessment.setString(5,ra.getCreateUser()); 
            pPartyAssessment.setString(6,ra.getUserId()); 
            pPartyAssessment.setString(7,ra.getGroupId()); 
            
            pPartyAssessmentInfo.setLong(1,ra.getPartyKey());
            // Parameters 8 to 11 are filled from the party's own record found by the party key.
            rs = pPartyAssessmentInfo.executeQuery();
            if(rs.next()){ // get additional information on the party
                pPartyAssessment.setString(8,rs.getString("employee_ind"));
                pPartyAssessment.setString(9,rs.getString("party_name"));
                pPartyAssessment.setLong(10, rs.getLong("risk_classification"));
                pPartyAssessment.setString(11,rs.getString("party_key") );
            }
            
            // Parameter 12 is the creation date as four-digit year followed by two-digit month,
            // six characters in all.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
            pPartyAssessment.setString(12,df.format(ra.getActualCreateDate()));
            
            count1 = pPartyAssessment.executeUpdate();
            
            // Insert into Assessment Classifier Table
            if (count1 > 0){
                // The classifier insert runs only when the assessment row was added.
                pstmt = prepareStatement(aconnection, getSQLProperty("sasaml.savePartyAssessment2.classifier.sql"));
                pstmt.setLong(1, Long.parseLong(ra.getAssessmentId()));
                count2 = pstmt.executeUpdate();
            }
            // Commit depends only on the assessment insert; the two audit events are written after
            // the commit.
            if (count1 > 0){
                aconnection.commit();
                 _audit.track("assessment", ra.getAssessmentId(), "MAN", ra.getCreateUser()+"; "+ ra.getAssessmentReason(), ra.getCreateUser());
                 _audit.trackByPid("assessment", ra.getAssessmentId(), "OPE", ra.getCreateUser(), ra.getCreateUser());
            }
            else{
                aconnection.rollback();
            }

            // The optional comment is saved after the commit through saveComment, on its own
            // connection and transaction.
            if (count1 > 0 && !ra.getComment().equals("")) {
                AlertCommentContent acc = new AlertCommentContent();

                acc.setAssessmentId(ra.getAssessmentId());
                acc.setText(ra.getComment().trim());
                String username = ra.getCreateUser();
                acc.setUserID(username);
                this.saveComment(acc);
            }
        }     
    }
    catch (SQLException se)
    {
	    // The rollback's own failure is ignored so that the SQL error is the one reported.
	    try {
            aconnection.rollback();
        }
        catch (SQLException e) {
        }
       	throw new ServiceException("Cannot save manual assessment.", se);
    }
    finally {
        //free up the resources we've used
        returnStatement(pPartyAssessment);
        returnStatement(pstmt);
        returnStatement(pPartyAssessment2);
        returnResultSet(rsPPA);
        returnResultSet(rs);
        returnStatement(pPartyAssessmentInfo);
        returnConnection(aconnection);
    }
        return count1;
    }

    /**
     * Looks the party number up on the COR connection with the COR version of the SQL; returns
     * true and stores the key on mra only when a row is found.
     */
    private boolean getPartyInfo(String cn, ManualAssessmentContent mra) throws ServiceException{
    long cuskey =0;
    boolean ret = false;
    String cusName = null;
    ResultSet rs = null;

    Connection connection = getConnection("COR");
    PreparedStatement pstmt = prepareStatement(connection, getSQLProperty("sasaml.find.cus.key.sql", "COR"), "COR");
    try {
        // The number passes through the inherited assureQuotesDoubled before it is bound.
        pstmt.setString(1, super.assureQuotesDoubled(cn,pstmt));
        rs = pstmt.executeQuery();

        if (rs.next()) {
            cuskey = rs.getLong(1);
            cusName = trim(rs.getString(2));
            mra.setPartyKey(cuskey);
            ret = true;
        }
        rs.close();
    }
    catch (SQLException se) {
        throw new ServiceException("Error while attempting to locate customer key", se);
    }
    finally {
        returnStatement(pstmt);
        returnConnection(connection);
    }
    return ret;
    }


    /**
     * Save a comment to the database.
     * A unique key is generated for the comment and an Audit event
     * is written.
     * @param comment The comment content object to be saved.
     * @throws ServiceException 
     */
    public void saveComment(AlertCommentContent comment) throws ServiceException
    {
        // No ownership or version check is made here; saveCommentIfOwner is the checked form. The
        // comment ID is taken before the connection.
        long commentID = getUniqueID();
        Connection connection = null;
        PreparedStatement sqlStatement = null;
        boolean errorFlag = true;
        
        try
        {
            connection = getConnection();
            sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.saveassessmentcomment.sql"));
            
            sqlStatement.setLong(1, Long.parseLong(comment.getAssessmentId()));
            sqlStatement.setString(2, comment.getUserID());
            sqlStatement.setString(3, comment.getText());
            sqlStatement.setLong(4, commentID);
            sqlStatement.executeUpdate();
            
            // Audited with activity CMT and the new comment ID after the insert, then committed.
            _audit.track("assessment", comment.getAssessmentId(), "CMT", String.valueOf(commentID), comment.getUserID());
            connection.commit();
            errorFlag = false;
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error saving comment", se);
        }
        finally
        {
            if (errorFlag)
            {
                try
                {
                    connection.rollback();
                }
                catch (SQLException e)
                {
                    // Ignored; the original exception is more important.
                }
            }

            returnStatement(sqlStatement);
            sqlStatement = null;
            returnConnection(connection);
            connection = null;
        }
    }

    /**
     * Same insert and audit as saveComment, but only after isMyAssessmentValid succeeds on this
     * connection; returns false when the user does not hold the current version.
     */
    public boolean saveCommentIfOwner(AlertCommentContent comment, UserContent aUserContent) throws ServiceException
    {
        long commentID = getUniqueID();
        Connection connection = null;
        PreparedStatement sqlStatement = null;
        boolean errorFlag = true;
        
        try
        {
            connection = getConnection();
            
            if (isMyAssessmentValid(connection, comment.getAssessmentId(), aUserContent) 
                == true) {

                sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.saveassessmentcomment.sql"));
            
                sqlStatement.setLong(1, Long.parseLong(comment.getAssessmentId()));
                sqlStatement.setString(2, comment.getUserID());
                sqlStatement.setString(3, comment.getText());
                sqlStatement.setLong(4, commentID);
                sqlStatement.executeUpdate();
                
                _audit.track("assessment", comment.getAssessmentId(), "CMT", String.valueOf(commentID), comment.getUserID());
                connection.commit();
                errorFlag = false;
                return true;
            }
            else {
                _log.error("Alert ownership error. The alert is modified by another user. User Id: "+ aUserContent.getUserId() + ". AlertID: "+comment.getAssessmentId());
                return false;
            }
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error saving comment", se);
        }
        finally
        {
            if (errorFlag)
            {
                try
                {
                    connection.rollback();
                }
                catch (SQLException e)
                {
                    // Ignored; the original exception is more important.
                }
            }

            returnStatement(sqlStatement);
            sqlStatement = null;
            returnConnection(connection);
            connection = null;
        }

    }

    /**
     * Verify if the Assessment version is same
     * @param assessmentID Assessment Id to be checked.
     * @param aUserContent The user's assessment Id list and version pairs.
     * @throws ServiceException 
     */
    public boolean isMyAssessmentValid(String assessmentID, UserContent aUserContent) throws ServiceException
    {
        // Takes a connection only for the check and always gives it back.
        Connection connection = null;
        
        try
        {
            connection = getConnection();

            return isMyAssessmentValid(connection, assessmentID,  aUserContent);
        }
        finally {
            returnConnection(connection);
            connection = null;
        }
    }


    /**
     *In this we are checking two things.
     *1. The assessment id that we are passing should be owned by this user
     *2. The version of the assessment that this user has opened
     *      is exactly the current version
     * @param assessmentID Assessment Id to be checked.
     * @param aUserContent The user's assessment Id list and version pairs.
     * @throws ServiceException 
     */
    private boolean isMyAssessmentValid(Connection aConnection, 
                                        String assessmentID, 
                                        UserContent aUserContent) 
        throws ServiceException
    {
        // Returns true only when the query counts exactly one row for this assessment, user and
        // version.
        PreparedStatement countStatement = null;
        ResultSet countResultSet = null;
        int assessmentVersion = 0;
        
        try {
            // The key is the ID converted to text, so a null ID looks up "null"; a missing entry
            // gives parseInt(null), whose NumberFormatException is not caught here.
            assessmentVersion = Integer.parseInt((String)aUserContent.getMyAssessmentsVersion().get(""+assessmentID));
            
            // A version of zero or less is treated as an error, not as a false result.
            if(assessmentVersion > 0) {
                countStatement = prepareStatement(aConnection, getSQLProperty("sasaml.isMyAssessmentValid.sql"));
                countStatement.setLong(1, Long.parseLong(assessmentID));
                countStatement.setLong(2, aUserContent.getUserId());
                countStatement.setInt(3, assessmentVersion);
                countResultSet = countStatement.executeQuery();
                
                if(countResultSet.next()) {
                    // No result row, or a count other than 1, falls through to false.
                    if(countResultSet.getInt(1) == 1) {
                        return true;
                    }
                }
            }
            else {
                 throw new ServiceException("Alert ownership error. Invalid AlertID/Alert Version. AlertID: "+assessmentID);
            }

        }
        catch(SQLException se) {
            throw new ServiceException("Error verifying the alert ownership. Assessment ID: " + assessmentID, se);
        }
        finally {
            // Only the result set and statement are released; the connection belongs to the
            // caller.
            returnResultSet(countResultSet);
            countResultSet = null;
            returnStatement(countStatement);
            countStatement = null;
        }
        return false;
    }

    /**
     * Flag the assessment as having been opened.
     * @param assessmentID String containing the id of assessment to set
     *                      as opened
     * @throws ServiceException 
     */
    public void setAssessmentOpened(String assessmentID) throws ServiceException
    {
        Connection connection = null;
        PreparedStatement sqlStatement = null;
        boolean errorFlag = true;
        
        try
        {
            // Marks the assessment as opened and commits; any SQL failure is rolled back in
            // finally.
            connection = getConnection();
            sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.assessmentOpened.sql"));
            
            sqlStatement.setLong(1, Long.parseLong(assessmentID));
            sqlStatement.executeUpdate();
            
            connection.commit();
            errorFlag = false;
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error setting alert opened indicator", se);
        }
        finally
        {
            if (errorFlag)
            {
                try
                {
                    connection.rollback();
                }
                catch (SQLException e)
                {
                    // Ignored; the original exception is more important.
                }
            }

            returnStatement(sqlStatement);
            sqlStatement = null;
            returnConnection(connection);
            connection = null;
        }
    }

    /**
     * Return true if the given assessment has previously been
     * opened.
     * @param assessmentID The unique identifier for the assessment
     * @throws ServiceException 
     */
    public boolean getAssessmentOpened(String assessmentID) 
        throws ServiceException
    {
        Connection connection = null;
        PreparedStatement sqlStatement = null;
        ResultSet result = null;
        boolean opened = false;
        
        try
        {
            connection = getConnection();
            
            sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.getAssessmentOpened.sql"));
            sqlStatement.setLong(1, Long.parseLong(assessmentID));
            result = sqlStatement.executeQuery();
            if (result.next())
            {
                // Any case of "Y" counts as opened; no row or another value leaves the result
                // false.
                if (result.getString(1).equalsIgnoreCase("Y"))
                {
                    opened = true;
                }
            } 
            result.close();
            
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error getting alert opened indicator", se);
        }
        finally
        {
            returnStatement(sqlStatement);
            sqlStatement = null;
            returnConnection(connection);
            connection = null;
        }
        
        return opened;
    }

    /**
     * Returns list of risk classifiers associated with the provided assessmentId
     *           
     * @param assessmentID Id associated with the assessment the list will be
     *                     created for.
     * @param trigger The trigger field that will be used to determine
     *                whether this is just the triggered risk classifiers (Y)
     *                or the full list of risk classifiers    
     * 
     * @return ArrayList of ClassifierContent instances
     * @throws ServiceException 
     */
    public ArrayList getAssessmentRiskClassifiers(String assessmentID, String trigger) 
        throws ServiceException 
    {
        // Builds one ClassifierContent per row, in query order.
        ArrayList rcl = new ArrayList();

        Connection connection = getConnection();
        PreparedStatement pstmt;
        // "Y" picks the triggered-classifier query and binds the assessment ID; any other value,
        // such as "A", picks the query for all classifiers, which takes no parameter, so the ID is
        // not used then.
        if (trigger.equals("Y")){
            pstmt = prepareStatement(connection, getSQLProperty("sasaml.assessmentriskclassifiers.sql"));
        }
        else{
            pstmt = prepareStatement(connection, getSQLProperty("sasaml.allassessmentriskclassifiers.sql"));
        }
        
        try
        {
            
            if (trigger.equals("Y")){
                pstmt.setString(1, assessmentID);
            }
            ResultSet rs = pstmt.executeQuery();

            while (rs.next())
            {
                ClassifierContent rcc = new ClassifierContent();
                    rcc.setClassifierName(rs.getString("risk_classifier_name"));
                    rcc.setClassifierShortDesc(rs.getString("risk_classifier_short_desc"));
                    rcc.setClassifierDesc(rs.getString("risk_classifier_desc"));
                    //this is the risk classifier type code - need the name at some point
                    rcc.setType(rs.getString("risk_classifier_type_code"));
                    rcc.setActive(rs.getString("active_ind"));
                    rcc.setWeight(rs.getLong("weight"));
                    rcc.setSource_column(rs.getString("source_column"));
                    rcc.setRc_fact_column(rs.getString("classifier_fact_column"));
                    rcc.setThreshold(rs.getString("classifier_threshold"));
                    rcc.setCreate_date(rs.getDate("create_date"));
                rcl.add(rcc);
            }
            rs.close();
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error reading assessment content results", se);
        }
        finally
        {
            returnStatement(pstmt);
            returnConnection(connection);
        }

        return rcl;
    }

    /**
     * Fills one ClassifierContent and turns its codes and IDs into display names using the lookup
     * lists from riskService, all fetched before the query runs.
     */
    public ClassifierContent getRiskClassifierContent(String classifierID, RiskService riskService) 
        throws ServiceException 
    {
        ClassifierContent content = new ClassifierContent();

        Connection connection = getConnection();
        PreparedStatement pstmt = prepareStatement(connection, getSQLProperty("sasaml.riskclassifierdetail.sql"));
        ArrayList rcList = riskService.getRCTypes();
        ArrayList listTypes = riskService.getRiskLists();
        ArrayList categoryTypes = riskService.getRiskClassifierCategories();
        long tempNumber;
        String rcTypeDesc = ""; //the value we are pulling out
        String categoryName = ""; // the value we are pulling out
        String listName = "";
        String listCategoryName = "";
        
        try
        {
            pstmt.setString(1, classifierID);
            ResultSet rs = pstmt.executeQuery();

            // If several rows match, each one overwrites the content and the last row wins.
            while (rs.next())
            {
                    content.setClassifierName(rs.getString("risk_classifier_name"));
                    content.setClassifierShortDesc(rs.getString("risk_classifier_short_desc"));
                    content.setClassifierDesc(rs.getString("risk_classifier_desc"));
                    String temp = rs.getString("risk_classifier_type_code"); // this the code
                    //the below loop determines the risk classifier type
                    Iterator it = rcList.listIterator();
                    // Linear scan of the type list; the last matching code wins, and with no match
                    // the type description keeps its earlier value, "" on the first row.
                    while(it.hasNext()){
                        ClassifierLovContent elem = (ClassifierLovContent)it.next();
                        if(elem.getCode().equals(temp)){
                            rcTypeDesc = elem.getDesc();
                        }
                    }
                    content.setType(rcTypeDesc);
                    content.setActive(rs.getString("active_ind"));
                    content.setWeight(rs.getLong("weight"));
                    content.setSource_table(rs.getString("source_table"));
                    content.setSource_column(rs.getString("source_column"));
                    content.setRc_fact_column(rs.getString("classifier_fact_column"));
                    content.setThreshold(rs.getString("classifier_threshold"));
                    content.setIndicator_value(rs.getString("source_value"));
                    content.setOperator_desc(rs.getString("operator_desc"));
                    content.setCreate_date(rs.getDate("create_date"));
                    content.setCurrent_ind(rs.getString("current_ind"));
                    //set list name and list category
                    tempNumber = rs.getLong("list_id"); // this is the list id
                    //now we want to look at the summary info for this list
                    it = listTypes.listIterator();
                    // For the matching list, the list categories are fetched from riskService and
                    // scanned for the list's category key.
                    while(it.hasNext()){
                        ListContent elem = (ListContent)it.next();
                        if(elem.getKey() == tempNumber){
                            listName = elem.getName(); // list name
                            long listCategoryKey = elem.getCategory_key();
                            // we need to go look at list categories now
                            ArrayList listCategoryList = riskService.getListManagerCategories();
                            Iterator it2 = listCategoryList.listIterator();
                            while(it2.hasNext()){
                                ClassifierCategoryContent classifierContent = (ClassifierCategoryContent)it2.next();
                                if (classifierContent.getKey() == listCategoryKey){
                                    listCategoryName = classifierContent.getName();
                                }
                            }
                        }
                    }
                    content.setListName(listName);
                    content.setListCategoryName(listCategoryName);

                    // The category name is resolved the same way; with no match it keeps its
                    // earlier value.
                    tempNumber = rs.getLong("risk_classifier_category_id"); // this is the category id
                    //now we want to look at the summary info for this category info
                    it = categoryTypes.listIterator();
                    while(it.hasNext()){
                        ClassifierCategoryContent elem = (ClassifierCategoryContent)it.next();
                        if(elem.getKey() == tempNumber){
                            categoryName = elem.getName(); // this is the category name
                        }
                    }
                    content.setCategoryName(categoryName);
            }
            rs.close();
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error reading assessment content results", se);
        }
        finally
        {
            returnStatement(pstmt);
            returnConnection(connection);
        }

        return content;
    }

   /**
    * <p>When an assessment's recommended risk classification is accepted, 
    * Party_Dim  must be updated accordingly.</p>
    * <p>The old customer record is closed and a new current customer
    * record with the proposed risk classification is created.</p>
    * <p>The process is repeated for the associated Household_Party_Bridge 
    * and Party_Account_Bridge entries.</p>
    * 
    * @param customerKey
    * @param proposedRiskClassification
    */
    public void updateAcceptPartyDim(long customerKey, String proposedRiskClassification) throws ServiceException
    {
        String riskClassificationValue;
        // A null classification is written into the SQL as the literal text null.
        if (proposedRiskClassification == null)
        {
            riskClassificationValue = "null";
        }
        else
        {
            try
            {
                // Parsing and turning the number back into text means only a plain long reaches
                // the SQL text; " 3 " becomes "3" and "3a" is refused.
                riskClassificationValue = String.valueOf(Long.parseLong(proposedRiskClassification.trim()));
            }
            catch (NumberFormatException nfe)
            {
                throw new ServiceException("Error saving update to Party_Dim. Invalid risk classification: " + proposedRiskClassification);
            }
        }

        boolean errorFlag = true;
        // The connection and all six statements are set up before the try.
        Connection connection = getConnection();
        
        //set up key to use and update
        long newPartyKey = getUniquePartyID();
        
        //figure out the date
        Date now = new Date(System.currentTimeMillis());
        // The new records start one second after now; both values are appended through
        // Date.toString, which gives only the day in yyyy-mm-dd form.
        Date nowPlusOne = new Date(now.getTime() + 1000);
        Date changeEndDate = new Date(ApplicationConstants.SUPPRESS_INDEFINITELY_DATE.getTime());
        
        //update OLD party_dim record
        StringBuffer oldCustomerString = new StringBuffer(4000);
        // Each statement is assembled from SQL fragments kept under numbered property keys, with
        // dates, the new party key and the classification placed between them as text; only the
        // customer key is bound.
        oldCustomerString.append(getSQLProperty("sasaml.updateOldCustomerInfo1.screen.sql"));
        oldCustomerString.append(now + " ");
        oldCustomerString.append(getSQLProperty("sasaml.updateOldCustomerInfo2.sql"));
        PreparedStatement updateOldCustomerInfo =  prepareStatement(connection, 
            oldCustomerString.toString());
        
        //bridge table 1 for old records
        StringBuffer oldHouseholdString = new StringBuffer(4000);
        oldHouseholdString.append(getSQLProperty("sasaml.updateHouseholdPartyBridge1.screen.sql"));
        oldHouseholdString.append(now + " ");
        oldHouseholdString.append(getSQLProperty("sasaml.updateHouseholdPartyBridge2.sql"));
        PreparedStatement oldHouseholdPartyBridgeStatement = prepareStatement(connection, 
            oldHouseholdString.toString());
        
        //bridge table 2 for old records
        StringBuffer updatePartyBridgeString = new StringBuffer(4000);
        updatePartyBridgeString.append(getSQLProperty("sasaml.updatePartyAccountBridge1.screen.sql"));
        updatePartyBridgeString.append(now + " ");
        updatePartyBridgeString.append(getSQLProperty("sasaml.updatePartyAccountBridge2.sql"));
        PreparedStatement oldPartyAccountBridgeStatement = prepareStatement(connection, 
            updatePartyBridgeString.toString());
        
        //create NEW party_dim recs
        StringBuffer sqlString = new StringBuffer(4000);
        sqlString.append(getSQLProperty("sasaml.createNewCustomerRecord1.screen.sql"));
        sqlString.append( " " + newPartyKey);
        sqlString.append(getSQLProperty("sasaml.createNewCustomerRecord2.sql"));
        sqlString.append(now + " ");
        sqlString.append(getSQLProperty("sasaml.createNewCustomerRecord2a.sql"));
        sqlString.append(riskClassificationValue + ",");
        sqlString.append(getSQLProperty("sasaml.createNewCustomerRecord2b.sql"));
        sqlString.append(nowPlusOne + " ");
        sqlString.append(getSQLProperty("sasaml.createNewCustomerRecord2c.sql"));
        sqlString.append(changeEndDate + " ");
        sqlString.append(getSQLProperty("sasaml.createNewCustomerRecord2d.sql"));
        sqlString.append("'Y' ");
        sqlString.append(getSQLProperty("sasaml.createNewCustomerRecord3a.sql"));
        sqlString.append(now + " ");
        sqlString.append(getSQLProperty("sasaml.createNewCustomerRecord3b.sql"));
        
        PreparedStatement createNewCustomerInfo = prepareStatement(connection, 
            sqlString.toString());
        
        //bridge table 1 for new records
        StringBuffer householdString = new StringBuffer(4000);
        
            householdString.append(getSQLProperty("sasaml.createHouseholdPartyBridge1.screen.sql"));
        householdString.append( " " + newPartyKey);
        householdString.append(getSQLProperty("sasaml.createHouseholdPartyBridge2.sql"));
        householdString.append(nowPlusOne + " ");
        householdString.append(getSQLProperty("sasaml.createHouseholdPartyBridge2a.sql"));
        householdString.append(changeEndDate + " ");
        householdString.append(getSQLProperty("sasaml.createHouseholdPartyBridge2b.sql"));
        householdString.append(getSQLProperty("sasaml.createHouseholdPartyBridge3a.sql"));
        householdString.append(now + " ");
        householdString.append(getSQLProperty("sasaml.createHouseholdPartyBridge3b.sql"));
        PreparedStatement newHouseholdPartyBridgeStatement = prepareStatement(connection, 
            householdString.toString());
        
        //bridge table 2 for new records
        StringBuffer accountString = new StringBuffer(4000);
        accountString.append(getSQLProperty("sasaml.createPartyAccountBridge1.screen.sql"));
        accountString.append(newPartyKey);
        accountString.append(getSQLProperty("sasaml.createPartyAccountBridge2.sql"));
        accountString.append(nowPlusOne + " ");
        accountString.append(getSQLProperty("sasaml.createPartyAccountBridge2a.sql"));
        accountString.append(changeEndDate + " ");
        accountString.append(getSQLProperty("sasaml.createPartyAccountBridge3a.sql"));
        accountString.append(now + " ");
        accountString.append(getSQLProperty("sasaml.createPartyAccountBridge3b.sql"));
        PreparedStatement newPartyAccountBridgeStatement = prepareStatement(connection, 
            accountString.toString());
        
        // Order of work: close the old party record, create the new one, then close and recreate
        // the household bridge rows and then the account bridge rows. The create statements are
        // bound to the old customer key, while the new key is already in their SQL text; all six
        // changes are committed together.
        try
        {   
            //update OLD party_dim rec
            updateOldCustomerInfo.setLong(1, customerKey);
            updateOldCustomerInfo.executeUpdate();
            
            //create NEW party_dim rec
            createNewCustomerInfo.setLong(1, customerKey);
            createNewCustomerInfo.executeUpdate();
            
            //OLD household-party bridge table recs
            oldHouseholdPartyBridgeStatement.setLong(1, customerKey);
            oldHouseholdPartyBridgeStatement.executeUpdate();
            
            //NEW household-party bridge table recs
            newHouseholdPartyBridgeStatement.setLong(1, customerKey);
            newHouseholdPartyBridgeStatement.executeUpdate();
            
            //OLD party-account bridge table recs
            oldPartyAccountBridgeStatement.setLong(1, customerKey);
            oldPartyAccountBridgeStatement.executeUpdate();
            
            //NEW party-account bridge table recs
            newPartyAccountBridgeStatement.setLong(1, customerKey);
            newPartyAccountBridgeStatement.executeUpdate();
            
            // Do commit
            connection.commit();
            errorFlag = false;
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error saving update to Party_Dim", se);
        }
        finally
        {
            // Any failure rolls back all six statements together.
            if (errorFlag)
            {
                try
                {
                    connection.rollback();
                }
                catch (SQLException e)
                {
                    // Ignored; the original exception is more important.
                }
            }
            
            returnStatement(updateOldCustomerInfo);
            updateOldCustomerInfo = null;
            returnStatement(createNewCustomerInfo);
            createNewCustomerInfo = null;
            returnStatement(oldHouseholdPartyBridgeStatement);
            oldHouseholdPartyBridgeStatement = null;
            returnStatement(oldPartyAccountBridgeStatement);
            oldPartyAccountBridgeStatement = null;
            returnStatement(newHouseholdPartyBridgeStatement);
            newHouseholdPartyBridgeStatement = null;
            returnStatement(newPartyAccountBridgeStatement);
            newPartyAccountBridgeStatement = null;
            returnConnection(connection);
            connection = null;
        }
    }
    
    /**
     * A single update for the customer key, committed on success and rolled back on failure.
     */
    public void updateRejectPartyDim(long customerKey) throws ServiceException
    {
        boolean errorFlag = true;
        Connection connection = getConnection();
        PreparedStatement pstmt = prepareStatement(connection, getSQLProperty("sasaml.assessmentRejectPartyDim.screen.sql"));
        
        try
        {
            pstmt.setLong(1, customerKey);
            pstmt.executeUpdate();
            connection.commit();
            errorFlag = false;
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error saving comment", se);
        }
        finally
        {
            if (errorFlag)
            {
                try
                {
                    connection.rollback();
                }
                catch (SQLException e)
                {
                    // Ignored; the original exception is more important.
                }
            }

            returnStatement(pstmt);
            pstmt = null;
            returnConnection(connection);
            connection = null;
        }
    }
    
    /**
     * Returns the first assessment ID found for the customer number, proposed classification and
     * customer key.
     */
    public String getCustomersLastAcceptedAssessment(String custNum, String  proposedRC, String custKey) throws ServiceException
    {
        Connection connection = getConnection();
        PreparedStatement pstmt = prepareStatement(connection, getSQLProperty("sasaml.customerPreviousAssessmentId.sql"));
        String assessmentID = null;
        try
        {
            pstmt.setString(1, custNum);
            pstmt.setString(2, proposedRC);
            pstmt.setString(3, custKey);
            ResultSet rs = pstmt.executeQuery();

            if (rs.next())
            {
                assessmentID = rs.getString("risk_assessment_id");
            }
            else{
                // No row is an error; this ServiceException passes the SQLException handler, and
                // finally still releases the statement and connection.
                throw new ServiceException("Error getting customer's previous risk assessment.");
            }
            rs.close();
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error getting Assessment Content", se);
        }
        finally
        {
            returnStatement(pstmt);
            returnConnection(connection);
        }
        return assessmentID;
    }

    /**
     * The assessment with the classifiers that triggered it ("Y") and all its classifiers ("A"), for the
     * assessment table resource (spring.controller.RiskAssessmentController).
     */
    @SuppressWarnings("unchecked")
    public RiskAssessmentContent getComprehensiveRiskAssessment(String assessmentId, javax.servlet.http.HttpServletRequest request)
        throws ServiceException
    {
        // Runs three separate queries, each on its own connection; "A" selects all classifiers.
        RiskAssessmentContent riskAssessment = getRiskAssessmentContent(assessmentId);
        riskAssessment.setRiskClassifiers(getAssessmentRiskClassifiers(assessmentId, "Y"));
        riskAssessment.setAllRiskClassifiers(getAssessmentRiskClassifiers(assessmentId, "A"));
        return riskAssessment;
    }

    /*
     * Members used by the REST API (reading an assessment for the REST API and
     * the comment service), on the Spring-made instance.
     */

    @Autowired
    private RiskAssessmentDao riskAssessmentDao;

    /**
     * These autowired fields are set only on instances made by Spring.
     */
    @Autowired
    private CustomerService customerService;

    @Autowired
    private PreferencesService preferencesService;

    /**
     * The assessment, with its customer when the "customer" relationship is asked for; null when
     * there is none.
     */
    public RiskAssessment getRiskAssessmentContent(String assessmentId, Set<String> relationshipsToInclude) throws ServiceException {
        // Uses the DAO rather than SQL text here; a non-numeric ID fails in Long.parseLong with an
        // unchecked NumberFormatException.
        if (assessmentId == null || assessmentId.length() == 0) {
            throw new ServiceException("Error getting assessment details.  Assessment ID provided is null");
        }
        RiskAssessment ra = riskAssessmentDao.getRiskAssessment(Long.parseLong(assessmentId));
        // The customer is attached only when "customer" is asked for and the assessment exists.
        if (includeRelationship("customer", relationshipsToInclude) && ra != null) {
            String customerNumber = ra.getCustomerNumber();
            if (customerNumber != null) {
                // The current customer is looked up by number, then given the key stored on the
                // assessment.
                Customer currentCustomer = customerService.getCurrentCustomer(customerNumber);
                if (currentCustomer != null) {
                    // the attached customer carries the key the assessment was made against
                    currentCustomer.setKey(ra.getPrimaryEntityKey());
                }
                // Set even when no customer is found, which leaves the customer null.
                ra.setCustomer(currentCustomer);
            }
        }
        return ra;
    }

    public RiskAssessment getComprehensiveRiskAssessment(String assessmentId, Set<String> relationshipsToInclude) throws ServiceException {
        // Checks endpoint access when protection is on, but skips the per-owner read check.
        return getComprehensiveRiskAssessment(assessmentId, relationshipsToInclude, true, false);
    }

    /**
     * The assessment for a user with the assessment read capabilities (READ_RISK_ASSESSMENT_ALL, or
     * READ_RISK_ASSESSMENT for the assessments the user owns).
     */
    public RiskAssessment getRiskAssessmentWithVerification(String assessmentId, Set<String> relationshipsToInclude) throws ServiceException {
        // The capability check comes first; the owner check follows inside the four-argument
        // method.
        verifyUserIsAuthorizedHasAny(UserCapability.READ_RISK_ASSESSMENT_ALL, UserCapability.READ_RISK_ASSESSMENT);
        return getComprehensiveRiskAssessment(assessmentId, relationshipsToInclude, true, true);
    }

    /**
     * The assessment with the customer and the triggered and all risk classifiers when asked for;
     * restricted fields are filtered for users without that capability.
     */
    public RiskAssessment getComprehensiveRiskAssessment(String assessmentId, Set<String> relationshipsToInclude, boolean enforceValidation,
            boolean checkReadAuth) throws ServiceException {
        // The general access check runs only when protection is on, validation is asked for and
        // the read check is not; with checkReadAuth true the owner rule below applies instead,
        // whatever the preference.
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation && !checkReadAuth) {
            verifyHasRiskAssessmentAccess();
        }
        RiskAssessment riskAssessment = getRiskAssessmentContent(assessmentId, relationshipsToInclude);
        // Without READ_RISK_ASSESSMENT_ALL the current user must be the owner; with no assessment
        // found no check is made and null is filtered and returned.
        if (riskAssessment != null && checkReadAuth && !authorizationService.userHasAnyCapabilities(UserCapability.READ_RISK_ASSESSMENT_ALL)) {
            if (!UserUtil.getUserId().equals(riskAssessment.getOwner())) {
                throw new UnauthorizedException("User is not authorized to perform this action");
            }
        }
        // The two classifier lists are loaded only when "riskClassifiers" is asked for.
        if (riskAssessment != null && includeRelationship("riskClassifiers", relationshipsToInclude)) {
            // "Y" gives the triggered classifiers, any other value all classifiers
            riskAssessment.setRiskClassifiers(getAssessmentRiskClassifiers(assessmentId, "Y"));
            riskAssessment.setAllRiskClassifiers(getAssessmentRiskClassifiers(assessmentId, "A"));
        }
        return filterRestrictedFields(riskAssessment);
    }

    /**
     * The user must be able to work with risk assessments (my, available or all).
     */
    protected void verifyHasRiskAssessmentAccess() throws ServiceException {
        verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_RISK_ASSESSMENT_MY, UserCapability.ACCESS_RISK_ASSESSMENT_AVAILABLE,
                UserCapability.ACCESS_RISK_ASSESSMENT_ALL);
    }

    /*
     * The other members used by the REST API: the assessment list, creating a manual
     * assessment, routing, check in/out and closing (accept/reject).
     */

    @Autowired
    private SolrSearchService solrSearchService;

    /**
     * Gives IDs for new assessments and new party keys.
     */
    @Autowired
    private IDService idService;

    @Autowired
    private AuditTrailService auditTrailService;

    private List<SortKey> sortByKeyProperties;

    private PropertiesToColumnMapping propertyToColumnMapping;

    /**
     * Built on first use and rebuilt if found empty.
     */
    private List<SortKey> getSortKeyProperties() {
        // built on first use: assessmentId, descending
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
        // Fetched from the list query helper once and then reused.
        if (propertyToColumnMapping == null) {
            propertyToColumnMapping = listQueryHelper.getPropertyToColumnMapping("RiskAssessment.RiskAssessmentResult");
        }
        return propertyToColumnMapping;
    }

    public ListWithTotalCount<RiskAssessment> getRiskAssessments(AMLQueryOptions queryOptions) throws ServiceException, SQLException {
        return getRiskAssessments(queryOptions, true);
    }

    /**
     * One page of the assessments matching the filter of the query options, with the total count
     * when the query options ask for it.
     */
    public ListWithTotalCount<RiskAssessment> getRiskAssessments(AMLQueryOptions queryOptions, boolean enforceValidation)
            throws ServiceException, SQLException {
        // The access check is skipped when protection is off or the caller turns validation off.
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyHasRiskAssessmentAccess();
        }
        // start and endIndex come from the inherited paging helpers and are added to the filter
        // arguments for the page query.
        Long start = getStart(queryOptions);
        long endIndex = getEnd(queryOptions, start);

        String originalSql = getSQLProperty("sasaml.riskassessments.sql");
        // The sort keys asked for are mapped to columns, with assessment ID descending used as the
        // default.
        String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMapping(),
                getDefaultSortBys(), getSortKeyProperties(), true);
        List<Object> queryArguments = new ArrayList<Object>();
        String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, getPropertyToColumnMapping());
        // The same filter SQL and arguments serve the page query and, below, the count query.
        String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
        // the filter arguments stay reusable for the count query
        List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
        List<RiskAssessment> riskAssessments = riskAssessmentDao.getRiskAssessments(sql, queryArgumentsWithPaging);
        Long count = 0L;
        // On the first page, fewer rows than endIndex means the page holds every match, so its
        // size is the total: start 1, endIndex 25 and 10 rows give a count of 10 with no count
        // query. Otherwise the count is queried only when the options ask for it, and stays 0 when
        // they do not.
        if (riskAssessments != null && start == 1 && riskAssessments.size() < endIndex) {
            count = (long) riskAssessments.size();
        } else if (queryOptions.isIncludeCountQuery()) {
            String baseSqlCount = getSQLProperty("sasaml.riskassessments.count.sql");
            String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
            count = riskAssessmentDao.getRiskAssessmentsCount(sqlCount, queryArguments);
        }
        // Restricted fields are filtered on the page before it is returned with the count.
        return new ListWithTotalCount<RiskAssessment>(filterRestrictedFieldsInListRiskAssessment(riskAssessments), count);
    }

    /**
     * Creates a manual assessment of a customer that has no open assessment.
     */
    public void createManualRiskAssessment(RiskAssessment riskAssessment) throws ServiceException, UnauthorizedException, ValidationException,
            SQLException, ConflictException {
        // Steps run in order: capability, required customer number, no open assessment for that
        // customer, ID, customer key and details, defaults, insert, audit event, search index.
        verifyUserIsAuthorized(UserCapability.CREATE_RISK_ASSESSMENT);

        String primaryEntityNumber = riskAssessment.getCustomerNumber();
        if (org.apache.commons.lang.StringUtils.isEmpty(primaryEntityNumber)) {
            throw new ValidationException("Required field 'customerNumber' not found", null);
        }
        Long openRiskAssessmentsCount = riskAssessmentDao.getOpenRiskAssessmentsCount(primaryEntityNumber);
        // Any open assessment for the customer number gives a ConflictException and nothing is
        // created.
        if (openRiskAssessmentsCount > 0) {
            throw new ConflictException(getMessage("service.error.createRiskAssessment.conflict.fmt", primaryEntityNumber));
        }
        // A caller-supplied ID is kept; a blank one is replaced with a new unique ID.
        if (org.apache.commons.lang.StringUtils.isBlank(riskAssessment.getAssessmentId())) {
            riskAssessment.setAssessmentId(String.valueOf(idService.getUniqueID()));
        }

        Long primaryEntityKey = riskAssessment.getPrimaryEntityKey();
        // Only when no positive key is given is the customer looked up, and then its key, name
        // and, when needed, risk classification are copied in.
        if (primaryEntityKey == null || primaryEntityKey <= 0) {
            Customer currentCustomer = customerService.getCurrentCustomer(primaryEntityNumber);
            if (currentCustomer == null) {
                throw new ServiceException("No customer could be found with customer number " + primaryEntityNumber
                        + ".  Please contact an administrator.");
            }
            primaryEntityKey = currentCustomer.getKey();
            riskAssessment.setPrimaryEntityKey(primaryEntityKey);
            if (currentCustomer.getCustomerName() != null) {
                riskAssessment.setPartyName(currentCustomer.getCustomerName());
            }
            // A missing or negative current classification is taken from the customer; "3" gives
            // 3, while null or non-numeric text gives 0.
            if (riskAssessment.getCurrentRiskClassification() == null || riskAssessment.getCurrentRiskClassification() < 0) {
                try {
                    riskAssessment.setCurrentRiskClassification(Integer.parseInt(currentCustomer.getRiskClassification()));
                } catch (NumberFormatException ex) {
                    riskAssessment.setCurrentRiskClassification(0);
                }
            }
        }
        // User and date default to the current user and now only when not supplied.
        if (riskAssessment.getUserId() == null) {
            riskAssessment.setUserId(UserUtil.getUserId());
        }
        if (riskAssessment.getAssessmentDate() == null) {
            riskAssessment.setAssessmentDate(new java.util.Date());
        }

        riskAssessmentDao.createRiskAssessment(riskAssessment);

        // Audited as CRE with the assessment threshold as its attribute.
        AuditTrailContent assessmentEvent = new AuditTrailContent();
        assessmentEvent.setAlertId(riskAssessment.getAssessmentId());
        assessmentEvent.setActivity("CRE");
        assessmentEvent.setAttribute(riskAssessment.getAssessmentThreshold());
        assessmentEvent.setUserID(riskAssessment.getUserId());
        auditTrailService.saveAssessment(assessmentEvent);

        // The search index entry is written after the insert and audit; null numbers become the
        // text "null" through String.valueOf.
        HashMap<String, String> solrFields = new HashMap<String, String>();
        solrFields.put("risk_assessment_id", riskAssessment.getAssessmentId());
        solrFields.put("assessment_subcategory_cd", riskAssessment.getAssessmentSubcategoryCd());
        solrFields.put("assessment_category_cd", riskAssessment.getAssessmentCategoryCd());
        solrFields.put("assessment_type_cd", riskAssessment.getType());
        solrFields.put("risk_assessment_status_code", riskAssessment.getStatus());
        solrFields.put("risk_classification", String.valueOf(riskAssessment.getCurrentRiskClassification()));
        solrFields.put("proposed_risk_classification", String.valueOf(riskAssessment.getProposedRiskClassification()));
        solrFields.put("create_date", solrSearchService.getSolrDate(riskAssessment.getAssessmentDate()));
        solrFields.put("risk_party_name", riskAssessment.getPartyName());
        solrFields.put("risk_party_number", riskAssessment.getCustomerNumber());
        solrFields.put("create_user_id", riskAssessment.getUserId());
        solrFields.put("owner_user_long_id", riskAssessment.getOwner());
        solrSearchService.updateSolrEntity("risk", solrFields);
    }

    /**
     * Assigns an owner to one or more assessments (null or blank: no owner).
     */
    @Transactional
    public void routeAssessments(String ownerToRouteTo, URL callbackUri, String... assessmentIds) throws ServiceException, UnauthorizedException {
        // A null array is refused; blank or empty owner text is turned into null, which removes
        // the owner.
        if (assessmentIds == null) {
            throw new ServiceException("Error routing assessment. No assessment ID specified");
        }
        if (!org.springframework.util.StringUtils.hasText(ownerToRouteTo)) {
            ownerToRouteTo = null;
        }
        // Permission is checked before any row changes.
        verifyUserIsAuthorizedForRouting(ownerToRouteTo, assessmentIds);
        int routed = riskAssessmentDao.routeAssessments(ownerToRouteTo, assessmentIds);
        // The number of updated rows must equal the number of IDs, or a ServiceException is raised
        // before any audit event or callback.
        if (routed != assessmentIds.length) {
            throw new ServiceException("Error routing assessments. Updated " + routed + " records; expected: " + assessmentIds.length);
        }
        // One RTE event per assessment, with the new owner, null when unassigned, as its
        // attribute.
        saveAssessmentEvents("RTE", ownerToRouteTo, assessmentIds);
        // The callback is posted last, after the update and the audit events.
        handleOriginatingUri(callbackUri);
    }

    /**
     * Gives up the ownership of one or more assessments.
     */
    @Transactional
    public void checkinAssessments(URL callbackUri, String... assessmentIds) throws ServiceException, UnauthorizedException {
        // The capability is checked before the null check, so an unauthorized caller is refused
        // even without IDs.
        verifyUserIsAuthorized(UserCapability.TAKE_OWNERSHIP_ASSESSMENT);
        if (assessmentIds == null) {
            throw new ServiceException("Error checking in assessment. No assessment ID specified");
        }
        int processed = riskAssessmentDao.checkinAssessments(assessmentIds);
        if (processed != assessmentIds.length) {
            throw new ServiceException("Error checking in assessments. Updated " + processed + " records; expected: " + assessmentIds.length);
        }
        // One CIN event per assessment, with the current user as its attribute.
        saveAssessmentEvents("CIN", UserUtil.getUserId(), assessmentIds);
        handleOriginatingUri(callbackUri);
    }

    /**
     * Takes the ownership of one or more assessments.
     */
    @Transactional
    public void checkoutAssessments(URL callbackUri, String... assessmentIds) throws ServiceException, UnauthorizedException {
        verifyUserIsAuthorized(UserCapability.TAKE_OWNERSHIP_ASSESSMENT);
        if (assessmentIds == null) {
            throw new ServiceException("Error checking out assessment. No assessment ID specified");
        }
        // Every listed assessment is given to the current user; the update count must equal the
        // number of IDs.
        String currentUserId = UserUtil.getUserId();
        int processed = riskAssessmentDao.checkoutAssessments(currentUserId, assessmentIds);
        if (processed != assessmentIds.length) {
            throw new ServiceException("Error checking out assessments. Updated " + processed + " records; expected: " + assessmentIds.length);
        }
        saveAssessmentEvents("OUT", currentUserId, assessmentIds);
        handleOriginatingUri(callbackUri);
    }

    /** one audit event per assessment: the activity, its attribute, by the current user */
    private void saveAssessmentEvents(String activity, String attribute, String... assessmentIds) throws ServiceException {
        // Events are built in the order of the IDs and saved in one call; all share the current
        // user.
        String currentUserId = UserUtil.getUserId();
        List<AuditTrailContent> assessmentEvents = new ArrayList<AuditTrailContent>();
        for (String assessmentId : assessmentIds) {
            AuditTrailContent assessmentEvent = new AuditTrailContent();
            assessmentEvent.setAlertId(assessmentId);
            assessmentEvent.setActivity(activity);
            assessmentEvent.setAttribute(attribute);
            assessmentEvent.setUserID(currentUserId);
            assessmentEvents.add(assessmentEvent);
        }
        auditTrailService.saveAssessmentEvents(assessmentEvents);
    }

    @Transactional
    public void rejectAssessment(String assessmentId) throws ServiceException, UnauthorizedException {
        rejectAssessment(assessmentId, true);
    }

    /**
     * Closes the assessment without changing the customer's risk classification.
     */
    @Transactional
    public void rejectAssessment(String assessmentId, boolean enforceValidation) throws ServiceException, UnauthorizedException {
        // The capability check is skipped when protection is off or validation is turned off.
        if (preferencesService.getEnforceRESTEndpointProtection() && enforceValidation) {
            verifyUserIsAuthorized(UserCapability.EDIT_RISK_ASSESSMENT);
        }
        // The assessment is closed first and then read back, so its primary entity key is known
        // for the party update.
        RiskAssessment riskAssessment = closeAssessment(assessmentId, "rejecting");
        riskAssessmentDao.updatePartyForReject(riskAssessment.getPrimaryEntityKey());
        // Audited as CLC, the close reason being the attribute.
        saveCloseEvent(riskAssessment, "CLC");
    }

    @Transactional
    public void acceptAssessment(String assessmentId) throws ServiceException, UnauthorizedException {
        acceptAssessment(assessmentId, true);
    }

    /**
     * Closes the assessment and gives the customer the proposed risk classification (a new
     * version of the party).
     */
    @Transactional
    public void acceptAssessment(String assessmentId, boolean enforceValidation) throws ServiceException, UnauthorizedException {
        // Same checks as rejectAssessment; after closing, the party gets a new key and the
        // proposed classification.
        if (preferencesService.getEnforceRESTEndpointProtection() && enforceValidation) {
            verifyUserIsAuthorized(UserCapability.EDIT_RISK_ASSESSMENT);
        }
        RiskAssessment riskAssessment = closeAssessment(assessmentId, "accepting");
        // The new party key comes from the ID service.
        Long newPartyKey = idService.getUniqueID();
        riskAssessmentDao.updatePartyForAccept(riskAssessment.getPrimaryEntityKey(), newPartyKey, riskAssessment.getProposedRiskClassification());
        int updated = riskAssessmentDao.updatePartyRiskScoreInDataMart(riskAssessment.getCustomerNumber(),
                riskAssessment.getProposedRiskClassification());
        // An update count below one in the data mart is only logged at debug level and does not
        // stop the close.
        if (updated < 1) {
            _log.debug("Updated unexpected number while updating party risk score in data mart for customer number: "
                    + riskAssessment.getCustomerNumber());
        }
        // Audited as CLS, then the new status goes to the search index.
        saveCloseEvent(riskAssessment, "CLS");
    }

    /** closes the assessment and reads it back (with its primary entity key) */
    private RiskAssessment closeAssessment(String assessmentId, String action) throws ServiceException {
        // Only a null ID is refused here.
        if (assessmentId == null) {
            throw new ServiceException("Error closing assessment. No assessment ID specified");
        }
        // At least one updated row is needed; zero raises an error before the assessment is read
        // back.
        int processed = riskAssessmentDao.closeAssessments(assessmentId);
        if (processed < 1) {
            throw new ServiceException("Error suppressing assessments. Updated " + processed + " records; expected: " + 1);
        }
        // Read back without relationships, after the close, so the status taken from it is the
        // closed one.
        RiskAssessment riskAssessment = getRiskAssessmentContent(assessmentId, null);
        if (riskAssessment == null) {
            throw new ServiceException("Error " + action + " assessment; could not retrieve assessment with id: " + assessmentId);
        }
        // Both callers need the primary entity key for the party update, so a missing key is an
        // error.
        if (riskAssessment.getPrimaryEntityKey() == null) {
            throw new ServiceException("Error " + action + " assessment; could not retrieve primary entity key from assessment with id: "
                    + assessmentId);
        }
        return riskAssessment;
    }

    /** the audit event of closing an assessment, and its new status in the search index */
    private void saveCloseEvent(RiskAssessment riskAssessment, String activity) throws ServiceException {
        // The audit attribute is the assessment's close reason, and the user is the current user.
        AuditTrailContent assessmentEvent = new AuditTrailContent();
        assessmentEvent.setAlertId(riskAssessment.getAssessmentId());
        assessmentEvent.setActivity(activity);
        assessmentEvent.setAttribute(riskAssessment.getCloseReason());
        assessmentEvent.setUserID(UserUtil.getUserId());
        auditTrailService.saveAssessment(assessmentEvent);

        // Only the ID and the new status are sent to the index.
        HashMap<String, String> solrFields = new HashMap<String, String>();
        solrFields.put("risk_assessment_id", riskAssessment.getAssessmentId());
        solrFields.put("risk_assessment_status_code", riskAssessment.getStatus());
        solrSearchService.updateSolrEntity("risk", solrFields);
    }

    public void filterRiskAssessment(RiskAssessment riskAssessment) throws ServiceException {
        // Applies the same restricted-field filtering as the read methods to an assessment the
        // caller already holds.
        filterRestrictedFields(riskAssessment);
    }

    /**
     * The user may route to the owner asked for: taking an assessment needs TAKE_OWNERSHIP_ASSESSMENT;
     * routing any other way needs ROUTE_ASSESSMENT_ALL, or ROUTE_ASSESSMENT for assessments the user owns.
     */
    private void verifyUserIsAuthorizedForRouting(String ownerToRouteTo, String... assessmentIds) throws ServiceException {
        // A user routing to themselves with TAKE_OWNERSHIP_ASSESSMENT passes at once. Otherwise
        // ROUTE_ASSESSMENT_ALL passes; without it, ROUTE_ASSESSMENT is required and the user must
        // own each listed assessment, each one loaded in turn. For example, routing to another
        // user without ROUTE_ASSESSMENT_ALL fails if the caller does not own even one of the
        // listed IDs.
        if (!UserUtil.getUserId().equals(ownerToRouteTo) || !authorizationService.userHasCapabilities(UserCapability.TAKE_OWNERSHIP_ASSESSMENT)) {
            if (!authorizationService.userHasCapabilities(UserCapability.ROUTE_ASSESSMENT_ALL)) {
                verifyUserIsAuthorized(UserCapability.ROUTE_ASSESSMENT);
                for (String assessmentId : assessmentIds) {
                    RiskAssessment assessment = getRiskAssessmentContent(assessmentId, null);
                    if (!UserUtil.getUserId().equals(assessment.getOwner())) {
                        throw new UnauthorizedException("Current user is not authorized to change owner of these Risk Assessments.");
                    }
                }
            }
        }
    }

    /**
     * Posts back to the caller's callback URL (when one is given), its query string parameters
     * sent as form parameters.
     */
    protected void handleOriginatingUri(URL callbackUri) throws ServiceException {
        // No callback URL means nothing is sent.
        if (callbackUri == null) {
            return;
        }
        TicketingRestTemplate restTemplate = getTicketingRestTemplate(callbackUri);
        MultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();
        String rawUri = callbackUri.toString();
        // The query string is cut off the address and sent as the form body instead: a callback
        // whose query is a=1&b=2 is posted to the same address without the query, with form fields
        // a=1 and b=2.
        int indexOf = rawUri.indexOf("?");
        if (indexOf != -1) {
            rawUri = rawUri.substring(0, indexOf);
        }
        try {
            for (NameValuePair param : URLEncodedUtils.parse(callbackUri.toURI(), "UTF-8")) {
                map.add(param.getName(), param.getValue());
            }
        } catch (URISyntaxException e) {
            // A URL that cannot be turned into a URI is only logged; the POST still goes out with
            // whatever fields were parsed.
            _log.error(e);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        HttpEntity<MultiValueMap<String, Object>> httpEntity = new HttpEntity<MultiValueMap<String, Object>>(map, headers);
        ResponseEntity<Void> response;
        // Any failure of the call itself is logged with the address and fields, then wrapped in a
        // ServiceException.
        try {
            response = restTemplate.exchange(rawUri, HttpMethod.POST, httpEntity, Void.class);
        } catch (Exception e) {
            _log.error("Unexpected error executing callback request: POST " + rawUri + " " + map, e);
            throw new ServiceException("Unexpected error executing callback request", e);
        }
        // Only 200 OK is accepted; any other status, including other 2xx codes, raises a
        // ServiceException.
        if (response.getStatusCode() != HttpStatus.OK) {
            _log.error("Unexpected response from callback request: POST " + rawUri + " " + response.getStatusCode().value());
            throw new ServiceException("Unexpected response back from request " + callbackUri + "; " + response.getStatusCode().value());
        }
    }
}
