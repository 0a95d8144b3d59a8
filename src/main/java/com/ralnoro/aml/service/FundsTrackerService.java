/*
 * Supplies the data behind a funds-flow chart for an account: it finds the single network the
 * account belongs to, loads that network's links and nodes, and maps link rows to edge objects. It
 * also records relate, unrelate and exclude instructions between a remitter and a beneficiary
 * account. init must run before the other members, since it sets the node and link limits and the
 * formatting service they read. Each public query takes its own connection and returns it in
 * finally, while the private update helpers share the caller's connection so that one commit or
 * rollback covers every step of an instruction. The REST-facing overloads at the end pass through
 * an optional access check and then delegate to the injected DAO.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.FundsTrackerEdgeContent;
import com.ralnoro.aml.content.FundsTrackerUpdateContent;
import com.ralnoro.aml.service.util.ResultSetTableModel;
import com.ralnoro.aml.services.dao.FundsTrackerDAO;
import com.ralnoro.aml.services.domain.FundsTracker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 *         Title: FundsTrackerService
 *                The FundsTrackerService contains the properties and methods
 *                necessary for retrieving the data used to construct the
 *                Funds Tracker Chart. 
 *       
 */
public class FundsTrackerService extends BaseService {

    private Logger logger = Logger.getLogger(FundsTrackerService.class);
    /**
     * Looked up by name from the application service registry in init and stays null until then;
     * getFundsTrackerLinks uses it for the base currency code.
     */
    protected ApplicationFormattingService appFormatService = null;
    /**
     * Upper bound on node rows that getFundsTrackerNodeData accepts, read in init; while it is 0,
     * any non-empty node result is rejected.
     */
    int maxNodes = 0;
    /**
     * Upper bound on link rows that getFundsTrackerLinkData accepts; getFundsTrackerLinks uses it
     * only as the initial list capacity.
     */
    int maxLinks = 0;
    /**
     * Chart dimensions are only stored here and exposed through the getters.
     */
    int chartWidth = 0;
    int chartHeight = 0;
    

    /**
     * Specialized initialization method which allows the services implementing
     * this class to define specific parameters
     * 
     * @param aInitProperties The service initialization properties.
     * 
     * @throws ServiceException
     */
    public void init(Properties aInitProperties)
	    throws ServiceException {
    	// The base init runs first so that getApplicationServices and the base configuration are
    	// ready before the lookups below.
    	super.init(aInitProperties);
        appFormatService = (ApplicationFormattingService)getApplicationServices().get("ApplicationFormattingService");
        // Integer.parseInt throws an unchecked NumberFormatException when a property is absent or
        // not numeric, so init fails outside the ServiceException path.
        maxNodes = Integer.parseInt(aInitProperties.getProperty("sasaml.fundstracker.maxnodes"));
        maxLinks = Integer.parseInt(aInitProperties.getProperty("sasaml.fundstracker.maxlinks"));
        chartWidth = Integer.parseInt(aInitProperties.getProperty("sasaml.fundstracker.chart.width"));
        chartHeight = Integer.parseInt(aInitProperties.getProperty("sasaml.fundstracker.chart.height"));
    }
    /**
     * Sets the funds tracker network for an account.
     * 
     * @param aAccountContent
     * 
     * @throws ServiceException
     */
    public void setFundsTrackerNetwork(AccountContent aAccountContent) throws ServiceException {
        // The outcome is written into aAccountContent: the network key when exactly one network is
        // found and all its links are complete, -1 for an ambiguous or broken network, and no
        // change when the account has no network.
        ResultSet rs   = null;
        ResultSet rsLinks = null;
        PreparedStatement pStmt = null;
        Connection connection   = null;

        try {
            connection = this.getConnection("CTR");
            pStmt      = prepareStatement(connection, this.getSQLProperty("sasaml.fundsTracker.getNetwork.sql", "CTR"), "CTR");	    
            pStmt.setString(1, aAccountContent.getAccountNumber());
            rs = pStmt.executeQuery();
            // The first row supplies the key, and a second row means the account sits in more than
            // one network.
            if (rs.next()) {
            	long networkKey = rs.getLong("NETWORK_KEY");
                if (rs.next()) {
                    // more than one network was found - flag error
                	aAccountContent.setNetworkKey(-1L);
                    logger.error("Funds Tracker Error. Account: " + aAccountContent.getAccountNumber() + " is in more than one network.");
                } else {
                	// check to see if any links are null, if they are set the network to -1 and return.
                	returnResultSet(rs);
                	rs         = null;
                	returnStatement(pStmt);
                	// This is the same links SQL that getFundsTrackerLinkData runs, so the check
                	// covers exactly the rows the chart will draw.
                	pStmt      = prepareStatement(connection, this.getSQLProperty("sasaml.fundsTracker.chart.links.sql", "CTR"), "CTR");	
                	pStmt.setLong(1, networkKey);
                    rsLinks = pStmt.executeQuery();
                    boolean linkError = false;
                    // The scan stops at the first link with a null remitter or beneficiary
                    // account. For example, with three links where the second has no beneficiary,
                    // the key becomes -1 and the third link is never read.
                    while (rsLinks.next()) {
                    	if (rsLinks.getString("remitter_account_number") == null) {
                    		aAccountContent.setNetworkKey(-1L);
                    		logger.error("Funds Tracker Error. Account: " + aAccountContent.getAccountNumber() + ". A remitter account in this network is null. Network ID - " + networkKey + ".");
                    		linkError = true;
                    		break;
                    	} else if (rsLinks.getString("beneficiary_account_number") == null) {
                    		aAccountContent.setNetworkKey(-1L);
                    		logger.error("Funds Tracker Error. Account: " + aAccountContent.getAccountNumber() + ". A beneficiary account in this network is null. Network ID - " + networkKey + ".");                    		
                    		linkError = true;
                    		break;
                    	}
                    }
                    // Only a clean scan stores the real key, and a network with no link rows also
                    // counts as clean.
                    if(!linkError) {
                    	aAccountContent.setNetworkKey(networkKey);
                    }
                }
            }
        } catch (SQLException se) {
            // The SQL failure is logged, then wrapped; the finally block still releases everything
            // that was acquired.
            String errMsg = "Error getting funds tracker network. Account Number: " + aAccountContent.getAccountNumber();
            logger.error(errMsg, se);
            throw new ServiceException(errMsg, se);
        } finally {
            // Resources are released in reverse order of acquisition. rs may already have been
            // cleared at the earlier release step.
            returnResultSet(rs);
            rs         = null;
            returnResultSet(rsLinks);
            rsLinks    = null;
            returnStatement(pStmt);
            pStmt      = null;
            returnConnection(connection);
            connection = null;
        }
        
    }

    /**
     * Gets a TableModel containing the funds tracker links for a network.
     * 
     * @param aNetworkKey
     * 
     * @return TableModel
     * 
     * @throws ServiceException
     */
    public TableModel getFundsTrackerLinkData(long  aNetworkKey) throws ServiceException {
        Connection connection = null;
        PreparedStatement pStmt    = null;
		ResultSet rs = null;

		try
		{
			connection = getConnection("CTR");
			pStmt = prepareStatement(connection, this.getSQLProperty("sasaml.fundsTracker.chart.links.sql", "CTR"), "CTR");
			pStmt.setLong(1, aNetworkKey);

			rs = pStmt.executeQuery();
			// The row count is checked against maxLinks only after the whole result has been
			// loaded into the model.
			ResultSetTableModel rsTableModel = new ResultSetTableModel(rs,1);
			// The check is a strict greater-than. With maxLinks 200, 200 rows pass and 201 rows
			// throw. That ServiceException is not caught by the SQLException handler below, so it
			// reaches the caller after finally runs.
			if (rsTableModel.getRowCount() > maxLinks) {
				 String errMsg = "Error. Number of  links for for network key " + aNetworkKey + " exceeds the maximum number(" + maxLinks + ") allowed.";   
				 throw new ServiceException(errMsg); 
			}
			return rsTableModel;
		}
		catch (SQLException se)
		{
 	    	// Unlike setFundsTrackerNetwork, this only wraps the SQL failure and does not log it.
 	    	String errMsg = "Error getting funds tracker links for network key " + aNetworkKey + " .";
			throw new ServiceException(errMsg, se);
		}
		finally
		{
			returnResultSet(rs);
			rs = null;
			returnStatement(pStmt);
			pStmt = null;
			returnConnection(connection);
			connection = null;
		}       
    }

    /**
     * Gets a TableModel containing the funds tracker nodes for a network.
     * 
     * @param aNetworkKey
     * 
     * @return TableModel
     * 
     * @throws ServiceException
     */
    public TableModel getFundsTrackerNodeData(long  aNetworkKey) throws ServiceException {
        Connection connection = null;
        PreparedStatement pStmt    = null;
		ResultSet rs = null;

		try
		{
			connection = getConnection("CTR");
			// This mirrors getFundsTrackerLinkData but uses the nodes SQL, a different second
			// model argument and the maxNodes limit.
			pStmt = prepareStatement(connection, this.getSQLProperty("sasaml.fundsTracker.chart.nodes.sql", "CTR"), "CTR");
			pStmt.setLong(1, aNetworkKey);

			rs = pStmt.executeQuery();
			ResultSetTableModel rsTableModel = new ResultSetTableModel(rs,0);
			// With maxNodes 50, a network of 51 nodes is rejected here and the caller receives no
			// model.
			if (rsTableModel.getRowCount() > maxNodes) {
				 String errMsg = "Error. Number of  nodes for for network key " + aNetworkKey + " exceeds the maximum number(" + maxNodes + ") allowed.";   
				 throw new ServiceException(errMsg); 
			}
			return rsTableModel;
		}
		catch (SQLException se)
		{
 	    	String errMsg = "Error getting funds tracker nodes for network key " + aNetworkKey + " .";
			throw new ServiceException(errMsg, se);
		}
		finally
		{
			returnResultSet(rs);
			rs = null;
			returnStatement(pStmt);
			pStmt = null;
			returnConnection(connection);
			connection = null;
		}       
    }
    
    /**
     * Gets an ArrayList containing the funds tracker links for a network.
     * 
     * @param aNetworkKey
     * 
     * @return ArrayList
     * @throws ServiceException
     */
    public ArrayList getFundsTrackerLinks(long aNetworkKey) throws ServiceException
    {
        Connection connection = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        
        try
        {
    	    FundsTrackerEdgeContent edgeContent = null;
    	    connection = getConnection("CTR");
    	    // This uses the details links SQL, not the chart links SQL, and applies no size limit:
    	    // every row returned becomes an edge.
    	    pStmt = prepareStatement(connection, this.getSQLProperty("sasaml.fundsTracker.details.links.sql", "CTR"), "CTR");
    	    pStmt.setLong(1, aNetworkKey);
    	    rs = pStmt.executeQuery();
 
    	    // The base currency is fetched once before the loop and stamped on every edge, so all
    	    // edge amounts are labelled with one currency. This call needs init to have set
    	    // appFormatService.
    	    String baseCurrencyCode = appFormatService.getBaseCurrencyCode("BASE CURRENCY");  
    	    // maxLinks is only the starting capacity, and the list grows if there are more rows.
    	    // An empty result gives an empty list, not null.
    	    ArrayList edgeList = new ArrayList(maxLinks);
    	    while (rs.next())
    	    {
    		    edgeContent = new FundsTrackerEdgeContent();
 
    		    edgeContent.setNetworkKey(rs.getString("NETWORK_KEY"));
    		    edgeContent.setEdgeKey(rs.getString("EDGE_KEY"));
    		    edgeContent.setEdgeTypeCode(rs.getString("EDGE_TYPE_CODE"));
    		    edgeContent.setRemitterAcctNum(rs.getString("REMITTER_ACCOUNT_NUMBER"));
    		    edgeContent.setBeneficiaryAcctNum(rs.getString("BENEFICIARY_ACCOUNT_NUMBER"));
    		    edgeContent.setEdgeBeginDate(rs.getDate("EDGE_BEGIN_DATE"));
    		    // The network key, edge key and transaction count are carried as strings, while
    		    // the date and amount keep their SQL types.
    		    edgeContent.setEdgeTransCount(rs.getString("EDGE_TRANSACTION_COUNT"));
    		    edgeContent.setEdgeAmt(rs.getDouble("EDGE_AMOUNT"));
    		    edgeContent.setCurrencyCode(baseCurrencyCode);
    		    edgeList.add(edgeContent);
            }
    	    
    	    return edgeList;
        }
        catch (SQLException se)
        {
            String errMsg = "Error getting funds tracker links for network key " + aNetworkKey + " .";
            throw new ServiceException(errMsg, se);
        }
        finally
        {
            returnResultSet(rs);
            rs = null;
            returnStatement(pStmt);
            pStmt = null;
            returnConnection(connection);
            connection = null;
        }

    }
    
    /**
     * Is the 'master' update method.  It will determine the instruction
     * passed and send it to the appropriate child method.
     * @param aFtUpdateContent
     * @throws ServiceException
     */
    public void updateNetworkExclusion(
        FundsTrackerUpdateContent aFtUpdateContent)
    throws ServiceException
    {
        Connection connection = null;
        try
        {
			// The guard skips building the toString message when debug logging is off.
			if (logger.isDebugEnabled()) {
				logger.debug("Funds Tracker Update Content=" + aFtUpdateContent.toString());
			}
        	connection = getConnection("CTR");
            // E excludes, R relates and U unrelates the pair. Any other instruction runs no
            // helper, and the commit below then has nothing to save.
            if (aFtUpdateContent.getInstruction().equals("E"))
            	exclude(connection, aFtUpdateContent);
            else if (aFtUpdateContent.getInstruction().equals("R"))
            	relate(connection, aFtUpdateContent);
            else if (aFtUpdateContent.getInstruction().equals("U"))
            	unRelate(connection, aFtUpdateContent);
            // The commit comes only after the chosen helper has finished all its deletes and
            // inserts, so an instruction is applied as a whole or not at all.
            connection.commit();
        }
        catch (SQLException sqle)
        {
            // A failure during rollback is swallowed so that the original SQL error is the one
            // reported, wrapped with its message.
            try { connection.rollback(); } catch(Exception e) {}
            throw new ServiceException("SQL Error. " + sqle.getMessage(), sqle);
        }
        catch (ServiceException se)
        {
            // A ServiceException raised by a helper, such as an insert that affected no row, also
            // undoes the partial work before it is rethrown unchanged.
            try { connection.rollback(); } catch(Exception e) {}
            throw se;
        }
        finally
        {
            returnConnection(connection);
            connection = null;
        }
    }

    /**
     * This replaces every instruction for the remitter-to-beneficiary direction with a single E.
     * The converse direction is left untouched.
     */
    private void exclude(Connection aConnection, 
                         FundsTrackerUpdateContent aFtUpdateContent)
    throws ServiceException
    {
        deleteAllRelationship(aConnection, aFtUpdateContent.getRemAcct(), aFtUpdateContent.getBenAcct(), aFtUpdateContent.getUser());
        addRelationship(aConnection, aFtUpdateContent.getRemAcct(), aFtUpdateContent.getBenAcct(), "E", aFtUpdateContent.getDescription(), aFtUpdateContent.getUser());
    }
    
    /**
     * Relate replaces the forward pair's instructions with one R and then mirrors the change onto
     * the reverse pair. For example, relating A to B leaves A to B with one R. If B to A has no E,
     * its U and R rows are deleted and one R is added, so B to A ends with a single R.
     */
    private void relate(Connection aConnection, 
                        FundsTrackerUpdateContent aFtUpdateContent)
    throws ServiceException
    {
        deleteAllRelationship(aConnection, aFtUpdateContent.getRemAcct(), aFtUpdateContent.getBenAcct(), aFtUpdateContent.getUser());
        addRelationship(aConnection, aFtUpdateContent.getRemAcct(), aFtUpdateContent.getBenAcct(), "R", aFtUpdateContent.getDescription(), aFtUpdateContent.getUser());
        String benAcct = aFtUpdateContent.getBenAcct();
        String remAcct = aFtUpdateContent.getRemAcct();
        
        // if you are related the converse is automatically related
        // unless it is excluded
        if (!isExcluded(aConnection, benAcct, remAcct))
        {
            deleteRelationship(aConnection, benAcct, remAcct, "U", aFtUpdateContent.getUser());
            deleteRelationship(aConnection, benAcct, remAcct, "R", aFtUpdateContent.getUser());
            addRelationship(aConnection, benAcct, remAcct, "R", aFtUpdateContent.getDescription(), aFtUpdateContent.getUser());
        }
    }
    
    /**
     * This is the mirror image of relate with U in place of R. Unrelating A from B leaves A to B
     * with one U and, unless B to A is excluded, B to A with a single U.
     */
    private void unRelate(Connection aConnection, 
                          FundsTrackerUpdateContent aFtUpdateContent)
    throws ServiceException   
    {
        deleteAllRelationship(aConnection, aFtUpdateContent.getRemAcct(), aFtUpdateContent.getBenAcct(), aFtUpdateContent.getUser());
        addRelationship(aConnection, aFtUpdateContent.getRemAcct(), aFtUpdateContent.getBenAcct(), "U", aFtUpdateContent.getDescription(), aFtUpdateContent.getUser());
        String benAcct = aFtUpdateContent.getBenAcct();
        String remAcct = aFtUpdateContent.getRemAcct();
        
        // if you are unrelated the converse is automatically unrelated
        // unless it is excluded
        if (!isExcluded(aConnection, benAcct, remAcct))
        {
            // Both R and U are removed before the U is added, so the reverse pair never holds
            // conflicting or duplicate R and U rows.
            deleteRelationship(aConnection, benAcct, remAcct, "R", aFtUpdateContent.getUser());
            deleteRelationship(aConnection, benAcct, remAcct, "U", aFtUpdateContent.getUser());
            addRelationship(aConnection, benAcct, remAcct, "U", aFtUpdateContent.getDescription(), aFtUpdateContent.getUser());
        }
    }
    
    /**
     * Any count above zero, whether 1 or several duplicate E rows, counts as excluded.
     */
    private boolean isExcluded(Connection aConnection, String aRemAcct, String aBenAcct)
    throws ServiceException
    {
        int count = getInstructionCount(aConnection, aRemAcct, aBenAcct, "E");
        if (count > 0)
            return true;
        else
        	return false;
    }
    
    /**
     * Same test as isExcluded, made for the R instruction.
     */
    private boolean isRelated(Connection aConnection, String aRemAcct, String aBenAcct)
    throws ServiceException
    {
        int count = getInstructionCount(aConnection, aRemAcct, aBenAcct, "R");
        if (count > 0)
            return true;
        else
        	return false;
    }
    
    /**
     * Same test as isExcluded, made for the U instruction.
     */
    private boolean isUnrelated(Connection aConnection, String aRemAcct, String aBenAcct)
    throws ServiceException
    {
        int count = getInstructionCount(aConnection, aRemAcct, aBenAcct, "U");
        if (count > 0)
            return true;
        else
        	return false;
    }
    
    /**
     * This counts the stored rows for one direction and one instruction. It runs on the caller's
     * connection, so it sees rows the same transaction has already deleted or added, and it never
     * returns that connection.
     */
    private int getInstructionCount(Connection aConnection, String aRemAcct, String aBenAcct, String aInstruction)
    throws ServiceException
    {
        ResultSet rs = null;
        PreparedStatement pStmt = null;
        String errMsg = null;
        int count = 0;

        try
        {
            pStmt = prepareStatement(aConnection, this.getSQLProperty("sasaml.fundsTracker.networkExclusion.instructionCount.sql","CTR"), "CTR");
            pStmt.setString(1, aRemAcct);
            pStmt.setString(2, aBenAcct);
            pStmt.setString(3, aInstruction);
            rs = pStmt.executeQuery();
            // The count is the first column of the first row, and no row at all yields 0.
            if (rs.next())
                count = rs.getInt(1);
            return count;
        }
        catch (SQLException se)
        {
            errMsg = "Error getting the instruction count.(" + aRemAcct + "," + aBenAcct + "," + aInstruction + ")";
            throw new ServiceException(errMsg, se);
        }
        finally
        {
            returnResultSet(rs);
            rs = null;
            returnStatement(pStmt);
            pStmt = null;
        }
    }
    
    /**
     * This inserts one instruction row on the caller's connection, without committing. The id
     * comes from getUniqueID, and the user id is bound twice, as the seventh parameter as well as
     * the sixth.
     */
    private void addRelationship(Connection aConnection,
    						     String aRemAcct, 
		                         String aBenAcct, 
		                         String aInstruction, 
		                         String aDescription, 
		                         String aUserId)
	throws ServiceException
	{
	    ResultSet rs = null;
	    PreparedStatement pStmt = null;
	    String errMsg = null;
	    	
	    try
	    {
	        pStmt = prepareStatement(aConnection, this.getSQLProperty("sasaml.fundsTracker.networkExclusion.create.sql", "CTR"), "CTR");    
	        long id = getUniqueID();
	        pStmt.setLong(1, id);
	        pStmt.setString(2, aRemAcct);
	        pStmt.setString(3, aBenAcct);
	        pStmt.setString(4, aInstruction);
	        pStmt.setString(5, aDescription);
	        pStmt.setString(6, aUserId);
	        pStmt.setString(7, aUserId);
	    	// Anything other than exactly one inserted row is treated as a failure, and
	    	// updateNetworkExclusion rolls back the whole instruction.
	    	if (pStmt.executeUpdate() != 1)
	    	{
	    	    errMsg = "Error creating funds tracker network exclusion record. (" + aRemAcct + "," + aBenAcct + "," + aInstruction + ")";
	    	    throw new ServiceException(errMsg);
	    	}
	    }
	    catch (SQLException se)
	    {
	        errMsg = "Error creating funds tracker network exclusion record.(" + aRemAcct + "," + aBenAcct + "," + aInstruction + ")";
	        throw new ServiceException(errMsg, se);
	    }
	    finally
	    {
	        returnResultSet(rs);
	        rs = null;
	        returnStatement(pStmt);
	        pStmt = null;
	    }
	}
    
    /**
     * This deletes the rows for one direction and one instruction. The user id is bound first,
     * ahead of the key values. Deleting zero rows is not an error, so it is safe to call when the
     * pair has no such row.
     */
    private void deleteRelationship(Connection aDatabaseConnection,
    							    String aRemAcct,
    		                        String aBenAcct,
    		                        String aInstruction,
    		                        String aUserId)
        throws ServiceException
    	{
    	    PreparedStatement pStmt = null;
    	    String errMsg = null;
    	
    	    try
    	    {
    	        pStmt = prepareStatement(aDatabaseConnection, this.getSQLProperty("sasaml.fundsTracker.networkExclusion.deleteRelationship.sql","CTR"), "CTR");               
    	        pStmt.setString(1, aUserId);
    	        pStmt.setString(2, aRemAcct);
    	        pStmt.setString(3, aBenAcct);
    	        pStmt.setString(4, aInstruction);
    	        pStmt.executeUpdate();
    	    }
    	    catch (SQLException se)
    	    {
    	        errMsg = "Error deleting funds tracker relationship.(" + aRemAcct + "," + aBenAcct + "," + aInstruction + ")";
    	        throw new ServiceException(errMsg, se);
    	    }
    	    finally
    	    {
    	        returnStatement(pStmt);
    	        pStmt = null;
    	    }
    	}
    
    /**
     * Like deleteRelationship but without an instruction filter, so every instruction for the
     * remitter-to-beneficiary direction is removed. The error message marks the instruction as *.
     */
    private void deleteAllRelationship(Connection aDatabaseConnection,
				    			       String aRemAcct,
				                       String aBenAcct,
				                       String aUserId)
				throws ServiceException
			{
			    PreparedStatement pStmt = null;
			    String errMsg = null;
			
			    try
			    {
			        pStmt = prepareStatement(aDatabaseConnection, this.getSQLProperty("sasaml.fundsTracker.networkExclusion.deleteAllRelationship.sql","CTR"), "CTR");
			        pStmt.setString(1, aUserId);
			        pStmt.setString(2, aRemAcct);
			        pStmt.setString(3, aBenAcct);
			        pStmt.executeUpdate();
			    }
			    catch (SQLException se)
			    {
			        errMsg = "Error deleting funds tracker relationship. (" + aRemAcct + "," + aBenAcct + ",*)";
			        throw new ServiceException(errMsg, se);
			    }
			    finally
			    {
			        returnStatement(pStmt);
			        pStmt = null;
			    }
			}


    /**
     * This returns the first column of the first row from the node count SQL. An empty result is
     * an error rather than 0, and finally still releases everything after the return inside try.
     */
    public int getNodeCount(long aNetworkKey) throws ServiceException {
        ResultSet rs = null;
        PreparedStatement pStmt = null;
        Connection connection = null;
        String errMsg = null;
        
        try
        {
            connection = getConnection("CTR");
            pStmt = prepareStatement(connection, this.getSQLProperty("sasaml.fundsTracker.nodecount.sql", "CTR"), "CTR");
            pStmt.setLong(1, aNetworkKey);
            rs = pStmt.executeQuery();
    
            if (rs.next())
            { 
               return rs.getInt(1); 
            }
            
            String errMsg1 = "Error getting number of nodes in funds tracker chart. Network: " + aNetworkKey;
            throw new ServiceException(errMsg1);
        }
        catch (SQLException se)
        {
            String errMsg1 = "Error getting number of nodes in funds tracker chart. Network: " + aNetworkKey;
            throw new ServiceException(errMsg1, se);
        }
        finally
        {              
            returnResultSet(rs);
            rs = null;
            returnStatement(pStmt);
            pStmt = null;
            returnConnection(connection);
            connection = null;
        }
    

    }


    /**
     * This is the link counterpart of getNodeCount, with the same rule that an empty result
     * throws.
     */
    public int getLinkCount(long aNetworkKey) throws ServiceException {
        ResultSet rs = null;
        PreparedStatement pStmt = null;
        Connection connection = null;
        String errMsg = null;
        
        try
        {
            connection = getConnection("CTR");
            pStmt = prepareStatement(connection, this.getSQLProperty("sasaml.fundsTracker.linkcount.sql", "CTR"), "CTR");
            pStmt.setLong(1, aNetworkKey);
            rs = pStmt.executeQuery();
    
            if (rs.next())
            { 
               return rs.getInt(1); 
            }
            
            String errMsg1 = "Error getting number of lines in funds tracker chart. Network: " + aNetworkKey;
            throw new ServiceException(errMsg1);
        }
        catch (SQLException se)
        {
            String errMsg1 = "Error getting number of lines in funds tracker chart. Network: " + aNetworkKey;
            throw new ServiceException(errMsg1, se);
        }
        finally
        {              
            returnResultSet(rs);
            rs = null;
            returnStatement(pStmt);
            pStmt = null;
            returnConnection(connection);
            connection = null;
        }
    }

	/**
	 * These return the values parsed in init, or 0 if init has not run.
	 */
	public int getMaxNodes() {
		return maxNodes;
	}
	
	public int getMaxLinks() {
		return maxLinks;
	}
	
	public int getChartWidth() {
		return chartWidth;
	}
	
	public int getChartHeight() {
		return chartHeight;
	}

	/*
	 * Members used by the REST API (FundsTrackerController), on the Spring-made
	 * instance: the network and transaction details come from FundsTrackerDAO.
	 */

	@Autowired
	private FundsTrackerDAO fundsTrackerDAO;

	/**
	 * The preferences are read on every call, so changes to endpoint protection or the minimum
	 * amount take effect without a restart.
	 */
	@Autowired
	private PreferencesService preferencesService;

	/**
	 * The single-argument form always asks for validation.
	 */
	public List<FundsTracker> getNetwork(String accountNumber) throws ServiceException, SQLException {
		return getNetwork(accountNumber, true);
	}

	/**
	 * The access check runs only when the preference and the caller both request it. Passing false
	 * skips it even while endpoint protection is switched on.
	 */
	public List<FundsTracker> getNetwork(String accountNumber, boolean enforceValidation) throws ServiceException, SQLException {
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasAccountAccess();
		}
		// the empty string fills the %s placeholder of the configured SQL (no type condition)
		String sql = getSQLProperty("sasaml.getNetwork.sql");
		// The minimum currency amount goes to the DAO together with the account, alongside the
		// formatted SQL.
		int minCurrencyAmount = preferencesService.getMinCurrencyAmount();
		return fundsTrackerDAO.getFundsTrackers(String.format(sql, ""), accountNumber, minCurrencyAmount);
	}

	/**
	 * The two-argument form always asks for validation.
	 */
	public List<FundsTracker> getTransactionDetails(String fromNode, String toNode) throws ServiceException, SQLException {
		return getTransactionDetails(fromNode, toNode, true);
	}

	/**
	 * The same two-flag gate as getNetwork applies here. The SQL is formatted the same way, and
	 * the two node identifiers go to the DAO as given.
	 */
	public List<FundsTracker> getTransactionDetails(String fromNode, String toNode, boolean enforceValidation) throws ServiceException, SQLException {
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasAccountAccess();
		}
		String sql = getSQLProperty("sasaml.getTransactionDetails.sql");
		return fundsTrackerDAO.getTransactionDetails(String.format(sql, ""), fromNode, toNode);
	}
}
