/*
 * The answer of the echo operation, as a JAXB root element holding one message string. With field
 * access, the field is unmarshalled into directly; the getter and setter only read and write it.
 */
package com.ralnoro.aml.webservice.client.domain.utility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A message of the echo operation of the utility web service.
 */
@XmlRootElement(name = "EchoResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"message"})
public class EchoResponse {

    // Stays null when the answer carries no message element.
    protected String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
