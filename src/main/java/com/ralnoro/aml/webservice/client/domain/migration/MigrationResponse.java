package com.ralnoro.aml.webservice.client.domain.migration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The answer to a migration request: the number of documents left before the batch, and each
 * document of the batch with its result.
 */
@XmlRootElement(name = "MigrationResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"total", "attachment"})
public class MigrationResponse {

    protected int total;
    // Each item is written as its own repeated attachment element, with no wrapper, so the field
    // name is the per-item element name. There is no setter; JAXB fills the field directly.
    protected List<Attachment> attachment;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The live list of the batch's documents (created on first use); add to it directly.
     */
    public List<Attachment> getAttachment() {
        if (attachment == null) {
            attachment = new ArrayList<Attachment>();
        }
        return attachment;
    }
}
