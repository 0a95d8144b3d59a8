/*
 * Rebuilds or refreshes Solr documents for sixteen entity types and keeps a database record of
 * when each run started and ended. Every add method first clears that type's documents with a
 * doc_type delete query, and every update method leaves existing documents in place. Both kinds
 * then hand one shared Solr client, a shared AtomicInteger and a worker index to the matching
 * per-entity service across a parallel stream, and return the counter's final value. The run-date
 * bookkeeping goes through SQL statements looked up by property key and run on the inherited
 * jdbcTemplate. The remaining methods write timestamp and failure rows, validate entity keys, read
 * page size and thread count from preferences, and expose the Solr admin capability check.
 */
package com.ralnoro.aml.dataimporter;

import com.ralnoro.aml.dataimporter.account.AccountSolrService;
import com.ralnoro.aml.dataimporter.alert.AlertSolrService;
import com.ralnoro.aml.dataimporter.associate.AssociateSolrService;
import com.ralnoro.aml.dataimporter.attachment.AttachmentSolrService;
import com.ralnoro.aml.dataimporter.bank.BankSolrService;
import com.ralnoro.aml.dataimporter.branch.BranchSolrService;
import com.ralnoro.aml.dataimporter.cases.CaseSolrService;
import com.ralnoro.aml.dataimporter.cddreview.CDDReviewSolrService;
import com.ralnoro.aml.dataimporter.comment.CommentSolrService;
import com.ralnoro.aml.dataimporter.customer.CustomerSolrService;
import com.ralnoro.aml.dataimporter.date.UpdateDateContent;
import com.ralnoro.aml.dataimporter.date.UpdateDateService;
import com.ralnoro.aml.dataimporter.ewatchlist.EWatchListSolrService;
import com.ralnoro.aml.dataimporter.externalparty.ExternalPartySolrService;
import com.ralnoro.aml.dataimporter.household.HouseholdSolrService;
import com.ralnoro.aml.dataimporter.lwatchlist.LWatchListSolrService;
import com.ralnoro.aml.dataimporter.report.ReportSolrService;
import com.ralnoro.aml.dataimporter.twatchlist.TWatchListSolrService;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.UserCapability;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.LBHttpSolrClient;
import org.apache.zookeeper.KeeperException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Imports the AML entities into Solr and records the start and end time of
 * each import run.
 */
@Service
public class DataImportService extends BaseService {

  /**
   * Named after the runtime class and handed out by the getLogger override, which every add and
   * update method uses for its start and end messages.
   */
  private final Logger _log = LogManager.getLogger(getClass());

  /**
   * Each per-entity service field is used by exactly one add/update pair, which passes it a worker
   * index, the page size, the shared client, the thread count and the shared counter.
   */
  private final BranchSolrService branchSolrService;

  private final EWatchListSolrService eWatchListSolrService;

  private final AccountSolrService accountSolrService;

  private final AlertSolrService alertSolrService;

  private final AssociateSolrService associateSolrService;

  private final BankSolrService bankSolrService;

  private final CaseSolrService caseSolrService;

  private final CDDReviewSolrService cddReviewSolrService;

  private final CommentSolrService commentSolrService;

  private final CustomerSolrService customerSolrService;

  private final ExternalPartySolrService externalPartySolrService;

  private final HouseholdSolrService householdSolrService;

  private final ReportSolrService reportSolrService;

  private final LWatchListSolrService lWatchListSolrService;

  private final TWatchListSolrService tWatchListSolrService;

  /**
   * Used only by getUpdateDate to read the stored run dates back.
   */
  private final UpdateDateService updateDateService;

  private final AttachmentSolrService attachmentSolrService;

  /**
   * Injected into the field after the constructor returns, so it is still null inside the
   * constructor body; only getImportPageSize and getImportThreadCount read it.
   */
  @Autowired
  private PreferencesService prefsService;

  /**
   * Also injected into the field rather than through the constructor; getSolrClient uses it to
   * build the client that every import run shares among its workers.
   */
  @Autowired
  private SolrSearchService solrSearchService;

  /**
   * Constructor for the DataImportService
   *
   * @param accountSolrService
   * @param alertSolrService
   * @param associateSolrService
   * @param bankSolrService
   * @param branchSolrService
   * @param caseSolrService
   * @param cddReviewSolrService
   * @param commentSolrService
   * @param customerSolrService
   * @param eWatchListSolrService
   * @param externalPartySolrService
   * @param householdSolrService
   * @param lWatchListSolrService
   * @param reportSolrService
   * @param tWatchListSolrService
   * @param updateDateService
   * @param attachmentSolrService
   * @throws MissingPreferenceException
   */
  public DataImportService(AccountSolrService accountSolrService, AlertSolrService alertSolrService,
      AssociateSolrService associateSolrService, BankSolrService bankSolrService, BranchSolrService branchSolrService,
      CaseSolrService caseSolrService, CDDReviewSolrService cddReviewSolrService,
      CommentSolrService commentSolrService, CustomerSolrService customerSolrService,
      EWatchListSolrService eWatchListSolrService, ExternalPartySolrService externalPartySolrService,
      HouseholdSolrService householdSolrService, LWatchListSolrService lWatchListSolrService,
      ReportSolrService reportSolrService, TWatchListSolrService tWatchListSolrService,
      UpdateDateService updateDateService, AttachmentSolrService attachmentSolrService)
      throws MissingPreferenceException {
    // The seventeen final collaborators are wired through the constructor, while the two
    // @Autowired fields above are filled in afterwards by Spring.
    this.accountSolrService = accountSolrService;
    this.alertSolrService = alertSolrService;
    this.associateSolrService = associateSolrService;
    this.bankSolrService = bankSolrService;
    this.branchSolrService = branchSolrService;
    this.caseSolrService = caseSolrService;
    this.cddReviewSolrService = cddReviewSolrService;
    this.commentSolrService = commentSolrService;
    this.customerSolrService = customerSolrService;
    this.eWatchListSolrService = eWatchListSolrService;
    this.externalPartySolrService = externalPartySolrService;
    this.householdSolrService = householdSolrService;
    this.lWatchListSolrService = lWatchListSolrService;
    this.reportSolrService = reportSolrService;
    this.tWatchListSolrService = tWatchListSolrService;
    this.updateDateService = updateDateService;
    this.attachmentSolrService = attachmentSolrService;
  }

  /*
   * getUpdateDate
   *
   * method to return dates from db
   *
   * @return dates returned from db
   */
  public List<UpdateDateContent> getUpdateDate() throws ServiceException {
    // The capability check runs before any database read, so if it throws, no dates are fetched.
    verifyUserIsAuthorized(UserCapability.SOLR_ADMIN_ACCESS);
    return updateDateService.returnDates();
  }

  /**
   * Full rebuild of account documents: it deletes every doc_type:account document, then reindexes
   * through accountSolrService.processAccount with threads parallel calls. It returns the shared
   * counter's value once all calls have finished.
   */
  public int addAccounts(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    // One client serves the delete and every worker call in this run, so all of them talk to the
    // same load-balanced Solr endpoints.
    SolrClient solrClient = getSolrClient();
    // Sized to threads, and each worker that returns normally counts down once. A negative threads
    // value makes this constructor throw IllegalArgumentException before the delete or any
    // run-date row is written.
    CountDownLatch latch = new CountDownLatch(threads);
    // Starts at zero and is passed by reference to every worker. The value returned is whatever
    // the workers have added to it, not a count kept by this method.
    AtomicInteger totalIndexed = new AtomicInteger();
    // Milliseconds are used only for the elapsed-seconds log, while startDate is the value written
    // to the run-date table.
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    // Unlike the other add methods, accounts are deleted before the start time is recorded, so a
    // failed delete leaves no start row behind for this run.
    solrClient.deleteByQuery("doc_type:account");
    // Runs the statement under key sasaml.rundatestart.sql with the formatted start time and the
    // key ACCOUNT; the end-time write below uses the same key.
    insertStartTime("ACCOUNT", startDate);
    getLogger().info("Account import started at " + startDate);
    // rangeClosed(1, threads) gives each call its own index, for example 1, 2, 3 and 4 for threads
    // = 4. Parallel streams run on the common ForkJoinPool plus the calling thread, so threads
    // sets how many calls are made, not how many run at once. With threads = 0 the range is empty,
    // the documents are already deleted, and 0 is returned.
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        // Every call gets the same pageSize, client, thread count and counter; only t differs
        // between them.
        accountSolrService.processAccount(t, pageSize, solrClient, threads, totalIndexed);
        // Reached only when processAccount returns normally; a call that throws skips this
        // countdown.
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        // The lambda cannot throw checked exceptions, so they are wrapped. The RuntimeException
        // propagates out of forEach, which skips the await, the end-time write and the return, and
        // leaves only the start row for this run.
        throw new RuntimeException(e);
      }
    });
    // forEach does not return until every element has been handled, and the await then waits until
    // all threads countdowns have happened.
    latch.await();
    long endTime = System.currentTimeMillis();
    // Integer division truncates, so 2,999 ms is logged as 2 seconds and a run shorter than one
    // second shows as 0.
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    // Recorded only after every worker has finished, so an end row for ACCOUNT is written only for
    // runs that completed without an exception.
    insertEndTime("ACCOUNT", endDate);
    getLogger().info("Account import ended at " + endDate + ". Import took " + totalTime + " seconds");
    // Read after the await, so each worker's additions to the counter are already in place.
    return totalIndexed.get();
  }

  /**
   * Incremental account run: same fan-out, timing and run-date rows as addAccounts, but with no
   * delete. Because this method makes no deleteByQuery call, it does not declare
   * SolrServerException or IOException; those errors from workers still arrive wrapped in
   * RuntimeException.
   */
  public int updateAccounts(int threads, int pageSize) throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    // Uses the same ACCOUNT key as the full rebuild, so both kinds of run write to the same
    // run-date record.
    insertStartTime("ACCOUNT", startDate);
    getLogger().info("Account import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        // Calls updateAccount rather than processAccount; any documents already indexed remain
        // unless that service changes them.
        accountSolrService.updateAccount(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        // A failing worker ends the run here without an end-time row, just as in addAccounts.
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    // The end time is written only after the await, once every worker call has returned.
    insertEndTime("ACCOUNT", endDate);
    getLogger().info("Account import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full alert rebuild: the ALERT start time is recorded first, then doc_type:alert documents are
   * deleted, then processAlert runs once per worker index.
   */
  public int addAlerts(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    // From here on the order is start row first and delete second; if the delete fails, an ALERT
    // start row remains with no matching end row.
    insertStartTime("ALERT", startDate);
    getLogger().info("Alert import started at " + startDate);
    // The delete runs before any worker starts, so documents indexed by this run's workers cannot
    // be removed by it.
    solrClient.deleteByQuery("doc_type:alert");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        // Each call gets index t from 1 to threads and adds to the shared totalIndexed.
        alertSolrService.processAlert(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("ALERT", endDate);
    getLogger().info("Alert import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental alert run through updateAlert, with no delete, using the same ALERT run-date key
   * as addAlerts.
   */
  public int updateAlerts(int threads, int pageSize) throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("ALERT", startDate);
    getLogger().info("Alert import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        // Wrapped checked failures from updateAlert escape forEach, so the end-time write is
        // skipped.
        alertSolrService.updateAlert(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("ALERT", endDate);
    getLogger().info("Alert import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full associate rebuild: the start row is written, doc_type:associate documents are removed,
   * then processAssociate runs once per worker index.
   */
  public int addAssociates(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("ASSOCIATE", startDate);
    getLogger().info("Associate import started at " + startDate);
    // The doc_type value here is lowercase while the run-date key is ASSOCIATE; the two strings
    // are independent and have to be changed separately.
    solrClient.deleteByQuery("doc_type:associate");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        associateSolrService.processAssociate(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("ASSOCIATE", endDate);
    getLogger().info("Associate import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental associate run via updateAssociate, with the ASSOCIATE key and without clearing any
   * documents.
   */
  public int updateAssociates(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("ASSOCIATE", startDate);
    getLogger().info("Associate import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        // Workers share one client and one counter; the return value is the counter's total once
        // the await has passed.
        associateSolrService.updateAssociate(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("ASSOCIATE", endDate);
    getLogger().info("Associate import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full bank rebuild: BANK start row, delete of doc_type:bank, processBank fanned out over
   * threads indices, then the end row and the counter value.
   */
  public int addBanks(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("BANK", startDate);
    getLogger().info("Bank import started at " + startDate);
    // Any failure from deleteByQuery propagates as SolrServerException or IOException, which this
    // method declares, and no worker is started.
    solrClient.deleteByQuery("doc_type:bank");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        bankSolrService.processBank(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("BANK", endDate);
    getLogger().info("Bank import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental bank run via updateBank, with no delete and the same BANK key.
   */
  public int updateBanks(int threads, int pageSize) throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("BANK", startDate);
    getLogger().info("Bank import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        // A worker that throws never reaches its countDown, and its exception leaves forEach
        // before the await.
        bankSolrService.updateBank(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("BANK", endDate);
    getLogger().info("Bank import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full branch rebuild: BRANCH start row, delete of doc_type:branch, processBranch per worker
   * index, then timing and the end row.
   */
  public int addBranches(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("BRANCH", startDate);
    getLogger().info("Branch import started at " + startDate);
    // Branches are cleared only after the start row exists, matching every add method except
    // addAccounts.
    solrClient.deleteByQuery("doc_type:branch");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        branchSolrService.processBranch(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("BRANCH", endDate);
    getLogger().info("Branch import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental branch run via updateBranch, with no delete and the same BRANCH key for both
   * run-date writes.
   */
  public int updateBranches(int threads, int pageSize) throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("BRANCH", startDate);
    getLogger().info("Branch import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        branchSolrService.updateBranch(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("BRANCH", endDate);
    getLogger().info("Branch import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full case rebuild: CASE start row, delete of doc_type:case, processCase per worker index, then
   * the end row once every worker has finished.
   */
  public int addCases(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("CASE", startDate);
    getLogger().info("Case import started at " + startDate);
    // Clears all case documents, so until the workers finish, searches see only the cases indexed
    // so far in this run.
    solrClient.deleteByQuery("doc_type:case");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        caseSolrService.processCase(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("CASE", endDate);
    getLogger().info("Case import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental case run through updateCase; existing case documents are not deleted first.
   */
  public int updateCases(int threads, int pageSize) throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("CASE", startDate);
    getLogger().info("Case import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        caseSolrService.updateCase(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("CASE", endDate);
    getLogger().info("Case import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full CDD review rebuild: CDDREVIEW start row, delete of doc_type:cddreview, processCDD per
   * worker index, then the end row and the total.
   */
  public int addCDDReviews(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("CDDREVIEW", startDate);
    getLogger().info("CDD Review import started at " + startDate);
    // The doc_type value is the lowercase, unspaced form of the entity; the log text uses a
    // different spelling, which has no effect on the query.
    solrClient.deleteByQuery("doc_type:cddreview");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        // The service method here is processCDD; all other arguments match the other add methods.
        cddReviewSolrService.processCDD(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("CDDREVIEW", endDate);
    getLogger().info("CDD Review import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental CDD review run via updateCDD under the same CDDREVIEW key, with no delete.
   */
  public int updateCDDReviews(int threads, int pageSize) throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("CDDREVIEW", startDate);
    getLogger().info("CDD Review import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        cddReviewSolrService.updateCDD(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("CDDREVIEW", endDate);
    getLogger().info("CDD Review import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full comment rebuild: COMMENT start row, delete of doc_type:comment, processComment per worker
   * index, then the end row.
   */
  public int addComments(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("COMMENT", startDate);
    getLogger().info("Comment import started at " + startDate);
    // Runs on the same client that the workers use next, so the delete and the reindexing reach
    // the same Solr servers.
    solrClient.deleteByQuery("doc_type:comment");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        commentSolrService.processComment(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("COMMENT", endDate);
    getLogger().info("Comment import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental comment run via updateComment, using the COMMENT key and without deleting
   * anything.
   */
  public int updateComments(int threads, int pageSize) throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("COMMENT", startDate);
    getLogger().info("Comment import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        commentSolrService.updateComment(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("COMMENT", endDate);
    getLogger().info("Comment import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full customer rebuild: CUSTOMER start row, delete of doc_type:customer, processCustomer per
   * worker index, then the end row and the total.
   */
  public int addCustomers(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("CUSTOMER", startDate);
    getLogger().info("Customer import started at " + startDate);
    // Removes all customer documents before reindexing. If the run later fails, the Solr side
    // keeps only what the workers managed to index before the failure.
    solrClient.deleteByQuery("doc_type:customer");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        customerSolrService.processCustomer(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("CUSTOMER", endDate);
    getLogger().info("Customer import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental customer run via updateCustomer, with the CUSTOMER key and no delete.
   */
  public int updateCustomers(int threads, int pageSize) throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("CUSTOMER", startDate);
    getLogger().info("Customer import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        customerSolrService.updateCustomer(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("CUSTOMER", endDate);
    getLogger().info("Customer import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full entity watch list rebuild under the run-date key EWATCH, with processEWatch per worker
   * index.
   */
  public int addEWatchLists(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("EWATCH", startDate);
    getLogger().info("Entity watch list import started at " + startDate);
    // The delete targets doc_type:watchlist, a value that matches neither the key EWATCH nor the
    // method name; changing any one of these does not change the others.
    solrClient.deleteByQuery("doc_type:watchlist");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        eWatchListSolrService.processEWatch(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("EWATCH", endDate);
    getLogger().info("Entity watch list import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental entity watch list run via updateEWatch, using the same EWATCH key and no delete.
   */
  public int updateEWatchLists(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("EWATCH", startDate);
    getLogger().info("Entity watch list import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        eWatchListSolrService.updateEWatch(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("EWATCH", endDate);
    getLogger().info("Entity watch list import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full external party rebuild under the key EXT PARTY, which contains a space and appears in
   * exactly that form in resetEntity's allowed set.
   */
  public int addExtParties(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("EXT PARTY", startDate);
    getLogger().info("External party import started at " + startDate);
    // Deletes doc_type:ext, a shorter value than the run-date key.
    solrClient.deleteByQuery("doc_type:ext");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        // processExtParty receives the same five arguments as every other worker call.
        externalPartySolrService.processExtParty(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("EXT PARTY", endDate);
    getLogger().info("External party import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental external party run via updateExtParty with the EXT PARTY key and no delete.
   */
  public int updateExtParties(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("EXT PARTY", startDate);
    getLogger().info("External party import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        externalPartySolrService.updateExtParty(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("EXT PARTY", endDate);
    getLogger().info("External party import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full household rebuild under the HOUSEHOLD key, with processHousehold per worker index.
   */
  public int addHouseholds(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("HOUSEHOLD", startDate);
    getLogger().info("Household import started at " + startDate);
    // The household documents are selected by the short doc_type value hhd, not by the run-date
    // key.
    solrClient.deleteByQuery("doc_type:hhd");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        householdSolrService.processHousehold(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("HOUSEHOLD", endDate);
    getLogger().info("Household import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental household run via updateHousehold, with no delete and the HOUSEHOLD key.
   */
  public int updateHouseholds(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("HOUSEHOLD", startDate);
    getLogger().info("Household import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        householdSolrService.updateHousehold(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("HOUSEHOLD", endDate);
    getLogger().info("Household import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full location watch list rebuild under the key LWATCH, with processLWatch per worker index.
   */
  public int addLWatchList(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("LWATCH", startDate);
    getLogger().info("Location watch list import started at " + startDate);
    // The doc_type value contains spaces, so it is quoted as a phrase. Without the quotes, Solr's
    // query parser would apply doc_type only to the first word and match the rest against the
    // default field.
    solrClient.deleteByQuery("doc_type:\"location watch list\"");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        lWatchListSolrService.processLWatch(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("LWATCH", endDate);
    getLogger().info("Location watch list import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental location watch list run via updateLWatch, with the LWATCH key and no delete.
   */
  public int updateLWatchList(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("LWATCH", startDate);
    getLogger().info("Location watch list import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        lWatchListSolrService.updateLWatch(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("LWATCH", endDate);
    getLogger().info("Location watch list import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full report rebuild: REPORT start row, delete of doc_type:report, processReport per worker
   * index, then the end row and the total.
   */
  public int addReports(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("REPORT", startDate);
    getLogger().info("Report import started at " + startDate);
    // The delete runs on the calling thread before the parallel stream starts, so no worker
    // overlaps with it.
    solrClient.deleteByQuery("doc_type:report");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        reportSolrService.processReport(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("REPORT", endDate);
    getLogger().info("Report import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental report run via updateReport, with the REPORT key and no delete.
   */
  public int updateReports(int threads, int pageSize) throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("REPORT", startDate);
    getLogger().info("Report import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        reportSolrService.updateReport(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("REPORT", endDate);
    getLogger().info("Report import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full rebuild for the TWATCH key, with processTWatch per worker index.
   */
  public int addTWatchList(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("TWATCH", startDate);
    getLogger().info("Transaction watch list import started at " + startDate);
    // Quoted as a phrase for the same reason as the location watch list delete: the doc_type value
    // contains spaces.
    solrClient.deleteByQuery("doc_type:\"transport watch list\"");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        tWatchListSolrService.processTWatch(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("TWATCH", endDate);
    getLogger().info("Transaction watch list import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental TWATCH run via updateTWatch, with no delete; start and end rows use the same key.
   */
  public int updateTWatchList(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("TWATCH", startDate);
    getLogger().info("Trasaction watch List import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        tWatchListSolrService.updateTWatch(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("TWATCH", endDate);
    getLogger().info("Transaction watch list import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Full attachment rebuild under the short key ATCH, with processAttachments per worker index.
   */
  public int addAttachments(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException, SolrServerException, IOException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("ATCH", startDate);
    getLogger().info("Attachment import started at " + startDate);
    // Removes every doc_type:attachment document before the workers start indexing.
    solrClient.deleteByQuery("doc_type:attachment");
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        attachmentSolrService.processAttachments(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("ATCH", endDate);
    getLogger().info("Attachment import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Incremental attachment run via updateAttachments on the attachment service, with the ATCH key
   * and no delete.
   */
  public int updateAttachments(int threads, int pageSize)
      throws InterruptedException, ServiceException, KeeperException {
    SolrClient solrClient = getSolrClient();
    CountDownLatch latch = new CountDownLatch(threads);
    AtomicInteger totalIndexed = new AtomicInteger();
    long startTime = System.currentTimeMillis();
    Date startDate = new Date();
    insertStartTime("ATCH", startDate);
    getLogger().info("Attachment import started at " + startDate);
    IntStream.rangeClosed(1, threads).parallel().forEach(t -> {
      try {
        // Same argument order as every other worker call: index, page size, client, thread count,
        // counter.
        attachmentSolrService.updateAttachments(t, pageSize, solrClient, threads, totalIndexed);
        latch.countDown();
      } catch (SolrServerException | IOException | ServiceException | SQLException e) {
        throw new RuntimeException(e);
      }
    });
    latch.await();
    long endTime = System.currentTimeMillis();
    long totalTime = (endTime - startTime) / 1000;
    Date endDate = new Date();
    insertEndTime("ATCH", endDate);
    getLogger().info("Attachment import ended at " + endDate + ". Import took " + totalTime + " seconds");
    return totalIndexed.get();
  }

  /**
   * Inserts a timestamp row for the entity and user
   *
   * @param entity
   * @param date
   * @param userName
   * @return number of affected rows
   */
  public int insertTimestamp(String entity, Date date, String userName) {
    // A new formatter is created on each call because SimpleDateFormat keeps mutable state. It
    // uses the JVM's default time zone and a 24-hour clock with no milliseconds, so times that
    // differ only in milliseconds format identically.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String strDate = dateFormat.format(date);

    // The SQL text is looked up by property key, so the statement itself is configured outside
    // this class.
    String query = this.getSQLProperty("sasaml.solrimport.timestamp.sql");
    // Binds four values in order: formatted date, entity, user name, then entity again, so the
    // configured statement must have exactly four placeholders in that order. The int returned is
    // the affected-row count from jdbcTemplate.
    return jdbcTemplate.update(query, new Object[] { strDate, entity, userName, entity });
  }

  /**
   * Updates the run date record of the entity with the given count
   *
   * @param entity
   * @param count
   */
  public void updateTimestamp(String entity, int count) {
    // The statement comes from the property sasaml.rundateupdate.sql, separate from the start, end
    // and failure statements.
    String query = this.getSQLProperty("sasaml.rundateupdate.sql");
    // The count is bound as a string, so 1500 is sent as "1500"; the entity is the second and last
    // parameter.
    jdbcTemplate.update(query, new Object[] { Integer.toString(count), entity });
  }

  /**
   * Runs the run date failure statement for the entity
   *
   * @param entity
   */
  public void updateError(String entity) {
    // The failure statement takes only the entity key; whatever it changes is defined entirely by
    // the configured SQL.
    String query = this.getSQLProperty("sasaml.rundatefail.sql");
    jdbcTemplate.update(query, new Object[] { entity });
  }

  /**
   * Resets the run state of a known entity; unknown entity names are rejected
   *
   * @param entity
   */
  public void resetEntity(String entity) {
    // Rebuilt on every call and matched exactly and case-sensitively, so "account" is rejected and
    // "EXT PARTY" with its space is accepted. It holds the same sixteen keys that the add and
    // update methods pass to the run-date writes.
    Set<String> allowedEntities = new HashSet<>(
        Arrays.asList("ACCOUNT", "ALERT", "ASSOCIATE", "ATCH", "BANK", "BRANCH", "CASE", "CDDREVIEW", "COMMENT",
            "CUSTOMER", "EWATCH", "EXT PARTY", "HOUSEHOLD", "LWATCH", "REPORT", "TWATCH"));
    // A null entity is rejected here as well, because contains returns false for null when the set
    // holds no null element.
    if (!allowedEntities.contains(entity)) {
      throw new IllegalArgumentException("Invalid entity name");
    }

    // Only validated keys reach the failure statement, which is all this reset does.
    updateError(entity);
  }

  /**
   * pull pagesizes from preferences
   *
   * @return
   * @throws MissingPreferenceException
   */
  public int getImportPageSize() throws MissingPreferenceException {
    // Delegates to the field-injected preferences service; MissingPreferenceException passes
    // straight through to the caller.
    return prefsService.getPageSize();
  }

  /**
   * pull thread counts from preferences
   *
   * @return
   * @throws MissingPreferenceException
   */
  public int getImportThreadCount() throws MissingPreferenceException {
    // Reads the thread count from the same preferences service. A negative value passed on to an
    // import method makes its CountDownLatch constructor throw, and zero makes the run index
    // nothing.
    return prefsService.getThreadCount();
  }

  /**
   * Records the start time of an entity import
   *
   * @param entity
   * @param startDate
   */
  private void insertStartTime(String entity, Date startDate) {
    // A new formatter per call, as in insertTimestamp, with the same pattern and default time
    // zone, so start, end and timestamp rows all share one text format.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String strDate = dateFormat.format(startDate);

    String query = this.getSQLProperty("sasaml.rundatestart.sql");
    // Binds the formatted start time and then the entity key; the statement is read from
    // sasaml.rundatestart.sql.
    jdbcTemplate.update(query, new Object[] { strDate, entity });
  }

  /**
   * Records the end time of an entity import
   *
   * @param entity
   * @param endDate
   */
  private void insertEndTime(String entity, Date endDate) {
    // Formats the end time with the same pattern used for the start time.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String strDate = dateFormat.format(endDate);

    String query = this.getSQLProperty("sasaml.rundateend.sql");
    // Binds the formatted end time and then the entity key. Because this is called only after the
    // await, an end row is written only for runs in which every worker finished.
    jdbcTemplate.update(query, new Object[] { strDate, entity });
  }

  /**
   * Base getLogger method.
   *
   * @return {@link #_log}
   */
  @Override
  protected Logger getLogger() {
    // Returns the instance logger, so the log output is named after this class's runtime type.
    return _log;
  }

  /**
   * getSolrClient Returns Load Balancing Solr client
   *
   * @return solrClient LBHttpSolrClient object to communicate with Solr
   * @throws com.ralnoro.aml.service.ServiceException
   * @throws java.lang.InterruptedException
   * @throws org.apache.zookeeper.KeeperException
   */
  private SolrClient getSolrClient() throws ServiceException, InterruptedException, KeeperException {
    // Builds the client from the search service's current search config. Each import method calls
    // this once and shares the result among all its workers and its delete.
    LBHttpSolrClient solrClient = solrSearchService.getLbHttpSolrClient(solrSearchService.getSearchConfig());
    return solrClient;
  }

  public void verifyUserIsAuthorized() throws ServiceException {
    // The same capability check that getUpdateDate runs. None of the add or update methods in this
    // class run it themselves.
    verifyUserIsAuthorized(UserCapability.SOLR_ADMIN_ACCESS);
  }

}
