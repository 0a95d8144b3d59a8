/*
 * Spring repository that adds no queries of its own. The SqlMapClient is injected through the
 * constructor and handed on to BaseDao.
 */
package com.ralnoro.aml.services.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Data-access object to fetch list of transactions.
 */
@Repository
public class TransactionListDao extends BaseDao {

    @Autowired
    public TransactionListDao(@Nonnull final SqlMapClient sqlMapClient) {
        super(sqlMapClient);
    }
}
