/*
 * Receives SOAP migration requests through Spring Web Services and passes each one unchanged to an
 * injected migration service, returning that service's response as the reply.
 */
package com.ralnoro.aml.webservice.endpoint.migration;

import com.ralnoro.aml.webservice.client.domain.migration.MigrationRequest;
import com.ralnoro.aml.webservice.client.domain.migration.MigrationResponse;
import com.ralnoro.aml.webservice.client.migration.MigrationServiceInterface;

import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.soap.addressing.server.annotation.Action;

@Endpoint
public class MigrationServiceInterfaceEndpoint 
{
	/**
	 * Null until the setter runs; migrate dereferences it without a check.
	 */
	private MigrationServiceInterface migrationServiceInterface;
	
	public void setMigrationServiceInterface(MigrationServiceInterface migrationServiceInterface) {
		this.migrationServiceInterface = migrationServiceInterface;
	}

	/**
	 * Requests reach this method by this WS-Addressing action or by a MigrationRequest payload
	 * root in the migration namespace.
	 */
	@Action("http://ralnoro.com/aml/webservice/migration/MigrationServiceInterface/migrate")
	@PayloadRoot(localPart="MigrationRequest", namespace="http://ralnoro.com/aml/webservice/migration")
	public MigrationResponse migrate (MigrationRequest objElem)
	{
		return this.migrationServiceInterface.migrate(objElem);
	}
	
}
