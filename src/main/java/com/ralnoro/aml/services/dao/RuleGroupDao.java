/*
 * Reads and writes rule group rows through a Spring JdbcTemplate, taking most SQL text from
 * getSQLProperty by key. Queries turn each result row into a RuleGroup through the inner row
 * mapper, while the write methods bind positional arrays whose order must match the placeholders
 * of the configured statements. Methods given an id list first expand the statement's IN clause to
 * the list size with addRequiredNumberOfInClauseParameters, then bind the ids in list order. Rows
 * are addressed by rule group id together with a version number, as the save and current-indicator
 * statements bind both.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.RuleGroup;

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
public class RuleGroupDao extends BaseJDBCTemplateDAO
{
    private final Logger _log = LogManager.getLogger(getClass());
    
    @Override
    protected Logger getLogger() {return _log;}
        
    /**
     * Builds a RuleGroup from the current row by column name through the BaseRowMapper helpers.
     * Text columns are read trimmed, dates as timestamps, and the version, level and
     * order-in-level columns as longs.
     */
    protected  class RuleGroupRowMapper extends BaseRowMapper<RuleGroup> 
    {
        @Override
        public RuleGroup mapRowImpl(ResultSet rs, int rowNum) throws SQLException
        {
            RuleGroup ruleGroup = new RuleGroup();
            ruleGroup.setRuleGroupId(this.getTrimmedString("cdd_rule_group_id"));
            ruleGroup.setCurrentInd(this.getTrimmedString("current_ind"));
            ruleGroup.setUpdateDate(this.getTimestamp("cdd_update_date"));
            ruleGroup.setCreateDate(this.getTimestamp("cdd_create_date"));
            ruleGroup.setCreateUserId(this.getTrimmedString("create_user_id"));
            ruleGroup.setRuleGroupType(this.getTrimmedString("cdd_rule_group_type"));
            ruleGroup.setRuleGroupName(this.getTrimmedString("cdd_rule_group_name"));
            ruleGroup.setRuleGroupDescription(this.getTrimmedString("cdd_rule_group_description"));
            ruleGroup.setVersion(this.getLong("version_no"));
            ruleGroup.setLastUpdateUserId(this.getTrimmedString("lstupdate_user_id"));
            ruleGroup.setRuleGroupFileName(this.getTrimmedString("cdd_rule_group_file_name"));
            ruleGroup.setRuleGroupCategoryCode(this.getTrimmedString("cdd_rule_group_category_code"));
            ruleGroup.setRuleGroupInputDsName(this.getTrimmedString("cdd_rule_group_input_ds_name"));
            ruleGroup.setRuleGroupByVar1Name(this.getTrimmedString("cdd_rule_group_by_var_1_name"));
            ruleGroup.setRuleGroupByVar2Name(this.getTrimmedString("cdd_rule_group_by_var_2_name"));
            ruleGroup.setRuleGroupLevel(this.getLong("cdd_rule_group_level"));
            ruleGroup.setRuleGroupOrderInLevel(this.getLong("cdd_rule_group_order_in_level"));
            ruleGroup.setRuleGroupSaveToKcFlg(this.getTrimmedString("cdd_rule_group_save_to_kc_flg"));
            ruleGroup.setRuleGroupSaveTrigVFlg(this.getTrimmedString("cdd_rule_group_save_trig_v_flg"));
            ruleGroup.setLogicalDeleteInd(this.getTrimmedString("logical_delete_ind"));
               
            return ruleGroup;
        }
    }   
    
    /**
     * The caller supplies the full SQL. A null argument list passes null as the arguments, so the
     * statement runs without binding any parameters.
     */
    public List<RuleGroup> getRuleGroups(String sql, List<Object> queryArguments) throws SQLException
    {
        Object[] args =  null;        
        if(queryArguments!=null)
        	args = queryArguments.toArray();
                
        return  jdbcTemplate.query(sql, new RuleGroupRowMapper(), args);
    }

    public RuleGroup getRuleGroup(String ruleGroupId) throws SQLException
    {
        String sql = getSQLProperty("sasaml.ruleGroup.sql");
        // queryForObject expects exactly one row and throws a Spring data access exception when
        // the id matches none or several.
        return  jdbcTemplate.queryForObject(sql, new RuleGroupRowMapper(), new Object[] {ruleGroupId});
    }
    
    public List<RuleGroup> getRuleGroupsByIds(String sql, List<Long> ids) throws SQLException, ServiceException
    {    	
    	// A null or empty list returns a new empty list without touching the database, because the
    	// IN clause would otherwise get no placeholders.
    	if(ids == null || ids.size() == 0)
         return new ArrayList<RuleGroup>();
    	
    	// The placeholder count equals the list size, so three ids yield three placeholders, bound
    	// in list order.
    	String inClauseSql = addRequiredNumberOfInClauseParameters(sql, ids.size());
        return jdbcTemplate.query(inClauseSql, new RuleGroupRowMapper(), ids.toArray());
    }
    
	public int updateRuleGroup(RuleGroup ruleGroup) {
		// The first twenty values are the columns in the order the save statement expects,
		// followed by the id and version and then the id with version minus one, so saving version
		// 5 binds 5, 5 and finally 4.
		Object[] params = { ruleGroup.getRuleGroupId(), ruleGroup.getVersion(), ruleGroup.getCurrentInd(),
				ruleGroup.getUpdateDate(), ruleGroup.getRuleGroupCategoryCode(), ruleGroup.getRuleGroupDescription(),
				ruleGroup.getRuleGroupFileName(), ruleGroup.getRuleGroupName(), ruleGroup.getRuleGroupInputDsName(),
				ruleGroup.getRuleGroupByVar1Name(), ruleGroup.getRuleGroupByVar2Name(), ruleGroup.getRuleGroupLevel(),
				ruleGroup.getRuleGroupOrderInLevel(), ruleGroup.getRuleGroupSaveToKcFlg(),
				ruleGroup.getRuleGroupSaveTrigVFlg(), ruleGroup.getLastUpdateUserId(), ruleGroup.getCreateDate(),
				ruleGroup.getLogicalDeleteInd(), ruleGroup.getCreateUserId(), ruleGroup.getRuleGroupType(),
				ruleGroup.getRuleGroupId(), ruleGroup.getVersion(),

				ruleGroup.getRuleGroupId(), ruleGroup.getVersion() - 1L };
		// Logs every bound value, descriptions and user ids included, at info level.
		if (getLogger().isInfoEnabled()) {
			getLogger().info(Arrays.toString(params));
		}
		// Returns the row count reported by the statement.
		int processedCnt = jdbcTemplate.update(getSQLProperty("sasaml.ruleGroups.save.sql"), params);
		return processedCnt;
	}
    
    public int createRuleGroup(RuleGroup ruleGroup) {
		// Binds the same twenty column values in the same order as updateRuleGroup, without the
		// trailing id and version pairs.
		Object[] params = { ruleGroup.getRuleGroupId(), ruleGroup.getVersion(), ruleGroup.getCurrentInd(),
				ruleGroup.getUpdateDate(), ruleGroup.getRuleGroupCategoryCode(), ruleGroup.getRuleGroupDescription(),
				ruleGroup.getRuleGroupFileName(), ruleGroup.getRuleGroupName(), ruleGroup.getRuleGroupInputDsName(),
				ruleGroup.getRuleGroupByVar1Name(), ruleGroup.getRuleGroupByVar2Name(), ruleGroup.getRuleGroupLevel(),
				ruleGroup.getRuleGroupOrderInLevel(), ruleGroup.getRuleGroupSaveToKcFlg(),
				ruleGroup.getRuleGroupSaveTrigVFlg(), ruleGroup.getLastUpdateUserId(), ruleGroup.getCreateDate(),
				ruleGroup.getLogicalDeleteInd(), ruleGroup.getCreateUserId(), ruleGroup.getRuleGroupType() };
		if (getLogger().isInfoEnabled()) {
			getLogger().info(Arrays.toString(params));
		}
		int processedCnt = jdbcTemplate.update(getSQLProperty("sasaml.ruleGroups.create.sql"), params);
		return processedCnt;
	}
    
    public int setDeleteFlag(final String userId, final Date date, List<String> ids, boolean delete) throws ServiceException {
        String sqlProperty = getSQLProperty(delete ? "sasaml.ruleGroups.delete.sql" : "sasaml.ruleGroups.undelete.sql");
        // ids must not be null, since its size sets the number of IN placeholders before any query
        // runs.
        final String sql = addRequiredNumberOfInClauseParameters(sqlProperty, ids.size());
        
        // The date and user id fill the statement's two leading placeholders, and the ids follow
        // for the IN clause, hence a capacity of the id count plus two.
        List<Object> params = new ArrayList<Object>(ids.size() + 2);
        params.add(date);
        params.add(userId);
        params.addAll(ids);

        if (getLogger() != null && getLogger().isInfoEnabled())
        {
            getLogger().info("Delete/Undelete rule groups parameters:" + StringUtils.join(params, ","));            
        } 
        
        // The same parameter order serves both the delete and the undelete statement, so the two
        // must declare their placeholders alike.
        int updated = jdbcTemplate.update(sql, params.toArray());
        return updated;
    }
    
    public int updateRuleGroupCurrentInd(String ruleGroupId, long ruleGroupVersion, String currentInd )
	{
        // The new indicator is bound first, then the id and version that select the row.
        return jdbcTemplate.update(getSQLProperty("sasaml.ruleGroups.setcurrentind.sql"), new Object[]{currentInd, ruleGroupId, ruleGroupVersion});
    }

    public Long getMaxVersion(String ruleGroupId) throws ServiceException
    {
        String sql = getSQLProperty("sasaml.ruleGroups.max.ver.sql");        
        // The id is the query's only bound parameter.
        Long nextVer = queryForLong(sql, ruleGroupId);
        
        // A missing or zero maximum version is reported as 0
        if (nextVer == null || nextVer == 0)
        {
            if (getLogger() != null && getLogger().isInfoEnabled())
                getLogger().info("Rule group " + ruleGroupId + " not found");
            nextVer = 0l;
        }
        
        return nextVer;
    }
    
    public int relinkRules(String oldId, String newId)
    {
        // The new id is bound before the old one, so the relink statement must set the new value
        // ahead of its condition on the old id.
        return jdbcTemplate.update(getSQLProperty("sasaml.ruleGroups.relink.rules.sql"), new Object[]{newId, oldId});
    }

    public long getRuleGroupIdCount(String ruleGroupId)
    {
        String sql = getSQLProperty("sasaml.ruleGroups.id.count.sql");
        // The count is taken for the given id across all its rows.
        long idCount = queryForLong(sql, ruleGroupId);
        return idCount;
    }

	/**
	 * Same guard and IN expansion as the other getRuleGroupsByIds, but with string ids and SQL
	 * taken from the configured property rather than from the caller.
	 */
	public List<RuleGroup> getRuleGroupsByIds(List<String> ids) throws SQLException, ServiceException {
		if (ids == null || ids.size() == 0)
			return new ArrayList<RuleGroup>();
		String sql = getSQLProperty("sasaml.ruleGroups.by.id.list.sql");
		return jdbcTemplate.query(addRequiredNumberOfInClauseParameters(sql, ids.size()), new RuleGroupRowMapper(), ids.toArray());
	}
}
