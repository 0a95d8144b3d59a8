/* Stands in for the case management web service client proxy and the case management server behind it (not served by any registry): a small working replacement. */
package com.ralnoro.solutions.casemgmt.webservice.proxy;

import com.ralnoro.solutions.casemgmt.webservice.client.domain.Case;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CasePartyRel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CaseReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CategoryLabel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationDefinition;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationList;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationRequest;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateErrorCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequest;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequestError;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequestResultCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResultCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResults;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Entity;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.EntityConfigurationRequest;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.EntityConfigurationResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.EntityReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.EntityType;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Field;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.FieldContainer;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.FieldDefinition;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.FieldDefinitionList;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.GroupList;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.GroupName;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Incident;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.IncidentReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupRequest;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResultCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.PartyReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Reference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RegulatoryReport;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RegulatoryReportReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RelatedEntities;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RelatedEntity;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.SubcategoryLabel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.TypeLabel;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client of the case management system's web service at the given URL. This replacement is
 * its own case management server, one per endpoint, kept in memory for as long as the program
 * runs: create keeps the cases, incidents, parties and regulatory reports of a request (all of
 * them, or none when one of its reference IDs names nothing) and answers with their generated
 * keys; lookup answers from what was kept, with the related objects; getConfiguration answers
 * from the data file configurations.txt beside this class (every configuration is open to every
 * user). The incidents and parties of the source system are not fed in here: a reference to one
 * by its ID makes it known.
 */
public class CaseManagementServiceInterfaceProxy {

	private static final Map<String, Server> SERVERS = new ConcurrentHashMap<String, Server>();

	private final String endpoint;

	private SecurityTokenServiceClient stsClient;

	public CaseManagementServiceInterfaceProxy(String endpoint) {
		this.endpoint = endpoint;
	}

	public void setStsClient(SecurityTokenServiceClient stsClient) {
		this.stsClient = stsClient;
	}

	public String ping() {
		return "Case management at " + endpoint + ": " + server().count() + " objects";
	}

	public CreateResponse create(CreateRequest request) {
		return server().create(request, stsClient == null ? null : stsClient.getUserId());
	}

	public LookupResponse lookup(LookupRequest request) {
		return server().lookup(request);
	}

	public ConfigurationResponse getConfiguration(ConfigurationRequest request) {
		ConfigurationResponse response = new ConfigurationResponse();
		for (EntityConfigurationRequest entityRequest : request.getRequests()) {
			EntityConfigurationResponse entityResponse = new EntityConfigurationResponse();
			entityResponse.setEntityType(entityRequest.getEntityType());
			if (entityRequest.isIncludeConfigurationDefinitions()) {
				entityResponse.setConfigurationList(new ConfigurationList());
			}
			if (entityRequest.isIncludeFieldDefinitions()) {
				entityResponse.setFieldDefinitionList(new FieldDefinitionList());
			}
			readConfigurations(entityResponse);
			response.getResponseList().add(entityResponse);
		}
		return response;
	}

	private Server server() {
		Server server = SERVERS.get(endpoint);
		if (server == null) {
			SERVERS.putIfAbsent(endpoint, new Server());
			server = SERVERS.get(endpoint);
		}
		return server;
	}

	/**
	 * Lines of configurations.txt, tab separated: "configuration", entity type, type code and label,
	 * category code and label, subcategory code and label, groups (comma separated); or "field",
	 * entity type, field name and label. An empty cell is absent.
	 */
	private static void readConfigurations(EntityConfigurationResponse response) {
		InputStream in = CaseManagementServiceInterfaceProxy.class.getResourceAsStream("configurations.txt");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] cells = (line + "\t\t\t\t\t\t\t\t").split("\t", -1);
				if (line.startsWith("#") || !cells[1].equals(String.valueOf(response.getEntityType()))) {
					continue;
				}
				if (cells[0].equals("field") && response.getFieldDefinitionList() != null) {
					FieldDefinition definition = new FieldDefinition();
					definition.setFieldName(cells[2]);
					definition.setLocalFieldName(cells[3]);
					response.getFieldDefinitionList().getFieldDefinitions().add(definition);
				} else if (cells[0].equals("configuration") && response.getConfigurationList() != null) {
					ConfigurationDefinition definition = new ConfigurationDefinition();
					definition.setType(new TypeLabel());
					definition.getType().setCode(cells[2]);
					definition.getType().setValue(cells[3]);
					if (cells[4].length() > 0) {
						definition.setCategory(new CategoryLabel());
						definition.getCategory().setCode(cells[4]);
						definition.getCategory().setValue(cells[5]);
					}
					if (cells[6].length() > 0) {
						definition.setSubcategory(new SubcategoryLabel());
						definition.getSubcategory().setCode(cells[6]);
						definition.getSubcategory().setValue(cells[7]);
					}
					if (cells[8].length() > 0) {
						definition.setGroupList(new GroupList());
						for (String group : cells[8].split(",")) {
							GroupName name = new GroupName();
							name.setValue(group.trim());
							definition.getGroupList().getGroups().add(name);
						}
					}
					response.getConfigurationList().getConfigurations().add(definition);
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the case management configurations", e);
		}
	}

	/** An object of the server: its type, key, ID, source system, fields and related objects. */
	private static class StoredObject {
		EntityType type;
		long key;
		String id;
		String sourceSystemCode;
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		final Set<StoredObject> related = new LinkedHashSet<StoredObject>();

		/** The prefix of the object's key and ID fields (CASE_RK, INCIDENT_ID, RR_RK, ...). */
		String fieldPrefix() {
			return type == EntityType.REGULATORY_REPORT ? "RR" : type.name();
		}
	}

	/** The objects that the server keeps. */
	private static class Server {
		final List<StoredObject> objects = new ArrayList<StoredObject>();
		long lastKey;

		synchronized int count() {
			return objects.size();
		}

		synchronized CreateResponse create(CreateRequest request, String userId) {
			CreateResponse response = new CreateResponse();
			List<StoredObject> created = new ArrayList<StoredObject>();
			Map<String, StoredObject> byRefId = new HashMap<String, StoredObject>();
			Map<StoredObject, Map<String, String>> updates = new HashMap<StoredObject, Map<String, String>>();
			List<StoredObject[]> links = new ArrayList<StoredObject[]>();
			List<Entity> entities = new ArrayList<Entity>();
			if (request.getCreate() != null) {
				entities.addAll(request.getCreate().getEntityList());
			}
			List<Entity> updated = request.getUpdate() == null ? new ArrayList<Entity>() : request.getUpdate().getEntityList();
			if (request.getReferences() != null) {
				for (Reference reference : request.getReferences().getReferenceList()) {
					StoredObject object = find(reference, created);
					if (object == null) {
						return failure(response, "No object for reference " + reference.getRefId());
					}
					byRefId.put(reference.getRefId(), object);
				}
			}
			String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
			for (Entity entity : entities) {
				if (entity instanceof CasePartyRel) {
					continue;
				}
				StoredObject object = new StoredObject();
				object.type = entity instanceof Case ? EntityType.CASE
						: entity instanceof Incident ? EntityType.INCIDENT : EntityType.REGULATORY_REPORT;
				object.key = ++lastKey;
				object.sourceSystemCode = request.getSourceSystemCode();
				object.fields.putAll(fields(entity));
				String id = object.fields.get(object.fieldPrefix() + "_ID");
				object.id = id != null ? id : String.valueOf(object.key);
				object.fields.put(object.fieldPrefix() + "_RK", String.valueOf(object.key));
				object.fields.put(object.fieldPrefix() + "_ID", object.id);
				object.fields.put("SOURCE_SYSTEM_CD", object.sourceSystemCode);
				object.fields.put("CREATE_USER_ID", userId);
				object.fields.put("CREATE_DTTM", now);
				object.fields.put("UPDATE_USER_ID", userId);
				object.fields.put("VALID_FROM_DTTM", now);
				created.add(object);
				byRefId.put(entity.getRefId(), object);
			}
			List<Entity> linking = new ArrayList<Entity>(entities);
			linking.addAll(updated);
			for (Entity entity : linking) {
				StoredObject object = byRefId.get(entity.getRefId());
				String[] linkedRefIds = { entity.getParentRefId(), null, null };
				if (entity instanceof Incident) {
					linkedRefIds[1] = ((Incident) entity).getCaseRefId();
				}
				if (entity instanceof CasePartyRel) {
					linkedRefIds[1] = ((CasePartyRel) entity).getCaseRefId();
					linkedRefIds[2] = ((CasePartyRel) entity).getPartyRefId();
				}
				for (String refId : linkedRefIds) {
					if (refId != null && byRefId.get(refId) == null) {
						return failure(response, "No object with reference ID " + refId);
					}
				}
				if (entity instanceof CasePartyRel) {
					links.add(new StoredObject[] { byRefId.get(linkedRefIds[1]), byRefId.get(linkedRefIds[2]) });
					continue;
				}
				if (object == null) {
					return failure(response, "No object with reference ID " + entity.getRefId());
				}
				for (String refId : linkedRefIds) {
					if (refId != null) {
						links.add(new StoredObject[] { object, byRefId.get(refId) });
					}
				}
				if (updated.contains(entity)) {
					Map<String, String> values = fields(entity);
					values.put("UPDATE_USER_ID", userId);
					values.put("VALID_FROM_DTTM", now);
					updates.put(object, values);
				}
			}

			// every object and reference ID is known: keep it all
			objects.addAll(created);
			for (Map.Entry<StoredObject, Map<String, String>> update : updates.entrySet()) {
				update.getKey().fields.putAll(update.getValue());
			}
			for (StoredObject[] link : links) {
				link[0].related.add(link[1]);
				link[1].related.add(link[0]);
			}
			CreateResults results = new CreateResults();
			for (Entity entity : entities) {
				CreateResult result = new CreateResult();
				result.setRefId(entity.getRefId());
				result.setResultCode(CreateResultCode.SUCCESS);
				StoredObject object = byRefId.get(entity.getRefId());
				if (!(entity instanceof CasePartyRel)) {
					result.setReference(reference(object));
				}
				results.getResultList().add(result);
			}
			response.setCreateResults(results);
			response.setResultCode(CreateRequestResultCode.SUCCESS);
			return response;
		}

		synchronized LookupResponse lookup(LookupRequest request) {
			LookupResponse response = new LookupResponse();
			for (EntityReference reference : request.getReferences()) {
				LookupResult result = new LookupResult();
				result.setRefId(reference.getRefId());
				StoredObject object = find(reference.getEntityType(), reference.getKey(), reference.getId(),
						reference.getSourceSystemCode());
				result.setResultCode(object == null ? LookupResultCode.NOT_FOUND : LookupResultCode.FOUND);
				if (object != null && object.type != EntityType.PARTY) {
					FieldContainer entity = object.type == EntityType.CASE ? new Case()
							: object.type == EntityType.INCIDENT ? new Incident() : new RegulatoryReport();
					entity.setRefId(reference.getRefId());
					for (Map.Entry<String, String> value : object.fields.entrySet()) {
						Field field = new Field();
						field.setName(value.getKey());
						field.setValue(value.getValue());
						entity.getFieldList().add(field);
					}
					result.getEntities().add(entity);
				}
				if (object != null && reference.isReturnRelatedEntities()) {
					result.setRelatedEntities(new RelatedEntities());
					for (StoredObject related : object.related) {
						RelatedEntity relatedEntity = new RelatedEntity();
						relatedEntity.setEntityType(related.type);
						relatedEntity.setKey(related.key);
						relatedEntity.setId(related.id);
						relatedEntity.setSourceSystemCode(related.sourceSystemCode);
						result.getRelatedEntities().getEntityList().add(relatedEntity);
					}
				}
				response.getResults().add(result);
			}
			return response;
		}

		/**
		 * The object a reference of a create request names: by its key, or by its ID and source
		 * system; an incident or party that is not known yet by its ID becomes known (in CREATED).
		 */
		private StoredObject find(Reference reference, List<StoredObject> created) {
			EntityType type;
			Long key = null;
			String id;
			String sourceSystemCode;
			if (reference instanceof PartyReference) {
				type = EntityType.PARTY;
				id = ((PartyReference) reference).getPartyId();
				sourceSystemCode = ((PartyReference) reference).getPartySourceSystemCode();
			} else if (reference instanceof IncidentReference) {
				type = EntityType.INCIDENT;
				key = ((IncidentReference) reference).getIncidentKey();
				id = ((IncidentReference) reference).getIncidentId();
				sourceSystemCode = ((IncidentReference) reference).getIncidentSourceSystemCode();
			} else if (reference instanceof CaseReference) {
				type = EntityType.CASE;
				key = ((CaseReference) reference).getCaseKey();
				id = ((CaseReference) reference).getCaseId();
				sourceSystemCode = ((CaseReference) reference).getCaseSourceSystemCode();
			} else if (reference instanceof RegulatoryReportReference) {
				type = EntityType.REGULATORY_REPORT;
				key = ((RegulatoryReportReference) reference).getRegulatoryReportKey();
				id = ((RegulatoryReportReference) reference).getRegulatoryReportId();
				sourceSystemCode = ((RegulatoryReportReference) reference).getRegulatoryReportSourceSystemCode();
			} else {
				EntityReference entityReference = (EntityReference) reference;
				type = entityReference.getEntityType();
				key = entityReference.getKey();
				id = entityReference.getId();
				sourceSystemCode = entityReference.getSourceSystemCode();
			}
			StoredObject object = find(type, key, id, sourceSystemCode);
			for (StoredObject known : created) {
				if (object == null && known.type == type && key == null && known.id.equals(id)) {
					object = known;
				}
			}
			if (object == null && key == null && id != null && (type == EntityType.INCIDENT || type == EntityType.PARTY)) {
				object = new StoredObject();
				object.type = type;
				object.id = id;
				object.sourceSystemCode = sourceSystemCode;
				object.key = ++lastKey;
				object.fields.put(object.fieldPrefix() + "_RK", String.valueOf(object.key));
				object.fields.put(object.fieldPrefix() + "_ID", id);
				object.fields.put("SOURCE_SYSTEM_CD", sourceSystemCode);
				created.add(object);
			}
			return object;
		}

		private StoredObject find(EntityType type, Long key, String id, String sourceSystemCode) {
			for (StoredObject object : objects) {
				if (object.type == type && (key != null ? key.longValue() == object.key
						: object.id.equals(id) && String.valueOf(object.sourceSystemCode).equals(String.valueOf(sourceSystemCode)))) {
					return object;
				}
			}
			return null;
		}

		private static Map<String, String> fields(Entity entity) {
			Map<String, String> values = new HashMap<String, String>();
			if (entity instanceof FieldContainer) {
				for (Field field : ((FieldContainer) entity).getFieldList()) {
					values.put(field.getName(), field.getValue());
				}
			}
			return values;
		}

		private static Reference reference(StoredObject object) {
			if (object.type == EntityType.CASE) {
				CaseReference reference = new CaseReference();
				reference.setCaseKey(object.key);
				reference.setCaseId(object.id);
				reference.setCaseSourceSystemCode(object.sourceSystemCode);
				return reference;
			}
			if (object.type == EntityType.INCIDENT) {
				IncidentReference reference = new IncidentReference();
				reference.setIncidentKey(object.key);
				reference.setIncidentId(object.id);
				reference.setIncidentSourceSystemCode(object.sourceSystemCode);
				return reference;
			}
			RegulatoryReportReference reference = new RegulatoryReportReference();
			reference.setRegulatoryReportKey(object.key);
			reference.setRegulatoryReportId(object.id);
			reference.setRegulatoryReportSourceSystemCode(object.sourceSystemCode);
			return reference;
		}

		private static CreateResponse failure(CreateResponse response, String message) {
			CreateRequestError error = new CreateRequestError();
			error.setErrorCode(CreateErrorCode.NOT_FOUND);
			error.setMessage(message);
			response.getErrorList().add(error);
			response.setResultCode(CreateRequestResultCode.FAILURE);
			return response;
		}
	}
}
