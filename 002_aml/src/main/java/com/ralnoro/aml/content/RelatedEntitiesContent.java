/*
 * Carries one related entity's profile as a plain mutable bean. It holds an identifying key, name,
 * number and tax id, a mailing and a street address, three phone slots and an employer, each as a
 * single value. It also holds lists of RelatedEntitiesListContent entries for the same kinds of
 * data, plus untyped account, customer and household lists. Every setter stores the argument
 * reference as is, with no check or copy, and every getter hands back that same reference, so
 * changes made through a returned list are seen by every holder.
 */
package com.ralnoro.aml.content;

import java.util.ArrayList;

/*
 * Content Java Bean
 * ------------------------
 * Contains getter/setter methods for related entities profile content.
 *
 */

public class RelatedEntitiesContent {

	/**
	 * Primitive, so it reads 0 rather than null before setKey runs.
	 */
	private long key;
	private String entityName;
	private String entityNumber;
	private String entityTaxId;
	/**
	 * Mailing and street addresses are kept as two parallel sets of six fields (two address lines,
	 * city, state, postal and country); filling one set leaves the other untouched.
	 */
	private String mailingAddress1;
	private String mailingAddress2;
	private String mailingCity;
	private String mailingState;
	private String mailingPostal;
	private String mailingCountry;
	private String streetAddress1;
	private String streetAddress2;
	private String streetCity;
	private String streetState;
	private String streetPostal;
	private String streetCountry;
	/**
	 * Three separate phone slots, each set and read on its own with no ordering rule between them.
	 */
	private String primaryPhone;
	private String secondaryPhone;
	private String otherPhone;
	private String employer;
	/**
	 * Wildcard lists accept any element type, so readers must cast elements themselves and rely on
	 * what the producer stored.
	 */
	private ArrayList<?> accountList;
	private ArrayList<?> customerList;
	private ArrayList<?> householdList;
	/**
	 * These lists hold RelatedEntitiesListContent entries grouped by kind: tax ids, three phone
	 * groups, employers, both address kinds and names. Each is null until its setter runs.
	 */
	private ArrayList<RelatedEntitiesListContent> taxIds;
	private ArrayList<RelatedEntitiesListContent> phones1;
	private ArrayList<RelatedEntitiesListContent> phones2;
	private ArrayList<RelatedEntitiesListContent> phones3;
	private ArrayList<RelatedEntitiesListContent> employers;
	private ArrayList<RelatedEntitiesListContent> addressesMailing ;
	private ArrayList<RelatedEntitiesListContent> addressesStreet;
	private ArrayList<RelatedEntitiesListContent> names;
	/**
	 * Holds ResultSetStats entries, each a label with returned, subset and maximum row counts.
	 */
	private ArrayList<ResultSetStats> resultSetStats;
	/**
	 * Leaves every field at its default, so all strings and lists are null and key is 0 until set.
	 */
	public RelatedEntitiesContent() {
	}

	public long getKey()
	{
		return key;
	}

	public void setKey(long unKey)
	{
		key = unKey;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String unName)
	{
		entityName = unName;
	}

	public String getEntityNumber()
	{
		return entityNumber;
	}

	public void setEntityNumber(String unNumber)
	{
		entityNumber = unNumber;
	}

	public String getEntityTaxId()
	{
		return entityTaxId;
	}

	public void setEntityTaxId(String unTaxId)
	{
		entityTaxId = unTaxId;
	}

	public String getMailingAddress1()
	{
		return mailingAddress1;
	}

	public void setMailingAddress1(String unAddress1)
	{
		mailingAddress1 = unAddress1;
	}

	public String getMailingAddress2()
	{
		return mailingAddress2;
	}

	public void setMailingAddress2(String unAddress2)
	{
		mailingAddress2 = unAddress2;
	}

	public String getMailingCity()
	{
		return mailingCity;
	}

	public void setMailingCity(String unCity)
	{
		mailingCity = unCity;
	}

	public String getMailingState()
	{
		return mailingState;
	}

	public void setMailingState(String unState)
	{
		mailingState = unState;
	}

	public String getMailingPostal()
	{
		return mailingPostal;
	}

	public void setMailingPostal(String unPostal)
	{
		mailingPostal = unPostal;
	}

	public String getMailingCountry()
	{
		return mailingCountry;
	}

	public void setMailingCountry(String unCountry)
	{
		mailingCountry = unCountry;
	}

	public String getStreetAddress1()
	{
		return streetAddress1;
	}

	public void setStreetAddress1(String unAddress1)
	{
		streetAddress1 = unAddress1;
	}

	public String getStreetAddress2()
	{
		return streetAddress2;
	}

	public void setStreetAddress2(String unAddress2)
	{
		streetAddress2 = unAddress2;
	}

	public String getStreetCity()
	{
		return streetCity;
	}

	public void setStreetCity(String unCity)
	{
		streetCity = unCity;
	}

	public String getStreetState()
	{
		return streetState;
	}

	public void setStreetState(String unState)
	{
		streetState = unState;
	}

	public String getStreetPostal()
	{
		return streetPostal;
	}

	public void setStreetPostal(String unPostal)
	{
		streetPostal = unPostal;
	}

	public String getStreetCountry()
	{
		return streetCountry;
	}

	public void setStreetCountry(String unCountry)
	{
		streetCountry = unCountry;
	}

	public String getPrimaryPhone()
	{
		return primaryPhone;
	}

	public void setPrimaryPhone(String unPhone1)
	{
		primaryPhone = unPhone1;
	}

	public String getSecondaryPhone()
	{
		return secondaryPhone;
	}

	public void setSecondaryPhone(String unPhone2)
	{
		secondaryPhone = unPhone2;
	}

	public String getOtherPhone()
	{
		return otherPhone;
	}

	public void setOtherPhone(String unPhone3)
	{
		otherPhone = unPhone3;
	}

	public String getEmployer()
	{
		return employer;
	}

	public void setEmployer(String unEmployer)
	{
		employer = unEmployer;
	}

	/**
	 * Returns the stored list itself, or null if it was never set. Through the wildcard type,
	 * callers can read elements only as Object and can add nothing but null.
	 */
	public ArrayList<?> getAccountList()
	{
		return accountList;
	}

	/**
	 * Accepts a list of any element type and keeps the same reference, so later changes by the
	 * caller show up here.
	 */
	public void setAccountList(ArrayList<?> unAcctList)
	{
		accountList = unAcctList;
	}

	public ArrayList<?> getCustomerList()
	{
		return customerList;
	}

	public void setCustomerList(ArrayList<?> unCustList)
	{
		customerList = unCustList;
	}

	public ArrayList<?> getHouseholdList()
	{
		return householdList;
	}

	public void setHouseholdList(ArrayList<?> unHshList)
	{
		householdList = unHshList;
	}

	public ArrayList<RelatedEntitiesListContent> getTaxIds()
	{
		return taxIds;
	}

	public void setTaxIds(ArrayList<RelatedEntitiesListContent> listTaxIds)
	{
		taxIds = listTaxIds;
	}

	/**
	 * Returns the stored list or null; nothing here keeps phones1 in step with primaryPhone, so
	 * the two can hold different values.
	 */
	public ArrayList<RelatedEntitiesListContent> getPhones1()
	{
		return phones1;
	}

	public void setPhones1(ArrayList<RelatedEntitiesListContent> listPhones1)
	{
		phones1 = listPhones1;
	}

	public ArrayList<RelatedEntitiesListContent> getPhones2()
	{
		return phones2;
	}

	public void setPhones2(ArrayList<RelatedEntitiesListContent> listPhones2)
	{
		phones2 = listPhones2;
	}

	public ArrayList<RelatedEntitiesListContent> getPhones3()
	{
		return phones3;
	}

	public void setPhones3(ArrayList<RelatedEntitiesListContent> listPhones3)
	{
		phones3 = listPhones3;
	}

	public ArrayList<RelatedEntitiesListContent> getEmployers()
	{
		return employers;
	}

	public void setEmployers(ArrayList<RelatedEntitiesListContent> unEmployers)
	{
		employers = unEmployers;
	}

	public ArrayList<RelatedEntitiesListContent> getAddressesMailing()
	{
		return addressesMailing;
	}

	public void setAddressesMailing(ArrayList<RelatedEntitiesListContent> unAddressesMailing)
	{
		addressesMailing = unAddressesMailing;
	}

	public ArrayList<RelatedEntitiesListContent> getAddressesStreet()
	{
		return addressesStreet;
	}

	public void setAddressesStreet(ArrayList<RelatedEntitiesListContent> unAddressesStreet)
	{
		addressesStreet = unAddressesStreet;
	}

	public ArrayList<RelatedEntitiesListContent> getNames()
	{
		return names;
	}

	public void setNames(ArrayList<RelatedEntitiesListContent> unNames)
	{
		names = unNames;
	}

	/**
	 * Returns the same list instance that setResultSetStats received, or null if it was never
	 * called.
	 */
	public ArrayList<ResultSetStats> getResultSetStats()
	{
		return resultSetStats;
	}

	public void setResultSetStats(ArrayList<ResultSetStats> unResultSetStats)
	{
		resultSetStats = unResultSetStats;
	}
}
