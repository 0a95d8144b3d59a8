/**
 * Messages of the migration web service (namespace http://ralnoro.com/aml/webservice/migration).
 */
@XmlSchema(namespace = "http://ralnoro.com/aml/webservice/migration", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralnoro.aml.webservice.client.domain.migration;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
