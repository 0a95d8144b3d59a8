/**
 * Messages of the utility web service (namespace http://ralnoro.com/aml/webservice/utility).
 */
@XmlSchema(namespace = "http://ralnoro.com/aml/webservice/utility", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralnoro.aml.webservice.client.domain.utility;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
