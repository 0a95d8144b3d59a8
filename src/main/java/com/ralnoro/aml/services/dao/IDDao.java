package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.service.ServiceException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.SqlInOutParameter;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.object.StoredProcedure;
import org.springframework.stereotype.Repository;

/**
 * Hands out unique ids, using a different method for each database type.
 */
@Repository
public class IDDao extends BaseJDBCTemplateDAO {
	private final Logger _log = LogManager.getLogger(this.getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}

	private GetNextSeq getNextSeq;

	/**
	 * GetNextSeq is a class that extends StoreProcedure class of Spring. It
	 * utilizes Spring templates to execute the "get_seq" stored procedure, that
	 * returns the next available ID. <br>
	 * The constructor accepts an object of {@link DataSource} type.
	 */
	private class GetNextSeq extends StoredProcedure {
		/**
		 * Name of the stored procedure. Its one BIGINT parameter is read back as the next id.
		 */
		private static final String SQL = "GET_SEQ";
		private static final String OUT_GET_SEQ_PARAM = "NEXT_SEQ";

		/**
		 * Constructor accepting an object of {@link DataSource}
		 *
		 * @param dataSource
		 */
		public GetNextSeq(DataSource dataSource) {
			super(dataSource, SQL);
			// SQL Server declares the parameter as in-out, so a value must also be sent in, as
			// execute() does below.
			if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_SQLSERVER) {
				getLogger().warn("GET_SEQ for SQLServer");
				// SQLServer is called with an inout parameter
				declareParameter(new SqlInOutParameter(OUT_GET_SEQ_PARAM, Types.BIGINT));
			} else {
				declareParameter(new SqlOutParameter(OUT_GET_SEQ_PARAM, Types.BIGINT));
			}
			// Parameters must be declared before compile(), and after compile() the declarations
			// are fixed.
			compile();
		}

		public Long execute() {
			// SQLServer gets an initial value for the inout parameter
			Map<String, Object> inputs = new HashMap<String, Object>();
			if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_SQLSERVER) {
				inputs.put(OUT_GET_SEQ_PARAM, 0L);
			}
			// For other database types the input map stays empty, because the parameter there is
			// output only.
			Map<String, Object> results = execute(inputs);
			// the output parameter may come back as BigDecimal or BigInteger
			Object nextSeq = results.get(OUT_GET_SEQ_PARAM);
			// Drivers may return the BIGINT as BigDecimal or BigInteger, so both are narrowed to
			// long. Anything else is cast to Long, and a null stays null.
			if (nextSeq instanceof BigDecimal) {
				return ((BigDecimal) nextSeq).longValue();
			}
			if (nextSeq instanceof BigInteger) {
				return ((BigInteger) nextSeq).longValue();
			}
			return (Long) nextSeq;
		}
	}

	private Long executeGetSeq() {
		// Built lazily on first use and then reused. This check is not synchronized.
		if (getNextSeq == null) {
			getNextSeq = new GetNextSeq(dataSource);
		}
		return getNextSeq.execute();
	}

	private Long executeGetSeqTeradata() {
		if (getNextSeq == null) {
			getNextSeq = new GetNextSeq(dataSource);
		}
		Long id = 0L;
		getLogger().debug("Executing Teradata stored procedure GET_SEQ.");
		id = getNextSeq.execute();
		getLogger().debug("GET_SEQ returned: " + id);
		return id;
	}

	public Long getUniqueID() throws ServiceException {
		Long nextId;
		// Teradata and SQL Server use the stored procedure. All other databases run a query that
		// returns the id.
		if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_TERADATA) {
			nextId = executeGetSeqTeradata();
		} else if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_SQLSERVER) {
			// Use GET_SEQ stored procedure to get our sequence id's.
			nextId = executeGetSeq();
		} else {
			String sql = getSQLProperty("sasaml.getID.sql");
			nextId = queryForLong(sql);
		}

		// A null or zero id is treated as a failure to allocate.
		if (nextId == null || nextId == 0) {
			throw new ServiceException("Unable to create Unique ID");
		}
		return nextId;
	}

}
