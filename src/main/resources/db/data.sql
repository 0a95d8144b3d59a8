-- Reference rows that the screens and services read. Applied at every start after schema.sql: use MERGE.

-- Preferences (PreferencesService, PreferencesDao): the ones the services read with no default of their own.
-- Names are dotted paths of the preference tree; pref_type integer, boolean or decimal gives a typed value.
-- Only missing rows are added, so values changed through the preferences resource are kept over restarts.
MERGE INTO fsk_preference p USING (VALUES
  ('solrConfig.solrMode', 'standalone', 'string', 'standalone'),
  ('solrConfig.protocol', 'http', 'string', 'http'),
  ('solrConfig.serverUrl', 'localhost', 'string', 'localhost'),
  ('solrConfig.serverPort', '8983', 'string', '8983'),
  ('solrConfig.core', 'aml', 'string', 'aml'),
  ('solrConfig.collection', 'aml', 'string', 'aml'),
  ('solrConfig.zooKeeperServers', 'localhost:9983', 'string', 'localhost:9983'),
  ('solrConfig.online.indexing.enabled', 'true', 'boolean', 'true'),
  ('solrConfig.importThreadCount', '4', 'integer', '4'),
  ('solrConfig.importPageSize', '500', 'integer', '500'),
  ('baseCurrency', 'USD', 'string', 'USD'),
  ('fcf.riskScore.source', 'MONEY_LAUNDERING_RISK_SCORE', 'string', 'MONEY_LAUNDERING_RISK_SCORE'),
  ('fcf.svr.workspaceServerName', 'Workspace Server', 'string', 'Workspace Server'),
  ('fcf.svr.AMLROOT', 'target/aml', 'string', 'target/aml'),
  ('fcf.svr.CDDROOT', 'target/cdd', 'string', 'target/cdd'),
  ('fcf.svr.aml.autoexec.filename', '!AMLROOT/autoexec.sas', 'string', '!AMLROOT/autoexec.sas'),
  ('fcf.svr.cdd.autoexec.filename', '!CDDROOT/autoexec.sas', 'string', '!CDDROOT/autoexec.sas'),
  ('fcf.svr.aml.preplib.path', '!AMLROOT/data/stage/prep', 'string', '!AMLROOT/data/stage/prep'),
  ('fcf.svr.cdd.preplib.path', '!CDDROOT/data/stage/prep', 'string', '!CDDROOT/data/stage/prep'),
  ('fcf.svr.aml.header.sourcePath', '!AMLROOT/custom/source/headers', 'string', '!AMLROOT/custom/source/headers'),
  ('fcf.svr.aml.scenario.sourcePath', '!AMLROOT/custom/source/scenarios', 'string', '!AMLROOT/custom/source/scenarios'),
  ('fcf.svr.aml.rulegroup.sourcePath', '!AMLROOT/custom/source/rulegroups', 'string', '!AMLROOT/custom/source/rulegroups'),
  ('fcf.svr.aml.rule.sourcePath', '!AMLROOT/custom/source/rules', 'string', '!AMLROOT/custom/source/rules'),
  ('fcf.svr.aml.attachments.path', '!AMLROOT/attachments', 'string', '!AMLROOT/attachments'),
  ('fcf.svr.stp.path', '/AML/Stored Processes', 'string', '/AML/Stored Processes'),
  ('fcf.svr.stp.test.name', 'scenario_test', 'string', 'scenario_test'),
  ('fcf.svr.stp.test.rule.name', 'rule_test', 'string', 'rule_test'),
  ('fcf.web.biws.name', 'biws', 'string', 'biws'),
  ('fcf.web.stpapp.name', 'stpapp', 'string', 'stpapp'),
  ('attachments.file.extensions.allowed', 'pdf,txt,csv,doc,docx,xls,xlsx,png,jpg,gif', 'string', 'pdf,txt,csv,doc,docx,xls,xlsx,png,jpg,gif'),
  ('aml.query.substitutions.check', 'true', 'boolean', 'true'),
  ('aml.query.whitelist', '', 'string', ''),
  ('csv.encoding.en', 'UTF-8', 'string', 'UTF-8'),
  ('csv.encoding.en_US', 'UTF-8', 'string', 'UTF-8'),
  ('fcf.svr.cdd.review.nextDueDate.duration.days', '365', 'integer', '365'),
  ('ft.minAggregateAmount', '0', 'integer', '0'),
  ('customerAlertsPriority.HIGH_ALERT_START_RANGE', '10', 'integer', '10'),
  ('customerAlertsPriority.MEDIUM_ALERT_START_RANGE', '5', 'integer', '5'),
  ('customerAlertsPriority.LOW_ALERT_START_RANGE', '1', 'integer', '1'),
  ('customerAggregateAmountsPriority.HIGH_AMOUNT_START_RANGE', '100000', 'integer', '100000'),
  ('customerAggregateAmountsPriority.MEDIUM_AMOUNT_START_RANGE', '10000', 'integer', '10000'),
  ('customerAggregateAmountsPriority.LOW_AMOUNT_START_RANGE', '1', 'integer', '1'),
  ('supportedLocales', 'en,en_US', 'string', 'en,en_US')
) s (pref_name, pref_value, pref_type, pref_value_default) ON (p.pref_name = s.pref_name)
WHEN NOT MATCHED THEN INSERT (pref_name, pref_value, pref_type, pref_value_default)
  VALUES (s.pref_name, s.pref_value, s.pref_type, s.pref_value_default);

-- The screens are available (UsersGroupsService / AdminDao read this one row)
MERGE INTO fsk_ui_availability a USING (VALUES (1, 'Y')) s (ui_availability_id, ui_available_ind)
  ON (a.ui_availability_id = s.ui_availability_id)
WHEN NOT MATCHED THEN INSERT (ui_availability_id, ui_available_ind) VALUES (s.ui_availability_id, s.ui_available_ind);

-- Lists of values (ApplicationFormattingService: type, code, text, order; LovTableDao by language)
MERGE INTO fsk_lov l USING (VALUES
  ('BASE CURRENCY', 'USD', 'en', 'US Dollar', 1),
  ('ALERT STATUS', 'ACT', 'en', 'Active', 1),
  ('ALERT STATUS', 'SUP', 'en', 'Suppressed', 2),
  ('ALERT STATUS', 'SUE', 'en', 'Suppressed by batch', 3),
  ('ALERT STATUS', 'CLS', 'en', 'Closed', 4),
  ('ALERT STATUS', 'CLC', 'en', 'Closed into a case', 5),
  ('CASE STATUS', 'ACT', 'en', 'Active', 1),
  ('CASE STATUS', 'CLS', 'en', 'Closed', 2),
  ('CASE TYPE', 'AML', 'en', 'Anti-money laundering', 1),
  ('CASE TYPE', 'FRD', 'en', 'Fraud', 2),
  ('CASE CLOSE REASON', 'SAR', 'en', 'Report filed', 1),
  ('CASE CLOSE REASON', 'NAR', 'en', 'No action required', 2),
  ('CLOSE REASON', 'FP', 'en', 'False positive', 1),
  ('CLOSE REASON', 'SAR', 'en', 'Report filed', 2),
  ('CLOSE REASON', 'OTH', 'en', 'Other', 3),
  ('MANUAL REASON', 'OTH', 'en', 'Other', 1),
  ('ASS MANUAL REASON', 'OTH', 'en', 'Other', 1),
  ('ASS CLOSE ACCEPT', 'ACC', 'en', 'Accepted', 1),
  ('ASS CLOSE REJECT', 'REJ', 'en', 'Rejected', 1),
  ('ENTITY LEVEL', 'PTY', 'en', 'Customer', 1),
  ('ENTITY LEVEL', 'ACC', 'en', 'Account', 2),
  ('ENTITY LEVEL', 'HHD', 'en', 'Household', 3),
  ('ENTITY LEVEL', 'ASC', 'en', 'Associate', 4),
  ('ENTITY LEVEL', 'BNK', 'en', 'Bank', 5),
  ('ENTITY LEVEL', 'EXT', 'en', 'External party', 6),
  ('ENTITY LEVEL', 'TRN', 'en', 'Transaction', 7),
  ('RISK CLASSIFICATN', '1', 'en', 'Low', 1),
  ('RISK CLASSIFICATN', '2', 'en', 'Medium', 2),
  ('RISK CLASSIFICATN', '3', 'en', 'High', 3),
  ('EVENT TYPE', 'ACT', 'en', 'Activated', 1),
  ('EVENT TYPE', 'CLS', 'en', 'Closed', 2),
  ('EVENT TYPE', 'SUP', 'en', 'Suppressed', 3),
  ('EVENT TYPE', 'RTE', 'en', 'Routed', 4),
  ('EVENT TYPE', 'COM', 'en', 'Comment added', 5),
  ('EVENT TYPE', 'ATT', 'en', 'Document added', 6),
  ('ASS EVENT TYPE', 'ACT', 'en', 'Activated', 1),
  ('ASS EVENT TYPE', 'CLS', 'en', 'Closed', 2),
  ('ASS EVENT TYPE', 'RTE', 'en', 'Routed', 3)
) s (lov_type_name, lov_type_code, lov_language_desc, lov_type_desc, lov_sort_position_number)
  ON (l.lov_type_name = s.lov_type_name AND l.lov_type_code = s.lov_type_code AND l.lov_language_desc = s.lov_language_desc)
WHEN NOT MATCHED THEN INSERT (lov_type_name, lov_type_code, lov_language_desc, lov_type_desc, lov_sort_position_number, active_flg)
  VALUES (s.lov_type_name, s.lov_type_code, s.lov_language_desc, s.lov_type_desc, s.lov_sort_position_number, 'Y');

-- Codes of the suspicious activity reports of the screens (SARService)
MERGE INTO sar_status_codes c USING (VALUES ('OP', 'Open'), ('BR', 'Filed in a batch'), ('PF', 'Printed and filed'), ('DL', 'Deleted'))
  s (sar_status, sar_status_dscr) ON (c.sar_status = s.sar_status)
WHEN NOT MATCHED THEN INSERT (sar_status, sar_status_dscr) VALUES (s.sar_status, s.sar_status_dscr);
MERGE INTO sar_type_codes c USING (VALUES ('SAR', 'Suspicious activity report', 'SAR'), ('SARC', 'Corrected suspicious activity report', 'SAR corrected'))
  s (sar_type, sar_type_dscr, sar_type_short_dscr) ON (c.sar_type = s.sar_type)
WHEN NOT MATCHED THEN INSERT (sar_type, sar_type_dscr, sar_type_short_dscr) VALUES (s.sar_type, s.sar_type_dscr, s.sar_type_short_dscr);

-- Types and operators of risk classifiers (RiskService)
MERGE INTO fsk_lov l USING (VALUES
  ('RC TYPE', 'IND', 'en', 'Indicator', 1),
  ('RC TYPE', 'THR', 'en', 'Threshold', 2),
  ('RC TYPE', 'LST', 'en', 'List', 3),
  ('RC OPERATOR', 'EQ', 'en', 'equal to', 1),
  ('RC OPERATOR', 'NE', 'en', 'not equal to', 2),
  ('RC OPERATOR', 'GT', 'en', 'greater than', 3),
  ('RC OPERATOR', 'GE', 'en', 'greater than or equal to', 4),
  ('RC OPERATOR', 'LT', 'en', 'less than', 5),
  ('RC OPERATOR', 'LE', 'en', 'less than or equal to', 6),
  ('RC OPERATOR', 'IN', 'en', 'in list', 7)
) s (lov_type_name, lov_type_code, lov_language_desc, lov_type_desc, lov_sort_position_number)
  ON (l.lov_type_name = s.lov_type_name AND l.lov_type_code = s.lov_type_code AND l.lov_language_desc = s.lov_language_desc)
WHEN NOT MATCHED THEN INSERT (lov_type_name, lov_type_code, lov_language_desc, lov_type_desc, lov_sort_position_number, active_flg)
  VALUES (s.lov_type_name, s.lov_type_code, s.lov_language_desc, s.lov_type_desc, s.lov_sort_position_number, 'Y');

-- UI metadata of the search screens and the query resource (fsk_ui_table, fsk_ui_column): the searchable tables and
-- columns. Format codes: STR text, NUM number, DBL amount, DAT date. Search and display levels: 1 basic, 2 advanced.
MERGE INTO fsk_ui_table t USING (VALUES
  ('CUSTOMER', 'Customers', 'fsc_party_dim', 'KC', '1', 'Y'),
  ('ACCOUNT', 'Accounts', 'fsc_account_dim', 'KC', '1', 'Y'),
  ('ALERT', 'Alerts', 'fsk_alert', 'KC', '1', 'Y'),
  ('CASE', 'Cases', 'fsk_case', 'KC', '1', 'Y')
) s (table_ui_name, table_label_desc, table_expression_text, table_data_source_code, table_search_level_code, table_active_ind)
  ON (t.table_ui_name = s.table_ui_name)
WHEN NOT MATCHED THEN INSERT (table_ui_name, table_label_desc, table_expression_text, table_data_source_code, table_search_level_code,
  table_active_ind) VALUES (s.table_ui_name, s.table_label_desc, s.table_expression_text, s.table_data_source_code, s.table_search_level_code,
  s.table_active_ind);
-- A column expression names its table by the table's UI name: the search query gives the table that alias (FROM fsk_alert ALERT).
MERGE INTO fsk_ui_column c USING (VALUES
  ('CUSTOMER', 'CUSTOMER_NUMBER', 'CUSTOMER.party_number', 'Customer number', 'STR', 1, '1', '1', 1),
  ('CUSTOMER', 'CUSTOMER_NAME', 'CUSTOMER.party_name', 'Customer name', 'STR', 2, '1', '1', 0),
  ('CUSTOMER', 'CUSTOMER_TAX_ID', 'CUSTOMER.party_tax_id', 'Tax id', 'STR', 3, '1', '2', 0),
  ('CUSTOMER', 'CUSTOMER_BIRTH_DATE', 'CUSTOMER.party_date_of_birth', 'Date of birth', 'DAT', 4, '1', '2', 0),
  ('CUSTOMER', 'CUSTOMER_RISK', 'CUSTOMER.risk_classification', 'Risk classification', 'STR', 5, '1', '2', 0),
  ('ACCOUNT', 'ACCOUNT_NUMBER', 'ACCOUNT.account_number', 'Account number', 'STR', 1, '1', '1', 1),
  ('ACCOUNT', 'ACCOUNT_NAME', 'ACCOUNT.account_name', 'Account name', 'STR', 2, '1', '1', 0),
  ('ACCOUNT', 'ACCOUNT_STATUS', 'ACCOUNT.account_status_desc', 'Status', 'STR', 3, '1', '2', 0),
  ('ACCOUNT', 'ACCOUNT_OPEN_DATE', 'ACCOUNT.account_open_date', 'Opened', 'DAT', 4, '1', '2', 0),
  ('ALERT', 'ALERT_ID', 'ALERT.alert_id', 'Alert id', 'NUM', 1, '1', '1', 1),
  ('ALERT', 'ALERT_ENTITY_NUMBER', 'ALERT.alerted_entity_number', 'Entity number', 'STR', 2, '1', '1', 0),
  ('ALERT', 'ALERT_ENTITY_NAME', 'ALERT.alerted_entity_name', 'Entity name', 'STR', 3, '1', '1', 0),
  ('ALERT', 'ALERT_STATUS', 'ALERT.alert_status_code', 'Status', 'STR', 4, '1', '2', 0),
  ('ALERT', 'ALERT_SCORE', 'ALERT.money_laundering_risk_score', 'Score', 'NUM', 5, '1', '2', 0),
  ('ALERT', 'ALERT_RUN_DATE', 'ALERT.run_date', 'Run date', 'DAT', 6, '1', '2', 0),
  ('CASE', 'CASE_ID', 'fsk_case.case_id', 'Case id', 'NUM', 1, '1', '1', 1),
  ('CASE', 'CASE_STATUS', 'fsk_case.case_status_code', 'Status', 'STR', 2, '1', '1', 0),
  ('CASE', 'CASE_DESCRIPTION', 'fsk_case.case_description', 'Description', 'STR', 3, '1', '2', 0),
  ('CASE', 'CASE_CREATE_DATE', 'fsk_case.create_date', 'Created', 'DAT', 4, '1', '2', 0)
) s (table_ui_name, column_ui_name, column_expression_text, column_label_desc, format_code, column_position_number,
     column_display_level_code, column_search_level_code, sorted_by_position_number)
  ON (c.table_ui_name = s.table_ui_name AND c.column_ui_name = s.column_ui_name)
WHEN NOT MATCHED THEN INSERT (table_ui_name, column_ui_name, column_expression_text, column_label_desc, format_code, group_ui_name,
  group_position_number, column_position_number, column_display_level_code, column_search_level_code, sorted_by_position_number,
  column_active_ind) VALUES (s.table_ui_name, s.column_ui_name, s.column_expression_text, s.column_label_desc, s.format_code,
  s.table_ui_name, 1, s.column_position_number, s.column_display_level_code, s.column_search_level_code,
  s.sorted_by_position_number, 'Y');
-- helper sqlfix: the log-on profile of the test user amluser (amlUsers.csv); the log-on reads it by UPPER(user_long_id).
-- user_privileges_code: every privilege bit of Administration.properties (2^55 - 1; reserved bits are ignored)
MERGE INTO fsk_user u USING (VALUES (1, 'amluser', 'AML User', 'amluser@localhost', 'Y', 36028797018963967))
  s (user_id, user_long_id, display_name, email_address, administrator_ind, user_privileges_code) ON (u.user_id = s.user_id)
WHEN NOT MATCHED THEN INSERT (user_id, user_long_id, display_name, email_address, administrator_ind, user_privileges_code)
  VALUES (s.user_id, s.user_long_id, s.display_name, s.email_address, s.administrator_ind, s.user_privileges_code);
-- UI metadata of the tables whose columns the risk classifiers and the list manager offer as source columns
-- (RiskService: partyDim, accountDim, partyProfileFact, classifierFact). Level DTL: not one of the query tables.
-- The column expression is the plain column name (the source column that a classifier stores).
MERGE INTO fsk_ui_table t USING (VALUES
  ('partyDim', 'Party dimension', 'fsc_party_dim', 'KC', 'DTL', 'Y'),
  ('accountDim', 'Account dimension', 'fsc_account_dim', 'KC', 'DTL', 'Y'),
  ('partyProfileFact', 'Party profile', 'fsc_party_profile_fact', 'KC', 'DTL', 'Y'),
  ('classifierFact', 'Risk classifier values', 'fsk_party_risk_classifier', 'KC', 'DTL', 'Y')
) s (table_ui_name, table_label_desc, table_expression_text, table_data_source_code, table_search_level_code, table_active_ind)
  ON (t.table_ui_name = s.table_ui_name)
WHEN NOT MATCHED THEN INSERT (table_ui_name, table_label_desc, table_expression_text, table_data_source_code, table_search_level_code,
  table_active_ind) VALUES (s.table_ui_name, s.table_label_desc, s.table_expression_text, s.table_data_source_code, s.table_search_level_code,
  s.table_active_ind);
MERGE INTO fsk_ui_column c USING (VALUES
  ('partyDim', 'party_number', 'party_number', 'Party number', 'STR', 1),
  ('partyDim', 'party_name', 'party_name', 'Party name', 'STR', 2),
  ('partyDim', 'party_type_desc', 'party_type_desc', 'Party type', 'STR', 3),
  ('partyDim', 'occupation_desc', 'occupation_desc', 'Occupation', 'STR', 4),
  ('partyDim', 'street_state_code', 'street_state_code', 'State', 'STR', 5),
  ('accountDim', 'account_number', 'account_number', 'Account number', 'STR', 1),
  ('accountDim', 'account_type_desc', 'account_type_desc', 'Account type', 'STR', 2),
  ('accountDim', 'account_status_desc', 'account_status_desc', 'Status', 'STR', 3),
  ('accountDim', 'product_line_name', 'product_line_name', 'Product line', 'STR', 4),
  ('partyProfileFact', 'party_number', 'party_number', 'Party number', 'STR', 1),
  ('partyProfileFact', 'month_key', 'month_key', 'Month', 'NUM', 2),
  ('partyProfileFact', 'aggregate_assets_amount', 'aggregate_assets_amount', 'Aggregate assets', 'DBL', 3),
  ('partyProfileFact', 'total_cash_credits_amount', 'total_cash_credits_amount', 'Cash credits', 'DBL', 4),
  ('partyProfileFact', 'transactions_count', 'transactions_count', 'Transactions', 'NUM', 5),
  ('classifierFact', 'party_number', 'party_number', 'Party number', 'STR', 1),
  ('classifierFact', 'risk_classifier_value', 'risk_classifier_value', 'Classifier value', 'STR', 2),
  ('classifierFact', 'risk_points', 'risk_points', 'Risk points', 'NUM', 3)
) s (table_ui_name, column_ui_name, column_expression_text, column_label_desc, format_code, column_position_number)
  ON (c.table_ui_name = s.table_ui_name AND c.column_ui_name = s.column_ui_name)
WHEN NOT MATCHED THEN INSERT (table_ui_name, column_ui_name, column_expression_text, column_label_desc, format_code, group_ui_name,
  group_position_number, column_position_number, column_display_level_code, column_search_level_code, sorted_by_position_number,
  column_active_ind) VALUES (s.table_ui_name, s.column_ui_name, s.column_expression_text, s.column_label_desc, s.format_code,
  s.table_ui_name, 1, s.column_position_number, 'DTL', 'DTL', 0, 'Y');
-- issue 23, the pages of cases and risk assessments: UI metadata of the tables "alert" (the columns of the case filter
-- dialog, CaseFilterDialogAction) and "assessment" (the risk assessment filter dialog, and the risk assessment columns
-- that the assessment routing rules offer, RiskService.getRiskAssessmentColumns). Level LIT: the list items.
MERGE INTO fsk_ui_table t USING (VALUES
  ('alert', 'Alerts', 'fsk_alert', 'KC', 'LIT', 'Y'),
  ('assessment', 'Risk assessments', 'fsk_risk_assessment', 'KC', 'LIT', 'Y')
) s (table_ui_name, table_label_desc, table_expression_text, table_data_source_code, table_search_level_code, table_active_ind)
  ON (t.table_ui_name = s.table_ui_name)
WHEN NOT MATCHED THEN INSERT (table_ui_name, table_label_desc, table_expression_text, table_data_source_code, table_search_level_code,
  table_active_ind) VALUES (s.table_ui_name, s.table_label_desc, s.table_expression_text, s.table_data_source_code, s.table_search_level_code,
  s.table_active_ind);
MERGE INTO fsk_ui_column c USING (VALUES
  ('alert', 'alert_id', 'alert_id', 'Alert id', 'NUM', 1),
  ('alert', 'alerted_entity_number', 'alerted_entity_number', 'Entity number', 'STR', 2),
  ('alert', 'alerted_entity_name', 'alerted_entity_name', 'Entity name', 'STR', 3),
  ('alert', 'money_laundering_risk_score', 'money_laundering_risk_score', 'Score', 'NUM', 4),
  ('alert', 'create_date', 'create_date', 'Created', 'DAT', 5),
  ('assessment', 'risk_assessment_id', 'risk_assessment_id', 'Assessment id', 'NUM', 1),
  ('assessment', 'party_number', 'party_number', 'Party number', 'STR', 2),
  ('assessment', 'party_name', 'party_name', 'Party name', 'STR', 3),
  ('assessment', 'proposed_risk_classification', 'proposed_risk_classification', 'Proposed risk classification', 'NUM', 4),
  ('assessment', 'current_risk_classification', 'current_risk_classification', 'Current risk classification', 'NUM', 5),
  ('assessment', 'queue_code', 'queue_code', 'Queue', 'STR', 6),
  ('assessment', 'create_date', 'create_date', 'Created', 'DAT', 7)
) s (table_ui_name, column_ui_name, column_expression_text, column_label_desc, format_code, column_position_number)
  ON (c.table_ui_name = s.table_ui_name AND c.column_ui_name = s.column_ui_name)
WHEN NOT MATCHED THEN INSERT (table_ui_name, column_ui_name, column_expression_text, column_label_desc, format_code, group_ui_name,
  group_position_number, column_position_number, column_display_level_code, column_search_level_code, sorted_by_position_number,
  column_active_ind) VALUES (s.table_ui_name, s.column_ui_name, s.column_expression_text, s.column_label_desc, s.format_code,
  s.table_ui_name, 1, s.column_position_number, 'LIT', 'LIT', 0, 'Y');
-- issue 24, the pages of regulatory reports (SARs, the Norwegian reports, 314(a)): the report types that the screens
-- tell apart (BK general form, BR FinCEN form, N1 and A1 Norwegian forms), a filing institution with its branch, an
-- active alert of amluser with its party and account, and an open report of each kind on it.
MERGE INTO sar_type_codes (sar_type, sar_type_dscr, sar_type_short_dscr) KEY (sar_type) VALUES
  ('BK', 'Suspicious activity report, general form', 'General'),
  ('BR', 'Suspicious activity report, FinCEN form', 'FinCEN'),
  ('N1', 'Suspicious transaction report, N1 form', 'N1'),
  ('A1', 'Suspicious transaction report, A1 form', 'A1');
MERGE INTO institution (institution_id, name, ein, address, city, state, zip, primary_regulator, type_institution,
  contact_fname, contact_lname, contact_title, contact_work_phone) KEY (institution_id) VALUES
  (990001, 'First Example Bank', '99-0000001', '1 Main Street', 'Springfield', 'IL', '62701', 'OCC', 'Bank',
   'Carla', 'Compliance', 'BSA officer', '217-555-0100');
MERGE INTO branch (institution_id, branch_seq, branch_address, branch_city, branch_state, branch_zip, branch_code)
  KEY (institution_id, branch_seq) VALUES (990001, 1, '20 Market Street', 'Springfield', 'IL', '62702', 'SPR1');
MERGE INTO fsc_party_dim (party_key, party_number, party_name, party_type_desc, street_address_1, street_city_name,
  change_begin_date, change_current_ind) KEY (party_key)
  VALUES (990001, 'P990001', 'REPORTED PARTY', 'ORGANIZATION', '5 Elm Street', 'Springfield', CURRENT_TIMESTAMP - 100, 'Y');
MERGE INTO fsc_account_dim (account_key, account_number, account_name, party_key, change_begin_date, change_current_ind)
  KEY (account_key) VALUES (990001, 'A990001', 'Reported account', 990001, CURRENT_TIMESTAMP - 100, 'Y');
MERGE INTO fsc_party_account_bridge (party_key, account_key, role_desc, change_current_ind) KEY (party_key, account_key)
  VALUES (990001, 990001, 'Owner', 'Y');
MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, primary_entity_level_code, primary_entity_key,
  primary_entity_number, primary_entity_name, alerted_entity_level_code, alerted_entity_key, alerted_entity_number,
  alerted_entity_name, scenario_name, money_laundering_risk_score, actual_values_text, create_date, run_date, owner_user_long_id,
  logical_delete_ind) KEY (alert_id) VALUES (990001, 'ACT', 'Cash deposits just under the reporting limit', 'PTY', 990001,
  'P990001', 'REPORTED PARTY', 'PTY', 990001, 'P990001', 'REPORTED PARTY', 'Structuring', 80, 'Deposits 9 > 5', CURRENT_TIMESTAMP - 5,
  CURRENT_TIMESTAMP - 5, 'amluser', 'N');
MERGE INTO sar_cntl (sar_id, sar_type, sar_status, original_sar_id, correction, number_suspects, create_user, create_date)
  KEY (sar_id) VALUES (990001, 'BK', 'OP', 0, ' ', 1, 'amluser', CURRENT_TIMESTAMP - 1),
  (990002, 'N1', 'OP', 0, 'N', 1, 'amluser', CURRENT_TIMESTAMP - 1);
MERGE INTO sar_alerts (sar_id, alert_id) KEY (sar_id, alert_id) VALUES (990001, 990001), (990002, 990001);
MERGE INTO sar_info (sar_id, acct_nbr1, acct1_active, amount) KEY (sar_id) VALUES (990001, 'A990001', 'Y', 9500),
  (990002, 'A990001', 'Y', NULL);
MERGE INTO sar_institution (sar_id, name, ein, address, city, state, zip, branch_address, branch_city, branch_state,
  branch_zip, branch_code) KEY (sar_id) VALUES
  (990001, 'First Example Bank', '99-0000001', '1 Main Street', 'Springfield', 'IL', '62701', '20 Market Street',
   'Springfield', 'IL', '62702', 'SPR1'),
  (990002, 'First Example Bank', '99-0000001', '1 Main Street', 'Springfield', 'IL', '62701', '20 Market Street',
   'Springfield', 'IL', '62702', 'SPR1');
MERGE INTO sar_contact (sar_id, lname, fname, contact_title, work_phone) KEY (sar_id) VALUES
  (990001, 'Compliance', 'Carla', 'BSA officer', '217-555-0100'), (990002, 'Compliance', 'Carla', 'BSA officer', '217-555-0100');
MERGE INTO sar_narative (sar_id, narative) KEY (sar_id) VALUES (990001, 'Nine cash deposits just under the limit in one week.'),
  (990002, NULL);
MERGE INTO sar_names (sar_id, name_seq, lname, fname, address, city, country) KEY (sar_id, name_seq) VALUES
  (990001, 1, 'REPORTED PARTY', ' ', '5 Elm Street', 'Springfield', 'US'),
  (990002, 1, 'REPORTED PARTY', ' ', '5 Elm Street', 'Springfield', 'US');
MERGE INTO sar_other (sar_id, other_type_seq, other_text) KEY (sar_id, other_type_seq) VALUES
  (990002, 1, NULL), (990002, 2, 'Structuring: cash deposits just under the reporting limit'), (990002, 3, NULL);
MERGE INTO sar_transactions (sar_id, transaction_seq, transaction_type_desc, transaction_date_desc,
  currency_amount_in_txn_ccy, transaction_currency_code) KEY (sar_id, transaction_seq) VALUES
  (990002, 1, 'Cash deposit', '01.03.2024', '9500', 'NOK');
-- issue 24, the regulatory reports of case management (RegulatoryReportList, RegulatoryReportNew, RegulatoryReportCreate):
-- an active case of amluser on the reported party, whose reports are filed in case management.
MERGE INTO fsk_case (case_id, case_type_code, case_status_code, case_description, owner_user_long_id, create_date,
  create_user_id, opened_ind, modified_ind, version_number, logical_delete_ind) KEY (case_id)
  VALUES (990501, 'AML', 'ACT', 'Structuring by the reported party', 'amluser', CURRENT_TIMESTAMP - 1, 'amluser', 'N', 'N', 1, 'N');
MERGE INTO fsk_case_entity (case_id, entity_level_code, entity_key, entity_name, entity_number, primary_suspect_ind,
  logical_delete_id) KEY (case_id, entity_number) VALUES (990501, 'PTY', '990001', 'REPORTED PARTY', 'P990001', 'Y', 'N');
-- issue 21, the pages of log-on, common pages, lists, search and administration: a current scenario and a closed alert
-- of a category, which the query tab and the alert filter dialog offer (SearchService needs at least one of each).
MERGE INTO fsk_scenario (scenario_id, scenario_name, scenario_short_description, current_ind, logical_delete_ind)
  KEY (scenario_id) VALUES (960001, 'Structuring', 'Cash deposits just under the reporting limit', 'Y', 'N');
MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, alert_category_cd, primary_entity_level_code,
  primary_entity_number, primary_entity_name, alerted_entity_level_code, alerted_entity_number, alerted_entity_name,
  scenario_id, scenario_name, money_laundering_risk_score, actual_values_text, create_date, run_date, close_date,
  logical_delete_ind) KEY (alert_id) VALUES (960001, 'CLS', 'Cash deposits just under the reporting limit', 'AML', 'PTY',
  'P960001', 'QUERY PARTY', 'PTY', 'P960001', 'QUERY PARTY', 960001, 'Structuring', 40, 'Deposits 9 > 5',
  CURRENT_TIMESTAMP - 20, CURRENT_TIMESTAMP - 20, CURRENT_TIMESTAMP - 10, 'N');
-- issue 25, the pages of entities, transactions, comments and documents: a customer with an account, a household, an
-- associate of a branch and an external party; an active alert of amluser on the account (with the account's monthly
-- profile of the last three months, a transaction, a near neighbor and a funds tracker network) and one on the
-- customer, who is the suspect of a case and the subject of a risk assessment, and a comment on the customer.
MERGE INTO fsc_party_dim (party_key, party_number, party_name, party_type_desc, party_tax_id, occupation_desc, employer_name,
  street_address_1, street_city_name, street_state_code, street_postal_code, mailing_address_1, mailing_city_name,
  phone_number_1, change_begin_date, change_current_ind) KEY (party_key) VALUES (945001, 'P945001', 'ELLA ENTITY',
  'INDIVIDUAL', '945-00-0001', 'Trader', 'Harbour Imports', '9 Quay Road', 'Portsmouth', 'NH', '03801', 'PO Box 945',
  'Portsmouth', '603-555-0145', CURRENT_TIMESTAMP - 100, 'Y');
MERGE INTO fsc_account_dim (account_key, account_number, account_name, account_type_desc, account_status_desc,
  account_open_date, account_primary_branch_name, branch_number, party_key, household_key, change_begin_date,
  change_current_ind) KEY (account_key) VALUES (945001, 'A945001', 'Ella Entity checking', 'Checking', 'Open',
  CURRENT_DATE - 400, 'Quay Street', 'B945001', 945001, 945001, CURRENT_TIMESTAMP - 100, 'Y');
MERGE INTO fsc_party_account_bridge (party_key, account_key, role_desc, change_current_ind) KEY (party_key, account_key)
  VALUES (945001, 945001, 'Owner', 'Y');
MERGE INTO fsc_household_dim (household_key, household_number, household_name, head_of_household_name,
  head_of_household_party_key, head_of_household_number, change_begin_date, change_current_ind) KEY (household_key)
  VALUES (945001, 'H945001', 'Entity household', 'ELLA ENTITY', 945001, 'P945001', CURRENT_TIMESTAMP - 100, 'Y');
MERGE INTO fsc_household_party_bridge (household_key, party_key, change_current_ind) KEY (household_key, party_key)
  VALUES (945001, 945001, 'Y');
MERGE INTO fsc_branch_dim (branch_key, branch_number, branch_name, branch_type_desc, street_address_1, street_city_name,
  change_current_ind) KEY (branch_key) VALUES (945001, 'B945001', 'Quay Street', 'Retail', '1 Quay Street', 'Portsmouth', 'Y');
MERGE INTO fsc_associate_dim (associate_key, associate_number, associate_first_name, associate_last_name,
  associate_type_desc, branch_number, change_current_ind) KEY (associate_key)
  VALUES (945001, 'E945001', 'Tom', 'Teller', 'Teller', 'B945001', 'Y');
MERGE INTO fsc_ext_party_account_dim (ext_party_account_key, external_party_number, full_name, account_number,
  party_tax_id, change_current_ind) KEY (ext_party_account_key) VALUES (945001, 'X945001', 'OFFSHORE TRADING LTD',
  'XA945001', '945-00-0001', 'Y');
MERGE INTO fsc_account_profile_fact (account_key, account_number, month_key, cash_transactions_count, wires_count,
  deposits_count, withdrawals_count, total_cash_credits_amount, total_wire_credits_amount, total_credits_amount,
  total_debits_amount, average_daily_balance_amount) KEY (account_key, month_key) VALUES
  (945001, 'A945001', CAST(TO_CHAR(ADD_MONTHS(SYSDATE, -2), 'YYYYMM') AS INTEGER), 2, 1, 3, 1, 4000, 1000, 5000, 800, 2500),
  (945001, 'A945001', CAST(TO_CHAR(ADD_MONTHS(SYSDATE, -1), 'YYYYMM') AS INTEGER), 5, 2, 7, 2, 9000, 3000, 12000, 1500, 6000),
  (945001, 'A945001', CAST(TO_CHAR(SYSDATE, 'YYYYMM') AS INTEGER), 9, 4, 12, 3, 18000, 7000, 25000, 2000, 11000);
MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, primary_entity_level_code, primary_entity_key,
  primary_entity_number, primary_entity_name, alerted_entity_level_code, alerted_entity_key, alerted_entity_number,
  alerted_entity_name, scenario_id, scenario_name, money_laundering_risk_score, terror_financing_risk_score,
  actual_values_text, create_date, run_date, owner_user_long_id, version_number, logical_delete_ind) KEY (alert_id) VALUES
  (945001, 'ACT', 'Rapid growth of cash deposits', 'ACC', 945001, 'A945001', 'Ella Entity checking', 'ACC', 945001,
   'A945001', 'Ella Entity checking', 960001, 'Structuring', 70, 10, 'Cash deposits 9 > 5', CURRENT_TIMESTAMP - 3,
   CURRENT_TIMESTAMP - 3, 'amluser', 1, 'N'),
  (945002, 'ACT', 'Wires to a new beneficiary', 'PTY', 945001, 'P945001', 'ELLA ENTITY', 'PTY', 945001, 'P945001',
   'ELLA ENTITY', 960001, 'Structuring', 60, 20, 'Wires 4 > 2', CURRENT_TIMESTAMP - 2, CURRENT_TIMESTAMP - 2, 'amluser', 1, 'N');
MERGE INTO fsc_cash_flow_fact (transaction_key, transaction_reference_number, transaction_date, date_key, account_key,
  account_number, party_key, party_number, party_name, currency_amount, currency_code, transaction_amount,
  transaction_cdi_desc) KEY (transaction_key) VALUES (945001, 'T945001', CURRENT_TIMESTAMP - 4, CURRENT_DATE - 4, 945001,
  'A945001', 945001, 'P945001', 'ELLA ENTITY', 9500, 'USD', 9500, 'Credit');
MERGE INTO fsk_alert_transaction (alert_id, transaction_key, triggering_ind) KEY (alert_id, transaction_key)
  VALUES (945001, 945001, 'Y');
MERGE INTO fsk_alert_neighbor (alert_id, target_account_number, neighbor_account_number, distance)
  KEY (alert_id, neighbor_account_number) VALUES (945001, 'A945001', 'A990001', 0.25);
MERGE INTO fsk_ft_network_node (network_key, account_number, account_name, party_name, node_type_code)
  KEY (network_key, account_number) VALUES (945001, 'A945001', 'Ella Entity checking', 'ELLA ENTITY', 'INT'),
  (945001, 'XA945001', 'Offshore account', 'OFFSHORE TRADING LTD', 'EXT');
MERGE INTO fsk_ft_network_edge (network_key, edge_key, edge_type_code, remitter_account_number, beneficiary_account_number,
  edge_begin_date, edge_transaction_count, edge_amount) KEY (network_key, edge_key)
  VALUES (945001, 945001, 'WIR', 'A945001', 'XA945001', CURRENT_DATE - 30, 4, 28000);
MERGE INTO fsk_case (case_id, case_type_code, case_status_code, case_description, owner_user_long_id, create_date,
  create_user_id, opened_ind, modified_ind, version_number, logical_delete_ind) KEY (case_id)
  VALUES (945001, 'AML', 'ACT', 'Cash and wires of Ella Entity', 'amluser', CURRENT_TIMESTAMP - 1, 'amluser', 'N', 'N', 1, 'N');
MERGE INTO fsk_case_entity (case_id, entity_level_code, entity_key, entity_name, entity_number, primary_suspect_ind,
  logical_delete_id) KEY (case_id, entity_number) VALUES (945001, 'PTY', '945001', 'ELLA ENTITY', 'P945001', 'Y', 'N');
MERGE INTO fsk_case_alert (case_id, alert_id, version_number) KEY (alert_id) VALUES (945001, 945002, 1);
MERGE INTO fsk_risk_assessment (risk_assessment_id, party_number, party_key, party_name, current_risk_classification,
  proposed_risk_classification, risk_assessment_status_code, owner_user_long_id, create_user_id, create_date,
  risk_assessment_date, version_number) KEY (risk_assessment_id) VALUES (945001, 'P945001', 945001, 'ELLA ENTITY', 1, 3,
  'ACT', 'amluser', 'amluser', CURRENT_TIMESTAMP - 1, CURRENT_TIMESTAMP - 1, 1);
MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, create_date, create_user_id, logical_delete_ind)
  KEY (comment_id) VALUES (945001, 'PTY', 'P945001', 'Known to the branch since 2019', CURRENT_TIMESTAMP - 5, 'amluser', 'N');
