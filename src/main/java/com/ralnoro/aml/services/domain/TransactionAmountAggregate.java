package com.ralnoro.aml.services.domain;

/**
 * The amount of transactions summed per group (group by, group value, currency). Its fields are
 * those of the REST representation of the same name, which it extends.
 */
public class TransactionAmountAggregate extends com.ralnoro.aml.services.rest.representation.TransactionAmountAggregate {

}
