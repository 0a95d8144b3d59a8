/*
 * Carries one associated entity's fields as a mutable bean with no logic. Values go in through a
 * constructor or the setters and come back out of the matching getters unchanged, with no
 * validation and no field derived from another.
 */
package com.ralnoro.aml.content;

/**
 * One entity associated with a customer (a related party or external party), as listed on the
 * customer's associations.
 */
public class AssociatedEntityListContent
{
	/**
	 * The four-argument constructor fills only key, number, name and type; the other six fields
	 * stay null until their setters run.
	 */
	private String key;
	private String number;
	private String name;
	private String type;
	private String partyTypeDesc;
	private String externalPartyInd;
	private String parentPartyNumber;
	private String cddRiskClassification;
	/**
	 * entitySegmentId is a boxed Long, so it is null when no segment was set, and unboxing it into
	 * a long would then throw.
	 */
	private Long entitySegmentId;
	/**
	 * partyName is stored apart from name, and neither setter touches the other field, so a value
	 * written to one is not seen when reading the other.
	 */
	private String partyName;

	public AssociatedEntityListContent()
	{
	}

	public AssociatedEntityListContent(String key, String number, String name, String type)
	{
		this.key = key;
		this.number = number;
		this.name = name;
		this.type = type;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getPartyTypeDesc()
	{
		return partyTypeDesc;
	}

	public void setPartyTypeDesc(String partyTypeDesc)
	{
		this.partyTypeDesc = partyTypeDesc;
	}

	public String getExternalPartyInd()
	{
		return externalPartyInd;
	}

	public void setExternalPartyInd(String externalPartyInd)
	{
		this.externalPartyInd = externalPartyInd;
	}

	public String getParentPartyNumber()
	{
		return parentPartyNumber;
	}

	public void setParentPartyNumber(String parentPartyNumber)
	{
		this.parentPartyNumber = parentPartyNumber;
	}

	public String getCddRiskClassification()
	{
		return cddRiskClassification;
	}

	public void setCddRiskClassification(String cddRiskClassification)
	{
		this.cddRiskClassification = cddRiskClassification;
	}

	public Long getEntitySegmentId()
	{
		return entitySegmentId;
	}

	public void setEntitySegmentId(Long entitySegmentId)
	{
		this.entitySegmentId = entitySegmentId;
	}

	public String getPartyName()
	{
		return partyName;
	}

	public void setPartyName(String partyName)
	{
		this.partyName = partyName;
	}
}
