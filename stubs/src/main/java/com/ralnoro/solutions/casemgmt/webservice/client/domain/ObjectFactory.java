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

	public RegulatoryReportReference createRegulatoryReportReference() {
		return new RegulatoryReportReference();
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

	public RelatedEntity createRelatedEntity() {
		return new RelatedEntity();
	}

	public RelatedEntities createRelatedEntities() {
		return new RelatedEntities();
	}

	public LookupResult createLookupResult() {
		return new LookupResult();
	}

	public CreateResult createCreateResult() {
		return new CreateResult();
	}

	public CreateResults createCreateResults() {
		return new CreateResults();
	}

	public CreateResponse createCreateResponse() {
		return new CreateResponse();
	}

	public ConfigurationDefinition createConfigurationDefinition() {
		return new ConfigurationDefinition();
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

	public LookupResponse createLookupResponse() {
		return new LookupResponse();
	}

	public ConfigurationResponse createConfigurationResponse() {
		return new ConfigurationResponse();
	}

	public EntityConfigurationResponse createEntityConfigurationResponse() {
		return new EntityConfigurationResponse();
	}

	public FieldDefinition createFieldDefinition() {
		return new FieldDefinition();
	}

	public GroupName createGroupName() {
		return new GroupName();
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
