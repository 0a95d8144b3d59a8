/*
 * Runs SQL supplied by the caller through the inherited queryForList and queryForLong helpers.
 * Each result row becomes an EntityTransactionListContent through one of four inner row mappers,
 * and each mapper reads a different set of columns. The four list methods each turn the optional
 * argument list into an array (null when absent) and choose their mapper.
 * getTransactionsTotalCount takes the same kind of arguments and returns a single count. Every
 * mapper calls mapCommon first, then sets its own fields, and finally reads the injected
 * preferences to decide whether the transaction date keeps its time of day.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.EntityTransactionListContent;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.util.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Concrete implementation to access transactions via JDBC. This data access
 * object is responsible for gathering transactions information
 */
@Repository
public class TransactionJDBCDAO extends BaseJDBCTemplateDAO {
    /**
     * The logger for this class.
     */
    private final Logger _log = LogManager.getLogger(getClass());

    /**
     * The preferences service.
     */
    @Autowired
    private PreferencesService preferences;

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Maps rows that carry separate date_key and time_key columns. It is a non-static inner class,
     * so it reads the preferences field of the enclosing DAO.
     */
    protected class TransactionRowMapper extends AbstractTransactionRowMapper {
        /**
         * Base currency code, which getTransactions passes in when it builds this mapper.
         */
        private final String accountCurrencyString;

        public TransactionRowMapper(String accountCurrencyString) {
            super();
            this.accountCurrencyString = accountCurrencyString;
        }

        @Override
        public EntityTransactionListContent mapRowImpl(ResultSet result, int rowNum) throws SQLException {
            EntityTransactionListContent ctlc = new EntityTransactionListContent();
            // mapCommon fills the fields that all four mappers share. Its return value replaces
            // ctlc, so the setters below act on whatever object it returns.
            ctlc = mapCommon(ctlc);
            ctlc.setStatusDesc(getTrimmedString("status_desc"));
            ctlc.setCurrencyAmount(getBigDecimal("currency_amount"));
            ctlc.setCurrencyCode(getTrimmedString("currency_code"));
            ctlc.setTransactionKey(getTrimmedString("transaction_key"));
            ctlc.setTransactionNumber(getTrimmedString("transaction_reference_number"));
            ctlc.setTransactionDesc(getTrimmedString("transaction_description"));
            ctlc.setTriggerInd(getTrimmedString("trigger_ind"));
            ctlc.setMechanismDesc(getTrimmedString("mechanism_desc"));
            // The date arrives as a string key and the time as an integer key, and DateUtil
            // combines the two into one Date.
            String dateKey = getString("date_key");
            Integer timeKey = getInt("time_key");
            Date date = DateUtil.getDateFromDateKeyAndTimeKey(dateKey, timeKey);
            ctlc.setTransactionDate(date);
            // When the preference is on, the Date is swapped for a java.sql.Date with the same
            // millisecond value. That type's toString shows only year, month and day.
            if (preferences.getUseDateOnlyForTransactions()) {
                ctlc.setTransactionDate(new java.sql.Date(date.getTime()));
            }
            return ctlc;
        }
    }
    
    /**
     * Maps rows whose columns use transaction_* and fsk_entity_transaction_pk names. The date
     * comes from one timestamp column instead of separate keys.
     */
    protected class TransactionDataMartRowMapper extends AbstractTransactionRowMapper {
        public TransactionDataMartRowMapper() {
            super();
        }

        @Override
        public EntityTransactionListContent mapRowImpl(ResultSet result, int rowNum) throws SQLException {
            EntityTransactionListContent ctlc = new EntityTransactionListContent();
            ctlc = mapCommon(ctlc);
            ctlc.setStatusDesc(getTrimmedString("transaction_status"));
            // Reads the amount straight from the ResultSet argument rather than through the
            // inherited getBigDecimal helper that the other mappers use.
            ctlc.setCurrencyAmount(result.getBigDecimal("transaction_amt"));
            ctlc.setTransactionKey(getTrimmedString("fsk_entity_transaction_pk"));
            ctlc.setTransactionNumber(getTrimmedString("transaction_id"));
            ctlc.setTransactionDesc(getTrimmedString("transaction_desc"));
            ctlc.setTriggerInd(getTrimmedString("triggering_indicator_cd"));
            ctlc.setMechanismDesc(getTrimmedString("transaction_mechanism"));
            // The timestamp is stored as it is, so it keeps the time of day unless the preference
            // below replaces it.
            Timestamp ts = getTimestamp("transaction_date");
            ctlc.setTransactionDate(ts);
            if (preferences.getUseDateOnlyForTransactions()) {
                ctlc.setTransactionDate(new java.sql.Date(ts.getTime()));
            }

            return ctlc;
        }
    }

    /*
     * Row mapper for core transactions; the transaction date is built from the
     * date and time keys.
     */
    public class TransactionCoreRowMapper extends AbstractTransactionRowMapper {

        /**
         * Uses the same column names as the alert mapper but builds the date from date_key and
         * time_key. It sets no trigger indicator, so that field keeps whatever value mapCommon
         * left in it.
         */
        @Override
        public EntityTransactionListContent mapRowImpl(ResultSet result, int rowNum) throws SQLException {
            EntityTransactionListContent ctlc = new EntityTransactionListContent();
            ctlc = mapCommon(ctlc);
            ctlc.setStatusDesc(getTrimmedString("transaction_status"));
            ctlc.setCurrencyAmount(getBigDecimal("transaction_amt"));
            ctlc.setTransactionKey(getTrimmedString("transaction_key"));
            ctlc.setTransactionNumber(getTrimmedString("transaction_id"));
            ctlc.setTransactionDesc(getTrimmedString("transaction_desc"));
            ctlc.setMechanismDesc(getTrimmedString("transaction_mechanism"));
            String dateKey = getString("date_key");
            Integer timeKey = getInt("time_key");
            Date date = DateUtil.getDateFromDateKeyAndTimeKey(dateKey, timeKey);
            ctlc.setTransactionDate(date);
            if (preferences.getUseDateOnlyForTransactions()) {
                ctlc.setTransactionDate(new java.sql.Date(date.getTime()));
            }
            return ctlc;
        }
    }
    
    
    protected class TransactionAlertRowMapper extends AbstractTransactionRowMapper {
        public TransactionAlertRowMapper() {
            super();
        }

        @Override
        public EntityTransactionListContent mapRowImpl(ResultSet result, int rowNum) throws SQLException {
            EntityTransactionListContent ctlc = new EntityTransactionListContent();
            ctlc = mapCommon(ctlc);
            ctlc.setStatusDesc(getTrimmedString("transaction_status"));
            ctlc.setCurrencyAmount(getBigDecimal("transaction_amt"));
            // The alert mapper differs from the data-mart mapper mainly in this key column,
            // fsk_alert_transaction_pk.
            ctlc.setTransactionKey(getTrimmedString("fsk_alert_transaction_pk"));
            ctlc.setTransactionNumber(getTrimmedString("transaction_id"));
            ctlc.setTransactionDesc(getTrimmedString("transaction_desc"));
            ctlc.setMechanismDesc(getTrimmedString("transaction_mechanism"));
            ctlc.setTriggerInd(getTrimmedString("triggering_indicator_cd"));
            Timestamp ts = getTimestamp("transaction_date");
            ctlc.setTransactionDate(ts);
            if (preferences.getUseDateOnlyForTransactions()) {
                ctlc.setTransactionDate(new java.sql.Date(ts.getTime()));
            }
            return ctlc;
        }
    }

    /**
     * The SQL must return the columns that TransactionRowMapper reads. Each row becomes one list
     * element, in the order the query returns them.
     */
    public List<EntityTransactionListContent> getTransactions(String transactionsQuerySql, List<Object> queryArguments)
            throws ServiceException, SQLException {

        Object[] args = null;

        // A null list leaves args null, which is passed on to queryForList as it is. An empty list
        // becomes a zero-length array.
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }

        String baseCurrencyCode = preferences.getBaseCurrency();

        List<EntityTransactionListContent> transactions = queryForList(transactionsQuerySql,
                new TransactionRowMapper(baseCurrencyCode), args);

        return transactions;
    }
    
    
    /**
     * Same flow as getTransactions, but the rows are read with the alert column names and a
     * timestamp date.
     */
    public List<EntityTransactionListContent> getAlertTransactions(String transactionsQuerySql, List<Object> queryArguments)
            throws ServiceException, SQLException {

        Object[] args = null;

        if (queryArguments != null) {
            args = queryArguments.toArray();
        }

        preferences.getBaseCurrency();

        List<EntityTransactionListContent> transactions = queryForList(transactionsQuerySql,
                new TransactionAlertRowMapper(), args);

        return transactions;
    }
    
    
    /**
     * The SQL must return the data-mart columns. No base currency is fetched, because this mapper
     * takes no constructor argument.
     */
    public List<EntityTransactionListContent> getDataMartTransactions(String transactionsQuerySql, List<Object> queryArguments)
            throws ServiceException, SQLException {

        Object[] args = null;

        if (queryArguments != null) {
            args = queryArguments.toArray();
        }


        List<EntityTransactionListContent> transactions = queryForList(transactionsQuerySql,
                new TransactionDataMartRowMapper(), args);

        return transactions;
    }

    /**
     * The SQL must supply date_key and time_key along with the transaction_* columns that
     * TransactionCoreRowMapper reads.
     */
    public List<EntityTransactionListContent> getCoreTransactions(String transactionsQuerySql, List<Object> queryArguments)
            throws ServiceException, SQLException {

        Object[] args = null;

        if (queryArguments != null) {
            args = queryArguments.toArray();
        }

        List<EntityTransactionListContent> transactions = queryForList(transactionsQuerySql,
                new TransactionCoreRowMapper(), args);

        return transactions;
    }

    /**
     * Returns the total number of transactions based on the query statement.
     *
     * @param sqlCountQuery The SQL statement that returns a total count of all transactions in the
     *            select statement minus pagination
     */
    public Long getTransactionsTotalCount(String sqlCountQuery, List<Object> queryArguments) throws ServiceException,
            SQLException {
        Object[] args = null;
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }
        // The count query receives its arguments as an array in the same way as the list methods,
        // and a null list is again passed as null.
        Long count = queryForLong(sqlCountQuery, args);
        return count;
    }

}
