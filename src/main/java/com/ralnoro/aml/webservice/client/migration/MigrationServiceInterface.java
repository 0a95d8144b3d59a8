package com.ralnoro.aml.webservice.client.migration;

import com.ralnoro.aml.webservice.client.domain.migration.MigrationRequest;
import com.ralnoro.aml.webservice.client.domain.migration.MigrationResponse;

/**
 * The migration web service: moves a batch of stored documents into the attachment service.
 */
public interface MigrationServiceInterface {

    /**
     * The endpoint passes the unmarshalled request here and returns the result unchanged as the
     * SOAP reply.
     */
    MigrationResponse migrate(MigrationRequest request);
}
