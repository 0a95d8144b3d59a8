/*
 * Builds and runs SQL searches for alerts and for accounts. Each alert search joins a table list
 * and a WHERE clause made from SQL fragments read by property key, sometimes per database ("COR"
 * or "CTR"). It runs that as a data query with an ORDER BY, plus a count query over the same
 * tables and filter. The count goes into the ListNavigator's total rows, and the data rows are
 * paged into a list by AlertListPopulationService. init must run first, because it creates that
 * service and sets the isSAS flag passed to it. Account lookups run against "COR" and map rows
 * into AccountContent.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class QueryService extends BaseService {
	/**
	 * Created in init from the formatting service; it stays null until init runs, so every alert
	 * query depends on init having been called.
	 */
	private AlertListPopulationService _alertPopulationService;
	private ApplicationFormattingService _formats;
    /**
     * The logger's class comes through the static queryServiceClass cache, which loadClass fills
     * by name the first time an instance is built.
     */
    private Logger _log = 
    	Logger.getLogger((QueryService.queryServiceClass == null ? 
    		(QueryService.queryServiceClass = loadClass("com.ralnoro.aml.service.QueryService")) : 
    			QueryService.queryServiceClass));
 
    /**
     * Set by init from the core-database property and handed to populateUserAlerts by each alert
     * query.
     */
    private boolean isSAS = false;
    /**
     * Filled lazily by the _log initializer and reused by later instances.
     */
    static Class queryServiceClass;
	
	public QueryService() {
	}
	@Override
	public void init(Properties props) throws ServiceException {
		_formats = (ApplicationFormattingService)
			super.getApplicationServices().get("ApplicationFormattingService");
		_alertPopulationService = new AlertListPopulationService(_formats);
		if (props.getProperty("sasaml.database.core").equalsIgnoreCase("SAS")) {
			isSAS = true;
		}
		else {
			isSAS = false;
		}
	}
	/**
	 * Account-level alert search. Each non-empty argument adds one AND condition, and riskLow,
	 * riskHigh and the dates follow the same pattern in every search method below.
	 */
	public ArrayList aQueryAlerts(ListNavigator nav, String acctnum, 
		String acctname, 
		String p1l, String p1f, String p1m,
		String p2l, String p2f, String p2m,
		String type, String status, int riskLow, int riskHigh, 
		String sDate, String eDate) throws ServiceException {
		
		// True when any of the six primary or secondary party name parts is non-empty; it decides
		// both the database and whether the account party tables are joined.
		boolean accountLevel = ((p1l != null && p1l.length() != 0) || 
				     (p1f != null && p1f.length() != 0) || 
				     (p1m != null && p1m.length() != 0) || 
				     (p2l != null && p2l.length() != 0) || 
				     (p2f != null && p2f.length() != 0) || 
				     (p2m != null && p2m.length() != 0));
		// "COR" is chosen only when party names are given and the core is in SAS. For example,
		// acctnum alone gives "CTR", and p1l="SMITH" with isCoreInSAS() true gives "COR". Every
		// later getSQLProperty and prepareStatement call uses this same db.
		String db = (accountLevel && super.isCoreInSAS()) ? "COR" : "CTR";
    	Connection conn = null;
		conn = this.getConnection(db);
		ArrayList alist = null;
		StringBuffer WHERE = new StringBuffer(1000); 	
		StringBuffer TABLES = new StringBuffer(250);
		// start SQL statment
		TABLES.append(this.getSQLProperty("sasaml.queryresult.tables",db));
		WHERE.append(" WHERE ");
		// The WHERE clause always opens with the account entity-level fragment, so each later
		// filter can begin with " AND ".
		WHERE.append(this.getSQLProperty("sasaml.queryresult.entitylevel.account",db));
	
		// Account entity parms
		String and = " AND ";
		if (acctnum != null && acctnum.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.acctnum",db));
    		// The fragment is followed by a space and a quoted, wildcarded, upper-cased pattern.
    		// For example, "john smith" becomes '%JOHN%SMITH%'.
    		WHERE.append(" '"+addWildCard(acctnum)+"'");
			and = " AND ";
		}
		if (acctname != null && acctname.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.acctname",db));
    		WHERE.append(" '"+addWildCard(acctname)+"'");
			and = " AND ";
		}
		
		if (accountLevel) {
			TABLES.append(" ");
			// The joined tables are separated from the base tables by a space; the six name
			// filters below only make sense with these tables present.
			TABLES.append(this.getSQLProperty("sasaml.queryresult.tables.account",db));

			// Account party entity parms
			if (p1l != null && p1l.length() != 0) {
				WHERE.append(and);
				WHERE.append(this.getSQLProperty("sasaml.queryresult.primaryLast",db));
	    		WHERE.append(" '"+addWildCard(p1l)+"'");
				and = " AND ";
			}
			if (p1f != null && p1f.length() != 0) {
				WHERE.append(and);
				WHERE.append(this.getSQLProperty("sasaml.queryresult.primaryFirst",db));
	    		WHERE.append(" '"+addWildCard(p1f)+"'");
				and = " AND ";
			}
			if (p1m != null && p1m.length() != 0) {
				WHERE.append(and);
				WHERE.append(this.getSQLProperty("sasaml.queryresult.primaryMiddle",db));
	    		WHERE.append(" '"+addWildCard(p1m)+"'");
				and = " AND ";
			}
			if (p2l != null && p2l.length() != 0) {
				WHERE.append(and);
				WHERE.append(this.getSQLProperty("sasaml.queryresult.secondaryLast",db));
	    		WHERE.append(" '"+addWildCard(p2l)+"'");
				and = " AND ";
			}
			if (p2f != null && p2f.length() != 0) {
				WHERE.append(and);
				WHERE.append(this.getSQLProperty("sasaml.queryresult.secondaryFirst",db));
	    		WHERE.append(" '"+addWildCard(p2f)+"'");
				and = " AND ";
			}
			if (p2m != null && p2m.length() != 0) {
				WHERE.append(and);
				WHERE.append(this.getSQLProperty("sasaml.queryresult.secondaryMiddle",db));
	    		WHERE.append(" '"+addWildCard(p2m)+"'");
				and = " AND ";
			}
		}

		if (type != null && type.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.type",db));
    		// Type and status are matched as quoted literals with quotes doubled but no wildcards,
    		// and no space is put between the fragment and the literal.
    		WHERE.append("'"+escapeQuotes(type)+"'");
			and = " AND ";
		}
		if (status != null && status.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.status",db));
    		WHERE.append("'"+escapeQuotes(status)+"'");
			and = " AND ";
		}
		// A risk bound applies only when positive; 0 or a negative value means no bound, and the
		// number is written straight into the SQL text.
		if (riskLow > 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.riskLow",db));
    		WHERE.append(riskLow); 
			and = " AND ";
		}
		if (riskHigh > 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.riskHigh",db));
    		WHERE.append(riskHigh);
			and = " AND ";
		}
		// The date text goes between a prefix and a suffix fragment with no quotes added here,
		// only embedded single quotes doubled; any quoting or conversion has to come from the
		// fragments.
		if (sDate != null && sDate.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.sdate.prefix",db));
    		WHERE.append(""+escapeQuotes(sDate)+" ");
			WHERE.append(this.getSQLProperty("sasaml.queryresult.sdate.suffix",db));
			and = " AND ";
		}
		if (eDate != null && eDate.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.edate.prefix",db));
    		WHERE.append(""+escapeQuotes(eDate)+" ");
			WHERE.append(this.getSQLProperty("sasaml.queryresult.edate.suffix",db));
			and = " AND ";
		}
		// end SQL statment
		PreparedStatement ps = null;
		PreparedStatement counterps = null;
		// SQL is fields + tables + WHERE + ORDER BY, and COUNTSQL is the count fragment + the same
		// tables + WHERE with no ordering. Both therefore match the same rows, so the total agrees
		// with the listed data.
		StringBuffer SQL = new StringBuffer(1500);
		SQL.append(this.getSQLProperty("sasaml.queryresult.fields",db));
		StringBuffer COUNTSQL = new StringBuffer(1250);
		COUNTSQL.append(this.getSQLProperty("sasaml.queryresult.count",db));
		SQL.append(" ");
		SQL.append(TABLES);
		SQL.append(" ");
		SQL.append(WHERE);
		// Sort column and order are taken from nav as text and placed after "order by".
		SQL.append(" order by "+nav.getSortColumn()+" "+nav.getSortOrder());
		COUNTSQL.append(" ");
		COUNTSQL.append(TABLES);
		COUNTSQL.append(" ");
		COUNTSQL.append(WHERE);
		
		ps = this.prepareStatement(conn,SQL.toString(),db);
		counterps = this.prepareStatement(conn,COUNTSQL.toString(),db);

		if (_log.isDebugEnabled()) {
			_log.debug(db+": "+SQL);
		}
		ResultSet rs = null;
		ResultSet counterrs = null;
		
		try {
			// The data query runs first, then the count query. When the count query returns no
			// row, nav keeps its earlier total.
			rs = ps.executeQuery();
			counterrs = counterps.executeQuery();
			if (counterrs.next()) {
				nav.setTotalRows(counterrs.getInt(1));
			}
				
			counterrs.close();
			
			// The whole ordered result set is passed with the start row and page size, and the
			// population service picks out the page.
			alist = _alertPopulationService.populateUserAlerts(rs, 
					nav.getStartRow(), nav.getRowsPerPage(), isSAS);
			rs.close();
		} catch (SQLException sqle) {
			// Any SQLException while running or reading the queries is wrapped as a
			// ServiceException; the finally block still gives back both statements and then the
			// connection.
			throw new ServiceException("Error getting Query Results",sqle);
		} finally {
			this.returnStatement(counterps);
			this.returnStatement(ps);
			this.returnConnection(conn);
		}
		
		return alist;
	}
	/**
	 * Turns free text into a LIKE pattern. Null or empty input comes back unchanged, and blank
	 * input becomes "". Otherwise the text is trimmed, upper-cased and split at spaces, and each
	 * token is quote-escaped and followed by '%' after a leading '%'. For example, "o'neil ann"
	 * becomes %O''NEIL%ANN%.
	 */
	private String addWildCard(String s) {
		if (s == null || s.length() == 0) return s;
		if (s.trim().length() == 0) return "";
		StringBuffer sb = new StringBuffer("%");
		String tokens[] = StringUtil.split(s.trim().toUpperCase()," ");
		for (int i = 0; i < tokens.length; i++) {
			sb.append(escapeQuotes(tokens[i]));
			sb.append('%');
		}
		return sb.toString();
	}
	// doubles single quotes so a value can sit inside a quoted SQL literal
	private String escapeQuotes(String s) {
		if (s == null) return s;
		return s.replace("'", "''");
	}
	/**
	 * Party-level alert search on the default connection, using the property keys without a
	 * database argument.
	 */
	public ArrayList cQueryAlerts(ListNavigator nav, String custNum, 
			String custName, String type, String status, int riskLow, int riskHigh,
			String sDate, String eDate) throws ServiceException {
		
    	Connection conn = null;
		conn = this.getConnection();
		ArrayList alist = null;
		StringBuffer WHERE = new StringBuffer(250); 	
		StringBuffer TABLES = new StringBuffer(750);
		// start SQL statment
		TABLES.append(this.getSQLProperty("sasaml.queryresult.tables"));
		WHERE.append(" WHERE ");
		// The WHERE clause opens with the party entity-level fragment instead of the account one,
		// so all later filters are ANDed onto it.
		WHERE.append(this.getSQLProperty("sasaml.queryresult.entitylevel.party"));
	
		String and = " AND ";
		if (custNum != null && custNum.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.custnum"));
    		// Unlike aQueryAlerts, no space is put between the fragment and the quoted pattern.
    		WHERE.append("'"+addWildCard(custNum)+"'");
			and = " AND ";
		}
		if (custName != null && custName.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.custname"));
    		WHERE.append("'"+addWildCard(custName)+"'");
			and = " AND ";
		}

		if (type != null && type.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.type"));
    		WHERE.append("'"+escapeQuotes(type)+"'");
			and = " AND ";
		}
		if (status != null && status.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.status"));
    		WHERE.append("'"+escapeQuotes(status)+"'");
			and = " AND ";
		}
		if (riskLow > 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.riskLow"));
    		WHERE.append(riskLow); 
			and = " AND ";
		}
		if (riskHigh > 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.riskHigh"));
    		WHERE.append(riskHigh);
			and = " AND ";
		}
		if (sDate != null && sDate.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.sdate.prefix"));
    		WHERE.append(""+escapeQuotes(sDate)+" ");
			WHERE.append(this.getSQLProperty("sasaml.queryresult.sdate.suffix"));
			and = " AND ";
		}
		if (eDate != null && eDate.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.edate.prefix"));
    		WHERE.append(""+escapeQuotes(eDate)+" ");
			WHERE.append(this.getSQLProperty("sasaml.queryresult.edate.suffix"));
			and = " AND ";
		}
		// end SQL statment
		PreparedStatement ps = null;
		PreparedStatement counterps = null;
		StringBuffer SQL = new StringBuffer(1250);
		SQL.append(this.getSQLProperty("sasaml.queryresult.fields"));
		StringBuffer COUNTSQL = new StringBuffer(1000);
		COUNTSQL.append(this.getSQLProperty("sasaml.queryresult.count"));
		SQL.append(" ");
		SQL.append(TABLES);
		SQL.append(" ");
		SQL.append(WHERE);
		SQL.append(" order by "+nav.getSortColumn()+" "+nav.getSortOrder());
		COUNTSQL.append(" ");
		COUNTSQL.append(TABLES);
		COUNTSQL.append(" ");
		COUNTSQL.append(WHERE);
		
		ps = this.prepareStatement(conn,SQL.toString());
		counterps = this.prepareStatement(conn,COUNTSQL.toString());

		if (_log.isDebugEnabled()) {
			// The logged SQL carries no database prefix, since only the default connection is used
			// here.
			_log.debug(SQL);
		}
		ResultSet rs = null;
		ResultSet counterrs = null;
		
		try {
			rs = ps.executeQuery();
			counterrs = counterps.executeQuery();
			if (counterrs.next()) {
				nav.setTotalRows(counterrs.getInt(1));
			}
				
			counterrs.close();
			
			alist = _alertPopulationService.populateUserAlerts(rs, nav.getStartRow(), 
				nav.getRowsPerPage(), isSAS);
			rs.close();
		} catch (SQLException sqle) {
			throw new ServiceException("Error getting Query Results",sqle);
		} finally {
			this.returnStatement(counterps);
			this.returnStatement(ps);
			this.returnConnection(conn);
		}
		
		return alist;
	}
	/**
	 * Alert search filtered by a comma-separated list of entity levels plus the common type,
	 * status, risk and date filters.
	 */
	public ArrayList queryAlerts(ListNavigator nav, String entityLevels, String type, String status, int riskLow, int riskHigh,
			String sDate, String eDate) throws ServiceException {
		
    	Connection conn = null;
		conn = this.getConnection();

		ArrayList alist = null;
		StringBuffer WHERE = new StringBuffer(500); 	
		StringBuffer TABLES = new StringBuffer(250);
		// start SQL statment
		TABLES.append(this.getSQLProperty("sasaml.queryresult.tables"));
		// "and" starts as " WHERE ", so whichever filter is added first opens the clause. With no
		// filters at all, the queries run with no WHERE clause.
		String and = " WHERE ";
		// the entity levels are bound as parameters, one placeholder a level
		String[] levels = new String[0];
		if (entityLevels != null && entityLevels.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.entitylevels.prefix"));
    		// Single quotes are removed and the text is split at commas with any surrounding
    		// whitespace. For example, "'ACC', 'PTY'" becomes ["ACC","PTY"], which writes the
    		// placeholders ?,? between the prefix and suffix fragments.
    		levels = entityLevels.replace("'", "").trim().split("\\s*,\\s*");
    		for (int i = 0; i < levels.length; i++) {
    			WHERE.append(i == 0 ? "?" : ",?");
    		}
			WHERE.append(this.getSQLProperty("sasaml.queryresult.entitylevels.suffix"));
			and = " AND ";
		}
		if (type != null && type.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.type"));
    		WHERE.append("'"+escapeQuotes(type)+"'");
			and = " AND ";
		}
		if (status != null && status.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.status"));
    		WHERE.append("'"+escapeQuotes(status)+"'");
			and = " AND ";
		}
		if (riskLow > 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.riskLow"));
    		WHERE.append(riskLow); 
			and = " AND ";
		}
		if (riskHigh > 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.riskHigh"));
    		WHERE.append(riskHigh);
			and = " AND ";
		}
		if (sDate != null && sDate.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.sdate.prefix"));
    		WHERE.append(""+escapeQuotes(sDate)+" ");
			WHERE.append(this.getSQLProperty("sasaml.queryresult.sdate.suffix"));
			and = " AND ";
		}
		if (eDate != null && eDate.length() != 0) {
			WHERE.append(and);
			WHERE.append(this.getSQLProperty("sasaml.queryresult.edate.prefix"));
    		WHERE.append(""+escapeQuotes(eDate)+" ");
			WHERE.append(this.getSQLProperty("sasaml.queryresult.edate.suffix"));
			and = " AND ";
		}
		// end SQL statment
		PreparedStatement ps = null;
		PreparedStatement counterps = null;
		StringBuffer SQL = new StringBuffer(1000);
		SQL.append(this.getSQLProperty("sasaml.queryresult.fields"));
		StringBuffer COUNTSQL = new StringBuffer(800);
		COUNTSQL.append(this.getSQLProperty("sasaml.queryresult.count"));
		SQL.append(" ");
		SQL.append(TABLES);
		SQL.append(" ");
		SQL.append(WHERE);
		SQL.append(" order by "+nav.getSortColumn()+" "+nav.getSortOrder());
		COUNTSQL.append(" ");
		COUNTSQL.append(TABLES);
		COUNTSQL.append(" ");
		COUNTSQL.append(WHERE);
		
		ps = this.prepareStatement(conn,SQL.toString());
		counterps = this.prepareStatement(conn,COUNTSQL.toString());

		if (_log.isDebugEnabled()) {
			_log.debug(SQL);
		}
		ResultSet rs = null;
		ResultSet counterrs = null;
		
		try {
			// The entity-level condition is the first one written into WHERE, so its values fill
			// placeholders 1..n in both statements. When no levels were given, the array is empty
			// and nothing is bound.
			for (int i = 0; i < levels.length; i++) {
				ps.setString(i + 1, levels[i]);
				counterps.setString(i + 1, levels[i]);
			}
			rs = ps.executeQuery();
			counterrs = counterps.executeQuery();
			if (counterrs.next()) {
				nav.setTotalRows(counterrs.getInt(1));
			}
				
			counterrs.close();

			alist = _alertPopulationService.populateUserAlerts(rs, nav.getStartRow(), 
				nav.getRowsPerPage(), isSAS);
			rs.close();
		} catch (SQLException sqle) {
			throw new ServiceException("Error getting Query Results",sqle);
		} finally {
			this.returnStatement(counterps);
			this.returnStatement(ps);
			this.returnConnection(conn);
		}
		
		return alist;
	}
	/**
	 * Returns value/name pairs from the query stored under "sasaml.query." + trimmed type +
	 * ".sql". For example, a type of " status " reads the key sasaml.query.status.sql.
	 */
	public ArrayList getAlertValues(String type) throws ServiceException {
		ArrayList al = new ArrayList();
    	Connection conn = null;
		conn = this.getConnection();
		PreparedStatement ps = this.prepareStatement(conn,
				this.getSQLProperty("sasaml.query."+type.trim()+".sql"));
		if (_log.isDebugEnabled()) {
			_log.debug(this.getSQLProperty("sasaml.query."+type.trim()+".sql"));
		}
		try {
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				ParameterContent p = new ParameterContent();
				// Column 1 becomes the value and column 2 the name. Both are trimmed, so neither
				// column may come back null.
				p.setValue(rs.getString(1).trim());
				p.setName(rs.getString(2).trim());
				al.add(p);
			}
			rs.close();
		} catch (SQLException sqle) {
			throw new ServiceException("Error getting Distinct Query Values",sqle);
		} finally {
			this.returnStatement(ps);
			this.returnConnection(conn);
		}
		
		return al;
	}
	/**
	 * Looks up accounts in "COR" for a list of account keys matched as literal values.
	 */
	public ArrayList getAccountForCustomers(String[] accntlist) throws ServiceException {
		ArrayList alist = new ArrayList();
    	Connection conn = null;
    	String db = "COR";
    	conn = this.getConnection(db);
		Statement s = this.createStatement(conn,db);
		try {
			StringBuffer TABLES = new StringBuffer(1000);
			// Builds a parenthesised list of quoted values, each upper-cased, trimmed and
			// quote-doubled. For example, ["ab1", "x'y"] becomes ('AB1','X''Y'), and an empty
			// array gives ().
			TABLES.append("(");
			for (int i = 0; i < accntlist.length; i++) {
				TABLES.append ("'"+escapeQuotes(accntlist[i].toUpperCase().trim())+"'");
				if (i < accntlist.length - 1) {
					TABLES.append(",");
				}
			}
			TABLES.append(")");

			StringBuffer SQL = new StringBuffer(2000);
			
			// The q1 fragment, the value list and the order fragment are joined with spaces, so q1
			// has to end where the list is expected.
			SQL.append(this.getSQLProperty("sasaml.314A.q1",db));
			SQL.append(" ");
			SQL.append(TABLES);
			SQL.append(" ");
			SQL.append(this.getSQLProperty("sasaml.314A.order",db));
			if (_log.isDebugEnabled()) {
				_log.debug(SQL);
			}
			ResultSet rs = s.executeQuery(SQL.toString());
			while (rs.next()) {
				// Maps columns 1 to 11 by position: strings go through trim, the dates and balance
				// are read as types, and column 11 is the primary last name.
				AccountContent ac = new AccountContent();
				ac.setAccountNumber(trim(rs.getString(1)));
				ac.setAccountStatus(trim(rs.getString(2)));
				ac.setOpeningDate(rs.getDate(3));
				ac.setClosingDate(rs.getDate(4));
				ac.setPrimaryName(trim(rs.getString(5)));
				ac.setPrimarySSN(trim(rs.getString(6)));
				ac.setPrimaryResidenceCountry(trim(rs.getString(7)));
				ac.setPrimaryCitizenshipCountry(trim(rs.getString(8)));
				ac.setAverageBalance(rs.getDouble(9));
				ac.setNumTransactions(rs.getInt(10));
				ac.setPrimaryLastName(trim(rs.getString(11)));
				alist.add(ac);
			}
			rs.close();
		} catch (SQLException sqle) {
			throw new ServiceException("Error getting Customer List",sqle);
		} finally {
			this.returnStatement(s);
			this.returnConnection(conn);
		}
		return alist;
	}
	/**
	 * Looks up accounts in "COR" by party name, given as a comma-separated list of quoted names.
	 * isExact must be non-null: "false" selects an IN list, and any other value selects ORed LIKE
	 * matches.
	 */
	public ArrayList getAccountForCustomers(String accntlist, String isExact) throws ServiceException {
		ArrayList alist = new ArrayList();
    	Connection conn = null;
    	String db = "COR";
    	conn = this.getConnection(db);
		Statement s = this.createStatement(conn,db);
		try {
			StringBuffer TABLES = new StringBuffer(1000);
			TABLES.append("(");
			TABLES.append(accntlist);
			TABLES.append(")");

			StringBuffer SQL = new StringBuffer(2000);
			SQL.append(this.getSQLProperty("sasaml.314A.q1",db));
			String addl_ss = "";
			String found_ss = "";
			int indx = 1;
			// fix_case is set to "Y" here, so the UPPER(ANY_PTY.PARTY_name) forms are the ones
			// appended.
			String fix_case = "Y";

			// With isExact "false", input "'ANN','BOB'" gives UPPER(ANY_PTY.PARTY_name) in
			// ('ANN','BOB') appended right after the q1 fragment.
			if (isExact.equals("false")) {
				if (fix_case.equals("Y")) {
					SQL.append("UPPER(ANY_PTY.PARTY_name) in"); 
				}
				else {
					SQL.append("ANY_PTY.PARTY_name in"); 
				}
				SQL.append(" (");
				// names are split at quote-comma-quote, so a comma inside a quoted name stays
				StringTokenizer strTkns = new StringTokenizer(accntlist.trim().replaceAll("'\\s*,\\s*'", "'\n'"), "\n");
				while(strTkns.hasMoreTokens()) {
					String token = strTkns.nextToken();
					// Strips one leading and one trailing single quote from each token.
					String acctname = token.replaceAll("^'|'$", "");
					String temp = "";
					// Doubles every quote left inside the name. For example, O'BRIEN becomes
					// O''BRIEN, so it fits inside the quoted literal.
					for (int jj=0; jj < acctname.length(); jj++) {
						String lc = acctname.substring(jj, jj+1);
						if (lc.equals("'")) {
							lc = lc + "'";
						}
						temp = temp + lc;
					}
					if (!temp.equals("")) {
						acctname = temp;
					}
					// indx counts the names written so far, so a separator goes before every name
					// except the first.
					if (indx > 1) {
						SQL.append (",");
					}
					SQL.append("'");
					SQL.append(acctname);
					SQL.append("'");
					indx++;
				}
				SQL.append(") ");
			}
			else {
				// Any other isExact value gives (UPPER(ANY_PTY.PARTY_name) like '%ANN%' or
				// UPPER(ANY_PTY.PARTY_name) like '%BOB%') for the same input, matching each name
				// anywhere in the party name.
				SQL.append("(");
				String pname = null;
				if (fix_case.equals("Y")) {
					pname = "UPPER(ANY_PTY.PARTY_name) like "; 
				}
				else {
					pname = "ANY_PTY.PARTY_name like ";
				}
				// names are split at quote-comma-quote, so a comma inside a quoted name stays
				StringTokenizer strTkns = new StringTokenizer(accntlist.trim().replaceAll("'\\s*,\\s*'", "'\n'"), "\n");
				while(strTkns.hasMoreTokens()) {
					String token = strTkns.nextToken();
					String acctname = token.replaceAll("^'|'$", "");
					String temp = "";
					for (int jj=0; jj < acctname.length(); jj++) {
						String lc = acctname.substring(jj, jj+1);
						if (lc.equals("'")) {
							lc = lc + "'";
						}
						temp = temp + lc;
					}
					if (!temp.equals("")) {
						acctname = temp;
					}
					if (indx > 1) {
						SQL.append(" or ");
					}
					SQL.append(pname);
					SQL.append("'%");
					SQL.append(acctname);
					SQL.append("%'");
					indx++;
				}
				SQL.append(") ");
			}
			// The order fragment follows the ") " directly; in both branches the name condition
			// sits between q1 and the order fragment.
			SQL.append(this.getSQLProperty("sasaml.314A.order",db));
			if (_log.isDebugEnabled()) {
				_log.debug(SQL);
			}
	
			ResultSet rs = s.executeQuery(SQL.toString());
			while (rs.next()) {
				AccountContent ac = new AccountContent();
				ac.setAccountNumber(trim(rs.getString(1)));
				ac.setAccountStatus(trim(rs.getString(2)));
				ac.setOpeningDate(rs.getDate(3));
				ac.setClosingDate(rs.getDate(4));
				ac.setPrimaryName(trim(rs.getString(5)));
				ac.setPrimarySSN(trim(rs.getString(6)));
				ac.setPrimaryResidenceCountry(trim(rs.getString(7)));
				ac.setPrimaryCitizenshipCountry(trim(rs.getString(8)));
				ac.setAverageBalance(rs.getDouble(9));
				ac.setNumTransactions(rs.getInt(10));
				ac.setPrimaryLastName(trim(rs.getString(11)));
				// This query maps a twelfth column, the role description, which the array overload
				// does not read.
				ac.setRoleDesc(trim(rs.getString(12)));
				alist.add(ac);
			}
			rs.close();
		} catch (SQLException sqle) {
			throw new ServiceException("Error getting Customer List",sqle);
		} finally {
			this.returnStatement(s);
			this.returnConnection(conn);
		}
		return alist;
	}
	/**
	 * Generic alert search. parms and names are parallel arrays, and each names[i] picks the
	 * property fragment sasaml.queryresult.where.<name>. The isSAS argument, not the field, is
	 * passed on to the population service.
	 */
	public ArrayList getAlertList(ListNavigator nav, Object parms[], String names[], boolean isSAS) 
			throws ServiceException {

		String WHERE = buildWhereClause(parms, names);
    	Connection conn = null;
		conn = this.getConnection();

		ArrayList alist = null;
		// The data statement gets nav and so an ORDER BY; the count statement gets null and has no
		// ordering.
		PreparedStatement ps = assembleQuery(conn, 
				this.getSQLProperty("sasaml.queryresult.fields"), 
				WHERE, nav);
		PreparedStatement counterps = assembleQuery(conn, 
				this.getSQLProperty("sasaml.queryresult.count"), 
				WHERE, null);
		
		try {
			// Both statements are bound with the same values, because they share the same WHERE
			// text.
			setParmsInPreparedStatement(ps, parms);
			setParmsInPreparedStatement(counterps, parms);
			alist = runQueries(conn, ps, counterps, nav, isSAS);
		} catch (SQLException sqle) {
			throw new ServiceException("Error getting Query Results",sqle);
		} finally {
			this.returnStatement(counterps);
			this.returnStatement(ps);
			this.returnConnection(conn);
		}
		
		return alist;
	}
	/**
	 * Starts with the delete-flag fragment, then adds one ANDed fragment per usable value. Empty
	 * strings and Integers of 0 or below are skipped by the same tests setParmsInPreparedStatement
	 * uses, so bind positions line up only if each fragment holds exactly one placeholder.
	 */
	private String buildWhereClause(Object values[], String names[]) 
	throws ServiceException {

		StringBuffer WHERE = new StringBuffer(750); 	
		String and = " WHERE ";
		WHERE.append(and);
		WHERE.append(this.getSQLProperty("sasaml.queryresult.deleteflag"));
		and = " AND ";
		int c = 1;
		for (int i = 0; i < values.length; i++) {
			if (_log.isDebugEnabled()) {
		  		// Every name/value pair is logged before the skip tests, including those that add
		  		// no condition.
		  		_log.debug (" "+names[i]+"="+values[i]);
			}
			if (values[i] instanceof String) {
				if (values[i] == null || ((String)values[i]).length() == 0) continue;
				WHERE.append(and);
				WHERE.append(this.getSQLProperty("sasaml.queryresult.where."+names[i]));
				and = " AND ";
				c++;
			} else if (values[i] instanceof Integer) {
				int ii = ((Integer) values[i]).intValue();
				if (ii <= 0) continue;
				WHERE.append(and);
				WHERE.append(this.getSQLProperty("sasaml.queryresult.where."+names[i]));
				and = " AND ";
				c++;
			}
			else {
				// Any value that is neither a String nor an Integer, null included, ends the build
				// with this exception, since null fails both instanceof tests.
				throw new ServiceException("Unrecognized query filter parm type "+names[i]);
			}
		}

		return WHERE.toString();

		}
	/**
	 * Joins the given field list, the table fragment and WHERE. The ORDER BY and the query logging
	 * happen only when nav is non-null.
	 */
	private PreparedStatement assembleQuery(Connection conn, 
			String FIELDS, 
			String WHERE, 
			ListNavigator nav ) 
			throws ServiceException {
		
		StringBuffer SQL = new StringBuffer(1250);
		SQL.append(FIELDS);
		SQL.append(" ");
		SQL.append(this.getSQLProperty("sasaml.queryresult.tables"));
		SQL.append(" ");
		SQL.append(WHERE);
		if (nav != null) {
			SQL.append(" order by "+nav.getSortColumn()+" "+nav.getSortOrder());
			if (_log.isDebugEnabled()) {
		  		_log.debug("Query="+SQL);
			}
		}
		return this.prepareStatement(conn,SQL.toString());
	}
	private void setParmsInPreparedStatement(PreparedStatement ps, 
			Object parms[]) 
			throws SQLException, ServiceException {
		// c is the next placeholder position; it advances only for values actually bound. For
		// example, parms {"", 5, "X"} binds 5 at 1 and the text of "X" at 2.
		int c = 1;
		for (int i = 0; i < parms.length; i++) {
			if (parms[i] instanceof String) {
				if (parms[i] == null || ((String)parms[i]).length() == 0) continue;
				// The string goes through assureQuotesDoubled with the statement before binding,
				// and the result is what gets bound.
				ps.setString(c, super.assureQuotesDoubled(((String)parms[i]), ps));
				c++;
			} else if (parms[i] instanceof Integer) {
				int ii = ((Integer) parms[i]).intValue();
				if (ii <= 0) continue;
				ps.setInt(c, ii);
				c++;
			}
			else {
				throw new ServiceException("Unrecognized query filter parm type");
			}
		}
	}
	/**
	 * Runs the data query, then the count query, sets nav's total from the first count row, and
	 * hands the data rows to the population service for paging. SQLExceptions pass up to the
	 * caller, which wraps them and returns the statements.
	 */
	private ArrayList runQueries(Connection conn, 
			PreparedStatement ps, 
			PreparedStatement counterps, 
			ListNavigator nav, boolean isSAS) throws SQLException, ServiceException {
		ArrayList alist = null;
		ResultSet rs = null;
		ResultSet counterrs = null;
		
		rs = ps.executeQuery();
		counterrs = counterps.executeQuery();
		if (counterrs.next()) {
			nav.setTotalRows(counterrs.getInt(1));
		}
			
		counterrs.close();
		
		alist = _alertPopulationService.populateUserAlerts(rs, nav.getStartRow(), 
			nav.getRowsPerPage(), isSAS);
		rs.close();
		return alist;
	}
	/**
	 * Resolves a class by name. A ClassNotFoundException becomes a NoClassDefFoundError carrying
	 * the same message, so the static field initializer needs no checked-exception handling.
	 */
	static Class loadClass(String pClassName) {
		try {
			return Class.forName(pClassName);
		} catch ( ClassNotFoundException ex ) {
			throw new NoClassDefFoundError( ex.getMessage() );
		}
	}
}
