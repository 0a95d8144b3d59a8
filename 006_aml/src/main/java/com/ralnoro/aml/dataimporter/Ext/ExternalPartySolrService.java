/*
 * Indexes one section of current external party rows into Solr by passing a paged Oracle query to
 * the inherited processSection. The DAO given to the constructor maps each fetched row into a Solr
 * bean.
 */
package com.ralnoro.aml.dataimporter.Ext;

import com.ralnoro.aml.dataimporter.Branch.BranchSolrService;
import com.ralnoro.aml.dataimporter.SolrImporterService;
import com.ralnoro.aml.service.ServiceException;

import java.io.IOException;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.springframework.stereotype.Service;

@Service
public class ExternalPartySolrService extends SolrImporterService<ExternalPartySolrContent, ExternalPartySolrDao>{
    /**
     * Entries from this service are logged under BranchSolrService's logger name.
     */
    private final Logger _log = LogManager.getLogger(BranchSolrService.class);
    
    public ExternalPartySolrService(ExternalPartySolrDao dao) {
        super(dao);
    }
    
    // Pages through the current rows using Oracle ROWNUM
    private String sql = "SELECT * FROM ("
            + "SELECT a.*, ROWNUM rnum FROM "
            + "(SELECT EXTERNAL_PARTY_NUMBER, EXT_PARTY_ACCOUNT_KEY, FULL_NAME,LAST_NAME,FIRST_NAME, ACCOUNT_NUMBER, PARTY_TAX_ID FROM FSC_EXT_PARTY_ACCOUNT_DIM WHERE CHANGE_CURRENT_IND='Y' AND EXT_PARTY_ACCOUNT_KEY >= 0 ORDER BY EXT_PARTY_ACCOUNT_KEY ) a "
            + "WHERE ROWNUM <= ?) WHERE rnum > ?";
    
    /**
     * The query keeps only rows with CHANGE_CURRENT_IND 'Y' and a non-negative key, ordered by key
     * so pages follow a fixed order. Its first placeholder caps ROWNUM and its second drops rows
     * at or below rnum. For example, bounds 200 and 100 return rows 101 to 200.
     */
    public void processExtParty(int section, int pageSize, SolrClient solrClient) throws ServiceException, SQLException, SolrServerException, IOException{
        processSection(section, sql, pageSize, solrClient);
    }

    
    @Override
    protected Logger getLogger() {
        return _log;
    }

}
