package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AssessmentFilterContent;
import com.ralnoro.aml.content.AssessmentListContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.util.AssessmentComparatorUtil;
import com.ralnoro.aml.service.util.AssessmentListPopulationService;
import com.ralnoro.aml.util.ListNavigator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 *  The AssessmentQueryService Class provides interface methods for querying risk assessments from the AML datastore.  
 *
 *  <br>
 *  <code>
 *  User Query List<br>
 *  queries all the assessments which are assigned to the user and are active<br>
 *  <br>
 *  Group Query List<br>
 *  querys all the assessments which are not assigned to anyone within the group<br>
 *  </code>
 *
 */
public class AssessmentQueryService extends BaseService
{
	// The logger.
	private Logger _log = Logger.getLogger(AssessmentQueryService.class);
	
	// Column references accepted in an order by clause.
	private static final Pattern SORT_COLUMN_PATTERN =
		Pattern.compile("[A-Za-z_][A-Za-z0-9_$#.]*(\\s*,\\s*[A-Za-z_][A-Za-z0-9_$#.]*)*");
	
	private AssessmentListPopulationService _assessmentPopulationService;
	private boolean isSAS = false;
	private AuditTrailService _audit = null;
	private ResourceBundle _appResourcesBundle = null;
	/**
	 * Stays 0 when init gets no properties; otherwise setClosedAssessmentsDuration sets it to a
	 * positive day count.
	 */
	private int _closedAssessmentsDurationInDays = 0; //attribute for closed assessments duration 

	/** 
	 *  Sets the closed assessments duration (Last number of days) read from configuration.
	 *
	 *  @param aInitProperties The properties object from the config file.
	 */
	private void setClosedAssessmentsDuration(Properties aInitProperties) throws ServiceException {

		// Sets the closed assessments initial data assessments duration attribute
		if(aInitProperties != null){
			
			String closedAssessmentsDuration = null;

			try{
				
				// A value that does not parse as an int, or is zero or less, stops init with a
				// ServiceException.
				closedAssessmentsDuration = trim(aInitProperties.getProperty("sasaml.alerts.closed.duration"));
				
				_closedAssessmentsDurationInDays = Integer.parseInt(closedAssessmentsDuration);

				if(_closedAssessmentsDurationInDays <= 0){
					throw new ServiceException("Closed alerts duration must be greater than Zero(0). current value="+closedAssessmentsDuration);
				}
			}
			catch(NumberFormatException ne){
				throw new ServiceException("Invalid closed alerts duration in the configuration file. current value="+closedAssessmentsDuration);
			}
		}
	}

	/** 
	 *  Inits the assessment query service by creating their assessment polulation service.
	 *
	 *  @param initProperties The properties object from the config file.
	 */
	@Override
	public void init(Properties initProperties) throws ServiceException
	{
		// The formatting service is looked up by name here, so it must already be registered with
		// the application services.
		_assessmentPopulationService = new AssessmentListPopulationService((ApplicationFormattingService)getApplicationServices().get("ApplicationFormattingService"));
		
		// The property must be present. SAS in any letter case sets isSAS; any other value clears
		// it.
		if(initProperties.getProperty("sasaml.database.core").equalsIgnoreCase("SAS")){
			isSAS = true;
		} else {
			isSAS = false;
		}
		
		_audit = (AuditTrailService)getApplicationServices().get("AuditTrailService");
		_appResourcesBundle =  ResourceBundle.getBundle("ApplicationResources");
		
		// Runs last, so a bad duration fails init after the other fields are already set.
		setClosedAssessmentsDuration(initProperties);
	}
	
	/** 
	 *  Returns the assessments that are checked-out to the user.
	 *
	 *  @param currentUserId The ID of the current user.
	 *  @param username The user name of the current user.
	 *  @param aln The ListNavigator parameter.
	 *  @return A list of checked out assessments for the user.
	 */
	public ArrayList getUserAssessments(String currentUserId, String username, ListNavigator aln) throws ServiceException
	{
		ArrayList currentAssessmentList = null;
		
		Connection connection = null;
		PreparedStatement countStatement = null;
		PreparedStatement sqlStatement   = null;
		
		ResultSet countResult = null;
		ResultSet result = null;
		
		boolean useComparator = false;
		
		try
		{	
			if(username == null || username.length() == 0)
				throw new ServiceException("Error getting assessments for User.  User Name provided is null");
			
			currentAssessmentList = new ArrayList();
			
			//Information for sorting and filtering
			Map sortMap = aln.getSortMap();
			AssessmentFilterContent filterContent = aln.getAssessmentFilterMap();
			
			//Sort and Filter information
			String sortClause = getSortClause(aln, sortMap);
			// The same filter clause is appended to both the count and the list SQL, so the total
			// and the rows use the same conditions.
			String filterClause = getFilterClause(aln, filterContent, "user");
			
			//Query information
			connection = getConnection();
			countStatement = prepareStatement(connection, getSQLProperty("sasaml.userassessments.count")+filterClause);
			
			// There are three orderings. With no sort map or an empty one, the query orders by the
			// navigator's column unless that column names triggered_risk. With sort entries, it
			// orders by them. Otherwise the SQL has no order by and the list is sorted in memory
			// below.
			if((sortClause == null || sortClause.equalsIgnoreCase(" ")) && aln.getSortColumn().indexOf("triggered_risk") < 0){
				sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.userassessments.sql")+filterClause+" "+getSQLProperty("sasaml.userassessments2.sql")+" order by "+sortColumn(aln.getSortColumn())+" "+sortOrder(aln.getSortOrder()));
			} else if(sortClause != null && !sortClause.equalsIgnoreCase(" ")) { 
				sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.userassessments.sql")+filterClause+" "+getSQLProperty("sasaml.userassessments2.sql")+" order by "+sortClause);
			} else {
				sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.userassessments.sql")+filterClause+" "+getSQLProperty("sasaml.userassessments2.sql"));
				useComparator = true;
			}
			
			if(_log.isDebugEnabled())
				_log.debug("Filter clause is "+filterClause);
			
			// Both statements bind the user name at position 1.
			countStatement.setString(1, username);
			sqlStatement.setString(1, username);
			
			countResult = countStatement.executeQuery();
	        
			// Without a count row, no total is set and the list stays empty.
			if(countResult.next())
			{
	            aln.setTotalRows(countResult.getInt(1));
				
	            if(_log.isDebugEnabled())
					_log.debug("number of assessments for "+username+" is "+aln.getTotalRows());
	            
	            result = sqlStatement.executeQuery();
				
				// Populate displayed alerts and create filters for metadata.
				currentAssessmentList = _assessmentPopulationService.populateCheckedUserAssessments(username, currentUserId, result
						, aln.getStartRow(), aln.getRowsPerPage(), isSAS, connection);
			}
	       
			//Filter by Risk classifiers
			filterRiskClassifiers(aln, currentAssessmentList, filterContent);
			
			//Sort by Risk Classification
			if(useComparator){
				// The comparator gives ascending order; any sort order containing DESC reverses
				// it.
				Collections.sort(currentAssessmentList, new AssessmentComparatorUtil());
				
				if(aln.getSortOrder().indexOf("DESC") >= 0)
					Collections.reverse(currentAssessmentList);
					
			}
			
		}catch (SQLException se)
		{
			throw new ServiceException("Error getting Assessments for User", se);
		}finally{
			//Return statements given by JDBC
			returnResultSet(countResult);
			countResult = null;
			returnResultSet(result);
			result = null;
			returnStatement(countStatement);
			countStatement = null;
			returnStatement(sqlStatement);
			sqlStatement = null;
			// The connection is returned last, after the result sets and statements made from it.
			returnConnection (connection);
			connection = null;
		}
		
		return currentAssessmentList;
	}
	
	/** 
	 *  Filter out the Risk Classification if filter is set by the user.
	 *
	 *  @param aln The ListNavigator parameter.
	 *  @param currentAssessmentList List of checked-out or group assessments
	 *  @param filterContent Information for the filters to be applied on the data
	 */
	private void filterRiskClassifiers(ListNavigator aln, ArrayList currentAssessmentList, AssessmentFilterContent filterContent){
		
		if(filterContent != null){
			
			// A null triggered-RC value means no risk classification filter.
			String RCFilter = filterContent.getTriggeredRCs();
			
			if(RCFilter != null) {
					
				int totalRows = aln.getTotalRows();
				
				ListIterator iterator = currentAssessmentList.listIterator();
				
				while(iterator.hasNext()){
					AssessmentListContent obj = (AssessmentListContent)iterator.next();

					String RCList = obj.getTriggeredRiskClassifications();
					
					// Matching is by substring of the assessment's triggered list, so a filter
					// text contained in a longer code also matches.
					if(RCList.indexOf(RCFilter) < 0){
						iterator.remove();
						// The total is lowered once for each removed entry, so the paging total
						// reflects this filter.
						totalRows--;
					}
				}
				
				aln.setTotalRows(totalRows);
				
			}
		}
		
	}
	
	/** 
	 *  Gets the filters to be applied on the data.
	 *
	 *  @param aln The ListNavigator parameter.
	 *  @param fc filter content with details of the filters
	 *  @param queryType what type of query it is: group or user
	 */
	private String getFilterClause(ListNavigator aln, AssessmentFilterContent fc, String queryType){
		
		// No filter content gives an empty clause, leaving the base SQL unchanged.
		if(fc == null)
			return "";
		
		StringBuffer filterBy = new StringBuffer();
		
		String assessmentId = fc.getAssessmentId();
		if(assessmentId != null && !assessmentId.equalsIgnoreCase("")){
			// Each present filter adds an AND condition, with the value placed between a
			// configured start and end fragment. Single quotes in text values are doubled, as in
			// an SQL string literal.
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.user.assessmentId.start.sql"));
			filterBy.append(assessmentId.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.user.assessmentId.end.sql"));
		}
		
		String partyNumber = fc.getPartyNumber();
		if(partyNumber != null && !partyNumber.equalsIgnoreCase("")){
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.user.partyNumber.start.sql"));
			filterBy.append(partyNumber.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.user.partyNumber.end.sql"));
		}
		
		String name = fc.getName();
		if(name != null && !name.equalsIgnoreCase("")){
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.user.assessmentName.start.sql"));
			filterBy.append(name.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.user.assessmentName.end.sql"));
		}
		
		Date startDate = fc.getStartDate();
		Date endDate = fc.getEndDate();
		
		if(startDate != null) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.user.assessmentCreateDate.ge.start.sql"));
			filterBy.append(startDate);
			filterBy.append(getSQLProperty("sasaml.filter.user.assessmentCreateDate.ge.end.sql"));
		}
		
		// With both dates set, this between condition is added on top of the ge condition above.
		// An end date alone uses the le condition.
		if((startDate != null) && (endDate != null)) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.user.assessmentCreateDate.between.start.sql"));
			filterBy.append(startDate);
			filterBy.append(getSQLProperty("sasaml.filter.user.assessmentCreateDate.between.middle.sql"));
			filterBy.append(endDate);
			filterBy.append(getSQLProperty("sasaml.filter.user.assessmentCreateDate.between.end.sql"));
		} else if (endDate != null) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.user.assessmentCreateDate.le.start.sql"));
			filterBy.append(endDate);
			filterBy.append(getSQLProperty("sasaml.filter.user.assessmentCreateDate.le.end.sql"));
		} 
		
		String proposedRC = fc.getProposedRC();
		if(proposedRC != null && !proposedRC.equalsIgnoreCase("")){
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.user.proposedRC.start.sql"));
			filterBy.append(proposedRC.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.user.proposedRC.end.sql"));
		}
		
		String currentRC = fc.getCurrentRC();
		if(currentRC != null && !currentRC.equalsIgnoreCase("")){
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.user.currentRC.start.sql"));
			filterBy.append(currentRC.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.user.currentRC.end.sql"));
		}
		
		String availability[] = fc.getAvailability();
		// A blank first entry turns the availability filter off.
		if(availability != null && !(availability[0].equals("")))
		{
			if(queryType.equalsIgnoreCase("user")) {
				filterBy.append(" AND ");
				filterBy.append(getSQLProperty("sasaml.filter.user.assessmentAvailability.start.sql"));
				
				// For user queries only the first entry counts. -1 adds "=-1"; anything else adds
				// ">=0".
				if(availability[0].equals("-1"))
					filterBy.append("=-1");
				else
					filterBy.append(">=0");
			}
			else
			{
				// For group queries each entry becomes one "=" condition, and all of them are
				// joined by OR inside one parenthesis. Available maps to -1; any other entry must
				// parse as a long, or a NumberFormatException leaves the method.
				for(int i=0; i<availability.length; i++)
				{
					if(i==0)
						filterBy.append(" AND (");
					else
						filterBy.append(" OR ");
						
					filterBy.append(getSQLProperty("sasaml.filter.group.assessmentAvailability.start.sql"));
					
					filterBy.append("=");
					
					if(availability[i].equalsIgnoreCase("Available"))
						filterBy.append("-1");
					else
						filterBy.append(Long.parseLong(availability[i].trim()));
					
					filterBy.append("");
				}
				
				filterBy.append(")");
			}
		}
		
		// An empty buffer gives the empty string rather than null, so callers can always
		// concatenate.
		if(filterBy.length() == 0)
			return "";
		
		return filterBy.toString();
	}
	
	/** 
	 *  Returns the assessments that are checked-out to the user and logs their version numbers.
	 *                             
	 *  @param aUserContent is an instance of the UserContent class containing all the user info.
	 *  @param aln is an instance of the ListNavigator class containing all the info required to display a grid e.g
	 *  current page, total rows etc.
	 *  @return A list of checked out alerts for the current user.
	 */
	public ArrayList getMyAssessments(UserContent aUserContent, ListNavigator aln) throws ServiceException
	{
		ArrayList currentAssessmentList = null;
		Connection connection = null;
		PreparedStatement countStatement = null;
		PreparedStatement sqlStatement   = null;
		ResultSet countResult = null;
		ResultSet result = null;
		
		boolean useComparator = false;
		
		// The numeric user ID is passed on as text to the population service.
		String currentUserId = "" + aUserContent.getUserId();
		String username = aUserContent.getUserLongId();
		String userAssessmentsCountSql = null;
		String userAssessmentsSql = null;
		String sortClause = null;
		String filterClause = null;
		Map    sortMap    = null;
		AssessmentFilterContent filterMap = null;
		
		try
		{
			if(username == null || username.length() == 0)
				throw new ServiceException("Error getting alerts for User.  User Name provided is null");
			
			// initialize assessments list
			currentAssessmentList = new ArrayList();
			sortMap    = aln.getSortMap();
			filterMap = aln.getAssessmentFilterMap();
			
			//create filter clause
			sortClause = getSortClause(aln, sortMap);
			filterClause = getFilterClause(aln, filterMap, "user");
			
			connection = getConnection();
			
			// Create sql to return all user's checked-out assessments
			userAssessmentsCountSql = getSQLProperty("sasaml.userassessments.count") + filterClause;
			countStatement = prepareStatement(connection, userAssessmentsCountSql);
			
			// Same three-way choice of ordering as getUserAssessments.
			if((sortClause == null || sortClause.equalsIgnoreCase(" ")) && aln.getSortColumn().indexOf("triggered_risk") < 0){
				userAssessmentsSql = getSQLProperty("sasaml.userassessments.sql")
									+filterClause+" "
									+getSQLProperty("sasaml.userassessments2.sql")+" order by ";
				userAssessmentsSql += sortColumn(aln.getSortColumn())+" "+sortOrder(aln.getSortOrder());
			} else if(sortClause != null && !sortClause.equalsIgnoreCase(" ")) { 
				userAssessmentsSql = getSQLProperty("sasaml.userassessments.sql")
									+filterClause+" "
									+getSQLProperty("sasaml.userassessments2.sql")+" order by ";
				userAssessmentsSql += sortClause;
			} else {
				userAssessmentsSql = getSQLProperty("sasaml.userassessments.sql")
									+filterClause+" "
									+getSQLProperty("sasaml.userassessments2.sql");
				useComparator = true;
			}
			
			sqlStatement = prepareStatement(connection, userAssessmentsSql);
			
			countStatement.setString(1, username);
			sqlStatement.setString(1, username);
			
			countResult = countStatement.executeQuery();
			if(countResult.next()){
				aln.setTotalRows(countResult.getInt(1));
				
				if(_log.isDebugEnabled()){
					_log.debug("number of alerts for "+username+" is "+aln.getTotalRows());
					_log.debug("Filter clause is "+filterClause);
				}

				// logMyAssessmentsVersion reads this same result set again after population, so it
				// must stay open until then.
				result = sqlStatement.executeQuery();
				
				// Populate displayed alerts and create filters for metadata.
				currentAssessmentList = _assessmentPopulationService.populateCheckedUserAssessments( username
																									, currentUserId
																									, result
																									, aln.getStartRow()
																									, aln.getRowsPerPage()
																									, isSAS
																									, connection );

			}
			
			//Filter by Risk Classification
			filterRiskClassifiers(aln, currentAssessmentList, filterMap);
			
			//Sort by Risk Classification
			if(useComparator){
				Collections.sort(currentAssessmentList, new AssessmentComparatorUtil());
				
				if(aln.getSortOrder().indexOf("DESC") >= 0)
					Collections.reverse(currentAssessmentList);
					
			}
			
			// Log user version number for each checked-out assessment.
			logMyAssessmentsVersion(aUserContent.getMyAssessmentsVersion(),result);
			
		}catch (SQLException se)
		{
			throw new ServiceException("Error getting Assessments for User", se);
		}finally{
			returnResultSet(countResult);
			countResult = null;
			returnResultSet(result);
			result = null;
			returnStatement(countStatement);
			countStatement = null;
			returnStatement(sqlStatement);
			sqlStatement = null;
			returnConnection (connection);
			connection = null;
		}
		return currentAssessmentList;
	}
	
	/** 
	 *  Prepares the string for the column, on which the data is to be sorted.
	 *
	 *  @param aln The ListNavigator parameter.
	 *  @param sortInfo The column, where on which the data is to be sorted.
	 */
	private String getSortClause(ListNavigator aln, Map sortInfo)
	{
		// Returns null when there is no sort map and a single space when the map is empty. Callers
		// test for both to choose their ordering.
		if(sortInfo == null)
			return null;
		
		Set sortKeys = sortInfo.keySet();
		
		StringBuffer sortString = new StringBuffer();
		int count = 0;
		
		Iterator iter = sortKeys.iterator();
		// Columns are joined in the map's iteration order, which sets their priority in the order
		// by.
		for(;iter.hasNext();)
		{
			Object key = iter.next();
			count++;
			
			if(count > 1)
				sortString.append(", ");
			
			// Each key goes through sortColumn and each value through sortOrder; both throw
			// IllegalArgumentException on anything else.
			sortString.append(sortColumn((String)key));
			sortString.append(" ");
			sortString.append(sortOrder(sortInfo.get(key)));
		}
		
		if(sortString.length() == 0)
			return " ";
		
		return sortString.toString();
	}
	
	/** 
	 *  Returns the given sort column if it consists of column references only.
	 */
	private String sortColumn(String column)
	{
		// Accepts one or more identifiers separated by commas, which may contain dots, $ and #.
		// "a.b, c" passes; "a desc" does not. The check runs on the trimmed text, but the text as
		// given is returned. The exception is unchecked, so callers receive it unwrapped rather
		// than as ServiceException.
		if(column == null || !SORT_COLUMN_PATTERN.matcher(column.trim()).matches())
			throw new IllegalArgumentException("Invalid sort column: " + column);
		return column;
	}
	
	/** 
	 *  Returns the given sort order if it is ASC, DESC or empty.
	 */
	private String sortOrder(Object order)
	{
		// Null and blank give an empty order, leaving the database default. The check ignores case
		// and surrounding spaces. After a column list, the order applies only to the last column,
		// as in "a, b DESC".
		String value = (order == null) ? "" : order.toString().trim();
		if(value.length() == 0 || value.equalsIgnoreCase("ASC") || value.equalsIgnoreCase("DESC"))
			return value;
		throw new IllegalArgumentException("Invalid sort order: " + order);
	}
	
	/** 
	 *  Logs version number for user's checked-out assessments.
	 *	This method is called by getMyAssessments().
	 *	Throws duplicate alerts exception whenever there are two instances of same 
	 *	alert in Map pairs.
	 *
	 *  @param aMyAssessmentsVersion HashMap containing assessment:version_number key:value pairs.
	 *	@param aResultSet the resultset of user's checked-out assessments.
	 */
	private void logMyAssessmentsVersion(HashMap aMyAssessmentsVersion
											, ResultSet aResultSet)
											throws ServiceException {
		try
		{
			// The population service has already read this result set, so it is rewound here; that
			// requires a scrollable result set.
			aResultSet.beforeFirst();
			
			// Clear previous contents
			aMyAssessmentsVersion.clear();
			String assessmentId = "";
			String versionID = "";
			while(aResultSet.next()){
				// IDs and versions are stored as strings; the route and check-in methods parse the
				// version back with Integer.parseInt.
				assessmentId = "" + aResultSet.getLong("risk_assessment_id");
				versionID = "" + aResultSet.getInt("version_number");
				// Check for duplicate alerts.
				if(aMyAssessmentsVersion.containsKey(assessmentId)){
					// A duplicate stops the fill, leaving the map holding only the rows read
					// before it.
					throw new ServiceException("There are some duplicate alerts in user's checked-out alerts");
				}
				aMyAssessmentsVersion.put(assessmentId, versionID);
			}//end while loop for adding ID:version key:value pairs

		} catch (SQLException se) {
			_log.error("Error logging the alert version number of user's checked-out alerts",se);
			// The cause is logged here but not attached to the thrown exception.
			throw new ServiceException("Error logging the alert version number of user's checked-out alerts");
		}
	} // END logMyAssessmentsVersion method
	
	/** 
	 *  Returns risk assessments which are not assigned to anybody.
	 *
	 *  @param groupName The name of the group whose alerts have to be selected.
	 *  @param aln The ListNavigator parameter.
	 *  @return A list of group alerts for the current user.
	 */
	public ArrayList getGroupAssessments(String groupName, ListNavigator aln)throws ServiceException
	{
		
		Connection connection = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		ArrayList currentAssessmentList = null;
		
		boolean useComparator = false;
		
		try{
			if( groupName == null || groupName.length() == 0 )
				throw new ServiceException("Error getting group alerts.  Invalid group name.");
			
			currentAssessmentList = new ArrayList();
			
			Map sortMap = aln.getGroupSortMap();
			
			AssessmentFilterContent filterContent = aln.getAssessmentGroupFilterMap();
			String sortClause   = getSortClause(aln, sortMap);
			String filterClause = getFilterClause(aln, filterContent, "group");
						
			// create query for returning total group assessments
			String groupAssessmentsCountSql = getSQLProperty("sasaml.groupalerts.count.sql");

			// create query for returning group assessment to be sorted and displayed.
			String groupAssessmentsSql = getSQLProperty("sasaml.groupalerts.sql");

			// Both SQL properties must be set; a missing one fails before any connection is taken.
			if(groupAssessmentsCountSql==null || groupAssessmentsSql==null){
				throw new ServiceException("SQL for Group Alerts or Group Alerts Count is missing(sasaml.groupalerts.sql/sasaml.groupalerts.count.sql).");
			}

			groupAssessmentsCountSql = groupAssessmentsCountSql + filterClause;
			groupAssessmentsSql = groupAssessmentsSql + filterClause;

			// Update to add sort order to query.
			StringBuffer groupAssessmentsSqlSB = new StringBuffer(groupAssessmentsSql);
				
			// This check looks for the upper-case column name, and indexOf is case-sensitive.
			if((sortClause == null || sortClause.equalsIgnoreCase(" ")) && aln.getSortColumn().indexOf("TRIGGERED_RISK") < 0)
			{
				groupAssessmentsSqlSB.append(" order by ");
				groupAssessmentsSqlSB.append(sortColumn(aln.getSortColumn()));
				groupAssessmentsSqlSB.append(" ");
				groupAssessmentsSqlSB.append(sortOrder(aln.getSortOrder()));
			} 
			else if(sortClause != null && !sortClause.equalsIgnoreCase(" ")) 
			{ 
				groupAssessmentsSqlSB.append(" order by ");
				groupAssessmentsSqlSB.append(sortClause);
			} 
			else {
				useComparator = true;
			}

			if(_log.isDebugEnabled()){
				_log.debug("Group alerts count sql == " + groupAssessmentsCountSql + ". Group Name: " + groupName);
				_log.debug("Group alerts sql == " + groupAssessmentsSqlSB.toString() + ". Group Name: " + groupName);
			}

			connection = getConnection();
			pStmt = prepareStatement(connection, groupAssessmentsCountSql);
			// The count and the list SQL both bind the group name at position 1.
			pStmt.setString(1,groupName);
			rs = pStmt.executeQuery();

			// With no count row, the list stays empty.
			if(rs.next()){
				aln.setTotalRows(rs.getInt(1));

				// The count result set and statement are returned before the variables are reused,
				// so finally has only the list statement left to return.
				returnResultSet (rs);
				rs = null;

				returnStatement(pStmt);

				pStmt = null;
				
				pStmt = prepareStatement(connection, groupAssessmentsSqlSB.toString());
				pStmt.setString(1,groupName);
				rs = pStmt.executeQuery();

				currentAssessmentList = _assessmentPopulationService.populateGroupAssessments(rs,
								groupName,
								aln.getStartRow(),
								aln.getRowsPerPage(),
								isSAS);
			}
			
			//Filter by Risk classifier
			filterRiskClassifiers(aln, currentAssessmentList, filterContent);
			
			//Sort by Risk Classification
			if(useComparator){
				Collections.sort(currentAssessmentList, new AssessmentComparatorUtil());
				
				if(aln.getSortOrder().indexOf("DESC") >= 0)
					Collections.reverse(currentAssessmentList);
					
			}

		}catch(SQLException se){
			throw new ServiceException("Error getting Group Alerts",se);

		}finally{
			returnResultSet (rs);
			rs = null;
			returnStatement(pStmt);
			pStmt = null;
			returnConnection (connection);
			connection = null;
		}

		return currentAssessmentList;
	}


	/**
	 * The method returns users "Closed" or "My/User Active" alerts.<br>
	 *
	 * @param aUsername The user name of the current users.
	 * @param aUserContent is a reference to UserContent object.
	 * @param aALN The reference to ListNavigation en-capsulating the sorting, paging and filtering information.
	 * @param aAssessmentStatus code (ACT or CLS) indicating alerts to be fetched
	 * @return userAssessments
	 *
	 * @throws ServiceException
	 */
	public ArrayList getGroupAssessments(String aUsername, ListNavigator aALN, UserContent aUserContent, String aAssessmentStatus)
			throws ServiceException{

		// Status codes are case-sensitive; anything but ACT or CLS is rejected.
		if(aAssessmentStatus.equals("ACT"))
		{
			return getActiveGroupAssessments(aUsername, aALN, aUserContent);
		}
		else if(aAssessmentStatus.equals("CLS"))
		{
			return getClosedGroupAssessments(aUsername, aALN, aUserContent, aAssessmentStatus);
		}
		else
		{
			throw new ServiceException("Invalid alert status for group alerts.");
		}
	}
	
	/**
	 *  Returns the active group risk assessments of the user and the user's employees.
	 *
	 *  @param username The user name of the current users.
	 */
	public ArrayList getActiveGroupAssessments(String username, ListNavigator aln, UserContent userContent)
		throws ServiceException
	{
		Connection connection = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		ArrayList currentAssessmentList = null;
		
		boolean useComparator = false;
		
		try{
			if( username == null || username.length() == 0 )
				throw new ServiceException("Error getting alerts for User.  Invalid User Name.");
			
			currentAssessmentList = new ArrayList();
		
			String selectSql_1 = null;
			String selectSql_2 = null;
			String selectSql_3 = null;
			AssessmentFilterContent filterInfo = aln.getAssessmentGroupFilterMap();
			// The same filter clause is inserted into both halves of the query, after q2 and after
			// q3.
			String filterClause = getFilterClause(aln, filterInfo, "group");
			String groupAssessmentsCountSql = null;
			String groupAssessmentsSql = null;

			// Build the count and select SQL with the user's employee list.
			String allEmployeeList = userContent.getEmployeeListCSV();
			if(allEmployeeList == null)
				allEmployeeList = "-2"; // Assigned for sql validity
			
			String countSql_1 =  getSQLProperty("sasaml.usergroupassessments.count.q1.sql");
			String countSql_2 =  getSQLProperty("sasaml.usergroupassessments.count.q2.sql");
			String countSql_3 =  getSQLProperty("sasaml.usergroupassessments.count.q3.sql");
			String countSql_4 =  getSQLProperty("sasaml.usergroupassessments.count.q4.sql");
			selectSql_1 = getSQLProperty("sasaml.usergroupassessments.q1.sql");
			selectSql_2 = getSQLProperty("sasaml.usergroupassessments.q2.sql");
			selectSql_3 = getSQLProperty("sasaml.usergroupassessments.q3.sql");
			groupAssessmentsCountSql = countSql_1+allEmployeeList+countSql_2+filterClause+" "+countSql_3+" "+filterClause+countSql_4;
			groupAssessmentsSql = selectSql_1+allEmployeeList+selectSql_2+filterClause+" "+selectSql_3+" "+filterClause;
			
			// The built SQL is stored on the user content and read back below, so the user content
			// keeps the unsorted SQL of the last call.
			userContent.setGroupAssessmentsCountSql(groupAssessmentsCountSql);
			userContent.setGroupAssessmentsSql(groupAssessmentsSql);
			
			// create query for returning group assessment to be sorted and displayed.
			Map sortMap    = aln.getGroupSortMap();
			String sortClause = getSortClause(aln, sortMap);
			StringBuffer groupAssessmentsSqlSB = new StringBuffer(userContent.getGroupAssessmentsSql());
			if((sortClause == null || sortClause.equalsIgnoreCase(" ")) && aln.getSortColumn().indexOf("triggered_risk") < 0){
				groupAssessmentsSqlSB.append(" order by ");
				groupAssessmentsSqlSB.append(sortColumn(aln.getSortColumn()));
				groupAssessmentsSqlSB.append(" ");
				groupAssessmentsSqlSB.append(sortOrder(aln.getSortOrder()));
			} 
			else if(sortClause != null && !sortClause.equalsIgnoreCase(" ")) { 
				groupAssessmentsSqlSB.append(" order by ");
				groupAssessmentsSqlSB.append(sortClause);
			} 
			else {
				useComparator = true;
			}
			
			long userID = userContent.getUserId();

			if(_log.isDebugEnabled()){
				_log.debug("User's Group alerts count sql == " + userContent.getGroupAssessmentsCountSql()+". User ID: "+userID);
				_log.debug("User's Group alerts sql == " + groupAssessmentsSqlSB.toString()+". User ID: "+userID);
			}

			connection = getConnection();
			pStmt = prepareStatement(connection, userContent.getGroupAssessmentsCountSql());
			// Both halves of the query take the user ID, so it is bound at positions 1 and 2 in
			// the count and list statements alike.
			pStmt.setLong(1, userID);
			pStmt.setLong(2, userID);
			
			rs = pStmt.executeQuery();

			if(rs.next()){
			
				// Unlike the other list methods, the risk classification filter here runs only
				// when a count row exists.
				aln.setTotalRows(rs.getInt(1));

				returnResultSet (rs);
				rs = null;
				returnStatement(pStmt);
				pStmt = null;
				pStmt = prepareStatement(connection, groupAssessmentsSqlSB.toString());
				
				pStmt.setLong(1, userID);
				pStmt.setLong(2, userID);
				
				rs = pStmt.executeQuery();

				// Populate displayed assessments.
				currentAssessmentList
					= _assessmentPopulationService
						.populateGroupAssessments(rs,
								username,
								aln.getStartRow(),
								aln.getRowsPerPage(),
								isSAS);
				//Filter by Risk Classification
				filterRiskClassifiers(aln, currentAssessmentList, filterInfo);
			}
			
		}catch(SQLException se){
			throw new ServiceException("Error getting User's Group Assessments",se);
		}finally{
			returnResultSet (rs);
			rs = null;
			returnStatement(pStmt);
			pStmt = null;
			returnConnection (connection);
			connection = null;
		}
		
		//Sort by Risk Classification
		if(useComparator){
			// The in-memory sort runs after the connection is returned, since it needs no database
			// access.
			Collections.sort(currentAssessmentList, new AssessmentComparatorUtil());
			
			if(aln.getSortOrder().indexOf("DESC") >= 0)
				Collections.reverse(currentAssessmentList);
				
		}
		
		return currentAssessmentList;
	}
	
	/**
	 * The method returns user's Group closed alerts within a specific timeframe.<br>
	 * It also returns user's closed alerts.
	 *
	 * @param username The user name of the current users.
	 * @param userContent is a reference to UserContent object.
	 * @param aln The reference to ListNavigation en-capsulating the sorting, paging and filtering information.
	 * @param aAssessmentStatus code (ACT or CLS) indicating alerts to be fetched
	 * @return userAssessments
	 *
	 * @throws ServiceException
	 */
	public ArrayList getClosedGroupAssessments(String username
														, ListNavigator aln
														, UserContent userContent
														, String aAssessmentStatus)
														throws ServiceException
	{
		Connection connection = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		ArrayList assessments = null;

		String assessmentsCountSql = null;
		String assessmentsSql = null;

		try
		{
			if( username == null || username.length() == 0 )
				throw new ServiceException("Error getting assessments(Closed) for User.  Invalid User Name.");

			AssessmentFilterContent filterInfo = null;
			Map    sortMap     = null;
			int    assessmentsDuration = 0;

			// Only CLS sets the filter, the sort map and the duration. Any other status gives no
			// filter, the navigator's own sort column and a duration of 0.
			if(aAssessmentStatus.equals("CLS"))
			{
				filterInfo = aln.getAssessmentGroupClosedFilterMap();
				sortMap    = aln.getGroupClosedSortMap();
				assessmentsDuration = _closedAssessmentsDurationInDays;
			}

			String filterClause = getFilterClause(aln,filterInfo,"group");
			assessments = new ArrayList();
			// The user's own ID always leads the list, followed by the employee IDs when present.
			String userList = userContent.getUserId()+"";

			if(userContent.getEmployeeListCSV() != null)
				userList += ","+userContent.getEmployeeListCSV();

			// The day count and the ID list are written into the SQL text. The last closing
			// parenthesis pairs with one the configured count SQL leaves open, and the optional
			// label is appended after it.
			assessmentsCountSql = getSQLProperty("sasaml.userGroupClosedAssessments.count.q1.sql")
										+assessmentsDuration
										+getSQLProperty("sasaml.userGroupClosedAssessments.count.q2.sql")
										+"( "
										+userList
										+")"
										+filterClause
										+")";

			// Append the sub-query label if configured.
			String subQueryLabel = getSQLProperty("sasaml.userGroupClosedAssessments.count.labelForSubQuery.sql");
			if(subQueryLabel != null && !subQueryLabel.trim().equals("")){
				assessmentsCountSql += " "+subQueryLabel;
			}

			// Query For Assessment
			assessmentsSql = getSQLProperty("sasaml.userGroupClosedAssessments.q1.sql")
								+assessmentsDuration
								+getSQLProperty("sasaml.userGroupClosedAssessments.q2.sql")
								+"( "
								+userList
								+")"
								+filterClause;

			// appending sort columns
			assessmentsSql = assessmentsSql + " order by ";
			String sortClause = getSortClause(aln, sortMap);
			if(sortClause == null || sortClause.equalsIgnoreCase(" "))
			{
				// This query always has an order by. It falls back to the navigator's column when
				// there is no sort map or the map is empty.
				assessmentsSql += sortColumn(aln.getSortColumn())+" "+sortOrder(aln.getSortOrder());
			}
			else
			{
				assessmentsSql += sortClause;
			}

			long userID = userContent.getUserId();

			if(_log.isDebugEnabled()){
				_log.debug("User's Group closed assessments count sql == " + assessmentsCountSql+". Alert Status: "+aAssessmentStatus+". User ID: "+userID);
				_log.debug("User's Group closed sql == " + assessmentsSql+". Alert Status: "+aAssessmentStatus+". User ID: "+userID);
			}

			connection = getConnection();
			pStmt = prepareStatement(connection, assessmentsCountSql);

			// The status is bound at positions 1 and 2 in both statements.
			pStmt.setString(1,aAssessmentStatus);
			pStmt.setString(2,aAssessmentStatus);
			
			rs = pStmt.executeQuery();
			if(rs.next()){

				aln.setTotalRows(rs.getInt(1));

				returnResultSet (rs);
				rs = null;

				returnStatement(pStmt);
				pStmt = null;

				pStmt = prepareStatement(connection, assessmentsSql);

				pStmt.setString(1,aAssessmentStatus);
				pStmt.setString(2,aAssessmentStatus);

				rs = pStmt.executeQuery();

				// Populate displayed assessments.
				assessments = _assessmentPopulationService.populateGroupAssessments(rs,username,aln.getStartRow(),aln.getRowsPerPage(), isSAS);
			}
		}
		catch(SQLException se)
		{
			throw new ServiceException("Error getting User's Group Closed Assessments",se);
		}
		finally
		{
			//Return statements given by JDBC
			returnResultSet (rs);
			rs = null;
			returnStatement(pStmt);
			pStmt = null;
			returnConnection (connection);
			connection = null;
		}
		// Returns an empty list when no count row comes back.
		return assessments;
	}

	/**
	 * Reassigns risk assessment to another user.
	 *
	 * @param newOwner User to route the assessment to.
	 * @param assessmentId Assessment ID to reassign.
	 * @param aUserContent is reference to UserContent.
	 * @throws ServiceException
	 */
	public boolean routeAssessmentToUser(String newOwner
												, String assessmentId
												, UserContent aUserContent
												)
												throws ServiceException {

		Connection      connection   = null;
		PreparedStatement  sqlStatement = null;
		int assessmentVersion = -1;

		try
		{
			connection = getConnection();

			String query = getSQLProperty("sasaml.routeassessmenttouser.screen.sql");
			sqlStatement = prepareStatement(connection, query);

			// The version comes from the map filled by logMyAssessmentsVersion. An ID missing from
			// that map gives parseInt a null, which throws NumberFormatException and is reported
			// as a ServiceException.
			assessmentVersion = Integer.parseInt((String)aUserContent.getMyAssessmentsVersion().get(assessmentId));
			if(assessmentVersion <= 0){
				throw new ServiceException("Error routing assessment to user. Assessment ID: "+assessmentId+". Invalid Assessment & Assessment Version.");
			}

			// Parameters in order: new owner, assessment ID, the version the user last loaded, and
			// the acting user's ID.
			sqlStatement.setString(1, newOwner);
			sqlStatement.setLong(2, Long.parseLong(assessmentId));
			sqlStatement.setInt(3, assessmentVersion);
			sqlStatement.setLong(4, aUserContent.getUserId());

			// Exactly one updated row commits and returns true; any other count rolls back and
			// returns false.
			if(sqlStatement.executeUpdate() == 1)
			{
				connection.commit();
				return true;
			}
			else
			{
				connection.rollback();
				return false;
			}
		}
		catch(NumberFormatException nfe){
			throw new ServiceException("Error routing assessment to user. Assessment ID: "+assessmentId+". ", nfe);
		}
		catch(SQLException se)
		{
			try
			{
				connection.rollback();
			}
			catch(SQLException e)
			{}
			throw new ServiceException("Error routing assessment to user. Assessment ID: "+assessmentId+". ", se);
		}
		finally
		{
			//Return statements given by JDBC
			returnStatement(sqlStatement);
			//Return the connection to the connection manager
			returnConnection (connection);
		}
	}
	
	/**
	 * Reassigns risk assessment to another group.
	 *
	 * @param newOwner Group to route the risk assessment to.
	 * @param assessmentId Assessment ID to reassign.
	 * @param aUserContent is reference to UserContent.
	 * @throws ServiceException
	 */
	public boolean routeAssessmentToGroup(String newOwner
												, String assessmentId
												, UserContent aUserContent
												)
												throws ServiceException {

		Connection      connection   = null;
		PreparedStatement  sqlStatement = null;
		int assessmentVersion = -1;

		try
		{
			connection = getConnection();

			String query = getSQLProperty("sasaml.routeassessmenttogroup.sql");
			sqlStatement = prepareStatement(connection, query);

			// Same version check, parameter order and commit rule as routeAssessmentToUser, using
			// the group routing SQL.
			assessmentVersion = Integer.parseInt((String)aUserContent.getMyAssessmentsVersion().get(assessmentId));
			if(assessmentVersion <= 0){
				throw new ServiceException("Error routing assessment to group. Assessment ID: "+assessmentId+". Invalid Assessment & Assessment Version.");
			}

			sqlStatement.setString(1, newOwner);
			sqlStatement.setLong(2, Long.parseLong(assessmentId));
			sqlStatement.setInt(3, assessmentVersion);
			sqlStatement.setLong(4, aUserContent.getUserId());

			if(sqlStatement.executeUpdate() == 1)
			{
				connection.commit();
				return true;
			}
			else
			{
				connection.rollback();
				return false;
			}
		}
		catch(NumberFormatException nfe){
			throw new ServiceException("Error routing assessment to group. Assessment ID: "+assessmentId+". ", nfe);
		}
		catch(SQLException se)
		{
			try
			{
				connection.rollback();
			}
			catch(SQLException e)
			{}
			throw new ServiceException("Error routing assessment to group. Assessment ID: "+assessmentId+". ", se);
		}
		finally
		{
			//Return statements given by JDBC
			returnStatement(sqlStatement);
			//Return the connection to the connection manager
			returnConnection (connection);
		}
	}

	/**
     * The method checks-in all user's assessments assigned to a specific group
     *
     * @param aConnection 
     * @param aCurrentUserLongID
     * @param aUserID
     * @param aGroupID
     * @param aGroupName
     *
     * @throws ServiceException
     */
	public void autoCheckinAssessments( final Connection aConnection
												, final String aCurrentUserLongID
													, final String aUserID
														, final String aGroupID
															, final String aGroupName)
															throws ServiceException
	{
		PreparedStatement pStmtGetAssessments = null;
		PreparedStatement pStmtAssessmentAutoCheckin = null;
		ResultSet rs = null;

		try
		{
			long userID  = -1;
			long groupID = -1;
			
			// A blank ID stops with ServiceException. Text that is not a number throws
			// NumberFormatException, which is not wrapped.
			if(aUserID != null && aUserID.length() > 0){
				userID = Long.parseLong(aUserID);
			}else{
				throw new ServiceException("Auto-Checkin Failed. Invalid User ID. User's checked-out risk assessments could not be returned to the group. UserID="+aUserID);
			}
			
			if(aGroupID != null && aGroupID.length() > 0){
				groupID = Long.parseLong(aGroupID);
			}else{
				throw new ServiceException("Auto-Checkin Failed. Invalid Group ID. User's checked-out risk assessments could not be returned to the group. GroupID="+aGroupID);
			}
			
			// The connection belongs to the caller. It is neither committed nor returned here, so
			// the check-ins and audit rows commit or roll back with the caller's work.
			if(aConnection == null)
				throw new ServiceException("Auto-Checkin Failed. Invalid database connection. Users checked-out alerts could not be returned to the group. GroupID="+aGroupID+". UserID="+aUserID+".");

			// Prepare the statements
			pStmtGetAssessments = prepareStatement(aConnection, getSQLProperty("sasaml.userAssessments.fromAGroup.sql"));
			pStmtAssessmentAutoCheckin = prepareStatement(aConnection, getSQLProperty("sasaml.userAssessments.fromAGroup.autoCheckin.sql"));

			// SQL Execution
			pStmtGetAssessments.setLong(1, userID);
			pStmtGetAssessments.setLong(2, groupID);
			rs = pStmtGetAssessments.executeQuery();
			
			String eventDesc = aGroupName;

			while(rs.next()){

				// The check-in statement is reused for every row, with all three parameters set
				// again each time.
				pStmtAssessmentAutoCheckin.setLong(1, userID);
				pStmtAssessmentAutoCheckin.setLong(2, groupID);
				pStmtAssessmentAutoCheckin.setLong(3, rs.getLong("risk_assessment_id"));

				// A CIA audit entry is written only when the check-in updated exactly one row; the
				// group name is the event description.
				if(pStmtAssessmentAutoCheckin.executeUpdate() == 1 ){
					_audit.track( "assessment"
									, aConnection
										, rs.getString("RISK_ASSESSMENT_ID")
											, "CIA"
												, eventDesc
													, aCurrentUserLongID);
				}
			}
		}
		catch (SQLException se)
		{
			throw new ServiceException( "Auto-Checkin Failed. Error returning checked-out risk assessments to the group. UserID="
										+ aUserID + ". GroupID=" + aGroupID + ". ", se );
		}
		finally
		{
			//Return statements given by JDBC
			returnResultSet (rs);
			rs = null;
			returnStatement(pStmtGetAssessments);
			pStmtGetAssessments = null;
			returnStatement(pStmtAssessmentAutoCheckin);
			pStmtAssessmentAutoCheckin = null;
		}
	}//ENd method autoCheckinAssessments
	
	/**
     * The method returns the owner of a risk assessment
     *
     * @param alertId
     *
     * @throws ServiceException
     */
    public String getAssessmentOwner(String alertId) throws ServiceException{

	   String userId = "-1";
	   String groupId = "-1";
	   String owner = null;

	   Connection connection = getConnection();
	   PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.getowner.sql"));

	   try{
			/* Set SQL parameters */
			pStatement.setString(1,alertId);

			/* Execute statement */
			ResultSet result = pStatement.executeQuery();

			// When several rows come back, the last one decides the owner; with none, the owner is
			// null.
			while(result.next()){

			 userId = result.getString(1);
			 groupId = result.getString(2);

			 if(groupId.equals("-1")){ /* Group id is not assigned */
				owner = userId;
			 }else if(userId.equals("-1")){ /* User id is not assigned */
				owner = groupId;
			 }else {/* Both user id and group id are assigned. Note user always over-rides Group assignment*/
				owner = userId;
			 }
			}
			
			result.close();
	   }
	   catch(SQLException se)
	   {
			throw new ServiceException("Error getting New Alerts",se);
	   }
	   finally
	   {
			//Return statements given by JDBC
			returnStatement(pStatement);
			//Return the connection to the connection manager
			returnConnection (connection);
	   }

	   	return owner;
    }
    
    /**
     * Check-in the risk assessment, removes the case owner of the risk
     * assessment and assigns it to a group.
     *
     * @param assessmentId Assessment ID to check-in.
     * @param aUserContent is reference to UserContent.
     * @return status True if the risk assessment was checked-in successfully.
     * @throws ServiceException
     */
    public boolean checkInAssessment(String assessmentId, UserContent aUserContent) throws ServiceException{

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.checkinassessment.screen.sql"));
		int assessmentVersion = -1;

		try{
			// Same version check as the route methods; here the assessment ID is bound as text.
			assessmentVersion = Integer.parseInt((String)aUserContent.getMyAssessmentsVersion().get(assessmentId));
			if(assessmentVersion <= 0){
				throw new ServiceException("Error in checkInAlert method. Alert ID: "+assessmentId+". Invalid Alert & Alert Version.");
			}

			/* Set parameters */
			pStatement.setString(1,assessmentId);
			pStatement.setInt(2,assessmentVersion);
			pStatement.setLong(3,aUserContent.getUserId());

			/* Execute sql */
			if(pStatement.executeUpdate() == 1)
			{
				connection.commit();
				return true;
			}
			else
			{
				connection.rollback();
				return false;
			}
		}
		catch(NumberFormatException ne){
			throw new ServiceException("Error in checkInAlert method. Alert ID: "+assessmentId+". ", ne);
		}
	   	catch(SQLException se)
	   	{
			try
			{
				connection.rollback();
			}
			catch(SQLException e)
			{}
			throw new ServiceException("Error in checkInAlert method. Alert ID: "+assessmentId+". ", se);
		}
		finally
		{
			//Return statements given by JDBC
			returnStatement(pStatement);
			//Return the connection to the connection manager
			returnConnection (connection);
		}

    }
    
    /**
     * Check-out risk assessment(s), assigns a desired case owner to the risk
     * assessment.
     *
     * @param newOwnerId is the ID of the user who the risk assessment will be checked-out to.
     * @param assessmentId Assessment ID to check-out.
     * @param userContent is reference to UserContent.
     * @return boolean - true if the risk assessment was checked-out successfully.
     * @throws ServiceException
     */
    public boolean checkOutAssessment( String newOwnerId 
    										, String assessmentId
    										, UserContent userContent ) throws ServiceException
    {
		Connection connection = getConnection();
		PreparedStatement pStatement = null;

		try
		{
			String userIDList = null;

			// Create a user id list to add to sql statement.
			if(userContent.getEmployeeListCSV() != null){
				// The first placeholder in the list is the new owner, bound at position 3. The
				// employee IDs are written directly into the SQL text.
				userIDList = "(?,"+userContent.getEmployeeListCSV()+")";
			}else{
				userIDList = "(?)";
			}

			// The trailing parenthesis pairs with one the configured SQL leaves open.
			String checkoutSql = getSQLProperty("sasaml.checkoutassessment.screen.sql")+" "+userIDList+")";
			pStatement = prepareStatement(connection, checkoutSql);

			if(_log.isDebugEnabled()){
				_log.debug("Checkout Alert Sql: " + checkoutSql);
			}

			/* Set SQL parameters */
			pStatement.setString(1,newOwnerId);
			pStatement.setString(2,assessmentId);
			pStatement.setString(3,newOwnerId);

			/* Execute statement */
			if(pStatement.executeUpdate() == 1)
			{
				connection.commit();
				return true;
			}
			else
			{
				connection.rollback();
				return false;
			}
		}
		catch(SQLException se)
		{
			try
			{
				connection.rollback();
			}
			catch(SQLException e)
			{}
			throw new ServiceException("Error in checkOutAlert method. Alert ID: "+assessmentId+". ", se);
		}
		finally
		{
			//Return statements given by JDBC
			returnStatement(pStatement);
			//Return the connection to the connection manager
			returnConnection (connection);
		}
    }
    
    /**
     * Changes the state of a risk assessment from "Closed" or "Suppressed" to "Active"
     *
     * @param assessmentId Assessment ID to activate.
     * @param aAssessmentCurrentStatus the current status of the risk assessment (SUP or CLS).
     * @param aUserContent is reference to UserContent.
     * @return boolean - true if the risk assessment state is successfully changed to Active.
     * @throws ServiceException
     */
    public boolean activateAssessment( String assessmentId
    										, String aAssessmentCurrentStatus
    											, UserContent aUserContent ) throws ServiceException
    {
		Connection connection = getConnection();
		PreparedStatement pStatement = null;
		// Stays true until the commit succeeds, so finally rolls back after an invalid status, a
		// zero-row update or any exception.
		boolean errorFlag = true;
		String errMsg  = null;
		String eventTypeCode = null;

		try
		{

			// Set Audit event type code
			if(aAssessmentCurrentStatus.equals("SUP"))
			{
				// SUP is audited as UNS and CLS as REO. Any other status is rejected before any
				// SQL runs.
				eventTypeCode = "UNS";
			}
			else if(aAssessmentCurrentStatus.equals("CLS"))
			{
				eventTypeCode = "REO";
			}
			else
			{
				errMsg = "Error activating an alert. Invalid alert status: "+aAssessmentCurrentStatus+". Alert ID: "+assessmentId;
				_log.error(errMsg);
				throw new ServiceException(errMsg);
			}

			String activateSql = getSQLProperty("sasaml.activateAssessment.screen.sql");
			pStatement = prepareStatement(connection, activateSql);

			if(_log.isDebugEnabled()){
				_log.debug("Activate Alert Sql: " + activateSql);
			}

			/* Set SQL parameters */
			pStatement.setLong(1,aUserContent.getUserId());
			pStatement.setLong(2,Long.parseLong(assessmentId));
			pStatement.setString(3,aAssessmentCurrentStatus);

			/* Execute statement */
			if(pStatement.executeUpdate() == 1)
			{
				// The audit row is written on the same connection before the commit, so it commits
				// together with the status change.
				_audit.track( "assessment" // alert status is changing
										, connection
											, assessmentId
												, eventTypeCode
													, aUserContent.getUserLongId()
													, aUserContent.getUserLongId()
													 );
				connection.commit();
				errorFlag = false;
				return true;
			}
			else
			{
				// Returning false still rolls back in finally, because errorFlag stays true.
				return false;
			}
		}
		catch(SQLException se)
		{
			errMsg = "Error activating an alert. Alert ID: "+assessmentId;
			_log.error(errMsg, se);
			throw new ServiceException(errMsg, se);
		}
		finally
		{
			if(errorFlag){
				try{
					connection.rollback();
				}
				catch(SQLException e){}
			}

			//Return statements given by JDBC
			returnStatement(pStatement);
			pStatement = null;
			//Return the connection to the connection manager
			returnConnection (connection);
			connection = null;
		}
    }
    
    /**
     * Forces a check-out of risk assessment(s) from an owner to another user.
     *
     * @param newOwnerId is the ID of the user who the risk assessment will be checked-out to.
     * @param assessmentId Assessment ID to check-out.
     * @param currentOwnerId is the ID of the current assessment owner.
     * @param userContent is reference to UserContent.
     * @return boolean - true if the risk assessment was checked-out successfully.
     * @throws ServiceException
     */
    public boolean forceCheckOutAssessment( String newOwnerId
    										, String assessmentId
    											, String currentOwnerId
    												, UserContent userContent ) throws ServiceException
    {
		Connection connection = getConnection();
		PreparedStatement pStatement = null;

		try
		{
			String userIDList = null;

			// Create a user id list to add to sql statement.
			if(userContent.getEmployeeListCSV() != null){
				userIDList = "(?,"+userContent.getEmployeeListCSV()+")";
			}else{
				userIDList = "(?)";
			}

			// Two closing parentheses here. Parameters are the new owner, the assessment ID, the
			// current owner, then the new owner again for the ID list.
			String checkoutSql = getSQLProperty("sasaml.forcecheckoutassessment.sql")+" "+userIDList+"))";
			pStatement = prepareStatement(connection, checkoutSql);

			if(_log.isDebugEnabled()){
				_log.debug("Checkout Alert Sql: " + checkoutSql);
			}

			/* Set SQL parameters */
			pStatement.setString(1,newOwnerId);
			pStatement.setString(2,assessmentId);
			pStatement.setString(3,currentOwnerId);
			pStatement.setString(4,newOwnerId);

			/* Execute statement */
			if(pStatement.executeUpdate() == 1)
			{
				connection.commit();
				return true;
			}
			else
			{
				connection.rollback();
				return false;
			}
		}
		catch(SQLException se)
		{
			try
			{
				connection.rollback();
			}
			catch(SQLException e)
			{}
			throw new ServiceException("Error in forceCheckOutAlert method. Alert ID: "+assessmentId+". ", se);
		}
		finally
		{
			//Return statements given by JDBC
			returnStatement(pStatement);
			//Return the connection to the connection manager
			returnConnection (connection);
		}
    }
    
    
    
    /**
     * Returns the number of comments for a specific alert.
     */
    public int getCommentCountForAssessment(String assessmentId) throws ServiceException {

		Connection connection = getConnection();
		PreparedStatement pStatement = null;

		try
		{

			String checkoutSql = getSQLProperty("sasaml.alertCommentCount.sql");
			pStatement = prepareStatement(connection, checkoutSql);

			if(_log.isDebugEnabled()){
				_log.debug("Checkout Alert Sql: " + checkoutSql);
			}

			/* Set SQL parameters */
			pStatement.setString(1,assessmentId);

			/* Execute statement */
			ResultSet rs = pStatement.executeQuery();

			if(rs.next()){
			  // Returns 0 when the query yields no row.
			  return rs.getInt("commentCount");
			}
			else
			{
				return 0;
			}
		}
		catch(SQLException se)
		{
			try
			{
				connection.rollback();
			}
			catch(SQLException e)
			{}
			throw new ServiceException("Error in getCommentCountForAlert method. Alert ID: "+assessmentId+". ", se);
		}
		finally
		{
			//Return statements given by JDBC
			returnStatement(pStatement);
			//Return the connection to the connection manager
			returnConnection (connection);
		}
    }
    
    
    /**
	 * Counts the number of assessments eligible for routing.
     * @param aRouteType
     * @param aRouteID
     * @return The number of assessments eligible for routing.
     * @throws ServiceException
     */
    public int countInitialRouteID ( final int aRouteType
    									, final long aRouteID) throws ServiceException
    {
		Connection connection = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;

		try{

			int count = 0;

			connection = getConnection(); //get connection and start sql query

			// Query for assessments and attributes
			pStmt = prepareStatement(connection, getSQLProperty("sasaml.riskAssessment.initialRouteID.count.sql"));

			/* set "parameters" */
			pStmt.setInt(1,aRouteType);
			pStmt.setLong(2,aRouteID);

			rs = pStmt.executeQuery();

			if(rs.next()){
				// The count stays 0 when no row comes back.
				count = rs.getInt(1);
			}

			return count;
		}
		catch (SQLException se){
			throw new ServiceException("Error getting number of initial route id data for risk assessments.", se);

		}finally{
			// Close query statements to free resources.
			returnResultSet(rs);
			rs = null;
			returnStatement(pStmt);
			pStmt = null;
			returnConnection (connection);
			connection = null;
		}
    }
    
    
    /**
	 * Counts the number of active assessments in a specific group.
     * @param aGroupID
     * @return The number of active assessments in a specified group.
     * @throws ServiceException
     */
    public int countActiveGroupAssessments ( final long aGroupID) throws ServiceException
    {
		Connection connection = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;

		try{
			int count = 0;

			connection = getConnection(); //get connection and start sql query
			pStmt = prepareStatement(connection, getSQLProperty("sasaml.groupAssessments.count.sql"));

			/* set "parameters" */
			pStmt.setLong(1,aGroupID);

			rs = pStmt.executeQuery();

			if(rs.next()){
				count = rs.getInt(1);
			}

			return count;
		}
		catch (SQLException se){
			throw new ServiceException("Error getting number of active risk assessments in a group. Group ID: "+aGroupID+". ", se);

		}finally{
			// Close query statements to free resources.
			returnResultSet(rs);
			rs = null;
			returnStatement(pStmt);
			pStmt = null;
			returnConnection (connection);
			connection = null;
		}
    }
    
    
    /**
	 * Counts the number of active assessments of a specific user.
     * @param aUserLongID is the user name of the current users (UserContent.userLongId).
     * @return The number of assessments of a specific user.
     * @throws ServiceException
     */
    public int countActiveUserAssessments ( final String aUserLongID) throws ServiceException
    {
		Connection connection = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;

		try{
			int count = 0;

			connection = getConnection(); //get connection and start sql query
			// Reuses the user list count SQL with no filter clause, so the count ignores any
			// filters set on the user's list.
			pStmt = prepareStatement(connection, getSQLProperty("sasaml.userassessments.count"));

			/* set "parameters" */
			pStmt.setString(1,aUserLongID);

			rs = pStmt.executeQuery();

			if(rs.next()){
				count = rs.getInt(1);
			}

			return count;
		}
		catch (SQLException se){
			throw new ServiceException("Error getting number of active risk assessments checked-out/owned by user - "+aUserLongID+". ", se);

		}finally{
			// Close query statements to free resources.
			returnResultSet(rs);
			rs = null;
			returnStatement(pStmt);
			pStmt = null;
			returnConnection (connection);
			connection = null;
		}
    }
    
}
