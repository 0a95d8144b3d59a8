/*
 * A base class for Spring ResultSetExtractors that read columns by name and tolerate columns the
 * query did not select. extractData stores the ResultSet, caches the column labels on the first
 * call, and then hands off to the subclass's extractDataImpl. Inside that method the typed getters
 * check the cache and return 0 or null for a missing column instead of reading it. The getters use
 * the stored ResultSet, so they only work after extractData has run.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.aml.service.BaseService;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public abstract class BaseResultSetExtractor<T> implements ResultSetExtractor<T> {

    /**
     * Holds the upper-cased column labels. It stays null until the first extractData call fills
     * it, and later calls reuse it.
     */
    private Set              availableColumns;
    private ResultSet        rs;
    /**
     * When strictMode is true, containsColumn always answers yes. Every getter then reads the
     * ResultSet directly, so an unknown column name fails in JDBC.
     */
    boolean                  strictMode = false;

    public BaseResultSetExtractor() {
    }

    public BaseResultSetExtractor(boolean strictMode) {
        this.strictMode = strictMode;
    }

    private void init(ResultSet rs) throws SQLException {
        this.rs = rs;
        availableColumns = new HashSet();
        ResultSetMetaData meta = rs.getMetaData();
        // n is the column count plus one, so the loop covers the 1-based indexes 1 through the
        // count.
        int n = meta.getColumnCount() + 1;
        for (int i = 1; i < n; i++)
            availableColumns.add(meta.getColumnLabel(i).toUpperCase());
    }

    /**
     * init runs only on the first call; later calls keep its columns but read the ResultSet passed in.
     */
    public T extractData(final ResultSet rs) throws SQLException, DataAccessException {
        this.rs = rs;
        if (availableColumns == null) {
            init(rs);
        }

        return extractDataImpl(rs);
    }

    public abstract T extractDataImpl(ResultSet rs) throws SQLException, DataAccessException;

    private boolean containsColumn(String name) {
        if (strictMode) {
            return true;
        }

        // The name is upper-cased before the lookup, so "alert_id" matches the stored label
        // "ALERT_ID". A null name is reported as absent.
        if (name != null)
            return availableColumns.contains(name.toUpperCase());
        return false;
    }

    // ------------ utility methods for mapping a value

    public Long getLong(String name) throws SQLException {
        if (containsColumn(name))
            return rs.getLong(name);
        // A missing column gives 0 here, not null. getNullableLong is the variant that keeps
        // "absent" distinct from zero.
        return new Long(0);
    }

    public Integer getInt(String name) throws SQLException {
        if (containsColumn(name))
            return rs.getInt(name);
        return new Integer(0);
    }

    public Integer getNullableInt(String name) throws SQLException {
        // For a SQL NULL, getInt returns 0. getNullable then checks wasNull and turns that 0 into
        // null.
        if (containsColumn(name))
            return getNullable(rs.getInt(name));
        return null;
    }

    public Long getNullableLong(String name) throws SQLException {
        if (containsColumn(name))
            return getNullable(rs.getLong(name));
        return null;
    }

    public Double getDouble(String name) throws SQLException {
        if (containsColumn(name))
            return rs.getDouble(name);
        return new Double(0);
    }

    public Double getNullableDouble(String name) throws SQLException {
        if (containsColumn(name))
            return getNullable(rs.getDouble(name));
        return null;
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

    public Time getTime(String name) throws SQLException {
        if (containsColumn(name))
            return rs.getTime(name);
        return null;
    }
    
    public Timestamp getTimestamp(String name) throws SQLException {
        if (containsColumn(name))
            return rs.getTimestamp(name);
        return null;
    }

    /**
     * wasNull refers to the last value read from rs, so this must be called right after that read
     * with no other column read in between.
     */
    protected <E> E getNullable(E o) throws SQLException {
        if (o == null) {
            return null;
        }
        if (rs.wasNull()) {
            return null;
        }
        return o;
    }

}
