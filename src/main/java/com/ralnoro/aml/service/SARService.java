/*
 * Builds, loads, saves and changes the status of suspicious activity reports whose data is spread
 * over the SAR_CNTL, SAR_INFO, SAR_INSTITUTION, SAR_CONTACT, SAR_NARATIVE and SAR_NAMES tables,
 * with link rows tying each report to an alert or a case. Creation inserts one bare row per table
 * under a new id and fills a SARContent from the alert or case and the chosen institution and
 * branch. It then rewrites those rows through the same private save helpers that saveSAR uses, on
 * one connection, before a single commit. Every SQL text is looked up by property key, and each
 * public method takes its own connection and hands statements and connection back in finally.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AlertContent;
import com.ralnoro.aml.content.CasePrimarySuspectSARContent;
import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.content.SARContent;
import com.ralnoro.aml.content.SARInfoTableContent;
import com.ralnoro.aml.content.SARListingContent;
import com.ralnoro.aml.content.SARNameContent;
import com.ralnoro.aml.sar.GenericPdfSARForm;
import com.ralnoro.aml.util.DateUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * SARService
 * 
 * This Service provides the database operations necessary to get SAR Content
 * Information for use in SAR reporting. It provides SAR information based on a
 * SAR ID (for an existing SAR) and pre-populates new SARs from the alert or
 * case they are created for.
 * 
 * SARService Implements the following database operations:
 * <ul>
 * <li>getAlertIdFromSARId(String) - Gets the Alert ID corresponding to the SAR
 * ID passed as the parameter. Returns null if the SAR ID is not found.</li>
 * <li>getSARsByAlert(String) - Gets an ArrayList of SARListingContent records
 * for an alert based on the alert ID passed as a string</li>
 * <li>getSARContent(String) - Gets a SARContent object for the SAR ID provided.
 * The SAR ID is passed as a string parameter.</li>
 * <li>getPdfSARForm(String, String) - Returns a dynamically-generated PDF
 * version of the SAR. This function takes the SAR ID as a String and SAR data
 * type as a String.</li>
 * <li>getSARNames(String) - Gets an ArrayList of the SAR name records for the
 * SAR ID given as a string.</li>
 * <li>createSAR(String, String, int, int, String, String, HttpServletRequest,
 * String) - Adds the first records to a set of SAR tables for a new SAR. The
 * alertId is passed as a string along with the SAR Type. The institution id and
 * branch id are integers. The original SAR ID is passed as a string.</li>
 * <li>createCaseSAR(String, String, int, int, String, String,
 * HttpServletRequest, String) - Adds the first records to a set of SAR tables
 * for a new SAR. The caseId is passed as a string along with the SAR Type. The
 * institution id and branch id are integers. The original SAR ID is passed as a
 * string.</li>
 * <li>getSARTypes() - Returns available SAR types in an ArrayList</li>
 * <li>getInstitutions() - Returns list of Institutions known to this system in
 * an ArrayList</li>
 * <li>getBranches() - Returns list of Branch names and branch ids</li>
 * <li>updateSingleName(SARNameContent, String, HttpServletRequest) - For use in
 * updating single name record from JSP</li>
 * <li>deleteSingleName(String, int) - Deletes single name record from JSP for
 * SAR specified by the SAR ID given as a string and name_seq specified by an
 * int</li>
 * <li>addSingleName(SARNameContent, String, HttpServletRequest) - Adds a name
 * record to the SAR specified by the SAR ID provided.</li>
 * <li>saveSAR(SARContent, String, HttpServletRequest) - Saves all the data in a
 * SARContent object to the database.</li>
 * <li>fileHardcopy(String, String) - Modifies SAR_CNTL record to reflect SAR
 * filed as hardcopy using the SAR_ID provided as a string parameter and the
 * user id provided</li>
 * <li>fileBatch(String, String) - Modifies SAR_CNTL record to reflect SAR filed
 * as batch using the SAR_ID provided as a string parameter and the user id
 * provided</li>
 * <li>deleteSAR(String, String) - Modifies SAR_CNTL record to reflect SAR
 * deleted using the SAR_ID provided as a string parameter and the user id
 * provided</li>
 * <li>linkSARs(SARContent, String, HttpServletRequest) - Saves all the data in
 * a SARContent object to the database.</li>
 * <li>saveSAR_CNTLRecord(SARContent,Connection,String) - Saves object to
 * SAR_CNTL table</li>
 * <li>saveSAR_INFORecord(SARContent,Connection,HttpServletRequest) - Saves
 * object to SAR_INFO table</li>
 * <li>saveSAR_INSTITUTIONRecord(SARContent, Connection, HttpServletRequest) -
 * Saves object to SAR_INSTITUTION table</li>
 * <li>saveSAR_CONTACTRecord(SARContent,Connection,HttpServletRequest) - Saves
 * object to SAR_CONTACT table</li>
 * <li>saveSAR_NARATIVERecord(SARContent, Connection) - Saves object to
 * SAR_NARATIVE table</li>
 * <li>updateLastSuspiciousActivityDate(String) - Updates the
 * last_susp_actv_rpt_date of the party or account records associated with this
 * SAR, depending on the level of the SAR's alert</li>
 * <li>updateLastSuspiciousActivityDateForCase(String) - Updates the
 * last_susp_actv_rpt_date for the primary suspect of the case associated with
 * this SAR</li>
 * <li>isDeleted(String) - Returns true if SAR_CNTL status is DL</li>
 * </ul>
 * 
 */
public class SARService extends BaseService {

    /**
     * Holds the list built by the most recent getSARTypes call, which replaces it rather than
     * adding to it. Until that first call, getSavedOptions returns this empty list. It is instance
     * state, so every caller sharing this service object sees the same last list.
     */
    ArrayList savedListOfOptions = new ArrayList();
    /**
     * Set in init and used only by getSARCaseTableContent and getSARAlertTableContent to turn case
     * and alert codes into display text, so init must run before either of those is called.
     */
    protected ApplicationFormattingService _formats;

    @Override
    public void init(Properties initProperties) throws ServiceException {
        // Only looks up the formatting service from the application services; the Properties
        // argument is not read.
        _formats = (ApplicationFormattingService) getApplicationServices()
                .get("ApplicationFormattingService");
    }

    /**
     * Renders a JDBC date as MM/dd/yyyy text with months and days zero-padded, so month 3 day 5
     * comes out as 03/05/ followed by the four-digit year. A null date gives the empty string
     * rather than the single space nullToSpace gives. A new SimpleDateFormat is built on each call
     * instead of being kept in a field.
     */
    private String formatSQLDate(Date date) {
        String returnedDate = "";
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            returnedDate = sdf.format(date);
        }
        return returnedDate;
    }

    /**
     * nullToSpace(String) returns a single space if the provided string is NULL
     * and otherwise returns a copy of the string without leading or trailing
     * white space.
     * 
     */
    private String nullToSpace(String str) {
        if (str == null) {
            // The single space, not null or empty, is what the loaders store in SARContent and
            // SARNameContent fields for a NULL column. A later save therefore writes a space back
            // into a text column that was NULL, unless the field has been edited in between.
            return " ";
        }
        return str.trim();
    }

    /**
     * getAlertIdFromSARId(String) gets the Alert ID corresponding to a SAR ID
     * given as the parameter. Returns the Alert ID as a string. If the SAR ID
     * is not found in the system, then this function returns null. The function
     * ignores multiple returned rows.
     * 
     * @param SARId
     * @returns alertId
     */
    public String getAlertIdFromSARId(String SARId) throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, //
                getSQLProperty("sasaml.sar.get.alertId"));
        String alertId = null;
        try {
            // Long.parseLong rejects null, empty or non-numeric ids with NumberFormatException,
            // which the second catch turns into a ServiceException. An id that parses but matches
            // nothing never reaches the assignment below.
            pStatement.setLong(1, Long.parseLong(SARId));
            ResultSet result = pStatement.executeQuery();
            if (result.next()) {
                alertId = result.getString("ALERT_ID");
            }
            result.close();
        } catch (SQLException e) {
            throw new ServiceException("Error obtaining Alert ID from SAR ID",
                    e);
        } catch (NumberFormatException nfe) {
            throw new ServiceException(
                    "Invalid SAR ID specified; Cannot retrieve Alert ID", nfe);
        } finally {
            // Runs on success and on every thrown path, so the statement and connection go back
            // even when the parse fails before the query runs; the other methods here follow the
            // same pattern.
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return alertId;
    }

    /**
     * getSARsByAlert(String) returns an ArrayList of SARListingContent
     * records for an alert based on an Alert ID passed as a string.
     * 
     * @param alertId
     * @returns ArrayList of SARListingContent records
     */

    public ArrayList getSARsByAlert(String alertId) throws ServiceException {
        Connection connection = getConnection();
        ArrayList SARAlertsArray = new ArrayList();
        PreparedStatement statement = prepareStatement(connection,//
                getSQLProperty("sasaml.sar.get.SAR_ALERTS"));
        try {
            // The alert id must parse as a long. Unlike in getAlertIdFromSARId, a parse failure is
            // not caught here and reaches the caller as a raw NumberFormatException, after finally
            // has returned the statement and connection.
            statement.setLong(1, Long.parseLong(alertId));
            ResultSet result = statement.executeQuery();
            // Each row becomes one listing entry in the order the query returns them. An alert
            // with no reports gives an empty list, never null.
            while (result.next()) {
                SARListingContent row = new SARListingContent();
                row.setSARID(result.getString("SAR_ID"));
                row.setOriginalSarId(result.getString("ORIGINAL_SAR_ID"));
                row.setSarStatus(result.getString("SAR_STATUS"));
                row.setSarStatusDscr(result.getString("SAR_STATUS_DSCR"));
                row.setSarType(result.getString("SAR_TYPE"));
                row.setSarTypeDscr(result.getString("SAR_TYPE_SHORT_DSCR"));
                // Only the status is trimmed; the other string columns are stored as returned, and
                // a null status stays null.
                if (row.getSarStatus() != null) {
                    row.setSarStatus(row.getSarStatus().trim());
                }
                row.setCreateUser(result.getString("CREATE_USER"));
                row.setCreateDate(result.getDate("CREATE_DATE"));
                row.setUpdateId(result.getString("UPDATE_ID"));
                row.setUpdateDate(result.getDate("UPDATE_DATE"));
                row.setDateFiled(result.getDate("DATE_FILED"));
                SARAlertsArray.add(row);
            }
            result.close();
        } catch (SQLException e) {
            throw new ServiceException("Error getting SAR Information for alert",
                    e);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }
        return SARAlertsArray;
    }

    /**
     * getSARContent(String) gets a SARContent object for the SAR ID provided.
     * The SAR ID is passed as a string parameter. This object is used as input
     * or output in other functions. The function ignores multiple returned
     * rows.
     * 
     * @param SARId
     * @returns aSAR SARContent
     */
    public SARContent getSARContent(String SARId) throws ServiceException {
        SARContent aSAR = new SARContent();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection,
                getSQLProperty("sasaml.sar.search.sql"));
        // The id is copied onto the result before the query runs. When no row matches, the caller
        // still gets a SARContent carrying the requested id, with every other field as a new
        // SARContent holds it.
        aSAR.setSarId(SARId);
        try {
            // The same id fills both placeholders of the search statement. A non-numeric id throws
            // NumberFormatException, which is not among the caught exceptions and so reaches the
            // caller unwrapped, after finally has run.
            long longSARId = Long.parseLong(SARId);
            pStatement.setLong(1, longSARId);
            pStatement.setLong(2, longSARId);
            ResultSet result = pStatement.executeQuery();
            if (result.next()) {
                // Text columns pass through nullToSpace, so a NULL becomes a single space and
                // other values are trimmed. Date columns pass through formatSQLDate and become
                // MM/dd/yyyy text or the empty string, which is the form getSQLDate parses when
                // the content is saved.
                aSAR.setSarType(nullToSpace(result.getString("SAR_TYPE")));
                aSAR.setSarStatus(nullToSpace(result.getString("SAR_STATUS")));
                if (aSAR.getSarStatus() != null) {
                    aSAR.setSarStatus(aSAR.getSarStatus().trim());
                }
                aSAR.setCorrection(nullToSpace(result.getString("CORRECTION")));
                aSAR.setNumberOfSuspects(nullToSpace(result.getString("NUMBER_SUSPECTS")));
                aSAR.setOriginalSarId(nullToSpace(result.getString("ORIGINAL_SAR_ID")));
                aSAR.setInstitutionName(nullToSpace(result.getString("NAME")));
                aSAR.setInstitutionEin(nullToSpace(result.getString("EIN")));
                aSAR.setInstitutionAddress(nullToSpace(result.getString("ADDRESS")));
                aSAR.setInstitutionCity(nullToSpace(result.getString("CITY")));
                aSAR.setInstitutionState(nullToSpace(result.getString("STATE")));
                aSAR.setInstitutionZip(nullToSpace(result.getString("ZIP")));
                aSAR.setDateClosed(formatSQLDate(result.getDate("DATE_CLOSED")));
                aSAR.setPrimaryRegulator(nullToSpace(result.getString("PRIMARY_REGULATOR")));
                aSAR.setBranchAddress(nullToSpace(result.getString("BRANCH_ADDRESS")));
                aSAR.setBranchCity(nullToSpace(result.getString("BRANCH_CITY")));
                aSAR.setBranchState(nullToSpace(result.getString("BRANCH_STATE")));
                aSAR.setBranchZip(nullToSpace(result.getString("BRANCH_ZIP")));
                aSAR.setBranchCode(nullToSpace(result.getString("BRANCH_CODE")));
                aSAR.setMultipleBranch(nullToSpace(result.getString("MULTIPLE_BRANCHES")));
                aSAR.setRegistrationNumber(nullToSpace(result.getString("CEN_REG_NBR")));
                aSAR.setSecId(nullToSpace(result.getString("SEC_ID")));
                aSAR.setNfaId(nullToSpace(result.getString("NFA_ID")));
                aSAR.setReportCoordinated(nullToSpace(result.getString("RPT_COORD")));
                aSAR.setTypeInstitute(nullToSpace(result.getString("TYPE_INST")));
                aSAR.setAcctNumber1(nullToSpace(result.getString("ACCT_NBR1")));
                aSAR.setAcct1Active(nullToSpace(result.getString("ACCT1_ACTIVE")));
                aSAR.setAcctNumber2(nullToSpace(result.getString("ACCT_NBR2")));
                aSAR.setAcct2Active(nullToSpace(result.getString("ACCT2_ACTIVE")));
                aSAR.setAcctNumber3(nullToSpace(result.getString("ACCT_NBR3")));
                aSAR.setAcct3Active(nullToSpace(result.getString("ACCT3_ACTIVE")));
                aSAR.setAcctNumber4(nullToSpace(result.getString("ACCT_NBR4")));
                aSAR.setAcct4Active(nullToSpace(result.getString("ACCT4_ACTIVE")));
                aSAR.setFromDate(formatSQLDate(result.getDate("FROM_DATE")));
                aSAR.setToDate(formatSQLDate(result.getDate("TO_DATE")));
                aSAR.setAmount(nullToSpace(result.getString("AMOUNT")));
                aSAR.setAmountLoss(nullToSpace(result.getString("AMT_LOSS")));
                aSAR.setAmountRecovered(nullToSpace(result.getString("AMT_RECOVERED")));
                aSAR.setMaterialImpact(nullToSpace(result.getString("MATERIAL_IMPACT")));
                aSAR.setBondingNotify(nullToSpace(result.getString("BONDING_NOTIFY")));
                aSAR.setInstrumentType(nullToSpace(result.getString("INST_TYPE")));
                aSAR.setCusip1(nullToSpace(result.getString("CUSIP_1")));
                aSAR.setCusip2(nullToSpace(result.getString("CUSIP_2")));
                aSAR.setCusip3(nullToSpace(result.getString("CUSIP_3")));
                aSAR.setCusip4(nullToSpace(result.getString("CUSIP_4")));
                aSAR.setCusip5(nullToSpace(result.getString("CUSIP_5")));
                aSAR.setCusip6(nullToSpace(result.getString("CUSIP_6")));
                // The COMMODITY_TYPE, INSTRUMENT_DESC and MARKET_TRADED columns land in the typeQ,
                // typeR and typeS fields. saveSAR_INFORecord writes those three fields back as
                // parameters 23 to 25.
                aSAR.setTypeQ(nullToSpace(result.getString("COMMODITY_TYPE")));
                aSAR.setTypeR(nullToSpace(result.getString("INSTRUMENT_DESC")));
                aSAR.setTypeS(nullToSpace(result.getString("MARKET_TRADED")));
                aSAR.setActivityType(nullToSpace(result.getString("ACTIVITY_TYPE")));
                aSAR.setActivityOther(nullToSpace(result.getString("ACTIVITY_OTHER")));
                aSAR.setEnforcement(nullToSpace(result.getString("ENFORCEMENT")));
                aSAR.setOtherEnforcement(nullToSpace(result.getString("OTH_ENFORCEMENT")));
                aSAR.setEnforcementContact1(nullToSpace(result.getString("ENF_CONTACT1")));
                aSAR.setEnforcementContact2(nullToSpace(result.getString("ENF_CONTACT2")));
                aSAR.setEnforcementPhone1(nullToSpace(result.getString("ENF_PHONE1")));
                aSAR.setEnforcementPhone2(nullToSpace(result.getString("ENF_PHONE2")));
                aSAR.setEnforcementDate(formatSQLDate(result.getDate("ENF_DATE")));
                aSAR.setContactLastName(nullToSpace(result.getString("LNAME")));
                aSAR.setContactFirstName(nullToSpace(result.getString("FNAME")));
                aSAR.setContactMiddleInitial(nullToSpace(result.getString("MI")));
                aSAR.setContactTitle(nullToSpace(result.getString("CONTACT_TITLE")));
                aSAR.setContactWorkPhone(nullToSpace(result.getString("WORK_PHONE")));
                // DATE_SUBMIT goes through formatSQLDate and then nullToSpace. A NULL date
                // therefore gives the empty string, because the trimmed empty string is not null,
                // rather than a space.
                aSAR.setDateSubmit(nullToSpace(formatSQLDate(result.getDate("DATE_SUBMIT"))));
                aSAR.setAgency(nullToSpace(result.getString("AGENCY")));
                aSAR.setNarrative(nullToSpace(result.getString("NARATIVE")));
                // The F_ prefixed columns fill the single suspect-name fields of the SARContent.
                // F_NAME_SEQ records which SAR_NAMES row they came from, so saveSAR_NAMESRecord
                // writes back to that same sequence. getInt yields 0 for a NULL sequence.
                aSAR.setNameSequence(result.getInt("F_NAME_SEQ"));
                aSAR.setLastName(nullToSpace(result.getString("F_LNAME")));
                aSAR.setFirstName(nullToSpace(result.getString("F_FNAME")));
                aSAR.setMiddleInitial(nullToSpace(result.getString("F_MI")));
                aSAR.setAka(nullToSpace(result.getString("F_AKA")));
                aSAR.setSsnEin(nullToSpace(result.getString("F_SSN_EIN")));
                aSAR.setDob(formatSQLDate(result.getDate("F_DOB")));
                aSAR.setAddress(nullToSpace(result.getString("F_ADDRESS")));
                aSAR.setOccupation(nullToSpace(result.getString("F_OCCUPATION")));
                aSAR.setAdmissionConfession(nullToSpace(result.getString("F_ADMISSION_CONFESSION")));
                aSAR.setCity(nullToSpace(result.getString("F_CITY")));
                aSAR.setState(nullToSpace(result.getString("F_STATE")));
                aSAR.setZip(nullToSpace(result.getString("F_ZIP")));
                aSAR.setCountry(nullToSpace(result.getString("F_COUNTRY")));
                aSAR.setEmail(nullToSpace(result.getString("F_EMAIL")));
                aSAR.setRelationshipCode(nullToSpace(result.getString("F_RELATIONSHIP_CODE")));
                aSAR.setRelationshipOther(nullToSpace(result.getString("F_RELATIONSHIP_OTHER")));
                aSAR.setInsideRelationship(nullToSpace(result.getString("F_INSIDE_RELATIONSHIP")));
                aSAR.setTerminationDate(formatSQLDate(result.getDate("F_TERMINATION_DATE")));
                aSAR.setGovernmentId(nullToSpace(result.getString("F_GOVT_ID")));
                aSAR.setIdOther(nullToSpace(result.getString("F_ID_OTHER")));
                aSAR.setIdNumber(nullToSpace(result.getString("F_ID_NBR")));
                aSAR.setIdOrigin(nullToSpace(result.getString("F_ID_ORIGIN")));
                aSAR.setWorkPhone(nullToSpace(result.getString("F_WORK_PHONE")));
                aSAR.setHomePhone(nullToSpace(result.getString("F_HOME_PHONE")));
                aSAR.setAssociated(nullToSpace(result.getString("F_ASSOCIATED")));
                aSAR.setActivityCode(nullToSpace(result.getString("ACTIVITY_TYPE_CODE")));
            }
            result.close();
        } catch (SQLException e) {
            throw new ServiceException("Error getting SAR Information", e);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return aSAR;
    }

    /**
     * getPdfSARForm returns a dynamically-generated PDF version of a Suspicious
     * Activity Report.
     * 
     * @param String
     *            sarId
     * @param String
     *            sarType
     * @returns GenericPdfSARForm filled out.
     * @exception ServiceException
     */
    public GenericPdfSARForm getPdfSARForm(String sarId, String sarType)
            throws ServiceException {
        // The connection is handed to the GenericPdfSARForm constructor, which does the reading.
        // The connection is returned in finally as soon as the constructor ends, so the form
        // cannot rely on it afterwards. Each failure type gets its own message wrapped in a
        // ServiceException.
        Connection conn = getConnection();
        GenericPdfSARForm pdfForm = null;
        try {
            pdfForm = new GenericPdfSARForm(conn, sarId, sarType);
        } catch (IOException ioe) {
            String errorMessage = "\n\nI/O Error.  Try again later\n\n";
            throw new ServiceException(errorMessage, ioe);
        } catch (NumberFormatException nfe) {
            String errorMessage = "\n\nInvalid SAR ID passed to getPdfSARForm\n\n";
            throw new ServiceException(errorMessage, nfe);
        } catch (SQLException sqle) {
            String errorMessage = "\n\nError retrieving data from database.\n\n";
            throw new ServiceException(errorMessage, sqle);
        } finally {
            returnConnection(conn);
        }
        return pdfForm;
    }

    /**
     * createSAR adds records to all tables necessary for a new SAR when an new
     * SAR is started and pre-populates them from the alert and the chosen
     * institution and branch.
     * 
     * @param alertId
     * @param sarType
     * @param institution
     * @param branch
     * @param userId
     * @param originalSarId
     * @param request
     * @param activityCode
     * @return the new SAR ID
     */
    public String createSAR(String alertId, String sarType, int institution,
            int branch, String userId, String originalSarId, //
            HttpServletRequest request, String activityCode)
            throws ServiceException {
        long sarID = 0;
        String sarId = null;
        // All seven insert statements are prepared on this one connection. The skeleton rows and
        // the later updates from the save helpers therefore belong to the same unit of work, which
        // the commit at the end closes.
        Connection conn = getConnection();
        PreparedStatement p_cntl = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.create.sar_cntl"));
        PreparedStatement p_alerts = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.create.sar_alerts"));
        PreparedStatement p_info = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.create.sar_info"));
        PreparedStatement p_inst = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.create.sar_institution"));
        PreparedStatement p_contact = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.create.sar_contact"));
        PreparedStatement p_narative = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.create.sar_narative"));
        PreparedStatement p_names = prepareStatement(conn,
                getSQLProperty("sasaml.sar.create.sar_names"));
        try {

            // getUniqueID supplies the new SAR's numeric id. That id keys every row inserted below
            // and, converted to text, is the method's return value.
            sarID = getUniqueID();

            // setup SAR_CNTL

            p_cntl.setLong(1, sarID);
            p_cntl.setString(2, sarType);
            p_cntl.setString(3, userId);
            // originalSarId must parse as a long. A null or non-numeric value throws
            // NumberFormatException here, after the id has been drawn but before any row is
            // written.
            p_cntl.setLong(4, Long.parseLong(originalSarId));
            p_cntl.setString(5, activityCode);
            p_cntl.executeUpdate();
            // setup SAR_ALERTS
            p_alerts.setLong(1, sarID);
            // The alert id is parsed only at this point, so a bad alert id fails after the
            // SAR_CNTL row has been inserted. The NumberFormatException catch then attempts a
            // rollback of that row.
            p_alerts.setLong(2, Long.parseLong(alertId));
            p_alerts.executeUpdate();
            // setup SAR_INFO
            p_info.setLong(1, sarID);
            // SAR_INFO, SAR_INSTITUTION, SAR_CONTACT and SAR_NARATIVE each start as a row holding
            // just the new id. The save helpers further down fill in their columns.
            p_info.executeUpdate();
            // setup SAR_INSTITUTION
            p_inst.setLong(1, sarID);
            p_inst.executeUpdate();
            // setup SAR_CONTACT
            p_contact.setLong(1, sarID);
            p_contact.executeUpdate();
            // setup SAR_NARATIVE
            p_narative.setLong(1, sarID);
            p_narative.executeUpdate();
            // setup SAR_NAMES
            int firstRecord = 1;
            // The first suspect-name row takes name sequence 1. addSingleName numbers later rows
            // from the current maximum plus one, so this row is always the lowest sequence of a
            // new SAR.
            p_names.setLong(1, sarID);
            p_names.setInt(2, firstRecord);
            p_names.executeUpdate();
            // Create a SAR Content object to fill the new records
            sarId = new Long(sarID).toString();
            SARContent aSAR = new SARContent();
            aSAR.setSarId(sarId);
            // Records the sequence of the SAR_NAMES row just inserted, so saveSAR_NAMESRecord
            // targets that row.
            aSAR.setNameSequence(firstRecord);
            // Get information to prepopulate SAR form
            prepopulateSAR(aSAR, alertId);
            prepopulateInstitution(aSAR, institution, branch);
            // Update the new SAR with the prepopulated information
            saveSAR_CNTLRecord(aSAR, conn, userId);
            saveSAR_NAMESRecord(aSAR, conn, request);
            saveSAR_INFORecord(aSAR, conn, request);
            saveSAR_INSTITUTIONRecord(aSAR, conn, request);
            saveSAR_CONTACTRecord(aSAR, conn, request);
            saveSAR_NARATIVERecord(aSAR, conn);

            // The save helpers above update the rows inserted earlier, keyed by the new id, so
            // they must run after the inserts. They share conn and never commit, which leaves this
            // commit as the only one in the method.
            conn.commit();

        } catch (ServiceException e) {
            // A ServiceException from a save or prepopulate helper is wrapped again with the SAR
            // and alert ids. A failing rollback is swallowed, so the original error is the one
            // reported.
            try {
                conn.rollback();
            } catch (SQLException se) {
            }
            String errorMessage = "\nError creating SAR: sarId=" + sarId
                    + "\nalertId=" + alertId + "\n";
            throw new ServiceException(errorMessage, e);
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException se) {
            }
            String errorMessage = "\nError creating SAR: sarId=" + sarId
                    + "\nalertId=" + alertId + "\n";
            throw new ServiceException(errorMessage, sqle);
        } catch (NumberFormatException nfe) {
            // Any NumberFormatException on this path lands here, whether it comes from
            // originalSarId, the alert id or a number parsed inside a save helper. It is wrapped
            // after the rollback attempt.
            try {
                conn.rollback();
            } catch (SQLException se) {
            }
            throw new ServiceException(
                    "SARQueryService: Invalid alertId passed", nfe);
        } finally {
            // All seven statements and the connection go back whatever happened. The save helpers
            // and prepopulateInstitution return their own statements.
            returnStatement(p_cntl);
            returnStatement(p_alerts);
            returnStatement(p_info);
            returnStatement(p_inst);
            returnStatement(p_contact);
            returnStatement(p_narative);
            returnStatement(p_names);
            returnConnection(conn);
        }

        return sarId;
    }

    /**
     * Returns an ArrayList of SAR Types with SAR_TYPE & SAR_TYPE_DSCR
     */
    public ArrayList getSARTypes() throws ServiceException {
        Connection connection = getConnection();
        ArrayList listOfOptions = new ArrayList();
        PreparedStatement stmt = //
        prepareStatement(connection, //
                getSQLProperty("sasaml.sar.get.SAR_TYPE_CODES"));
        try {
            ResultSet result = stmt.executeQuery();
            while (result.next()) {
                ParameterContent row = new ParameterContent();
                row.setName(result.getString("SAR_TYPE_DSCR"));
                // The option value packs code and short description with a colon between them,
                // each passed through nullToSpace. Code XY with short text Short gives XY:Short,
                // and a NULL short text gives XY: followed by a space. The long description is the
                // visible name.
                row.setValue(nullToSpace(result.getString("SAR_TYPE")) + //
                        ":" + nullToSpace(result.getString("SAR_TYPE_SHORT_DSCR")));
                listOfOptions.add(row);
            }
            result.close();
        } catch (SQLException sqle) {
            throw new ServiceException("Error getting SAR types", sqle);
        } finally {
            returnStatement(stmt);
            returnConnection(connection);
        }
        /*
         * Also saves these values in a class instance.
         */
        setSavedOptions(listOfOptions);
        return listOfOptions;
    }

    /**
     * Swaps in the new list reference rather than copying into the old list. A caller still
     * holding the previous list sees no change.
     */
    private void setSavedOptions(ArrayList listOfOptions) {
        savedListOfOptions = listOfOptions;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes what later callers of
     * this method get.
     */
    public ArrayList getSavedOptions() {
        return savedListOfOptions;
    }

    /**
     * Returns an ArrayList of Institutions with NAME & INSTITUTION_ID
     */
    public ArrayList getInstitutions() throws ServiceException {
        Connection connection = getConnection();
        ArrayList listOfOptions = new ArrayList();
        PreparedStatement stmt = //
        prepareStatement(connection, //
                getSQLProperty("sasaml.sar.get.INSTITUTION"));
        try {
            ResultSet result = stmt.executeQuery();
            while (result.next()) {
                ParameterContent row = new ParameterContent();
                // NAME is the display text and INSTITUTION_ID is the option value, the same kind
                // of id that prepopulateInstitution binds as an int.
                row.setName(result.getString("NAME"));
                row.setValue(result.getString("INSTITUTION_ID"));
                listOfOptions.add(row);
            }
        } catch (SQLException sqle) {
            throw new ServiceException("Error getting INSTITUTION for <options>",
                    sqle);
        } finally {
            returnStatement(stmt);
            returnConnection(connection);
        }
        return listOfOptions;
    }

    /**
     * Returns an ArrayList of Branches with name & Branch ID concatenated. The
     * Branch_ID is made up of the INSTITUTION_ID + ":" + BRANCH_SEQ
     */
    public ArrayList getBranches() throws ServiceException {
        Connection connection = getConnection();
        ArrayList listOfOptions = new ArrayList();
        PreparedStatement stmt = //
        prepareStatement(connection, //
                getSQLProperty("sasaml.sar.get.BRANCH"));
        try {
            ResultSet result = stmt.executeQuery();
            while (result.next()) {
                ParameterContent row = new ParameterContent();
                row.setName(result.getString("BRANCH_ADDRESS"));
                // Builds the composite value INSTITUTION_ID:BRANCH_SEQ, so institution 3 with
                // branch sequence 2 gives 3:2. prepopulateInstitution takes the two parts as
                // separate ints, so whoever reads this value must split it at the colon.
                StringBuffer value = new StringBuffer(result.getString("INSTITUTION_ID"));
                value.append(":").append(result.getString("BRANCH_SEQ"));
                row.setValue(value.toString());
                listOfOptions.add(row);
            }
            result.close();
        } catch (SQLException sqle) {
            throw new ServiceException("Error getting list of Branches", sqle);
        } finally {
            returnStatement(stmt);
            returnConnection(connection);
        }
        return listOfOptions;
    }

    /**
     * getSARNames returns a list of SARNameContent rows, one for each name
     * associated with the SAR. This function requires the SAR ID provided as a
     * string parameter
     *
     * @param sarId
     * @returns ArrayList SARNamesArray
     */
    public ArrayList getSARNames(String sarId) throws ServiceException {
        Connection connection = getConnection();
        ArrayList SARNamesArray = null;
        PreparedStatement pstmt = prepareStatement(connection, //
                getSQLProperty("sasaml.sar.get.SAR_NAMES"));
        try {
            // The SAR id is bound as text here rather than parsed to a long. A non-numeric id is
            // not rejected in Java, and the database handles it instead.
            pstmt.setString(1, sarId);
            ResultSet sarNamesResultSet = pstmt.executeQuery();
            SARNamesArray = new ArrayList();
            // An id with no names still yields an empty list. A SQLException means no list is
            // returned at all.
            if (sarNamesResultSet != null) {
                while (sarNamesResultSet.next()) {
                    SARNameContent row = new SARNameContent();
                    populateSARNamesRecord(row, sarNamesResultSet);
                    SARNamesArray.add(row);
                }
                sarNamesResultSet.close();
            }
        } catch (SQLException sqle) {
            throw new ServiceException("Error creating SARNames array", sqle);
        } finally {
            returnStatement(pstmt);
            returnConnection(connection);
        }
        return SARNamesArray;
    }

    /**
     * Fetches one SAR_NAMES row by SAR id, bound as text, and name sequence. It fills the row
     * through populateSARNamesRecord and adds the SAR type from the same row. It returns null when
     * nothing matches, so callers must check the result before using it.
     */
    public SARNameContent getSingleName(String sarId, int nameSequence)
            throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement pstmt = prepareStatement(connection, //
                getSQLProperty("sasaml.sar.get.SAR_NAMES_single"));
        SARNameContent row = null;
        try {
            pstmt.setString(1, sarId);
            pstmt.setInt(2, nameSequence);
            ResultSet sarNamesResultSet = pstmt.executeQuery();
            if (sarNamesResultSet != null) {
                if (sarNamesResultSet.next()) {
                    row = new SARNameContent();
                    populateSARNamesRecord(row, sarNamesResultSet);
                    row.setSarType(sarNamesResultSet.getString("SAR_TYPE"));
                }
                sarNamesResultSet.close();
            }
        } catch (SQLException sqle) {
            throw new ServiceException("Error getting single SARNames", sqle);
        } finally {
            returnStatement(pstmt);
            returnConnection(connection);
        }
        return row;
    }

    /**
     * Rewrites every column of one existing name row from the given SARNameContent and commits at
     * once. Unlike the save helpers, it owns its connection and commits itself. Date texts go
     * through getSQLDate, so unparsable text becomes null before DateUtil converts it.
     */
    public void updateSingleName(SARNameContent aName, String sarId,
            HttpServletRequest request) throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement sarNamesStatement = prepareStatement(connection, //
                getSQLProperty("sasaml.sar.update.SAR_NAMES"));
        try {
            // Goes to 27 parameters.
            sarNamesStatement.setString(1, aName.getLastName());
            sarNamesStatement.setString(2, aName.getFirstName());
            sarNamesStatement.setString(3, aName.getMiddleInitial());
            sarNamesStatement.setString(4, aName.getAka());
            sarNamesStatement.setString(5, aName.getSsnEin());
            sarNamesStatement.setString(6, DateUtil.convertToSQLTimeStamp(getSQLDate(
                    aName.getDob(), request)));
            sarNamesStatement.setString(7, aName.getOccupation());
            sarNamesStatement.setString(8, aName.getAdmissionConfession());
            sarNamesStatement.setString(9, aName.getAddress());
            sarNamesStatement.setString(10, aName.getCity());
            sarNamesStatement.setString(11, aName.getState());
            sarNamesStatement.setString(12, aName.getZip());
            sarNamesStatement.setString(13, aName.getCountry());
            sarNamesStatement.setString(14, aName.getEmail());
            sarNamesStatement.setString(15, aName.getRelationshipCode());
            sarNamesStatement.setString(16, aName.getRelationshipOther());
            sarNamesStatement.setString(17, aName.getInsideRelationship());
            sarNamesStatement.setString(18, DateUtil.convertToSQLTimeStamp(getSQLDate(
                    aName.getTerminationDate(), request)));
            sarNamesStatement.setString(19, aName.getGovernmentId());
            sarNamesStatement.setString(20, aName.getIdOther());
            sarNamesStatement.setString(21, aName.getIdNumber());
            sarNamesStatement.setString(22, aName.getIdOrigin());
            sarNamesStatement.setString(23, aName.getWorkPhone());
            sarNamesStatement.setString(24, aName.getHomePhone());
            sarNamesStatement.setString(25, aName.getAssociated());
            // The last two parameters pick the row: the SAR id as text and the name sequence
            // carried by the content object. A wrong sequence updates a different name, or none.
            sarNamesStatement.setString(26, sarId);
            sarNamesStatement.setInt(27, aName.getNameSequence());
            sarNamesStatement.executeUpdate();
            connection.commit();
        } catch (SQLException e) {
            try {
                connection.rollback();
            } catch (SQLException ce) {
            }
            // The SQLException is folded into the message text by string concatenation, and only
            // that message is passed to this ServiceException constructor.
            throw new ServiceException(
                    "Error occured while updating single SAR_NAMES: " + e);
        } finally {
            returnStatement(sarNamesStatement);
            returnConnection(connection);
        } 
    }

    /**
     * Parses the string in the US SHORT date style, the month/day/year order that formatSQLDate
     * writes, whatever the request locale. A null, empty or unparsable string gives null, so a
     * malformed date is saved as no date rather than raising an error.
     */
    private Date getSQLDate(String dateString, HttpServletRequest request) {
        java.sql.Date sqlDate = null;
        // The empty-string check matters because formatSQLDate and nullToSpace produce empty text
        // for missing dates. A single space passes the check but then fails to parse, and the
        // catch leaves it as null.
        if (dateString != null && !dateString.equals("")) {
            java.text.DateFormat df = //
            java.text.DateFormat.getDateInstance(
                    java.text.DateFormat.SHORT, java.util.Locale.US);
            java.util.Date tempDate = null;
            try {
                tempDate = df.parse(dateString);
                sqlDate = new Date(tempDate.getTime());
            } catch (java.text.ParseException e) {
                // The parse error is printed to standard error and swallowed, leaving sqlDate
                // null.
                e.printStackTrace();
            }
            return sqlDate;
        }
        return sqlDate;
    }

    /*
     * Delete SingleName from SAR_NAMES using the sarId and nameSequence to
     * specify which one to delete.
     */

    public void deleteSingleName(String sarId, int nameSequence)
            throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement pstmt = prepareStatement(connection, //
                getSQLProperty("sasaml.sar.delete.SAR_NAMES"));
        try {
            // Unlike getSARNames, this parses the id to a long. A NumberFormatException is not
            // caught, so it escapes before anything has run and without a rollback attempt.
            pstmt.setLong(1, Long.parseLong(sarId));
            pstmt.setInt(2, nameSequence);
            pstmt.executeUpdate();
            connection.commit();
        } catch (SQLException sqle) {
            try {
                connection.rollback();
            } catch (SQLException e) {

            }
            throw new ServiceException("Error occured while deleting ResultSet",
                    sqle);
        } finally {
            returnStatement(pstmt);
            returnConnection(connection);
        }
    }

    /*
     * Inserts a new SAR_NAMES record after the highest existing name sequence
     * and fills it from the given name.
     */
    public void addSingleName(SARNameContent aName, String sarId,
            HttpServletRequest request) throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement pstmt = prepareStatement(connection, //
                getSQLProperty("sasaml.sar.getMax.SAR_NAMES"));
        PreparedStatement insertPstmt = prepareStatement(connection, //
                getSQLProperty("sasaml.sar.insert.SAR_NAMES"));
        ResultSet sarNamesResultSet;
        try {
            pstmt.setString(1, sarId);
            sarNamesResultSet = pstmt.executeQuery();
            // Reads the current highest sequence from the second column of the first row of the
            // max query. With no row the value stays 0, and a NULL maximum also reads as 0 through
            // getInt, so the new row gets sequence 1.
            int maxNameSeq = 0;
            if (sarNamesResultSet.next()) {
                maxNameSeq = sarNamesResultSet.getInt(2);
            }
            sarNamesResultSet.close();
            insertPstmt.setLong(1, Long.parseLong(sarId));
            // The new row takes the maximum plus one. Existing sequences 1, 2 and 4 give a maximum
            // of 4 and a new sequence of 5, so gaps left by deleteSingleName are not reused.
            insertPstmt.setInt(2, maxNameSeq + 1);
            insertPstmt.executeUpdate();

            // The freshly inserted row is then filled with the shared 27-parameter name update. It
            // targets sequence max plus one rather than the content's own sequence, so the insert
            // and the update land on the same row.
            PreparedStatement sarNamesStatement = prepareStatement(connection, //
                    getSQLProperty("sasaml.sar.update.SAR_NAMES"));
            // Use the SARNameContent to fill this update - 27 parameters.
            sarNamesStatement.setString(1, aName.getLastName());
            sarNamesStatement.setString(2, aName.getFirstName());
            sarNamesStatement.setString(3, aName.getMiddleInitial());
            sarNamesStatement.setString(4, aName.getAka());
            sarNamesStatement.setString(5, aName.getSsnEin());
            sarNamesStatement.setString(6, DateUtil.convertToSQLTimeStamp( 
                    getSQLDate(aName.getDob(), request)));
            sarNamesStatement.setString(7, aName.getOccupation());
            sarNamesStatement.setString(8, aName.getAdmissionConfession());
            sarNamesStatement.setString(9, aName.getAddress());
            sarNamesStatement.setString(10, aName.getCity());
            sarNamesStatement.setString(11, aName.getState());
            sarNamesStatement.setString(12, aName.getZip());
            sarNamesStatement.setString(13, aName.getCountry());
            sarNamesStatement.setString(14, aName.getEmail());
            sarNamesStatement.setString(15, aName.getRelationshipCode());
            sarNamesStatement.setString(16, aName.getRelationshipOther());
            sarNamesStatement.setString(17, aName.getInsideRelationship());
            sarNamesStatement.setString(18, DateUtil.convertToSQLTimeStamp(getSQLDate(
                    aName.getTerminationDate(), request)));
            sarNamesStatement.setString(19, aName.getGovernmentId());
            sarNamesStatement.setString(20, aName.getIdOther());
            sarNamesStatement.setString(21, aName.getIdNumber());
            sarNamesStatement.setString(22, aName.getIdOrigin());
            sarNamesStatement.setString(23, aName.getWorkPhone());
            sarNamesStatement.setString(24, aName.getHomePhone());
            sarNamesStatement.setString(25, aName.getAssociated());
            sarNamesStatement.setString(26, sarId);
            sarNamesStatement.setInt(27, maxNameSeq + 1);
            sarNamesStatement.executeUpdate();
            // One commit covers both the insert and the update, and on a SQLException the rollback
            // attempt covers both. A non-numeric sarId fails at the insert bind with a
            // NumberFormatException that this method does not catch.
            connection.commit();
        } catch (SQLException sqle) {
            try {
                connection.rollback();
            } catch (SQLException e) {

            }
            throw new ServiceException(
                    "Error occurred when adding new name record", sqle);
        } finally {
            returnStatement(pstmt);
            returnStatement(insertPstmt);
            returnConnection(connection);
        }

    }

    // ********************************************************************
    // Helper functions for getSAR... and for SAR_NAMES
    // ********************************************************************
    // Helper function used by getSARNames and getSingleName.
    private void populateSARNamesRecord(SARNameContent row, ResultSet sarNamesResultSet)
            throws SQLException {
        // Copies the row under the cursor into the given object, and both callers move the cursor
        // with next() first. Text columns go through nullToSpace, while DOB, TERMINATION_DATE and
        // UPDATE_DATE stay Date values and are null when the column is NULL.
        row.setSarId(sarNamesResultSet.getLong("SAR_ID"));
        row.setNameSequence(sarNamesResultSet.getInt("NAME_SEQ"));
        row.setLastName(nullToSpace(sarNamesResultSet.getString("LNAME")));
        row.setFirstName(nullToSpace(sarNamesResultSet.getString("FNAME")));
        row.setMiddleInitial(nullToSpace(sarNamesResultSet.getString("MI")));
        row.setAka(nullToSpace(sarNamesResultSet.getString("AKA")));
        row.setSsnEin(nullToSpace(sarNamesResultSet.getString("SSN_EIN")));
        row.setDob(sarNamesResultSet.getDate("DOB"));
        row.setOccupation(nullToSpace(sarNamesResultSet.getString("OCCUPATION")));
        row.setAdmissionConfession(nullToSpace(sarNamesResultSet.getString("ADMISSION_CONFESSION")));
        row.setAddress(nullToSpace(sarNamesResultSet.getString("ADDRESS")));
        row.setCity(nullToSpace(sarNamesResultSet.getString("CITY")));
        row.setState(nullToSpace(sarNamesResultSet.getString("STATE")));
        row.setZip(nullToSpace(sarNamesResultSet.getString("ZIP")));
        row.setCountry(nullToSpace(sarNamesResultSet.getString("COUNTRY")));
        row.setEmail(nullToSpace(sarNamesResultSet.getString("EMAIL")));
        row.setRelationshipCode(nullToSpace(sarNamesResultSet.getString("RELATIONSHIP_CODE")));
        row.setInsideRelationship(nullToSpace(sarNamesResultSet.getString("INSIDE_RELATIONSHIP")));
        row.setTerminationDate(sarNamesResultSet.getDate("TERMINATION_DATE"));
        row.setGovernmentId(nullToSpace(sarNamesResultSet.getString("GOVT_ID")));
        row.setIdOther(nullToSpace(sarNamesResultSet.getString("ID_OTHER")));
        row.setIdNumber(nullToSpace(sarNamesResultSet.getString("ID_NBR")));
        row.setIdOrigin(nullToSpace(sarNamesResultSet.getString("ID_ORIGIN")));
        row.setWorkPhone(nullToSpace(sarNamesResultSet.getString("WORK_PHONE")));
        row.setHomePhone(nullToSpace(sarNamesResultSet.getString("HOME_PHONE")));
        row.setAssociated(nullToSpace(sarNamesResultSet.getString("ASSOCIATED")));
        row.setUpdateDate(sarNamesResultSet.getDate("UPDATE_DATE"));
        row.setUpdateId(nullToSpace(sarNamesResultSet.getString("UPDATE_ID")));
    } // end of populateSARNamesRecord

    /**
     * saveSAR stores a SARContent entity to the database
     */
    public void saveSAR(SARContent aSAR, String userid,//
            HttpServletRequest request) throws ServiceException {
        // Runs the six save helpers on one connection and commits once, so a failure in any of
        // them leads to a rollback attempt covering all of them. The helpers run update
        // statements, so they rely on the rows that createSAR or createCaseSAR inserted for this
        // id.
        Connection connection = getConnection();
        try {
            // Updating SAR_CNTL record
            saveSAR_CNTLRecord(aSAR, connection, userid);
            saveSAR_NAMESRecord(aSAR, connection, request);
            saveSAR_INFORecord(aSAR, connection, request);
            saveSAR_INSTITUTIONRecord(aSAR, connection, request);
            saveSAR_CONTACTRecord(aSAR, connection, request);
            saveSAR_NARATIVERecord(aSAR, connection);
            connection.commit();
        } catch (SQLException se) {
            try {
                connection.rollback();
            } catch (SQLException e) {
            }
            throw new ServiceException(
                    "Database Error: Could not save SAR form", se);
        } catch (NumberFormatException nfe) {
            try {
                connection.rollback();
            } catch (SQLException e) {
            }
            // A NumberFormatException, such as one from the suspect count or an amount, is
            // rethrown unwrapped after the rollback attempt, so callers see the raw parse error.
            throw nfe;
        } catch (ServiceException srve) {
            try {
                connection.rollback();
            } catch (SQLException sqe) {
            }
            // A ServiceException from a helper is passed into a new ServiceException after the
            // rollback attempt.
            throw new ServiceException(srve);
        } finally {
            returnConnection(connection);
        }
    }

    /**
     * linkSARs stores a SARContent entity to the database
     */
    public void linkSARs(SARContent aSAR, String userid,//
            HttpServletRequest request) throws ServiceException {
        // Performs the same six writes, single commit and error handling as saveSAR. Only the
        // message for a SQLException differs.
        Connection connection = getConnection();
        try {
            // Updating SAR_CNTL record
            saveSAR_CNTLRecord(aSAR, connection, userid);
            saveSAR_NAMESRecord(aSAR, connection, request);
            saveSAR_INFORecord(aSAR, connection, request);
            saveSAR_INSTITUTIONRecord(aSAR, connection, request);
            saveSAR_CONTACTRecord(aSAR, connection, request);
            saveSAR_NARATIVERecord(aSAR, connection);
            connection.commit();
        } catch (SQLException se) {
            try {
                connection.rollback();
            } catch (SQLException e) {
            }
            throw new ServiceException(
                    "Database Error: Could not save SAR_CNTL Record", se);
        } catch (NumberFormatException nfe) {
            try {
                connection.rollback();
            } catch (SQLException e) {
            }
            throw nfe;
        } catch (ServiceException srve) {
            try {
                connection.rollback();
            } catch (SQLException sqe) {
            }
            throw new ServiceException(srve);
        } finally {
            returnConnection(connection);
        }
    }

    /**
     * Writes the correction flag, suspect count, updating user and original SAR id to the control
     * row of the content's SAR. It uses the caller's connection and neither commits nor rolls
     * back, leaving both to the caller.
     */
    private void saveSAR_CNTLRecord(SARContent aSAR, Connection connection,
            String username) throws ServiceException {
        PreparedStatement sarCntlStatement = prepareStatement(connection, //
                getSQLProperty("sasaml.sar.update.SAR_CNTL"));
        try {
            // SAR Control
            sarCntlStatement.setString(1, aSAR.getCorrection());
            // Check for null number of suspects
            if (aSAR.getNumberOfSuspects() != null
                    && !aSAR.getNumberOfSuspects().equals("")) {
                // A null or empty count is written as 0. Any other text goes to Integer.parseInt,
                // so 3 is stored as 3, while non-numeric text throws NumberFormatException out of
                // this helper, since only SQLException is caught.
                sarCntlStatement.setInt(2, Integer.parseInt(aSAR.getNumberOfSuspects()));
            } else {
                // In-line value if not otherwise supplied...
                sarCntlStatement.setInt(2, 0);
            }

            sarCntlStatement.setString(3, username);
            // The long-valued ids come from the content object. The SAR id, bound last, selects
            // the row to change.
            sarCntlStatement.setLong(4, aSAR.getLongOriginalSarId());
            sarCntlStatement.setLong(5, aSAR.getLongSARId());
            sarCntlStatement.executeUpdate();
        } catch (SQLException sqle) {
            throw new ServiceException("Error updating SAR_CNTL record", sqle);
        } finally {
            returnStatement(sarCntlStatement);
        }
    }

    /**
     * Writes the account, amount, instrument, activity and enforcement fields in one 35-parameter
     * update with the SAR id last. Each date text passes through getSQLDate, so an empty or
     * unparsable date becomes null before DateUtil converts it.
     */
    private void saveSAR_INFORecord(SARContent aSAR, Connection connection,//
            HttpServletRequest request) throws ServiceException {
        PreparedStatement sarInfoStatement = prepareStatement(connection, //
                getSQLProperty("sasaml.sar.update.SAR_INFO"));
        try {
            sarInfoStatement.setString(1, aSAR.getAcctNumber1());
            sarInfoStatement.setString(2, aSAR.getAcct1Active());
            sarInfoStatement.setString(3, aSAR.getAcctNumber2());
            sarInfoStatement.setString(4, aSAR.getAcct2Active());
            sarInfoStatement.setString(5, aSAR.getAcctNumber3());
            sarInfoStatement.setString(6, aSAR.getAcct3Active());
            sarInfoStatement.setString(7, aSAR.getAcctNumber4());
            sarInfoStatement.setString(8, aSAR.getAcct4Active());
            sarInfoStatement.setString(9, DateUtil.convertToSQLTimeStamp(
                    getSQLDate(aSAR.getFromDate(), request)));
            sarInfoStatement.setString(10, DateUtil.convertToSQLTimeStamp(
                    getSQLDate(aSAR.getToDate(), request)));
            // Amounts are trimmed only for the emptiness test. Null, empty or blank text, such as
            // the space nullToSpace gives for a NULL column, becomes a typed NULL. Otherwise
            // Double.parseDouble reads the text, so 1500.25 is stored as 1500.25, while 1,500
            // throws NumberFormatException out of this helper.
            if (aSAR.getAmount() != null && !aSAR.getAmount().trim().equals("")) {
                sarInfoStatement.setDouble(11, Double.parseDouble(aSAR.getAmount()));
            } else {
                sarInfoStatement.setNull(11, Types.DOUBLE);
            }
            if (aSAR.getAmountLoss() != null && !aSAR.getAmountLoss().trim().equals("")) {
                sarInfoStatement.setDouble(12, Double.parseDouble(aSAR.getAmountLoss()));
            } else {
                sarInfoStatement.setNull(12, Types.DOUBLE);
            }
            if (aSAR.getAmountRecovered() != null && !aSAR.getAmountRecovered().trim().equals("")) {
                sarInfoStatement.setDouble(13, Double.parseDouble(aSAR.getAmountRecovered()));
            } else {
                sarInfoStatement.setNull(13, Types.DOUBLE);
            }
            sarInfoStatement.setString(14, aSAR.getMaterialImpact());
            sarInfoStatement.setString(15, aSAR.getBondingNotify());
            sarInfoStatement.setString(16, aSAR.getInstrumentType());
            sarInfoStatement.setString(17, aSAR.getCusip1());
            sarInfoStatement.setString(18, aSAR.getCusip2());
            sarInfoStatement.setString(19, aSAR.getCusip3());
            sarInfoStatement.setString(20, aSAR.getCusip4());
            sarInfoStatement.setString(21, aSAR.getCusip5());
            sarInfoStatement.setString(22, aSAR.getCusip6());
            sarInfoStatement.setString(23, aSAR.getTypeQ());
            sarInfoStatement.setString(24, aSAR.getTypeR());
            sarInfoStatement.setString(25, aSAR.getTypeS());
            sarInfoStatement.setString(26, aSAR.getActivityType());
            sarInfoStatement.setString(27, aSAR.getActivityOther());
            sarInfoStatement.setString(28, aSAR.getEnforcement());
            sarInfoStatement.setString(29, aSAR.getOtherEnforcement());
            sarInfoStatement.setString(30, aSAR.getEnforcementContact1());
            // Contacts and phones alternate here: contact 1, phone 1, contact 2, then phone 2.
            // This order must match the placeholders of the update text.
            sarInfoStatement.setString(31, aSAR.getEnforcementPhone1());
            sarInfoStatement.setString(32, aSAR.getEnforcementContact2());
            sarInfoStatement.setString(33, aSAR.getEnforcementPhone2());
            sarInfoStatement.setString(34, DateUtil.convertToSQLTimeStamp( 
                    getSQLDate(aSAR.getEnforcementDate(), request)));
            sarInfoStatement.setLong(35, aSAR.getLongSARId());
            sarInfoStatement.executeUpdate();
        } catch (SQLException sqle) {
            throw new ServiceException("Error updating SAR_INFO record", sqle);
        } finally {
            returnStatement(sarInfoStatement);
        }
    }

    /**
     * Writes the institution and branch fields, 19 values plus the SAR id as parameter 20, on the
     * caller's connection without committing. DATE_CLOSED text is parsed by getSQLDate, so a blank
     * date becomes null before conversion.
     */
    private void saveSAR_INSTITUTIONRecord(SARContent aSAR,
            Connection connection, HttpServletRequest request) throws ServiceException {
        PreparedStatement sarInstitutionStatement = //
        prepareStatement(connection, //
                getSQLProperty("sasaml.sar.update.SAR_INSTITUTION"));
        try {
            sarInstitutionStatement.setString(1, aSAR.getInstitutionName());
            sarInstitutionStatement.setString(2, aSAR.getInstitutionEin());
            sarInstitutionStatement.setString(3, aSAR.getInstitutionAddress());
            sarInstitutionStatement.setString(4, aSAR.getInstitutionCity());
            sarInstitutionStatement.setString(5, aSAR.getInstitutionState());
            sarInstitutionStatement.setString(6, aSAR.getInstitutionZip());
            sarInstitutionStatement.setString(7, DateUtil.convertToSQLTimeStamp(
                    getSQLDate(aSAR.getDateClosed(), request)));
            sarInstitutionStatement.setString(8, aSAR.getPrimaryRegulator());
            sarInstitutionStatement.setString(9, aSAR.getBranchAddress());
            sarInstitutionStatement.setString(10, aSAR.getBranchCity());
            sarInstitutionStatement.setString(11, aSAR.getBranchState());
            sarInstitutionStatement.setString(12, aSAR.getBranchZip());
            sarInstitutionStatement.setString(13, aSAR.getMultipleBranch());
            sarInstitutionStatement.setString(14, aSAR.getRegistrationNumber());
            sarInstitutionStatement.setString(15, aSAR.getSecId());
            sarInstitutionStatement.setString(16, aSAR.getNfaId());
            sarInstitutionStatement.setString(17, aSAR.getReportCoordinated());
            sarInstitutionStatement.setString(18, aSAR.getTypeInstitute());
            // Branch code sits at position 19, after the type of institution and away from the
            // other branch fields, so the order follows the update text rather than the content's
            // grouping.
            sarInstitutionStatement.setString(19, aSAR.getBranchCode());
            sarInstitutionStatement.setLong(20, aSAR.getLongSARId());
            sarInstitutionStatement.executeUpdate();
        } catch (SQLException sqle) {
            throw new ServiceException("Error updating SAR_INSTITUTION record",
                    sqle);
        } finally {
            returnStatement(sarInstitutionStatement);
        }
    }

    /**
     * Writes the filing contact's name, title, phone, submission date and agency. The row is keyed
     * by the SAR id bound as parameter 8, and nothing is committed here.
     */
    private void saveSAR_CONTACTRecord(SARContent aSAR, Connection connection,//
            HttpServletRequest request) throws ServiceException {
        PreparedStatement sarContactStatement = prepareStatement(connection, //
                getSQLProperty("sasaml.sar.update.SAR_CONTACT"));
        try {
            sarContactStatement.setString(1, aSAR.getContactLastName());
            sarContactStatement.setString(2, aSAR.getContactFirstName());
            sarContactStatement.setString(3, aSAR.getContactMiddleInitial());
            sarContactStatement.setString(4, aSAR.getContactTitle());
            sarContactStatement.setString(5, aSAR.getContactWorkPhone());
            sarContactStatement.setString(6, DateUtil.convertToSQLTimeStamp( 
                    getSQLDate(aSAR.getDateSubmit(), request)));
            sarContactStatement.setString(7, aSAR.getAgency());
            sarContactStatement.setLong(8, aSAR.getLongSARId());
            sarContactStatement.executeUpdate();
        } catch (SQLException sqle) {
            throw new ServiceException("Error updating SAR_CONTACT record", sqle);
        } finally {
            returnStatement(sarContactStatement);
        }
    }

    /**
     * Writes the single name held in a SARContent back to the SAR_NAMES row chosen by the SAR id
     * and the content's name sequence. It uses the same 27-parameter update as updateSingleName
     * and addSingleName, so a change to that statement's placeholders means changing all three.
     * Here the id is bound as a long; the other two bind it as text.
     */
    private void saveSAR_NAMESRecord(SARContent aSAR, Connection connection,//
            HttpServletRequest request) throws ServiceException {
        PreparedStatement sarNamesStatement = prepareStatement(connection, //
                getSQLProperty("sasaml.sar.update.SAR_NAMES"));
        try {
            // Store the SAR Names values
            sarNamesStatement.setString(1, aSAR.getLastName());
            sarNamesStatement.setString(2, aSAR.getFirstName());
            sarNamesStatement.setString(3, aSAR.getMiddleInitial());
            sarNamesStatement.setString(4, aSAR.getAka());
            sarNamesStatement.setString(5, aSAR.getSsnEin());
            sarNamesStatement.setString(6, DateUtil.convertToSQLTimeStamp( 
                    getSQLDate(aSAR.getDob(), request)));
            sarNamesStatement.setString(7, aSAR.getOccupation());
            sarNamesStatement.setString(8, aSAR.getAdmissionConfession());
            sarNamesStatement.setString(9, aSAR.getAddress());
            sarNamesStatement.setString(10, aSAR.getCity());
            sarNamesStatement.setString(11, aSAR.getState());
            sarNamesStatement.setString(12, aSAR.getZip());
            sarNamesStatement.setString(13, aSAR.getCountry());
            sarNamesStatement.setString(14, aSAR.getEmail());
            sarNamesStatement.setString(15, aSAR.getRelationshipCode());
            sarNamesStatement.setString(16, aSAR.getRelationshipOther());
            sarNamesStatement.setString(17, aSAR.getInsideRelationship());
            sarNamesStatement.setString(18, DateUtil.convertToSQLTimeStamp(
                    getSQLDate(aSAR.getTerminationDate(), request)));
            sarNamesStatement.setString(19, aSAR.getGovernmentId());
            sarNamesStatement.setString(20, aSAR.getIdOther());
            sarNamesStatement.setString(21, aSAR.getIdNumber());
            sarNamesStatement.setString(22, aSAR.getIdOrigin());
            sarNamesStatement.setString(23, aSAR.getWorkPhone());
            sarNamesStatement.setString(24, aSAR.getHomePhone());
            sarNamesStatement.setString(25, aSAR.getAssociated());
            sarNamesStatement.setLong(26, aSAR.getLongSARId());
            sarNamesStatement.setInt(27, aSAR.getNameSequence());
            sarNamesStatement.executeUpdate();
        } catch (SQLException sqle) {
            throw new ServiceException("Error updating SAR_NAMES record", sqle);
        } finally {
            returnStatement(sarNamesStatement);
        }
    }// end of saveSAR_NAMESRecord

    /**
     * Updates the SAR's narrative text on the caller's connection without committing.
     */
    private void saveSAR_NARATIVERecord(SARContent aSAR, Connection connection)//
            throws ServiceException {
        PreparedStatement sarNarativeStatement = prepareStatement(connection, //
                getSQLProperty("sasaml.sar.update.SAR_NARATIVE"));
        try {
            /*
             * The narrative is never saved null or empty; a period is
             * supplied instead.
             */
            String narrative = aSAR.getNarrative();
            // Only null or zero-length text is replaced. A narrative of blanks, such as the single
            // space nullToSpace gives for a NULL column, passes through unchanged.
            if (narrative == null || narrative.length() == 0) {
                narrative = ".";
            }
            sarNarativeStatement.setString(1, narrative);
            sarNarativeStatement.setLong(2, aSAR.getLongSARId());
            sarNarativeStatement.executeUpdate();
        } catch (SQLException sqle) {
            throw new ServiceException("Error updating SAR_NARATIVE record",
                    sqle);
        } finally {
            returnStatement(sarNarativeStatement);
        }
        return;
    }// end of saveSAR_NARATIVERecord

    // **************************************************************************
    //
    // PRE-POPULATE SAR INFORMATION FROM ENTITY INFORMATION
    //
    // **************************************************************************

    private void prepopulateSAR(SARContent aSAR, String alertId) throws ServiceException {
        // Loads the alert through the AlertService registered in the application services. An
        // ACC-level alert fills the suspect fields from its account, and a PTY-level alert fills
        // them from its customer. The test is case-sensitive, and any other level leaves the
        // suspect fields as they were.
        AlertService aService = (AlertService) getApplicationServices().get("AlertService");
        AlertContent ac = aService.getSarAlertContent(alertId);
        String level = ac.getAlertLevel();
        if (level.equals("ACC")) {
            prepopulateSARContent(aSAR, ac.getAccount());
        } else if (level.equals("PTY")) {
            prepopulateSARContent(aSAR, ac.getCustomer());
        }
    }

    /**
     * Pre-loads the SAR suspect fields from a customer.
     *
     * @param aSAR
     * @param cc
     */
    private void prepopulateSARContent(SARContent aSAR, CustomerContent cc) {
        // An ORGANIZATION party puts its whole name into the last-name field and blanks the first
        // and middle names. An INDIVIDUAL fills all three parts separately. Both tests ignore
        // case. A known type that is neither leaves the names as they were, while a missing type
        // blanks all three.
        if (cc.getPartyTypeDesc() != null) {
            String custTypeDesc = cc.getPartyTypeDesc();
            if (custTypeDesc.equalsIgnoreCase("ORGANIZATION")) {
                aSAR.setLastName(cc.getCustomerName());
                aSAR.setFirstName(" ");
                aSAR.setMiddleInitial(" ");
            } else if (custTypeDesc.equalsIgnoreCase("INDIVIDUAL")) {
                aSAR.setFirstName(cc.getFirstName());
                aSAR.setMiddleInitial(cc.getMiddleName());
                aSAR.setLastName(cc.getLastName());
            }
        } else {
            // Blank name reflects 'unknown'
            aSAR.setFirstName(" ");
            aSAR.setMiddleInitial(" ");
            aSAR.setLastName(" ");

        }
        // Address, city and occupation are cut to 35, 25 and 30 characters. The length is measured
        // before trimming, so a longer value is cut but not trimmed, while a shorter one is
        // trimmed; a 40-character address keeps its first 35 characters as they stand.
        String custAddress = cc.getAddress1();
        if (custAddress != null) {
            if (custAddress.length() > 35) {
                aSAR.setAddress(custAddress.substring(0, 35));
            } else {
                aSAR.setAddress(custAddress.trim());
            }
        }
        String custCity = cc.getCity();
        if (custCity != null) {
            if (custCity.length() > 25) {
                aSAR.setCity(custCity.substring(0, 25));
            } else {
                aSAR.setCity(custCity.trim());
            }
        }
        // State, zip and tax id are copied only when their trimmed length fits the form: exactly 2
        // for the state, 5 or 9 for the zip and 9 for the tax id. A 10-character zip such as
        // 12345-6789 is therefore dropped.
        String custState = cc.getStateCode();
        if (custState != null && custState.trim().length() == 2) {
            aSAR.setState(custState.trim());
        }
        String custZip = cc.getPostal();
        if (custZip != null) {
            custZip = custZip.trim();
            int zipLength = custZip.length();
            if (zipLength == 9 || zipLength == 5) {
                aSAR.setZip(custZip);
            }
        }
        String custSSN = cc.getTaxID();
        if (custSSN != null && custSSN.trim().length() == 9) {
            aSAR.setSsnEin(custSSN.trim());
        }
        String custID = cc.getIdNumber();
        // An id number of up to 22 characters after trimming is copied; a longer one leaves the
        // field unset.
        if (custID != null && custID.trim().length() <= 22) {
            aSAR.setIdNumber(custID.trim());
            cc.getIdType();
            cc.getIDState();
        }
        String custOccupation = cc.getOccupation();
        if (custOccupation != null) {
            if (custOccupation.length() > 30) {
                aSAR.setOccupation(custOccupation.substring(0, 30));
            } else {
                aSAR.setOccupation(custOccupation.trim());
            }
        }
        // Phones are taken when they are 10 characters after trimming, or 13 characters in the
        // (999)999-9999 layout, which getPhoneDigits reduces to the 10 digits. Any other length
        // leaves the field unset.
        String custHmPhone = cc.getPhone();
        if (custHmPhone != null) {
            custHmPhone = custHmPhone.trim();
            if (custHmPhone.length() == 10) {
                aSAR.setHomePhone(custHmPhone);
            } else if (custHmPhone.length() == 13) {
                aSAR.setHomePhone(getPhoneDigits(custHmPhone));
            }
        }
        String custWkPhone = cc.getPhone2();
        if (custWkPhone != null) {
            custWkPhone = custWkPhone.trim();
            if (custWkPhone.length() == 10) {
                aSAR.setWorkPhone(custWkPhone);
            } else if (custWkPhone.length() == 13) {
                aSAR.setWorkPhone(getPhoneDigits(custWkPhone));
            }
        }
        return;
    } // end prepopulateSARContent(SARContent, CustomerContent)

    /**
     * Pre-loads the SAR account and suspect fields from an account.
     *
     * @param aSAR
     * @param acc
     */
    private void prepopulateSARContent(SARContent aSAR, AccountContent acc) {

        // An account number of up to 22 characters after trimming becomes the first account
        // number; a longer one is skipped rather than cut.
        String accountNumber = acc.getAccountNumber();
        if (accountNumber != null && accountNumber.trim().length() <= 22) {
            aSAR.setAcctNumber1(accountNumber.trim());
        }
        String accountClosed;
        // The first account's active flag gets A when the account status equals Closed, ignoring
        // case, and B for any other status.
        if (acc.getAccountStatus().equalsIgnoreCase("Closed")) {
            accountClosed = "A";
        } else {
            accountClosed = "B";
        }
        aSAR.setAcct1Active(accountClosed);
        // Pre-load listedSuspects section
        String custTypeDesc = acc.getPrimaryPartyTypeDesc();
        // Unlike the customer version, any type other than ORGANIZATION or INDIVIDUAL blanks all
        // three name fields.
        if (custTypeDesc.equalsIgnoreCase("ORGANIZATION")) {
            aSAR.setLastName(acc.getPrimaryName());
            aSAR.setFirstName(" ");
            aSAR.setMiddleInitial(" ");
        } else if (custTypeDesc.equalsIgnoreCase("INDIVIDUAL")) {
            aSAR.setFirstName(acc.getPrimaryFirstName());
            aSAR.setMiddleInitial(acc.getPrimaryMiddleName());
            aSAR.setLastName(acc.getPrimaryLastName());
        } else {
            // Blank name reflects 'unknown'
            aSAR.setFirstName(" ");
            aSAR.setMiddleInitial(" ");
            aSAR.setLastName(" ");
        }
        // Here the address and city are trimmed before the length test, so the 35- and
        // 25-character cuts apply to the trimmed text.
        String address = acc.getAddress1();
        if (address != null) {
            address = address.trim();
            if (address.length() <= 35) {
                aSAR.setAddress(address);
            } else {
                aSAR.setAddress(address.substring(0, 35));
            }
        }
        // Town or city
        String city = acc.getCity();
        if (city != null) {
            city = city.trim();
            if (city.length() <= 25) {
                aSAR.setCity(city);
            } else {
                aSAR.setCity(city.substring(0, 25));
            }
        }
        String state = acc.getStateCode();
        if (state != null) {
            state = state.trim();
            if (state.length() == 2) {
                aSAR.setState(state);
            }
        }
        String zip = acc.getPostal();
        if (zip != null) {
            zip = zip.trim();
            // Any trimmed zip of up to 9 characters is copied, so a 4-character zip is accepted
            // here, whereas the customer version takes only 5 or 9 characters.
            if (zip.length() <= 9) {
                aSAR.setZip(zip);
            }
        }
        // The tax id and the two phones follow the same length rules as in the customer version:
        // exactly 9 characters for the tax id, and 10 characters or the 13-character layout for
        // phones.
        String ssn = acc.getPrimarySSN();
        if (ssn != null) {
            ssn = ssn.trim();
            if (ssn.length() == 9) {
                aSAR.setSsnEin(ssn);
            }
        }
        // Home phone.
        String hmPhone = acc.getPhone();
        if (hmPhone != null) {
            hmPhone = hmPhone.trim();
            if (hmPhone.length() == 10) {
                aSAR.setHomePhone(hmPhone);
            } else if (hmPhone.length() == 13) {
                aSAR.setHomePhone(getPhoneDigits(hmPhone));
            }
        }
        String wkPhone = acc.getPhone2();
        if (wkPhone != null) {
            wkPhone = wkPhone.trim();
            if (wkPhone.length() == 10) {
                aSAR.setWorkPhone(wkPhone);
            } else if (wkPhone.length() == 13) {
                aSAR.setWorkPhone(getPhoneDigits(wkPhone));
            }
        }

    } // end prepopulateSARContent(SARContent, AccountContent)

    // Returns string with only the digits from a 13 character phone number
    // formatted as (999)999-9999.
    private String getPhoneDigits(String phone) {
        String phoneDigits = null;
        if (phone != null) {
            phone = phone.trim();
            // Keeps characters 1 to 3, 5 to 7 and 9 onward, so (555)123-4567 gives 5551234567. The
            // layout itself is not checked, so any 13-character text loses the characters at
            // positions 0, 4 and 8.
            phoneDigits = //
                    phone.substring(1, 4) + //
                            phone.substring(5, 8) + //
                            phone.substring(9);
        }
        return phoneDigits;
    }

    /**
     * Splits a trimmed full name at its first space into a first word, a middle initial and the
     * rest, then caps the parts at 20, 1 and 20 characters. John Q Public gives John, Q and
     * Public. John Public gives John, an empty middle and Public. A single word fills only the
     * first slot, and null gives three empty strings.
     */
    private String[] splitFullName(String fullName) {
        String[] nameArray = new String[3];
        int[] maxLengths = new int[]{20, 1, 20};
        for (int jj = 0; jj < nameArray.length; jj++) {
            nameArray[jj] = "";
        }
        if (fullName != null) {
            fullName = fullName.trim();
            int idx1 = fullName.indexOf(" ");
            if (idx1 >= 0) {
                nameArray[0] = fullName.substring(0, idx1);
                String remainderOfName = fullName.substring(idx1 + 1);
                int idx2 = remainderOfName.indexOf(" ");
                if (idx2 >= 0) {
                    nameArray[1] = remainderOfName.substring(0, 1);
                    nameArray[2] = remainderOfName.substring(idx2 + 1);
                } else {
                    nameArray[2] = remainderOfName;
                }
            } else {
                nameArray[0] = fullName;
            }
        }
        for (int jj = 0; jj < nameArray.length; jj++) {
            if (nameArray[jj].length() > maxLengths[jj]) {
                nameArray[jj] = nameArray[jj].substring(0, maxLengths[jj]);
            }
        }
        return nameArray;
    }

    // ***************************************************************************
    //
    // SAR STATUS CHANGE FUNCTIONS
    //
    // ***************************************************************************
    /**
     * Marks the SAR as filed in hardcopy (status = PF).
     *
     * @param sarId
     * @param userId
     * @throws ServiceException
     */
    public void fileHardcopy(String sarId, String userId)
            throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement statement = prepareStatement(connection,
                getSQLProperty("sasaml.sar.updatePrintFiledStatus"));
        try {
            // Uses its own print-filed statement, while fileBatch and deleteSAR share the general
            // status update. All three bind status, user and SAR id in that order and commit at
            // once. A non-numeric id throws NumberFormatException before execution, and that
            // exception is not caught.
            statement.setString(1, "PF");
            statement.setString(2, userId);
            statement.setLong(3, Long.parseLong(sarId));
            statement.executeUpdate();
            connection.commit();
        } catch (SQLException se) {
            try {
                connection.rollback();
            } catch (SQLException e) {

            }
            throw new ServiceException("Unable to update SAR status", se);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }
    }

    /**
     * This function is used to designate that the SAR is to be filed in
     * batch form (status = BR).
     *
     * @param sarId
     * @param userId
     * @throws ServiceException
     */
    public void fileBatch(String sarId, String userId) throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement statement = prepareStatement(connection,
                getSQLProperty("sasaml.sar.updateStatus"));
        try {
            // Same binding order as fileHardcopy: status BR, then user, then the SAR id, whose
            // parse is not guarded.
            statement.setString(1, "BR");
            statement.setString(2, userId);
            statement.setLong(3, Long.parseLong(sarId));
            statement.executeUpdate();
            connection.commit();
        } catch (SQLException se) {
            try {
                connection.rollback();
            } catch (SQLException e) {

            }
            throw new ServiceException("Unable to update SAR status", se);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }
    }

    /**
     * Marks the SAR as deleted by setting status DL through the shared status update rather than
     * removing any row; isDeleted reports true for that status.
     */
    public void deleteSAR(String sarId, String userId)
            throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement statement = prepareStatement(connection,
                getSQLProperty("sasaml.sar.updateStatus"));
        try {
            statement.setString(1, "DL");
            statement.setString(2, userId);
            statement.setLong(3, Long.parseLong(sarId));
            statement.executeUpdate();
            connection.commit();
        } catch (SQLException se) {
            try {
                connection.rollback();
            } catch (SQLException e) {

            }
            throw new ServiceException("Unable to update SAR status", se);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }
    }

    // *************** *********************************
    // Helper functions for Prepopulate Institution

    private void prepopulateInstitution(SARContent aSAR, int institution,
            int branch) throws ServiceException {
        // Fills the institution and contact fields from the institution row, then the branch
        // fields from the row matching both the institution and the branch. A lookup that finds
        // nothing leaves its fields untouched. It takes its own connection rather than the
        // caller's and, being read-only, neither commits nor rolls back.
        Connection conn = getConnection();
        PreparedStatement p_inst = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.get.Institution_prepopulate"));
        PreparedStatement p_brn = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.get.Branch_prepopulate"));
        try {
            p_inst.setInt(1, institution);
            ResultSet r_inst = p_inst.executeQuery();
            if (r_inst.next()) {
                aSAR.setInstitutionName(nullToSpace(r_inst.getString("NAME")));
                aSAR.setInstitutionEin(nullToSpace(r_inst.getString("EIN")));
                aSAR.setInstitutionAddress(nullToSpace(r_inst.getString("ADDRESS")));
                aSAR.setInstitutionCity(nullToSpace(r_inst.getString("CITY")));
                aSAR.setInstitutionState(nullToSpace(r_inst.getString("STATE")));
                aSAR.setInstitutionZip(nullToSpace(r_inst.getString("ZIP")));
                aSAR.setPrimaryRegulator(nullToSpace(r_inst.getString("PRIMARY_REGULATOR")));
                aSAR.setRegistrationNumber(nullToSpace(r_inst.getString("CEN_REG_NBR")));
                aSAR.setSecId(nullToSpace(r_inst.getString("SEC_ID")));
                aSAR.setNfaId(nullToSpace(r_inst.getString("NFA_ID")));
                aSAR.setTypeInstitute(nullToSpace(r_inst.getString("TYPE_INSTITUTION")));
                aSAR.setContactFirstName(nullToSpace(r_inst.getString("CONTACT_FNAME")));
                aSAR.setContactLastName(nullToSpace(r_inst.getString("CONTACT_LNAME")));
                aSAR.setContactMiddleInitial(nullToSpace(r_inst.getString("CONTACT_MI")));
                aSAR.setContactTitle(nullToSpace(r_inst.getString("CONTACT_TITLE")));
                aSAR.setContactWorkPhone(nullToSpace(r_inst.getString("CONTACT_WORK_PHONE")));
            }
            // Now do the same for the branch
            p_brn.setInt(1, institution);
            // The branch lookup is keyed by the institution and branch together, the same pair
            // that getBranches joins with a colon.
            p_brn.setInt(2, branch);
            ResultSet r_brn = p_brn.executeQuery();
            if (r_brn.next()) {
                aSAR.setBranchAddress(nullToSpace(r_brn.getString("BRANCH_ADDRESS")));
                aSAR.setBranchCity(nullToSpace(r_brn.getString("BRANCH_CITY")));
                aSAR.setBranchState(nullToSpace(r_brn.getString("BRANCH_STATE")));
                aSAR.setBranchZip(nullToSpace(r_brn.getString("BRANCH_ZIP")));
                aSAR.setBranchCode(nullToSpace(r_brn.getString("BRANCH_CODE")));
            }
        } catch (SQLException se) {
            throw new ServiceException("Unable to Prepopulate SAR Institution",
                    se);
        } finally {
            returnStatement(p_inst);
            returnStatement(p_brn);
            returnConnection(conn);
        }
    } // end prepopulateInstitution

    /**
     * updateLastSuspiciousActivityDate 
     * Updates the last_susp_actv_rpt_date of the records associated with this SAR.
     * The party query is used when the SAR's alert is a party level alert,
     * otherwise the account query is used.
     * @param sarId of the Suspicious Activity Report.
     * @throws ServiceException in case of error.
     */
    public void updateLastSuspiciousActivityDate(String sarId)
            throws ServiceException {
        
        // The alert level is found first. getAlertIdFromSARId parses the id and returns its own
        // connection before this method takes a connection, so a non-numeric id is already
        // rejected there as a ServiceException.
        AlertService aService = (AlertService) getApplicationServices().get("AlertService");
        AlertContent ac = aService.getSarAlertContent(getAlertIdFromSARId(sarId));
        String level = ac.getAlertLevel();
        
        Connection connection = getConnection();
        PreparedStatement statement = null;
        // PTY in any letter case selects the party statement, and every other level, ACC included,
        // selects the account statement. This test ignores case, whereas prepopulateSAR compares
        // exactly.
        if (level.equalsIgnoreCase("PTY"))  
        {
        	statement = prepareStatement(connection,
        			getSQLProperty("sasaml.sar.lastsardate.fromparty.sql"));
        } else 
        {  
        	statement = prepareStatement(connection,
        			getSQLProperty("sasaml.sar.lastsardate.fromaccount.sql"));
        }
        
        try {
            // The same SAR id fills both placeholders, and the update is committed at once.
            statement.setLong(1, Long.parseLong(sarId));
            statement.setLong(2, Long.parseLong(sarId));
            statement.executeUpdate();
            connection.commit();
        } catch (SQLException se) {
            try {
                connection.rollback();
            } catch (SQLException e) {

            }
            throw new ServiceException("Unable to update last_susp_actv_rpt_date", se);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }
    }

    /**
     * updateLastSuspiciousActivityDateForCase 
     * Updates the last_susp_actv_rpt_date of the primary suspect 
     * of the case associated with this SAR.
     * @param sarId of the Suspicious Activity Report.
     * @throws ServiceException in case of error.
     */
    public void updateLastSuspiciousActivityDateForCase(String sarId)
            throws ServiceException {
        
        // Needs no level check: one statement for the case's primary suspect, given the SAR id for
        // both placeholders, followed by an immediate commit.
        Connection connection = getConnection();
        PreparedStatement statement = prepareStatement(connection,
               			getSQLProperty("sasaml.sar.lastsardate.case.primarysuspect.sql"));
       
        try {
            statement.setLong(1, Long.parseLong(sarId));
            statement.setLong(2, Long.parseLong(sarId));
            statement.executeUpdate();
            connection.commit();
        } catch (SQLException se) {
            try {
                connection.rollback();
            } catch (SQLException e) {

            }
            throw new ServiceException("Unable to update last_susp_actv_rpt_date for Primary Suspect of Case", se);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }
    }

    /**
     * Creates new SAR for a Case object and copies some important values from the case's primary suspect.
     * @param caseId
     * @param sarType
     * @param institution
     * @param branch
     * @param userId
     * @param originalSarId
     * @param request
     * @param activityCode
     * @return created SAR Id.
     * @throws ServiceException in cases of trouble.
     */
    public String createCaseSAR(String caseId, String sarType, int institution,
            int branch, String userId, String originalSarId, //
            HttpServletRequest request, String activityCode)
            throws ServiceException {
        long sarID = 0;
        String sarId = null;
        Connection conn = getConnection();
        PreparedStatement p_cntl = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.create.sar_cntl"));
        // Mirrors createSAR step for step, except that the link row goes to the case table and the
        // suspect data comes from prepopulateCaseSAR. A change to the shared insert or save order
        // belongs in both methods.
        PreparedStatement p_case = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.create.sar_cases"));
        PreparedStatement p_info = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.create.sar_info"));
        PreparedStatement p_inst = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.create.sar_institution"));
        PreparedStatement p_contact = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.create.sar_contact"));
        PreparedStatement p_narative = prepareStatement(conn, //
                getSQLProperty("sasaml.sar.create.sar_narative"));
        PreparedStatement p_names = prepareStatement(conn,
                getSQLProperty("sasaml.sar.create.sar_names"));
        try {

            sarID = getUniqueID();

            // setup SAR_CNTL
            p_cntl.setLong(1, sarID);
            p_cntl.setString(2, sarType);
            p_cntl.setString(3, userId);
            p_cntl.setLong(4, Long.parseLong(originalSarId));
            p_cntl.setString(5, activityCode);
            p_cntl.executeUpdate();
            // setup SAR_CASES
            p_case.setLong(1, sarID);
            // The case id is parsed when its link row is inserted, after the control row. A bad id
            // lands in the NumberFormatException catch, which attempts the rollback.
            p_case.setLong(2, Long.parseLong(caseId));
            p_case.executeUpdate();
            // setup SAR_INFO
            p_info.setLong(1, sarID);
            p_info.executeUpdate();
            // setup SAR_INSTITUTION
            p_inst.setLong(1, sarID);
            p_inst.executeUpdate();
            // setup SAR_CONTACT
            p_contact.setLong(1, sarID);
            p_contact.executeUpdate();
            // setup SAR_NARATIVE
            p_narative.setLong(1, sarID);
            p_narative.executeUpdate();
            // setup SAR_NAMES
            int firstRecord = 1;
            p_names.setLong(1, sarID);
            p_names.setInt(2, firstRecord);
            p_names.executeUpdate();
            // Create a SAR Content object to fill the new records
            sarId = new Long(sarID).toString();
            SARContent aSAR = new SARContent();
            aSAR.setSarId(sarId);
            aSAR.setNameSequence(firstRecord);
            // Get information to prepopulate SAR form
            prepopulateCaseSAR(aSAR, caseId);
            // prepopulateCaseSAR just above and this call each take their own connection, so their
            // reads run outside this transaction, which still holds the uncommitted new rows.
            prepopulateInstitution(aSAR, institution, branch);
            // Update the new SAR with the prepopulated information
            saveSAR_CNTLRecord(aSAR, conn, userId);
            saveSAR_NAMESRecord(aSAR, conn, request);
            saveSAR_INFORecord(aSAR, conn, request);
            saveSAR_INSTITUTIONRecord(aSAR, conn, request);
            saveSAR_CONTACTRecord(aSAR, conn, request);
            saveSAR_NARATIVERecord(aSAR, conn);

            conn.commit();

        } catch (ServiceException e) {
            try {
                conn.rollback();
            } catch (SQLException se) {
            }
            // As in createSAR, sarId is still null here if the failure came before the inserts
            // finished.
            String errorMessage = "\nError creating SAR: sarId=" + sarId
                    + "\ncaseId=" + caseId + "\n";
            throw new ServiceException(errorMessage, e);
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException se) {
            }
            String errorMessage = "\nError creating SAR: sarId=" + sarId
                    + "\ncaseId=" + caseId + "\n";
            throw new ServiceException(errorMessage, sqle);
        } catch (NumberFormatException nfe) {
            try {
                conn.rollback();
            } catch (SQLException se) {
            }
            throw new ServiceException("SARQueryService: Invalid caseId passed",
                    nfe);
        } finally {
            returnStatement(p_cntl);
            returnStatement(p_case);
            returnStatement(p_info);
            returnStatement(p_inst);
            returnStatement(p_contact);
            returnStatement(p_narative);
            returnStatement(p_names);
            returnConnection(conn);
        }

        return sarId;
    }

    /**
     * Pre populates the Case SAR with the primary suspect information of the case.
     * @param aSAR
     * @param caseId
     * @throws ServiceException
     */
    private void prepopulateCaseSAR(SARContent aSAR, String caseId) throws ServiceException {
        // The empty check runs before any connection is taken. A non-numeric case id throws
        // NumberFormatException from the bind below, which createCaseSAR catches.
        if (caseId == null || caseId.length() == 0) {
            throw new ServiceException(
                    "Error getting case suspect information for SAR.  Case ID provided is null");
        }
        CasePrimarySuspectSARContent cpssc = new CasePrimarySuspectSARContent();
        // Prepare to get case details
        Connection connection = getConnection();
        PreparedStatement aStatement = prepareStatement(
                connection,
                getSQLProperty("sasaml.case.sar.suspectinfo.sql"));

        try {
            aStatement.setLong(1, Long.parseLong(caseId));
            ResultSet result = aStatement.executeQuery();
            // Only the first suspect row is read into the holder. The connection is returned
            // before the holder is used, so everything below works on memory alone.
            if (result.next()) {
                cpssc.setCaseId(result.getString("case_id"));
                cpssc.setAccountNumber(result.getString("account_number"));
                cpssc.setAccountStatusDesc(result.getString("account_status_desc"));
                cpssc.setMailingAddress1(result.getString("mailing_address_1"));
                cpssc.setMailingCityName(result.getString("mailing_city_name"));
                cpssc.setMailingStateName(result.getString("mailing_state_name"));
                cpssc.setMailingPostalCode(result.getString("mailing_postal_code"));
                cpssc.setMailingCountryName(result.getString("mailing_country_name"));
                cpssc.setPartyLastName(result.getString("party_last_name"));
                cpssc.setPartyName(result.getString("party_name"));
                cpssc.setPartyFirstName(result.getString("party_first_name"));
                cpssc.setPartyMiddleName(result.getString("party_middle_name"));
                cpssc.setPartyTaxId(result.getString("party_tax_id"));
                cpssc.setPhoneNumber1(result.getString("phone_number_1"));
                cpssc.setPhoneNumber2(result.getString("phone_number_2"));
                cpssc.setOccupationDesc(result.getString("occupation_desc"));
                cpssc.setPartyDateOfBirth(result.getString("party_date_of_birth"));
                cpssc.setPartyTypeDesc(result.getString("party_type_desc"));
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting SAR Case Details", se);
        } finally {
            returnStatement(aStatement);
            returnConnection(connection);
        }
        // Pre-load listedSuspects section
        if (cpssc.getPartyTypeDesc() != null) {
            // From here the rules follow the customer version of prepopulateSARContent. Names are
            // filled by party type, and cuts of 35, 25 and 30 characters are measured before
            // trimming. State must be 2 characters, zip 5 or 9, tax id 9, the id number at most
            // 22, and phones 10 or 13 characters.
            String custTypeDesc = cpssc.getPartyTypeDesc();
            if (custTypeDesc.equalsIgnoreCase("ORGANIZATION")) {
                aSAR.setLastName(cpssc.getPartyName());
                aSAR.setFirstName(" ");
                aSAR.setMiddleInitial(" ");
            } else if (custTypeDesc.equalsIgnoreCase("INDIVIDUAL")) {
                aSAR.setFirstName(cpssc.getPartyFirstName());
                aSAR.setMiddleInitial(cpssc.getPartyMiddleName());
                aSAR.setLastName(cpssc.getPartyLastName());
            }
        } else {
            // Blank name reflects 'unknown'
            aSAR.setFirstName(" ");
            aSAR.setMiddleInitial(" ");
            aSAR.setLastName(" ");
        }
        String custAddress = cpssc.getMailingAddress1();
        if (custAddress != null) {
            if (custAddress.length() > 35) {
                aSAR.setAddress(custAddress.substring(0, 35));
            } else {
                aSAR.setAddress(custAddress.trim());
            }
        }
        String custCity = cpssc.getMailingCityName();
        if (custCity != null) {
            if (custCity.length() > 25) {
                aSAR.setCity(custCity.substring(0, 25));
            } else {
                aSAR.setCity(custCity.trim());
            }
        }
        String custState = cpssc.getMailingStateName();
        if (custState != null && custState.trim().length() == 2) {
            aSAR.setState(custState.trim());
        }
        String custZip = cpssc.getMailingPostalCode();
        if (custZip != null) {
            custZip = custZip.trim();
            int zipLength = custZip.length();
            if (zipLength == 9 || zipLength == 5) {
                aSAR.setZip(custZip);
            }
        }
        String custSSN = cpssc.getPartyTaxId();
        if (custSSN != null && custSSN.trim().length() == 9) {
            aSAR.setSsnEin(custSSN.trim());
        }
        String custID = cpssc.getPartyIdentificationId();
        if (custID != null && custID.trim().length() <= 22) {
            aSAR.setIdNumber(custID.trim());
            cpssc.getPartyIdentificationTypeDesc();
            cpssc.getPartyIdStateCode();
        }
        String custOccupation = cpssc.getOccupationDesc();
        if (custOccupation != null) {
            if (custOccupation.length() > 30) {
                aSAR.setOccupation(custOccupation.substring(0, 30));
            } else {
                aSAR.setOccupation(custOccupation.trim());
            }
        }
        String custHmPhone = cpssc.getPhoneNumber1();
        if (custHmPhone != null) {
            custHmPhone = custHmPhone.trim();
            if (custHmPhone.length() == 10) {
                aSAR.setHomePhone(custHmPhone);
            } else if (custHmPhone.length() == 13) {
                aSAR.setHomePhone(getPhoneDigits(custHmPhone));
            }
        }
        String custWkPhone = cpssc.getPhoneNumber2();
        if (custWkPhone != null) {
            custWkPhone = custWkPhone.trim();
            if (custWkPhone.length() == 10) {
                aSAR.setWorkPhone(custWkPhone);
            } else if (custWkPhone.length() == 13) {
                aSAR.setWorkPhone(getPhoneDigits(custWkPhone));
            }
        }

        return;
    } // end prepopulateCaseSAR


    /**
     * getCaseIdFromSARId
     * Gets the Case ID corresponding to the SAR ID passed as the parameter.
     * Returns the Case ID as a string.
     * If the SAR ID is not found in the system, then this function returns null.
     *
     * @param SARId
     * @returns caseId
     */
    public String getCaseIdFromSARId(String SARId)
            throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection,//
                getSQLProperty("sasaml.sar.get.caseId"));
        String caseId = null;
        try {
            // Mirrors getAlertIdFromSARId against the case link. Parse failures and SQL errors
            // both become ServiceException, and only the first row's CASE_ID is taken, leaving
            // null when there is none.
            pStatement.setLong(1, Long.parseLong(SARId));
            ResultSet result = pStatement.executeQuery();
            if (result.next()) {
                caseId = result.getString("CASE_ID");
            }
            result.close();
        } catch (SQLException e) {
            throw new ServiceException(
                    "Error obtaining Case ID from SAR ID", e);
        } catch (NumberFormatException nfe) {
            throw new ServiceException(
                    "Invalid SAR ID specified; Cannot retrieve Case ID", nfe);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return caseId;
    }


    /**
     * getSARsByCase(String caseId)
     * returns an ArrayList of SARListingContent
     * records for a case based on a Case ID passed as a string.
     *
     * @param caseId
     * @returns ArrayList of SARListingContent records
     */
    public ArrayList getSARsByCase(String caseId)
            throws ServiceException {
        Connection connection = getConnection();
        ArrayList SARAlertsArray = new ArrayList();
        PreparedStatement statement = prepareStatement(connection, //
                getSQLProperty("sasaml.sar.get.SAR_CASES"));

        try {
            // Builds the same listing rows as getSARsByAlert from the case query. An unparsable
            // case id escapes as NumberFormatException, and a case with no reports gives an empty
            // list.
            statement.setLong(1, Long.parseLong(caseId));
            ResultSet result = statement.executeQuery();
            while (result.next()) {
                SARListingContent row = new SARListingContent();
                row.setSARID(result.getString("SAR_ID"));
                row.setOriginalSarId(result.getString("ORIGINAL_SAR_ID"));
                row.setSarStatus(result.getString("SAR_STATUS"));
                row.setSarStatusDscr(result.getString("SAR_STATUS_DSCR"));
                row.setSarType(result.getString("SAR_TYPE"));
                row.setSarTypeDscr(result.getString("SAR_TYPE_SHORT_DSCR"));
                if (row.getSarStatus() != null) {
                    row.setSarStatus(row.getSarStatus().trim());
                }
                row.setCreateUser(result.getString("CREATE_USER"));
                row.setCreateDate(result.getDate("CREATE_DATE"));
                row.setUpdateId(result.getString("UPDATE_ID"));
                row.setUpdateDate(result.getDate("UPDATE_DATE"));
                row.setDateFiled(result.getDate("DATE_FILED"));
                SARAlertsArray.add(row);
            }
            result.close();
        } catch (SQLException e) {
            throw new ServiceException("Error getting SAR Information for Case",
                    e);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }
        return SARAlertsArray;
    }

    /**
     * True only when a row exists and its first column equals DL, ignoring case, which is the
     * status deleteSAR writes. A missing row gives false.
     */
    public boolean isDeleted(String sarId) throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement statement = prepareStatement(connection,
                getSQLProperty("sasaml.checkStatus"));
        ResultSet result = null;
        boolean isDeleted = false;
        try {
            statement.setLong(1, Long.parseLong(sarId));
            result = statement.executeQuery();
            if (result.next()) {
                if (result.getString(1).equalsIgnoreCase("DL")) {
                    isDeleted = true;
                }
            }
        } catch (SQLException se) {
            try {
                connection.rollback();
            } catch (SQLException e) {

            }
            throw new ServiceException("Unable to update SAR status", se);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }
        return isDeleted;
    }

    /**
     * Builds the header summary for a case. The id is bound as text, and a null or empty id is
     * refused before any connection is taken.
     */
    public SARInfoTableContent getSARCaseTableContent(String id)
            throws ServiceException {
        if (id == null || id.length() == 0) {
            throw new ServiceException(
                    "Error getting case details.  Case ID provided is null");
        }
        SARInfoTableContent itc = new SARInfoTableContent();
        // Prepare to get case details
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection,
                getSQLProperty("sasaml.casetable.sql"));

        try {
            pStatement.setString(1, id);
            ResultSet result = pStatement.executeQuery();
            // A missing row throws ServiceException from inside the try. It is not a SQLException,
            // so it passes the catch untouched, and finally still returns the statement and
            // connection.
            if (!result.next()) {
                throw new ServiceException(
                        "Error getting Case Content.  Not a valid Case");
            }
            itc.setId(result.getString("case_id"));
            itc.setName(nullToSpace(result.getString("entity_name")));
            itc.setDate(result.getDate("create_date"));
            // The type and status descriptions come from _formats under the CASE TYPE and CASE
            // STATUS keys, while setStatus keeps the raw code. _formats must have been set by init
            // before this runs.
            itc.setType(_formats.getFormattedValue("CASE TYPE", result.//
                    getString("case_type_code")));
            itc.setStatus(result.getString("case_status_code"));
            itc.setStatusDesc(_formats.getFormattedValue("CASE STATUS",result.//
                    getString("case_status_code")));
            itc.setUserId(nullToSpace(result.getString("user_id")));
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Case Content", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }

        return itc;
    }

    public SARInfoTableContent getSARAlertTableContent(String alertId)
            throws ServiceException {
        // Same shape as getSARCaseTableContent, but for an alert. It adds the two risk scores and
        // the scenario name, each passed through nullToSpace, and translates only the status,
        // under ALERT STATUS.
        if (alertId == null || alertId.length() == 0) {
            throw new ServiceException(
                    "Error getting alert details.  Alert ID provided is null");
        }
        SARInfoTableContent itc = new SARInfoTableContent();
        // Prepare to get alert details
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection,
                getSQLProperty("sasaml.alerttable.sql"));
        try {
            pStatement.setString(1, alertId);
            ResultSet result = pStatement.executeQuery();
            if (!result.next()) {
                throw new ServiceException(
                        "Error getting Alert Content.  Not a valid Alert");
            }
            itc.setId(result.getString("alert_id"));
            itc.setName(nullToSpace(result.getString("primary_entity_name")));
            itc.setDate(result.getDate("create_date"));
            itc.setMoneyLaunderingRisk(nullToSpace(result.getString("money_laundering_risk_score")));
            itc.setTerrorFinancingRisk(nullToSpace(result.getString("terror_financing_risk_score")));
            itc.setScenarioName(nullToSpace(result.getString("scenario_name")));
            itc.setStatus(result.getString("alert_status_code"));
            itc.setStatusDesc(_formats.getFormattedValue("ALERT STATUS",
                    result.getString("alert_status_code")));
            itc.setUserId(nullToSpace(result.getString("user_id")));
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Alert Content", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return itc;
    }
}
