package com.ralnoro.aml.content;

import java.util.ArrayList;
import java.util.Date;

/**
 * AccountContent.java
 *
 * AccountContent represents the data transfer mechanisms for account
 * information.
 */
public class AccountContent extends EntityContent {
    /**
     * Identifier for this account record. No setter keeps it in step with cachedKey, networkKey or
     * primaryPartyKey, so each must be set on its own.
     */
    private long key;
    private String accountNumber;
    private String accountStatus;
    /**
     * Date fields hold the caller's Date object itself, not a copy. Changing that object later
     * also changes what this content reports.
     */
    private Date openingDate;
    private Date closingDate;
    private Date lastActivityDate;
    private String primaryName;
    private String primarySSN;
    private String primaryResidenceCountry;
    private String primaryCitizenshipCountry;
    private Date primaryDateOfBirth;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String postal;
    private String country;
    private String phone;
    private String phone2;
    private String streetAddress1;
    private String streetAddress2;
    private String streetCity;
    private String streetState;
    private String streetPostal;
    private String streetCountry;
    private String branchName;
    private String productType;
    /**
     * Balance and amount fields are plain doubles with no checks. Negative values, NaN and
     * rounding error are stored as given.
     */
    private double beginningBalance;
    private double averageBalance;
    private double endingValue;
    private double cashBalance;
    /**
     * The count fields are never reconciled with each other or with the amount fields. For
     * example, numTransactions may be 3 while numWires is 5, and nothing here objects.
     */
    private int numTransactions;
    private int numCashTransactions;
    private int numWires;
    private int numDeposits;
    private int numWithdrawals;
    private double amountTransactions;
    private double amountCashCredits;
    private double amountCashDebits;
    private double amountWiresCredit;
    private double amountWiresDebit;
    private double amountCredits;
    private double amountDebits;
    /**
     * The customer and household lists are raw ArrayLists kept by reference. The element type is
     * not enforced, and a caller that edits the list it passed in or received also edits this
     * account's list.
     */
    private ArrayList customerList;
    private ArrayList householdList;
    private String alternativeName;
    private String stateCode;
    private String countryCode;
    /**
     * Separate from key. The setters never copy one into the other.
     */
    private long cachedKey;
    private String primaryIndustrySicDesc;
    /**
     * Any int is accepted. No range such as 1..12 is enforced here.
     */
    private int month;
    private String accountCurrencyCode;
    private String accountCurrencyName;
    private String accountName;
    private String primaryFirstName;
    private String primaryMiddleName;
    private String primaryLastName;
    private String primaryPartyTypeDesc;
    private String primaryPartyNumber;
    private String primaryPartyKey;
    /**
     * Starts at 0 explicitly. Other long fields reach 0 through the Java default, so reading 0
     * cannot tell an unset key from a key set to 0.
     */
    private long networkKey = 0L;
    /**
     * The three alert counts and caseCount are independent stored numbers. Nothing here requires
     * alertCount to equal alertCountOwner plus alertCountAccounts.
     */
    private int alertCount;
    private int alertCountOwner;
    private int alertCountAccounts;
    private String roleDesc;
    private int caseCount;


    /**
     * Every field starts at its Java default: null for objects, 0 for numbers, except networkKey
     * which is set to 0 above. A getter called before its setter returns that default.
     */
    public AccountContent() {
        super();
    }

    /**
     * Returns the AccountNumber value.
     *
     * @return	java.lang.String
     */
    public String getAccountNumber() {
        // May be null until setAccountNumber is called. No format or length is checked.
        return accountNumber;
    }

    /**
     * Sets the AccountNumber value.
     *
     * @param accountNumber the AccountNumber value to be set.
     */
    public void setAccountNumber(String accountNumber) {
        // The value is stored unchanged. It is not trimmed, and null and empty strings are
        // accepted.
        this.accountNumber = accountNumber;
    }

    /**
     * Returns the AccountStatus value.
     *
     * @return	java.lang.String
     */
    public String getAccountStatus() {
        return accountStatus;
    }

    /**
     * Sets the AccountStatus value.
     *
     * @param aAccountStatus the AccountStatus value to be set.
     */
    public void setAccountStatus(String aAccountStatus) {
        accountStatus = aAccountStatus;
    }

    /**
     * Returns the OpeningDate value.
     *
     * @return	java.util.date
     */
    public Date getOpeningDate() {
        // Returns the stored Date object itself. Calling setTime on the result changes this
        // account's opening date.
        return openingDate;
    }

    /**
     * Sets the OpeningDate value.
     *
     * @param aOpeningDate the OpeningDate value to be set.
     */
    public void setOpeningDate(Date aOpeningDate) {
        openingDate = aOpeningDate;
    }

    /**
     * Returns the ClosingDate value.
     *
     * @return	java.util.date
     */
    public Date getClosingDate() {
        // No ordering against openingDate is enforced. A closing date earlier than the opening
        // date is kept as given.
        return closingDate;
    }

    /**
     * Sets the ClosingDate value.
     *
     * @param aClosingDate the ClosingDate value to be set.
     */
    public void setClosingDate(Date aClosingDate) {
        closingDate = aClosingDate;
    }

    /**
     * Returns the PrimaryName value.
     *
     * @return	java.lang.String
     */
    public String getPrimaryName() {
        return primaryName;
    }

    /**
     * Sets the PrimaryName value.
     *
     * @param aPrimaryName the PrimaryName value to be set.
     */
    public void setPrimaryName(String aPrimaryName) {
        primaryName = aPrimaryName;
    }

    /**
     * Returns the PrimarySSN value.
     *
     * @return	java.lang.String
     */
    public String getPrimarySSN() {
        // Holds the value exactly as set. Nothing here masks or formats it.
        return primarySSN;
    }

    /**
     * Sets the PrimarySSN value.
     *
     * @param aPrimarySSN the PrimarySSN value to be set.
     */
    public void setPrimarySSN(String aPrimarySSN) {
        primarySSN = aPrimarySSN;
    }

    /**
     * Returns the PrimaryResidenceCountry value.
     *
     * @return	java.lang.String
     */
    public String getPrimaryResidenceCountry() {
        return primaryResidenceCountry;
    }

    /**
     * Sets the PrimaryResidenceCountry value.
     *
     * @param aPrimaryResidenceCountry the PrimaryResidenceCountry value
     * to be set.
     */
    public void setPrimaryResidenceCountry(String aPrimaryResidenceCountry) {
        primaryResidenceCountry = aPrimaryResidenceCountry;
    }

    /**
     * Returns the PrimaryCitizenshipCountry value.
     *
     * @return	java.lang.String
     */
    public String getPrimaryCitizenshipCountry() {
        return primaryCitizenshipCountry;
    }

    /**
     * Sets the PrimaryCitizenshipCountry value.
     *
     * @param aPrimaryCitizenshipCountry the PrimaryCitizenshipCountry value
     * to be set.
     */
    public void setPrimaryCitizenshipCountry(String aPrimaryCitizenshipCountry) {
        primaryCitizenshipCountry = aPrimaryCitizenshipCountry;
    }

    /**
     * Returns the PrimaryDateOfBirth value.
     *
     * @return	java.util.date
     */
    public Date getPrimaryDateOfBirth() {
        return primaryDateOfBirth;
    }

    /**
     * Sets the PrimaryDateOfBirth value.
     *
     * @param aPrimaryDateOfBirth the PrimaryDateOfBirth value
     * to be set.
     */
    public void setPrimaryDateOfBirth(Date aPrimaryDateOfBirth) {
        // Stores the caller's Date object itself. Later changes made to it by the caller show
        // through getPrimaryDateOfBirth.
        primaryDateOfBirth = aPrimaryDateOfBirth;
    }

    /**
     * Returns the first Address line value.
     *
     * @return	java.lang.String
     */
    public String getAddress1() {
        // address1 through phone2 form the first address block, and streetAddress1 through
        // streetCountry form a second, separate block. Setting one block never fills in the other.
        return address1;
    }

    /**
     * Sets the first Address line value.
     *
     * @param aAddress1 the first Address line value to be set.
     */
    public void setAddress1(String aAddress1) {
        address1 = aAddress1;
    }

    /**
     * Returns the second Address line value.
     *
     * @return	java.lang.String
     */
    public String getAddress2() {
        return address2;
    }

    /**
     * Sets the second Address line value.
     *
     * @param aAddress2 the second Address line value to be set.
     */
    public void setAddress2(String aAddress2) {
        address2 = aAddress2;
    }

    /**
     * Returns the City value.
     *
     * @return	java.lang.String
     */
    public String getCity() {
        return city;
    }

    /**
     * Sets the City value.
     *
     * @param aCity the City value to be set.
     */
    public void setCity(String aCity) {
        city = aCity;
    }

    /**
     * Returns the State value.
     *
     * @return	java.lang.String
     */
    public String getState() {
        // state and stateCode are independent fields. Setting one does not set or check the other.
        return state;
    }

    /**
     * Sets the State value.
     *
     * @param aState the State value to be set.
     */
    public void setState(String aState) {
        state = aState;
    }

    /**
     * Returns the Postal Address line value.
     *
     * @return	java.lang.String
     */
    public String getPostal() {
        return postal;
    }

    /**
     * Sets the Postal Address line value.
     *
     * @param aPostal the Postal Address line value to be set.
     */
    public void setPostal(String aPostal) {
        postal = aPostal;
    }

    /**
     * Returns the Country value.
     *
     * @return	java.lang.String
     */
    public String getCountry() {
        // country and countryCode are independent, and both are also separate from streetCountry.
        return country;
    }

    /**
     * Sets the Country value.
     *
     * @param aCountry the Country value to be set.
     */
    public void setCountry(String aCountry) {
        country = aCountry;
    }

    /**
     * Returns the Phone value.
     *
     * @return	java.lang.String
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Sets the Phone value.
     *
     * @param aPhone the Phone value to be set.
     */
    public void setPhone(String aPhone) {
        phone = aPhone;
    }

    /**
     * Returns the Phone2 value.
     *
     * @return	java.lang.String
     */
    public String getPhone2() {
        return phone2;
    }

    /**
     * Sets the Phone2 value.
     *
     * @param aPhone2 the Phone2 value to be set.
     */
    public void setPhone2(String aPhone2) {
        phone2 = aPhone2;
    }

    /**
     * Returns the BeginningBalance value.
     *
     * @return	double
     */
    public double getBeginningBalance() {
        // Returns 0.0 when the value was never set, which looks the same as a real zero balance.
        return beginningBalance;
    }

    /**
     * Sets the BeginningBalance value.
     *
     * @param aBeginningBalance the BeginningBalance value to be set.
     */
    public void setBeginningBalance(double aBeginningBalance) {
        beginningBalance = aBeginningBalance;
    }

    /**
     * Returns the AverageBalance value.
     *
     * @return	double
     */
    public double getAverageBalance() {
        return averageBalance;
    }

    /**
     * Sets the AverageBalance value.
     *
     * @param aAverageBalance the AverageBalance value to be set.
     */
    public void setAverageBalance(double aAverageBalance) {
        averageBalance = aAverageBalance;
    }

    /**
     * Returns the CashBalance value.
     *
     * @return	double
     */
    public double getCashBalance() {
        return cashBalance;
    }

    /**
     * Sets the CashBalance value.
     *
     * @param aCashBalance the CashBalance value to be set.
     */
    public void setCashBalance(double aCashBalance) {
        cashBalance = aCashBalance;
    }

    /**
     * Returns the NumTransactions value.
     *
     * @return	int
     */
    public int getNumTransactions() {
        // Returns 0 when the value was never set, which looks the same as a real count of zero.
        return numTransactions;
    }

    /**
     * Sets the NumTransactions value.
     *
     * @param aNumTransactions the NumTransactions value to be set.
     */
    public void setNumTransactions(int aNumTransactions) {
        numTransactions = aNumTransactions;
    }

    /**
     * Returns the NumCashTransactions value.
     *
     * @return	int
     */
    public int getNumCashTransactions() {
        return numCashTransactions;
    }

    /**
     * Sets the NumCashTransactions value.
     *
     * @param aNumCashTransactions the NumCashTransactions value to be set.
     */
    public void setNumCashTransactions(int aNumCashTransactions) {
        numCashTransactions = aNumCashTransactions;
    }

    /**
     * Returns the NumWires value.
     *
     * @return	int
     */
    public int getNumWires() {
        return numWires;
    }

    /**
     * Sets the NumWires value.
     *
     * @param aNumWires the NumWires value to be set.
     */
    public void setNumWires(int aNumWires) {
        numWires = aNumWires;
    }

    /**
     * Returns the NumDeposits value.
     *
     * @return	int
     */
    public int getNumDeposits() {
        return numDeposits;
    }

    /**
     * Sets the NumDeposits value.
     *
     * @param aNumDeposits the NumDeposits value to be set.
     */
    public void setNumDeposits(int aNumDeposits) {
        numDeposits = aNumDeposits;
    }

    /**
     * Returns the NumWithdrawals value.
     *
     * @return	int
     */
    public int getNumWithdrawals() {
        return numWithdrawals;
    }

    /**
     * Sets the NumWithdrawals value.
     *
     * @param aNumWithdrawals the NumWithdrawals value to be set.
     */
    public void setNumWithdrawals(int aNumWithdrawals) {
        numWithdrawals = aNumWithdrawals;
    }

    /**
     * Returns the AmountTransactions value.
     *
     * @return	double
     */
    public double getAmountTransactions() {
        return amountTransactions;
    }

    /**
     * Sets the AmountTransactions value.
     *
     * @param aAmountTransactions the AmountTransactions value to be set.
     */
    public void setAmountTransactions(double aAmountTransactions) {
        amountTransactions = aAmountTransactions;
    }

    /**
     * Returns the AmountCashCredits value.
     *
     * @return	double
     */
    public double getAmountCashCredits() {
        return amountCashCredits;
    }

    /**
     * Sets the AmountCashCredits value.
     *
     * @param aAmountCashCredits the AmountCashCredits value
     * to be set.
     */
    public void setAmountCashCredits(double aAmountCashCredits) {
        amountCashCredits = aAmountCashCredits;
    }

    /**
     * Returns the AmountCashDebits value.
     *
     * @return	double
     */
    public double getAmountCashDebits() {
        return amountCashDebits;
    }

    /**
     * Sets the AmountCashDebits value.
     *
     * @param aAmountCashDebits the AmountCashDebits value
     * to be set.
     */
    public void setAmountCashDebits(double aAmountCashDebits) {
        amountCashDebits = aAmountCashDebits;
    }

    /**
     * Returns the AmountWiresCredit value.
     *
     * @return	double
     */
    public double getAmountWiresCredit() {
        return amountWiresCredit;
    }

    /**
     * Sets the AmountWiresCredit value.
     *
     * @param aAmountWiresCredit the AmountWiresCredit value
     * to be set.
     */
    public void setAmountWiresCredit(double aAmountWiresCredit) {
        amountWiresCredit = aAmountWiresCredit;
    }

    /**
     * Returns the AmountWiresDebit value.
     *
     * @return	double
     */
    public double getAmountWiresDebit() {
        return amountWiresDebit;
    }

    /**
     * Sets the AmountWiresDebit value.
     *
     * @param aAmountWiresDebit the AmountWiresDebit value
     * to be set.
     */
    public void setAmountWiresDebit(double aAmountWiresDebit) {
        amountWiresDebit = aAmountWiresDebit;
    }

    /**
     * Returns the AmountCredits value.
     *
     * @return	double
     */
    public double getAmountCredits() {
        return amountCredits;
    }

    /**
     * Sets the AmountCredits value.
     *
     * @param aAmountCredits the AmountCredits value to be set.
     */
    public void setAmountCredits(double aAmountCredits) {
        amountCredits = aAmountCredits;
    }

    /**
     * Returns the AmountDebits value.
     *
     * @return	double
     */
    public double getAmountDebits() {
        return amountDebits;
    }

    /**
     * Sets the AmountDebits value.
     *
     * @param aAmountDebits the AmountDebits value to be set.
     */
    public void setAmountDebits(double aAmountDebits) {
        amountDebits = aAmountDebits;
    }

    /**
     * Get account customer list.
     *
     * @return	java.util.ArrayList
     */
    public ArrayList getCustomerList() {
        // Returns the same list instance that was passed to setCustomerList, or null if none was
        // set. Callers should test for null before iterating.
        return customerList;
    }

    /**
     * Set account customer list.
     *
     * @param customerList properties for the customers linked to the account.
     */
    public void setCustomerList(ArrayList customerList) {
        // Keeps the reference as given, null included. Later changes to the caller's list show up
        // here.
        this.customerList = customerList;
    }

    /**
     * Returns the BranchName value.
     *
     * @return	java.lang.String
     */
    public String getBranchName() {
        return branchName;
    }

    /**
     * Returns the LastActivityDate value.
     *
     * @return	java.util.Date
     */
    public Date getLastActivityDate() {
        // Returns the stored Date object itself, not a copy.
        return lastActivityDate;
    }

    /**
     * Returns the ProductType value.
     *
     * @return	java.lang.String
     */
    public String getProductType() {
        return productType;
    }

    /**
     * Sets the BranchName value.
     *
     * @param branchName the BranchName value to be set.
     */
    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    /**
     * Sets the LastActivityDate value.
     *
     * @param lastActivityDate the LastActivityDate value to be set.
     */
    public void setLastActivityDate(Date lastActivityDate) {
        // No ordering against openingDate or closingDate is checked.
        this.lastActivityDate = lastActivityDate;
    }

    /**
     * Sets the ProductType value.
     *
     * @param productType the ProductType value to be set.
     */
    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * Returns the EndingValue value.
     *
     * @return	double
     */
    public double getEndingValue() {
        // Set independently of beginningBalance and the credit and debit amounts. No balance
        // equation is enforced.
        return endingValue;
    }

    /**
     * Sets the EndingValue value.
     *
     * @param endingValue the EndingValue value to be set.
     */
    public void setEndingValue(double endingValue) {
        this.endingValue = endingValue;
    }

    /**
     * Returns the AlternativeName value.
     *
     * @return	java.lang.String
     */
    public String getAlternativeName() {
        return alternativeName;
    }

    /**
     * Returns the CountryCode value.
     *
     * @return	java.lang.String
     */
    public String getCountryCode() {
        // countryCode, stateCode and alternativeName have getters and setters declared in a
        // different order from the field list, but each pair still reads and writes only its own
        // field.
        return countryCode;
    }

    /**
     * Returns the StateCode value.
     *
     * @return	java.lang.String
     */
    public String getStateCode() {
        return stateCode;
    }

    /**
     * Sets the AlternativeName value.
     *
     * @param alternativeName the AlternativeName value to be set.
     */
    public void setAlternativeName(String alternativeName) {
        this.alternativeName = alternativeName;
    }

    /**
     * Sets the CountryCode value.
     *
     * @param countryCode the CountryCode value to be set.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Sets the StateCode value.
     *
     * @param stateCode the StateCode value to be set.
     */
    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * Returns the Key value.
     *
     * @return	long
     */
    public long getKey() {
        return key;
    }

    /**
     * Sets the Key value.
     *
     * @param key the Key value to be set.
     */
    public void setKey(long key) {
        this.key = key;
    }

    /**
     * Returns the CachedKey value.
     *
     * @return	long
     */
    public long getCachedKey() {
        // Read back exactly as stored. Nothing in this class fills it from key.
        return cachedKey;
    }

    /**
     * Sets the CachedKey value.
     *
     * @param cachedKey the CachedKey value to be set.
     */
    public void setCachedKey(long cachedKey) {
        this.cachedKey = cachedKey;
    }

    /**
     * Returns the PrimaryIndustrySicDesc value.
     *
     * @return	java.lang.String
     */
    public String getPrimaryIndustrySicDesc() {
        return primaryIndustrySicDesc;
    }

    /**
     * Sets the PrimaryIndustrySicDesc value.
     *
     * @param primaryIndustrySicDesc the PrimaryIndustrySicDesc value to be set.
     */
    public void setPrimaryIndustrySicDesc(String primaryIndustrySicDesc) {
        this.primaryIndustrySicDesc = primaryIndustrySicDesc;
    }

    /**
     * Get Month.
     *
     * @return  month
     */
    public int getMonth() {
        // Returns 0 when never set. Because no range is enforced, callers cannot assume the value
        // is 1..12.
        return month;
    }

    /**
     * Set account month.
     *
     * @param month   the assigned month.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * Returns the AccountCurrencyCode value.
     *
     * @return	java.lang.String
     */
    public String getAccountCurrencyCode() {
        // accountCurrencyCode and accountCurrencyName are stored separately. Nothing checks that
        // the name matches the code.
        return accountCurrencyCode;
    }

    /**
     * Returns the AccountCurrencyName value.
     *
     * @return	java.lang.String
     */
    public String getAccountCurrencyName() {
        return accountCurrencyName;
    }

    /**
     * Sets the AccountCurrencyCode value.
     *
     * @param accountCurrencyCode the AccountCurrencyCode value to be set.
     */
    public void setAccountCurrencyCode(String accountCurrencyCode) {
        this.accountCurrencyCode = accountCurrencyCode;
    }

    /**
     * Sets the AccountCurrencyName value.
     *
     * @param accountCurrencyName the AccountCurrencyName value to be set.
     */
    public void setAccountCurrencyName(String accountCurrencyName) {
        this.accountCurrencyName = accountCurrencyName;
    }

    /**
     * Returns the AccountName value.
     *
     * @return	java.lang.String
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * Sets the AccountName value.
     *
     * @param aAccountName the AccountName value to be set.
     */
    public void setAccountName(String aAccountName) {
        accountName = aAccountName;
    }

    /**
     * Returns the PrimaryFirstName value.
     *
     * @return	java.lang.String
     */
    public String getPrimaryFirstName() {
        // The first, middle and last name fields are not combined into primaryName, and
        // primaryName is not split into them. Each is set on its own.
        return primaryFirstName;
    }

    /**
     * Returns the PrimaryLastName value.
     *
     * @return	java.lang.String
     */
    public String getPrimaryLastName() {
        return primaryLastName;
    }

    /**
     * Returns the PrimaryMiddleName value.
     *
     * @return	java.lang.String
     */
    public String getPrimaryMiddleName() {
        return primaryMiddleName;
    }

    /**
     * Sets the PrimaryFirstName value.
     *
     * @param primaryFirstName the PrimaryFirstName value to be set.
     */
    public void setPrimaryFirstName(String primaryFirstName) {
        this.primaryFirstName = primaryFirstName;
    }

    /**
     * Sets the PrimaryLastName value.
     *
     * @param primaryLastName the PrimaryLastName value to be set.
     */
    public void setPrimaryLastName(String primaryLastName) {
        this.primaryLastName = primaryLastName;
    }

    /**
     * Sets the PrimaryMiddleName value.
     *
     * @param primaryMiddleName the PrimaryMiddleName value to be set.
     */
    public void setPrimaryMiddleName(String primaryMiddleName) {
        this.primaryMiddleName = primaryMiddleName;
    }

    /**
     * Returns the PrimaryPartyTypeDesc value.
     *
     * @return	java.lang.String
     */
    public String getPrimaryPartyTypeDesc() {
        return primaryPartyTypeDesc;
    }

    /**
     * Sets the PrimaryPartyTypeDesc value.
     *
     * @param primaryPartyTypeDesc the PrimaryPartyTypeDesc value to be set.
     */
    public void setPrimaryPartyTypeDesc(String primaryPartyTypeDesc) {
        this.primaryPartyTypeDesc = primaryPartyTypeDesc;
    }


    /**
     * Get account household list.
     *
     * @return	java.util.ArrayList
     */
    public ArrayList getHouseholdList() {
        // Returns the same list instance that was passed to setHouseholdList, or null if none was
        // set.
        return householdList;
    }

    /**
     * Set account household list.
     *
     * @param householdList properties for the account households.
     */
    public void setHouseholdList(ArrayList householdList) {
        // Keeps the reference as given. No copy is made and null is accepted.
        this.householdList = householdList;
    }

    /**
     * Returns the StreetAddress1 value.
     *
     * @return	java.lang.String
     */
    public String getStreetAddress1() {
        return streetAddress1;
    }

    /**
     * Returns the StreetAddress2 value.
     *
     * @return	java.lang.String
     */
    public String getStreetAddress2() {
        return streetAddress2;
    }

    /**
     * Returns the StreetCity value.
     *
     * @return	java.lang.String
     */
    public String getStreetCity() {
        return streetCity;
    }

    /**
     * Returns the StreetCountry value.
     *
     * @return	java.lang.String
     */
    public String getStreetCountry() {
        return streetCountry;
    }

    /**
     * Returns the StreetPostal value.
     *
     * @return	java.lang.String
     */
    public String getStreetPostal() {
        return streetPostal;
    }

    /**
     * Returns the StreetState value.
     *
     * @return	java.lang.String
     */
    public String getStreetState() {
        return streetState;
    }

    /**
     * Sets the StreetAddress1 value.
     *
     * @param streetAddress1 the StreetAddress1 value to be set.
     */
    public void setStreetAddress1(String streetAddress1) {
        this.streetAddress1 = streetAddress1;
    }

    /**
     * Sets the StreetAddress2 value.
     *
     * @param streetAddress2 the StreetAddress2 value to be set.
     */
    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

    /**
     * Sets the StreetCity value.
     *
     * @param streetCity the StreetCity value to be set.
     */
    public void setStreetCity(String streetCity) {
        this.streetCity = streetCity;
    }

    /**
     * Sets the StreetCountry value.
     *
     * @param streetCountry the StreetCountry value to be set.
     */
    public void setStreetCountry(String streetCountry) {
        this.streetCountry = streetCountry;
    }

    /**
     * Sets the streetPostal value.
     *
     * @param streetPostal the StreetPostal value to be set.
     */
    public void setStreetPostal(String streetPostal) {
        this.streetPostal = streetPostal;
    }

    /**
     * Sets the StreetState value.
     *
     * @param streetState the StreetState value to be set.
     */
    public void setStreetState(String streetState) {
        this.streetState = streetState;
    }

    /**
     * Returns the NetworkKey value.
     *
     * @return	long
     */
    public long getNetworkKey() {
        // Returns 0 unless setNetworkKey was called with another value.
        return networkKey;
    }

    /**
     * Sets the NetworkKey value.
     *
     * @param aNetworkKey the NetworkKey value to be set.
     */
    public void setNetworkKey(long aNetworkKey) {
        networkKey = aNetworkKey;
    }

    /**
     * Returns the AlertCount value.
     *
     * @return	int
     */
    public int getAlertCount() {
        // Stored as given. Negative values are not rejected.
        return alertCount;
    }

    /**
     * Sets the AlertCount value.
     *
     * @param alertCount the AlertCount value to be set.
     */
    public void setAlertCount(int alertCount) {
        this.alertCount = alertCount;
    }

    /**
     * Returns the AlertCountAccounts value.
     *
     * @return	int
     */
    public int getAlertCountAccounts() {
        return alertCountAccounts;
    }

    /**
     * Sets the AlertCountAccounts value.
     *
     * @param alertCountAccounts the AlertCountAccounts value to be set.
     */
    public void setAlertCountAccounts(int alertCountAccounts) {
        this.alertCountAccounts = alertCountAccounts;
    }

    /**
     * Returns the AlertCountOwner value.
     *
     * @return	int
     */
    public int getAlertCountOwner() {
        return alertCountOwner;
    }

    /**
     * Sets the AlertCountOwner value.
     *
     * @param alertCountOwner the AlertCountOwner value to be set.
     */
    public void setAlertCountOwner(int alertCountOwner) {
        this.alertCountOwner = alertCountOwner;
    }

    /**
     * Returns the PrimaryPartyNumber value.
     *
     * @return	java.lang.String
     */
    public String getPrimaryPartyNumber() {
        return primaryPartyNumber;
    }

    /**
     * Sets the PrimaryPartyNumber value.
     *
     * @param primaryPartyNumber the PrimaryPartyNumber value to be set.
     */
    public void setPrimaryPartyNumber(String primaryPartyNumber) {
        this.primaryPartyNumber = primaryPartyNumber;
    }

    /**
     * Returns the PrimaryPartyKey value.
     *
     * @return	java.lang.String
     */
    public String getPrimaryPartyKey() {
        // Held as a String, unlike the long key and networkKey fields, so it is compared and
        // passed around as text.
        return primaryPartyKey;
    }

    /**
     * Sets the PrimaryPartyKey value.
     *
     * @param primaryPartyKey the PrimaryPartyKey value to be set.
     */
    public void setPrimaryPartyKey(String primaryPartyKey) {
        this.primaryPartyKey = primaryPartyKey;
    }

    /**
     * Sets the RoleDesc value.
     *
     * @param roleDesc the RoleDesc value to be set.
     */
    public void setRoleDesc(String roleDesc) {
        // The RoleDesc setter is declared before its getter. Both touch only roleDesc.
        this.roleDesc = roleDesc;
    }

    /**
     * Returns the RoleDesc value.
     *
     * @return   java.lang.String
     */
    public String getRoleDesc() {
        return roleDesc;
    }

    /**
     * Returns the CaseCount value.
     *
     * @return   int
     */
    public int getCaseCount() {
        // Returns 0 when never set.
        return caseCount;
    }

    /**
     * Sets the CaseCount value.
     *
     * @param caseCount the CaseCount value to be set.
     */
    public void setCaseCount(int caseCount) {
        this.caseCount = caseCount;
    }

	/* Members the REST API's data access (AccountDao) fills. */
	private Date profileMonth;
	private String dormantIndicator;
	private String accountTaxId;
	private String accountTaxStateCode;
	private String accountTaxIdTypeCode;

	public Date getProfileMonth() {
		return profileMonth;
	}

	public void setProfileMonth(Date profileMonth) {
		this.profileMonth = profileMonth;
	}

	/**
	 * Takes a numeric year-month such as 202403; null, or a value that does not parse, leaves
	 * the month as it was.
	 */
	public void setProfileMonthAsInt(Integer profileMonth) {
		if (profileMonth != null) {
			try {
				this.profileMonth = com.ralnoro.aml.util.DateUtil.parseYearMonth(Integer.toString(profileMonth));
			}
			catch (java.text.ParseException e) {
				/* an unparseable month leaves profileMonth unchanged */
			}
		}
	}

	public String getDormantIndicator() {
		return dormantIndicator;
	}

	public void setDormantIndicator(String dormantIndicator) {
		this.dormantIndicator = dormantIndicator;
	}

	public String getAccountTaxId() {
		return accountTaxId;
	}

	public void setAccountTaxId(String accountTaxId) {
		this.accountTaxId = accountTaxId;
	}

	public String getAccountTaxStateCode() {
		return accountTaxStateCode;
	}

	public void setAccountTaxStateCode(String accountTaxStateCode) {
		this.accountTaxStateCode = accountTaxStateCode;
	}

	public String getAccountTaxIdTypeCode() {
		return accountTaxIdTypeCode;
	}

	public void setAccountTaxIdTypeCode(String accountTaxIdTypeCode) {
		this.accountTaxIdTypeCode = accountTaxIdTypeCode;
	}
	private String productLineName;
	private String openedByPartyNumber;
	private String openedByPartyName;
	private String openedByPartyTitle;
	private String employeeInd;

	public String getProductLineName() {
		return productLineName;
	}

	public void setProductLineName(String productLineName) {
		this.productLineName = productLineName;
	}

	public String getOpenedByPartyNumber() {
		return openedByPartyNumber;
	}

	public void setOpenedByPartyNumber(String openedByPartyNumber) {
		this.openedByPartyNumber = openedByPartyNumber;
	}

	public String getOpenedByPartyName() {
		return openedByPartyName;
	}

	public void setOpenedByPartyName(String openedByPartyName) {
		this.openedByPartyName = openedByPartyName;
	}

	public String getOpenedByPartyTitle() {
		return openedByPartyTitle;
	}

	public void setOpenedByPartyTitle(String openedByPartyTitle) {
		this.openedByPartyTitle = openedByPartyTitle;
	}

	public String getEmployeeInd() {
		return employeeInd;
	}

	public void setEmployeeInd(String employeeInd) {
		this.employeeInd = employeeInd;
	}
}

//  End of AccountContent.java
