/*
 * Reads one table in sections and pages for indexing. A subclass supplies the table name and row
 * mapper. getTotalRows counts the table's rows, and fetchNextPageInBatch turns a 1-based section
 * and page into an offset and a row count kept inside that section.
 */
package com.ralnoro.aml.dataimporter;

import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.dao.BaseJDBCTemplateDAO;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class SolrImporterDao<T> extends BaseJDBCTemplateDAO{
    private final Logger _log = LogManager.getLogger(SolrImporterDao.class);

    /**
     * Set during construction, so a subclass override of getTableName runs before the subclass's
     * own fields are set and must not rely on them.
     */
    private final String tableName = getTableName();

    @Override
    protected Logger getLogger() {
        return _log;
    }

    protected String getTableName() {
        throw new UnsupportedOperationException( "Get table name not implemented!");
    }

    protected BaseRowMapper<T> createRowMapper() {
        throw new UnsupportedOperationException( "Create row mapper not implemented!");
    }

    public long getTotalRows() {
        String query = getSQLProperty("sasaml.sections.sql");
        String sql = query + " " + tableName;
        return queryForLong(sql);
    }

    public <T> List<T> fetchNextPageInBatch(int section, int currentPage, int batchSize, String query, RowMapper<T> rowMapper, int numberOfSections, long totalRows) {
        Set<String> allowedTables = new HashSet<>(Arrays.asList(
                "FSC_ACCOUNT_DIM", "FSC_ASSOCIATE_DIM", "FSC_BANK_DIM", "FSC_BRANCH_DIM", "FSC_ENTITY_WATCH_LIST_DIM", "FSC_EXT_PARTY_ACCOUNT_DIM",
                "FSC_HOUSEHOLD_DIM", "FSC_LOCATION_WATCH_LIST_DIM", "FSC_PARTY_DIM", "FSC_TRANSPORT_WATCH_LIST_DIM", "FSK_ALERT", "FSK_CASE", "FSK_CDD_REVIEW", "FSK_COMMENT", "FSK_RC_REPORT", "FSK_ATTACHMENT"
        ));

        // Every page fetch rejects a table name that is not on this fixed list.
        if (!allowedTables.contains(this.tableName)) {
            throw new IllegalArgumentException("Invalid table name");
        }


        // Example: 10 rows in 3 sections gives sections of 4, so section 3 starts at row 8 and
        // ends at 10 instead of 12.
        int sizeOfSection = (int) Math.ceil((double) totalRows / numberOfSections); // Rounded up
        int startRow = (section - 1) * sizeOfSection; // Calculate start row
        int endRow = Math.min(section * sizeOfSection, (int)totalRows); // Last section takes remainder

        // With 2 rows and 3 sections, section 3 starts and ends at 2, so it returns no rows.
        if (startRow >= endRow) {         // Ensure we don't request rows beyond the section range
            return Collections.emptyList();
        }

        // Continuing the example, page 1 of section 3 with a batch size of 5 starts at offset 8
        // and is capped at 2 rows. Page 2 starts at 13 and returns empty.
        int offset = startRow + (currentPage - 1) * batchSize;

        if (offset >= endRow) {         // Ensure we don't request rows beyond the section range
            return Collections.emptyList();
        }

        int rowsRemaining = endRow - offset;

        int adjustedBatchSize = Math.min(batchSize, rowsRemaining);

        return this.queryForList(query, rowMapper, offset, adjustedBatchSize);
    }
}
