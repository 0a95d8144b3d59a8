/*
 * Holds one transport watch list row as a Solr document. Only the @Field fields are bound by
 * SolrJ. watchListKey stays out of the index except through doc_id. setWatchListKey must run
 * before setDocId, because the id is built from whatever key is set at that moment.
 */
package com.ralnoro.aml.dataimporter.twatchlist;

import org.apache.solr.client.solrj.beans.Field;

public class TWatchListSolrContent
{
  /**
   * Always equal to the value getDocType returns, so every document of this type carries the same
   * doc_type.
   */
  @Field
  private final String     doc_type = "transport watch list";
  @Field
  private String           doc_id;
  @Field
  private String watch_list_name;
  @Field
  private String           entity_name;

  @Field
  private String           country_name;
  @Field
  private String           country_code;
  @Field
  private String           type_desc;
  @Field
  private String           programs;

  private long     watchListKey;

  public String getDocId()
  {
    return doc_id;
  }

  /**
   * With key 42 this gives "twatch-42". If it is called before setWatchListKey, the key is still 0
   * and the id becomes "twatch-0".
   */
  public void setDocId()
  {
    this.doc_id = "twatch-" + this.watchListKey;
  }

  public long getWatchListKey()
  {
    return watchListKey;
  }

  public void setWatchListKey(long watchListKey)
  {
    this.watchListKey = watchListKey;
  }

  public String getDocType()
  {
    return "transport watch list";
  }

  public String getEntityName()
  {
    return this.entity_name;
  }

  public void setEntityName(String entityName)
  {
    this.entity_name = entityName;
  }

  public String getCountryName()
  {
    return this.country_name;
  }

  public void setCountryName(String countryName)
  {
    this.country_name = countryName;
  }

  public String getCountryCode()
  {
    return this.country_code;
  }

  public void setCountryCode(String countryCode)
  {
    this.country_code = countryCode;
  }

  public String getTypeDesc()
  {
    return this.type_desc;
  }

  public void setTypeDesc(String typeDesc)
  {
    this.type_desc = typeDesc;
  }
  
  public String getPrograms()
  {
    return this.programs;
  }

  public void setPrograms(String programs)
  {
    this.programs = programs;
  }

  public String getWatchListName()
  {
    return watch_list_name;
  }

  public void setWatchListName(String watch_list_name)
  {
    this.watch_list_name = watch_list_name;
  }
}
