package com.ralnoro.aml.dataimporter.alert;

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
public class AlertSolrDao extends SolrImporterDao<AlertSolrContent> {

    private final Logger _log = LogManager.getLogger(getClass());

    @Override
    protected Logger getLogger() {
        return _log;
    }

    @Override
    protected String getTableName() {
        return "FSK_ALERT";
    }

    @Override
    public BaseRowMapper<AlertSolrContent> createRowMapper() {
        return new AlertSolrRowMapper();
    }

    /**
     * Maps one alert result row to a Solr bean; the typed getters read the base mapper's current
     * row.
     */
    protected class AlertSolrRowMapper extends BaseRowMapper<AlertSolrContent> {
        @Override
        public AlertSolrContent mapRowImpl(final ResultSet rs, final int rowNum) throws SQLException {

            AlertSolrContent alert = new AlertSolrContent();

            // Field is alert_id, Solr Field is AlertId
            alert.setAlertid(getTrimmedString("alert_id"));
            // The same trimmed id fills the sortable copy; the three sortable pairs below follow
            // the same pattern.
            alert.setAlertIdSortable(getTrimmedString("alert_id"));
            alert.setAlertStatus(getTrimmedString("alert_status_code"));
            alert.setMoneyLaunderingRiskScore(getTrimmedString("money_laundering_risk_score"));
            alert.setAlertDescription(getTrimmedString("alert_description"));
            alert.setActualValues(getTrimmedString("actual_values_text"));
            alert.setAlertCategoryCd(getTrimmedString("alert_category_cd"));
            alert.setAlertSubcategoryCd(getTrimmedString("alert_subcategory_cd"));
            alert.setAlertTypeCd(getTrimmedString("alert_type_cd"));
            alert.setAlertedEntityLevelCode(getTrimmedString("alerted_entity_level_code"));
            alert.setAlertedEntityNumber(getTrimmedString("alerted_entity_number"));
            alert.setAlertedEntityLevelCode(getTrimmedString("alerted_entity_level_code"));
            alert.setPrimaryEntityLevelCode(getTrimmedString("primary_entity_level_code"));
            alert.setPrimaryEntityNumber(getTrimmedString("primary_entity_number"));
            alert.setPrimaryEntityNumberSortable(getTrimmedString("primary_entity_number"));
            alert.setPrimaryEntityName(getTrimmedString("primary_entity_name"));
            alert.setPrimaryEntityNameSortable(getTrimmedString("primary_entity_name"));
            alert.setScenarioId(getTrimmedString("scenario_id"));
            alert.setScenarioName(getTrimmedString("scenario_name"));
            // Dates are copied as Date values, and any of them may be null.
            alert.setRunDate(getDate("run_date"));
            alert.setCreateDate(getDate("create_date"));
            alert.setCloseDate(getDate("close_date"));
            alert.setScenarioDesc(getTrimmedString("scenario_description"));
            alert.setScenarioDescSortable(getTrimmedString("scenario_description"));
            alert.setAlertQueueCode(getTrimmedString("alert_queue_code"));
            alert.setEmployeeInd(getTrimmedString("employee_ind"));
            // Each list column below uses the same rule: null or blank leaves the field unset,
            // otherwise split on commas and trim.
            String accountTaxIdConcat = getTrimmedString("account_tax_id");
            if (accountTaxIdConcat != null && accountTaxIdConcat.trim().isEmpty() == false) {
                List<String> accountTaxId = Arrays.stream(accountTaxIdConcat.split(","))
                        .map(String::trim)
                        .collect(Collectors.toList());
                alert.setAccountTaxId(accountTaxId);
            }
            String partyTaxIdConcat = getTrimmedString("party_tax_id");
            if (partyTaxIdConcat != null && partyTaxIdConcat.trim().isEmpty() == false) {
                List<String> partyTaxId = Arrays.stream(partyTaxIdConcat.split(","))
                        .map(String::trim)
                        .collect(Collectors.toList());
                alert.setCustomerTaxId(partyTaxId);
            }
            String queueCodeConcat = getTrimmedString("queue_code");
            if (queueCodeConcat != null && queueCodeConcat.trim().isEmpty() == false) {
                List<String> queueCode = Arrays.stream(queueCodeConcat.split(","))
                        .map(String::trim)
                        .collect(Collectors.toList());
                alert.setQueueCode(queueCode);
            }
            String ownerUserLongIdConcat = getTrimmedString("owner_user_long_id");
            // Example: "u1, u2" gives [u1, u2].
            if (ownerUserLongIdConcat != null && ownerUserLongIdConcat.trim().isEmpty() == false) {
                List<String> ownerUserLongId = Arrays.stream(ownerUserLongIdConcat.split(","))
                        .map(String::trim)
                        .collect(Collectors.toList());
                alert.setOwnerUserLongId(ownerUserLongId);
            }

            return alert;
        }
    }
}
