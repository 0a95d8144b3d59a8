/*
 * Supplies the branch-specific parts for SolrImporterDao: the table name FSC_BRANCH_DIM, a logger,
 * and a row mapper that copies each branch column into a BranchSolrContent. Unlike the bank
 * mapper, it has no comma-joined columns to split, so every column maps to exactly one setter.
 */
package com.ralnoro.aml.dataimporter.branch;

import com.ralnoro.aml.dataimporter.SolrImporterDao;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class BranchSolrDao extends SolrImporterDao<BranchSolrContent>{

	private final Logger _log = LogManager.getLogger(this.getClass());
	
	@Override
	protected Logger getLogger() {
		return _log;
	}

	@Override
	protected String getTableName() {
		return "FSC_BRANCH_DIM";
	}
	
	@Override
	public BaseRowMapper<BranchSolrContent> createRowMapper() {
		return new BranchSolrRowMapper();
	}

	/**
	 * Declared static, so it holds no reference to the enclosing DAO, and the helpers it calls
	 * come from its superclass chain.
	 */
	protected static class BranchSolrRowMapper extends BaseRowMapper<BranchSolrContent>{

		@Override
		public BranchSolrContent mapRowImpl(ResultSet rs, int rowNumber) throws SQLException {
			BranchSolrContent branch = new BranchSolrContent();
			// setBranch_number also derives doc_id, so the document id follows this column.
			branch.setBranch_number(getTrimmedString("branch_number"));
			branch.setBranch_key(getLong("branch_key"));
			branch.setBranch_name(getTrimmedString("branch_name"));

			branch.setStreet_address_1(getTrimmedString("street_address_1"));
			branch.setStreet_address_2(getTrimmedString("street_address_2"));
			branch.setStreet_city_name(getTrimmedString("street_city_name"));
			branch.setStreet_state_code(getTrimmedString("street_state_code"));
			branch.setStreet_state_name(getTrimmedString("street_state_name"));
			branch.setStreet_postal_code(getTrimmedString("street_postal_code"));
			branch.setStreet_country_code(getTrimmedString("street_country_code"));
			branch.setStreet_country_name(getTrimmedString("street_country_name"));
			return branch;
		}
		
	}
}
