package com.ralnoro.aml.services.domain;

/**
 * The amount of transactions summed per group (group by, group value, currency). The newer version
 * keeps it among the domain classes; its fields are those of the REST class of the older version,
 * which it extends.
 */
public class TransactionAmountAggregate extends com.ralnoro.aml.services.rest.representation.TransactionAmountAggregate {

}
