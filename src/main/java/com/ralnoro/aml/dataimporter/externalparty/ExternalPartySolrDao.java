/*
 * Turns rows of a query result into ExternalPartySolrContent beans for the shared SolrImporterDao
 * pipeline, supplying that base class with its logger, the table name FSC_EXT_PARTY_ACCOUNT_DIM
 * and a row mapper. The mapper reads columns by name through BaseRowMapper helpers and copies
 * scalar values onto the bean. It also splits comma-joined queue codes and owner ids into lists.
 */
package com.ralnoro.aml.dataimporter.externalparty;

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
public class ExternalPartySolrDao extends SolrImporterDao<ExternalPartySolrContent>  {

    /**
     * getClass() names the logger after the runtime class, so a subclass would log under its own
     * name.
     */
    private final Logger _log = LogManager.getLogger( this.getClass() );
	
    @Override
    protected Logger getLogger() {
    	return _log;
    }
    
    @Override
    protected String getTableName() {
        return "FSC_EXT_PARTY_ACCOUNT_DIM";
    }
    
    
    @Override
    public BaseRowMapper<ExternalPartySolrContent> createRowMapper() {
    	return new ExternalPartySolrRowMapper();
    }

  
    
    /**
     * Non-static inner class, so each mapper is tied to the DAO instance that created it in
     * createRowMapper.
     */
    protected class ExternalPartySolrRowMapper extends BaseRowMapper<ExternalPartySolrContent> {

        /**
         * Map a resultset to an object.
         */
        @Override
        public ExternalPartySolrContent mapRowImpl(final ResultSet rs, int rowNum) throws SQLException {

            final ExternalPartySolrContent externalParty = new ExternalPartySolrContent();
            // The party number must be set before the account key, because
            // setExt_party_account_key builds doc_id from it.
            externalParty.setExt_party_number(getTrimmedString("external_party_number"));
            externalParty.setExt_party_account_key(this.getLong("ext_party_account_key"));
            externalParty.setExt_account_number(getTrimmedString("account_number"));
            externalParty.setFirst_name(getTrimmedString("first_name"));
            externalParty.setLast_name(getTrimmedString("last_name"));
            externalParty.setFull_name(getTrimmedString("full_name"));
            // The same full_name column feeds both the display field and the sortable field.
            externalParty.setFull_name_sortable(getTrimmedString("full_name"));
            externalParty.setParty_tax_id(getTrimmedString("party_tax_id"));
            
            
         // Process queue_code
            String queueCodeConcat = getTrimmedString("queue_code");
            if(queueCodeConcat != null && !queueCodeConcat.trim().isEmpty())
            {
            	// E.g. "Q1, Q2 ,Q3" becomes [Q1, Q2, Q3]; "Q1,,Q2" keeps an empty middle entry,
            	// while split drops trailing empty pieces. A null or blank value leaves the list
            	// null.
            	List<String> queueCode = Arrays.stream( queueCodeConcat.split(",")).map( String::trim ).collect( Collectors.toList() );
            	externalParty.setQueueCode(queueCode);
            }

            // Process owner user long id
            String ownerUserLongIdConcat = getTrimmedString("owner_user_long_id");
            if(ownerUserLongIdConcat != null && !ownerUserLongIdConcat.trim().isEmpty())
            {
            	List<String> ownerUserLongId = Arrays.stream( ownerUserLongIdConcat.split(",")).map( String::trim ).collect( Collectors.toList() );
	            externalParty.setOwnerUserLongId(ownerUserLongId);
	        }
            
            return externalParty;
        }
    }

}
