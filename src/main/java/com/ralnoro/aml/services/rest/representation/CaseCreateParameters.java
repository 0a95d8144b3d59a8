package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.domain.ImpactedEntity;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * CaseCreateParameters is a representation class for creating Case resources.
 */
@Entity
@XmlRootElement(name = "CaseCreateParameters")
@JsonTypeName("CaseCreateParameters")
public class CaseCreateParameters
{
    /** The Logger for this object. */
    private static final Logger logger = LogManager.getLogger(CaseCreateParameters.class);

    /**
     * Validate the input values.
     *
     * @throws ServiceException If any of the parameters are invalid.
     */
    public void validateInputValues() throws ServiceException
    {
        // A null list is accepted and skips validation entirely, so omitting alertIds is valid.
        if( alertIds != null ){
            for( String alertId : alertIds ){
                // Null and empty ids are skipped, not rejected, so a list such as ["12", "", null]
                // passes.
                if( alertId != null && !"".equals(alertId) ){
                    try{
                        // The parsed value is discarded; the call only checks that the id fits a
                        // signed 64-bit number, so "007" and "-5" pass while "12a" or a value
                        // above 9223372036854775807 fails.
                        Long.parseLong(alertId);
                    }
                    catch( NumberFormatException ex ){
                        // The bad value is logged here because the exception text below carries
                        // only a generic message.
                        logger.error("Invalid alertId:" + alertId, ex );
                        // Validation stops at the first bad id; later ids are not checked.
                        throw new ServiceException("Invalid parameters");
                    }
                }
            }
        }

        // A null entity list is accepted and skips this check.
        if( entities != null ){
            for( ImpactedEntity entity : entities ){
                // A null element in the list would fail here with a NullPointerException, since
                // entity is dereferenced without a check.
                String key = entity.getEntityKey();
                // Null or empty keys are allowed; only a non-empty key must parse as a long.
                if( key != null && !"".equals(key) ){
                    try{
                        Long.parseLong(key);
                    }
                    catch( NumberFormatException ex ){
                        // Name and number are logged alongside the key so the rejected entity can
                        // be identified.
                        logger.error( "Invalid entity key:" + key + " for name:" + entity.getEntityName() +
                            " number:" + entity.getEntityNumber(), ex );
                        // The same generic message is used for both checks, so the log is the only
                        // way to tell which field failed.
                        throw new ServiceException("Invalid parameters");
                    }
                }
            }
        }
    }

    public List<String> getAlertIds()
    {
        return alertIds;
    }

    public void setAlertIds( List<String> alertIds )
    {
        this.alertIds = alertIds;
    }

    public List<String> getAlertCategories()
    {
        return alertCategories;
    }

    public void setAlertCategories(List<String> alertCategories)
    {
        this.alertCategories = alertCategories;
    }

    public String getCustomerNumber()
    {
        return customerNumber;
    }

    public void setCustomerNumber( String customerNumber )
    {
        this.customerNumber = customerNumber;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public String getPriorityCode()
    {
        return priorityCode;
    }

    public void setPriorityCode( String priorityCode )
    {
        this.priorityCode = priorityCode;
    }

    public String getInvestigator()
    {
        return investigator;
    }

    public void setInvestigator( String investigator )
    {
        this.investigator = investigator;
    }

    public String getQueueCode()
    {
        return queueCode;
    }

    public void setQueueCode( String queueCode )
    {
        this.queueCode = queueCode;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory( String category )
    {
        this.category = category;
    }

    public String getSubcategory()
    {
        return subcategory;
    }

    public void setSubcategory( String subcategory )
    {
        this.subcategory = subcategory;
    }

    public List<ImpactedEntity> getEntities()
    {
        return entities;
    }

    public void setEntities(List<ImpactedEntity> entities)
    {
        this.entities = entities;
    }

    public boolean isIncludePartyOnCase()
    {
        // Defaults to false when the input does not set it, since it is a primitive boolean.
        return includePartyOnCase;
    }

    public void setIncludePartyOnCase( boolean includePartyOnCase )
    {
        this.includePartyOnCase = includePartyOnCase;
    }

    public boolean isIncludeAlertsOnCase()
    {
        // Defaults to false when not set, so alert data is left out unless requested.
        return includeAlertsOnCase;
    }

    public void setIncludeAlertsOnCase( boolean includeAlertsOnCase )
    {
        this.includeAlertsOnCase = includeAlertsOnCase;
    }

    public String getCaseDetails() {
        return caseDetails;
    }

    public void setCaseDetails(String caseDetails) {
        this.caseDetails = caseDetails;
    }

    public String getEmployeeIndicator() {
        return employeeIndicator;
    }

    public void setEmployeeIndicator(String employeeIndicator) {
        this.employeeIndicator = employeeIndicator;
    }

    /** List of alert IDs to associate with the new case. */
    private List<String> alertIds;
    /** A list of alert categories to associate with the new case. */
    private List<String> alertCategories;
    /** List of entities to associate with the new case. */
    private List<ImpactedEntity> entities;
    /** Customer number segment of the party number. */
    private String customerNumber;
    /** The case description. */
    private String description;
    /** The case priority code. */
    private String priorityCode;
    /** The case investigator. */
    private String investigator;
    /** The case queue name. */
    private String queueCode;
    /** The case category. */
    private String category;
    /** The case subcategory. */
    private String subcategory;
    /** The case details. */
    private String caseDetails;
    /** Indicates if the customer data should be included in the case. */
    private boolean includePartyOnCase;
    /** Indicates if the alert data should be included in the case. */
    private boolean includeAlertsOnCase;
    /** The employee indicator. */
    private String employeeIndicator;
}
