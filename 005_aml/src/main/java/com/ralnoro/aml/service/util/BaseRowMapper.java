/*
 * Base class for Spring JDBC row mappers that read columns by name without failing when a query
 * leaves a column out. mapRow records the upper-cased labels of each new result set, then hands
 * the row to the subclass's mapRowImpl. The typed getters on this class read from the result set
 * last passed to mapRow, so they are meant to be called only from inside mapRowImpl. Outside
 * strict mode, a missing column gives 0 for Long and Integer and null for the other types.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.aml.service.BaseService;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;

public abstract class BaseRowMapper<T> implements RowMapper<T> {
	private Set availableColumns;
	private ResultSet rs;
	/**
	 * When true, containsColumn always answers yes, so each getter reads straight from the result
	 * set and a missing column surfaces as the driver's SQLException instead of a default.
	 */
	boolean strictMode=false;
	
	public BaseRowMapper() {
	}
	
	public BaseRowMapper(boolean strictMode) {
		this.strictMode = strictMode;
	}
	
	/**
	 * The column set is built from each new result set seen, and is reused for every later row of
	 * that result set.
	 */
	private void init(ResultSet rs) throws SQLException {
        this.rs = rs;
        availableColumns = new HashSet();
        ResultSetMetaData meta = rs.getMetaData();
        // JDBC columns are 1-based, so n is one past the count; for example, 3 columns give i = 1,
        // 2 and 3.
        int n = meta.getColumnCount() + 1;
        for (int i = 1; i < n; i++) {
            availableColumns.add(meta.getColumnLabel(i).toUpperCase());
        }
	}

    public T mapRow(ResultSet rs, int rowNum) throws SQLException {
    	if (availableColumns == null || this.rs != rs) {
    		init(rs);
    	}
        return mapRowImpl(rs, rowNum); 
    }
    
    public abstract T mapRowImpl(ResultSet rs, int rowNum) throws SQLException;
    
    private boolean containsColumn(String name) {
    	if (strictMode)
    		return true;
    	// Both sides are upper-cased, so the match ignores case; a null name counts as absent.
    	if (name != null)
    		return availableColumns.contains(name.toUpperCase());
    	return false;
    }
    public Long getLong(String name) throws SQLException {
    	if (containsColumn(name))
			return rs.getLong(name);
    	return new Long(0);
    }

    public Integer getInt(String name) throws SQLException {
    	if (containsColumn(name))
    		return rs.getInt(name);
    	return new Integer(0);
    }
    
    public String getString(String name) throws SQLException {
    	if (containsColumn(name))
    		return rs.getString(name);
    	return null;
    }
    public String getTrimmedString(String name) throws SQLException {
    	if (containsColumn(name))
    		return BaseService.trim(rs.getString(name));
    	return null;
    }
    public Date getDate(String name) throws SQLException {
    	if (containsColumn(name))
    		return rs.getDate(name);
    	return null;
    }
    public Timestamp getTimestamp(String name) throws SQLException {
    	if (containsColumn(name))
    		return rs.getTimestamp(name);
    	return null;
    }
}
