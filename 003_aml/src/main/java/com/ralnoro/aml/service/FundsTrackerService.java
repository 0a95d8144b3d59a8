/*
 * Looks up funds tracker records through a DAO: either the network for one account or the
 * transactions between two nodes. Each lookup has a shorter overload that turns validation on. The
 * longer form reads the REST endpoint protection preference before it may call
 * verifyHasAccountAccess. SQL text comes from a named property, passes through String.format, and
 * goes to the DAO with the caller's values.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.services.dao.FundsTrackerDAO;
import com.ralnoro.aml.services.domain.FundsTracker;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FundsTrackerService extends BaseService {

    @Autowired 
    private FundsTrackerDAO FundsTrackerDAO;

    @Autowired
    private PreferencesService preferencesService;

	   

    private Logger _log = Logger.getLogger( FundsTrackerService.class);



	public FundsTrackerService() throws MissingPreferenceException {

	}
	
	@Override
    protected Logger getLogger() {
        return _log;
    }

    
    
	/*---------------------------------- Get Network ---------------------------------*/

	public List<FundsTracker> getNetwork(String accountNumber) throws ServiceException, SQLException {
		// Defaults enforceValidation to true, so callers of this overload get the account access
		// check whenever the preference enables endpoint protection.
		return getNetwork(accountNumber, true);
	}
    
    public List<FundsTracker> getNetwork(String accountNumber, boolean enforceValidation) throws ServiceException, SQLException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        // Both the preference and the flag must be true; with protection off in preferences,
        // passing true still skips the check.
        if (enforceEndpointProtection && enforceValidation) {
            // If enforceValidation is true, verify that the user is authorized.
            verifyHasAccountAccess();
        }

        String sql = getSQLProperty("sasaml.getNetwork.sql");

        String typeSql = "";
        int minCurrencyAmount = preferencesService.getMinCurrencyAmount();
       
        // String.format fills any specifier in the template with the empty typeSql, so a literal
        // percent sign in the stored SQL must be written as %% to survive. The minimum amount from
        // preferences goes to the DAO beside the account number.
        List<FundsTracker> network = FundsTrackerDAO.getFundsTrackers(String.format(sql, typeSql), accountNumber, minCurrencyAmount);
        
        return network;
    }
    
	/*---------------------------------- Get Transaction Details ---------------------------------*/

	public List<FundsTracker> getTransactionDetails(String fromNode, String toNode) throws ServiceException, SQLException {
		return getTransactionDetails(fromNode, toNode, true);
	}
    
    public List<FundsTracker> getTransactionDetails(String fromNode, String toNode, boolean enforceValidation) throws ServiceException, SQLException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            // If enforceValidation is true, verify that the user is authorized.
            verifyHasAccountAccess();
        }

        String sql = getSQLProperty("sasaml.getTransactionDetails.sql");

        String typeSql = "";
       
        // Uses the same template handling as getNetwork, with the two node identifiers as the
        // DAO's query values and no minimum amount.
        List<FundsTracker> TransactionDetails = FundsTrackerDAO.getTransactionDetails(String.format(sql, typeSql), fromNode, toNode);
        
        return TransactionDetails;
    }


    
}
