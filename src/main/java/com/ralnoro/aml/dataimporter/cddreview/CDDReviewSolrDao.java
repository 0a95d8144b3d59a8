/*
 * Supplies the SolrImporterDao base with the source table name, a logger and a row mapper that
 * turns each result row into a CDDReviewSolrContent. The mapper reads columns by name through the
 * BaseRowMapper helpers rather than from its rs parameter. Most values are copied straight across;
 * only edd_step_notes is reshaped, from one comma-separated string into a list.
 */
package com.ralnoro.aml.dataimporter.cddreview;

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
public class CDDReviewSolrDao extends SolrImporterDao<CDDReviewSolrContent>
{
    /**
     * getClass() names the logger after the runtime class, so a subclass logs under its own name.
     */
    private final Logger _log = LogManager.getLogger(getClass());
    @Override
    protected Logger getLogger() { return _log;}
    @Override
    protected String getTableName()
    {
        return "FSK_CDD_REVIEW";
    }

    /**
     * Each call builds a new mapper instance.
     */
    @Override
    public BaseRowMapper<CDDReviewSolrContent> createRowMapper()
    {
        return new CDDReviewSolrRowMapper();
    }

    /**
     * Non-static inner class, so each mapper is tied to the DAO instance that created it.
     */
    protected class CDDReviewSolrRowMapper extends BaseRowMapper<CDDReviewSolrContent>
    {
        @Override
        public CDDReviewSolrContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException
        {
            final CDDReviewSolrContent cdd = new CDDReviewSolrContent();

            // Setting the review key also derives doc_id, so this call is what gives each bean its
            // Solr id.
            cdd.setReviewKey(getTrimmedString("review_key"));
            cdd.setVersionNumber(getLong("version_number"));
            cdd.setPrimaryEntityNumber(getTrimmedString("primary_entity_number"));
            cdd.setPrimaryEntityLevelCode(getTrimmedString("primary_entity_level_code"));
            cdd.setEmployeeInd(getTrimmedString("employee_ind"));
            cdd.setStatusCode(getTrimmedString("status_code"));
            cdd.setOwnerUserLongId(getTrimmedString("owner_user_long_id"));
            cdd.setInitialScoringEventKey(getTrimmedString("initial_scoring_event_key"));
            cdd.setInitialRiskScore(getLong("initial_risk_score"));
            cdd.setInitialRiskRating(getTrimmedString("initial_risk_rating"));
            cdd.setInitialAutoHighInd(getTrimmedString("initial_auto_high_ind"));
            cdd.setPeriodicReviewDate(getDate("periodic_review_date"));
            cdd.setLastReviewDate(getDate("last_review_date"));
            cdd.setNextReviewDate(getDate("next_review_date"));
            cdd.setReviewDueDate(getDate("review_due_date"));
            cdd.setRatingOverride(getTrimmedString("rating_override"));
            cdd.setFinalDispositionCode(getTrimmedString("final_disposition_code"));
            cdd.setCreateUserId(getTrimmedString("create_user_id"));
            cdd.setLstupdateUserId(getTrimmedString("lstupdate_user_id"));
            cdd.setCreateDate(getDate("create_date"));
            cdd.setLstupdateDate(getDate("lstupdate_date"));
            cdd.setQueueCode(getTrimmedString("queue_code"));
            // The column holds comma-separated notes; null or blank leaves the bean's list null
            // instead of empty.
            final String eddStepConcat = getTrimmedString("edd_step_notes");
            if(eddStepConcat != null && !eddStepConcat.trim().isEmpty())
            {
                // Each piece is trimmed, e.g. "a, b ,c" gives [a, b, c]; String.split drops
                // trailing empty pieces, so "a,b," gives [a, b], but "a,,b" keeps an empty middle
                // entry.
                final List<String> eddStep = Arrays.stream(eddStepConcat.split(",")).map(String::trim).collect(Collectors.toList());
                cdd.setEddStepNotes(eddStep);
            }
            cdd.setPartyName(getTrimmedString("party_name"));
            cdd.setPartyTaxId(getTrimmedString("party_tax_id"));
            return cdd;
        }
    }
}
