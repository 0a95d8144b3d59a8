/*
 * Loads bank records and a bank's alert list for the AML services, one bank at a time. Each lookup
 * method takes two flags. enforceValidation turns on the bank-access check, which runs only when
 * the REST endpoint protection preference is on. checkReadAuthorization turns on a per-bank read
 * check for users without READ_ENTITY_ALL. SQL text comes from named properties, and rows are
 * turned into Bank objects by BankRowMapper. Each overload without flags or with the
 * WithVerification suffix is a fixed combination of these two flags.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.dao.AlertDao;
import com.ralnoro.aml.services.domain.Bank;
import com.ralnoro.aml.util.UserCapability;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BankService extends BaseService {
    @Autowired
    private AlertDao alertDao;
    @Autowired
    private PreferencesService preferences;
    @Autowired
    private EntityService entityService;

    private final Logger _log = Logger.getLogger(BankService.class);

    /**
     * Reads one result row into a Bank by column name. Every query in this class that returns a
     * bank must select all of these columns, including bank_key and the change_* history fields.
     */
    protected class BankRowMapper extends BaseRowMapper<Bank> {
        @Override
        public Bank mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            Bank bank = new Bank();

            bank.setBankPhoneNumber(getTrimmedString("bank_phone_number"));
            bank.setBankCountryName(getTrimmedString("bank_country_name"));
            bank.setBankCountryCode(getTrimmedString("bank_country_code"));
            bank.setBankPostalCode(getTrimmedString("bank_postal_code"));
            bank.setBankStateName(getTrimmedString("bank_state_name"));
            bank.setBankStateCode(getTrimmedString("bank_state_code"));
            bank.setBankCityName(getTrimmedString("bank_city_name"));
            bank.setBankAddress1(getTrimmedString("bank_address_1"));
            bank.setBankAddress2(getTrimmedString("bank_address_2"));
            bank.setBankName(getTrimmedString("bank_name"));
            bank.setBankSwiftNumber(getTrimmedString("bank_swift_number"));
            bank.setBankChipsNumber(getTrimmedString("bank_chips_number"));
            bank.setBankNumber(getTrimmedString("bank_number"));
            bank.setChangeEndDate(getTimestamp("change_end_date"));
            bank.setChangeBeginDate(getTimestamp("change_begin_date"));
            bank.setChangeCurrentInd(getTrimmedString("change_current_ind"));
            bank.setBankKey(getLong("bank_key"));
            return bank;
        }
    }

    /**
     * Uses enforceValidation=true and checkReadAuthorization=false, so the only check is
     * verifyHasBankAccess, and only when the endpoint protection preference is on.
     */
    public Bank getCurrentBank(String bankNumber) throws ServiceException {
        return getCurrentBank(bankNumber, true, false);
    }
    /**
     * The capability check runs first and needs at least one of the two read capabilities. The
     * per-bank read check inside the three-argument overload then applies only to users who hold
     * READ_ENTITY but not READ_ENTITY_ALL.
     */
    public Bank getCurrentBankWithVerification(String bankNumber) throws ServiceException {
       verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);
       return getCurrentBank(bankNumber, true, true);

    }
    public Bank getCurrentBank(String bankNumber, boolean enforceValidation, boolean checkReadAuthorization)
                                                            throws ServiceException {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        // The bank-access check and the read check never both run here. With protection on and the
        // flags (true, false), only verifyHasBankAccess runs. With (true, true), the access check
        // is skipped and the read check below replaces it.
        if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization) {
           verifyHasBankAccess();
        }
        // Users with READ_ENTITY_ALL skip the per-bank check. Everyone else must pass
        // verifyReadAccess for this bank number under the "BNK" entity type before the query runs.
        if (checkReadAuthorization) {
           if ( ! authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)) {
                 entityService.verifyReadAccess(bankNumber, "BNK", UserCapability.READ_ENTITY);
           }
        }

        String sql = getSQLProperty("sasaml.bank.sql");
        return queryForObject(sql, new BankRowMapper(), bankNumber);
    }

    public Bank getBankByDateWithVerification(String bankNumber, Date date)
                                                                throws ServiceException {

       verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);
       return getBankByDate(bankNumber, date, true, true);
    }
    /**
     * Unlike getCurrentBank, this method runs the read check after the query. It checks the bank
     * number from the returned row, not the argument.
     */
    public Bank getBankByDate(String bankNumber, Date date, boolean enforceValidation,
                              boolean checkReadAuthorization) throws ServiceException {

        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization) {
           verifyHasBankAccess();
        }

        String sql = getSQLProperty("sasaml.bankByDate.sql");
        Bank bank = queryForObject(sql, new BankRowMapper(), bankNumber, date );

        // The bank must be loaded first so that its own bank number is what gets verified for read
        // access.
        if (checkReadAuthorization) {
           if ( ! authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)) {
                 entityService.verifyReadAccess(bank.getBankNumber(), "BNK", UserCapability.READ_ENTITY);
           }
        }
        return bank;
    }


    public Bank getBankByEntityKey(String entityKey) throws ServiceException {
        return getBankByEntityKey(entityKey, true, false);
    }

    public Bank getBankByEntityKeyWithVerification(String entityKey) throws ServiceException {
       verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);
       return getBankByEntityKey(entityKey, true, true);
    }

    /**
     * The key alone does not identify the bank number, so the read check below has to wait until
     * the row is loaded.
     */
    public Bank getBankByEntityKey(String entityKey, boolean enforceValidation,
                                   boolean checkReadAuthorization)
                                                             throws ServiceException {

       boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization) {
           verifyHasBankAccess();
        }

        String sql = getSQLProperty("sasaml.bankByKey.sql");
        Bank bank = queryForObject(sql, new BankRowMapper(), entityKey );

        // Uses the bank number of the loaded row, so access is decided by the bank the key
        // resolved to.
        if (checkReadAuthorization) {
           if ( ! authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)) {
                 entityService.verifyReadAccess(bank.getBankNumber(), "BNK", UserCapability.READ_ENTITY);
           }
        }
        return bank;
    }

    /**
     * Retrieves the bank alerts for a given <code>bankNumber</code>.
     * @param bankNumber
     * @return - list of alerts or an "empty" list.
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public List<AlertListContent> getBankAlertsWithVerification(String bankNumber)
                                                      throws ServiceException {

       return getBankAlerts(bankNumber, true, true);
    }

    /**
     * Retrieves the bank alerts for a given <code>bankNumber</code>.  Delegates access
     * and identity verification to an authorization service before retrieving the alerts,
     * if <code>enforceValidation</code> <code>true</code>.
     * @param bankNumber
     * @param enforceValidation - enforces access to find this entity
     * @param checkReadAuthorization - enforces read access to entity type
     * @return - list of alerts or an "empty" list.
     * @throws ServiceException
     */
    public List<AlertListContent> getBankAlerts(String bankNumber,
                                                boolean enforceValidation,
                                                boolean checkReadAuthorization)
                                                      throws ServiceException {
       boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        // Unlike the other lookups, this condition ignores checkReadAuthorization. With protection
        // on, getBankAlertsWithVerification therefore runs both verifyHasBankAccess and the
        // per-bank read check.
        if (enforceEndpointProtection && enforceValidation) {
           verifyHasBankAccess();
        }

        if (checkReadAuthorization) {
           if ( ! authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)) {
                 entityService.verifyReadAccess(bankNumber, "BNK", UserCapability.READ_ENTITY);
           }
        }
        String sql = getSQLProperty("sasaml.bankAlertsList.sql");
        // bankNumber is the first query argument and must stay first, because the base SQL expects
        // it before any parameters tied to the queue and employee filters.
        List<Object> queryArguments = new ArrayList<>();
        queryArguments.add(bankNumber);

        // The queue-hiding and employee-records preferences decide how the SQL is changed. The
        // returned SQL replaces the original, and the same argument list goes with it to the DAO,
        // so the two must be used together.
        sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments,
                                         preferences.getHideAlertsFromUnauthorizedQueues(),
                                         preferences.getEnforceEmployeeRecordsAccess());

        return alertDao.getAllEntityAlerts(sql, queryArguments);
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }
}
