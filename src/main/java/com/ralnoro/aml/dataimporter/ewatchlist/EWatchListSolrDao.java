/*
 * Supplies the SolrImporterDao base with what it needs to read entity watch list rows: the table
 * name, a logger and a row mapper. Each result row becomes an EWatchListSolrContent with its
 * columns trimmed. The same mapper handles both the add and the update queries, since the service
 * passes in the SQL.
 */
package com.ralnoro.aml.dataimporter.ewatchlist;

import com.ralnoro.aml.dataimporter.SolrImporterDao;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

/**
 * Dao that runs queries against the entity watch list table and returns
 * watch list entries. This supports both adds and updates
 */
@Repository
public class EWatchListSolrDao extends SolrImporterDao<EWatchListSolrContent> {

    private final Logger _log = LogManager.getLogger(getClass());

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * The base class gets the source table name from here.
     */
    @Override
    protected String getTableName() {
        return "FSC_ENTITY_WATCH_LIST_DIM";
    }

    /**
     * Returns a new mapper on each call, so no mapper state is shared between queries.
     */
    @Override
    public BaseRowMapper<EWatchListSolrContent> createRowMapper() {
        return new EWatchListRowMapper();
    }

    /**
     * Handles mapping a result set into a document for updating
     */
    protected static class EWatchListRowMapper extends BaseRowMapper<EWatchListSolrContent> {

        @Override
        public EWatchListSolrContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            EWatchListSolrContent eWatchList = new EWatchListSolrContent();

            // Setting the key also builds the document ID, in the form "ewatch-" plus the key.
            eWatchList.setEntityWatchListKey(getLong("entity_watch_list_key"));
            eWatchList.setWatchListName(getTrimmedString("watch_list_name"));
            eWatchList.setWatchListNumber(getTrimmedString("entity_watch_list_number"));
            // The same column fills both the plain field and the sortable field.
            eWatchList.setWatchListNumberSortable(getTrimmedString("entity_watch_list_number"));
            eWatchList.setEntityName(getTrimmedString("entity_name"));
            // Same as above: one entity_name value goes into both fields.
            eWatchList.setEntityNameSortable(getTrimmedString("entity_name"));
            eWatchList.setCountryName(getTrimmedString("country_name"));
            eWatchList.setCountryCode(getTrimmedString("country_code"));
            eWatchList.setCitizenshipCountryName(getTrimmedString("citizenship_country_name"));
            eWatchList.setCitizenshipCountryCode(getTrimmedString("citizenship_country_code"));
            eWatchList.setNationalityCountryName(getTrimmedString("nationality_country_name"));
            eWatchList.setNationalityCountryCode(getTrimmedString("nationality_country_code"));
            eWatchList.setOrgCountryOfBusinessName(getTrimmedString("org_country_of_business_name"));
            eWatchList.setOrgCountryOfBusinessCode(getTrimmedString("org_country_of_business_code"));
            eWatchList.setPoliticallyExposedPersonInd(getTrimmedString("politically_exposed_person_ind"));
            eWatchList.setYearOfBirth(getTrimmedString("year_of_birth"));
            eWatchList.setTypeDesc(getTrimmedString("type_desc"));
            eWatchList.setPrograms(getTrimmedString("programs"));
            // The programs column is copied into the sortable field as well.
            eWatchList.setProgramsSortable(getTrimmedString("programs"));
            

            return eWatchList;
        }
    }
}
