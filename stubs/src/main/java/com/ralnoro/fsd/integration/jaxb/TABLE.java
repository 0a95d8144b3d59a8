/* Stand-in for the platform's JAXB-bound TABLE document (not served by any registry). */
package com.ralnoro.fsd.integration.jaxb;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A flat table of named, typed values (UIDATA entries); list members carry a row number.
 */
@XmlRootElement(name = "TABLE")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "uidata" })
public class TABLE
{
	public static final String TYPE_STRING = "string";
	public static final String TYPE_NUMBER = "number";
	public static final String TYPE_DATETIME = "datetime";

	@XmlElement(name = "UIDATA")
	protected List<UIDATA> uidata;

	@XmlAttribute(name = "prefix")
	protected String prefix;

	public List<UIDATA> getUIDATA()
	{
		if (uidata == null)
		{
			uidata = new ArrayList<UIDATA>();
		}
		return uidata;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public void addString(String name, String value)
	{
		addStringRow(name, value, null);
	}

	public void addNumber(String name, Number value)
	{
		addNumberRow(name, value, null);
	}

	public void addDateTime(String name, Date value)
	{
		addDateTimeRow(name, value, null);
	}

	public void addStringRow(String name, String value, BigInteger row)
	{
		getUIDATA().add(new UIDATA(name, TYPE_STRING, value, row));
	}

	public void addNumberRow(String name, Number value, BigInteger row)
	{
		getUIDATA().add(new UIDATA(name, TYPE_NUMBER, value == null ? null : value.toString(), row));
	}

	public void addDateTimeRow(String name, Date value, BigInteger row)
	{
		String text = null;
		if (value != null)
		{
			text = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(value);
		}
		getUIDATA().add(new UIDATA(name, TYPE_DATETIME, text, row));
	}

	/**
	 * One named value of the table; ordered by row (entries without a row first), then by name.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class UIDATA implements Comparable<UIDATA>
	{
		@XmlAttribute(name = "NAME")
		protected String name;
		@XmlAttribute(name = "TYPE")
		protected String type;
		@XmlAttribute(name = "ROW")
		protected BigInteger row;
		@XmlAttribute(name = "VALUE")
		protected String value;

		public UIDATA()
		{
		}

		public UIDATA(String name, String type, String value, BigInteger row)
		{
			this.name = name;
			this.type = type;
			this.value = value;
			this.row = row;
		}

		public String getNAME()
		{
			return name;
		}

		public void setNAME(String name)
		{
			this.name = name;
		}

		public String getTYPE()
		{
			return type;
		}

		public void setTYPE(String type)
		{
			this.type = type;
		}

		public BigInteger getROW()
		{
			return row;
		}

		public void setROW(BigInteger row)
		{
			this.row = row;
		}

		public String getVALUE()
		{
			return value;
		}

		public void setVALUE(String value)
		{
			this.value = value;
		}

		public int compareTo(UIDATA other)
		{
			if (row == null && other.row != null)
				return -1;
			if (row != null && other.row == null)
				return 1;
			if (row != null)
			{
				int byRow = row.compareTo(other.row);
				if (byRow != 0)
					return byRow;
			}
			String a = name == null ? "" : name;
			String b = other.name == null ? "" : other.name;
			return a.compareTo(b);
		}
	}
}
