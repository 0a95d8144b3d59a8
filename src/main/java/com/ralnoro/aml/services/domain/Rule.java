/*
 * Holds one rule's attributes, the fields of the rule group it belongs to, and a list of scenario
 * parameter contents, all filled through setters with no validation. Identity rests only on
 * ruleId, because equals and hashCode both read that field alone. As a result, instances in hash
 * sets or maps merge by id whatever their other fields hold. Changing ruleId while an instance
 * sits in a hash-based collection leaves it filed under its old hash. getSource turns a null
 * source into an empty string when it is read.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.ScenarioParameterContent;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Rule {
	private String ruleId;
	private String ruleTypeCode;
	private String currentInd;
	private Date updateDate;
	private String lastUpdateUserId;
	private Date createDate;
	private String createUserId;
	private String ruleName;
	private String ruleDescription;
	private String ruleStatusCode;
	private String ruleSaveIdFlg;
	/**
	 * These are primitive longs, so each reads 0 until set rather than null.
	 */
	private long ruleOrderInGroup;
	private long version;
	private String logicalDeleteInd;
	private String source;
	private String ruleGroupId;
	private String ruleGroupName;
	private String ruleGroupInputDsName;
	private String ruleGroupLogicalDeleteInd;
	/**
	 * setParms stores the caller's list by reference and getParms returns that same list, so a
	 * change made through either side shows in the other; the field is null until set.
	 */
	private List<ScenarioParameterContent> parms;
	
	
	public boolean hasSource() {
		return true;
	}

	/**
	 * The hash is built from ruleId alone to stay consistent with equals. HashCodeBuilder requires
	 * both seeds to be odd, and a null ruleId gives a fixed hash rather than an exception.
	 */
	public int hashCode() {
	      return new HashCodeBuilder(257, 97).
	              append(getRuleId()).
	              toHashCode();
	}
	
	public boolean equals(Object obj) {
		   // The instanceof test also rejects null, so rhs below is never null.
		   if (!(obj instanceof Rule))
		            return false;
		    if (obj == this)
		            return true;

		    Rule rhs = (Rule) obj;
		    // Only ruleId is compared, so two rules with the same id but different names or
		    // versions are equal. Two null ids also count as equal.
		    return new EqualsBuilder().
		            append(getRuleId(), rhs.getRuleId()).
		            isEquals();
	}
	
	public String getLogicalDeleteInd() {
		return logicalDeleteInd;
	}

	public void setLogicalDeleteInd(String logicalDeleteInd) {
		this.logicalDeleteInd = logicalDeleteInd;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getRuleTypeCode() {
		return ruleTypeCode;
	}

	public void setRuleTypeCode(String ruleTypeCode) {
		this.ruleTypeCode = ruleTypeCode;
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

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getRuleGroupName() {
		return ruleGroupName;
	}

	public void setRuleGroupName(String ruleGroupName) {
		this.ruleGroupName = ruleGroupName;
	}

	public String getRuleDescription() {
		return ruleDescription;
	}

	public void setRuleDescription(String ruleDescription) {
		this.ruleDescription = ruleDescription;
	}

	public String getRuleStatusCode() {
		return ruleStatusCode;
	}

	public void setRuleStatusCode(String ruleStatusCode) {
		this.ruleStatusCode = ruleStatusCode;
	}

	public String getRuleSaveIdFlg() {
		return ruleSaveIdFlg;
	}

	public void setRuleSaveIdFlg(String ruleSaveIdFlg) {
		this.ruleSaveIdFlg = ruleSaveIdFlg;
	}

	public long getRuleOrderInGroup() {
		return ruleOrderInGroup;
	}

	public void setRuleOrderInGroup(long ruleOrderInGroup) {
		this.ruleOrderInGroup = ruleOrderInGroup;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getRuleGroupId() {
		return ruleGroupId;
	}

	public void setRuleGroupId(String ruleGroupId) {
		this.ruleGroupId = ruleGroupId;
	}

	public String getSource() {
		// A null field is replaced with an empty string and kept, so this getter never returns
		// null, even after setSource(null).
		if(source == null) source = "";
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getLastUpdateUserId() {
		return lastUpdateUserId;
	}

	public void setLastUpdateUserId(String lastUpdateUserId) {
		this.lastUpdateUserId = lastUpdateUserId;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public List<ScenarioParameterContent> getParms() {
		return parms;
	}

	public void setParms(List<ScenarioParameterContent> list) {
		this.parms = list;
	}

	public String getRuleGroupInputDsName() {
		return ruleGroupInputDsName;
	}

	public void setRuleGroupInputDsName(String ruleGroupInputDsName) {
		this.ruleGroupInputDsName = ruleGroupInputDsName;
	}

	public String getRuleGroupLogicalDeleteInd() {
		return ruleGroupLogicalDeleteInd;
	}

	public void setRuleGroupLogicalDeleteInd(String ruleGroupLogicalDeleteInd) {
		this.ruleGroupLogicalDeleteInd = ruleGroupLogicalDeleteInd;
	}
}
