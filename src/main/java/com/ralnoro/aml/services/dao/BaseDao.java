package com.ralnoro.aml.services.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapException;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.ibatis.sqlmap.engine.mapping.result.ResultMap;
import com.ibatis.sqlmap.engine.mapping.result.ResultMapping;
import com.ralnoro.aml.services.dao.util.DBConstants;
import com.ralnoro.aml.services.dao.util.DBProduct;
import com.ralnoro.aml.services.dao.util.DBUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * Base class for iBatis based data access objects. This encapsulates
 * IBatis objects such as the SqlMapClient.
 *
 */
public class BaseDao extends SqlMapClientDaoSupport implements DBConstants {

    /**
     * Both caches are static, so they are shared by every DAO instance. clearCachedData resets
     * them for all instances at once.
     */
    private static DBProduct dbProduct = null;
    private static ConcurrentHashMap<String, String> statementIdMap = new ConcurrentHashMap<String, String>(); // cache

    /**
     * Constructor to set the Ibatis SQL Map Client.
     * 
     * @param sqlMapClient
     */
    public BaseDao(SqlMapClient sqlMapClient) {
        super.setSqlMapClient(sqlMapClient);
    }

    /**
     * Returns the statement id to use for the given id, caching the result.
     * 
     * @return the statement id
     */
    protected String getStatementId(String id) {
        String statementId = statementIdMap.get(id);
        if (statementId == null) {
            try {
                statementId = id;
            } catch (SqlMapException ignore) { // NOSONAR
            }
            statementIdMap.put(id, statementId);
        }
        return statementId;
    }

    /**
     * Keys are upper-cased property names, so lookups must upper-case the name first. A result map
     * id that isn't defined will fail on the getResultMappings call.
     */
    public HashMap<String, String> getPropertyToColumnMapping(String resultMapId) {
        ResultMap resultMap = ((ExtendedSqlMapClient)getSqlMapClient()).getDelegate().getResultMap(resultMapId);
        ResultMapping[] resultMappings = resultMap.getResultMappings();
        HashMap<String, String> propertyToColumnMappingHashMap = new HashMap<String, String>();
        for (ResultMapping resultMapping : resultMappings) {
            propertyToColumnMappingHashMap.put(resultMapping.getPropertyName().toUpperCase(), resultMapping
                    .getColumnName());
        }
        return propertyToColumnMappingHashMap;
    }

    /**
     * Uses JDBC DatabaseMetaData to get database product name and version.
     * 
     * @return the database product
     */
    public DBProduct getDatabaseProduct() {
        DBProduct d = dbProduct;
        if (d == null) { // cache dbProduct
            DataSource ds = null;
            Connection con = null;
            try {
                ds = getSqlMapClientTemplate().getDataSource();
                con = ds.getConnection();
                d = DBUtil.getDatabaseProduct(con);
                dbProduct = d; // cache it
            } catch (SQLException ex) {
                // Wrapped so callers don't need to declare SQLException.
                throw new RuntimeException(ex);
            } finally {
                DataSourceUtils.releaseConnection(con, ds);
            }
        }
        return d;
    }

    /**
     * Resets the data access object cache
     * 
     */
    public static void clearCachedData() {
        dbProduct = null;
        statementIdMap.clear();
    }

    /**
     * Handles the given SQLException for the current database product.
     * 
     * @param ex the SQLException to handle
     * @throws RuntimeException that hides the SQLException
     */
    public void handleSQLException(SQLException ex) throws RuntimeException {
        DBUtil.handleSQLException(ex, this.getDatabaseProduct());
    }
}
