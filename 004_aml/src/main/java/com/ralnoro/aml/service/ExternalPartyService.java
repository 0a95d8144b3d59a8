/*
 * Loads one external party's details by numeric key from the "COR" data source and returns them as
 * an ExternalPartyContent. init must run first: it fetches the shared formatting service from the
 * application services, builds an alert-list population service from it and sets a database flag
 * from the init properties. getExternalPartyContent runs the configured query and copies columns
 * by position into the content object.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ExternalPartyContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ExternalPartyService extends BaseService
{

    /**
     * Looked up by name in init and handed to the alert population service, so both use the same
     * formatting instance.
     */
    private ApplicationFormattingService _formats;
    private AlertListPopulationService _alertPopulationService;

    /**
     * True only when sasaml.database.core equals "SAS", ignoring case; set on every init call.
     */
    private boolean isSAS = false;
    private Logger _log = Logger.getLogger(ExternalPartyService.class);

    @Override
    public void init(Properties initProperties) throws ServiceException 
    {
        _formats = (ApplicationFormattingService)this.getApplicationServices().get("ApplicationFormattingService");
        _alertPopulationService = new AlertListPopulationService(_formats);

        // The property must be present: getProperty gives null for a missing key, and
        // equalsIgnoreCase on null throws NullPointerException.
        if (initProperties.getProperty("sasaml.database.core").equalsIgnoreCase("SAS")) 
        {
            isSAS = true;
        } 
        else 
        {
            isSAS = false; 
        }
    }


    public ExternalPartyContent getExternalPartyContent(long externalPartyKey) throws ServiceException 
    {
        String aCyCode=null;
        // A key of zero is rejected before any connection is taken.
        if (externalPartyKey == 0) 
        {
            throw new ServiceException("Error getting ExternalParty content.");
        }

        ExternalPartyContent externalPartyC = new ExternalPartyContent();

        ResultSet result=null;
        Connection connection = getConnection("COR");
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.externalPartyKey.sql", "COR"), "COR");
        try
        {
            pStatement.setLong(1, externalPartyKey);
            // Both keys are set before the query runs, so a key with no matching row still returns
            // a content object carrying the key and nothing else.
            externalPartyC.setKey(externalPartyKey);
            externalPartyC.setCachedKey(externalPartyKey);


            result = pStatement.executeQuery();
            // p is a 1-based column cursor that each getter advances, so setter order must match
            // the column order of sasaml.externalPartyKey.sql; for example, birth date is column 7
            // after the six number, type and name columns, and the identification country is
            // column 26.
            int p=1;
            // Only the first row is read; any further rows are ignored.
            if (result.next())
            {

                externalPartyC.setExternalPartyNumber(this.trim(result.getString(p++)));

                externalPartyC.setExternalPartyType(this.trim(result.getString(p++)));
                externalPartyC.setFullName(this.trim(result.getString(p++)));

                externalPartyC.setLastName(this.trim(result.getString(p++)));
                externalPartyC.setFirstName(this.trim(result.getString(p++)));
                externalPartyC.setMiddleName(this.trim(result.getString(p++)));


                externalPartyC.setBirthDate(result.getDate(p++));
                externalPartyC.setTaxId(this.trim(result.getString(p++)));

                externalPartyC.setStreetAddress1(this.trim(result.getString(p++)));

                externalPartyC.setStreetAddress2(this.trim(result.getString(p++)));
                externalPartyC.setStreetCityName(this.trim(result.getString(p++)));
                externalPartyC.setStreetStateName(this.trim(result.getString(p++)));
                externalPartyC.setStreetPostalCode(this.trim(result.getString(p++)));
                externalPartyC.setStreetCountryName(this.trim(result.getString(p++)));

                externalPartyC.setPhoneNumber1(this.trim(result.getString(p++)));
                externalPartyC.setPhoneNumber2(this.trim(result.getString(p++)));
                externalPartyC.setAccountNumber(this.trim(result.getString(p++)));


                externalPartyC.setBranchNumber(this.trim(result.getString(p++)));
                externalPartyC.setBranchName(this.trim(result.getString(p++)));
                externalPartyC.setBankNumber(this.trim(result.getString(p++)));

                externalPartyC.setBankName(this.trim(result.getString(p++)));

                externalPartyC.setCitizenshipCountryName(this.trim(result.getString(p++)));

                externalPartyC.setResidenceCountryName(this.trim(result.getString(p++)));

                externalPartyC.setIdentificationID(this.trim(result.getString(p++)));
                externalPartyC.setIdentificationTypeDescription(this.trim(result.getString(p++)));
                externalPartyC.setIdentificationCountryName(this.trim(result.getString(p++)));


            }
            // The result set is closed only on success; the finally block returns the statement
            // and connection on every path.
            result.close();

        }catch(SQLException se)
        {
            throw new ServiceException("Error getting replicated account profile content", se);
        }finally
        {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return externalPartyC;
    }
}
