/*
 * Reads funds-flow data for the funds tracker: the network around one account and the transaction
 * details between two nodes. Each pair is a short overload that sets enforceValidation to true and
 * a worker that runs the account-access check when the REST protection preference is also on. The
 * worker then loads a configured SQL statement and hands it to FundsTrackerDAO.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.services.dao.FundsTrackerDAO;
import com.ralnoro.aml.services.domain.FundsTracker;

import java.sql.SQLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FundsTrackerService extends BaseService {

    @Autowired
    private FundsTrackerDAO FundsTrackerDAO;
    
    @Autowired
    private PreferencesService preferencesService;

    private Logger _log = LogManager.getLogger(FundsTrackerService.class);

    public FundsTrackerService() throws MissingPreferenceException {
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }

    public List<FundsTracker> getNetwork(String accountNumber) throws ServiceException, SQLException {
        return getNetwork(accountNumber, true);
    }

    public List<FundsTracker> getNetwork(String accountNumber, boolean enforceValidation) throws ServiceException, SQLException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)  {
            verifyHasAccountAccess();        
        }
        String sql = getSQLProperty("sasaml.getNetwork.sql");// $NON-NLS-1$
        String typeSql = "";
        // The minimum currency amount preference is read on every call and passed to the DAO with
        // the account number.
        int minCurrencyAmount = preferencesService.getMinCurrencyAmount();
        // String.format fills the statement's placeholder with the empty type fragment, so the
        // configured SQL may hold no other format specifiers needing an argument, or formatting
        // throws.
        List<FundsTracker> network = FundsTrackerDAO.getFundsTrackers(String.format(sql, typeSql), accountNumber, minCurrencyAmount);
        return network;
    }

    public List<FundsTracker> getTransactionDetails(String fromNode, String toNode) throws ServiceException, SQLException {
        return getTransactionDetails(fromNode, toNode, true);
    }

    public List<FundsTracker> getTransactionDetails(String fromNode, String toNode, boolean enforceValidation) throws ServiceException, SQLException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyHasAccountAccess();        
        }
        String sql = getSQLProperty("sasaml.getTransactionDetails.sql");// $NON-NLS-1$
        String typeSql = "";
        // Formatted the same way; only the two node identifiers are passed, and no currency
        // minimum is given to this query.
        List<FundsTracker> TransactionDetails = FundsTrackerDAO.getTransactionDetails(String.format(sql, typeSql), fromNode, toNode);
        return TransactionDetails;
    }
}
