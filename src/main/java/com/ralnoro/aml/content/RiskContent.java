package com.ralnoro.aml.content;

/**
 * This is the content for RiskContent.  
 */
public class RiskContent
{
	/**
	 * Id of the alert this risk entry belongs to; 0 until set.
	 */
	private long alertID;
	/**
	 * Id of the scenario behind the entry; 0 until set, and nothing here checks it against
	 * scenarioName.
	 */
	private long scenarioID;
	/**
	 * The level code and number together name the entity; both stay null until set.
	 */
	private String entityLevelCode;
	private String entityNumber;
	private String scenarioName;
	/**
	 * Holds the actual values as plain text; nothing here parses or checks its format.
	 */
	private String actualValuesText;
	private String description;
	
	 
	public RiskContent() {
		super();
	}
	/**
	 * Returns the actualValuesText.
	 * @return String
	 */
	public String getActualValuesText() {
		return actualValuesText;
	}

	/**
	 * Returns the alertID.
	 * @return long
	 */
	public long getAlertID() {
		return alertID;
	}

	/**
	 * Returns the entityLevelCode.
	 * @return String
	 */
	public String getEntityLevelCode() {
		return entityLevelCode;
	}

	/**
	 * Returns the entityNumber.
	 * @return String
	 */
	public String getEntityNumber() {
		return entityNumber;
	}

	/**
	 * Returns the scenarioID.
	 * @return long
	 */
	public long getScenarioID() {
		return scenarioID;
	}

	/**
	 * Returns the scenarioName.
	 * @return String
	 */
	public String getScenarioName() {
		return scenarioName;
	}

	/**
	 * Sets the actualValuesText.
	 * @param aActualValuesText The actualValuesText to set
	 */
	public void setActualValuesText(String aActualValuesText) {
		actualValuesText = aActualValuesText;
	}

	/**
	 * Sets the alertID.
	 * @param aAlertID The alertID to set
	 */
	public void setAlertID(long aAlertID) {
		alertID = aAlertID;
	}

	/**
	 * Sets the entityLevelCode.
	 * @param aEntityLevelCode The entityLevelCode to set
	 */
	public void setEntityLevelCode(String aEntityLevelCode) {
		entityLevelCode = aEntityLevelCode;
	}

	/**
	 * Sets the entityNumber.
	 * @param aEntityNumber The entityNumber to set
	 */
	public void setEntityNumber(String aEntityNumber) {
		entityNumber = aEntityNumber;
	}

	/**
	 * Sets the scenarioID.
	 * @param aScenarioID The scenarioID to set
	 */
	public void setScenarioID(long aScenarioID) {
		scenarioID = aScenarioID;
	}

	/**
	 * Sets the scenarioName.
	 * @param aScenarioName The scenarioName to set
	 */
	public void setScenarioName(String aScenarioName) {
		scenarioName = aScenarioName;
	}
	/**
	 * Returns the description.
	 * @return String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 * @param description The description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

}
