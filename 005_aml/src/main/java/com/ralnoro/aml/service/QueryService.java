/*
 * Builds and runs alert and account search queries whose SQL fragments are looked up by key
 * through getSQLProperty, and maps the rows into content objects. The alert searches build a FROM
 * fragment and a WHERE clause from whichever filters are non-empty. Each then runs that clause
 * twice: once with the field list plus an order by from the ListNavigator, and once with a count
 * head whose first column sets the navigator's total rows. The rows are handed to
 * AlertListPopulationService to fill one page. The account lookups build an IN or LIKE list over
 * customer keys or party names and read each row by column position. init must run before the
 * alert queries because it creates the population service, and it also sets the setupcase flag
 * used by the name lookup.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.util.ListNavigator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class QueryService extends BaseService {

    /**
     * Separator for every condition after the first; each builder starts with " WHERE " and
     * switches to this once a condition is appended, so the clause never gets two WHERE keywords.
     */
    private static final String SQL_AND = " AND ";
    /**
     * Created in init and null until then, so an alert query run before init fails when it hands
     * its result set over for page population.
     */
    private AlertListPopulationService _alertPopulationService;
    /**
     * Logger named after this class; getLogger returns it for every debug guard and warning here.
     */
    private Logger _log = Logger.getLogger(QueryService.class);
    
    // 'Y' when party name comparisons are done on UPPER(ANY_PTY.PARTY_name)
    private char setupcase;

    /**
     * Accepts only Y or N in any case for fcf.query.setupcase. For example "y" stores 'Y', "yes"
     * logs a warning and stores 'N', and a missing or blank value also logs a warning and stores
     * 'N'.
     */
    @Override
    public void init(Map<String, String> initProperties) throws ServiceException {
        // A fresh population service replaces any earlier one each time init is called.
        _alertPopulationService = new AlertListPopulationService();
        
        String setUpcaseProperty = (String) initProperties.get("fcf.query.setupcase");
        if (StringUtils.isNotBlank(setUpcaseProperty)) {
            if (setUpcaseProperty.equalsIgnoreCase("Y") || setUpcaseProperty.equalsIgnoreCase("N")) {
                setupcase = setUpcaseProperty.toUpperCase().charAt(0);
            } else {
                getLogger().warn("Configuration setting 'fcf.query.setupcase' has invalid value '" + setUpcaseProperty + "'; assuming default of '" + 'N' + "'");
                setupcase = 'N';
            }
        } else {
            getLogger().warn("Configuration setting 'fcf.query.setupcase' is not defined; assuming default of 'N'");
            setupcase = 'N';
        }
    }

    /**
     * Queries account-level alerts matching the given account, name and alert criteria.
     */
    @Deprecated
    public ArrayList<AlertListContent> aQueryAlerts(ListNavigator aln,
        String acctNum,	String acctName, 
        String primaryLastName, String primaryFirstName, String primaryMiddleName,         
        String secondaryLastName,  	String secondaryFirstName,	String secondaryMiddleName,	
        String type, String status, int riskLow, int riskHigh, String startDate, String endDate)
            throws ServiceException {
    	
    	// True when any of the six name fields has at least one character, whitespace included; it
    	// decides whether the account tables are joined. A name of only spaces still counts, and
    	// addWildCard then turns it into an empty string.
    	boolean nameQuery = ((primaryLastName != null && primaryLastName.length() != 0) ||
    			             (primaryFirstName != null && primaryFirstName.length() != 0) ||
                             (primaryMiddleName != null && primaryMiddleName.length() != 0) ||
                             (secondaryLastName != null && secondaryLastName.length() != 0) ||
                             (secondaryFirstName != null && secondaryFirstName.length() != 0) ||
                             (secondaryMiddleName != null && secondaryMiddleName.length() != 0));
    	
        ArrayList<AlertListContent> alertList = null;

        // The connection is taken before the SQL text is built; the finally block below returns it
        // together with both statements.
        Connection connection = getConnection();
        ResultSet qResult = null;

        // whereString contains the Where clause
        StringBuffer whereString = new StringBuffer(1000);
        
        // tString contains the joins for the from clause
        StringBuffer tString = new StringBuffer(250);
        
        // The same FROM fragment is reused by the row query and the count query, so both see the
        // same joins.
        tString.append(getSQLProperty("sasaml.queryresult.tables"));
        String sep = " WHERE ";
        
        //LEVELS
        whereString.append(sep + getSQLProperty("sasaml.queryresult.entitylevel.account"));
        // The account entity-level condition is always the first one, so every later filter is
        // joined with AND.
        sep = SQL_AND;
        
        //ACCOUNT INFO
        if ((acctNum != null) && (acctNum.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.acctnum"));
            // The property text supplies the column and operator, and the value follows as a
            // quoted wildcard literal. For example, acctNum " 12 34 " becomes '%12%34%', which
            // matches 12 followed later by 34.
            whereString.append(" '" + addWildCard(acctNum) + "'");
            sep = SQL_AND;
        }
        if ((acctName != null) && (acctName.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.acctname"));
            whereString.append(" '" + addWildCard(acctName) + "'");
            sep = SQL_AND;
        }
        
        // name filters need the additional account tables in the from clause
        if (nameQuery) {
        	// The account tables join only when a name filter is present; because tString is
        	// shared, the count query gets the same join.
        	tString.append(" " + getSQLProperty("sasaml.queryresult.tables.account"));
            if ((primaryLastName != null) && (primaryLastName.length() != 0)) {
                whereString.append(sep + getSQLProperty("sasaml.queryresult.primaryLast"));
                whereString.append(" '" + addWildCard(primaryLastName) + "'");
                sep = SQL_AND;
            }
            if ((primaryFirstName != null) && (primaryFirstName.length() != 0)) {
                whereString.append(sep + getSQLProperty("sasaml.queryresult.primaryFirst"));
                whereString.append(" '" + addWildCard(primaryFirstName) + "'");
                sep = SQL_AND;
            }
            if ((primaryMiddleName != null) && (primaryMiddleName.length() != 0)) {
                whereString.append(sep + getSQLProperty("sasaml.queryresult.primaryMiddle"));
                whereString.append(" '" + addWildCard(primaryMiddleName) + "'");
                sep = SQL_AND;
            }
            if ((secondaryLastName != null) && (secondaryLastName.length() != 0)) {
                whereString.append(sep + getSQLProperty("sasaml.queryresult.secondaryLast"));
                whereString.append(" '" + addWildCard(secondaryLastName) + "'");
                sep = SQL_AND;
            }
            if ((secondaryFirstName != null) && (secondaryFirstName.length() != 0)) {
                whereString.append(sep + getSQLProperty("sasaml.queryresult.secondaryFirst"));
                whereString.append(" '" + addWildCard(secondaryFirstName) + "'");
                sep = SQL_AND;
            }
            if ((secondaryMiddleName != null) && (secondaryMiddleName.length() != 0)) {
                whereString.append(sep + getSQLProperty("sasaml.queryresult.secondaryMiddle"));
                whereString.append(" '" + addWildCard(secondaryMiddleName) + "'");
                sep = SQL_AND;
            }
        }
        
        // ALERT INFO
        if ((type != null) && (type.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.type"));
            // Quotes in the value are doubled inside the literal, so O'Neil becomes 'O''Neil'. No
            // space is added before the opening quote, so the property text must end with whatever
            // separation it needs.
            whereString.append("'" + type.replace("'", "''") + "'");
            sep = SQL_AND;
        }
        if ((status != null) && (status.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.status"));
            whereString.append("'" + status.replace("'", "''") + "'");
            sep = SQL_AND;
        }
        // Only a positive bound adds a condition, so 0 or a negative value leaves the low end
        // open; the number is appended as a bare literal.
        if (riskLow > 0) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.riskLow"));
            whereString.append(riskLow);
            sep = SQL_AND;
        }
        // Same rule as the low bound: a riskHigh of 0 means no upper limit.
        if (riskHigh > 0) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.riskHigh"));
            whereString.append(riskHigh);
            sep = SQL_AND;
        }
        if ((startDate != null) && (startDate.length() != 0)) {
            // The date is not quoted here; it sits between the prefix and suffix properties, which
            // must supply any quoting or conversion. The trailing space separates it from the
            // suffix.
            whereString.append(sep + getSQLProperty("sasaml.queryresult.sdate.prefix"));
            whereString.append(startDate.replace("'", "''") + " ");
            whereString.append(getSQLProperty("sasaml.queryresult.sdate.suffix"));
            sep = SQL_AND;
        }
        if ((endDate != null) && (endDate.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.edate.prefix"));
            whereString.append(endDate.replace("'", "''") + " ");
            whereString.append(getSQLProperty("sasaml.queryresult.edate.suffix"));
            sep = SQL_AND;
        }         

        // The row query is the field list, then the FROM fragment, then the WHERE clause, then the
        // order by.
        StringBuffer qString = new StringBuffer(1500);
        qString.append(getSQLProperty("sasaml.queryresult.fields"));
        StringBuffer cString = new StringBuffer(1250);
        // The count query shares the FROM and WHERE text but has no order by, so its total covers
        // the same filtered set as the rows.
        cString.append(getSQLProperty("sasaml.queryresult.count"));
        qString.append(" ");
        qString.append(tString);
        qString.append(" ");
        qString.append(whereString);
        // The sort column and direction are taken from the navigator exactly as given and appended
        // to the query text.
        qString.append(" order by " + aln.getSortColumn() + " " + aln.getSortOrder());

        cString.append(" ");
        cString.append(tString);
        cString.append(" ");
        cString.append(whereString);

        // Neither statement has placeholders, because every filter value has already been written
        // into the SQL text.
        PreparedStatement qStatement = prepareStatement(connection, qString.toString());
        PreparedStatement cStatement = prepareStatement(connection, cString.toString());

        if (getLogger().isDebugEnabled()) {
            getLogger().debug("alert query string: " + qString);
        }

        try {
            // The row result set stays open while the count is read; it is consumed only after the
            // total is set.
            qResult = qStatement.executeQuery();
            ResultSet cResult = cStatement.executeQuery();
            // If the count query returns no row, the navigator keeps its previous total.
            if (cResult.next()) {
                aln.setTotalRows(cResult.getInt(1));
            }
            cResult.close();

            // The full ordered result is passed with the navigator's start row and page size, and
            // the population service picks out the page from it.
            alertList = _alertPopulationService.populateUserAlerts(qResult, aln.getStartRow(), aln.getRowsPerPage());
            qResult.close();            
        } catch (SQLException se) {
            // A database failure surfaces as a ServiceException carrying the SQLException as its
            // cause.
            throw new ServiceException("Error getting Query Results", se);
        } finally {
            // Both statements are returned before the connection, on success and on failure alike.
            returnStatement(cStatement);
            returnStatement(qStatement);
            returnConnection(connection);
        }
        return alertList;
    }
    
    /**
     * Returns null or an empty string unchanged, and returns "" for input made only of spaces.
     * Otherwise it trims and uppercases the input, splits it on spaces (runs of spaces count as
     * one), doubles quotes in each word, and puts % before, between and after the words. For
     * example "  smith  o'neil " becomes %SMITH%O''NEIL%.
     */
    private String addWildCard(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        if (str.trim().length() == 0) {
            return "";
        } else {
            StringBuffer wStr = new StringBuffer("%");
            String[] strArray = StringUtils.split(str.trim().toUpperCase(),' ');
            for (int i = 0; i < strArray.length; i++) {
                wStr.append(strArray[i].replace("'", "''"));
                wStr.append('%');
            }
            return wStr.toString();
        }
	}
    
    /**
     * Queries party-level alerts matching the given customer and alert criteria.
     */
    @Deprecated
    public ArrayList<AlertListContent> cQueryAlerts(ListNavigator aln, String custNum,	String custName, 
            String type, String status, int riskLow, int riskHigh, String startDate, String endDate)
        throws ServiceException       
    {
        // Stays null only if population never runs; on success it holds the page built from the
        // result set.
        ArrayList<AlertListContent> alertList = null;

        Connection connection = getConnection();
        ResultSet qResult = null;

        StringBuffer whereString = new StringBuffer(250);
        StringBuffer tString = new StringBuffer(750);
        tString.append(getSQLProperty("sasaml.queryresult.tables"));
        String sep = " WHERE ";
        // The party entity-level condition always comes first, so it takes the WHERE keyword.
        whereString.append(sep + getSQLProperty("sasaml.queryresult.entitylevel.party"));
        sep = " AND ";
               
        if ((custNum != null) && (custNum.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.custnum"));
            // Unlike the account version, no space is written before the quote; "ab c" becomes
            // '%AB%C%' appended directly after the property text.
            whereString.append("'" + addWildCard(custNum) + "'");
            sep = " AND ";
        }
        if ((custName != null) && (custName.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.custname"));
            whereString.append("'" + addWildCard(custName) + "'");
            sep = " AND ";
        }
        if ((type != null) && (type.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.type"));
            whereString.append("'" + type.replace("'", "''") + "'");
            sep = " AND ";
        }
        if ((status != null) && (status.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.status"));
            whereString.append("'" + status.replace("'", "''") + "'");
            sep = " AND ";
        }
        if (riskLow > 0) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.riskLow"));
            whereString.append(riskLow);
            sep = " AND ";
        }
        if (riskHigh > 0) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.riskHigh"));
            whereString.append(riskHigh);
            sep = " AND ";
        }
        if ((startDate != null) && (startDate.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.sdate.prefix"));
            whereString.append(startDate.replace("'", "''") + " ");
            whereString.append(getSQLProperty("sasaml.queryresult.sdate.suffix"));
            sep = " AND ";
        }
        if ((endDate != null) && (endDate.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.edate.prefix"));
            whereString.append(endDate.replace("'", "''") + " ");
            whereString.append(getSQLProperty("sasaml.queryresult.edate.suffix"));
            sep = " AND ";
        }
               
        // Assembled the same way as the account query: field list, FROM fragment, WHERE clause and
        // navigator ordering, plus a count query without the ordering.
        StringBuffer qString = new StringBuffer(1250);
        qString.append(getSQLProperty("sasaml.queryresult.fields"));
        StringBuffer cString = new StringBuffer(1000);
        cString.append(getSQLProperty("sasaml.queryresult.count"));
        qString.append(" ");
        qString.append(tString);
        qString.append(" ");
        qString.append(whereString);
        qString.append(" order by " + aln.getSortColumn() + " " + aln.getSortOrder());

        cString.append(" ");
        cString.append(tString);
        cString.append(" ");
        cString.append(whereString);

        // Both statements are prepared before the try, so the finally block that returns them
        // covers only the execution.
        PreparedStatement qStatement = prepareStatement(connection, qString.toString());
        PreparedStatement cStatement = prepareStatement(connection, cString.toString());
        
        if (getLogger().isDebugEnabled()) {
            getLogger().debug(qString);
        }

        try {
            qResult = qStatement.executeQuery();
            ResultSet cResult = cStatement.executeQuery();
            if (cResult.next()) {
                // Total rows come from the first column of the count query's first row.
                aln.setTotalRows(cResult.getInt(1));
            }
            cResult.close();

            alertList = _alertPopulationService.populateUserAlerts(qResult, aln.getStartRow(), aln.getRowsPerPage());
            qResult.close();            
        } catch (SQLException se) {
            throw new ServiceException("Error getting Query Results", se);
        } finally {
            returnStatement(cStatement);
            returnStatement(qStatement);
            returnConnection(connection);
        }
        return alertList;
    }
    
    /**
     * Checks for criteria and builds sqlStrings to query alert tables for alerts matching them.
     */
    @Deprecated
    public ArrayList<AlertListContent> queryAlerts(ListNavigator aln, String entityLevels, 
            String type, String status, int riskLow, int riskHigh, String startDate, String endDate)  
        throws ServiceException 
    {
        // Returns null only if population does not run; a SQLException becomes a ServiceException.
        ArrayList<AlertListContent> alertList = null;

        Connection connection = getConnection();
        ResultSet qResult = null;

        StringBuffer whereString = new StringBuffer(500);
        StringBuffer tString = new StringBuffer(250);
        tString.append(getSQLProperty("sasaml.queryresult.tables"));
        String sep = " WHERE ";
        // the entity levels are bound as parameters, one placeholder a level
        String[] levels = new String[0];
        
        // With no entity levels, levels stays empty, nothing is bound, and the first other filter
        // takes the WHERE keyword; with no filters at all the query has no WHERE clause.
        if ((entityLevels != null) && (entityLevels.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.entitylevels.prefix"));
            // Quotes are removed, the string is trimmed, and it is split on commas with any
            // surrounding whitespace. For example "'X', 'Y'" becomes X and Y, which writes ?,?
            // between the prefix and suffix properties.
            levels = entityLevels.replace("'", "").trim().split("\\s*,\\s*");
            for (int i = 0; i < levels.length; i++) {
                whereString.append(i == 0 ? "?" : ",?");
            }
            whereString.append(getSQLProperty("sasaml.queryresult.entitylevels.suffix"));
            sep = " AND ";
        }
        
        if ((type != null) && (type.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.type"));
            whereString.append("'" + type.replace("'", "''") + "'");
            sep = " AND ";
        }
        
        if ((status != null) && (status.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.status"));
            whereString.append("'" + status.replace("'", "''") + "'");
            sep = " AND ";
        }
        
        if (riskLow > 0) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.riskLow"));
            whereString.append(riskLow);
            sep = " AND ";
        }
        
        if (riskHigh > 0) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.riskHigh"));
            whereString.append(riskHigh);
            sep = " AND ";
        }
               
        if ((startDate != null) && (startDate.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.sdate.prefix"));
            whereString.append(startDate.replace("'", "''") + " ");
            whereString.append(getSQLProperty("sasaml.queryresult.sdate.suffix"));
            sep = " AND ";
        }
        
        if ((endDate != null) && (endDate.length() != 0)) {
            whereString.append(sep + getSQLProperty("sasaml.queryresult.edate.prefix"));
            whereString.append(endDate.replace("'", "''") + " ");
            whereString.append(getSQLProperty("sasaml.queryresult.edate.suffix"));
            sep = " AND ";
        }

        StringBuffer qString = new StringBuffer(1000);
        qString.append(getSQLProperty("sasaml.queryresult.fields"));
        StringBuffer cString = new StringBuffer(800);
        cString.append(getSQLProperty("sasaml.queryresult.count"));
        qString.append(" ");
        qString.append(tString);
        qString.append(" ");
        qString.append(whereString);
        qString.append(" order by " + aln.getSortColumn() + " " + aln.getSortOrder());

        cString.append(" ");
        cString.append(tString);
        cString.append(" ");
        cString.append(whereString);

        PreparedStatement qStatement = prepareStatement(connection, qString.toString());
        PreparedStatement cStatement = prepareStatement(connection, cString.toString());
        
        if (getLogger().isDebugEnabled()) {
            getLogger().debug(qString);
        }

        try {
            // The level placeholders are the only ones in both statements, so levels[i] goes to
            // position i+1 in each of them.
            for (int i = 0; i < levels.length; i++) {
                qStatement.setString(i + 1, levels[i]);
                cStatement.setString(i + 1, levels[i]);
            }
            qResult = qStatement.executeQuery();
            ResultSet cResult = cStatement.executeQuery();
            if (cResult.next()) {
                aln.setTotalRows(cResult.getInt(1));
            }
            cResult.close();

            alertList = _alertPopulationService.populateUserAlerts(qResult, aln.getStartRow(), aln.getRowsPerPage());
            qResult.close();            
        } catch (SQLException se) {
            throw new ServiceException("Error getting Query Results", se);
        } finally {
            returnStatement(cStatement);
            returnStatement(qStatement);
            returnConnection(connection);
        }
        
        return alertList;
    }
    
    /**
     * Returns the value/name pairs produced by the configured "sasaml.query.&lt;requestedValues&gt;.sql" query.
     */
    @Deprecated
    public ArrayList<ParameterContent> getAlertValues(String requestedValues)
        throws ServiceException 
    {
        // Starts empty, so a query that returns no rows yields an empty list rather than null.
        ArrayList<ParameterContent> values = new ArrayList<ParameterContent>();
        ResultSet result = null;

        Connection connection = getConnection();
        // The key is built from the trimmed argument; for example " types " looks up
        // sasaml.query.types.sql.
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.query."+ requestedValues.trim() +".sql"));
            
        if (getLogger().isDebugEnabled()) {
            // The same property is looked up again for the debug message.
            getLogger().debug(getSQLProperty("sasaml.query."+ requestedValues.trim() +".sql"));
        }
       
        try {
            result = pStatement.executeQuery();
            while (result.next()) {
                ParameterContent pc = new ParameterContent();
                // Column 1 becomes the value and column 2 the name, each trimmed.
                pc.setValue(result.getString(1).trim());
                pc.setName(result.getString(2).trim());
                values.add(pc);
            }
            result.close();
            
        } catch (SQLException se) {
            throw new ServiceException("Error getting Distinct Query Values", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        
        return values;
    }
    
    /* 
     * Purpose: Grabs all Accounts associated with a Customer or list of Customers.
     *
     * @Args: An Unsorted Array of customer Numbers.
     * 
     * @Return: An ArrayList of AccountContent objects representing every account for the
     * passed customers.
     */
    @Deprecated
    public ArrayList<AccountContent> getAccountForCustomers(String[] custList) 
            throws ServiceException {

        // One AccountContent is added for each row returned, in the order set by the
        // sasaml.314A.order property.
        ArrayList<AccountContent> accts = new ArrayList<AccountContent>();
        
        Connection connection = getConnection();
        Statement statement = createStatement(connection);
        
        try {
            //Build String array for query.
            StringBuffer custString = new StringBuffer(1000);
            custString.append("(");
                
            // Builds a quoted list such as ('AB','CD'), with each entry trimmed, uppercased and
            // its quotes doubled. A comma is added after each entry except the last, and an empty
            // array yields ().
            for (int ii = 0; ii < custList.length; ii++) {
                custString.append( "'" + custList[ii].toUpperCase().trim().replace("'", "''") + "'");
                if (ii < (custList.length - 1)) custString.append(",");
            }
            custString.append(")");            

            StringBuffer queryString = new StringBuffer(2000);		
            // The parenthesised list follows q1 directly, then the order property, so q1 must end
            // where such a list can complete the condition.
            queryString.append(getSQLProperty("sasaml.314A.q1"));
            queryString.append(' ');
            queryString.append(custString);
            queryString.append(' ');
            queryString.append(getSQLProperty("sasaml.314A.order"));

            if (getLogger().isDebugEnabled()) {
                getLogger().debug(queryString);
            }
            
            //Get list of accounts.
            ResultSet result = statement.executeQuery(queryString.toString());
            
            while (result.next()) {
                AccountContent acctC = new AccountContent();
                
                // Columns are read by position, 1 to 11. The numeric columns use getDouble and
                // getInt, which under JDBC return 0 for SQL NULL.
                acctC.setAccountNumber(trim(result.getString(1)));
                acctC.setAccountStatus(trim(result.getString(2)));
                acctC.setOpeningDate(result.getDate(3));
                acctC.setClosingDate(result.getDate(4));
                acctC.setPrimaryName(trim(result.getString(5)));
                acctC.setPrimarySSN(trim(result.getString(6)));
                acctC.setPrimaryResidenceCountry(trim(result.getString(7)));
                acctC.setPrimaryCitizenshipCountry(trim(result.getString(8)));
                acctC.setAverageBalance(result.getDouble(9));
                acctC.setNumTransactions(result.getInt(10));
                acctC.setPrimaryLastName(trim(result.getString(11)));
                
                accts.add(acctC);
            }
                    
            result.close();
            
        } catch (SQLException se) {
            throw new ServiceException ("Error getting Customer List", se);
        }finally{
            returnStatement(statement);
            returnConnection(connection);
        }
        return accts;
    }
    /*
     * Purpose: Grabs all Accounts associated with a Customer or list of Customers, matched by party name.
     *
     * @Args:	1> A comma separated list of quoted customer names.
     *			2> If you want to match partial customer names, pass anything other than "false"
     * 
     * @Return: An ArrayList of AccountContent objects representing every account for the
     * passed customers.
     */
    @Deprecated
    public ArrayList<AccountContent> getAccountForCustomers(String custList, String containsString)	throws ServiceException {

        // Returns an empty list when no account matches.
        ArrayList<AccountContent> accts = new ArrayList<AccountContent>();
        Connection connection = getConnection();
        Statement statement = createStatement(connection);
        
        try {
            //Build String array for query.
            StringBuffer custString = new StringBuffer(1000);
            custString.append("(");
            custString.append(custList);                
            custString.append(")");

            StringBuffer queryString = new StringBuffer(2000);		
            queryString.append(getSQLProperty("sasaml.314A.q1"));
            queryString.append(' ');

            String tempString = "";
            String middle = "";

            int tokenCount = 1;
            // The comparison is exact and case-sensitive, so only "false" selects the IN match;
            // "False" or any other value selects the LIKE match.
            if (containsString.equals("false")) {
                // UPPER is applied to the column only; the names are not uppercased here, so with
                // Y the caller's names must already be uppercase to match.
                if (setupcase == 'Y') {
                    queryString.append("UPPER(ANY_PTY.PARTY_name) in");
                } else {
                    queryString.append("ANY_PTY.PARTY_name in");
                }
                queryString.append(" (");
                // names are split at quote-comma-quote, so a comma inside a quoted name stays
                StringTokenizer st = new StringTokenizer(custList.trim().replaceAll("'\\s*,\\s*'", "'\n'"), "\n");
                while (st.hasMoreTokens()) {
                    tempString = st.nextToken();
                    // Removes one leading and one trailing quote from each token and then doubles
                    // any quotes left inside. For example the list 'A B','C, D' yields the entries
                    // A B and C, D.
                    middle = tempString.replaceAll("^'|'$", "");
                    middle = middle.replaceAll("'", "''");
                    // tokenCount starts at 1, so the separating comma goes before every entry
                    // except the first.
                    if (tokenCount > 1)queryString.append(",");
                    queryString.append("'");
                    queryString.append(middle);
                    queryString.append("'");
                    tokenCount++;
                }
                // For example, with setupcase N this gives ANY_PTY.PARTY_name in ('A B','C, D')
                // followed by a space.
                queryString.append(") ");
            } else {
                // The parenthesis groups the OR terms so that they act as one condition inside the
                // rest of the q1 text.
                queryString.append("("); //must open with paranthesis for the "or" clause.
                    String SQLString = null;
                    if (setupcase == 'Y') {
                        SQLString = "UPPER(ANY_PTY.PARTY_name) like ";
                    } else {
                        SQLString = "ANY_PTY.PARTY_name like ";
                }

                // names are split at quote-comma-quote, so a comma inside a quoted name stays
                StringTokenizer st = new StringTokenizer(custList.trim().replaceAll("'\\s*,\\s*'", "'\n'"), "\n");
                    while (st.hasMoreTokens()) {
                        tempString = st.nextToken();
                        middle = tempString.replaceAll("^'|'$", "");
                        middle = middle.replaceAll("'", "''");
                        // For example, the two entries above give (ANY_PTY.PARTY_name like '%A B%'
                        // or ANY_PTY.PARTY_name like '%C, D%').
                        if (tokenCount > 1)queryString.append(" or ");
                    queryString.append(SQLString);
                    queryString.append("'%");
                        queryString.append(middle);
                        queryString.append("%'");
                        tokenCount++;
                    }
                queryString.append(") ");
            }
            // The order property follows the name condition directly, after the trailing space
            // written by either branch.
            queryString.append(getSQLProperty("sasaml.314A.order"));
            if (getLogger().isDebugEnabled()) {
                getLogger().debug(queryString);
            }
            //Get list of accounts.
            ResultSet result = statement.executeQuery(queryString.toString());

            while (result.next()) {
                AccountContent acctC = new AccountContent();

                acctC.setAccountNumber(trim(result.getString(1)));
                acctC.setAccountStatus(trim(result.getString(2)));
                acctC.setOpeningDate(result.getDate(3));
                acctC.setClosingDate(result.getDate(4));
                acctC.setPrimaryName(trim(result.getString(5)));
                acctC.setPrimarySSN(trim(result.getString(6)));
                acctC.setPrimaryResidenceCountry(trim(result.getString(7)));
                acctC.setPrimaryCitizenshipCountry(trim(result.getString(8)));
                acctC.setAverageBalance(result.getDouble(9));
                acctC.setNumTransactions(result.getInt(10)); 
                acctC.setPrimaryLastName(trim(result.getString(11)));               
                // This overload reads two more columns than the array version: 12 is the role
                // description and 13 the currency code.
                acctC.setRoleDesc(trim(result.getString(12)));
                acctC.setAccountCurrencyCode(trim(result.getString(13))); 
                accts.add(acctC);
            }
            
            result.close();
            
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer List", se);
        }finally{
            returnStatement(statement);
            returnConnection(connection);
        }
        
        return accts;
    }
    
    /**
     * parms and names are parallel arrays. names[i] selects the property
     * sasaml.queryresult.where.<name>, whose placeholders take parms[i]. Both queries use the same
     * WHERE text; the count query gets no navigator, so it has no order by.
     */
    @Deprecated
    public ArrayList<AlertListContent> getAlertList(ListNavigator aln, Object[] parms, String[] names) throws ServiceException {
        // buildWhereClause and setParmsInPreparedStatement skip the same entries (empty strings
        // and integers of 0 or less), which keeps the placeholders and the bound values aligned. A
        // change to one skip rule needs the same change in the other.
        String whereString = buildWhereClause(parms, names);
        Connection connection = getConnection();
        PreparedStatement qStatement = assembleQuery(connection, getSQLProperty("sasaml.queryresult.fields"), whereString, aln);
        PreparedStatement cStatement = assembleQuery(connection, getSQLProperty("sasaml.queryresult.count"), whereString, null);
        // This empty list is replaced by the result of runQueries; it is returned as is only if
        // that call returns it.
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();

        try {
            setParmsInPreparedStatement(qStatement, parms);
            setParmsInPreparedStatement(cStatement, parms);

            alertList = runQueries(connection, qStatement, cStatement, aln);
        } catch (SQLException se) {
            throw new ServiceException("Error getting Query Results", se);
        } finally {
            returnStatement(cStatement);
            returnStatement(qStatement);
            returnConnection(connection);
        }

        return alertList;
    }

    /**
     * The delete-flag condition always opens the clause, so filters are always joined with AND.
     * For example, parms {"OPEN", 0, 5} with names {status, riskLow, riskHigh} adds where.status
     * and where.riskHigh and skips riskLow. Any element that is not a String or Integer, null
     * included, throws.
     */
    private String buildWhereClause(Object[] parms, String[] names) throws ServiceException {
        // whereString contains the Where clause
        StringBuffer whereString = new StringBuffer(750);
        String sep = " WHERE ";

        whereString.append(sep + getSQLProperty("sasaml.queryresult.deleteflag"));
        sep = " AND ";

        int position = 1;

        for (int i = 0; i < parms.length; i++) {
            if (getLogger().isDebugEnabled()) {
                // Every pair is logged, including the ones that are skipped below.
                getLogger().debug(" " + names[i] + "=" + parms[i]);
            }

            if (parms[i] instanceof String) {
                if ((parms[i] != null) && (((String) parms[i]).length() != 0)) {
                    whereString.append(sep + getSQLProperty("sasaml.queryresult.where." + names[i]));
                    sep = " AND ";
                }
            } else if (parms[i] instanceof Integer) {
                if (((Integer) parms[i]).intValue() > 0) {
                    whereString.append(sep + getSQLProperty("sasaml.queryresult.where." + names[i]));
                    sep = " AND ";
                }
            } else {
                throw new ServiceException("Unrecognized query filter parm type " + names[i]);
            }
        }

        return whereString.toString();
    }

    /**
     * The text is head, space, tables property, space, WHERE text. A null navigator means no order
     * by and no debug log, which is how the count query is built.
     */
    private PreparedStatement assembleQuery(Connection connection, String head, String where, ListNavigator aln) throws ServiceException {
        StringBuffer sb = new StringBuffer(1250);
        sb.append(head);
        sb.append(' ');
        sb.append(getSQLProperty("sasaml.queryresult.tables"));
        sb.append(' ');
        sb.append(where);

        if (aln != null) {
            sb.append(" order by " + aln.getSortColumn() + " " + aln.getSortOrder());
            if (getLogger().isDebugEnabled()) {
                getLogger().debug("Query=" + sb);
            }
        }

        PreparedStatement pStmt = prepareStatement(connection, sb.toString());
        return pStmt;
    }

    /**
     * Binds one value for each included parm, and position advances only on a bind. The example
     * above binds "OPEN" at 1 and 5 at 2, so each included where property must hold exactly one
     * placeholder.
     */
    private void setParmsInPreparedStatement(PreparedStatement pStatement, Object[] parms) throws SQLException, ServiceException {
        int position = 1;

        for (int i = 0; i < parms.length; i++) {
            if (parms[i] instanceof String) {
                if ((parms[i] != null) && (((String) parms[i]).length() != 0)) {
                    pStatement.setString(position, (String) parms[i]);
                    position++;
                }
            } else if (parms[i] instanceof Integer) {
                int value = ((Integer) parms[i]).intValue();
                if (value > 0) {
                    pStatement.setInt(position, value);
                    position++;
                }
            } else {
                throw new ServiceException("Unrecognized query filter parm type");
            }
        }
    }

    /**
     * Runs both queries, sets the navigator total from the count, and returns the populated page.
     * SQLExceptions propagate to getAlertList, which wraps them and returns the statements and
     * connection.
     */
    private ArrayList<AlertListContent> runQueries(Connection connection, PreparedStatement qStatement, PreparedStatement cStatement, ListNavigator aln)
        throws SQLException, ServiceException
    {
        ArrayList<AlertListContent> alertList = null;

        ResultSet qResult = qStatement.executeQuery();
        ResultSet cResult = cStatement.executeQuery();

        if (cResult.next()) {
            aln.setTotalRows(cResult.getInt(1));
        }

        cResult.close();

        alertList = _alertPopulationService.populateUserAlerts(qResult, aln.getStartRow(), aln.getRowsPerPage());
        qResult.close();

        return alertList;
    }
    
    /**
     * Supplies this class's logger to every getLogger() call here, including the debug guards
     * around query text.
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }
}
