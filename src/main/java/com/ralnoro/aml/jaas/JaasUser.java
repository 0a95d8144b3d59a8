/*
 * Plain mutable user record holding a login name, password, first and last name and e-mail; each
 * field has a getter and setter that store and return the value unchanged with no validation, so
 * any field not set stays null.
 */
package com.ralnoro.aml.jaas;

/**
 * One user read from the CSV user file: login name, password, first and last name and e-mail.
 */
public class JaasUser {

    private String username;
    private String password;
    private String firstName;
    private String lastName;
    private String email;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
