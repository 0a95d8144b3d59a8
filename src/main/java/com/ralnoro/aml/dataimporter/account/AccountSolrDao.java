/*
 * Turns rows from the FSC_ACCOUNT_DIM table into AccountSolrContent beans for Solr indexing. The
 * generic SolrImporterDao is specialised by overriding its logger, table-name and row-mapper
 * hooks. The nested row mapper reads trimmed column values through the BaseRowMapper helpers, and
 * it splits the comma-joined party names into a list of customer names.
 */
package com.ralnoro.aml.dataimporter.account;

import com.ralnoro.aml.dataimporter.SolrImporterDao;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class AccountSolrDao extends SolrImporterDao<AccountSolrContent> {

    private final Logger _log = LogManager.getLogger(getClass());

    @Override
    protected Logger getLogger() {
        return _log;
    }

    @Override
    protected String getTableName() {
        return "FSC_ACCOUNT_DIM";
    }

    @Override
    public BaseRowMapper<AccountSolrContent> createRowMapper() {
        // A fresh mapper is returned on each call.
        return new AccountSolrRowMapper();
    }

    protected class AccountSolrRowMapper extends BaseRowMapper<AccountSolrContent> {
        @Override
        public AccountSolrContent mapRowImpl(final ResultSet rs, final int rowNum) throws SQLException {

            AccountSolrContent account = new AccountSolrContent();

            // Setting the number also derives doc_id, so it becomes "acc-" plus the trimmed
            // account number.
            account.setAccountNumber(getTrimmedString("account_number"));
            account.setAccountKey(getLong("account_key"));
            account.setAccountName(getTrimmedString("account_name"));
            // The same account_name column fills both the display name and its sortable copy.
            account.setAccountNameSortable(getTrimmedString("account_name"));
            account.setAccountTaxId(getTrimmedString("account_tax_id"));
            // The account type is taken from the descriptive column account_type_desc, not from a
            // code column.
            account.setAccountType(getTrimmedString("account_type_desc"));
            account.setOpenedByPartyName(getTrimmedString("opened_by_party_name"));
            account.setOpenedByPartyNumber(getTrimmedString("opened_by_party_number"));
            account.setEmployeeInd(getTrimmedString("employee_ind"));
            String customerNameConcat = getTrimmedString("party_name");
            // A null or blank party_name is skipped, so the customer-name list stays null.
            // Otherwise the value is split on commas and each part is trimmed, so "ALPHA, BETA"
            // becomes ["ALPHA", "BETA"]. String.split drops trailing empty parts but keeps empty
            // parts in the middle, so "A,,B" gives ["A", "", "B"].
            if (customerNameConcat != null && customerNameConcat.trim().isEmpty() == false) {
                List<String> customerName = Arrays.stream(customerNameConcat.split(","))
                        .map(String::trim)
                        .collect(Collectors.toList());
                account.setCustomerName(customerName);
            }

            return account;
        }
    }
}
