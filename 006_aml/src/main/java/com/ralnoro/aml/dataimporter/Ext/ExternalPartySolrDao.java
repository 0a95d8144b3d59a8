/*
 * Supplies the external party account table name, a logger and a row mapper to the shared
 * SolrImporterDao. The DAO turns each database row into an ExternalPartySolrContent bean for
 * indexing. The mapper reads columns by name through BaseRowMapper helpers, trimming text values.
 * It sets the party number before deriving the document id from it.
 */
package com.ralnoro.aml.dataimporter.Ext;

import com.ralnoro.aml.dataimporter.SolrImporterDao;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class ExternalPartySolrDao extends SolrImporterDao<ExternalPartySolrContent> {

    private final Logger _log = LogManager.getLogger(this.getClass());

    @Override
    protected Logger getLogger() {
        return _log;
    }

    @Override
    protected String getTableName() {
        // The paging query in ExternalPartySolrService also selects from this table.
        return "FSC_EXT_PARTY_ACCOUNT_DIM";

    }

    @Override
    public BaseRowMapper<ExternalPartySolrContent> createRowMapper() {
        return new ExternalPartySolrRowMapper();
    }
    
    protected class ExternalPartySolrRowMapper extends BaseRowMapper<ExternalPartySolrContent> {
        
        @Override
        public ExternalPartySolrContent mapRowImpl(ResultSet rs, int rowNum)
                throws SQLException {
            ExternalPartySolrContent externalParty = new ExternalPartySolrContent();
            // Must precede setDocId, which builds the id from this value, e.g. "123" gives
            // "ext-123".
            externalParty.setExt_party_number(getTrimmedString("external_party_number"));
            externalParty.setExt_party_account_key(getLong("ext_party_account_key"));
            externalParty.setDocId();
            externalParty.setDoc_type();
            externalParty.setExt_account_number(getTrimmedString("account_number"));
            externalParty.setFirst_name(getTrimmedString("first_name"));
            externalParty.setLast_name(getTrimmedString("last_name"));
            externalParty.setFull_name(getTrimmedString("full_name"));
            // Both name fields take the same full_name column value.
            externalParty.setFull_name_sortable(getTrimmedString("full_name"));
            externalParty.setParty_tax_id(getTrimmedString("party_tax_id"));
            return externalParty;
        }
        
    }

}
