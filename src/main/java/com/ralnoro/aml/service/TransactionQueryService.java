/*
 * Reads customer and suspect transactions for list screens and for the REST API, and loads the
 * role and CDI choices used to filter them. The older screen methods join configured statement
 * text with a filter clause built here from the navigator's filter content and an ORDER BY built
 * from its sort map. They run a count query that stores the total on the navigator, then page
 * through the main query with a scrollable cursor. The REST methods turn a 0-based start and a
 * limit into 1-based paging arguments, build ORDER BY through listQueryHelper and lazily cached
 * property-to-column mappings, and bind the customer number to every fixed placeholder before the
 * paging values. Each method that opens a connection gives it back in a finally block.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.CustomerTransactionListContent;
import com.ralnoro.aml.content.EntityTransactionListContent;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.dao.AbstractTransactionRowMapper;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import org.springframework.beans.factory.annotation.Autowired;
import com.ralnoro.aml.content.TransactionFilterCDIContent;
import com.ralnoro.aml.content.TransactionFilterContent;
import com.ralnoro.aml.util.TransactionListNavigator;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.commons.expr.SortKey;
import java.util.Date;
import java.util.List;
public class TransactionQueryService
    extends BaseService {
    /**
     * Debug messages are built only inside isDebugEnabled checks, so the string concatenation
     * costs nothing when debug logging is off.
     */
    private Logger _log = Logger.getLogger(TransactionQueryService.class);

    /**
     * Accepts a letter or underscore followed by letters, digits, underscores or dots. So
     * "t.date_key" passes, while "date_key desc" (a space) and the empty string fail. getOrderTerm
     * uses it to decide which sort columns may be pasted into ORDER BY.
     */
    private static final Pattern SORT_COLUMN_PATTERN =
        Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

    public TransactionQueryService() {
    }

    /**
     * Returns one page of transactions for several suspects at once. The suspect numbers are
     * written into the SQL as a quoted list rather than bound as parameters, and tln is both read
     * (sort, filter, paging) and written (total row count).
     */
    public ArrayList getSuspectTransactions(String[] suspectList,
                                            TransactionListNavigator tln) throws
        ServiceException {
        
        String numberList = "";
        // The null test inside the loop condition lets this run before the null check below,
        // leaving numberList empty. For ["A1", "O'B"] the result is 'A1', 'O''B': each quote
        // inside a number is doubled, and every entry after the first is preceded by ", ".
        for (int i = 0; suspectList != null && i < suspectList.length; i++) {
        String custNum = String.valueOf(suspectList[i]).replaceAll("'", "''");
            if (i == 0) {
                numberList = numberList + "'" + custNum + "'";
            } else {
                numberList = numberList + ", '" + custNum + "'";
            }

        }

        Connection connection = null;
        PreparedStatement countStatement = null;
        PreparedStatement sqlStatement = null;
        ResultSet countResult = null;
        ResultSet result = null;

        try {
            // Throwing a ServiceException inside the try skips the SQLException catch, but the
            // finally block still runs with every resource variable still null.
            if (suspectList == null || suspectList.length == 0) {
                throw new ServiceException(
                    "Error getting transactions for suspect list.  Suspect list provided is null");
            }

            ArrayList suspectTransactionList = new ArrayList();

            Map sortMap = tln.getSortMap();
            TransactionFilterContent transactionFilterContent = tln.
                getFilterContent();

            // Both clauses are plain SQL text; getSortClause returns null or a single space when
            // the sort map gives no usable term, which selects the fallback below.
            String sortClause = getSortClause(tln, sortMap);
            String filterClause = getFilterClause(tln,
                                                  transactionFilterContent);
            connection = this.getConnection();

            // The ") " appended after the quoted numbers closes a list, so the configured count
            // text must end where that list opens. The filter clause follows it as extra AND
            // conditions.
            countStatement =
                prepareStatement(
                    connection,
                    getSQLProperty("sasaml.suspects.transaction.count")+numberList+") "+
                    filterClause); /*$NON-NLS-1$*/

            // Fallback sort: the navigator's single sort column and order are checked by
            // getOrderTerm, and a rejected column or direction ends the call with a
            // ServiceException instead of running a query.
            if (sortClause == null || sortClause.equalsIgnoreCase(" ")) {
                String orderBy = getOrderTerm(tln.getSortColumn(),
                                              tln.getSortOrder());
                if (orderBy == null) {
                    throw new ServiceException(
                        "Error getting transactions for suspect list.  Invalid sort column or order");
                }

                sqlStatement =
                    prepareStatement(
                        connection,
                        getSQLProperty("sasaml.suspects.transactions.sql")+numberList+") "+ /*$NON-NLS-1$*/
                        filterClause +
                        " order by " + orderBy);
            } else {
                sqlStatement =
                    prepareStatement(
                        connection,
                        getSQLProperty("sasaml.suspects.transactions.sql")+numberList+") "+
                        filterClause +
                        " order by " + sortClause); /*$NON-NLS-1$*/
            }

            if (_log.isDebugEnabled()) {
                _log.debug("Filter clause is " + filterClause);
            }
            //store count in an object and make this info available to the List

            countResult = countStatement.executeQuery();
            // Only when the count query returns a row is the total set and the main query run;
            // with no row the empty list created above is returned and tln keeps its previous
            // total.
            if (countResult.next()) {
                tln.setTotalRows(countResult.getInt(1));
                if(_log.isDebugEnabled()) {
                    _log.debug("number of transactions for the suspect list is " +  tln.getTotalRows());
                }

                // The main query is the same base text, list and filter as the count, plus the
                // ORDER BY, so the count matches the rows being paged.
                result = sqlStatement.executeQuery();
                suspectTransactionList = getSuspectTransactionList(suspectList,
                    result,
                    tln.getStartRow(),
                    tln.getRowsPerPage());

            }

            return suspectTransactionList;
        } catch (SQLException se) {
            throw new ServiceException("Error getting Transactions for Customer",
                                       se);
        } finally {
            // Result sets go back before their statements and the connection goes back last;
            // nulling each variable afterwards keeps any later use in this method from touching
            // returned resources.
            returnResultSet(countResult);
            countResult = null;
            returnResultSet(result);
            result = null;
            returnStatement(countStatement);
            countStatement = null;
            returnStatement(sqlStatement);
            sqlStatement = null;
            returnConnection(connection);
            connection = null;
        }



    }

    /**
     * Screen version for one customer: the customer number is bound as parameter 1 of both the
     * count and the main statement. Filter values are inlined, so the filter and ORDER BY text
     * must not introduce further placeholders.
     */
    public ArrayList getCustomerTransactions(String custNum,
                                             TransactionListNavigator tln) throws
        ServiceException {

        Connection connection = null;
        PreparedStatement countStatement = null;
        PreparedStatement sqlStatement = null;
        ResultSet countResult = null;
        ResultSet result = null;

        try {
            if (custNum == null || custNum.length() == 0) {
                throw new ServiceException(
                    "Error getting transactions for Customer.  Customer Id provided is null");
            }

            ArrayList customerTransactionList = new ArrayList();

            Map sortMap = tln.getSortMap();
            TransactionFilterContent transactionFilterContent = tln.
                getFilterContent();

            String sortClause = getSortClause(tln, sortMap);
            String filterClause = getFilterClause(tln,
                                                  transactionFilterContent);
            connection = this.getConnection();

            countStatement =
                prepareStatement(
                    connection,
                    getSQLProperty("sasaml.customer.transaction.count") + //$NON-NLS-1$
                    filterClause);

            // Same fallback rule as for suspects: an empty sort map result means the navigator's
            // single column and order are used, and an invalid one throws.
            if (sortClause == null || sortClause.equalsIgnoreCase(" ")) {
                String orderBy = getOrderTerm(tln.getSortColumn(),
                                              tln.getSortOrder());
                if (orderBy == null) {
                    throw new ServiceException(
                        "Error getting transactions for Customer.  Invalid sort column or order");
                }

                sqlStatement =
                    prepareStatement(
                        connection,
                        getSQLProperty("sasaml.customer.transactions.screen.sql") + //$NON-NLS-1$
                        filterClause +
                        " order by " + orderBy);
            } else {
                sqlStatement =
                    prepareStatement(
                        connection,
                        getSQLProperty("sasaml.customer.transactions.screen.sql") + //$NON-NLS-1$
                        filterClause +
                        " order by " + sortClause);
            }

            if (_log.isDebugEnabled()) {
                _log.debug("Filter clause is " + filterClause);
            }
            //store count in an object and make this info available to the List

            countStatement.setString(1, custNum);
            // Parameters are bound after both statements are prepared and before either runs; the
            // count runs first so tln's total is set before the page is read.
            sqlStatement.setString(1, custNum);
            countResult = countStatement.executeQuery();
            // With no count row, nothing is read and an empty list is returned.
            if (countResult.next()) {
                tln.setTotalRows(countResult.getInt(1));
                if(_log.isDebugEnabled()) {
                    _log.debug("number of transactions for " + custNum + " is " +  tln.getTotalRows());
                }

                result = sqlStatement.executeQuery();
                customerTransactionList = getCustomerTransactionList(custNum,
                    result,
                    tln.getStartRow(),
                    tln.getRowsPerPage());

            }

            return customerTransactionList;
        } catch (SQLException se) {
            throw new ServiceException("Error getting Transactions for Customer",
                                       se);
        } finally {
            returnResultSet(countResult);
            countResult = null;
            returnResultSet(result);
            result = null;
            returnStatement(countStatement);
            countStatement = null;
            returnStatement(sqlStatement);
            sqlStatement = null;
            returnConnection(connection);
            connection = null;
        }

       
    }
    
    /**
     * Reads one page from an already executed query and maps each row to a
     * CustomerTransactionListContent. startRow is 1-based and rowsPerPage is the page size; rows
     * outside the page are skipped by cursor position and counter, not by the SQL.
     */
    public ArrayList getSuspectTransactionList(String[] suspectList, ResultSet result,
                                             int startRow, int rowsPerPage) throws
    ServiceException {
        ArrayList transactionList = new ArrayList();

        try {
        	// Worked page: startRow 11 and rowsPerPage 10 give ii 10, so absolute(10) parks the
        	// cursor on row 10 and the first next() lands on row 11. absolute only works on a
        	// scrollable result set, so the statement passed in must produce one.
        	int ii = startRow - 1;

        	// For startRow 1 (or 0 or less) ii is not positive, so the cursor stays before the
        	// first row and reading starts at row 1.
        	if(ii > 0) {
        		result.absolute(ii);
        	}
        	
            // next() is tested before the counter, so the cursor moves once past the page before
            // the loop stops. With startRow 11 and rowsPerPage 10 the bound is 19; ii takes the
            // values 10 to 19, giving rows 11 to 20, and the eleventh test fails at ii 20.
            while (result.next() && ii++ <= startRow + rowsPerPage - 2) {
                CustomerTransactionListContent ctlc = new CustomerTransactionListContent();

                ctlc.setTransactionKey(trim(result.getString(
                		"transaction_key"))); /*$NON-NLS-1$*/
                ctlc.setTransactionNumber(trim(result.getString(
                		"transaction_reference_number"))); /*$NON-NLS-1$*/
                ctlc.setAccountNumber(trim(result.getString(
                		"account_number"))); /*$NON-NLS-1$*/
                ctlc.setRoleDesc(trim(result.getString(
                		"role_desc"))); /*$NON-NLS-1$*/
                // date_key is read as text and turned into an Integer; a null or non-numeric value
                // throws NumberFormatException, which is not an SQLException and so is not wrapped
                // by the catch below.
                ctlc.setTransactionDateAsInt(new Integer(
                		result.getString("date_key"))); /*$NON-NLS-1$*/
                // The amount is kept as read, without trimming, so a null column stays a null
                // BigDecimal.
                ctlc.setCurrencyAmount(result.getBigDecimal(
                		"currency_amount")); /*$NON-NLS-1$*/
                ctlc.setCurrencyCode(trim(result.getString(
                		"currency_code"))); /*$NON-NLS-1$*/
                ctlc.setTransactionCDIDesc(trim(result.getString(
                		"transaction_cdi_desc"))); /*$NON-NLS-1$*/
                ctlc.setPrimaryMediumDesc(trim(result.getString(
                		"primary_medium_desc"))); /*$NON-NLS-1$*/
                ctlc.setSecondaryMediumDesc(trim(result.getString(
                		"secondary_medium_desc"))); /*$NON-NLS-1$*/
                ctlc.setMechanismDesc(trim(result.getString(
                		"mechanism_desc"))); /*$NON-NLS-1$*/
                ctlc.setCountryCode(trim(result.getString(
                		"country_code"))); /*$NON-NLS-1$*/
                ctlc.setSecondaryAccountNumber(trim(result.getString(
                		"secondary_account_number"))); /*$NON-NLS-1$*/
                ctlc.setRelatedInd(trim(result.getString(
                		"related_ind"))); /*$NON-NLS-1$*/
                ctlc.setThirdPartyInd(trim(result.getString(
                		"third_party_ind"))); /*$NON-NLS-1$*/
                ctlc.setRemitterName(trim(result.getString(
                		"remitter_name"))); /*$NON-NLS-1$*/
                ctlc.setBeneficiaryName(trim(result.getString(
                		"beneficiary_name"))); /*$NON-NLS-1$*/
                ctlc.setBranchName(trim(result.getString(
                		"branch_name"))); /*$NON-NLS-1$*/
                ctlc.setAssociateName(trim(result.getString(
                		"associate_name"))); /*$NON-NLS-1$*/
                ctlc.setTransactionDesc(trim(result.getString(
                		"transaction_description"))); /*$NON-NLS-1$*/
                ctlc.setStatusDesc(trim(result.getString(
                		"status_desc"))); /*$NON-NLS-1$*/
                ctlc.setRemitterKey(trim(result.getString(
                		"remitter_ext_party_key"))); /*$NON-NLS-1$*/
                ctlc.setBeneficiaryKey(trim(result.getString(
                		"beneficiary_ext_party_key"))); /*$NON-NLS-1$*/
                ctlc.setBranchKey(trim(result.getString("branch_key"))); /*$NON-NLS-1$*/
                ctlc.setAssociateKey(trim(result.getString(
                		"associate_key"))); /*$NON-NLS-1$*/
                ctlc.setAssociateNumber(trim(result.getString(
                		"associate_number"))); /*$NON-NLS-1$*/
                ctlc.setPartyNumber(trim(result.getString(
                		"party_number"))); /*$NON-NLS-1$*/
                ctlc.setPartyName(trim(result.getString(
                		"party_name"))); /*$NON-NLS-1$*/
                ctlc.setBranchNumber(trim(result.getString(
                		"branch_number"))); /*$NON-NLS-1$*/
                
                transactionList.add(ctlc);
            }

            return transactionList;
        } catch (SQLException se) {
            throw new ServiceException(
                    "Error reading customer transaction results", se);
        }
    }

    /**
     * Same paging arithmetic and column-to-field mapping as getSuspectTransactionList, for the
     * rows of the single-customer query.
     */
    public ArrayList getCustomerTransactionList(String custNum, ResultSet result,
                                                int startRow, int rowsPerPage) throws
        ServiceException {
        ArrayList transactionList = new ArrayList();

        try {
        	// ii holds the row before the page; positioning only happens when that row number is
        	// positive.
        	int ii = startRow - 1;

        	if(ii > 0) {
        		result.absolute(ii);
        	}
        	
            // The counter stops the loop after rowsPerPage rows even when the query returned more.
            while (result.next() && ii++ <= startRow + rowsPerPage - 2) {
                CustomerTransactionListContent ctlc = new CustomerTransactionListContent();

                ctlc.setTransactionKey(trim(result.getString(
                		"transaction_key"))); /*$NON-NLS-1$*/
                ctlc.setTransactionNumber(trim(result.getString(
                		"transaction_reference_number"))); /*$NON-NLS-1$*/
                ctlc.setAccountNumber(trim(result.getString(
                		"account_number"))); /*$NON-NLS-1$*/
                ctlc.setRoleDesc(trim(result.getString(
                		"role_desc"))); /*$NON-NLS-1$*/
                ctlc.setTransactionDateAsInt(new Integer(
                		result.getString("date_key"))); /*$NON-NLS-1$*/
                ctlc.setCurrencyAmount(result.getBigDecimal(
                		"currency_amount")); /*$NON-NLS-1$*/
                ctlc.setCurrencyCode(trim(result.getString(
                		"currency_code"))); /*$NON-NLS-1$*/
                ctlc.setTransactionCDIDesc(trim(result.getString(
                		"transaction_cdi_desc"))); /*$NON-NLS-1$*/
                ctlc.setPrimaryMediumDesc(trim(result.getString(
                		"primary_medium_desc"))); /*$NON-NLS-1$*/
                ctlc.setSecondaryMediumDesc(trim(result.getString(
                		"secondary_medium_desc"))); /*$NON-NLS-1$*/
                ctlc.setMechanismDesc(trim(result.getString(
                		"mechanism_desc"))); /*$NON-NLS-1$*/
                ctlc.setCountryCode(trim(result.getString(
                		"country_code"))); /*$NON-NLS-1$*/
                ctlc.setSecondaryAccountNumber(trim(result.getString(
                		"secondary_account_number"))); /*$NON-NLS-1$*/
                ctlc.setRelatedInd(trim(result.getString(
                		"related_ind"))); /*$NON-NLS-1$*/
                ctlc.setThirdPartyInd(trim(result.getString(
                		"third_party_ind"))); /*$NON-NLS-1$*/
                ctlc.setRemitterName(trim(result.getString(
                		"remitter_name"))); /*$NON-NLS-1$*/
                ctlc.setBeneficiaryName(trim(result.getString(
                		"beneficiary_name"))); /*$NON-NLS-1$*/
                ctlc.setBranchName(trim(result.getString(
                		"branch_name"))); /*$NON-NLS-1$*/
                ctlc.setAssociateName(trim(result.getString(
                		"associate_name"))); /*$NON-NLS-1$*/
                ctlc.setTransactionDesc(trim(result.getString(
                		"transaction_description"))); /*$NON-NLS-1$*/
                ctlc.setStatusDesc(trim(result.getString(
                		"status_desc"))); /*$NON-NLS-1$*/
                ctlc.setRemitterKey(trim(result.getString(
                		"remitter_ext_party_key"))); /*$NON-NLS-1$*/
                ctlc.setBeneficiaryKey(trim(result.getString(
                		"beneficiary_ext_party_key"))); /*$NON-NLS-1$*/
                ctlc.setBranchKey(trim(result.getString("branch_key"))); /*$NON-NLS-1$*/
                ctlc.setAssociateKey(trim(result.getString(
                		"associate_key"))); /*$NON-NLS-1$*/
                ctlc.setAssociateNumber(trim(result.getString(
                		"associate_number"))); /*$NON-NLS-1$*/
                ctlc.setPartyNumber(trim(result.getString(
                		"party_number"))); /*$NON-NLS-1$*/
                ctlc.setPartyName(trim(result.getString(
                		"party_name"))); /*$NON-NLS-1$*/
                ctlc.setBranchNumber(trim(result.getString(
                		"branch_number"))); /*$NON-NLS-1$*/
                
                transactionList.add(ctlc);
            }

            return transactionList;
        } catch (SQLException se) {
            throw new ServiceException("Error reading customer transaction results",
                                       se);
        }
    }

    /**
     * Builds the extra WHERE conditions for the screen queries. Each set filter field adds " AND "
     * plus a configured start text, the value with single quotes doubled, and a configured end
     * text. Unset (null or empty) fields add nothing, and the result extends whatever condition
     * list the base statement already ends with.
     */
    private String getFilterClause(TransactionListNavigator tln,
                                   TransactionFilterContent fc) {
        // No filter content means no extra conditions, so the base query runs unchanged.
        if (fc == null) {
            return "";
        }
        StringBuffer filterBy = new StringBuffer();

        String transactionNumber = fc.getTransactionNumber();
        // Example: a transaction number O'Neil is appended as O''Neil between the two configured
        // texts for that field.
        if (transactionNumber != null && !transactionNumber.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.transactionNumber.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(transactionNumber.replaceAll("'", "''")); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.transactionNumber.end.sql")); /* $NON-NLS-1$*/
        }

        String accountNumber = fc.getAccountNumber();
        if (accountNumber != null && !accountNumber.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.accountNumber.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(accountNumber.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.accountNumber.end.sql")); /* $NON-NLS-1$*/
        }

        String role = fc.getRole();
        if (role != null && !role.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.role.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(role.replaceAll("'", "''")); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.role.end.sql")); /* $NON-NLS-1$*/
        }

        int startDate = 0;
        int endDate = 0;

        // The start and end dates are turned into integers by removing the dashes from their
        // string form, so that form must leave only digits that fit in an int; otherwise parseInt
        // throws NumberFormatException out of this method.
        if (fc.getStartDate() != null) {
            startDate = Integer.parseInt(fc.getStartDate().toString().replaceAll("-", "")); /* $NON-NLS-1$*/
        }

        if (fc.getEndDate() != null) {
            endDate = Integer.parseInt(fc.getEndDate().toString().replaceAll("-", "")); /* $NON-NLS-1$*/
        }
        // A positive start date always adds the "ge" condition, whether or not an end date is also
        // set.
        if (startDate > 0 ) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.transactionDate.ge.sql")); /* $NON-NLS-1$*/
            filterBy.append(startDate);
        }

        // When both dates are positive the "between" condition is added as well, written as the
        // configured text, a space, then "start AND end". With only an end date, the "le"
        // condition is added instead.
        if (startDate > 0 && endDate > 0) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.transactionDate.between.sql")); /* $NON-NLS-1$*/
            filterBy.append(" "); /* $NON-NLS-1$*/
            filterBy.append(startDate);
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(endDate);
        } else if (endDate > 0){
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.transactionDate.le.sql")); /* $NON-NLS-1$*/
            filterBy.append(endDate);
        } 


        // Amounts are turned into plain decimal text before being put into the SQL; a value that
        // BigDecimal cannot parse becomes null and drops that bound. For example " 1e3 " becomes
        // "1000".
        String amountFrom = toNumericLiteral(fc.getAmountFrom());
        String amountTo = toNumericLiteral(fc.getAmountTo());
        // Both bounds give a between condition, while a single bound gives "ge" for the lower or
        // "le" for the upper. Each condition is written as configured text followed by the number
        // with no quoting.
        if (amountTo != null && !amountTo.equalsIgnoreCase("") && amountFrom != null && !amountFrom.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty("sasaml.filter.transaction.amount.between.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(" "); /* $NON-NLS-1$*/
            filterBy.append(amountFrom); /* $NON-NLS-1$*/
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(amountTo); /* $NON-NLS-1$*/
        } else if (amountFrom != null && !amountFrom.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty("sasaml.filter.transaction.amount.ge.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(amountFrom); /* $NON-NLS-1$*/
        } else if (amountTo != null && !amountTo.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty("sasaml.filter.transaction.amount.le.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(amountTo); /* $NON-NLS-1$*/
        } 
        
        String currency = fc.getCurrency();
        if (currency != null && !currency.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.currency.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(currency.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.currency.end.sql")); /* $NON-NLS-1$*/
        }

        // The filter applies only when the array exists and its first entry is not empty; later
        // entries are not tested for emptiness.
        String[] cdi = fc.getCdi();
        if (cdi != null && !cdi[0].equalsIgnoreCase("")) {
            for (int i=0; i < cdi.length; i++) {
            	// The codes are ORed inside one parenthesised group, so they narrow the result as
            	// a single AND condition. With codes A and B the text is " AND (X='A' OR X='B')",
            	// where X is the configured cdi start text.
            	if(i == 0) {
        			filterBy.append(" AND ("); /* $NON-NLS-1$*/
            	} else {
            		filterBy.append(" OR ");
            	}
            	filterBy.append(getSQLProperty("sasaml.filter.transaction.cdi.start.sql"));  /* $NON-NLS-1$*/
                filterBy.append("='");
                filterBy.append(String.valueOf(cdi[i]).replaceAll("'", "''"));
                filterBy.append("'");
            }
            filterBy.append(")");
        }
        
        String primaryMedium = fc.getPrimaryMedium();
        if (primaryMedium != null && !primaryMedium.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.primaryMedium.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(primaryMedium.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.primaryMedium.end.sql")); /* $NON-NLS-1$*/
        }

        String secondaryMedium = fc.getSecondaryMedium();
        if (secondaryMedium != null && !secondaryMedium.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.secondaryMedium.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(secondaryMedium.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.secondaryMedium.end.sql")); /* $NON-NLS-1$*/
        }

        String mechanism = fc.getMechanism();
        if (mechanism != null && !mechanism.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.mechanism.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(mechanism.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.mechanism.end.sql")); /* $NON-NLS-1$*/
        }

        String country = fc.getCountry();
        if (country != null && !country.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.country.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(country.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.country.end.sql")); /* $NON-NLS-1$*/
        }

        String secondaryAccountNumber = fc.getSecondaryAccountNumber();
        if (secondaryAccountNumber != null && !secondaryAccountNumber.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.secondaryAccountNumber.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(secondaryAccountNumber.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.secondaryAccountNumber.end.sql")); /* $NON-NLS-1$*/
        }

        String related = fc.getRelated();
        if (related != null && !related.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.related.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(related.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.related.end.sql")); /* $NON-NLS-1$*/
        }

        String thirdParty = fc.getThirdParty();
        if (thirdParty != null && !thirdParty.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.thirdParty.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(thirdParty.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.thirdParty.end.sql")); /* $NON-NLS-1$*/
        }

        String remitter = fc.getRemitter();
        if (remitter != null && !remitter.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.remitter.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(remitter.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.remitter.end.sql")); /* $NON-NLS-1$*/
        }

        String beneficiary = fc.getBeneficiary();
        if (beneficiary != null && !beneficiary.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.beneficiary.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(beneficiary.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.beneficiary.end.sql")); /* $NON-NLS-1$*/
        }

        String branch = fc.getBranch();
        if (branch != null && !branch.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.branch.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(branch.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.branch.end.sql")); /* $NON-NLS-1$*/
        }

        String description = fc.getDescription();
        if (description != null && !description.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.description.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(description.replaceAll("'", "''")); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.description.end.sql")); /* $NON-NLS-1$*/
        }

        String associate = fc.getAssociate();
        if (associate != null && !associate.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.associate.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(associate.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.associate.end.sql")); /* $NON-NLS-1$*/
        }
        
        String status = fc.getStatus();
        if (status != null && !status.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.status.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(status.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.status.end.sql")); /* $NON-NLS-1$*/
        }
        
        String partyName = fc.getPartyName();
        if (partyName != null && !partyName.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.partyName.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(partyName.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.partyName.end.sql")); /* $NON-NLS-1$*/
        }
  
        String partyNumber = fc.getPartyNumber();
        if (partyNumber != null && !partyNumber.equalsIgnoreCase("")) {
            filterBy.append(" AND "); /* $NON-NLS-1$*/
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.partyNumber.start.sql")); /* $NON-NLS-1$*/
            filterBy.append(partyNumber.replaceAll("'", "''"));
            filterBy.append(getSQLProperty(
                    "sasaml.filter.transaction.partyNumber.end.sql")); /* $NON-NLS-1$*/
        }
        
        // An empty buffer and the empty string give the same text, so either way a caller with no
        // conditions appends nothing.
        if(filterBy.length() == 0) {
            return "";
        }
        return filterBy.toString();
    }

    /**
     * Joins every valid sort entry of the map, key as column and value as direction, into "col
     * dir, col dir" in the map's key iteration order. Entries rejected by getOrderTerm are skipped
     * silently. A null map gives null and a map with no valid entry gives a single space; callers
     * treat both as "no sort map".
     */
    private String getSortClause(TransactionListNavigator tln, Map sortInfo) {
        if (sortInfo == null) {
            return null;
        }

        Set sortKeys = sortInfo.keySet();
        StringBuffer sortString = new StringBuffer();

        Iterator iter = sortKeys.iterator();
        int count = 0;
        while (iter.hasNext()) {
            Object key = iter.next();
            String term = getOrderTerm(key, sortInfo.get(key));
            if (term == null) {
                continue;
            }

            // The separator is written only before the second and later accepted terms, so a
            // skipped first entry leaves no leading comma.
            if(count > 0) {
            	sortString.append(", ");
            }
            sortString.append(term); /* $NON-NLS-1$*/
            count++;
        }
        if(sortString.length() == 0) {
            return " ";
        }
        return sortString.toString();
    }

    /**
     * Returns "column direction" when the column matches SORT_COLUMN_PATTERN and the direction is
     * empty, asc or desc in any case; otherwise null. ("amount", " DESC ") gives "amount DESC",
     * ("amount", "up") gives null, and a null or blank column gives null.
     */
    private String getOrderTerm(Object column, Object order) {
        String col = column == null ? "" : column.toString().trim();
        String dir = order == null ? "" : order.toString().trim();
        if (!SORT_COLUMN_PATTERN.matcher(col).matches()) {
            return null;
        }
        if (dir.length() > 0 && !dir.equalsIgnoreCase("asc")
            && !dir.equalsIgnoreCase("desc")) {
            return null;
        }
        // With an empty direction the result ends in a space, as in "amount ", which leaves the
        // database's default order.
        return col + " " + dir;
    }

    /**
     * Normalises user text into a BigDecimal's plain form (no exponent); null input and text that
     * is not a number both give null, which getFilterClause treats as "no bound".
     */
    private String toNumericLiteral(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new BigDecimal(value.trim()).toPlainString();
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * Lists the role names for the role filter; each row becomes a one-entry map under the key
     * "roleName" holding the trimmed first column.
     */
    public ArrayList getRoleNamesList() throws ServiceException {
        ArrayList roleNamesList = new ArrayList();

        // Both the connection and the statement text are taken for the "COR" source, so the query
        // runs against that source and not the default one used by the transaction queries.
        Connection connection = this.getConnection("COR"); /* $NON-NLS-1$ */
        PreparedStatement pStmt =
            prepareStatement(connection,
                             getSQLProperty("sasaml.filter.transaction.rolenames.sql", "COR"), /* $NON-NLS-1$*/ /* $NON-NLS-2$*/
                             "COR"); /* $NON-NLS-1$*/

        try {
            ResultSet result = pStmt.executeQuery();

            while (result.next()) {
                HashMap roleMap = new HashMap();
                roleMap.put("roleName", trim(result.getString(1))); /* $NON-NLS-1$*/
                roleNamesList.add(roleMap);
            }
            // The result set is closed only when every row has been read; the statement and
            // connection are returned in finally on every path.
            result.close();

        } catch (SQLException se) {
            throw new ServiceException(
                "Error getting Role Names using: "+getSQLProperty("sasaml.filter.transaction.rolenames.sql", "COR"), /* $NON-NLS-1$*/ /* $NON-NLS-2$*/ se);
        } finally {
            super.returnStatement(pStmt);
            super.returnConnection(connection);
        }

        return roleNamesList;
    }

    /**
     * Lists the CDI choices for the CDI filter from the "CTR" source; column 1 is the code and
     * column 2 the description.
     */
    public ArrayList getCdiList() throws ServiceException {
        ArrayList cdiList = new ArrayList();

        Connection connection = this.getConnection("CTR"); /* $NON-NLS-1$ */
        PreparedStatement pStmt =
            prepareStatement(connection,
                             getSQLProperty("sasaml.filter.transaction.cdilist.sql", "CTR"), /* $NON-NLS-1$*/ /* $NON-NLS-2$*/
                             "CTR"); /* $NON-NLS-1$*/

        try {
            ResultSet result = pStmt.executeQuery();

            while (result.next()) {
                TransactionFilterCDIContent tfcdi = new TransactionFilterCDIContent();
                // The code is stored as read while the description is trimmed, so codes keep
                // whatever padding the column holds when they come back in a filter.
                tfcdi.setCdiCode(result.getString(1));
                tfcdi.setCdiDesc(trim(result.getString(2)));
                cdiList.add(tfcdi);
            }
            result.close();

        } catch (SQLException se) {
            throw new ServiceException(
                "Error getting Transaction CDI List using: "+getSQLProperty("sasaml.filter.transaction.cdilist.sql", "CTR"), /* $NON-NLS-1$*/ /* $NON-NLS-2$*/ se);
        } finally {
            super.returnStatement(pStmt);
            super.returnConnection(connection);
        }

        return cdiList;
    }

	/* Members used by the REST API (the services that Spring creates). */

	
	class TxQueryPropertiesToColumnMapping extends PropertiesToColumnMapping {

		/**
		 * For the transactionDate key a Date is rewritten through DateUtil.formatAsYearMonthDate,
		 * and any other value type gives null. All other keys use the parent's rule.
		 */
		@Override
		public Object getValueOverride(String columnName, Object valueForExpression) {
			if ((TRANSACTION_DATE.equals(columnName))) {
				Object returnValue = valueForExpression;
				if( valueForExpression instanceof Date) {
					Date date = (Date) valueForExpression;
					returnValue = DateUtil.formatAsYearMonthDate( date );
				} else {
					return null;
				}
				return returnValue;
			}
			// Delegating here keeps the parent's value handling for every key other than the
			// transaction date.
			return super.getValueOverride(columnName, valueForExpression);
		}
		
		/**
		 * Returning this subclass makes clones keep the transaction-date override;
		 * getTransactionsQueryPropertyOverrides depends on it.
		 */
		@Override
		protected PropertiesToColumnMapping createCloneInstance(){
			return new TxQueryPropertiesToColumnMapping();
		}
	}
	
	/**
	 * Built on first use by getPropertyToColumnMapping and then shared by every later call on this
	 * instance.
	 */
	private PropertiesToColumnMapping propertyToColumnMapping;
	
	private static final String TRANSACTION_REF_NUM = "transaction_reference_number";
	/**
	 * Used both as a property name in mappings and as the key tested in getValueOverride.
	 */
	private static final String TRANSACTION_DATE = "transactionDate";
	
	/**
	 * Built lazily by getDefaultSortBy and reused afterwards.
	 */
	private List<SortKey> defaultSortBys;
	
	/**
	 * Built lazily by getSortKeyProperties and reused afterwards.
	 */
	private List<SortKey> sortByKeyProperties;
    
	/**
	 * Creates the mapping once: listQueryHelper loads the entries for
	 * "EntityTransaction.EntityTransactionResult", then transactionDate is mapped to both date_key
	 * and time_key so a sort on it orders by day and then time.
	 */
	protected PropertiesToColumnMapping getPropertyToColumnMapping() {

		if( propertyToColumnMapping == null ) {
			propertyToColumnMapping = new TxQueryPropertiesToColumnMapping();
			
            // listQueryHelper is used without being set in this class, so it must already be
            // populated (for example by injection) before the first call.
            listQueryHelper.initializePropertyToColumnMapping(propertyToColumnMapping, "EntityTransaction.EntityTransactionResult");
			
			propertyToColumnMapping.addPropertiesToColumnMapping("transactionDate", "date_key", "time_key");
		}
		
		return propertyToColumnMapping;
	}
	
	/**
	 * Gives the filter builder a copy in which transactionDate maps to date_key alone. Cloning
	 * leaves the cached mapping with both columns, so sorting is unaffected.
	 */
	protected PropertiesToColumnMapping getTransactionsQueryPropertyOverrides() {
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMapping().clone();
		
		// Filter values for the date are compared with the single date_key column, which matches
		// the year-month-date value produced by getValueOverride.
		overrideMapping.getColumnProperties(TRANSACTION_DATE).setColumnName("date_key");
		
		return overrideMapping;
	}

	/**
	 * The default order is transaction reference number, descending. An empty list is rebuilt as
	 * well as a null one, so the default is always present.
	 */
	protected List<SortKey> getDefaultSortBy() {

		if (defaultSortBys == null || defaultSortBys.isEmpty()) {
			defaultSortBys = new ArrayList<SortKey>();
			defaultSortBys.add(new SortKey(TRANSACTION_REF_NUM).descending());
		}
		
		return defaultSortBys;
	}
	
    /**
     * Passed as the last argument to getOrderBySQLString next to the caller's sort keys; holds
     * transaction_key descending and, like the default sort, is rebuilt when empty.
     */
    protected List<SortKey> getSortKeyProperties()
    {
        if(sortByKeyProperties == null || sortByKeyProperties.isEmpty())
        {
        	sortByKeyProperties = new ArrayList<SortKey>();
        	sortByKeyProperties.add(new SortKey("transaction_key").descending());
        }
        
        return sortByKeyProperties;
    }

	/*
	 * The customer transaction list of the table resources (spring.controller.TransactionController).
	 * Its property map and default sort have names of their own: this class has other members of those
	 * names (other types) for TransactionSearchService.
	 */

	@org.springframework.beans.factory.annotation.Autowired
	private com.ralnoro.aml.services.dao.TransactionListDao transactionListDao;

	/**
	 * Loaded once from transactionListDao and then reused for every ORDER BY of the paged customer
	 * query.
	 */
	private HashMap<String, String> customerTransactionsPropertyToColumnMapping;

	/**
	 * Built lazily by getCustomerTransactionsDefaultSortBy.
	 */
	private List<com.ralnoro.aml.service.SortBy> customerTransactionsDefaultSortBys;

	/**
	 * Set by init and used as the page size and the row cap when a call gives no positive limit.
	 */
	private int maxCustTxns;

	/**
	 * The maximum number of a customer's transactions on one page (setting
	 * fcf.customertransactions.maxrows, else fcf.alerttransactions.core.maxrows, else 100).
	 */
	@Override
	public void init(Map<String, String> initProperties) throws ServiceException {
		// NumberUtils.toInt returns the default for a missing or non-numeric setting, so with
		// neither setting present the limit is 100, and with only the core setting at 250 it is
		// 250.
		int maxCoreTxns = org.apache.commons.lang.math.NumberUtils.toInt(initProperties.get("fcf.alerttransactions.core.maxrows"), 100);
		maxCustTxns = org.apache.commons.lang.math.NumberUtils.toInt(initProperties.get("fcf.customertransactions.maxrows"), maxCoreTxns);
	}

/**
 * Loaded on first use from the DAO under the name "CustomerTransaction.CustomerTransactionResult"
 * and cached in the field afterwards.
 */
private HashMap<String, String> getCustomerTransactionsPropertyToColumnMapping() {
		if (customerTransactionsPropertyToColumnMapping == null) {
			customerTransactionsPropertyToColumnMapping = transactionListDao
					.getPropertyToColumnMapping("CustomerTransaction.CustomerTransactionResult");
		}
		return customerTransactionsPropertyToColumnMapping;
	}

/**
	 * Counts the transactions of the given customer.
	 * Returns null if the count query returns no row.
	 * */
	private Integer getTransactionsCount(String customerNumber)
			throws ServiceException {
		PreparedStatement countStatement = null;
		ResultSet countResult = null;
		Integer totalRows = null;

		// The connection is taken before the try, so a failure to get it leaves nothing to give
		// back.
		Connection connection = getConnection();
		try {
			countStatement = prepareStatement(connection,
					getSQLProperty("sasaml.customer.transaction.count.table.sql"));
			// The configured count statement must have exactly six placeholders, and every one of
			// them takes the same customer number.
			countStatement.setString(1, customerNumber);
			countStatement.setString(2, customerNumber);
			countStatement.setString(3, customerNumber);
			countStatement.setString(4, customerNumber);
			countStatement.setString(5, customerNumber);
			countStatement.setString(6, customerNumber);

			countResult = countStatement.executeQuery();
			// totalRows stays null when the query gives no row, which getCustomerTransactions
			// reads as "skip the list query".
			if (countResult.next()) {
				totalRows = countResult.getInt(1);
				if (_log.isDebugEnabled()) {
					_log.debug(
							"number of transactions for " + customerNumber
									+ " is " + totalRows);
				}
			}

		} catch (SQLException e) {
			throw new ServiceException("Error getting Transactions for Customer", e);
		} finally {
			returnResultSet(countResult);
			countResult = null;
			returnStatement(countStatement);
			countStatement = null;

			returnConnection(connection);
			connection = null;
		}
		return totalRows;
	}

	/**
	 * Returns one page of a customer's transactions for the table resources. start is 0-based and
	 * limit is the page size; the total is counted only when includeCalculatedCount is true.
	 */
	public com.ralnoro.aml.services.domain.CustomerTransactionList getCustomerTransactions(String customerNumber,
			Long start, Integer limit, List<com.ralnoro.aml.service.SortBy> sortBys, boolean includeCalculatedCount)
			throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		ResultSet result = null;

		int maxRows = maxCustTxns;
		com.ralnoro.aml.services.domain.CustomerTransactionList custTransactionList = new com.ralnoro.aml.services.domain.CustomerTransactionList();
		

		// The 0-based start becomes the 1-based row number the SQL pages with: start 20 gives 21,
		// and a null or negative start gives 1.
		if (start != null && start >= 0) {
			start = start + 1;
		}else{
			start = 1l;
		}
		// Only a positive limit replaces the configured maximum as the row cap set below.
		if (limit != null && limit > 0) {
			maxRows = limit;
		}

		try {
			if (customerNumber == null || customerNumber.length() == 0) {
				throw new ServiceException(
						"Error getting transactions for Customer.  Customer Id provided is null");
			}

			List<CustomerTransactionListContent> transactionList = new ArrayList<CustomerTransactionListContent>();

			Integer transactionsCount = null;
			// When a count is asked for, it is computed first with its own connection and stored
			// on the result, even if the rows are not read afterwards.
			if(includeCalculatedCount){
				transactionsCount = getTransactionsCount(customerNumber);
				custTransactionList.setCount(transactionsCount);
			}

			connection = getConnection();
			// The rows are read when no count was asked for, or when the count query gave a row; a
			// null count leaves the transaction list empty.
			if (transactionsCount != null || !includeCalculatedCount) {

				long endIndex = Integer.MAX_VALUE;
				// endIndex is the last 1-based row of the page. With start 21 and limit 10 it is
				// 30; without a limit it is start plus maxRows minus 1.
				if(limit != null){
					endIndex = start + limit - 1;
				}else
					endIndex = start + maxRows - 1;
				
				String originalSql = getSQLProperty("sasaml.customer.transactions.table.sql");
				
				String orderBySQLString = listQueryHelper.getOrderBySQLString(sortBys,
						getCustomerTransactionsPropertyToColumnMapping(), getCustomerTransactionsDefaultSortBy());
				
				// The configured text must hold a %s where the ORDER BY goes, and any other
				// percent sign in it must be written as %% or String.format throws.
				String sql = String.format(originalSql, orderBySQLString);
				
				sqlStatement = prepareStatement(connection, sql);
				sqlStatement.setString(1, customerNumber);
				sqlStatement.setString(2, customerNumber);
				sqlStatement.setString(3, customerNumber);
				sqlStatement.setString(4, customerNumber);
				sqlStatement.setString(5, customerNumber);
				sqlStatement.setString(6, customerNumber);
				// The six customer-number placeholders come first, so the paging values are bound
				// from position 7 on.
				setPagingArguments(sqlStatement, start, endIndex, 7);
				// setMaxRows makes the driver drop rows beyond maxRows as a second cap on top of
				// the paging range.
				sqlStatement.setMaxRows(maxRows);

				result = sqlStatement.executeQuery();
				while (result.next()) {
					CustomerTransactionListContent ctlc = new CustomerTransactionListContent();
					ctlc.setTransactionKey(trim(result
							.getString("transaction_key")));
					ctlc.setTransactionNumber(trim(result
							.getString("transaction_reference_number")));
					ctlc.setAccountNumber(trim(result
							.getString("account_number")));
					ctlc.setRoleDesc(trim(result.getString("role_desc")));
					// The day and the time of day are stored in separate columns; DateUtil
					// rebuilds one Date from both.
					String dateKey = result.getString("date_key");
					Integer timeKey = result.getInt("time_key");
					Date date = DateUtil
							.getDateFromDateKeyAndTimeKey(dateKey, timeKey);
					ctlc.setTransactionDate(date);
					ctlc.setCurrencyAmount(result.getBigDecimal("currency_amount"));
					ctlc.setCurrencyCode(trim(result.getString("currency_code")));
					ctlc.setTransactionCDIDesc(trim(result
							.getString("transaction_cdi_desc")));
					ctlc.setPrimaryMediumDesc(trim(result
							.getString("primary_medium_desc")));
					ctlc.setSecondaryMediumDesc(trim(result
							.getString("secondary_medium_desc")));
					ctlc.setMechanismDesc(trim(result
							.getString("mechanism_desc")));
					ctlc.setCountryCode(trim(result.getString("country_code")));
					ctlc.setSecondaryAccountNumber(trim(result
							.getString("secondary_account_number")));
					ctlc.setRelatedInd(trim(result.getString("related_ind")));
					ctlc.setThirdPartyInd(trim(result
							.getString("third_party_ind")));
					ctlc.setRemitterName(trim(result
							.getString("remitter_name")));
					ctlc.setBeneficiaryName(trim(result
							.getString("beneficiary_name")));
					ctlc.setBranchName(trim(result.getString("branch_name")));
					ctlc.setAssociateName(trim(result
							.getString("associate_name")));
					ctlc.setTransactionDesc(trim(result
							.getString("transaction_description")));
					ctlc.setStatusDesc(trim(result.getString("status_desc")));
					ctlc.setRemitterKey(trim(result
							.getString("remitter_ext_party_key")));
					ctlc.setBeneficiaryKey(trim(result
							.getString("beneficiary_ext_party_key")));
					ctlc.setBranchKey(trim(result.getString("branch_key")));
					ctlc.setAssociateKey(trim(result.getString("associate_key")));
					ctlc.setAssociateNumber(trim(result
							.getString("associate_number")));
					ctlc.setPartyNumber(trim(result.getString("party_number")));
					ctlc.setPartyName(trim(result.getString("party_name")));
					ctlc.setBranchNumber(trim(result.getString("branch_number")));
					transactionList.add(ctlc);
				}
			}

			// The list is set even when no rows were read, so callers get an empty list rather
			// than null.
			custTransactionList.setTransactions(transactionList);
		} catch (SQLException se) {
			throw new ServiceException("Error getting Transactions for Customer", se);
		} finally {
			returnResultSet(result);
			result = null;
			returnStatement(sqlStatement);
			sqlStatement = null;
			returnConnection(connection);
			connection = null;
		}
		return custTransactionList;
	}

/**
 * The default order is transaction reference number, descending; it is used when the caller's
 * sorts give none.
 */
private List<com.ralnoro.aml.service.SortBy> getCustomerTransactionsDefaultSortBy() {
		if(customerTransactionsDefaultSortBys == null || customerTransactionsDefaultSortBys.isEmpty()) {
			customerTransactionsDefaultSortBys = new ArrayList<com.ralnoro.aml.service.SortBy>();
			com.ralnoro.aml.service.SortBy.DIRECTION defaultDir = com.ralnoro.aml.service.SortBy.DIRECTION.DESCENDING;
			customerTransactionsDefaultSortBys.add(new com.ralnoro.aml.service.SortBy("transaction_reference_number", defaultDir));
		}
		
		return customerTransactionsDefaultSortBys;
	}

	/*
	 * The customer transactions of the REST API (CustomerService), as EntityTransactionListContent
	 * rows, on the Spring-made instance.
	 */

	@Autowired
	private PreferencesService preferencesService;

	/**
	 * Maps the rows of the customer transaction queries (status_desc, currency_amount and
	 * transaction_key columns; the date is rebuilt from date_key and time_key).
	 */
	private class EntityTransactionRowMapper extends AbstractTransactionRowMapper {

		/**
		 * Fills an EntityTransactionListContent through the helpers inherited from
		 * AbstractTransactionRowMapper, which take only a column name, instead of reading the
		 * result parameter directly.
		 */
		@Override
		public EntityTransactionListContent mapRowImpl(ResultSet result, int rowNum) throws SQLException {
			EntityTransactionListContent ctlc = new EntityTransactionListContent();
			// The value mapCommon returns replaces the local, so the fields set below go onto the
			// object mapCommon gives back.
			ctlc = mapCommon(ctlc);
			ctlc.setStatusDesc(getTrimmedString("status_desc"));
			ctlc.setCurrencyAmount(getBigDecimal("currency_amount"));
			ctlc.setCurrencyCode(getTrimmedString("currency_code"));
			ctlc.setTransactionKey(getTrimmedString("transaction_key"));
			ctlc.setTransactionNumber(getTrimmedString("transaction_reference_number"));
			ctlc.setTransactionDesc(getTrimmedString("transaction_description"));
			ctlc.setTriggerInd(getTrimmedString("trigger_ind"));
			ctlc.setMechanismDesc(getTrimmedString("mechanism_desc"));
			Date date = DateUtil.getDateFromDateKeyAndTimeKey(getString("date_key"), getInt("time_key"));
			ctlc.setTransactionDate(date);
			// With the date-only preference the same instant is wrapped as a java.sql.Date, whose
			// type marks the value as a date without a time of day.
			if (preferencesService.getUseDateOnlyForTransactions()) {
				ctlc.setTransactionDate(new java.sql.Date(date.getTime()));
			}
			return ctlc;
		}
	}

	/**
	 * Returns one page of a customer's transactions for CustomerService, with filters, sorts and
	 * paging taken from queryOptions. relationshipsToInclude chooses among three statement texts,
	 * and the total is set without a count query when the first page holds all the rows.
	 */
	public ListWithTotalCount<EntityTransactionListContent> getCustomerTransactions(String customerNumber, AMLQueryOptions queryOptions,
			boolean includeCalculatedCount, Set<String> relationshipsToInclude) throws ServiceException {
		// start and endIndex come from the inherited getStart and getEnd and are only used as the
		// paging arguments and in the count shortcut below.
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);
		if (customerNumber == null || customerNumber.length() == 0) {
			throw new ServiceException("Error getting transactions for Customer.  Customer Id provided is null");
		}
		String originalSql;
		// triggerInd takes precedence: when both names are present, the trigger-indicator
		// statement is used and alertTx is ignored.
		if (includeRelationship("triggerInd", relationshipsToInclude)) {
			originalSql = getSQLProperty("sasaml.customer.transactions.withTriggerInd.sql");
		} else if (includeRelationship("alertTx", relationshipsToInclude)) {
			originalSql = getSQLProperty("sasaml.customer.alert.transactions.sql");
		} else {
			originalSql = getSQLProperty("sasaml.customer.transactions.sql");
		}
		// Sorting uses the full cached mapping, where transactionDate covers date_key and
		// time_key, while filtering below uses the date_key-only copy.
		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMapping(), getDefaultSortBy(),
				getSortKeyProperties());

		// the customer number fills every fixed placeholder: three for the alert SQL, six for the others
		List<Object> queryArguments = new ArrayList<Object>();
		// Mirrors the statement choice above: alertTxSql is true exactly when the alert statement
		// was picked, so the number of customer-number arguments matches that statement.
		boolean alertTxSql = !includeRelationship("triggerInd", relationshipsToInclude)
				&& includeRelationship("alertTx", relationshipsToInclude);
		int customerNumberArguments = alertTxSql ? 3 : 6;
		for (int i = 0; i < customerNumberArguments; i++) {
			queryArguments.add(customerNumber);
		}
		// The filter builder receives the same list that later binds the statement, so the
		// argument order must follow placeholder order: customer numbers first, then filter
		// values, then paging.
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, getTransactionsQueryPropertyOverrides());
		// The same WHERE text and ORDER BY are passed again for the count query below, so both
		// queries see identical conditions.
		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
		List<Object> queryArgumentsWithPaging;
		try {
			// A new list is built for the paging values, leaving queryArguments without them for
			// the count query.
			queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
		} catch (SQLException se) {
			throw new ServiceException("Error getting Transactions for Customer", se);
		}

		// jdbcTemplate binds the arguments in order and applies a fresh EntityTransactionRowMapper
		// to each row.
		List<EntityTransactionListContent> transactions = jdbcTemplate.query(sql, new EntityTransactionRowMapper(), queryArgumentsWithPaging.toArray());

		// On the first page a result shorter than endIndex is the whole set; otherwise the count is
		// only queried when asked for.
		Long count = 0L;
		// Example: on the first page with endIndex 25, a result of 7 rows gives a count of 7 and
		// no count query. A full page of 25 runs the count only when includeCalculatedCount is
		// true, and otherwise leaves the count at 0.
		if ((transactions != null) && (start == 1) && (transactions.size() < endIndex)) {
			count = new Long(transactions.size());
		} else if (includeCalculatedCount) {
			// The count statement is chosen to match the list statement: alert count for the alert
			// list, the plain count for the other two.
			String baseSqlCount = alertTxSql
					? getSQLProperty("sasaml.customer.alert.transactions.count.sql")
					: getSQLProperty("sasaml.customer.transaction.count.sql");
			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			// The count is bound with queryArguments, which has no paging values, so the count
			// covers every matching row rather than only this page.
			count = jdbcTemplate.queryForObject(sqlCount, Long.class, queryArguments.toArray());
		}
		return new ListWithTotalCount<EntityTransactionListContent>(transactions, count);
	}
}
