/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * Creates the domain objects.
 */
public class ObjectFactory {

	public Field createField() {
		return new Field();
	}

	public EntityReference createEntityReference() {
		return new EntityReference();
	}

	public IncidentReference createIncidentReference() {
		return new IncidentReference();
	}

	public CaseReference createCaseReference() {
		return new CaseReference();
	}

	public References createReferences() {
		return new References();
	}

	public Incident createIncident() {
		return new Incident();
	}

	public Case createCase() {
		return new Case();
	}

	public RegulatoryReport createRegulatoryReport() {
		return new RegulatoryReport();
	}

	public CreateRequest createCreateRequest() {
		return new CreateRequest();
	}

	public Create createCreate() {
		return new Create();
	}

	public EntityConfigurationRequest createEntityConfigurationRequest() {
		return new EntityConfigurationRequest();
	}

	public LookupRequest createLookupRequest() {
		return new LookupRequest();
	}

	public ConfigurationRequest createConfigurationRequest() {
		return new ConfigurationRequest();
	}

	public PartyReference createPartyReference() {
		return new PartyReference();
	}

	public CasePartyRel createCasePartyRel() {
		return new CasePartyRel();
	}

	public Update createUpdate() {
		return new Update();
	}
}
