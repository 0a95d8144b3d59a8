/*
 * Adds no members to TransactionAmountAggregate. It only names the type amountAggregate for XML
 * and JSON and marks it as a JPA entity.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.TransactionAmountAggregate;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

@Entity
@XmlRootElement(name = "amountAggregate")
@JsonTypeName("amountAggregate")
public class TransactionAmountAggregateRep extends TransactionAmountAggregate {

}
