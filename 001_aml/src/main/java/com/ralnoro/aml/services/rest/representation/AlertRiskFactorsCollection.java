/*
 * Holds an alert's risk factors in a generic collection serialized under the root element
 * "collection". It is built in the same three ways as the near-neighbors collection. Only the
 * three-argument constructor fills riskFactors; the other constructors leave that field null until
 * setRiskFactors is called.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import edu.umd.cs.findbugs.annotations.Nullable;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "collection")
public class AlertRiskFactorsCollection<T> extends ResourceCollection<T> implements ILinksRep {

  private static final String AML_COLLECTION_NAME = "riskFactors";
  private List<T> riskFactors;

  public AlertRiskFactorsCollection() {
    super();
  }

  public AlertRiskFactorsCollection(List<T> items, Long start, Integer limit, Long count, Links links, String accept, String name) {
    super(items, start, limit, count, links, accept, name);
  }
  
  public AlertRiskFactorsCollection(List<T> items, Long start, Integer limit, Long count, Links links, String accept) {
    super(items, start, limit, count, links, accept, AML_COLLECTION_NAME);
  }
  
  /**
   * The super call gets null items and paging values, so output from this constructor carries its
   * data only in the riskFactors wrapper, as riskFactor elements.
   */
  public AlertRiskFactorsCollection(List<T> riskFactors, Links links, String accept) {
    super(null, null, null, null, links, accept, AML_COLLECTION_NAME);
    this.setRiskFactors(riskFactors);
  }

  @XmlElementWrapper(name = "riskFactors")
  @XmlElement(name = "riskFactor")
  public @Nullable List<T> getRiskFactors() {
    return riskFactors;
  }

  public void setRiskFactors(@Nullable List<T> riskFactors) {
    this.riskFactors = riskFactors;
  }

}
