/*
 * Stores and queries rules and their parameters, using SQL taken from properties by key. Rows map
 * through RuleRowMapper, which also carries the rule's group columns, and through
 * RuleParameterMapper. Writes bind the rule fields in fixed orders that must match their
 * statements. Rules are versioned: getMaxVersion reports the highest stored version or zero,
 * updateRule binds both the current and the previous version, and updateRuleCurrentInd flags a
 * single version. Bulk activate, deactivate and delete calls expand an IN clause to the id count
 * before binding.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.ScenarioParameterContent;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Rule;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class RuleDao extends BaseJDBCTemplateDAO {

    private final Logger _log = LogManager.getLogger(this.getClass());

    @Override
    protected Logger getLogger() {
        return this._log;
    }

    /**
     * Besides the rule's own fields, this mapper reads rule-group columns: the group name, the
     * input dataset name and the group's delete indicator. Any statement used with it must select
     * those too.
     */
    protected class RuleRowMapper extends BaseRowMapper<Rule> {

        @Override
        public Rule mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            Rule rule = new Rule();
            rule.setRuleId(this.getTrimmedString("cdd_rule_id"));
            rule.setRuleTypeCode(this.getTrimmedString("cdd_rule_type_code"));
            rule.setCurrentInd(this.getTrimmedString("current_ind"));
            rule.setUpdateDate(this.getTimestamp("cdd_update_date"));
            rule.setCreateDate(this.getTimestamp("cdd_create_date"));
            rule.setCreateUserId(this.getTrimmedString("create_user_id"));
            rule.setRuleName(this.getTrimmedString("cdd_rule_name"));
            rule.setRuleDescription(this.getTrimmedString("cdd_rule_description"));
            rule.setRuleStatusCode(this.getTrimmedString("cdd_rule_status_code"));
            rule.setRuleSaveIdFlg(this.getTrimmedString("cdd_rule_save_id_flg"));
            rule.setRuleOrderInGroup(this.getLong("cdd_rule_order_in_group"));
            rule.setVersion(this.getLong("version_no"));
            rule.setRuleGroupId(this.getTrimmedString("cdd_rule_group_id"));
            rule.setRuleGroupName(this.getTrimmedString("cdd_rule_group_name"));
            rule.setLastUpdateUserId(this.getTrimmedString("lstupdate_user_id"));
            rule.setLogicalDeleteInd(this.getTrimmedString("logical_delete_ind"));
            rule.setRuleGroupInputDsName(this.getTrimmedString("cdd_rule_group_input_ds_name"));
            rule.setRuleGroupLogicalDeleteInd(this.getTrimmedString("rg_logical_delete_ind"));
            return rule;
        }
    }

    /**
     * Maps one parameter row, reading name, value, description and type code as trimmed strings.
     */
    protected class RuleParameterMapper extends BaseRowMapper<ScenarioParameterContent> {
        @Override
        public ScenarioParameterContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            ScenarioParameterContent parm = new ScenarioParameterContent();
            parm.setName(this.getTrimmedString("cdd_rule_parm_name"));
            parm.setValue(this.getTrimmedString("cdd_rule_parm_val"));
            parm.setDescription(this.getTrimmedString("cdd_rule_parm_description"));
            parm.setType(this.getTrimmedString("cdd_rule_parm_type_code"));
            return parm;
        }
    }

    /**
     * When the list is null, args stays null, so the caller's SQL is expected to have no
     * placeholders.
     */
    public List<Rule> getRules(String sql, List<Object> queryArguments) throws SQLException {
        Object[] args = null;
        if (queryArguments != null)
            args = queryArguments.toArray();

        return this.jdbcTemplate.query(sql, new RuleRowMapper(), args);
    }

    /**
     * Parameters are selected for one rule id and one version together.
     */
    public List<ScenarioParameterContent> getRuleParameters(String ruleId, Long version) throws SQLException {
        Object[] args = new Object[]{ruleId, version};
        String sql = this.getSQLProperty("sasaml.ruleparms.sql");

        return this.jdbcTemplate.query(sql, new RuleParameterMapper(), args);
    }

    /**
     * Get rule
     *
     * @param ruleId rule identifier
     */
    public Rule getRule(String ruleId) throws SQLException {
        String sql = this.getSQLProperty("sasaml.rule.sql");
        // Spring's queryForObject throws when the statement returns no row or more than one.
        return this.jdbcTemplate.queryForObject(sql, new RuleRowMapper(), new Object[]{ruleId});
    }

    public int createRuleParameter(Rule rule, ScenarioParameterContent parameterContent) {
        // The six values are bound in the order shown: rule id and version, then the parameter's
        // name, value, type and description.
        Object[] params = new Object[]{rule.getRuleId(),
                rule.getVersion(),
                parameterContent.getName(),
                parameterContent.getValue(),
                parameterContent.getType(),
                parameterContent.getDescription()
        };

        if (this.getLogger().isInfoEnabled()) {
            this.getLogger().info(Arrays.toString(params));
        }

        return this.jdbcTemplate.update(this.getSQLProperty("sasaml.rules.create.param.sql"), params);

    }

    public int createRule(Rule rule) {
        // The fifteen values must follow the insert statement's column order exactly. They are
        // logged at info level before the insert runs.
        Object[] params = new Object[]{rule.getCreateDate(),
                rule.getRuleDescription(),
                rule.getRuleGroupId(),
                rule.getRuleId(),
                rule.getRuleName(),
                rule.getRuleOrderInGroup(),
                rule.getRuleSaveIdFlg(),
                rule.getRuleStatusCode(),
                rule.getRuleTypeCode(),
                rule.getUpdateDate(),
                rule.getCreateUserId(),
                rule.getCurrentInd(),
                rule.getLogicalDeleteInd(),
                rule.getLastUpdateUserId(),
                rule.getVersion()
        };

        if (this.getLogger().isInfoEnabled()) {
            this.getLogger().info(Arrays.toString(params));
        }
        return this.jdbcTemplate.update(this.getSQLProperty("sasaml.rules.create.sql"), params);

    }

    public int updateRule(Rule rule) {
        // The first fifteen values match createRule. They are followed by id and version, then id
        // and version minus one, so the statement can refer to both this version and the one
        // before it. For example, version 4 binds 4, 4 and 3. A null version throws
        // NullPointerException when the subtraction unboxes it.
        Object[] params = new Object[]{rule.getCreateDate(),
                rule.getRuleDescription(),
                rule.getRuleGroupId(),
                rule.getRuleId(),
                rule.getRuleName(),
                rule.getRuleOrderInGroup(),
                rule.getRuleSaveIdFlg(),
                rule.getRuleStatusCode(),
                rule.getRuleTypeCode(),
                rule.getUpdateDate(),
                rule.getCreateUserId(),
                rule.getCurrentInd(),
                rule.getLogicalDeleteInd(),
                rule.getLastUpdateUserId(),
                rule.getVersion(),
                rule.getRuleId(),
                rule.getVersion(),
                rule.getRuleId(),
                rule.getVersion() - 1
        };

        if (this.getLogger().isInfoEnabled()) {
            this.getLogger().info(Arrays.toString(params));
        }

        return this.jdbcTemplate.update(this.getSQLProperty("sasaml.rules.save.sql"), params);
    }

    public int updateRuleCurrentInd(String ruleId, long ruleVersion, String currentInd) {

        // Sets the current indicator on exactly one version of one rule, identified by id and
        // version.
        return this.jdbcTemplate.update(this.getSQLProperty("sasaml.rules.setcurrentind.sql"),
                new Object[]{currentInd, ruleId, ruleVersion });

    }

    public Long getMaxVersion(String ruleId) throws ServiceException {
        String sql = this.getSQLProperty("sasaml.rule.max.ver.sql");
        Long nextVer;
        // A missing rule comes back as null or zero, is logged, and is reported as 0. A rule whose
        // highest version is 3 returns 3.
        nextVer = this.queryForLong(sql, ruleId);
        if ((nextVer == null || nextVer == 0L)) {
            if ((this.getLogger() != null) && (this.getLogger().isInfoEnabled()))
                this.getLogger().info("Rule " + ruleId + " not found");
            nextVer = 0L;
        }
        return nextVer;
    }

    public int activateRules(String endUser, Date endDate, List<String> ruleIds) throws ServiceException {

        String sqlProperty = this.getSQLProperty("sasaml.rules.activate.sql");

        // One placeholder is added per id, so three ids give an IN clause with three markers.
        String sql = this.addRequiredNumberOfInClauseParameters(sqlProperty, ruleIds.size());

        List<Object> params = new ArrayList<Object>(ruleIds.size());

        // Only the ids are bound. endUser and endDate are accepted but not passed to this
        // statement.
        params.addAll(ruleIds);

        if ((this.getLogger() != null) && (this.getLogger().isInfoEnabled()))
            this.getLogger().info("Activate parameters:" + StringUtils.join(params, ","));

        int updated = this.jdbcTemplate.update(sql, params.toArray());
        return updated;
    }

    public int deactivateRules(String endUser, Date endDate, List<String> ruleIds) throws ServiceException {

        String sqlProperty = this.getSQLProperty("sasaml.rules.deactivate.sql");

        // Same shape as activateRules: the ids are the only bound values, and endUser and endDate
        // go unused.
        String sql = this.addRequiredNumberOfInClauseParameters(sqlProperty, ruleIds.size());

        List<Object> params = new ArrayList<Object>(ruleIds.size());

        params.addAll(ruleIds);

        if ((this.getLogger() != null) && (this.getLogger().isInfoEnabled()))
            this.getLogger().info("Deactivate parameters:" + StringUtils.join(params, ","));

        int updated = this.jdbcTemplate.update(sql, params.toArray());
        return updated;
    }

    /**
     * Set or clear the deleted flag on rules
     */
    public int setDeleteFlag(String userId, Date date, List<String> ids, boolean delete) throws ServiceException {
        // The flag chooses which statement runs, so a single method covers both delete and
        // undelete.
        String sqlProperty = this.getSQLProperty(delete ? "sasaml.rules.delete.sql" : "sasaml.rules.undelete.sql");
        String sql = this.addRequiredNumberOfInClauseParameters(sqlProperty, ids.size());

        // The bind order is date, user id, then the ids. For example, ids [A, B] give [date,
        // userId, A, B], four values for two fixed placeholders plus two IN markers.
        List<Object> params = new ArrayList<>(ids.size() + 2);
        // date
        params.add(date);
        // user id
        params.add(userId);
        // ids
        params.addAll(ids);

        if ((this.getLogger() != null) && (this.getLogger().isInfoEnabled()))
            this.getLogger().info("Delete/Undelete rules parameters:" + StringUtils.join(params, ","));

        int updated = this.jdbcTemplate.update(sql, params.toArray());
        return updated;
    }

    public long getRuleIdCount(String ruleId) {
        String sql = this.getSQLProperty("sasaml.rules.id.count.sql");
        // The Long result is unboxed on return, so a null from queryForLong would throw
        // NullPointerException.
        Long idCount = this.queryForLong(sql, ruleId);
        return idCount;
    }

    public List<Rule> getRulesByIds(List<String> ids) throws SQLException, ServiceException {
        // A null or empty list returns a new empty list without querying, so no statement runs
        // with an empty IN clause.
        if ((ids == null) || (ids.size() == 0)) {
            return new ArrayList<Rule>();
        }
        String sql = this.getSQLProperty("sasaml.rules.by.id.list.sql");
        return this.jdbcTemplate.query(this.addRequiredNumberOfInClauseParameters(sql, ids.size()), new RuleRowMapper(), ids.toArray());
    }

}
