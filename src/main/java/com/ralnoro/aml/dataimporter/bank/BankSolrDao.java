/*
 * Supplies the bank-specific pieces that SolrImporterDao asks for: the table name FSC_BANK_DIM, a
 * logger, and a row mapper that turns each result row into a BankSolrContent. The mapper copies
 * each column into its matching setter. It then splits the comma-joined queue_code and
 * owner_user_long_id columns into trimmed lists.
 */
package com.ralnoro.aml.dataimporter.bank;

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
public class BankSolrDao extends SolrImporterDao<BankSolrContent>{

	private final Logger _log = LogManager.getLogger(getClass());

	@Override
	public BaseRowMapper<BankSolrContent> createRowMapper() {
		return new BankSolrRowMapper();
	}

	@Override
	protected Logger getLogger() {
		return _log;
	}

	@Override
	protected String getTableName() {
		// Table name returned to the base class for this entity.
		return "FSC_BANK_DIM";
	}

	protected class BankSolrRowMapper extends BaseRowMapper<BankSolrContent>{
		
		@Override
		public BankSolrContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			BankSolrContent bank = new BankSolrContent();
			// setBankNumber also derives doc_id as "bnk-" plus this value, so the document id
			// follows this column.
			bank.setBankNumber(getTrimmedString("bank_number"));
			bank.setBank_state_code(getTrimmedString("bank_state_code"));
			bank.setBankKey(getLong("bank_key"));
			bank.setBankName(getTrimmedString("bank_name"));
			bank.setBankAddress_1(getTrimmedString("bank_address_1"));
			bank.setBankAddress_2(getTrimmedString("bank_address_2"));
			bank.setBankCityName(getTrimmedString("bank_city_name"));
			bank.setBankStateName(getTrimmedString("bank_state_name"));
			bank.setBankPostalCode(getTrimmedString("bank_postal_code"));
			bank.setBankCountryCode(getTrimmedString("bank_country_code"));
			bank.setBankCountryName(getTrimmedString("bank_country_name"));
			bank.setBankPhoneNumber(getTrimmedString("bank_phone_number"));
			
			// A value such as "Q1, Q2" becomes ["Q1", "Q2"]: it is split on commas, then each
			// piece is trimmed. A null or blank value leaves queue_code unset, while an empty
			// piece between two commas survives as an empty string, as in "Q1,,Q2".
			String queueCodeConcat = getTrimmedString("queue_code");
			if(queueCodeConcat != null && !queueCodeConcat.trim().isEmpty() ){
				List<String> queueCode = Arrays.stream(queueCodeConcat.split(","))
						.map(String::trim)
						.collect(Collectors.toList());
				bank.setQueueCode(queueCode);
			}
			
			// Same split-and-trim rule as queue_code, applied to the owner ids; null or blank
			// leaves the list unset.
			String ownerUserLongIdConcat = getTrimmedString("owner_user_long_id");
			if(ownerUserLongIdConcat != null && !ownerUserLongIdConcat.trim().isEmpty() ){
				List<String> ownerUserLongId = Arrays.stream(ownerUserLongIdConcat.split(","))
						.map(String::trim)
						.collect(Collectors.toList());
				bank.setOwnerUserLongId(ownerUserLongId);
			}
			
			return bank;
		}
	}
}
