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
  ('fcf.riskScore.source', 'AML', 'string', 'AML'),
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
-- The log-on profile of the user amluser (amlUsers.csv); the log-on reads it by UPPER(user_long_id).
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
-- The pages of cases and risk assessments: UI metadata of the tables "alert" (the columns of the case filter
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
-- The report types that the screens of regulatory reports tell apart (BK general form, BR FinCEN form, N1 and A1
-- Norwegian forms).
MERGE INTO sar_type_codes (sar_type, sar_type_dscr, sar_type_short_dscr) KEY (sar_type) VALUES
  ('BK', 'Suspicious activity report, general form', 'General'),
  ('BR', 'Suspicious activity report, FinCEN form', 'FinCEN'),
  ('N1', 'Suspicious transaction report, N1 form', 'N1'),
  ('A1', 'Suspicious transaction report, A1 form', 'A1');
