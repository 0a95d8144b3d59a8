/*
 * Carries one transaction row as a mutable bean. The row covers identifiers, the account and
 * household involved, the date, amount and currency, medium and mechanism descriptions, the
 * remitter, beneficiary and executing parties, branch and associate, and alert-related fields.
 * Nearly every member is a plain getter or setter that stores and returns its value as given.
 * setTransactionDateAsInt is the only conversion, turning a yyyyMMdd integer into the Date field.
 * getLinks exposes a per-instance list of Link objects, which JAXB writes as a links element
 * wrapping one link element per entry.
 */
package com.ralnoro.aml.content;

import com.ralnoro.commons.rest.links.Link;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Holds the data of one transaction of an entity.
*/
public class EntityTransactionListContent {

    /**
     * Key and number are both kept as strings, so no numeric range or format is enforced on them.
     */
    private String transactionKey;
    private String transactionNumber;
    private String accountNumber;
    /**
     * Set independently of accountNumber; the bean never derives one from the other.
     */
    private String householdNumber;
    private String roleDesc;
    /**
     * Set either directly as a Date or from an int through setTransactionDateAsInt; both write
     * this one field.
     */
    private Date transactionDate;
    private String currencyCode;
    private String primaryMediumDesc;
    private String secondaryMediumDesc;
    private String mechanismDesc;
    private String countryCode;
    private String secondaryAccountNumber;
    private String relatedInd;
    private String thirdPartyInd;
    /**
     * Holds the amount with no currency of its own, so it must be read together with currencyCode;
     * neither setter checks scale or sign.
     */
    private BigDecimal currencyAmount;
    private String transactionCDIDesc;
    private String remitterName;
    private String beneficiaryName;
    private String branchName;
    private String associateName;
    private String transactionDesc;
    private String statusDesc;
    private String remitterKey;
    private String beneficiaryKey;
    private String branchKey;
    private String associateKey;
    private String associateNumber;
    private String branchNumber;
    private String partyNumber;
    private String partyName;
    /**
     * triggerInd and alertId are plain strings, and no set of allowed values is checked for either
     * of them here.
     */
    private String triggerInd;
    private String alertId;
    /**
     * The three alertedEntity fields are set apart from the account and party fields; nothing
     * links them to accountNumber or partyNumber.
     */
    private String alertedEntityNumber;
    private String alertedEntityLevelCode;
    /**
     * A boxed Long, so an unset key reads as null rather than 0, and unboxing it without a check
     * throws NullPointerException.
     */
    private Long alertedEntityKey;
    private String accountName;
    /**
     * The split name parts sit beside associateName, and none is built from the others, so a
     * caller that fills only the parts leaves associateName null.
     */
    private String associateFirstName;
    private String associateLastName;
    private String associateMiddleName;
    /**
     * executingExtPartyKey and executingExtPartyName form one pair, and executingPartyName and
     * executingPartyNumber form another; each of the four is set on its own.
     */
    private String executingExtPartyKey;
    private String executingExtPartyName;
    private String executingPartyName;
    private String executingPartyNumber;
    private String secondaryAccountName;
    /**
     * A third medium description alongside primaryMediumDesc and secondaryMediumDesc; all three
     * are free text.
     */
    private String tertiaryMediumDesc;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAssociateFirstName() {
        return associateFirstName;
    }

    public void setAssociateFirstName(String associateFirstName) {
        this.associateFirstName = associateFirstName;
    }

    public String getAssociateLastName() {
        return associateLastName;
    }

    public void setAssociateLastName(String associateLastName) {
        this.associateLastName = associateLastName;
    }

    public String getAssociateMiddleName() {
        return associateMiddleName;
    }

    public void setAssociateMiddleName(String associateMiddleName) {
        this.associateMiddleName = associateMiddleName;
    }

    public String getExecutingExtPartyKey() {
        return executingExtPartyKey;
    }

    public void setExecutingExtPartyKey(String executingExtPartyKey) {
        this.executingExtPartyKey = executingExtPartyKey;
    }

    public String getExecutingExtPartyName() {
        return executingExtPartyName;
    }

    public void setExecutingExtPartyName(String executingExtPartyName) {
        this.executingExtPartyName = executingExtPartyName;
    }

    public String getExecutingPartyName() {
        return executingPartyName;
    }

    public void setExecutingPartyName(String executingPartyName) {
        this.executingPartyName = executingPartyName;
    }

    public String getExecutingPartyNumber() {
        return executingPartyNumber;
    }

    public void setExecutingPartyNumber(String executingPartyNumber) {
        this.executingPartyNumber = executingPartyNumber;
    }

    public String getSecondaryAccountName() {
        return secondaryAccountName;
    }

    public void setSecondaryAccountName(String secondaryAccountName) {
        this.secondaryAccountName = secondaryAccountName;
    }

    public String getTertiaryMediumDesc() {
        return tertiaryMediumDesc;
    }

    public void setTertiaryMediumDesc(String tertiaryMediumDesc) {
        this.tertiaryMediumDesc = tertiaryMediumDesc;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAssociateName() {
        return associateName;
    }

    public void setAssociateName(String associateName) {
        this.associateName = associateName;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    /**
     * Returns the stored Date itself, so changing it through the returned reference changes this
     * row.
     */
    public Date getTransactionDate() {
        return transactionDate;
    }

    /**
     * Keeps the caller's Date reference without copying it, so later changes the caller makes to
     * that object show up here.
     */
    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    /**
     * Reads the int's decimal digits as a four-digit year, a two-digit month and a two-digit day,
     * parsed at midnight in the JVM default time zone. If parsing throws ParseException, the field
     * keeps whatever value it held before, which is null on a fresh bean.
     */
    public void setTransactionDateAsInt(int transactionDate) {
        // A new SimpleDateFormat on each call means no formatter state is shared between calls or
        // threads. The formatter is lenient by default, so out-of-range parts roll over: a month
        // of 13 yields January of the following year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            this.transactionDate = sdf.parse(Integer.toString(transactionDate));
        } catch (ParseException e) {
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public BigDecimal getCurrencyAmount() {
        return currencyAmount;
    }

    public void setCurrencyAmount(BigDecimal currencyAmount) {
        this.currencyAmount = currencyAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getMechanismDesc() {
        return mechanismDesc;
    }

    public void setMechanismDesc(String mechanismDesc) {
        this.mechanismDesc = mechanismDesc;
    }

    public String getPrimaryMediumDesc() {
        return primaryMediumDesc;
    }

    public void setPrimaryMediumDesc(String primaryMediumDesc) {
        this.primaryMediumDesc = primaryMediumDesc;
    }

    public String getRelatedInd() {
        return relatedInd;
    }

    public void setRelatedInd(String relatedInd) {
        this.relatedInd = relatedInd;
    }

    public String getRemitterName() {
        return remitterName;
    }

    public void setRemitterName(String remitterName) {
        this.remitterName = remitterName;
    }

    public String getRoleDesc() {
        return roleDesc;
    }

    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }

    public String getSecondaryAccountNumber() {
        return secondaryAccountNumber;
    }

    public void setSecondaryAccountNumber(String secondaryAccountNumber) {
        this.secondaryAccountNumber = secondaryAccountNumber;
    }

    public String getSecondaryMediumDesc() {
        return secondaryMediumDesc;
    }

    public void setSecondaryMediumDesc(String secondaryMediumDesc) {
        this.secondaryMediumDesc = secondaryMediumDesc;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getThirdPartyInd() {
        return thirdPartyInd;
    }

    public void setThirdPartyInd(String thirdPartyInd) {
        this.thirdPartyInd = thirdPartyInd;
    }

    public String getTransactionCDIDesc() {
        return transactionCDIDesc;
    }

    public void setTransactionCDIDesc(String transactionCDIDesc) {
        this.transactionCDIDesc = transactionCDIDesc;
    }

    public String getTransactionDesc() {
        return transactionDesc;
    }

    public void setTransactionDesc(String transactionDesc) {
        this.transactionDesc = transactionDesc;
    }

    public String getTransactionKey() {
        return transactionKey;
    }

    public void setTransactionKey(String transactionKey) {
        this.transactionKey = transactionKey;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public String getAssociateKey() {
        return associateKey;
    }

    public void setAssociateKey(String associateKey) {
        this.associateKey = associateKey;
    }

    public String getBeneficiaryKey() {
        return beneficiaryKey;
    }

    public void setBeneficiaryKey(String beneficiaryKey) {
        this.beneficiaryKey = beneficiaryKey;
    }

    public String getBranchKey() {
        return branchKey;
    }

    public void setBranchKey(String branchKey) {
        this.branchKey = branchKey;
    }

    public String getRemitterKey() {
        return remitterKey;
    }

    public void setRemitterKey(String remitterKey) {
        this.remitterKey = remitterKey;
    }

    public String getAssociateNumber() {
        return associateNumber;
    }

    public void setAssociateNumber(String associateNumber) {
        this.associateNumber = associateNumber;
    }

    public String getBranchNumber() {
        return branchNumber;
    }

    public void setBranchNumber(String branchNumber) {
        this.branchNumber = branchNumber;
    }

    public void setPartyNumber(String partyNumber) {
        this.partyNumber = partyNumber;
    }

    public String getPartyNumber() {
        return partyNumber;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getTriggerInd() {
        return triggerInd;
    }

    public void setTriggerInd(String triggerInd) {
        this.triggerInd = triggerInd;
    }

    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    /**
     * Final and created with the bean, so getLinks never returns null and every caller reads or
     * adds to the same list; there is no setter for it.
     */
    private final List<Link> links = new ArrayList<Link>();

    /**
     * The wrapper annotation makes JAXB write the list as one links element that holds a link
     * element for each entry.
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks() {
        if (links.size() == 0)
            ;
        return links;
    }

    public String getAlertedEntityNumber() {
        return alertedEntityNumber;
    }

    public void setAlertedEntityNumber(String alertedEntityNumber) {
        this.alertedEntityNumber = alertedEntityNumber;
    }

    public String getAlertedEntityLevelCode() {
        return alertedEntityLevelCode;
    }

    public void setAlertedEntityLevelCode(String alertedEntityLevelCode) {
        this.alertedEntityLevelCode = alertedEntityLevelCode;
    }

    public Long getAlertedEntityKey() {
        return alertedEntityKey;
    }

    /**
     * Accepts null, which clears the key.
     */
    public void setAlertedEntityKey(Long alertedEntityKey) {
        this.alertedEntityKey = alertedEntityKey;
    }

    public String getHouseholdNumber() {
        return householdNumber;
    }

    public void setHouseholdNumber(String householdNumber) {
        this.householdNumber = householdNumber;
    }
}
