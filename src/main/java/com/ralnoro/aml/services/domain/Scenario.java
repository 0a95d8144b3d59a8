/*
 * Holds one scenario record: its place under a header, descriptive and type codes, scheduling and
 * suppression counts, scoring weights, alert and routing settings, audit and version fields, its
 * parameters and alert columns, and optional source text. Equality and hashing depend on the name
 * alone, so two scenarios with different ids or versions but the same name are treated as one
 * entry in sets and maps. hasSource decides from the scenario type code, not from whether the
 * source field holds text. The list getters return whatever was set, including null, with no
 * defaulting.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.ScenarioParameterContent;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Scenario {
	/**
	 * Primitive id that defaults to 0; unlike the name, it has no part in equality.
	 */
	private long scenarioID;
	
	private long headerID;
	
	private long rootKey;
	
	private String headerName;
	
	private String datasetName;
	
	/**
	 * Position of this scenario among those under headerID; as an int defaulting to 0, an unset
	 * value cannot be told apart from position zero.
	 */
	private int orderInHeader;
	
	/**
	 * Sole input to equals and hashCode; renaming a scenario held in a HashSet or used as a
	 * HashMap key leaves it filed under its old hash.
	 */
	private String name;
	
	private String description;
	
	private String shortDescription;
	
	private String productTypeCode;
	
	private String scenarioTypeCode;
	
	private String status;
	
	private String categoryCode;
	
	private String codeLocation;
	
	/**
	 * The day counts are ints that default to 0 when never set, and the setters accept any value,
	 * including negatives.
	 */
	private int defaultSuppressDurationDaysCount;
	
	private int replicationDaysCount;
	
	/**
	 * The two weights and the rate are doubles that default to 0.0; no range is checked on set.
	 */
	private double moneyLaunderingBayesWeight;
	
	private double terrorFinancingBayesWeight;
	
	private double executionProbabilityRate;
	
	private String runFrequencyCode;
	
	private String riskFactorInd;
	
	private String saveTriggeringTransactionsInd;
	
	private String skipIfNoCurrentDayTransactionsInd;
	
	private String entityLevelCode;
	
	private String primaryEntityNumberVariableName;
	
	private String segmentsEnabledInd;
	
	private String btlEnabledInd;
	
	private String alertTypeCode;
	
	private String alertCategoryCode;
	
	private String alertSubcategoryCode;
	
	private String routingUserID;
	
	/**
	 * The routing group id is a primitive long, while the routing user id and routing group name
	 * are references, so only the group id can never be null; an unset group id reads 0.
	 */
	private long routingGroupID;
	
	private String routingGroupName;
	
	private String createUserID;
	
	private String endUserID;
	
	/**
	 * Dates in this class are stored and returned as the same mutable Date instance passed in, so
	 * a caller that changes that Date also changes this scenario.
	 */
	private Date creationDate;
	
	private Date endDate;
	
	private long versionNumber;
	
	private String currentInd;
	
	private String logicalDeleteInd;
	
	private Date lastUpdate;
	
	private String lastUpdateUserID;

	/**
	 * Null until setParms is called; getParms returns the stored list itself, so changes made
	 * through the returned list show up here.
	 */
	private List<ScenarioParameterContent> parms;
	
	/**
	 * Also null until set, unlike RuleGroup.getRules, which substitutes an empty list.
	 */
	private List<AlertColumn> alertColumns;
	
	private String vsdWindowName;
	
	private String vsdDeploymentName;
	
	/**
	 * Holds source text independently of hasSource: a non-custom scenario may still have this set,
	 * and a custom one may leave it null.
	 */
	private String source;
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{

		// HashCodeBuilder needs odd seeds, which 7 and 13 are; only the name is appended, so the
		// hash stays consistent with equals, and a null name gives a fixed hash.
		return new HashCodeBuilder(7, 13).append(getName()).toHashCode();

	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj)
	{

		// instanceof rejects null before the cast below, and it lets subclasses compare by name as
		// well.
		if (!(obj instanceof Scenario))
		{
			return false;
		}

		if (obj == this)
		{
			return true;
		}

		Scenario rhs = (Scenario) obj;
		// EqualsBuilder counts two null names as equal, so every pair of unnamed scenarios
		// compares equal.
		return new EqualsBuilder().append(getName(), rhs.getName()).isEquals();

	}

	// Only custom ("CUS") scenarios carry their own source.
	public boolean hasSource() {
		// The null check keeps equalsIgnoreCase from being called on null; because the match
		// ignores case, "cus" or "Cus" also return true, and a null type returns false.
		return getScenarioTypeCode() != null && getScenarioTypeCode().equalsIgnoreCase("CUS");
	}
	
	public long getScenarioID()
	{
		return scenarioID;
	}

	public void setScenarioID(long aScenarioID)
	{
		scenarioID = aScenarioID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String aName)
	{
		name = aName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String aDescription)
	{
		description = aDescription;
	}

	public String getProductTypeCode()
	{
		return productTypeCode;
	}

	public void setProductTypeCode(String aType)
	{
		productTypeCode = aType;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String aStatus)
	{
		status = aStatus;
	}

	public Date getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(Date aCreationDate)
	{
		creationDate = aCreationDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(Date aEndDate)
	{
		endDate = aEndDate;
	}

	public List<ScenarioParameterContent> getParms()
	{
		return parms;
	}

	public void setParms(List<ScenarioParameterContent> list)
	{
		parms = list;
	}

	public String getScenarioTypeCode() {
		return scenarioTypeCode;
	}

	public void setScenarioTypeCode(String scenarioTypeCode) {
		this.scenarioTypeCode = scenarioTypeCode;
	}

	public long getHeaderID() {
		return headerID;
	}

	public void setHeaderID(long headerID) {
		this.headerID = headerID;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getCodeLocation() {
		return codeLocation;
	}

	public void setCodeLocation(String codeLocation) {
		this.codeLocation = codeLocation;
	}

	public String getCurrentInd() {
		return currentInd;
	}

	public void setCurrentInd(String currentInd) {
		this.currentInd = currentInd;
	}

	public int getDefaultSuppressDurationDaysCount() {
		return defaultSuppressDurationDaysCount;
	}

	public void setDefaultSuppressDurationDaysCount(
			int defaultSuppressDurationDaysCount) {
		this.defaultSuppressDurationDaysCount = defaultSuppressDurationDaysCount;
	}

	public int getReplicationDaysCount() {
		return replicationDaysCount;
	}

	public void setReplicationDaysCount(int replicationDaysCount) {
		this.replicationDaysCount = replicationDaysCount;
	}

	public double getMoneyLaunderingBayesWeight() {
		return moneyLaunderingBayesWeight;
	}

	public void setMoneyLaunderingBayesWeight(double moneyLaunderingBayesWeight) {
		this.moneyLaunderingBayesWeight = moneyLaunderingBayesWeight;
	}

	public double getTerrorFinancingBayesWeight() {
		return terrorFinancingBayesWeight;
	}

	public void setTerrorFinancingBayesWeight(double terrorFinancingBayesWeight) {
		this.terrorFinancingBayesWeight = terrorFinancingBayesWeight;
	}

	public double getExecutionProbabilityRate() {
		return executionProbabilityRate;
	}

	public void setExecutionProbabilityRate(double executionProbabilityRate) {
		this.executionProbabilityRate = executionProbabilityRate;
	}

	public String getEntityLevelCode() {
		return entityLevelCode;
	}

	public void setEntityLevelCode(String entityLevelCode) {
		this.entityLevelCode = entityLevelCode;
	}

	public String getPrimaryEntityNumberVariableName() {
		return primaryEntityNumberVariableName;
	}

	public void setPrimaryEntityNumberVariableName(
			String primaryEntityNumberVariableName) {
		this.primaryEntityNumberVariableName = primaryEntityNumberVariableName;
	}

	public String getRunFrequencyCode() {
		return runFrequencyCode;
	}

	public void setRunFrequencyCode(String runFrequencyCode) {
		this.runFrequencyCode = runFrequencyCode;
	}

	public String getRiskFactorInd() {
		return riskFactorInd;
	}

	public void setRiskFactorInd(String riskFactorInd) {
		this.riskFactorInd = riskFactorInd;
	}

	public String getSaveTriggeringTransactionsInd() {
		return saveTriggeringTransactionsInd;
	}

	public void setSaveTriggeringTransactionsInd(
			String saveTriggeringTransactionsInd) {
		this.saveTriggeringTransactionsInd = saveTriggeringTransactionsInd;
	}

	public String getSkipIfNoCurrentDayTransactionsInd() {
		return skipIfNoCurrentDayTransactionsInd;
	}

	public void setSkipIfNoCurrentDayTransactionsInd(
			String skipIfNoCurrentDayTransactionsInd) {
		this.skipIfNoCurrentDayTransactionsInd = skipIfNoCurrentDayTransactionsInd;
	}

	public String getCreateUserID() {
		return createUserID;
	}

	public void setCreateUserID(String createUserID) {
		this.createUserID = createUserID;
	}

	public String getEndUserID() {
		return endUserID;
	}

	public void setEndUserID(String endUserID) {
		this.endUserID = endUserID;
	}

	public long getVersionNumber() {
		return versionNumber;
	}

	/**
	 * versionNumber takes no part in equality, so two versions of the same named scenario compare
	 * equal.
	 */
	public void setVersionNumber(long versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getLogicalDeleteInd() {
		return logicalDeleteInd;
	}

	public void setLogicalDeleteInd(String logicalDeleteInd) {
		this.logicalDeleteInd = logicalDeleteInd;
	}

	public int getOrderInHeader() {
		return orderInHeader;
	}

	public void setOrderInHeader(int orderInHeader) {
		this.orderInHeader = orderInHeader;
	}

	public String getAlertTypeCode() {
		return alertTypeCode;
	}

	public void setAlertTypeCode(String alertTypeCode) {
		this.alertTypeCode = alertTypeCode;
	}

	public String getAlertCategoryCode() {
		return alertCategoryCode;
	}

	public void setAlertCategoryCode(String alertCategoryCode) {
		this.alertCategoryCode = alertCategoryCode;
	}

	public String getAlertSubcategoryCode() {
		return alertSubcategoryCode;
	}

	public void setAlertSubcategoryCode(String alertSubcategoryCode) {
		this.alertSubcategoryCode = alertSubcategoryCode;
	}

	public String getRoutingUserID() {
		return routingUserID;
	}

	public void setRoutingUserID(String routingUserID) {
		this.routingUserID = routingUserID;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getHeaderName() {
		return headerName;
	}

	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}

	public long getRoutingGroupID() {
		return routingGroupID;
	}

	public void setRoutingGroupID(long routingGroupID) {
		this.routingGroupID = routingGroupID;
	}

	public String getRoutingGroupName() {
		return routingGroupName;
	}

	public void setRoutingGroupName(String routingGroupName) {
		this.routingGroupName = routingGroupName;
	}

	public List<AlertColumn> getAlertColumns() {
		return alertColumns;
	}

	public void setAlertColumns(List<AlertColumn> alertColumns) {
		this.alertColumns = alertColumns;
	}

	public String getVsdWindowName() {
		return vsdWindowName;
	}

	public void setVsdWindowName(String vsdWindowName) {
		this.vsdWindowName = vsdWindowName;
	}

	public String getVsdDeploymentName() {
		return vsdDeploymentName;
	}

	public void setVsdDeploymentName(String vsdDeploymentName) {
		this.vsdDeploymentName = vsdDeploymentName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getLastUpdateUserID() {
		return lastUpdateUserID;
	}

	public void setLastUpdateUserID(String lastUpdateUserID) {
		this.lastUpdateUserID = lastUpdateUserID;
	}

	public long getRootKey() {
		return rootKey;
	}

	public void setRootKey(long rootKey) {
		this.rootKey = rootKey;
	}

	public String getSegmentsEnabledInd() {
		return segmentsEnabledInd;
	}

	/**
	 * Like the other indicator fields, this stores the caller's string with no check on its value.
	 */
	public void setSegmentsEnabledInd(String segmentsEnabledInd) {
		this.segmentsEnabledInd = segmentsEnabledInd;
	}

	public String getBtlEnabledInd() {
		return btlEnabledInd;
	}

	public void setBtlEnabledInd(String btlEnabledInd) {
		this.btlEnabledInd = btlEnabledInd;
	}
}
