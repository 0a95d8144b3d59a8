/*
 * Looks up one branch's descriptive and street-address fields over the "COR" connection, either by
 * a numeric branch key or by an associate number. Both public lookups borrow a connection and a
 * prepared statement, bind a single parameter, and hand the statement to loadBranchData.
 * loadBranchData is the shared row-to-object mapper. Statement and connection go back to the pool
 * in a finally block. Any SQLException is rethrown as a ServiceException whose message comes from
 * the ApplicationResources bundle.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.BranchContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ResourceBundle;

public class BranchService
    extends BaseService
{
    private ApplicationFormattingService _formats;
    private boolean isSAS = false;
    
    @Override
    public void init(Properties initParameters) throws ServiceException
    {
        _formats = (ApplicationFormattingService) this.getApplicationServices().get("ApplicationFormattingService");
        // The comparison ignores case, so "sas" or "Sas" also set isSAS to true.
        if (initParameters.getProperty("sasaml.database.core").equalsIgnoreCase("SAS")){
        	isSAS = true;
        } else {
        	isSAS = false;
        }
    }
    
    /**
     * A branch widget that returns information about the customer's branch of residence
     * 'KEY'
     * 
     */
    public BranchContent getBranchContent(long branchKey) throws ServiceException
    {
    	Connection conn     = null;
        PreparedStatement ps = null;
        
		// The same "COR" name is passed to getConnection, prepareStatement and getSQLProperty, so
		// the query text, statement and connection all come from one source.
		conn = getConnection("COR");        
        ps = prepareStatement(conn, getSQLProperty("sasaml.branchKey.sql", "COR"), "COR");
       
        
        BranchContent branchC  = null;
       
        
        try {
        	// Assign the Branch key 
        	if ("SAS".equals(conn.getMetaData().getDatabaseProductName())) {
                // The choice here rests on the product name the driver reports, and it must equal
                // "SAS" exactly. In that case a key of 1234 is bound as the double 1234.0. Any
                // other product gets the long 1234.
                double dbl = branchKey;
                ps.setDouble(1, dbl);
            } else {
                ps.setLong(1, branchKey);
            }
            branchC = loadBranchData(ps);
            // The key is set after loading, so it is present on the result even when no row
            // matched and every other field stays unset.
            branchC.setBranchKey(branchKey);
            
        } catch (SQLException se) {
            throw new ServiceException(
                            ResourceBundle.getBundle("ApplicationResources").getString("detail.branch.sqlException.txt"), se);
            
        } finally {
	            // clean up all loose ends, return from a finally clause to the
	            // connection pool so they can be used by other threads
	            returnStatement(ps);
	            returnConnection(conn);
	       }
        
    return branchC;
    }
    
    
    /**
     * A branch widget that returns information about the customer's branch of residence
     * 'CURRENT'
     * 
     */
    public BranchContent getCurrentBranchContent(String associateNumber) throws ServiceException
    {
    	Connection conn     = null;
        PreparedStatement ps = null;
        
		conn = getConnection("COR");
        
        ps = prepareStatement(conn, getSQLProperty("sasaml.branch.sql", "COR"), "COR");
        BranchContent branchC  = null;
        try {
            // The associate number passes through the base-class assureQuotesDoubled before it is
            // bound as a string.
            ps.setString(1, super.assureQuotesDoubled(associateNumber, ps));
            branchC = loadBranchData(ps);
        } catch (SQLException se) {
            throw new ServiceException(
                            ResourceBundle.getBundle("ApplicationResources").getString("detail.branch.sqlException.txt"), se);
        } finally {
            // clean up all loose ends, return from a finally clause to the
            // connection pool so they can be used by other threads
            returnStatement(ps);
            returnConnection(conn);
        }
        
    return branchC;
    }
    
    /**
     * Only the first row is read, and its columns are taken by position, so the SQL must return
     * exactly this order: type description, number, name, state code, state name, postal code,
     * country code, country name, address 1, address 2, city. With no row, an empty BranchContent
     * is returned rather than null.
     */
    private  BranchContent loadBranchData(PreparedStatement ps)
    throws SQLException
	{
		BranchContent branchC = new BranchContent();
		 ResultSet rs = ps.executeQuery();
		 // p starts at 1 because JDBC column indexes are one-based, and it runs to 11 across the
		 // setters below.
		 int p = 1;		 
			if (rs.next())
			{
				branchC.setBranchTypeDesc (trim(rs.getString(p++)));
				branchC.setBranchNumber(trim(rs.getString(p++)));
				branchC.setBranchName(trim(rs.getString(p++)));
				branchC.setStreetStateCode (trim(rs.getString(p++)));
				branchC.setStreetStateName(trim(rs.getString(p++)));
				branchC.setStreetPostalCode(trim(rs.getString(p++)));
				branchC.setStreetCountryCode(trim(rs.getString(p++)));
				branchC.setStreetCountryName(trim(rs.getString(p++)));
				branchC.setStreetAddress1(trim(rs.getString(p++)));
				branchC.setStreetAddress2(trim(rs.getString(p++)));
				branchC.setStreetCityName (trim(rs.getString(p++)));
			}
			
			rs.close();
			return branchC;
	}
    
}
