/*
 * Holds one rule group record: identity, version and audit fields, the level and order-in-level
 * that position the group, flags, and the header and footer source text kept around its list of
 * rules. Equality and hashing depend on the group id alone, so groups that differ in version or
 * any other field still count as the same entry in sets and maps. Three getters repair null state
 * on read: the rule list becomes an empty list and the header and footer become empty strings.
 * Each repaired value is written back to its field, so later reads return that same value.
 */
package com.ralnoro.aml.services.domain;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class RuleGroup {

	/**
	 * Sole input to equals and hashCode; changing it while the object sits in a HashSet or serves
	 * as a HashMap key leaves it filed under its old hash.
	 */
	private String ruleGroupId;
	
	/**
	 * Primitive, so it reads 0 until set, and it plays no part in equality.
	 */
	private long version;
	
	private String currentInd;	
	private Date updateDate;
	private String ruleGroupFileName;
	private String ruleGroupName;
	private String ruleGroupDescription;
	private String lastUpdateUserId;
	private String createUserId;
	private Date createDate;
	private String logicalDeleteInd;
	private String ruleGroupCategoryCode;
	private String ruleGroupType;
	private String ruleGroupInputDsName;
	private String ruleGroupByVar1Name;
	private String ruleGroupByVar2Name;
	/**
	 * Level and order-in-level are primitives that default to 0, so an unset group reports level
	 * 0, position 0 rather than having no value.
	 */
	private long ruleGroupLevel;
	private long ruleGroupOrderInLevel;
	private String ruleGroupSaveToKcFlg;
	private String ruleGroupSaveTrigVFlg;
	
	private String headerSource;
	private String footerSource;

	
	/**
	 * Null until setRules is called; getRules replaces null on first read.
	 */
	private List<Rule> rules;

	/**
	 * Collections.emptyList() is immutable, so if setRules was never called, adding to the
	 * returned list throws UnsupportedOperationException; to build rules up, pass a mutable list
	 * to setRules.
	 */
	public List<Rule> getRules() {
		if (rules == null) {
			rules = Collections.emptyList();
		}			
		return rules;
	}

	// Rule groups always carry their own source.
	public boolean hasSource() {
		return true;
	}

	@Override
	public int hashCode() {
		// HashCodeBuilder requires both seeds to be odd, which 23 and 67 are; only the id is
		// appended, matching equals, and a null id hashes to a fixed value.
		return new HashCodeBuilder(23, 67)
				.append(getRuleGroupId()).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {

		// The instanceof test also rejects null before the cast, and it accepts subclasses of
		// RuleGroup.
		if (!(obj instanceof RuleGroup)) {
			return false;
		}

		if (obj == this) {
			return true;
		}
		
		RuleGroup rhs = (RuleGroup) obj;
		// EqualsBuilder treats two null ids as equal, so two groups that both lack an id compare
		// equal.
		return new EqualsBuilder().
				append(getRuleGroupId(), rhs.getRuleGroupId()).isEquals();
		
	}

	public void setRules(List<Rule> rules) {
		this.rules = rules;
	}
	
	public String getLogicalDeleteInd() {
		return logicalDeleteInd;
	}

	public void setLogicalDeleteInd(String logicalDeleteInd) {
		this.logicalDeleteInd = logicalDeleteInd;
	}
	
	public String getRuleGroupId() {
		return ruleGroupId;
	}

	public void setRuleGroupId(String ruleGroupId) {
		this.ruleGroupId = ruleGroupId;
	}

	public String getRuleGroupFileName() {
		return ruleGroupFileName;
	}

	public void setRuleGroupFileName(String ruleGroupFileName) {
		this.ruleGroupFileName = ruleGroupFileName;
	}
	
	public String getCurrentInd() {
		return currentInd;
	}

	public void setCurrentInd(String currentInd) {
		this.currentInd = currentInd;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	

	public String getRuleGroupName() {
		return ruleGroupName;
	}

	public void setRuleGroupName(String ruleGroupName) {
		this.ruleGroupName = ruleGroupName;
	}

	public long getRuleGroupLevel() {
		return ruleGroupLevel;
	}

	public void setRuleGroupLevel(long ruleGroupLevel) {
		this.ruleGroupLevel = ruleGroupLevel;
	}
	
	public String getRuleGroupDescription() {
		return ruleGroupDescription;
	}

	public void setRuleGroupDescription(String ruleGroupDescription) {
		this.ruleGroupDescription = ruleGroupDescription;
	}
		
	public String getRuleGroupCategoryCode() {
		return ruleGroupCategoryCode;
	}

	public void setRuleGroupCategoryCode(String ruleGroupCategoryCode) {
		this.ruleGroupCategoryCode = ruleGroupCategoryCode;
	}
	
	public String getRuleGroupInputDsName() {
		return ruleGroupInputDsName;
	}

	public void setRuleGroupInputDsName(String ruleGroupInputDsName) {
		this.ruleGroupInputDsName = ruleGroupInputDsName;
	}

	public String getRuleGroupByVar1Name() {
		return ruleGroupByVar1Name;
	}

	public void setRuleGroupByVar1Name(String ruleGroupByVar1Name) {
		this.ruleGroupByVar1Name = ruleGroupByVar1Name;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getRuleGroupByVar2Name() {
		return ruleGroupByVar2Name;
	}

	public void setRuleGroupByVar2Name(String ruleGroupByVar2Name) {
		this.ruleGroupByVar2Name = ruleGroupByVar2Name;
	}

	public String getLastUpdateUserId() {
		return lastUpdateUserId;
	}

	public void setLastUpdateUserId(String lastUpdateUserID) {
		this.lastUpdateUserId = lastUpdateUserID;
	}

	public long getRuleGroupOrderInLevel() {
		return ruleGroupOrderInLevel;
	}

	public void setRuleGroupOrderInLevel(long ruleGroupOrderInLevel) {
		this.ruleGroupOrderInLevel = ruleGroupOrderInLevel;
	}

	public String getRuleGroupSaveToKcFlg() {
		return ruleGroupSaveToKcFlg;
	}

	public void setRuleGroupSaveToKcFlg(String ruleGroupSaveToKcFlg) {
		this.ruleGroupSaveToKcFlg = ruleGroupSaveToKcFlg;
	}

	public String getRuleGroupSaveTrigVFlg() {
		return ruleGroupSaveTrigVFlg;
	}

	public void setRuleGroupSaveTrigVFlg(String ruleGroupSaveTrigVFlg) {
		this.ruleGroupSaveTrigVFlg = ruleGroupSaveTrigVFlg;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserID) {
		this.createUserId = createUserID;
	}

	public String getRuleGroupType() {
		return ruleGroupType;
	}

	public void setRuleGroupType(String ruleGroupType) {
		this.ruleGroupType = ruleGroupType;
	}

	/**
	 * A null set through setHeaderSource becomes an empty string on the next read, so callers can
	 * call String methods on the result without a null check.
	 */
	public String getHeaderSource() {
		if (headerSource == null) {
			headerSource = "";
		}		
		return headerSource;
	}

	public void setHeaderSource(String headerSource) {
		this.headerSource = headerSource;
	}

	/**
	 * Same null-to-empty repair as getHeaderSource, also written back to the field.
	 */
	public String getFooterSource() {
		if (footerSource == null) {
			footerSource = "";
		}
		
		return footerSource;
	}

	public void setFooterSource(String footerSource) {
		this.footerSource = footerSource;
	}

}
