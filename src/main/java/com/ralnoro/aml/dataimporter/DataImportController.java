/*
 * Spring MVC endpoints under /import that list import status, reset one entity's import and run
 * full or delta imports for a list of entity names. An import request passes four stages in order:
 * the caller and the import type are checked, names outside a fixed allow-list are dropped, each
 * remaining entity is claimed by inserting a start timestamp, and each claimed entity runs its add
 * (full) or update (delta) service method, after which its count is recorded. Every rejected or
 * failed entity goes into one list, and if that list is not empty the response is a 500 even when
 * other entities imported.
 */
package com.ralnoro.aml.dataimporter;

import com.ralnoro.aml.dataimporter.date.UpdateDateContent;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.rest.controller.BaseController;
import com.ralnoro.aml.util.UserUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/import")
public class DataImportController extends BaseController{
    /**
     * Log4j2 logger handed to BaseController through getLogger(); the reset and import error paths
     * both log through that method.
     */
    private final Logger _log= LogManager.getLogger(DataImportController.class);

    /**
     * Service that does the authorization check, the timestamp bookkeeping and the per-entity
     * add/update work; this controller only sequences the calls.
     */
    @Autowired
    private DataImportService importService;

    /**
     * Read-only GET that writes the service's list of UpdateDateContent rows to the response body
     * with no filtering here.
     */
    @RequestMapping(value = "/status", method = RequestMethod.GET)
    public @ResponseBody List<UpdateDateContent> updateDate()throws ServiceException{
        return importService.getUpdateDate();
    }

    @RequestMapping(value = "/reset", method = RequestMethod.POST)
    public @ResponseBody ResponseEntity<String> resetImport(@RequestBody Map<String, String> payload) throws ServiceException{
        // The authorization check runs outside the try, so its ServiceException reaches the caller
        // as is, while any failure of resetEntity is logged with its stack trace and rethrown
        // wrapped in a ServiceException carrying the same message.
        importService.verifyUserIsAuthorized();
        // A body without an "entity" key gives null here, and that null is passed to resetEntity
        // unchanged.
        String entityType = payload.get("entity");
        try  {
            importService.resetEntity(entityType);
            return new ResponseEntity<>("Import reset successfully", HttpStatus.OK);
        } catch (Exception e) {
            getLogger().error("Error resetting import", e);
            throw new ServiceException(e.getMessage(), e);
        }
    }

    @RequestMapping(value = "/importEntities", method = RequestMethod.POST)
    ResponseEntity<String> importData(@RequestBody EntityRequest entityRequest) throws ServiceException {
        importService.verifyUserIsAuthorized();
        String importType = entityRequest.getImportType();
        // The import type is matched to the two constants ignoring case, so "full" and "FULL" both
        // pass; any other value, null included, returns 400 before any timestamp is written.
        if (!DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType) && !DataImportConstants.IMPORT_TYPE_DELTA.equalsIgnoreCase(importType)) {
            return new ResponseEntity<>(DataImportConstants.INVALID_IMPORT_TYPE, HttpStatus.BAD_REQUEST);
        }
        String currentUserId = UserUtil.getUserId();
        // One Date shared by every entity claimed below, so all entities in a request get the same
        // start time.
        Date date = new Date();
        List<String> entityList = entityRequest.getEntities();
        List<String> failed = new ArrayList<>();

        // Allow-list of upper-case entity names; each requested name is upper-cased only for the
        // lookup, so "alert" and "Alert" both pass, while the original spelling is what goes into
        // failed and validatedEntitiesList.
        Set<String> allowedEntities = new HashSet<>(Arrays.asList("ACCOUNT", "ASSOCIATE", "ALERT", "BANK", "BRANCH", "CASE",
                "CDDREVIEW", "COMMENT", "CUSTOMER", "EWATCH", "EXT PARTY", "HOUSEHOLD", "LWATCH", "REPORT", "TWATCH", "ATCH"));
        // Check if the entity is in our list
        List<String> validatedEntitiesList = new ArrayList<>();
        // A request with no entities list (null) throws NullPointerException here; an empty list
        // skips all loops and returns 200 with "Successfully imported 0 entities!".
        for (String entity : entityList) {
            String upperCase = entity.toUpperCase();
            if (!allowedEntities.contains(upperCase)){
                failed.add(entity);
                continue;
            }
            validatedEntitiesList.add(entity);
        }
        List<String> validatedAndNotInProgressEntitiesList = new ArrayList<>();
        for (String entity : validatedEntitiesList) {
            //Check if the entity is not already importing
            String upperCase = entity.toUpperCase();
            // Claiming happens for all valid entities before any import runs, so each claimed
            // entity already has its timestamp row even if an earlier entity later fails; a 0
            // result puts the entity in failed without running it.
            if (importService.insertTimestamp(upperCase, date, currentUserId)== 0){
                failed.add(entity);
                continue;
            }
            validatedAndNotInProgressEntitiesList.add(entity);
        }
        // Thread count and page size are read once and reused for every entity in this request.
        int numberOfThreads = importService.getImportThreadCount();
        int pageSize = importService.getImportPageSize();
        int totalIndexed = 0;
        // Entities run one after another in request order, each service call receiving the same
        // numberOfThreads and pageSize.
        for(String entity : validatedAndNotInProgressEntitiesList){
            try {
                int count = 0;
                switch (entity.toUpperCase()) {
                    // Each case follows one pattern: FULL calls the add method, and any other
                    // type, which by now can only be DELTA, calls the update method; the returned
                    // count is added to totalIndexed before updateTimestamp records it, so if
                    // updateTimestamp throws, that count stays in the total while the entity also
                    // lands in failed.
                    case DataImportConstants.ENTITY_TYPE_ALERT:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count = importService.addAlerts(numberOfThreads, pageSize);
                        }else {
                            count = importService.updateAlerts(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_ALERT,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_ASSOCIATE:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addAssociates(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateAssociates(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_ASSOCIATE,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_ACCOUNT:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addAccounts(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateAccounts(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_ACCOUNT,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_BANK:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addBanks(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateBanks(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_BANK,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_BRANCH:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addBranches(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateBranches(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_BRANCH,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_CASE:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addCases(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateCases(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_CASE,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_CDDREVIEW:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addCDDReviews(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateCDDReviews(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_CDDREVIEW,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_COMMENT:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addComments(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateComments(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_COMMENT,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_CUSTOMER:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addCustomers(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateCustomers(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_CUSTOMER,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_EWATCH:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addEWatchLists(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateEWatchLists(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_EWATCH,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_EXTPARTY:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addExtParties(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateExtParties(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_EXTPARTY,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_HOUSEHOLD:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addHouseholds(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateHouseholds(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_HOUSEHOLD,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_LWATCH:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addLWatchList(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateLWatchList(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_LWATCH,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_REPORT:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addReports(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateReports(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_REPORT,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_TWATCH:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addTWatchList(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateTWatchList(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_TWATCH,  count);
                        break;
                    case DataImportConstants.ENTITY_TYPE_ATTACHMENT:
                        if (DataImportConstants.IMPORT_TYPE_FULL.equalsIgnoreCase(importType)){
                            count=  importService.addAttachments(numberOfThreads, pageSize);
                        }else {
                            count=  importService.updateAttachments(numberOfThreads, pageSize);
                        }
                        totalIndexed += count;
                        importService.updateTimestamp(DataImportConstants.ENTITY_TYPE_ATTACHMENT,  count);
                        break;
                    // A name that passed the allow-list but matches no case ends the whole request
                    // here with 400, so entities later in the list are not run.
                    default:
                        return new ResponseEntity<>(DataImportConstants.INVALID_ENTITY_MESSAGE, HttpStatus.BAD_REQUEST);
                }
            } catch (Exception e) {
                // Only the message is logged, without the stack trace; updateError and failed both
                // get the entity in its requested spelling, not upper-cased, unlike
                // updateTimestamp, which gets the constant.
                getLogger().error(e.getMessage());
                //mark the entity as failed and continue with the next one
                importService.updateError(entity);
                failed.add(entity);
            }
        }
        //if failed is not empty that means one of the entities failed
        if(failed.isEmpty()){
            // Example: entities ["alert", "foo", "case"] with type delta: "foo" fails the
            // allow-list, alert and case are claimed and updated with counts 120 and 30, so
            // totalIndexed is 150, yet failed holds "foo", so this line is skipped and the request
            // ends with 500.
            return new ResponseEntity<>("Successfully imported "+totalIndexed+" entities!", HttpStatus.OK);
        }
        // Any failure at any stage, a rejected name included, gives 500 with the fixed terminating
        // message, and the count of entities that did import is not reported.
        return new ResponseEntity<>(DataImportConstants.TERMINATING_IMPORT_MESSAGE , HttpStatus.INTERNAL_SERVER_ERROR);
    }

    /**
     * Supplies this controller's logger to BaseController; the error calls in this class go
     * through it rather than through _log directly.
     */
    @Override
    protected Logger getLogger() {
        return this._log;
    }

    /**
     * Request body for importEntities, bound from the request through its setters: a list of
     * entity names and the import type string; neither field is checked in this class.
     */
    public static class EntityRequest {
        private List<String> entities;
        private String importType;

        public List<String> getEntities() {
            return entities;
        }

        public void setEntities(List<String> entities) {
            this.entities = entities;
        }

        public String getImportType() {
            return importType;
        }

        public void setImportType(String importType) {
            this.importType = importType;
        }
    }
}
