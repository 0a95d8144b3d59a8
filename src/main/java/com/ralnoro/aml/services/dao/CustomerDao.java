package com.ralnoro.aml.services.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.rest.DAOException;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * Data Access Object class for Customer persistence. This class ensures that
 * all ibatis dependencies are isolated from other service layers, and also
 * encapsulates IBatis objects such as the SqlMapClient.
 * 
 */
@Repository
public class CustomerDao extends BaseDao {

	/**
	 * Constructor, tags itself as a Spring Repository, and automatically wires
	 * dependencies.
	 * 
	 * @param sqlMapClient Set explicitly to ensure non-null sqlMapClient
	 */
	@Autowired
	public CustomerDao(@Nonnull SqlMapClient sqlMapClient) {
		super(sqlMapClient);
	}

	/**
	 * Retrieves a {@link Customer} given the customer's number (ID)
	 * 
	 * @param id
	 *            the customer number
	 * @return the customer domain object
	 */
	public Customer getCustomer(String id) {
		// The key "party_num" must match the parameter name used in the Customer.getCustomerById
		// statement.
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("party_num", id);
		Customer customer = null;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
			// Returns null when no customer matches. A SQLException is wrapped in an unchecked
			// DAOException.
			customer = (Customer) sqlMapClient.queryForObject(getStatementId("Customer.getCustomerById"), paramMap);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return customer;
	}

	/**
	 * Retrieves a {@link Customer} given the customer's key
	 * 
	 * @param key
	 *            the customer key
	 * @return the customer domain object
	 */
	public Customer getCustomerByKey(String key) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("party_key", key);
		Customer customer = null;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
			customer = (Customer) sqlMapClient.queryForObject(getStatementId("Customer.getCustomerByKey"), paramMap);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return customer;
	}

	/**
	 * Checks whether a {@link Customer} by a given customer number exists in
	 * the database
	 * 
	 * @param customerNumber
	 *            the customer number
	 * @return {@code true} if customer exists, {@code false} otherwise.
	 * @throws DAOException
	 *             if an error occurs while executing query
	 */
	public boolean customerExists(String customerNumber) throws DAOException {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("party_num", customerNumber);

		Customer customer = null;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
			customer = (Customer) sqlMapClient.queryForObject(getStatementId("Customer.checkExists"), paramMap);
		} catch (SQLException e) {
			throw new DAOException(e);
		}

		// A row with an empty customer number counts as not existing.
		if (customer == null) {
			return false;
		} else {
			return StringUtils.hasLength(customer.getCustomerNumber());
		}
	}

	/**
	 * Returns the current SAS Customer key associated with the given customer
	 * number
	 * 
	 * @param customerNumber
	 * @return the SAS customer key
	 * @throws DAOException
	 *             if an error occurs while executing query
	 */
	public Long getKeyForCurrentCustomer(String customerNumber) throws DAOException {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("party_num", customerNumber);
		Long key = null;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
			key = (Long) sqlMapClient.queryForObject(getStatementId("Customer.getKeyForCurrentCustomer"), paramMap);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return key;
	}

	/**
	 * Saves a {@link Customer} to the database
	 * 
	 * @param customer
	 *            customer domain object to save
	 * @throws SQLException
	 */
	public void createCustomer(Customer customer) throws SQLException {
		SqlMapClient sqlMapClient = getSqlMapClient();
		sqlMapClient.insert(getStatementId("Customer.insert"), customer);
	}

	/**
	 * Updates a customer in the database
	 * 
	 * @param customer
	 *            customer domain object to update
	 * @return count of the number of rows affected (should be 1 for primary key update)
	 * @throws SQLException
	 */
	public int updateCustomer(Customer customer) throws SQLException {
		int updatedRowCount = 0;
		SqlMapClient sqlMapClient = getSqlMapClient();
		updatedRowCount = sqlMapClient.update(getStatementId("Customer.update"),
				customer);
		return updatedRowCount;
	}

	/**
	 * Marks the current instance of the {@link Customer} as a non-current instance, retiring it in time.
	 * 
	 * @param customerNumber
	 * @param date
	 * @return
	 * @throws SQLException
	 */
	public int markCurrentInstanceAsNonCurrent(String customerNumber, Date date) throws SQLException {
		SqlMapClient sqlMapClient = getSqlMapClient();
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("customerNumber", customerNumber);
		paramMap.put("changeEndDate", date);
		int updatedRowCount = sqlMapClient.update(getStatementId("Customer.updateForSCD2Delete"), paramMap);
		return updatedRowCount;
	}

	/**
	 * Deletes a {@link Customer} given the customer's number
	 * 
	 * @param customerNumber
	 * @return count of the number of rows affected (should be 1 in this case)
	 */
	public int deleteCustomer(String customerNumber) {
		int delete = 0;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
			delete = sqlMapClient.delete(getStatementId("Customer.delete"), customerNumber);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return delete;
	}

	/**
	 * Retrieves a list of {@link Customer} keys for all keys associated with a
	 * given customer number
	 * 
	 * @param customerNumber
	 *            the customer number
	 * @param maxResults
	 * @return the list of customer keys
	 */
	public List<Long> getCustomerKeys(String customerNumber, Integer maxResults) {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("party_num", customerNumber);
        List<Long> keyList = null;
        try {
            SqlMapClient sqlMapClient = getSqlMapClient();
            keyList = sqlMapClient.queryForList(getStatementId("Customer.getAllKeysForCustomer"), paramMap, 0, maxResults.intValue());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
        return keyList;
    }

    /**
     * Retrieves a list of {@link Customer}s.
     * 
     * @param maxResults
     * @return the list of customer domain objects
     */
    public List<Customer> getCustomers(Integer maxResults) {
        List<Customer> custList = null;
        try {
            SqlMapClient sqlMapClient = getSqlMapClient();
            custList = sqlMapClient.queryForList(getStatementId("Customer.getCustomers"), 0, maxResults.intValue());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
        return custList;
    }

}
