/*
 * Supplies the case-specific pieces that the SolrImporterDao base asks for: a logger, the table
 * name "FSK_CASE" and a row mapper. The inner mapper builds one CaseSolrContent per result row. It
 * reads each column by name through the BaseRowMapper getters and passes the value to the matching
 * setter. Three columns arrive as comma-joined text and are split into lists, which gives Solr
 * multi-valued entity fields.
 */
package com.ralnoro.aml.dataimporter.cases;

import com.ralnoro.aml.dataimporter.SolrImporterDao;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class CaseSolrDao extends SolrImporterDao<CaseSolrContent>
{
  /**
   * The logger is keyed to the runtime class, so a subclass would log under its own name; the base
   * class reads it through getLogger.
   */
  private final Logger _log = LogManager.getLogger(this.getClass());

  @Override
  protected Logger getLogger()
  {
    return _log;
  }

  @Override
  protected String getTableName()
  {
    // The fixed case table name, handed to the base class through this override.
    return "FSK_CASE";
  }

  @Override
  public BaseRowMapper<CaseSolrContent> createRowMapper()
  {
    return new CaseSolrRowMapper();
  }

  /**
   * Row mapper for mapping lower case columns in the DB to more Java friendly
   * names in objects.
   */
  protected class CaseSolrRowMapper extends BaseRowMapper<CaseSolrContent>
  {
    /**
     * Reads the columns of the current row by name through the base mapper getters. setCaseId also
     * fills doc_id, so no setter for the key is needed here.
     */
    @Override
    public CaseSolrContent mapRowImpl(final ResultSet rs, int rowNum) throws SQLException
    {
      CaseSolrContent cs = new CaseSolrContent();

      // case_id
      cs.setCaseId(getLong("case_id"));
      cs.setCaseCategoryCode(getTrimmedString("case_category_code"));
      cs.setCaseSubCategoryCode(getTrimmedString("case_sub_category_code"));
      cs.setCasePriorityCode(getTrimmedString("case_priority_code"));
      cs.setCaseTypeCode(getTrimmedString("case_type_code"));
      cs.setCaseStatusCode(getTrimmedString("case_status_code"));
      cs.setCaseCloseDate(getDate("case_close_date"));
      cs.setCaseCloseReasonCode(getTrimmedString("case_close_reason_code"));
      cs.setCaseDescription(getTrimmedString("case_description"));
      cs.setCaseSummary(getTrimmedString("case_summary"));
      cs.setAggregateAmt(getDouble("aggregate_amt"));
      cs.setLeContactedInd(getTrimmedString("le_contacted_ind"));
      cs.setLeContactAgency(getTrimmedString("le_contact_agency"));
      cs.setLeContactName(getTrimmedString("le_contact_name"));
      cs.setLeContactPhone(getTrimmedString("le_contact_phone"));
      cs.setLeContactPhoneExt(getTrimmedString("le_contact_phone_ext"));
      cs.setLeContactDate(getDate("le_contact_date"));
      cs.setCreateDate(getDate("create_date"));
      cs.setCreate_user_id(getTrimmedString("create_user_id"));
      cs.setCreateDate(getDate("create_date"));
      cs.setCreate_user_id(getTrimmedString("create_user_id"));

      cs.setOpenedInd(getTrimmedString("opened_ind"));
      cs.setModifiedInd(getTrimmedString("modified_ind"));
      cs.setEmployeeInd(getTrimmedString("employee_ind"));
      cs.setVersionNumber(getTrimmedString("version_number"));
      cs.setLstupdateUserId(getTrimmedString("lstupdate_user_id"));
      cs.setLstupdateDate(getDate("lstupdate_date"));
      // These two setters store null in place of an empty string, so blank owner or queue columns
      // become null.
      cs.setOwnerUserLongId(getTrimmedString("owner_user_long_id"));
      cs.setQueueCode(getTrimmedString("queue_code"));

      // The column holds several entity names joined by commas. The code splits on "," and trims
      // each piece, so "alpha , beta" becomes ["alpha", "beta"]. When the text is null or blank
      // the setter is skipped and the field stays null. String.split drops trailing empty pieces,
      // so "a,b," gives two items, but an inner empty piece, as in "a,,b", is kept as "".
      String entityNameConcat = getTrimmedString("case_entity_name");
      if (entityNameConcat != null && !entityNameConcat.trim().isEmpty()) {
        List<String> entityNames = Arrays.stream(entityNameConcat.split(",")).map(String::trim).collect(Collectors.toList());
        cs.setCasEentityName(entityNames);
      }
      // Entity numbers follow the same split and blank rule, so "101, 102" gives ["101", "102"].
      String entityNumberConcat = getTrimmedString("case_entity_number");
      if (entityNumberConcat != null && !entityNumberConcat.trim().isEmpty()) {
        List<String> entityNumber = Arrays.stream(entityNumberConcat.split(",")).map(String::trim).collect(Collectors.toList());
        cs.setCaseEntityNumber(entityNumber);
      }
      
      // Entity level codes use the same split. The three lists are built independently, and
      // nothing here compares their lengths.
      String entityLevelCodeConcat = getTrimmedString("case_entity_level_code");
      if (entityLevelCodeConcat != null && !entityLevelCodeConcat.trim().isEmpty()) {
        List<String> entityLevelCode = Arrays.stream(entityLevelCodeConcat.split(",")).map(String::trim).collect(Collectors.toList());
        cs.setCaseEntityLevelCode(entityLevelCode);
      }

      return cs;
    }
  }
}
