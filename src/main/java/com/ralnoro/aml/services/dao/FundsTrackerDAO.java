package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.FundsTracker;
import com.ralnoro.aml.util.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

/**
 * Repository for funds-flow rows used to follow money between accounts.
 */
@Repository
public class FundsTrackerDAO extends BaseJDBCTemplateDAO {
	
	/**
	 * Logger to be used for logging messages
	 */
	private final Logger _log = LogManager.getLogger(this.getClass());

	/**
	 * Get the logger that will be used to log messages
	 * 
	 * @return Logger
	 */
	@Override
	protected Logger getLogger() {
        return _log;
    }
	
    /**
     * Row mapper for FundsTracker objects
     * 
     */

    protected class FundsTrackerRowMapper extends BaseRowMapper<FundsTracker> {
        public FundsTracker mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
        	FundsTracker ft = new FundsTracker();
        	
            
        	// Account and party names are read untrimmed, unlike edge_type_code.
        	ft.setFromNode(getString("remitter_account_number"));
        	ft.setFromCustomer(getString("remitter_name"));
        	ft.setToNode(getString("beneficiary_account_number"));
        	ft.setToCustomer(getString("beneficiary_name"));
        	ft.setCurrencyAmount(getBigDecimal("total"));
        	ft.setDegree(getInt("degree"));
        	ft.setEdgeTypeCode(getTrimmedString("edge_type_code"));
        	
        	// construct Date with a date_key and a time_key
        	String dateKey = getString("date_key");
        	// The date and time keys are combined into one Date by DateUtil.
        	Integer timeKey = getInt("time_key");
        	Date date = DateUtil.getDateFromDateKeyAndTimeKey(dateKey, timeKey);
        	
        	ft.setDate(date);
        	
            return ft;
        }
    }
    
    
    /**
     * Get the funds flows for an account using the given query.
     * The account number and minimum amount are bound four times.
     * 
     * @return
     */
    public List<FundsTracker> getFundsTrackers(final String sql, final String accountNumber, final int minCurrencyAmount)
			throws SQLException
    {
    	List<FundsTracker> fundsTrackers;    	
   		// The caller's SQL must have eight placeholders in account-number, minimum-amount pairs,
   		// repeated four times.
   		fundsTrackers = this.queryForList(sql,
   				              new FundsTrackerRowMapper(),
   				              accountNumber,minCurrencyAmount,accountNumber,minCurrencyAmount,accountNumber,minCurrencyAmount,accountNumber,minCurrencyAmount);

        return fundsTrackers;

    }
    
    public List<FundsTracker> getTransactionDetails(final String sql, final String fromNode, final String toNode)
			throws SQLException
    {
    	List<FundsTracker> fundsTrackers;    	
   		// Two bind values, the sending then the receiving account number, in that order.
   		fundsTrackers = this.queryForList(sql,
   				              new FundsTrackerRowMapper(),
   				              fromNode,toNode);

        return fundsTrackers;

    }
}
