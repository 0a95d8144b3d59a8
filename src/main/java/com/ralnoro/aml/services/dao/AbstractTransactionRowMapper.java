/*
 * Holds the column-to-field copying shared by transaction row mappers. A subclass hands an
 * EntityTransactionListContent to mapCommon, which fills the common fields from the current row
 * and returns that same object. Every column here is read as trimmed text, including the key and
 * number columns. The helpers take only a column name, so mapCommon reads whatever row the base
 * mapper is on at the time of the call.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.EntityTransactionListContent;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.SQLException;

/**
 * Shared mapping logic for transaction rows.
 */
public abstract class AbstractTransactionRowMapper extends BaseRowMapper<EntityTransactionListContent>
{

	/**
	 * Fills the common transaction columns of the current row into {@code ctlc} and returns it.
	 */
	protected EntityTransactionListContent mapCommon(EntityTransactionListContent ctlc) throws SQLException
	{
        // Each setter is fed from one named column; call order matters only where a field is
        // written twice below.
        ctlc.setAlertId(getTrimmedString("alert_id"));

        ctlc.setRoleDesc(getTrimmedString("role_desc"));

        ctlc.setAccountNumber(getTrimmedString("account_number"));

        ctlc.setSecondaryAccountNumber(getTrimmedString("secondary_account_number"));

        ctlc.setTransactionCDIDesc(getTrimmedString("transaction_cdi_desc"));

        ctlc.setPrimaryMediumDesc(getTrimmedString("primary_medium_desc"));

        ctlc.setSecondaryMediumDesc(getTrimmedString("secondary_medium_desc"));

        ctlc.setCountryCode(getTrimmedString("country_code"));

        ctlc.setRelatedInd(getTrimmedString("related_ind"));

        ctlc.setThirdPartyInd(getTrimmedString("third_party_ind"));

        ctlc.setBranchName(getTrimmedString("branch_name"));

        ctlc.setBranchNumber(getTrimmedString("branch_number"));

        ctlc.setAssociateName(getTrimmedString("associate_name"));

        // The remitter and beneficiary keys come from the ext_party_key columns and are still
        // stored as text.
        ctlc.setRemitterKey(getTrimmedString("remitter_ext_party_key"));
        ctlc.setBeneficiaryKey(getTrimmedString("beneficiary_ext_party_key"));

        ctlc.setBranchKey(getTrimmedString("branch_key"));
        ctlc.setAssociateKey(getTrimmedString("associate_key"));
        ctlc.setAssociateNumber(getTrimmedString("associate_number"));
        ctlc.setPartyNumber(getTrimmedString("party_number"));
        ctlc.setPartyName(getTrimmedString("party_name"));
        ctlc.setRemitterName(getTrimmedString("remitter_name"));
        ctlc.setHouseholdNumber(getTrimmedString("household_number"));
        ctlc.setAccountName(getTrimmedString("account_name"));
        ctlc.setExecutingExtPartyName(getTrimmedString("ext_executing_party_name"));
        ctlc.setExecutingPartyName(getTrimmedString("executing_party_name"));
        ctlc.setExecutingPartyNumber(getTrimmedString("executing_party_number"));
        ctlc.setSecondaryAccountName(getTrimmedString("secondary_account_name"));
        // third_party_ind, related_ind and secondary_account_number are read a second time from
        // the same columns, so these calls repeat the values already set above.
        ctlc.setThirdPartyInd(getTrimmedString("third_party_ind"));
        ctlc.setRelatedInd(getTrimmedString("related_ind"));
        ctlc.setSecondaryAccountNumber(getTrimmedString("secondary_account_number"));
        // The remitter name is set again, this time from ext_remitter_name after remitter_name
        // above, so this call is the last one to write that field.
        ctlc.setRemitterName(getTrimmedString("ext_remitter_name"));
        ctlc.setBeneficiaryName(getTrimmedString("ext_beneficiary_name"));
        ctlc.setTertiaryMediumDesc(getTrimmedString("tertiary_medium_desc"));
        ctlc.setExecutingExtPartyKey(getTrimmedString("executing_ext_party_key"));
        ctlc.setAssociateFirstName(getTrimmedString("associate_first_name"));
        ctlc.setAssociateMiddleName(getTrimmedString("associate_middle_name"));
        ctlc.setAssociateLastName(getTrimmedString("associate_last_name"));

        // Returns the object that was passed in, so the caller may use either reference.
        return ctlc;
	}
}
