/*
 * Carries a list of ECMUser objects as a plain bean, marked for JPA and for XML and JSON under the
 * name Users.
 */
package com.ralnoro.aml.services.rest.representation.ecm;

import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "Users")
@JsonTypeName(value = "Users")
public class Users {
	List<ECMUser> userList;

	public List<ECMUser> getUserList() {
		return userList;
	}

	public void setUserList(List<ECMUser> userList) {
		this.userList = userList;
	}
	
}
