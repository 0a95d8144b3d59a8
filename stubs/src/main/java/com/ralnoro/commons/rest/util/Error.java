/* Stand-in for the platform's REST commons error body (not served by any registry). */
package com.ralnoro.commons.rest.util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import com.ralnoro.commons.rest.links.Link;

/**
 * The body of an error response of a REST resource: the HTTP status code, an error code of the
 * service, the message, details, a remediation text and nested errors.
 */
@XmlRootElement(name = "error")
public class Error {

    private int httpStatusCode;
    private int errorCode;
    private String message;
    private List<String> details = new ArrayList<String>();
    private String remediation;
    private List<Error> errors = new ArrayList<Error>();
    private List<Link> links = new ArrayList<Link>();

    public Error() {
    }

    public Error(int httpStatusCode, int errorCode, String message) {
        this.httpStatusCode = httpStatusCode;
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getDetails() {
        return details;
    }

    public void setDetails(List<String> details) {
        this.details = (details == null) ? new ArrayList<String>() : details;
    }

    public String getRemediation() {
        return remediation;
    }

    public void setRemediation(String remediation) {
        this.remediation = remediation;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public void setErrors(List<Error> errors) {
        this.errors = (errors == null) ? new ArrayList<Error>() : errors;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = (links == null) ? new ArrayList<Link>() : links;
    }

    @Override
    public String toString() {
        return "Error[httpStatusCode=" + httpStatusCode + ", errorCode=" + errorCode + ", message=" + message
                + ", details=" + details + "]";
    }
}
