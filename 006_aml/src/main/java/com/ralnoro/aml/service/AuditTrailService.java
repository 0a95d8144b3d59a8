/*
 * Writes audit-trail events for alerts, assessments, cases, CDD reviews, entities, reports and
 * e-files, and reads them back one page at a time. Each save takes a new id from IDService, stores
 * it on the content, and sends the content to the AuditTrailDao insert method for its AUDIT_TYPE,
 * with a null type treated as ALERT. Reads map a three-letter object type code to an AUDIT_TYPE
 * and pick a property-backed SQL pair for that type: a row query and a count query. Caller
 * filters, sort keys and paging are then added through listQueryHelper. Lazily built sort defaults
 * and a property-to-column mapping are kept in fields and reused across calls.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.dao.AuditTrailDao;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.commons.expr.SortKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuditTrailService   extends BaseService {
  
  private final Logger _log = LogManager.getLogger(AuditTrailService.class);
    
  @Autowired
  private AuditTrailDao auditTrailDao;
	
  @Autowired
	private IDService idService;
  
  /**
   * Built on first use by getDefaultSortBys and reused afterwards; rebuilt if found empty.
   */
  private List<SortKey> defaultSortBys;
  
  /**
   * Built on first use by getSortKeyProperties and reused afterwards.
   */
  private List<SortKey> sortByKeyProperties;
  
  /**
   * Filled once by AuditTrailDao.getAuditEventColumnMapping and then shared by both the sort and
   * filter translation in getAuditEvents.
   */
  private PropertiesToColumnMapping propertyToColumnMapping;
  
  public enum AUDIT_TYPE {ALERT, ASSESSMENT, CASE, CASE_ENTITY, ENTITY, REPORT, REPORT_ENTITY, CDD_REVIEW, EFILE};
  
  /**
   * Holds auditID descending and is passed to the ORDER BY builder as the key properties.
   */
  private List<SortKey> getSortKeyProperties()
  {
      if(sortByKeyProperties == null || sortByKeyProperties.isEmpty())
      {
          sortByKeyProperties = new ArrayList<SortKey>();
          sortByKeyProperties.add(new SortKey("auditID").descending());
      }
      return sortByKeyProperties;
  }
  
  private List<SortKey> getDefaultSortBys()
  {
      if(defaultSortBys == null || defaultSortBys.isEmpty()){
          defaultSortBys = new ArrayList<SortKey>();
          // Newest first; auditID breaks ties between events with the same timestamp so that
          // paging stays stable.
          defaultSortBys.add(new SortKey("dateTime").descending());
          defaultSortBys.add(new SortKey("auditID").descending());//Include auditID to ensure consistent sort
      }
      return defaultSortBys;
  }
  
  private PropertiesToColumnMapping getPropertyToColumnMapping()
  {
      if(propertyToColumnMapping == null) {
          propertyToColumnMapping = new PropertiesToColumnMapping();
          AuditTrailDao.getAuditEventColumnMapping(propertyToColumnMapping);
      }
      return propertyToColumnMapping;
  } 
	
  /**
   * Save audit tracking data for this Audit Trail Event
   * 
   * @param atc - Audit Trail Content object to save
   * @throws ServiceException - If there is an error storing the Audit Trail
   */
  public void save(AuditTrailContent atc) throws ServiceException {
	  // Passing a null type stores the event as an ALERT event.
	  save(null, atc);
  }
  
  public void saveEntity( AuditTrailContent atc) throws ServiceException
  {
    save(AUDIT_TYPE.ENTITY, atc);
  }

  public void saveReport( AuditTrailContent atc) throws ServiceException
  {
    save(AUDIT_TYPE.REPORT, atc);
  }

  public void saveEFile( AuditTrailContent atc) throws ServiceException
  {
    save(AUDIT_TYPE.EFILE, atc);
  }

  public void saveEfile( AuditTrailContent atc) throws ServiceException
  {
    save(AUDIT_TYPE.EFILE, atc);
  }

  public void saveEntityEvents(List<AuditTrailContent> auditTrails) throws ServiceException
  {
    saveBatch(AUDIT_TYPE.ENTITY,  auditTrails);
  }
  
  public void saveAlert(AuditTrailContent atc) throws ServiceException
  {
    save(AUDIT_TYPE.ALERT, atc);
  }
  
  public void saveAssessment(AuditTrailContent atc) throws ServiceException
  {
    save(AUDIT_TYPE.ASSESSMENT, atc);
  }
  
  public void saveCase(AuditTrailContent atc) throws ServiceException
  {
    save(AUDIT_TYPE.CASE, atc);
  }

  public void saveCddReview(AuditTrailContent atc) throws ServiceException
  {
    save(AUDIT_TYPE.CDD_REVIEW, atc);
  }
  
  public void saveCaseEntity(AuditTrailContent atc) throws ServiceException
  {
    save(AUDIT_TYPE.CASE_ENTITY, atc);
  }
  
  public void saveReportEntity(AuditTrailContent atc) throws ServiceException
  {
    save(AUDIT_TYPE.REPORT_ENTITY, atc);
  }
  
  public void saveAlertEvents( List<AuditTrailContent> auditTrails) throws ServiceException
  {
    saveBatch(AUDIT_TYPE.ALERT, auditTrails);
  }
  
  public void saveAssessmentEvents(List<AuditTrailContent> auditTrails) throws ServiceException
  {
    saveBatch(AUDIT_TYPE.ASSESSMENT, auditTrails);
  }
  
  public void saveCaseEvents(List<AuditTrailContent> auditTrails) throws ServiceException
  {
    saveBatch(AUDIT_TYPE.CASE,  auditTrails);
  }
  
  /**
   * A null type is treated as ALERT. Every item gets its own id from IDService before the single
   * batch insert, so the list is changed in place. Only ALERT, ASSESSMENT, ENTITY, CASE, REPORT
   * and EFILE are dispatched here.
   */
  public void saveBatch(AuditTrailService.AUDIT_TYPE type, List<AuditTrailContent> auditTrails)
          throws ServiceException
  {
    long id = 0;
    if(type == null)
    {
      type = AuditTrailService.AUDIT_TYPE.ALERT;
    }
    // One IDService call per event: for a list of three events, three distinct ids are drawn and
    // set in list order.
    for (AuditTrailContent atc : auditTrails) { 
       id = this.idService.getUniqueID();
       atc.setAuditID(id);
    }	
    if(type.equals(AUDIT_TYPE.ALERT))
    {
     this.auditTrailDao.createAuditTrailEventAlerts(auditTrails);
    } else if(type.equals(AUDIT_TYPE.ASSESSMENT)) {
      this.auditTrailDao.createAuditTrailEventAssessments(auditTrails);
    } else if(type.equals(AUDIT_TYPE.ENTITY)) {
      this.auditTrailDao.createAuditTrailEventEntities(auditTrails);
    } else if(type.equals(AUDIT_TYPE.CASE))
    {
      this.auditTrailDao.createAuditTrailEventCases(auditTrails);
    }  else if(type.equals(AUDIT_TYPE.REPORT))
    {
      this.auditTrailDao.createAuditTrailEventReports(auditTrails);
    }    else if(type.equals(AUDIT_TYPE.EFILE))
    {
      this.auditTrailDao.createAuditTrailEventEfiles(auditTrails);
    }
    
  }
  
  /**
   * Save audit tracking data for this Audit Trail Event
   * 
   * @param type - the audit type; ALERT when null
   * @param atc - Audit Trail Content object to save
   * @throws ServiceException - If there is an error storing the Audit Trail
   */
  public void save(AuditTrailService.AUDIT_TYPE type, AuditTrailContent atc) throws ServiceException { 
    if(type == null)
    {
      type = AuditTrailService.AUDIT_TYPE.ALERT;
    }
    int updated = 0;
        
    // The id is set on the caller's object before the insert, so it stays on the object even if
    // the insert then fails.
    long id = this.idService.getUniqueID();
    atc.setAuditID(id);
    	
    if(type.equals(AUDIT_TYPE.ALERT))
    {
     updated = this.auditTrailDao.createAuditTrailEventAlert(atc);
    } else if(type.equals(AUDIT_TYPE.ASSESSMENT)) {
      updated = this.auditTrailDao.createAuditTrailEventAssessment(atc);
    }  else if(type.equals(AUDIT_TYPE.CASE)) {
      updated = this.auditTrailDao.createAuditTrailEventCase(atc);
    }  else if(type.equals(AUDIT_TYPE.CASE_ENTITY)) {
      updated = this.auditTrailDao.createAuditTrailEventCaseEntity(atc);
    }  else if(type.equals(AUDIT_TYPE.ENTITY)) {
      updated = this.auditTrailDao.createAuditTrailEventEntity(atc);
    } else  if(type.equals(AUDIT_TYPE.REPORT)) {
      updated = this.auditTrailDao.createAuditTrailEventReport(atc);
    }   else  if(type.equals(AUDIT_TYPE.EFILE)) {
      updated = this.auditTrailDao.createAuditTrailEventEfile(atc);
    }   else  if(type.equals(AUDIT_TYPE.REPORT_ENTITY)) {
      updated = this.auditTrailDao.createAuditTrailEventReportEntity(atc);
    } else  if(type.equals(AUDIT_TYPE.CDD_REVIEW)) {
      updated = this.auditTrailDao.createAuditTrailEventCddReview(atc);
    }

    // The insert must report exactly one row. Zero or several rows raise a ServiceException naming
    // the alert id, activity, attribute and user.
    if (updated != 1) {
        String errMsg = "Error storing Audit Trail." 
              + " alertId: " + atc.getAlertId()
              + ". Activity: " + atc.getActivity()
              + ". Attribute: " + atc.getAttribute()
              + ". User ID: " + atc.getUserID();
        throw new ServiceException(errMsg); 
    }    
  }

  public AuditTrailService.AUDIT_TYPE getAuditEventType(String objectTypeCode)
  {
    AuditTrailService.AUDIT_TYPE auditType = null;
    
    // Maps the three-letter object type code to an AUDIT_TYPE. Any code not listed, including
    // null, returns null, which getAuditEvents treats as unknown.
    if("ALT".equals(objectTypeCode))
    {
      auditType = AuditTrailService.AUDIT_TYPE.ALERT;
    } else if("CAS".equals(objectTypeCode)) {
      auditType = AuditTrailService.AUDIT_TYPE.CASE;
    } else if("CDR".equals(objectTypeCode)) {
      auditType = AuditTrailService.AUDIT_TYPE.CDD_REVIEW;
    }
    else if("RAS".equals(objectTypeCode))
    {
      auditType = AuditTrailService.AUDIT_TYPE.ASSESSMENT;
    } else if("RPT".equals(objectTypeCode)) 
    {
      auditType = AuditTrailService.AUDIT_TYPE.REPORT;
    }
    if("EFL".equals(objectTypeCode))
    {
      auditType = AuditTrailService.AUDIT_TYPE.EFILE;
    }
    else if("EFL".equals(objectTypeCode))
    {
      auditType = AuditTrailService.AUDIT_TYPE.EFILE;
    }
    /**
      parties EVENT_NBR                              ASC               
      parties EVENT_NBR                              ACC               
      parties EVENT_NBR                              PTY               
      parties EVENT_NBR                              HHD               
      parties EVENT_NBR                              TRN               
      parties EVENT_NBR                              EXT               
      parties EVENT_NBR                              BNK   
     */
    else if("ASC".equals(objectTypeCode) ||"ACC".equals(objectTypeCode) ||"PTY".equals(objectTypeCode) ||"HHD".equals(objectTypeCode) ||"TRN".equals(objectTypeCode) ||"BNK".equals(objectTypeCode) || "EXT".equals(objectTypeCode))
    {
      // All seven party codes (ASC, ACC, PTY, HHD, TRN, BNK and EXT) share the single ENTITY type.
      auditType = AuditTrailService.AUDIT_TYPE.ENTITY;
    }
    return auditType;
  }
  
	/**
	 * Create a new AuditTrailContent entry and save it
	 * 
	 * @param alertId
	 * @param activity
	 * @param attribute
	 * @param userID
	 * @throws ServiceException
	 */
	public void track(String alertId, String activity, String attribute, String userID) throws ServiceException {
		// No type is set, so save(atc) stores this as an ALERT event.
		AuditTrailContent atc = new AuditTrailContent();
		atc.setAlertId(alertId);
		atc.setActivity(activity);
		atc.setAttribute(attribute);
		atc.setUserID(userID);
		
		this.save(atc);
	}
	
	/**
	 * Create a new AuditTrailContent entry and save it
	 * 
	 * @param alertId
     * @param activity
     * @param attribute
     * @param userID
	 * @throws ServiceException
	 */
  public void trackByPid(String alertId, String activity, String attribute, String userID) throws ServiceException {
    // Builds and saves the event exactly as track does, as an ALERT event.
    AuditTrailContent atc = new AuditTrailContent();
    atc.setAlertId(alertId);
    atc.setActivity(activity);
    atc.setAttribute(attribute);
    atc.setUserID(userID);
    
    this.save(atc);
  }


  /**
   * Initiate a paging search for Audit Events of the specified entityType and entityId with the set query options.
   * 
   * @param objectTypeCode - the type of entity for which to get associated audit events.
   * @param objectId - the id of the entity for which to get associated audit events.
   * @param queryOptions the query options for this request
   * @return the Audit Trail events with their total count
   * @throws ServiceException if the object type is unknown or there is an issue retrieving the Audit Events.
   * @throws SQLException 
   */
  public ListWithTotalCount<AuditTrailContent> getAuditEvents(String objectTypeCode, String objectId, AMLQueryOptions queryOptions) throws ServiceException, SQLException {
    
    // Callers without ACCESS_AUDIT_EVENTS fail here, before any SQL is built.
    verifyUserIsAuthorized(UserCapability.ACCESS_AUDIT_EVENTS);
    
    Long start = getStart(queryOptions);
    
    // endIndex is derived from start and the query options. The pair is bound as paging arguments
    // and also used below to decide whether a count query is needed.
    long endIndex = getEnd(queryOptions, start);

    String originalSql = null;
    
    String baseSqlCount = null;
    
    // Per-type bind values are added first and filter values after them, so they match the
    // placeholder order of the type SQL followed by the added WHERE clause.
    List<Object> queryArguments = new ArrayList<Object>();
    
    AUDIT_TYPE type = getAuditEventType(objectTypeCode);
    if(type != null)
    {
      if (type.equals(AUDIT_TYPE.ALERT))
    	{
        originalSql = getSQLProperty("sasaml.auditrail.getalert.sql");
        baseSqlCount = getSQLProperty("sasaml.auditrail.getalert.count.sql");
        queryArguments.add(objectId);
    	} else if (type.equals(AUDIT_TYPE.ASSESSMENT)) {
    	  originalSql = getSQLProperty("sasaml.auditrail.getassessment.sql");
    	  baseSqlCount = getSQLProperty("sasaml.auditrail.getassessment.count.sql");
    	  queryArguments.add(objectId);
    	} else if (type.equals(AUDIT_TYPE.CASE)){
      originalSql = getSQLProperty("sasaml.auditrail.getcase.sql");
      baseSqlCount = getSQLProperty("sasaml.auditrail.getcase.count.sql");
      queryArguments.add(objectId);
      // The case SQL binds the object id three times.
      queryArguments.add(objectId);      
      queryArguments.add(objectId);
    } else if (type.equals(AUDIT_TYPE.CDD_REVIEW)) {
      originalSql = getSQLProperty("sasaml.auditrail.getCddReview.sql");
      baseSqlCount = getSQLProperty("sasaml.auditrail.getCddReview.count.sql");
      queryArguments.add(objectId);
    } else if (type.equals(AUDIT_TYPE.ENTITY)){
      originalSql = getSQLProperty("sasaml.auditrail.getentity.sql");
      baseSqlCount = getSQLProperty("sasaml.auditrail.getentity.count.sql");         
      EntityId entityId = new EntityId(objectId, objectTypeCode);

      if("EXT".equals(objectTypeCode)){
        try{
            // For EXT ids a numeric value is also stored as the entity key. A non-numeric id is
            // logged and the query proceeds without a key.
            entityId.setEntityKey( Long.parseLong(objectId));
          } catch (NumberFormatException e){
              getLogger().error("Could not parse long value out of EXT id: " + objectId);
          }
      }
      // Substitute in ENT_ID or ENT_KEY depending on entityId input.
      originalSql = listQueryHelper.replaceEntityIdOrKeyColumn(entityId, originalSql, null);
      baseSqlCount = listQueryHelper.replaceEntityIdOrKeyColumn(entityId, baseSqlCount, null);
                // SQL needs the object type and id twice.
      queryArguments.add(objectTypeCode);
      queryArguments.add(objectId);
      queryArguments.add(objectTypeCode);
      queryArguments.add(objectId);
    } else if (type.equals(AUDIT_TYPE.REPORT)){
      originalSql = getSQLProperty("sasaml.auditrail.getreport.sql");
      baseSqlCount = getSQLProperty("sasaml.auditrail.getreport.count.sql");
      queryArguments.add(objectId);
      // The report SQL binds the object id twice.
      queryArguments.add(objectId);
    } else if (type.equals(AUDIT_TYPE.EFILE)){
      originalSql = getSQLProperty("sasaml.auditrail.getefile.sql");
      baseSqlCount = getSQLProperty("sasaml.auditrail.getefile.count.sql");
      queryArguments.add(objectId);
    } else if(type.equals(AUDIT_TYPE.EFILE))
    {
      // already handled by the branch above
    } else {
      throw new ServiceException("Could not retrieve audit events; unknown object type requested: " + objectTypeCode);
      
    }
    
    // Maps the caller's sort keys through the column mapping, falling back to dateTime then
    // auditID, both descending, when none apply.
    String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), 
                getPropertyToColumnMapping(), getDefaultSortBys(), getSortKeyProperties(), true);
        
        // Create the additional where clause
    String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, getPropertyToColumnMapping());
       
    // getSQLFromFilters adds its bind values to queryArguments while building the WHERE text, so
    // it must run after the per-type arguments and before paging is added.
    String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
    
    // Paging values go into a new list, which leaves queryArguments without them for the count
    // query below.
    List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
    
    List<AuditTrailContent> auditTrailContents = null;
    
    // A fields list containing "count" skips the row query, so the result list is null and only
    // the count is filled.
    if(queryOptions.getFields() == null || !queryOptions.getFields().contains("count"))
    {
      auditTrailContents = this.auditTrailDao.getAuditEvents(sql, queryArgumentsWithPaging);  
    }     
          
    Long count = 0L;
    
    // If the first page came back shorter than endIndex, every matching row is already in hand, so
    // its size is the total. For example, start 1, endIndex 25 and 7 rows gives a count of 7 with
    // no count query.
    if(auditTrailContents != null && start == 1 && auditTrailContents.size() < endIndex)
    {
        count = new Long(auditTrailContents.size());
    }
    else if(queryOptions.isIncludeCountQuery())
    {
        // The count SQL reuses the same filter text and the unpaged arguments. When it is not
        // requested and the shortcut above does not apply, the count stays 0.
        String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
        count = this.auditTrailDao.getAuditEventsCount(sqlCount, queryArguments);
    }
    ListWithTotalCount<AuditTrailContent> auditTrailEvents = new ListWithTotalCount<AuditTrailContent>(auditTrailContents, count);
    
    return auditTrailEvents;    
    }
    else
    {
      // Reached when getAuditEventType returns null for the code.
      throw new ServiceException("Could not retrieve audit events; unknown object type requested: " + objectTypeCode);
    }    
  }
      

  /**
     * Save audit tracking data for this Risk Assessment Audit Trail Event
     * 
     * @deprecated Use track(alertID) instead.
     * @param type
     * @param aConnection - database connection
     * @param assessmentId
     * @param aActivity
     * @param aAttribute
     * @param aUserID
     * @throws ServiceException - If there is an error storing the Audit Trail
     *           data
     */

    @Deprecated
    public void track(String type, Connection aConnection, String assessmentId, String aActivity, String aAttribute,
            String aUserID) throws ServiceException {
        // Runs on the caller's connection and writes to the assessment audit SQL. Parameters 1 to
        // 5 are the new id, the numeric assessment id, the activity, the attribute and the user.
        PreparedStatement pStatement = null;
        
        try {
            pStatement = prepareStatement(aConnection,
                getSQLProperty("sasaml.auditrail.saveassessment.sql"));
            long id = idService.getUniqueID();
            pStatement.setLong(1, id);
            // A non-numeric assessmentId throws NumberFormatException, which is not a
            // SQLException, so it leaves uncaught by the handler below.
            pStatement.setLong(2, Long.parseLong(assessmentId));
            pStatement.setString(3, aActivity);
            pStatement.setString(4, aAttribute);
            pStatement.setString(5, aUserID);
            // Anything other than one inserted row raises a ServiceException. That is not a
            // SQLException either, so it propagates without being rewrapped.
            if (pStatement.executeUpdate() != 1) {
                String errMsg = "Error storing Audit Trail."
                    + " Risk Assessment ID: " + assessmentId
                    + ". Activity: " + aActivity
                    + ". Attribute: " + aAttribute
                    + ". User ID: " + aUserID;
                throw new ServiceException(errMsg); 
            }
        } catch (SQLException se) {
            String errMsg = "Error storing Audit Trail."
                + " Risk Assessment ID  ID: " + assessmentId
                + ". Activity: " + aActivity
                + ". Attribute: " + aAttribute
                + ". User ID: " + aUserID;

            // Driver errors are wrapped with the same id, activity, attribute and user details,
            // and the SQLException is kept as the cause.
            throw new ServiceException(errMsg, se); 
        } finally {
            // The statement is handed back through returnStatement on every path, success or
            // failure. The connection itself belongs to the caller.
            returnStatement(pStatement);
            pStatement = null;
        }
        
    }
    
    /**
     * Save audit tracking data for this Audit Trail Event
     * 
     * @deprecated Use track(alertID) instead.
     * @param aConnection - database connection
     * @param alertId
     * @param aActivity
     * @param aAttribute
     * @param aUserLongID
     * @throws ServiceException - If there is an error storing the Audit Trail
     *           data
     */

    @Deprecated
    public void track(Connection aConnection, String alertId, String aActivity, String aAttribute, String aUserLongID)
            throws ServiceException {
        // Same five-parameter layout as the assessment variant, but uses the alert audit SQL and
        // takes the alert id as parameter 2.
        PreparedStatement pStatement = null;
        
        try {
            pStatement = prepareStatement(aConnection, getSQLProperty("sasaml.auditrail.save.sql"));
            long id = idService.getUniqueID();
            pStatement.setLong(1, id);
            // alertId must parse as a long. Otherwise NumberFormatException escapes, because it is
            // not caught as a SQLException.
            pStatement.setLong(2, Long.parseLong(alertId));
            pStatement.setString(3, aActivity);
            pStatement.setString(4, aAttribute);
            pStatement.setString(5, aUserLongID);
            if (pStatement.executeUpdate() != 1) {
                String errMsg = "Error storing Audit Trail."
                    + " alertId: " + alertId
                    + ". Activity: " + aActivity
                    + ". Attribute: " + aAttribute
                    + ". User ID: " + aUserLongID;
                throw new ServiceException(errMsg); 
            }
        } catch (SQLException se) {
            String errMsg = "Error storing Audit Trail."
                + " Alert ID: " + alertId
                + ". Activity: " + aActivity
                + ". Attribute: " + aAttribute
                + ". User ID: " + aUserLongID;

            throw new ServiceException(errMsg, se); 
        } finally {
            returnStatement(pStatement);
            pStatement = null;
        }
    }

  @Override
  protected Logger getLogger() {
    return _log;
  }
  
}
