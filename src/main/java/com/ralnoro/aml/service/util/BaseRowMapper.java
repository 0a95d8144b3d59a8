/*
 * A base class for Spring RowMappers that read columns by name and tolerate columns the query did
 * not select. On the first row, mapRow caches the upper-cased column labels. On every row it
 * stores the current ResultSet and then calls the subclass's mapRowImpl. The typed getters use the
 * cache to return 0 or null for a missing column and never touch the ResultSet in that case. The
 * cache is filled once per instance, so one instance assumes the same column layout on every row
 * it maps.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.services.domain.YesOrNoIndicator;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;

public abstract class BaseRowMapper<T> implements RowMapper<T> {

    /**
     * This set is null until the first mapRow call and is never refreshed after that.
     */
    private Set              availableColumns;
    private ResultSet        rs;
    /**
     * When strictMode is true, every name counts as present. Reads then go straight to JDBC, which
     * fails on a column that does not exist.
     */
    boolean                  strictMode = false;

    public BaseRowMapper() {
    }

    public BaseRowMapper(boolean strictMode) {
        this.strictMode = strictMode;
    }

    private void init(ResultSet rs) throws SQLException {
        this.rs = rs;
        availableColumns = new HashSet();
        ResultSetMetaData meta = rs.getMetaData();
        // The count is offset by one so the loop visits the 1-based indexes 1 through the count.
        int n = meta.getColumnCount() + 1;
        for (int i = 1; i < n; i++)
            availableColumns.add(meta.getColumnLabel(i).toUpperCase());
    }

    /**
     * init runs only on the first row; the column set is reused for later rows, and rs is updated on every row.
     */
    public T mapRow(ResultSet rs, int rowNum) throws SQLException {
        if (availableColumns == null) {
            init(rs);
        }
        // The ResultSet is reassigned on every row, even though init already set it on the first
        // row, so the getters always read the ResultSet passed in most recently.
        this.rs = rs;
        return mapRowImpl(rs, rowNum);
    }

    public abstract T mapRowImpl(ResultSet rs, int rowNum) throws SQLException;

    private boolean containsColumn(String name) {
        if (strictMode) {
            return true;
        }
        // Matching ignores case because both sides are upper-cased. A null name counts as absent.
        if (name != null)
            return availableColumns.contains(name.toUpperCase());
        return false;
    }

    // ------------ utility methods for mapping a value

    public Long getLong(String name) throws SQLException {
        if (containsColumn(name))
            return rs.getLong(name);
        // A missing column gives 0, the same value as a SQL NULL, so the two cases cannot be told
        // apart. The getNullable variants keep them apart.
        return new Long(0);
    }

    public Integer getInt(String name) throws SQLException {
        if (containsColumn(name))
            return rs.getInt(name);
        return new Integer(0);
    }

    public BigDecimal getBigDecimal(String name) throws SQLException {
        // A missing column gives null, as with the other object-typed getters.
        if (containsColumn(name))
            return rs.getBigDecimal(name);
        return null;
    }

    public Integer getNullableInt(String name) throws SQLException {
        // If getInt read a SQL NULL it returns 0, and getNullable uses wasNull to turn that into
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
    
    public YesOrNoIndicator getYesOrNo(String name) throws SQLException {
        // The value is trimmed before conversion, so padding around a Y or N does not affect the
        // result. An absent column passes null to fromValue.
        final String yesOrNoString = getTrimmedString(name);
        return YesOrNoIndicator.fromValue(yesOrNoString);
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
    
    protected <E> E getNullable(E o) throws SQLException {
        if (o == null) {
            return null;
        }
        // wasNull reports on the last column read from rs, so this check must follow the read of
        // the value it is given.
        if (rs.wasNull()) {
            return null;
        }
        return o;
    }

}
