/*
 * Holds one address tied to a customer key: a type, two street lines, city, state, postal code and
 * country, plus separate state and country codes. It can be built empty and filled through
 * setters, or built with its main fields at once. Accessors only store and return fields, with no
 * checks.
 */
package com.ralnoro.aml.content;

/**
 * One address related to a customer.
 */
public class RelatedAddressesListContent
{
	/**
	 * Boxed Long rather than long, so key and customerKey can be null; unboxing a null value
	 * throws NullPointerException.
	 */
	private Long key;
	private Long customerKey;
	private String type;
	private String street;
	private String street2;
	private String city;
	private String state;
	/**
	 * Set apart from state; setting one never changes the other.
	 */
	private String stateCode;
	private String postal;
	private String country;
	private String countryCode;

	public RelatedAddressesListContent()
	{
	}

	/**
	 * Fills eight fields; street2, stateCode and countryCode stay null and have to be set
	 * separately.
	 */
	public RelatedAddressesListContent(Long key, Long customerKey, String type, String street, String city, String state,
			String postal, String country)
	{
		this.key = key;
		this.customerKey = customerKey;
		this.type = type;
		this.street = street;
		this.city = city;
		this.state = state;
		this.postal = postal;
		this.country = country;
	}

	public Long getKey()
	{
		return key;
	}

	public void setKey(Long key)
	{
		this.key = key;
	}

	public Long getCustomerKey()
	{
		return customerKey;
	}

	public void setCustomerKey(Long customerKey)
	{
		this.customerKey = customerKey;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getStreet()
	{
		return street;
	}

	public void setStreet(String street)
	{
		this.street = street;
	}

	public String getStreet2()
	{
		return street2;
	}

	public void setStreet2(String street2)
	{
		this.street2 = street2;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getStateCode()
	{
		return stateCode;
	}

	public void setStateCode(String stateCode)
	{
		this.stateCode = stateCode;
	}

	public String getPostal()
	{
		return postal;
	}

	public void setPostal(String postal)
	{
		this.postal = postal;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public String getCountryCode()
	{
		return countryCode;
	}

	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}
}
