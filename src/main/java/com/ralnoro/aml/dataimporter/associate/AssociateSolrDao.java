/*
 * Supplies the associate-specific pieces that SolrImporterDao needs: a logger, the
 * FSC_ASSOCIATE_DIM table name and a row mapper. The mapper turns one result row into an
 * AssociateSolrContent. It reads columns by name through BaseRowMapper helpers and splits the
 * comma-joined queue and owner columns into lists.
 */
package com.ralnoro.aml.dataimporter.associate;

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
public class AssociateSolrDao extends SolrImporterDao<AssociateSolrContent> {
    private final Logger _log = LogManager.getLogger(getClass());

    @Override
    protected Logger getLogger() {
        return _log;
    }

    @Override
    protected String getTableName() {
        return "FSC_ASSOCIATE_DIM";
    }

    @Override
    public BaseRowMapper<AssociateSolrContent> createRowMapper() {
        return new AssociateSolrRowMapper();
    }
    
   
	/**
	 * Reads columns by name through inherited helpers; it does not use the rs and rowNum
	 * parameters directly.
	 */
	protected class AssociateSolrRowMapper extends BaseRowMapper<AssociateSolrContent> {

        @Override
        public AssociateSolrContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            AssociateSolrContent associate = new AssociateSolrContent();
            
            // This runs first because setting the number also sets doc_id.
            associate.setAssociateNumber(getTrimmedString("associate_number"));
            associate.setAssociateKey(this.getLong("associate_key"));
            associate.setAssociateFirstName(getTrimmedString("associate_first_name"));
            associate.setAssociateMiddleName(getTrimmedString("associate_middle_name"));
            associate.setAssociateLastName(getTrimmedString("associate_last_name"));
            // Must follow the three name setters, because the full name is built from their
            // current values.
            associate.setAssociateFullName();
            associate.setAscBranchName(getTrimmedString("branch_name"));
            associate.setAscBranchNumber(getTrimmedString("branch_number"));
            // The column holds comma-separated codes, and each item is trimmed, so "Q1, Q2"
            // becomes [Q1, Q2]. A null or blank value leaves queue_code null, not an empty list.
            String queueCodeConcat = this.getTrimmedString("queue_code");
            if (queueCodeConcat != null && !queueCodeConcat.trim().isEmpty()) {
                List<String> queueCode = Arrays.stream(queueCodeConcat.split(",")).map(String::trim).collect(Collectors.toList());        
                associate.setQueueCode(queueCode);
            }
            // Split the same way as queue_code: "u1,u2" yields [u1, u2], and a blank value leaves
            // owner_user_long_id null.
            String ownerUserLongIdConcat = this.getTrimmedString("owner_user_long_id");
            if (ownerUserLongIdConcat != null && !ownerUserLongIdConcat.trim().isEmpty()) {
                List<String> ownerUserLongId = Arrays.stream(ownerUserLongIdConcat.split(",")).map(String::trim).collect(Collectors.toList());        
                associate.setOwnerUserLongId(ownerUserLongId);
            }
          
            return associate;
        }

    }
	
	
}
