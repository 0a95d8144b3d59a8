/*
 * Lists, counts and reassigns investigation cases by running SQL text looked up with
 * getSQLProperty, on connections, statements and result sets obtained from and handed back to
 * BaseService helpers. The list methods share one pattern: build a filter clause from the
 * navigator's CaseFilterContent and a sort clause from its sort map, run a count query to set the
 * navigator's total rows, then run the matching select and pass its rows to
 * CaseListPopulationService along with the start row and page size. init must run first, since it
 * sets the population service, the SAS flag, the audit service and the closed-case window.
 * getMyCases records each listed case's version in the user's version map, and the route and
 * check-in updates read that map to guard their single-row updates, committing only when exactly
 * one row changes. autoCheckinCases instead works on a connection owned by its caller and makes no
 * commit or rollback call of its own.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.CaseFilterContent;
import com.ralnoro.aml.content.CaseListContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.util.CaseListPopulationService;
import com.ralnoro.aml.util.ListNavigator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

public class CaseQueryService extends BaseService  {
	
	/**
	 * Built in init from the ApplicationFormattingService registered with the application
	 * services; null until init has run.
	 */
	private CaseListPopulationService _casePopulationService ;
	private Logger _log = Logger.getLogger(CaseQueryService.class) ;
	/**
	 * True when sasaml.database.core equals "SAS" in any letter case; passed to every population
	 * call.
	 */
	private boolean isSAS = false;
	/**
	 * Looked up in init; written to by autoCheckinCases and activateCase.
	 */
	private AuditTrailService _audit = null;
	private ResourceBundle _appResourcesBundle = null;
	
	/**
	 * Age window in days for closed group cases; stays 0 when init receives null properties.
	 */
	private int _closedCasesDurationInDays = 0;

  /**
   * Parses sasaml.cases.closed.duration into the closed-case window. "30" gives 30; "0" or "-5"
   * parse but are rejected as not positive; "abc" fails to parse and becomes a ServiceException.
   * The not-positive ServiceException is thrown inside the try but is not a NumberFormatException,
   * so it leaves with its own message.
   */
  private void setClosedCasesDuration(Properties aInitProperties) throws ServiceException {

    // With null properties nothing is read and the window keeps its current value.
    if (aInitProperties != null) {

      String closedCasesDuration = null;

      try {
        closedCasesDuration = trim(aInitProperties.getProperty("sasaml.cases.closed.duration"));
        _closedCasesDurationInDays = Integer.parseInt(closedCasesDuration);

        if (_closedCasesDurationInDays <= 0) {
          throw new ServiceException("Closed cases duration must be greater than Zero(0). current value=" + closedCasesDuration);
        }
      }
      catch (NumberFormatException ne) {
        throw new ServiceException("Invalid closed cases duration in the configuration file. current value=" + closedCasesDuration);
      }
    }
  }
  
	/**
	 * Must run before any query method, because it sets the population service, SAS flag, audit
	 * service and closed-case window those methods read.
	 */
	@Override
	public void init(Properties initProperties) 
					throws ServiceException {
		
		try {
			_casePopulationService = 
				new CaseListPopulationService(
						(ApplicationFormattingService)getApplicationServices().get("ApplicationFormattingService")) ;
			
			// The database-core property must be present, because its value is dereferenced
			// directly.
			if (initProperties.getProperty("sasaml.database.core").equalsIgnoreCase("SAS") ) {
				isSAS = true;
			}
			else {
				isSAS = false;
			}
			_audit = (AuditTrailService)getApplicationServices().get("AuditTrailService");
			_appResourcesBundle = ResourceBundle.getBundle("ApplicationResources") ; 
      setClosedCasesDuration(initProperties);
		}catch (ServiceException se) {
			_log.error("CaseQueryService initialization error. ", se) ;
			throw se;
		}
	
	}
	
	/**
	 * Pages through the cases held by the named user. The username is the only bound parameter
	 * (index 1) in both the count and the select. Filter values are written into the SQL text
	 * rather than bound.
	 */
	public ArrayList getUserCases(String currentUserId, String username, ListNavigator aln) 
					throws ServiceException {
		
		Connection connection =null ;
		PreparedStatement countStatement = null ;
		PreparedStatement sqlStatement = null ;
		ResultSet countResult = null ;	
		ResultSet result = null ;	
	
		try {
			// A null or empty username is rejected before any connection is taken.
			if (username==null||username.length()==0) {
				throw new ServiceException("Error getting cases for User.  User Name provided is null") ;
			}
			
			ArrayList currentCaseList = new ArrayList() ;
			Map sortMap = aln.getCaseSortMap();
			CaseFilterContent filterContent = aln.getCaseFilterMap();
			String sortClause = getSortClause(aln,sortMap);
			String filterClause = getFilterClause(aln, filterContent, "user");
			
			connection = getConnection();
		
			// The same filter clause goes into the count and the select, so the total rows set on
			// the navigator matches the rows the list is drawn from.
			String userCasesCountSql = 
					getSQLProperty("sasaml.usercases.count.sql") +
					getSQLProperty("sasaml.usercases.count2.sql") +
					filterClause;	
			
			
			String userCasesSql = 
				getSQLProperty("sasaml.usercases.sql") + " " + getSQLProperty("sasaml.usercases2.sql");
			userCasesSql += getSQLProperty("sasaml.usercases3.sql") + filterClause +" order by ";
			// getSortClause returns null for a missing sort map and a single space for an empty
			// one; both cases fall back to the navigator's default sort column and order.
			if (sortClause==null || (sortClause.equalsIgnoreCase(" "))) {
			  userCasesSql += aln.getSortColumn() + " " + aln.getSortOrder();	
			} else {
				userCasesSql += sortClause;
			}
			sqlStatement = prepareStatement(connection, userCasesSql);
			countStatement = prepareStatement(connection, userCasesCountSql);
			
			
			if (_log.isDebugEnabled()) {
				_log.debug("Filter clause is " + filterClause);
			}
			
			countStatement.setString(1, username);
			sqlStatement.setString(1, username);
			
			countResult = countStatement.executeQuery();
			// When the count query returns no row, the select never runs and the empty list is
			// returned with the navigator's total unchanged.
			if (countResult.next()) {
				aln.setTotalRows(countResult.getInt(1));
				if (_log.isDebugEnabled()) {
					_log.debug("number of cases for " + username + " is " + aln.getTotalRows());
				}				
				
				result = sqlStatement.executeQuery();
					
				// The population service receives the whole result set with the start row and page
				// size, so the page is cut out in Java rather than in SQL.
				currentCaseList = 
					_casePopulationService.populateCheckedUserCases(username, currentUserId, result, 
						 aln.getStartRow(), 
							aln.getRowsPerPage(), isSAS);
			
			}
			return currentCaseList;
		}catch (SQLException se) {
			throw new ServiceException("Error getting Cases for User", se) ;
		}finally {
			returnResultSet(countResult);
			countResult = null ;
			returnResultSet(result) ;
			result = null ;
			returnStatement(countStatement);
			countStatement = null ;
			returnStatement(sqlStatement) ;
			sqlStatement = null ;
			returnConnection(connection) ;
			connection = null ;
		}
	
	}
	
	/**
	 * Builds a string of extra conditions, each starting with " AND " and made of a configured
	 * prefix, the value and a configured suffix, so the base SQL it is appended to must already
	 * end inside a WHERE clause. Text values have single quotes doubled, so O'Brien becomes
	 * O''Brien inside a SQL literal. A null filter or no set criteria gives "".
	 */
	private String getFilterClause(ListNavigator aln, CaseFilterContent fc, String queryType) {
		if (fc == null) return "";

        StringBuffer filterBy = new StringBuffer();
		
		String caseId = fc.getCaseId();
		if (caseId != null && !caseId.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
		    filterBy.append(getSQLProperty("sasaml.filter.user.caseId.start.sql"));
            filterBy.append(caseId.replaceAll("'", "''"));
            filterBy.append(getSQLProperty("sasaml.filter.user.caseId.end.sql"));
		}
		
		String subjectNumber = fc.getSubjectNumber();
	   	if (subjectNumber != null && !subjectNumber.equalsIgnoreCase("")) {
	   		filterBy.append(" AND ");
	   		filterBy.append(getSQLProperty("sasaml.filter.user.entityNumber.start.sql"));
            filterBy.append(subjectNumber.replaceAll("'", "''"));
            filterBy.append(getSQLProperty("sasaml.filter.user.entityNumber.end.sql"));
		}
		
		String name = fc.getName();
	   	
	   	if (name != null && !name.equalsIgnoreCase("")) {
	   		filterBy.append(" AND ");
	   		filterBy.append(getSQLProperty("sasaml.filter.user.caseName.start.sql"));
            filterBy.append(name.replaceAll("'", "''"));
            filterBy.append(getSQLProperty("sasaml.filter.user.caseName.end.sql"));
	   	}
	   	Date startDate = fc.getStartDate();
	   	Date endDate = fc.getEndDate();
	   	
	 	// A start date adds the ge condition; when an end date is also set, the between condition
	 	// is added as well, and an end date alone adds the le condition.
	 	if (startDate != null) {
	 		filterBy.append(" AND ");
	 		filterBy.append(getSQLProperty("sasaml.filter.user.caseCreateDate.ge.start.sql"));
	   		// Dates are appended through Date.toString, so the configured prefix and suffix must
	   		// turn that text into a date the database accepts.
	   		filterBy.append(startDate);
	   		filterBy.append(getSQLProperty("sasaml.filter.user.caseCreateDate.ge.end.sql"));
	 	}
	 	
	 	if (startDate != null && endDate != null) 	{
	 		filterBy.append(" AND ");
	 		filterBy.append(getSQLProperty("sasaml.filter.user.caseCreateDate.between.start.sql"));
	   		filterBy.append(startDate);
	   		filterBy.append(getSQLProperty("sasaml.filter.user.caseCreateDate.between.middle.sql"));
	   		filterBy.append(endDate);
	   		filterBy.append(getSQLProperty("sasaml.filter.user.caseCreateDate.between.end.sql"));
	 	} else if (endDate != null) {
	 		filterBy.append(" AND ");
	 		filterBy.append(getSQLProperty("sasaml.filter.user.caseCreateDate.le.start.sql"));
	   		filterBy.append(endDate);
	   		filterBy.append(getSQLProperty("sasaml.filter.user.caseCreateDate.le.end.sql"));
	 	}
		   
	 	String type = fc.getType();
	 	if (type != null && !type.equalsIgnoreCase("")) {
	 		filterBy.append(" AND ");
	 		filterBy.append(getSQLProperty("sasaml.filter.user.type.start.sql"));
	   		filterBy.append(type.replaceAll("'", "''"));
	   		filterBy.append(getSQLProperty("sasaml.filter.user.type.end.sql"));		   
	 	}
	 	
	 	
	 	
	 	// Only the first element is tested for emptiness. For "user" queries only that element
	 	// matters: "-1" gives "=-1" and any other value gives ">=0". For group queries every
	 	// element becomes an OR term, so {"Available","42"} gives " AND (p=-1 OR p=42)" with p the
	 	// configured prefix.
	 	String availability[] = fc.getAvailability();
	 	if (availability != null && !availability[0].equals("")) {
	 		if (queryType.equalsIgnoreCase("user") ) {
	 			filterBy.append(" AND ");
	 			filterBy.append(getSQLProperty("sasaml.filter.user.caseAvailability.start.sql"));
	   			if (availability[0].equals("-1"))
	   				filterBy.append("=-1");
	   			else
	   				filterBy.append(">=0");
	 		} else {
	 			for (int i = 0; i < availability.length; i++) {
		   			if (i == 0) {
		   				filterBy.append(" AND (" );
		   			} else {
		   				filterBy.append(" OR "); 
		   			}
		   			filterBy.append(getSQLProperty("sasaml.filter.group.caseAvailability.start.sql"));
		   			filterBy.append("=");
			  		if (availability[i].equalsIgnoreCase("Available")) {
			  			filterBy.append("-1");
			  		} else {  
				  	    // Non-numeric availability values throw NumberFormatException, which this
				  	    // method does not catch.
				  	    filterBy.append(Long.parseLong(availability[i].trim()));
			  		}
			  		filterBy.append("");
	 		    }
		   		filterBy.append(")");
	 		}
	 	}
	 	if (filterBy.length() ==0 ) {
	 		return "";
	 	} else {
	 		return filterBy.toString();
	 	}
	 	
	}
	
	/**
	 * Same query pattern as getUserCases, but the user comes from UserContent, and afterwards the
	 * listed cases' versions are stored in the user's version map for the route and check-in
	 * methods.
	 */
	public ArrayList getMyCases(UserContent aUserContent, ListNavigator aln) 
	throws ServiceException {

		Connection connection =null ;
		PreparedStatement countStatement = null ;
		PreparedStatement sqlStatement = null ;
		ResultSet countResult = null ;	
		ResultSet result = null ;	
		// currentUserId is the numeric user id as text; the long id is what gets bound into the
		// queries.
		String currentUserId = "" + aUserContent.getUserId();
		String username = aUserContent.getUserLongId();
		try {
			if (username==null||username.length()==0) {
				throw new ServiceException("Error getting cases for User.  User Name provided is null") ;
			}
			
			ArrayList currentCaseList = new ArrayList() ;
			Map sortMap = aln.getCaseSortMap();
			CaseFilterContent filterMap = aln.getCaseFilterMap();
			String sortClause = getSortClause(aln, sortMap);
			String filterClause = getFilterClause(aln, filterMap, "user");
			connection = getConnection();
		
		
			// Unlike getUserCases, the order by keyword is added here together with the chosen
			// sort.
			String userCasesSql = getSQLProperty("sasaml.usercases.sql") + " " + getSQLProperty("sasaml.usercases2.sql") + getSQLProperty("sasaml.usercases3.sql") + filterClause;
			if (sortClause==null || (sortClause.equalsIgnoreCase(" "))) {
			  userCasesSql += " order by " + aln.getSortColumn() + " " + aln.getSortOrder();	
			} else {
				userCasesSql += " order by " + sortClause;
			}
		
			String userCasesCountSql = 
				getSQLProperty("sasaml.usercases.count.sql") + 
				getSQLProperty("sasaml.usercases.count2.sql") + filterClause;
			sqlStatement = prepareStatement(connection, userCasesSql);
			countStatement = prepareStatement(connection, userCasesCountSql);
		
			countStatement.setString(1, username);
			sqlStatement.setString(1, username);
			
			countResult = countStatement.executeQuery();
			if (countResult.next()) {
				aln.setTotalRows(countResult.getInt(1));
				if (_log.isDebugEnabled()) {
					_log.debug("number of cases for " + username + " is " + aln.getTotalRows());
					_log.debug("Filter clause is " + filterClause);
				}
				
				
				result = sqlStatement.executeQuery();
					
				currentCaseList = 
					_casePopulationService.populateCheckedUserCases(username, currentUserId, result, 
						aln.getStartRow(), 
						aln.getRowsPerPage(),
						isSAS );
			
			}
			// Runs after population and rewinds the same result set, so the version map covers
			// every row the select returned, not only the page shown.
			logMyCasesVersion(aUserContent.getMyCasesVersion(), result);
		return currentCaseList;						
	}catch (SQLException se) {
		throw new ServiceException("Error getting Cases for User", se) ;
	}finally {
		returnResultSet(countResult);
		countResult = null ;
		returnResultSet(result) ;
		result = null ;
		returnStatement(countStatement);
		countStatement = null ;
		returnStatement(sqlStatement) ;
		sqlStatement = null ;
		returnConnection(connection) ;
		connection = null ;
	  }
	}
	
	
	/**
	 * Lists the cases linked to a set of alerts. The alerts text is spliced between two configured
	 * SQL pieces exactly as given, so the caller must supply text that fits that SQL. No count or
	 * paging is applied, and column 2 of each row is not read.
	 */
	public ArrayList getRelatedCases(String alerts) 
	throws ServiceException {
	
	Connection connection =null ;
	PreparedStatement countStatement = null ;
	PreparedStatement sqlStatement = null ;
	ResultSet countResult = null ;	
	ResultSet result = null ;	
	
	try {
	
		ArrayList relatedCaseList = new ArrayList() ;
		
		connection = getConnection();
	
		String relatedCasesSql = getSQLProperty("sasaml.getCasesForAlerts1.sql") + alerts;
		relatedCasesSql += getSQLProperty("sasaml.getCasesForAlerts2.sql") ;  
		
		sqlStatement = prepareStatement(connection, relatedCasesSql);
	
		result = sqlStatement.executeQuery();
		
		while (result.next()) {
		
			CaseListContent cc = new CaseListContent() ;
			cc.setCaseId(result.getString(1)) ;
			cc.setCaseType(result.getString(3)) ;
			cc.setCaseDate(result.getDate(4)) ;
			cc.setCaseEntity(result.getString(5)) ;
			cc.setEntityName(result.getString(6)) ;
			cc.setCaseOwnerName(result.getString(7)) ;

			relatedCaseList.add(cc) ;	
		}
		
		return relatedCaseList;						
	}catch (SQLException se) {
			throw new ServiceException("Error getting Cases for the set of selected alerts", se) ;
	}finally {
			returnResultSet(result) ;
			result = null ;
			returnStatement(sqlStatement) ;
			sqlStatement = null ;
			returnConnection(connection) ;
			connection = null ;
	}
 }
		
	/**
	 * Joins each sort map entry as "key value", separated by ", ", in the map's iteration order.
	 * For example {case_id=asc, case_date=desc} gives "case_id asc, case_date desc". Returns null
	 * for a null map and a single space for an empty one, and callers treat both as "use the
	 * default sort".
	 */
	private String getSortClause(ListNavigator aln, Map sortInfo) {
		if (sortInfo == null) return null;
		Set sortKeys = sortInfo.keySet();
		StringBuffer sortString = new StringBuffer();
		
		Iterator iter = sortKeys.iterator();
		int count = 0;
		while (iter.hasNext()) {
			Object key = iter.next();
			if (count > 0) {
				sortString.append(", ");
			}
			sortString.append((String)key);
			sortString.append(" ");
			sortString.append(sortInfo.get(key));
			count++;
			
		}
		if (sortString.length() == 0) {
			return " ";
		} else {
			return sortString.toString();
		}
	
	}
	
	/**
	 * Rewinds the result set and refills the map with case_id to version_number, both as strings;
	 * for example, case 1001 at version 3 becomes "1001" mapped to "3". beforeFirst needs a result
	 * set that is not forward-only. A repeated case id throws and leaves the map partly filled.
	 */
	private void logMyCasesVersion(HashMap aMyCasesVersion, ResultSet aResultSet)
	throws ServiceException {
	
	try {
	
		aResultSet.beforeFirst();
		aMyCasesVersion.clear();
		while (aResultSet.next()) {
			String caseId = "" + aResultSet.getLong("case_id");
			String versionID = "" + aResultSet.getInt("version_number");
		
			if (aMyCasesVersion.containsKey(caseId)) {
				throw new ServiceException("There are some duplicate cases in user's checked-out cases");
			} else {	
				aMyCasesVersion.put(caseId, versionID);	
			}
		}
	} catch (SQLException se) {
			_log.error("Error logging the case version number of user's checked-out cases", se);
			// The SQLException is logged here and not attached to the rethrown ServiceException.
			throw new ServiceException("Error logging the case version number of user's checked-out cases");
	} 
}

	/**
	 * The group name is only checked and passed on to population; neither the count nor the select
	 * has bound parameters.
	 */
	public ArrayList getGroupCases(String groupName, ListNavigator aln) 
		throws ServiceException 
	{
		
		Connection connection = null ;
		PreparedStatement pStmt = null ;
		ResultSet rs = null ;
		ArrayList currentCaseList = null ;
	
		try {
			if (groupName==null||groupName.length()==0) {
				throw new ServiceException("Error getting group cases.  Invalid group name.") ;
			}
			
			
			currentCaseList = new ArrayList() ;
            Map sortMap = aln.getCaseGroupSortMap();
            CaseFilterContent filterContent = aln.getCaseGroupFilterMap();
			String sortClause = getSortClause(aln,sortMap);
			String filterClause = getFilterClause(aln, filterContent, "group");
            String groupCasesSql = getSQLProperty("sasaml.available_cases.sql") ;
            String groupCasesCountSql = getSQLProperty("sasaml.available_cases_count.sql") ;
            // The filter is appended only to non-null SQL, so a missing property stays null and is
            // reported by the check below instead of becoming text that starts with "null".
            if (groupCasesSql != null) {
            	groupCasesSql += filterClause ;
            }
            if (groupCasesCountSql != null) {
            	groupCasesCountSql += getSQLProperty("sasaml.available_cases_count2.sql") + filterClause ;
            }
            
			
			if (groupCasesCountSql==null || groupCasesSql==null) {
	            throw new ServiceException("SQL for Group Cases or Group Cases Count is missing(sasaml.available_cases.sql/sasaml.available_cases_count.sql).") ;
			}
			StringBuffer groupCasesSqlSB = new StringBuffer(groupCasesSql);
            groupCasesSqlSB.append(" order by ");
            if (sortClause==null || (sortClause.equalsIgnoreCase(" "))) {
            	groupCasesSqlSB.append( aln.getSortColumn());
            	groupCasesSqlSB.append(" ");
            	groupCasesSqlSB.append(aln.getSortOrder());
            } else {
            	groupCasesSqlSB.append(sortClause);
            }
		
			if (_log.isDebugEnabled()) {
				_log.debug("Group cases count sql == " + groupCasesCountSql + ". Group Name: " + groupName) ;
				_log.debug("Group cases sql == " + groupCasesSqlSB.toString() + ". Group Name: " + groupName) ;
			}
			connection = getConnection();
		    pStmt = prepareStatement(connection, groupCasesCountSql) ;
		    
		    rs = pStmt.executeQuery(); 
	    
		    if (rs.next()) {
                 aln.setTotalRows(rs.getInt(1)) ;
                 // The count's result set and statement are handed back before the variables are
                 // reused for the select, so finally only has to release the select's resources.
                 returnResultSet(rs) ;
                 rs = null ;
                 returnStatement(pStmt) ;
                 pStmt = null ;
                 pStmt = prepareStatement(connection, groupCasesSqlSB.toString()) ;
                 rs = pStmt.executeQuery() ;
		    
			   	  currentCaseList = _casePopulationService.populateGroupCases(rs, 
			   	            groupName, aln.getStartRow(), aln.getRowsPerPage(), isSAS) ; 
		    }
		    
		} catch (SQLException se) {
			throw new ServiceException("Error getting Group Cases", se) ;
		} finally {
			returnResultSet(rs) ;
			rs = null ;
			
			returnStatement(pStmt) ;
			pStmt = null ;
			
			returnConnection(connection) ;
			connection = null;   
		}
		
		// An empty list is returned when the count query gives no row.
		return currentCaseList ;
	}
	
	/**
	 * "ACT" goes to active and "CLS" to closed group cases; the match is case-sensitive, and any
	 * other status throws.
	 */
	public ArrayList getGroupCases(String aUsername, ListNavigator aALN, UserContent aUserContent, String aCaseStatus)
	throws ServiceException {
		
		if (aCaseStatus.equals("ACT")) {
			//For Active Case, the following code will be executed
			return getActiveGroupCases(aUsername, aALN, aUserContent);
		} else if (aCaseStatus.equals("CLS")) {
			//For Closed Case. the following code will be executed
			return getClosedGroupCases(aUsername, aALN, aUserContent, aCaseStatus);		
		} else {
			throw new ServiceException("Invalid case status for group cases.");
		}
		
	}
	
	/**
	 * Pages through the active cases visible to a user through the user's own id plus the employee
	 * id list.
	 */
	public ArrayList getActiveGroupCases(String username, ListNavigator aln, UserContent userContent)
		throws ServiceException {
		
		Connection connection = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		ArrayList currentCaseList = null;
		
		try {
			if (username == null || username.length() == 0) {
				throw new ServiceException("Error getting cases for User.  Invalid User Name.");
			}
			
			currentCaseList = new ArrayList();
			CaseFilterContent filterInfo =  aln.getCaseGroupFilterMap();
			String filterClause = getFilterClause(aln, filterInfo, "group");
		
			String groupCasesCountSql = null;
			String groupCasesSql = null;
		  
			// The id list is written into the SQL text: user 17 with employees "21,22" gives
			// "17,21,22". The user id is also bound as parameter 1 in both the count and the
			// select.
			String userList = "" + userContent.getUserId();
			if (userContent.getEmployeeListCSV() != null) {
				userList += "," + userContent.getEmployeeListCSV();
			}
			String countSql = getSQLProperty("sasaml.available_cases_count.sql");
			String selectSql = getSQLProperty("sasaml.available_cases.q1.sql") 
						+ userList 
						+ getSQLProperty("sasaml.available_cases.q2.sql");
			groupCasesCountSql = countSql + userList + getSQLProperty("sasaml.available_cases_count2.sql") + filterClause ;
			groupCasesSql = selectSql + filterClause;
			Map sortMap = aln.getCaseGroupSortMap();
			String sortClause = getSortClause(aln,sortMap);
			groupCasesSql += " order by ";
			if (sortClause==null || (sortClause.equalsIgnoreCase(" "))) {
            	groupCasesSql += (aln.getSortColumn())
            		+ " " + aln.getSortOrder();
            } else {
            	groupCasesSql += sortClause;
            }
		       
			long userID = userContent.getUserId();
			
			if (_log.isDebugEnabled()) {
				_log.debug("User's Group cases count sql == " + groupCasesCountSql + ". User ID: " + userID);
				_log.debug("User's Group cases sql == " + groupCasesSql.toString() + ". User ID: " + userID);
			}
			
			connection = getConnection();
		    pStmt = prepareStatement(connection, groupCasesCountSql) ;
		    pStmt.setLong(1,userID);
		    rs = pStmt.executeQuery();  
	    
		    if (rs.next()) {
		    	aln.setTotalRows(rs.getInt(1)) ;
		    	returnResultSet(rs) ;
		    	rs = null ;
			    returnStatement(pStmt) ;
			    pStmt = null ;
			    pStmt = prepareStatement(connection, groupCasesSql) ;
			    pStmt.setLong(1,userID);
			    rs = pStmt.executeQuery() ;
		    
			    currentCaseList =
			    	_casePopulationService.populateGroupCases(rs,
			    	     username, aln.getStartRow(), aln.getRowsPerPage(), isSAS) ; 
		    }
		} catch (SQLException se) {
			throw new ServiceException("Error getting User's Group Cases", se) ;
		} finally {
			returnResultSet(rs);
			rs = null;
			
			returnStatement(pStmt);
			pStmt = null;
			
			returnConnection(connection);
			connection = null;   
		}
		return currentCaseList;
	}
	
	/**
	 * Pages through closed group cases no older than the configured window, with the id list
	 * written into the SQL. Neither query binds any parameters.
	 */
	public ArrayList getClosedGroupCases(String username, ListNavigator aln, UserContent userContent, String aCaseStatus)
	throws ServiceException {
		Connection connection = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		ArrayList cases = null;
	   
		String casesCountSql = null;
		String casesSql = null;
		
		try
		{		
			// Check the validity of the user
			if (username == null || username.length() == 0) {
				throw new ServiceException("Error getting closed cases for User.  Invalid User Name.");
			}
			
			CaseFilterContent filterInfo = null;
			Map sortMap = null;
			int casesDuration = 0;
										
			// Only "CLS" selects the closed filter, sort map and window; any other status leaves
			// the filter empty, the sort at the navigator's default and the duration at 0.
			if (aCaseStatus.equals("CLS")) {
				// Closed Cases related Parameters
				filterInfo = aln.getCaseGroupClosedFilterMap();
				sortMap = aln.getCaseGroupClosedSortMap();
				casesDuration = _closedCasesDurationInDays;
			}
			
			String filterClause = getFilterClause(aln, filterInfo, "group");
			cases = new ArrayList();		
		  
			String userList = "" + userContent.getUserId();
			if (userContent.getEmployeeListCSV()!= null) {
				userList += "," + userContent.getEmployeeListCSV();
			}
			
			String caseDurationStr = null;
			
			// On Teradata the day count is inserted with no padding ("30"); on other databases it
			// is padded with spaces (" 30 ").
			if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_TERADATA) {
				caseDurationStr = "" + casesDuration;
			} else {
				caseDurationStr = " " + casesDuration + " " ;
			}
			
			casesCountSql = getSQLProperty("sasaml.closed_cases_count.sql") + caseDurationStr + getSQLProperty("sasaml.closed_cases_count2.sql");
			casesCountSql += userList + getSQLProperty("sasaml.closed_cases_count3.sql") + filterClause;
			
			casesSql = getSQLProperty("sasaml.closed_cases.q1.sql") + caseDurationStr + getSQLProperty("sasaml.closed_cases.q2.sql");
			casesSql +=  userList + getSQLProperty("sasaml.closed_cases.q3.sql") + filterClause + " order by ";
			
			String sortClause = getSortClause(aln, sortMap);
			
			if (sortClause == null || (sortClause.equalsIgnoreCase(" "))) {
				casesSql += aln.getSortColumn() + " " + aln.getSortOrder();
			} else {
				casesSql += sortClause;
			}
			
			long userID = userContent.getUserId();
			
			if (_log.isDebugEnabled()) {
				_log.debug("User's Group closed cases count sql == " + casesCountSql + ". Case Status: " + ". User ID: " + userID);
				_log.debug("User's Group closed sql == " + casesSql + ". Case Status: " + aCaseStatus + ". User ID: " + userID);
			}
			
			connection = getConnection();
			pStmt = prepareStatement(connection, casesCountSql);
			rs = pStmt.executeQuery(); 
		    
			if (rs.next()) {
				aln.setTotalRows(rs.getInt(1)) ;
				returnResultSet(rs);
				rs = null;
				returnStatement(pStmt);
				pStmt = null;
			  pStmt = prepareStatement(connection, casesSql);
			  rs = pStmt.executeQuery() ;
		  		      
				cases = _casePopulationService.populateGroupCases(rs,
					     username, aln.getStartRow(), aln.getRowsPerPage(), isSAS) ;
			  }
		  } catch (SQLException se) {
			  throw new ServiceException("Error getting User's Group Closed Cases", se) ;
		  } finally {
			  returnResultSet(rs) ;
			  rs = null ;
			  
			  returnStatement(pStmt) ;
			  pStmt = null ;
			  
			  returnConnection(connection) ;
			  connection = null;   
		  }
			
			return cases;
	}

	/**
	 * Moves a case to a new user owner, guarded by the version stored by getMyCases. Parameters
	 * are bound as owner, numeric case id, version and acting user id. Exactly one changed row
	 * commits and returns true; zero rows (for example, the case's version no longer matches)
	 * rolls back and returns false.
	 */
	public boolean routeCaseToUser(String newOwner, String caseId, UserContent aUserContent) 
					throws ServiceException {
		
		Connection connection = null ;
		PreparedStatement sqlStatement = null ;
		int caseVersion = -1;
		
		try {
		
			connection = getConnection();
		
			String query = getSQLProperty("sasaml.routecasetouser.sql");
			sqlStatement = prepareStatement(connection, query);
		
			// A case missing from the version map makes parseInt receive null and throw
			// NumberFormatException, which becomes a ServiceException.
			caseVersion = Integer.parseInt((String)aUserContent.getMyCasesVersion().get(caseId));
			
			if (caseVersion <= 0) {
				throw new ServiceException ("Error routing case to user. Case ID: " + caseId + ". Invalid Case & Case Version.");
			}
		
			sqlStatement.setString(1, newOwner);
		        sqlStatement.setLong(2, Long.parseLong(caseId));
		        sqlStatement.setInt(3, caseVersion);
			sqlStatement.setLong(4, aUserContent.getUserId());
			
			int result = sqlStatement.executeUpdate();
		
			if (result == 1) {
		  		connection.commit();
				return true;
			} else {
				connection.rollback();
				return false;
			}
		        	
		} catch (NumberFormatException nfe) {
			throw new ServiceException ("Error routing case to user. Case ID: " + caseId + ". ", nfe);
		} catch (SQLException se) {
			// A failed rollback is ignored so that the original SQLException is the one reported.
			try { connection.rollback(); } catch (SQLException e) {};
			throw new ServiceException("Error routing case to user. Case ID: " + caseId + ". ", se) ;
		} finally {
			returnStatement(sqlStatement) ;
			returnConnection(connection) ;
		    }
    }

	/**
	 * Same version-guarded update as routeCaseToUser, using the configured group-routing SQL.
	 */
	public boolean routeCaseToGroup(String newOwner, String caseId, UserContent aUserContent) 
					throws ServiceException {

		Connection connection = null ;
		PreparedStatement sqlStatement = null ;
		int caseVersion = -1;
	
		try {
		
			connection = getConnection();
		
			String query = getSQLProperty("sasaml.routecasetogroup.sql");
			sqlStatement = prepareStatement(connection, query);
			
			caseVersion = 
				Integer.parseInt((String)aUserContent.getMyCasesVersion().get(caseId));		
			
			if (caseVersion <= 0) {
				throw new ServiceException ("Error routing case to group. Case ID: " + caseId + ". Invalid Case & Case Version.");
			}
		
			sqlStatement.setString(1, newOwner);
		    sqlStatement.setLong(2, Long.parseLong(caseId));
			sqlStatement.setInt(3, caseVersion);
			sqlStatement.setLong(4, aUserContent.getUserId());
	
		    int result = sqlStatement.executeUpdate();

			if (result == 1) {
				connection.commit();
	   			return true;
	   		} else {
					connection.rollback();
					return false;
	   		}
	   			
		} catch (NumberFormatException nfe) {
			throw new ServiceException ("Error routing case to group. Case ID: " + caseId + ". ", nfe);
		} catch (SQLException se) {
			try {
					connection.rollback();
			} catch (SQLException e) {};
			throw new ServiceException("Error routing case to group. Case ID: " + caseId + ". ", se) ;
		} finally {
			returnStatement(sqlStatement) ;
			returnConnection(connection) ;
	         }
	}
	
	/**
	 * Returns a user's checked-out cases in a group to that group, on the caller's connection,
	 * which is neither committed nor handed back here; only the two statements and the result set
	 * are released.
	 */
	public void autoCheckinCases(Connection aConnection, String aCurrentUserLongID, String aUserID, String aGroupID, String aGroupName) 
				throws ServiceException {
		
		PreparedStatement pStmtGetCases = null;
		PreparedStatement pStmtCaseAutoCheckin = null;
		
		ResultSet rs = null;
		
		try {
			
			long userID = -1;
			long groupID = -1;
			long caseID = -1;
			
			// Blank ids throw ServiceException; non-numeric ids throw NumberFormatException, which
			// this method does not catch.
			if (aUserID != null && aUserID.length() > 0) {
				userID = Long.parseLong(aUserID);
			} else {
				throw new ServiceException("Auto-Checkin Failed. Invalid User ID. Users checked-out cases could not be returned to the group. UserID="+ aUserID);
			}
			
			if (aGroupID != null && aGroupID.length() > 0) {
				groupID = Long.parseLong(aGroupID);
			} else {
				throw new ServiceException("Auto-Checkin Failed. Invalid Group ID. Users checked-out cases could not be returned to the group. GroupID="+ aGroupID); 
			}
			
			if (aConnection != null) {
				pStmtGetCases = prepareStatement(aConnection, getSQLProperty("sasaml.case.user.fromAGroup.sql"));
				pStmtCaseAutoCheckin = prepareStatement(aConnection, getSQLProperty("sasaml.case.user.fromAGroup.autoCheckin.sql"));
			} else {
				throw new ServiceException("Auto-Checkin Failed. Invalid database connection. Users checked-out cases could not be returned to the group. GroupID="+ aGroupID + ". UserID="+ aUserID + ".");  
			}
			
			
			pStmtGetCases.setLong(1, userID);
			pStmtGetCases.setLong(2, groupID);
			
			rs = pStmtGetCases.executeQuery();
			
			int result; // Returned value by executing auto-checkin SQL 
			String eventDesc = aGroupName;
			
			// For each case the user holds in the group, the check-in update binds user, group and
			// case id. An audit record with event code "CIA" and the group name as description is
			// written only when exactly one row changed.
			while (rs.next()) {
			
				pStmtCaseAutoCheckin.setLong(1, userID);
				pStmtCaseAutoCheckin.setLong(2, groupID);
				
				// CASE_ID is read as text, parsed for binding, and the same text is passed to the
				// audit.
				caseID = Long.parseLong(rs.getString("CASE_ID"));
				
				pStmtCaseAutoCheckin.setLong(3, caseID);
				
				result = pStmtCaseAutoCheckin.executeUpdate();
				
				if (result == 1) {
					//Log the event
					_audit.trackcase(aConnection, rs.getString("CASE_ID"),
					   				"CIA", eventDesc, aCurrentUserLongID);
				} 
			}	
			
		} catch (SQLException se) {
			throw new ServiceException("Auto-Checkin Failed. Error returning checked-out cases to the group. ", se);
		} finally {
			returnResultSet(rs) ;
			rs= null;
			
			returnStatement(pStmtGetCases);
			pStmtGetCases= null;
			
			returnStatement(pStmtCaseAutoCheckin);
			pStmtCaseAutoCheckin= null;			
		}
	}
	
	
	
	/**
	 * Returns the owning user id, or the group id when the user id is "-1". When both are set the
	 * user id wins, and when several rows come back the last row decides. For example ("12","-1")
	 * gives "12" and ("-1","5") gives "5". Returns null when no row matches.
	 */
	public String getCaseOwner(String caseId) throws ServiceException 
	{
		String userId = "-1";
		String groupId = "-1";
		String owner = null;
		
		Connection connection = getConnection() ;
		
		// The connection and statement are obtained before the try, so a failure there skips the
		// finally.
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.getcaseowner.sql")) ;
	
		try {
			pStatement.setString(1, caseId);
	
			ResultSet result = pStatement.executeQuery() ;
			
			while (result.next()) {
				userId = result.getString(1);
				groupId = result.getString(2);
					if (groupId.equals("-1")) {
						owner = userId;
					} else if (userId.equals("-1")) {
							owner = groupId;
					} else {
						owner = userId;
					}
				}
				result.close();	
			} catch (SQLException se) {
			throw new ServiceException("Error getting Case Owner", se) ;
		} finally {
			returnStatement(pStatement) ;
			returnConnection(connection) ;
		}
		return owner;
	}
	
	/**
	 * Version-guarded check-in; here the case id is bound as text, not as a number. Exactly one
	 * changed row commits; otherwise it rolls back and returns false.
	 */
	public boolean checkInCase(String caseId, UserContent aUserContent) 
				throws ServiceException 
	{
		int result =0 ;
		Connection connection = getConnection();

		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.checkincase.sql"));

		try {
		
			// Same rule as routing: a case missing from the version map ends in a ServiceException
			// through NumberFormatException.
			int caseVersion = Integer.parseInt((String)aUserContent.getMyCasesVersion().get(caseId));

			if (caseVersion <= 0) {
				throw new ServiceException ("Error in checkInCase method. Case ID: " + caseId + ". Invalid Case & Case Version.");
			}

			pStatement.setString(1, caseId);
	        pStatement.setInt(2, caseVersion);
			pStatement.setLong(3, aUserContent.getUserId());

			result = pStatement.executeUpdate() ;
	        
		    if (result == 1) {
		    	connection.commit();
		    
		    	return true;
		    } else {
		    	connection.rollback();
		    	return false;
			}
		    	
            } catch (NumberFormatException ne) {
                throw new ServiceException("Error in checkInCase method. Case ID: " + caseId + ". ", ne);
			} catch (SQLException se) {
				try {
                    connection.rollback();
				} catch (SQLException e) {}
             throw new ServiceException("Error in checkInCase method. Case ID: " + caseId + ". ", se);
		} finally {
			returnStatement(pStatement);
		    returnConnection(connection);
		}
	  }
	
	/**
	 * Assigns a case to a new owner without any version check, binding the owner then the case id;
	 * it commits only when exactly one row changes.
	 */
	public boolean checkOutCase(String newOwnerId,String caseId, UserContent userContent) 
					throws ServiceException 
	{
		int result =0 ;
		Connection connection = getConnection();
		PreparedStatement pStatement = null;
		try {
       
		String userIDList = null;
		String checkoutSql = getSQLProperty("sasaml.checkoutcase.sql");
        	pStatement = prepareStatement(connection, checkoutSql);

        	if (_log.isDebugEnabled()) {
		_log.debug("Checkout Case Sql: " + checkoutSql);
	}
	pStatement.setString(1, newOwnerId);
	pStatement.setString(2, caseId);
	    
	result = pStatement.executeUpdate() ;
	  
	if (result == 1) {
		connection.commit();
		    
		return true;
	     } else {
		connection.rollback();
	        return false;
               }
			
            } catch (SQLException se) {
	    try {
		    connection.rollback();
	    } catch (SQLException e) {}
	    throw new ServiceException("Error in checkOutCase method. Case ID: " + caseId + ". ", se);
	} finally {
		returnStatement(pStatement);
		returnConnection(connection);
	    }
     }
	
	/**
	 * Reopens a closed case. errorFlag stays true until after the commit, so an invalid status, a
	 * zero-row update, a failed audit or any thrown exception all lead to the rollback in finally.
	 */
	public boolean activateCase(String caseId, String aCaseCurrentStatus, UserContent aUserContent) 
			throws ServiceException 
	{
	    int result =0 ;
	    Connection connection = getConnection();
	    PreparedStatement pStatement = null;
	    boolean errorFlag = true;
	    String errMsg = null;
	    String eventTypeCode = null;
	
	    try {
	    	// Any status other than "CLS" is logged and rejected before any SQL runs.
	    	if (!aCaseCurrentStatus.equals("CLS") ) 		{
	    		errMsg = "Error activating an case. Invalid case status: "+ aCaseCurrentStatus + ". Case ID: " + caseId;
				_log.error(errMsg);
				throw new ServiceException(errMsg);
			} 
	    	       
	    	eventTypeCode = "REO";
	    	String activateSql = getSQLProperty("sasaml.activateCase.sql");
	    	pStatement = prepareStatement(connection, activateSql);
	
	    	if (_log.isDebugEnabled()) {
	    		_log.debug("Activate Case Sql: " + activateSql);
	    	}
	
	    	pStatement.setLong(1, aUserContent.getUserId());
	    	// A non-numeric case id throws NumberFormatException, which is not caught here but
	    	// still triggers the rollback in finally.
	    	pStatement.setLong(2, Long.parseLong(caseId));
	  	
	    	result = pStatement.executeUpdate();
	  	  
	    	if (result == 1) {
	    		// The "REO" audit record is written through the same connection before the commit,
	    		// with the user's long id as both description and actor.
	    		_audit.trackcase(connection, 
	    				caseId,
	    				eventTypeCode, 
	    				aUserContent.getUserLongId(), 
	    				aUserContent.getUserLongId());
	    	   
	    	    connection.commit();
	    	    errorFlag = false;
    		return true;
    	    } else {
    	    	return false;
    	    }  
    	}catch (SQLException se) {
    		errMsg = "Error activating an case. Case ID: " + caseId;
    		_log.error(errMsg, se);
    		
    		throw new ServiceException(errMsg, se);
    	} finally {
    		if(errorFlag) {
    			try {
    				connection.rollback();
    			} catch (SQLException e) {}
    		}
    		returnStatement(pStatement);
    	    pStatement = null;
    	    returnConnection(connection);
    	    connection=null;
    	}
    }
	
	/**
	 * The new owner id is written into the SQL as "(" + id + ")" followed by "))", so the
	 * configured text must leave two parentheses open; for example, owner "42" ends the statement
	 * with " (42)))". It is also bound as parameter 1, followed by the case id and the current
	 * owner.
	 */
	public boolean forceCheckOutCase(String newOwnerId,String caseId,String currentOwnerId, UserContent userContent)
	             throws ServiceException 
	      {
	            int result = 0 ;	
	            Connection connection = getConnection() ;
	            PreparedStatement pStatement = null ;
	            try {
	                                               		
                    String userIDList = "(" + newOwnerId +")";
			    String checkoutSql = getSQLProperty("sasaml.forcecheckoutcase.sql") + " " + userIDList + "))";
              	    pStatement = prepareStatement(connection, checkoutSql) ;
	          
	                if (_log.isDebugEnabled()){
			       _log.debug("Checkout Case Sql: " + checkoutSql);
			    }	         	          
			    pStatement.setString(1, newOwnerId) ;
	                pStatement.setString(2, caseId) ;		
			    pStatement.setString(3, currentOwnerId) ;		

	                result = pStatement.executeUpdate() ;	
			
			    if (result == 1) {
				    connection.commit() ;               
				    return true ;
			    } else {
	                connection.rollback() ;
	                return false ;
		        }	          
			} catch (SQLException se) {
	                try { connection.rollback() ; } catch (SQLException e) {} ;
	                throw new ServiceException("Error in forceCheckOutCase method. Case ID: " + caseId + ". ", se) ;
	            } finally {
				    returnStatement(pStatement) ;
				    returnConnection(connection) ;
			    }
	}
	
	/**
	 * Counts a group's cases with status "ACT"; returns 0 when the query gives no row.
	 */
	public int countActiveGroupCases(long aGroupID)
			    throws ServiceException {
		
        Connection connection = null ;
        PreparedStatement pStmt = null ;
        ResultSet rs = null ;
   
        try {
                int count = 0 ;
                connection = getConnection() ;

                pStmt = prepareStatement(connection, getSQLProperty("sasaml.case.group.count.sql")) ;
                pStmt.setLong(1, aGroupID) ;
                pStmt.setString(2, "ACT") ;
   
                rs = pStmt.executeQuery() ;
            
   	     if (rs.next()) {
    	     count = rs.getInt(1) ;
    	    }	 
    	
    	return count;
   } catch (SQLException se) {
   	throw new ServiceException("Error getting number of active cases in a group. Group ID: " + aGroupID + ". ", se) ;
   } finally {
                    returnResultSet(rs) ;
                    rs = null ;
                    returnStatement(pStmt) ;
                    pStmt = null ;
                    returnConnection(connection) ;
                    connection = null ;
                 }
	}
/**
 * Counts a user's cases with status "ACT"; returns 0 when the query gives no row.
 */
public int countActiveUserCases(long aUserID)
			    throws ServiceException {
		
        Connection connection = null ;
        PreparedStatement pStmt = null ;
        ResultSet rs = null ;
   
        try {
                int count = 0 ;
                connection = getConnection() ;
                
                pStmt = prepareStatement(connection, getSQLProperty("sasaml.case.user.count.sql")) ;
                pStmt.setLong(1, aUserID) ;
                pStmt.setString(2, "ACT") ;
   
                rs = pStmt.executeQuery() ;
            
   	     if (rs.next()) {
    	     count = rs.getInt(1) ;
    	    }	 
    	
    	    return count;
   } catch (SQLException se) {
   	throw new ServiceException("Error getting number of active cases for user. User ID: " + aUserID + ". ", se) ;
   } finally {
                    returnResultSet(rs) ;
                    rs = null ;
                    returnStatement(pStmt) ;
                    pStmt = null ;
                    returnConnection(connection) ;
                    connection = null ;
                 }
	  }
}
