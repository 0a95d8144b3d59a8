-- Schema of the AML database (H2, MODE=Oracle). Applied at every start: statements must be re-runnable.

-- Solr data import runs (DataImportService, UpdateDateDao): one row per run of an entity type
CREATE TABLE IF NOT EXISTS fsk_solr_import_date (
  run_date TIMESTAMP NOT NULL,
  ent_type VARCHAR(20) NOT NULL,
  import_state VARCHAR(20) NOT NULL,
  username VARCHAR(60),
  import_count VARCHAR(20),
  start_time TIMESTAMP,
  end_time TIMESTAMP
);

-- CDD rules, their parameters and rule groups (one row per version; current_ind 'Y' marks the current one)
CREATE TABLE IF NOT EXISTS fsk_cdd_rule_group (
  cdd_rule_group_id VARCHAR2(64) NOT NULL,
  version_no NUMBER(10) NOT NULL,
  current_ind VARCHAR2(1),
  cdd_rule_group_name VARCHAR2(256),
  cdd_rule_group_description VARCHAR2(1000),
  cdd_rule_group_type VARCHAR2(32),
  cdd_rule_group_category_code VARCHAR2(32),
  cdd_rule_group_file_name VARCHAR2(256),
  cdd_rule_group_input_ds_name VARCHAR2(256),
  cdd_rule_group_by_var_1_name VARCHAR2(64),
  cdd_rule_group_by_var_2_name VARCHAR2(64),
  cdd_rule_group_level NUMBER(10),
  cdd_rule_group_order_in_level NUMBER(10),
  cdd_rule_group_save_to_kc_flg VARCHAR2(1),
  cdd_rule_group_save_trig_v_flg VARCHAR2(1),
  logical_delete_ind VARCHAR2(1) DEFAULT 'N',
  cdd_create_date TIMESTAMP,
  create_user_id VARCHAR2(60),
  cdd_update_date TIMESTAMP,
  lstupdate_user_id VARCHAR2(60),
  PRIMARY KEY (cdd_rule_group_id, version_no)
);
CREATE TABLE IF NOT EXISTS fsk_cdd_rule (
  cdd_rule_id VARCHAR2(64) NOT NULL,
  version_no NUMBER(10) NOT NULL,
  current_ind VARCHAR2(1),
  cdd_rule_name VARCHAR2(256),
  cdd_rule_description VARCHAR2(1000),
  cdd_rule_type_code VARCHAR2(32),
  cdd_rule_status_code VARCHAR2(3),
  cdd_rule_save_id_flg VARCHAR2(1),
  cdd_rule_group_id VARCHAR2(64),
  cdd_rule_order_in_group NUMBER(10),
  logical_delete_ind VARCHAR2(1) DEFAULT 'N',
  cdd_create_date TIMESTAMP,
  create_user_id VARCHAR2(60),
  cdd_update_date TIMESTAMP,
  lstupdate_user_id VARCHAR2(60),
  PRIMARY KEY (cdd_rule_id, version_no)
);
CREATE TABLE IF NOT EXISTS fsk_cdd_rule_parm (
  cdd_rule_id VARCHAR2(64) NOT NULL,
  version_no NUMBER(10) NOT NULL,
  cdd_rule_parm_name VARCHAR2(64) NOT NULL,
  cdd_rule_parm_val VARCHAR2(4000),
  cdd_rule_parm_type_code VARCHAR2(32),
  cdd_rule_parm_description VARCHAR2(1000),
  PRIMARY KEY (cdd_rule_id, version_no, cdd_rule_parm_name)
);

-- Preferences (PreferencesDao): one row per preference, named by its dotted path
CREATE TABLE IF NOT EXISTS fsk_preference (
  pref_name VARCHAR(200) NOT NULL PRIMARY KEY,
  pref_value VARCHAR(4000),
  pref_type VARCHAR(20),
  pref_value_default VARCHAR(4000)
);

-- ===== Tables and views of the SQL property file com/ralnoro/aml/sasaml.oracle =====
-- Alerts
CREATE TABLE IF NOT EXISTS fsk_alert (
  alert_id NUMBER(12) NOT NULL PRIMARY KEY,
  version_number NUMBER(10) DEFAULT 1 NOT NULL,
  alert_status_code VARCHAR2(3) DEFAULT 'ACT' NOT NULL,
  alert_description VARCHAR2(4000),
  alert_type_cd VARCHAR2(10),
  alert_category_cd VARCHAR2(10),
  alert_subcategory_cd VARCHAR2(10),
  primary_entity_level_code VARCHAR2(3),
  primary_entity_key NUMBER(12),
  primary_entity_number VARCHAR2(50),
  primary_entity_name VARCHAR2(200),
  alerted_entity_level_code VARCHAR2(3),
  alerted_entity_key NUMBER(12),
  alerted_entity_number VARCHAR2(50),
  alerted_entity_name VARCHAR2(200),
  scenario_id NUMBER(12),
  scenario_name VARCHAR2(100),
  money_laundering_risk_score NUMBER(10),
  terror_financing_risk_score NUMBER(10),
  actual_values_text VARCHAR2(4000),
  product_type VARCHAR2(100),
  run_date TIMESTAMP,
  create_date TIMESTAMP,
  create_user_id VARCHAR2(60),
  owner_user_long_id VARCHAR2(60),
  queue_code VARCHAR2(50),
  employee_ind VARCHAR2(1),
  entity_segment_id NUMBER(12),
  opened_ind VARCHAR2(1) DEFAULT 'N',
  suppression_end_date TIMESTAMP,
  close_date TIMESTAMP,
  event_description VARCHAR2(4000),
  lstupdate_user_id VARCHAR2(60),
  lstupdate_date TIMESTAMP,
  logical_delete_ind VARCHAR2(1) DEFAULT 'N'
);
CREATE TABLE IF NOT EXISTS fsk_alert_reminder (
  alert_id NUMBER(12) NOT NULL,
  user_long_id VARCHAR2(60) NOT NULL,
  reminder_date TIMESTAMP,
  reminder_sent_ind VARCHAR2(1) DEFAULT 'N'
);
CREATE TABLE IF NOT EXISTS fsk_alerted_entity (
  alerted_entity_level_code VARCHAR2(3) NOT NULL,
  alerted_entity_number VARCHAR2(50) NOT NULL,
  alerted_entity_name VARCHAR2(200),
  active_alert_cnt NUMBER(10) DEFAULT 0,
  suppressed_alert_cnt NUMBER(10) DEFAULT 0,
  closed_alert_cnt NUMBER(10) DEFAULT 0,
  alert_cnt NUMBER(10) DEFAULT 0,
  scenario_cnt NUMBER(10) DEFAULT 0,
  money_laundering_risk_score NUMBER(10),
  employee_ind VARCHAR2(1),
  owner_user_long_id VARCHAR2(60),
  oldest_alert_date TIMESTAMP,
  PRIMARY KEY (alerted_entity_level_code, alerted_entity_number)
);
-- transactions that triggered an alert; transactions put into a case
CREATE TABLE IF NOT EXISTS fsk_alert_transaction (
  alert_id NUMBER(12) NOT NULL,
  transaction_key NUMBER(15) NOT NULL,
  triggering_ind VARCHAR2(1) DEFAULT 'Y',
  PRIMARY KEY (alert_id, transaction_key)
);
CREATE TABLE IF NOT EXISTS fsk_case_alert (
  case_id NUMBER(12) NOT NULL,
  alert_id NUMBER(12) NOT NULL PRIMARY KEY,
  lstupdate_user_id VARCHAR2(60),
  lstupdate_date TIMESTAMP,
  version_number NUMBER(10)
);
CREATE TABLE IF NOT EXISTS fsk_case_transaction (
  case_id NUMBER(12) NOT NULL,
  alert_id NUMBER(12),
  transaction_key NUMBER(15) NOT NULL
);
-- Customers (parties), one row per version
CREATE TABLE IF NOT EXISTS fsc_party_dim (
  party_key NUMBER(12) NOT NULL PRIMARY KEY,
  party_number VARCHAR2(50),
  party_name VARCHAR2(200),
  party_first_name VARCHAR2(100),
  party_middle_name VARCHAR2(100),
  party_last_name VARCHAR2(100),
  party_type_desc VARCHAR2(100),
  party_tax_id VARCHAR2(50),
  party_tax_id_type_code VARCHAR2(10),
  party_date_of_birth DATE,
  party_identification_id VARCHAR2(50),
  party_identification_type_desc VARCHAR2(100),
  party_id_state_code VARCHAR2(10),
  party_id_country_code VARCHAR2(3),
  occupation_desc VARCHAR2(100),
  employer_name VARCHAR2(200),
  employer_phone_number VARCHAR2(50),
  street_address_1 VARCHAR2(200),
  street_address_2 VARCHAR2(200),
  street_city_name VARCHAR2(100),
  street_state_code VARCHAR2(10),
  street_state_name VARCHAR2(100),
  street_postal_code VARCHAR2(20),
  street_country_code VARCHAR2(3),
  street_country_name VARCHAR2(100),
  mailing_address_1 VARCHAR2(200),
  mailing_address_2 VARCHAR2(200),
  mailing_city_name VARCHAR2(100),
  mailing_state_code VARCHAR2(10),
  mailing_state_name VARCHAR2(100),
  mailing_postal_code VARCHAR2(20),
  mailing_country_code VARCHAR2(3),
  mailing_country_name VARCHAR2(100),
  residence_country_code VARCHAR2(3),
  residence_country_name VARCHAR2(100),
  citizenship_country_code VARCHAR2(3),
  citizenship_country_name VARCHAR2(100),
  org_country_of_business_code VARCHAR2(3),
  org_country_of_business_name VARCHAR2(100),
  phone_number_1 VARCHAR2(50),
  phone_number_2 VARCHAR2(50),
  phone_number_3 VARCHAR2(50),
  email_address VARCHAR2(200),
  industry_code VARCHAR2(20),
  industry_code_rr VARCHAR2(20),
  industry_desc VARCHAR2(200),
  marital_status_desc VARCHAR2(50),
  legal_entity_type VARCHAR2(50),
  party_status_desc VARCHAR2(50),
  customer_since_date DATE,
  last_contact_date DATE,
  last_cash_trans_rpt_date DATE,
  last_susp_actv_rpt_date DATE,
  last_risk_assessment_date TIMESTAMP,
  cdd_risk_classification VARCHAR2(10),
  proposed_risk_classification NUMBER(10),
  entity_segment_id NUMBER(12),
  employee_ind VARCHAR2(1),
  employee_number VARCHAR2(50),
  external_party_ind VARCHAR2(1),
  check_casher_ind VARCHAR2(1),
  currency_exchange_ind VARCHAR2(1),
  foreign_consulate_embassy_ind VARCHAR2(1),
  internet_gambling_ind VARCHAR2(1),
  issues_bearer_shares_ind VARCHAR2(1),
  msb_ind VARCHAR2(1),
  money_transmitter_ind VARCHAR2(1),
  money_orders_ind VARCHAR2(1),
  negative_news_ind VARCHAR2(1),
  non_profit_org_ind VARCHAR2(1),
  prepaid_cards_ind VARCHAR2(1),
  politically_exposed_person_ind VARCHAR2(1),
  trust_account_ind VARCHAR2(1),
  travelers_cheques_ind VARCHAR2(1),
  ben_own_exempt_ind VARCHAR2(1),
  net_worth_amount NUMBER(15,2),
  annual_income_amount NUMBER(15,2),
  doing_business_as_name VARCHAR2(200),
  ultimate_parent_name VARCHAR2(200),
  match_code_individual VARCHAR2(100),
  match_code_organization VARCHAR2(100),
  match_code_street_address VARCHAR2(100),
  match_code_street_addr_lines VARCHAR2(100),
  match_code_street_city VARCHAR2(100),
  match_code_street_state VARCHAR2(100),
  match_code_street_country VARCHAR2(100),
  match_code_mailing_address VARCHAR2(100),
  match_code_mailing_addr_lines VARCHAR2(100),
  match_code_mailing_city VARCHAR2(100),
  match_code_mailing_state VARCHAR2(100),
  match_code_mailing_country VARCHAR2(100),
  queue_code VARCHAR2(50),
  risk_classification VARCHAR2(10),
  purge_date DATE,
  lstupdate_date TIMESTAMP,
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
-- Accounts, one row per version; the primary party is party_key
CREATE TABLE IF NOT EXISTS fsc_account_dim (
  account_key NUMBER(12) NOT NULL PRIMARY KEY,
  account_number VARCHAR2(50),
  account_name VARCHAR2(200),
  alternate_name VARCHAR2(200),
  account_type_desc VARCHAR2(100),
  account_status_desc VARCHAR2(100),
  account_open_date DATE,
  account_close_date DATE,
  product_line_name VARCHAR2(100),
  account_primary_branch_name VARCHAR2(200),
  branch_number VARCHAR2(50),
  account_currency_code VARCHAR2(3),
  account_tax_id VARCHAR2(50),
  account_tax_id_type_code VARCHAR2(10),
  account_tax_state_code VARCHAR2(10),
  dormant_ind VARCHAR2(1),
  employee_ind VARCHAR2(1),
  last_activity_date TIMESTAMP,
  party_key NUMBER(12),
  household_key NUMBER(12),
  queue_code VARCHAR2(50),
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
-- Monthly profile of an account (month_key = yyyymm)
CREATE TABLE IF NOT EXISTS fsc_account_profile_fact (
  account_key NUMBER(12) NOT NULL,
  account_number VARCHAR2(50),
  month_key NUMBER(6) NOT NULL,
  beginning_balance_amount NUMBER(15,2),
  average_daily_balance_amount NUMBER(15,2),
  ending_cash_balance_amount NUMBER(15,2),
  account_value_amount NUMBER(15,2),
  transactions_count NUMBER(10),
  cash_transactions_count NUMBER(10),
  wires_count NUMBER(10),
  deposits_count NUMBER(10),
  withdrawals_count NUMBER(10),
  total_transactions_amount NUMBER(15,2),
  total_cash_credits_amount NUMBER(15,2),
  total_cash_debits_amount NUMBER(15,2),
  total_wire_credits_amount NUMBER(15,2),
  total_wire_debits_amount NUMBER(15,2),
  total_credits_amount NUMBER(15,2),
  total_debits_amount NUMBER(15,2),
  PRIMARY KEY (account_key, month_key)
);
-- Monthly profile of a customer
CREATE TABLE IF NOT EXISTS fsc_party_profile_fact (
  party_number VARCHAR2(50) NOT NULL,
  month_key NUMBER(6) NOT NULL,
  aggregate_assets_amount NUMBER(15,2),
  total_wire_credits_amount NUMBER(15,2),
  total_wire_debits_amount NUMBER(15,2),
  total_cash_credits_amount NUMBER(15,2),
  total_cash_debits_amount NUMBER(15,2),
  transactions_count NUMBER(10),
  PRIMARY KEY (party_number, month_key)
);
CREATE TABLE IF NOT EXISTS fsc_party_account_bridge (
  party_key NUMBER(12) NOT NULL,
  account_key NUMBER(12) NOT NULL,
  role_key NUMBER(12),
  role_desc VARCHAR2(100),
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
CREATE TABLE IF NOT EXISTS fsc_household_party_bridge (
  household_key NUMBER(12) NOT NULL,
  party_key NUMBER(12) NOT NULL,
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
CREATE TABLE IF NOT EXISTS fsc_household_dim (
  household_key NUMBER(12) NOT NULL PRIMARY KEY,
  household_number VARCHAR2(50),
  household_name VARCHAR2(200),
  head_of_household_name VARCHAR2(200),
  head_of_household_party_key NUMBER(12),
  head_of_household_number VARCHAR2(50),
  employee_ind VARCHAR2(1),
  queue_code VARCHAR2(50),
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
CREATE TABLE IF NOT EXISTS fsc_branch_dim (
  branch_key NUMBER(12) NOT NULL PRIMARY KEY,
  branch_number VARCHAR2(50),
  branch_name VARCHAR2(200),
  branch_type_desc VARCHAR2(100),
  street_address_1 VARCHAR2(200),
  street_address_2 VARCHAR2(200),
  street_city_name VARCHAR2(100),
  street_state_code VARCHAR2(10),
  street_state_name VARCHAR2(100),
  street_postal_code VARCHAR2(20),
  street_country_code VARCHAR2(3),
  street_country_name VARCHAR2(100),
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
CREATE TABLE IF NOT EXISTS fsc_bank_dim (
  bank_key NUMBER(12) NOT NULL PRIMARY KEY,
  bank_number VARCHAR2(50),
  bank_name VARCHAR2(200),
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
CREATE TABLE IF NOT EXISTS fsc_associate_dim (
  associate_key NUMBER(12) NOT NULL PRIMARY KEY,
  associate_number VARCHAR2(50),
  associate_first_name VARCHAR2(100),
  associate_middle_name VARCHAR2(100),
  associate_last_name VARCHAR2(100),
  associate_type_desc VARCHAR2(100),
  branch_number VARCHAR2(50),
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
CREATE TABLE IF NOT EXISTS fsc_ext_party_account_dim (
  ext_party_account_key NUMBER(12) NOT NULL PRIMARY KEY,
  external_party_number VARCHAR2(50),
  full_name VARCHAR2(200),
  first_name VARCHAR2(100),
  last_name VARCHAR2(100),
  account_number VARCHAR2(50),
  party_tax_id VARCHAR2(50),
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
CREATE TABLE IF NOT EXISTS fsc_country_dim (
  country_code VARCHAR2(3) NOT NULL PRIMARY KEY,
  country_code_2 VARCHAR2(2),
  country_code_3 VARCHAR2(3),
  country_name VARCHAR2(100)
);
-- Transactions (cash flow)
CREATE TABLE IF NOT EXISTS fsc_cash_flow_fact (
  transaction_key NUMBER(15) NOT NULL PRIMARY KEY,
  transaction_reference_number VARCHAR2(100),
  transaction_date TIMESTAMP,
  date_key DATE,
  account_key NUMBER(12),
  account_number VARCHAR2(50),
  party_key NUMBER(12),
  party_number VARCHAR2(50),
  party_name VARCHAR2(200),
  household_number VARCHAR2(50),
  role_desc VARCHAR2(100),
  currency_amount NUMBER(15,2),
  currency_code VARCHAR2(3),
  transaction_amount NUMBER(15,2),
  primary_medium_desc VARCHAR2(100),
  secondary_medium_desc VARCHAR2(100),
  mechanism_desc VARCHAR2(100),
  country_code VARCHAR2(3),
  secondary_account_number VARCHAR2(50),
  related_ind VARCHAR2(1),
  third_party_ind VARCHAR2(1),
  transaction_cdi_desc VARCHAR2(50),
  remitter_name VARCHAR2(200),
  beneficiary_name VARCHAR2(200),
  remitter_ext_party_key NUMBER(12),
  beneficiary_ext_party_key NUMBER(12),
  branch_key NUMBER(12),
  branch_number VARCHAR2(50),
  branch_name VARCHAR2(200),
  associate_key NUMBER(12),
  associate_number VARCHAR2(50),
  associate_name VARCHAR2(200),
  transaction_description VARCHAR2(4000),
  status_desc VARCHAR2(100)
);
-- Attachments and comments of any record (object_type_cd + object_id)
CREATE TABLE IF NOT EXISTS fsk_attachment (
  attachment_id NUMBER(12) NOT NULL PRIMARY KEY,
  attachment_name VARCHAR2(255),
  attachment_desc VARCHAR2(4000),
  attachment_path VARCHAR2(1000),
  attachment_mime_type_desc VARCHAR2(255),
  attachment_size NUMBER(15),
  create_date TIMESTAMP,
  create_user_id VARCHAR2(60),
  object_type_cd VARCHAR2(10),
  object_id VARCHAR2(100),
  comment_id NUMBER(12),
  logical_delete_ind VARCHAR2(1) DEFAULT 'N'
);
CREATE TABLE IF NOT EXISTS fsk_comment (
  comment_id NUMBER(12) NOT NULL PRIMARY KEY,
  object_type_cd VARCHAR2(10),
  object_id VARCHAR2(100),
  comment_text CLOB,
  comment_category_cd VARCHAR2(10),
  create_date TIMESTAMP,
  create_user_id VARCHAR2(60),
  lstupdate_user_id VARCHAR2(60),
  lstupdate_date TIMESTAMP,
  logical_delete_ind VARCHAR2(1) DEFAULT 'N'
);
-- Audit trail of alerts and risk assessments
CREATE TABLE IF NOT EXISTS fsk_alert_event (
  event_id NUMBER(12) NOT NULL PRIMARY KEY,
  alert_id NUMBER(12),
  event_type_code VARCHAR2(10),
  event_description VARCHAR2(4000),
  create_user_id VARCHAR2(60),
  create_date TIMESTAMP
);
CREATE TABLE IF NOT EXISTS fsk_risk_assessment_event (
  event_id NUMBER(12) NOT NULL PRIMARY KEY,
  risk_assessment_id NUMBER(12),
  event_type_code VARCHAR2(10),
  event_description VARCHAR2(4000),
  create_user_id VARCHAR2(60),
  create_date TIMESTAMP
);
-- Customer due diligence
CREATE TABLE IF NOT EXISTS fsk_cdd_review (
  review_key NUMBER(12) NOT NULL PRIMARY KEY,
  version_number NUMBER(10) DEFAULT 1,
  primary_entity_number VARCHAR2(50),
  primary_entity_level_code VARCHAR2(3),
  employee_ind VARCHAR2(1),
  status_code VARCHAR2(10),
  owner_user_long_id VARCHAR2(60),
  initial_scoring_event_key NUMBER(12),
  initial_risk_score NUMBER(10),
  initial_risk_rating VARCHAR2(10),
  initial_auto_high_ind VARCHAR2(1),
  periodic_review_date TIMESTAMP,
  last_review_date TIMESTAMP,
  next_review_date TIMESTAMP,
  review_due_date TIMESTAMP,
  final_disposition_code VARCHAR2(10),
  rating_override VARCHAR2(10),
  create_date TIMESTAMP,
  create_user_id VARCHAR2(60),
  lstupdate_user_id VARCHAR2(60),
  lstupdate_date TIMESTAMP,
  queue_code VARCHAR2(50),
  lock_userid VARCHAR2(60),
  lock_timestamp TIMESTAMP
);
CREATE TABLE IF NOT EXISTS fsk_cdd_scoring_event (
  cdd_scoring_event_key NUMBER(12) NOT NULL PRIMARY KEY,
  primary_entity_number VARCHAR2(50),
  primary_entity_key NUMBER(12),
  primary_entity_level_code VARCHAR2(3),
  review_key NUMBER(12),
  cdd_rule_id VARCHAR2(50),
  version_no NUMBER(10),
  rule_score NUMBER(10),
  score_classification_code VARCHAR2(10),
  event_date TIMESTAMP,
  auto_high_ind VARCHAR2(1),
  investigation_ind VARCHAR2(1),
  category_code VARCHAR2(50),
  score_type_code VARCHAR2(10),
  triggering_value_type_code VARCHAR2(10),
  triggering_char_value VARCHAR2(4000),
  triggering_num_value NUMBER(15,2),
  triggering_date_value TIMESTAMP,
  triggering_value_id NUMBER(12),
  ref_table_nm VARCHAR2(100)
);
CREATE TABLE IF NOT EXISTS fsk_cdd_edd_review (
  review_key NUMBER(12) NOT NULL,
  edd_step_code VARCHAR2(50) NOT NULL,
  edd_step_sort_position_number NUMBER(5),
  edd_step_required VARCHAR2(1),
  edd_step_completed VARCHAR2(1),
  edd_step_notes VARCHAR2(4000),
  PRIMARY KEY (review_key, edd_step_code)
);
CREATE TABLE IF NOT EXISTS aml_cdd_entity_fact (
  primary_entity_number VARCHAR2(50) NOT NULL,
  primary_entity_level_code VARCHAR2(3) NOT NULL,
  last_change_date TIMESTAMP,
  next_review_date TIMESTAMP,
  override_score_class_code VARCHAR2(10),
  final_disposition_code VARCHAR2(10),
  last_review_date TIMESTAMP,
  PRIMARY KEY (primary_entity_number, primary_entity_level_code)
);
-- Regulatory reports (report center), e-files
CREATE TABLE IF NOT EXISTS fsk_rc_form_config (
  form_config_key NUMBER(12) NOT NULL PRIMARY KEY,
  form_agency_code VARCHAR2(50),
  form_type_code VARCHAR2(50),
  form_country_code VARCHAR2(3),
  effective_from_date DATE,
  effective_to_date DATE,
  form_desc VARCHAR2(4000),
  efile_file_prefix VARCHAR2(100),
  efile_driver_pgm_name VARCHAR2(200),
  efile_max_report_count NUMBER(10),
  sensitive_ind VARCHAR2(1),
  implementation_type_code VARCHAR2(50),
  create_user_id VARCHAR2(60),
  create_date TIMESTAMP,
  lstupdate_user_id VARCHAR2(60),
  lstupdate_date TIMESTAMP,
  logical_delete_ind VARCHAR2(1) DEFAULT 'N'
);
CREATE TABLE IF NOT EXISTS fsk_rc_form_default (
  form_config_key NUMBER(12) NOT NULL,
  entity_level_code VARCHAR2(20) NOT NULL,
  default_json CLOB,
  PRIMARY KEY (form_config_key, entity_level_code)
);
CREATE TABLE IF NOT EXISTS fsk_rc_form_code_mapping (
  form_config_key NUMBER(12) NOT NULL,
  format_name VARCHAR2(100) NOT NULL,
  input_code VARCHAR2(100) NOT NULL,
  output_code VARCHAR2(100)
);
CREATE TABLE IF NOT EXISTS fsk_rc_report (
  report_key NUMBER(12) NOT NULL PRIMARY KEY,
  report_status_code VARCHAR2(10),
  report_ready_code VARCHAR2(10),
  report_desc VARCHAR2(4000),
  form_config_key NUMBER(12),
  parent_object_name VARCHAR2(50),
  parent_object_key NUMBER(12),
  parent_create_date DATE,
  correction_ind VARCHAR2(1),
  modified_ind VARCHAR2(1),
  root_report_key NUMBER(12),
  prev_report_key NUMBER(12),
  prior_agency_ref_id VARCHAR2(100),
  ui_json CLOB,
  narrative_long_desc CLOB,
  owner_user_long_id VARCHAR2(60),
  queue_code VARCHAR2(50),
  employee_ind VARCHAR2(1),
  create_user_id VARCHAR2(60),
  create_date TIMESTAMP,
  lstupdate_user_id VARCHAR2(60),
  lstupdate_date TIMESTAMP,
  version_number NUMBER(10) DEFAULT 1,
  logical_delete_ind VARCHAR2(1) DEFAULT 'N',
  lock_userid VARCHAR2(60),
  lock_timestamp TIMESTAMP
);
CREATE TABLE IF NOT EXISTS fsk_rc_report_entity (
  report_key NUMBER(12) NOT NULL,
  entity_level_code VARCHAR2(20) NOT NULL,
  entity_key NUMBER(12) NOT NULL,
  entity_number VARCHAR2(50),
  entity_name VARCHAR2(200),
  ui_json CLOB,
  lstupdate_date TIMESTAMP,
  lstupdate_user_ind VARCHAR2(60),
  logical_delete_ind VARCHAR2(1) DEFAULT 'N',
  version_number NUMBER(10) DEFAULT 1,
  PRIMARY KEY (report_key, entity_level_code, entity_key)
);
CREATE TABLE IF NOT EXISTS fsk_rc_report_entity_bridge (
  report_key NUMBER(12) NOT NULL,
  entity_key NUMBER(12) NOT NULL,
  entity_level_code VARCHAR2(20) NOT NULL,
  parent_key NUMBER(12),
  parent_level_code VARCHAR2(20),
  ui_json CLOB
);
-- entity information of a report or an e-file, as of its effective dates
CREATE TABLE IF NOT EXISTS fsk_rc_entity_info (
  entity_key NUMBER(12) NOT NULL,
  entity_type_name VARCHAR2(50) NOT NULL,
  entity_level_code VARCHAR2(20),
  entity_number VARCHAR2(50),
  entity_name VARCHAR2(200),
  entity_description VARCHAR2(4000),
  parent_entity_number VARCHAR2(50),
  report_key NUMBER(12),
  efile_key NUMBER(12),
  effective_from_date DATE,
  effective_to_date DATE,
  default_ind VARCHAR2(1),
  ui_json CLOB
);
CREATE TABLE IF NOT EXISTS fsk_efile (
  efile_key NUMBER(12) NOT NULL PRIMARY KEY,
  efile_id VARCHAR2(100),
  efile_status_code VARCHAR2(10),
  efile_desc VARCHAR2(4000),
  form_config_key NUMBER(12),
  coverage_begin_date DATE,
  coverage_end_date DATE,
  efile_agency_ref_id VARCHAR2(100),
  efile_agency_status_code VARCHAR2(10),
  output_create_date DATE,
  output_file_size NUMBER(15),
  output_line_count NUMBER(15),
  output_name VARCHAR2(255),
  output_path_name VARCHAR2(1000),
  output_report_count NUMBER(10),
  output_zip_name VARCHAR2(255),
  transmission_date DATE,
  transmission_id VARCHAR2(100),
  response_process_date DATE,
  response_file_name VARCHAR2(255),
  direct_transfer_efile_name VARCHAR2(255),
  create_date TIMESTAMP,
  create_user_id VARCHAR2(60),
  version_number NUMBER(10) DEFAULT 1,
  lstupdate_user_id VARCHAR2(60),
  lstupdate_date TIMESTAMP,
  logical_delete_ind VARCHAR2(1) DEFAULT 'N',
  lock_userid VARCHAR2(60),
  lock_timestamp TIMESTAMP
);
CREATE TABLE IF NOT EXISTS fsk_efile_report (
  efile_key NUMBER(12) NOT NULL,
  report_key NUMBER(12) NOT NULL,
  report_seq_number NUMBER(10),
  file_status_code VARCHAR2(10),
  report_agency_ref_id VARCHAR2(100),
  PRIMARY KEY (efile_key, report_key)
);
-- Cases
CREATE TABLE IF NOT EXISTS fsk_case (
  case_id NUMBER(12) NOT NULL PRIMARY KEY,
  case_category_code VARCHAR2(10),
  case_sub_category_code VARCHAR2(10),
  case_priority_code VARCHAR2(10),
  case_type_code VARCHAR2(10),
  case_status_code VARCHAR2(10),
  case_close_reason_code VARCHAR2(10),
  case_description VARCHAR2(4000),
  case_summary CLOB,
  aggregate_amt NUMBER(15,2),
  le_contacted_ind VARCHAR2(1),
  le_contact_agency VARCHAR2(200),
  le_contact_name VARCHAR2(200),
  le_contact_phone VARCHAR2(50),
  le_contact_phone_ext VARCHAR2(20),
  le_contact_date DATE,
  first_transaction_date DATE,
  last_transaction_date DATE,
  owner_user_long_id VARCHAR2(60),
  create_date TIMESTAMP,
  create_user_id VARCHAR2(60),
  activate_date DATE,
  opened_ind VARCHAR2(1),
  modified_ind VARCHAR2(1),
  employee_ind VARCHAR2(1),
  version_number NUMBER(10) DEFAULT 1,
  logical_delete_ind VARCHAR2(1) DEFAULT 'N',
  lstupdate_user_id VARCHAR2(60),
  lstupdate_date TIMESTAMP,
  report_dcn VARCHAR2(100),
  queue_code VARCHAR2(50),
  case_close_date TIMESTAMP,
  lock_userid VARCHAR2(60),
  lock_timestamp TIMESTAMP
);
CREATE TABLE IF NOT EXISTS fsk_case_entity (
  case_id NUMBER(12) NOT NULL,
  entity_level_code VARCHAR2(3) NOT NULL,
  entity_key VARCHAR2(50),
  entity_name VARCHAR2(200),
  entity_number VARCHAR2(50),
  relation_description VARCHAR2(4000),
  rr_ind VARCHAR2(1),
  lstupdate_date TIMESTAMP,
  lstupdate_user_ind VARCHAR2(60),
  logical_delete_id VARCHAR2(1) DEFAULT 'N',
  version_number NUMBER(10) DEFAULT 1
);
-- queue and owner of an alerted entity (triage), with its edit lock
CREATE TABLE IF NOT EXISTS fsk_entity_queue (
  alerted_entity_level_code VARCHAR2(3) NOT NULL,
  alerted_entity_number VARCHAR2(50) NOT NULL,
  alerted_entity_name VARCHAR2(200),
  queue_code VARCHAR2(50),
  owner_userid VARCHAR2(60),
  create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  lstupdate_user_id VARCHAR2(60),
  lstupdate_date TIMESTAMP,
  lock_userid VARCHAR2(60),
  lock_timestamp TIMESTAMP
);
-- Risk assessments
CREATE TABLE IF NOT EXISTS fsk_risk_assessment (
  risk_assessment_id NUMBER(12) NOT NULL PRIMARY KEY,
  proposed_risk_classification NUMBER(10),
  current_risk_classification NUMBER(10),
  party_number VARCHAR2(50),
  party_key NUMBER(12),
  party_name VARCHAR2(200),
  risk_assessment_date TIMESTAMP,
  risk_assessment_status_code VARCHAR2(10),
  risk_assessment_sub_status_code VARCHAR2(10),
  risk_assessment_type_code VARCHAR2(10),
  assessment_category_cd VARCHAR2(10),
  assessment_subcategory_cd VARCHAR2(10),
  starting_month_id VARCHAR2(6),
  entity_segment_id NUMBER(12),
  owner_user_long_id VARCHAR2(60),
  employee_ind VARCHAR2(1),
  queue_code VARCHAR2(50),
  create_user_id VARCHAR2(60),
  create_date TIMESTAMP,
  close_date TIMESTAMP,
  version_number NUMBER(10) DEFAULT 1
);
CREATE TABLE IF NOT EXISTS fsk_party_risk_classifier (
  party_number VARCHAR2(50) NOT NULL,
  risk_classifier_id NUMBER(12) NOT NULL,
  risk_classifier_value VARCHAR2(4000),
  risk_points NUMBER(10)
);
CREATE TABLE IF NOT EXISTS fsk_risk_assessment_classifier (
  risk_assessment_id NUMBER(12) NOT NULL,
  risk_classifier_id NUMBER(12) NOT NULL,
  risk_classifier_value VARCHAR2(4000),
  risk_points NUMBER(10)
);
-- Scenarios, headers, segments
CREATE TABLE IF NOT EXISTS fsk_scenario_header (
  header_id NUMBER(12) NOT NULL PRIMARY KEY,
  header_name VARCHAR2(100),
  header_description VARCHAR2(4000),
  entity_level_code VARCHAR2(3),
  denorm_table_name VARCHAR2(100),
  alert_table_name VARCHAR2(100),
  header_autogen_ind VARCHAR2(1),
  header_location_desc VARCHAR2(1000),
  header_host_desc VARCHAR2(200),
  source_type_desc VARCHAR2(100),
  create_user_id VARCHAR2(60),
  create_date TIMESTAMP,
  lstupdate_user_id VARCHAR2(60),
  lstupdate_date TIMESTAMP,
  logical_delete_ind VARCHAR2(1) DEFAULT 'N',
  version_number NUMBER(10) DEFAULT 1
);
CREATE TABLE IF NOT EXISTS fsk_header_element (
  header_id NUMBER(12) NOT NULL,
  element_name VARCHAR2(100) NOT NULL,
  element_type_code VARCHAR2(10),
  element_length_count NUMBER(10),
  element_format_code VARCHAR2(50),
  element_label_desc VARCHAR2(200),
  element_usage_desc VARCHAR2(50)
);
CREATE TABLE IF NOT EXISTS fsk_routing_group (
  routing_group_id NUMBER(12) NOT NULL PRIMARY KEY,
  routing_group_name VARCHAR2(100),
  routing_group_desc VARCHAR2(4000)
);
CREATE TABLE IF NOT EXISTS fsk_scenario (
  scenario_id NUMBER(12) NOT NULL PRIMARY KEY,
  header_id NUMBER(12),
  root_key NUMBER(12),
  scenario_name VARCHAR2(100),
  scenario_short_description VARCHAR2(200),
  scenario_description VARCHAR2(4000),
  scenario_category_code VARCHAR2(10),
  scenario_code_location_desc VARCHAR2(1000),
  product_type_code VARCHAR2(10),
  scenario_status_code VARCHAR2(10),
  current_ind VARCHAR2(1),
  dflt_suppress_duration_count NUMBER(10),
  scenario_duration_count NUMBER(10),
  money_laundering_bayes_weight NUMBER(10,4),
  terror_financing_bayes_weight NUMBER(10,4),
  execution_probability_rate NUMBER(10,4),
  risk_factor_ind VARCHAR2(1),
  create_date TIMESTAMP,
  create_user_id VARCHAR2(60),
  end_date TIMESTAMP,
  end_user_id VARCHAR2(60),
  version_number NUMBER(10),
  logical_delete_ind VARCHAR2(1) DEFAULT 'N',
  routing_group_id NUMBER(12),
  order_in_header NUMBER(10),
  alert_type_cd VARCHAR2(10),
  alert_category_cd VARCHAR2(10),
  alert_subcategory_cd VARCHAR2(10),
  routing_user_long_id VARCHAR2(60),
  lstupdate_date TIMESTAMP,
  lstupdate_user_id VARCHAR2(60),
  scenario_type_code VARCHAR2(10),
  scenario_run_frequency_code VARCHAR2(10),
  save_trig_trans_ind VARCHAR2(1),
  skip_if_no_trans_curr_day_ind VARCHAR2(1),
  entity_level_code VARCHAR2(3),
  primary_entity_number_var_name VARCHAR2(100),
  vsd_window_name VARCHAR2(200),
  vsd_deployment_name VARCHAR2(200),
  segments_enabled_ind VARCHAR2(1),
  btl_enabled_ind VARCHAR2(1)
);
CREATE TABLE IF NOT EXISTS fsk_scenario_alert_column (
  scenario_id NUMBER(12) NOT NULL,
  column_name VARCHAR2(100) NOT NULL,
  column_usage_code VARCHAR2(50)
);
CREATE TABLE IF NOT EXISTS fsk_scenario_parm (
  scenario_id NUMBER(12) NOT NULL,
  entity_segment_id NUMBER(12),
  parm_name VARCHAR2(100) NOT NULL,
  parm_value VARCHAR2(4000),
  btl_parm_value VARCHAR2(4000),
  parm_type_desc VARCHAR2(50),
  parm_desc VARCHAR2(4000)
);
CREATE TABLE IF NOT EXISTS fsk_entity_segment (
  entity_segment_key NUMBER(12) NOT NULL PRIMARY KEY,
  entity_segment_id NUMBER(12) NOT NULL,
  segment_name VARCHAR2(100),
  segment_description VARCHAR2(4000),
  lstupdate_user VARCHAR2(60),
  logical_delete_ind VARCHAR2(1) DEFAULT 'N',
  active_ind VARCHAR2(1) DEFAULT 'Y',
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
-- Reference data: availability of the UI, lists of values, preferences, ids
CREATE TABLE IF NOT EXISTS fsk_ui_availability (
  ui_availability_id NUMBER(1) NOT NULL PRIMARY KEY,
  ui_available_ind VARCHAR2(1) NOT NULL
);
CREATE TABLE IF NOT EXISTS fsk_lov (
  lov_type_name VARCHAR2(100) NOT NULL,
  lov_type_code VARCHAR2(100) NOT NULL,
  lov_language_desc VARCHAR2(10) DEFAULT 'en' NOT NULL,
  lov_type_desc VARCHAR2(4000),
  lov_sort_position_number NUMBER(10),
  active_flg VARCHAR2(1) DEFAULT 'Y',
  PRIMARY KEY (lov_type_name, lov_type_code, lov_language_desc)
);
CREATE TABLE IF NOT EXISTS fsk_preference (
  pref_name VARCHAR2(200) NOT NULL PRIMARY KEY,
  pref_value VARCHAR2(4000),
  pref_type VARCHAR2(50),
  pref_value_default VARCHAR2(4000)
);
CREATE SEQUENCE IF NOT EXISTS fsk_id_seq START WITH 100000;
-- Views over the tables above (read by the SQL of com/ralnoro/aml/sasaml.oracle)
CREATE OR REPLACE VIEW fsk_alert_v AS
  SELECT a.*, ca.case_id, c.case_status_code, s.scenario_category_code, g.segment_name
  FROM fsk_alert a
  LEFT JOIN fsk_case_alert ca ON ca.alert_id = a.alert_id
  LEFT JOIN fsk_case c ON c.case_id = ca.case_id
  LEFT JOIN fsk_scenario s ON s.scenario_id = a.scenario_id
  LEFT JOIN fsk_entity_segment g ON g.entity_segment_id = a.entity_segment_id AND g.change_current_ind = 'Y';
-- every version of an account with its primary party and its profile months
CREATE OR REPLACE VIEW fsc_account_all_v AS
  SELECT a.*, p.party_number, p.party_name, p.party_first_name, p.party_middle_name, p.party_last_name, p.party_tax_id,
    p.party_date_of_birth, p.residence_country_name, p.citizenship_country_name, p.mailing_address_1, p.mailing_address_2,
    p.mailing_city_name, p.mailing_state_name, p.mailing_state_code, p.mailing_postal_code, p.mailing_country_name,
    p.mailing_country_code, p.phone_number_1, p.phone_number_2, p.industry_desc,
    f.month_key, f.beginning_balance_amount, f.average_daily_balance_amount, f.ending_cash_balance_amount,
    f.account_value_amount, f.transactions_count, f.cash_transactions_count, f.wires_count, f.deposits_count,
    f.withdrawals_count, f.total_transactions_amount, f.total_cash_credits_amount, f.total_cash_debits_amount,
    f.total_wire_credits_amount, f.total_wire_debits_amount, f.total_credits_amount, f.total_debits_amount
  FROM fsc_account_dim a
  LEFT JOIN fsc_party_dim p ON p.party_key = a.party_key
  LEFT JOIN fsc_account_profile_fact f ON f.account_key = a.account_key;
-- the current version of each account with its latest profile month
CREATE OR REPLACE VIEW fsc_account_v AS
  SELECT v.* FROM fsc_account_all_v v
  WHERE v.change_current_ind = 'Y'
    AND (v.month_key IS NULL OR v.month_key = (SELECT MAX(f.month_key) FROM fsc_account_profile_fact f WHERE f.account_key = v.account_key));
CREATE OR REPLACE VIEW fsk_cdd_scoring_event_v AS
  SELECT e.*, r.rating_override AS review_rating_override, r.final_disposition_code AS review_final_disposition_code,
    r.status_code AS review_status_code, u.cdd_rule_name
  FROM fsk_cdd_scoring_event e
  LEFT JOIN fsk_cdd_review r ON r.review_key = e.review_key
  LEFT JOIN fsk_cdd_rule u ON u.cdd_rule_id = e.cdd_rule_id AND u.version_no = e.version_no;
CREATE OR REPLACE VIEW fsk_cdd_review_v AS
  SELECT r.*, EXTRACT(DAY FROM (CURRENT_TIMESTAMP - r.create_date)) AS review_age,
    s.last_risk_score, s.last_risk_rating, s.last_auto_high_ind, s.last_score_date, p.party_name, p.entity_segment_id
  FROM fsk_cdd_review r
  LEFT JOIN (SELECT e.primary_entity_level_code, e.primary_entity_number, e.rule_score AS last_risk_score,
      e.score_classification_code AS last_risk_rating, e.auto_high_ind AS last_auto_high_ind, e.event_date AS last_score_date
    FROM fsk_cdd_scoring_event e WHERE e.score_type_code = 'OVERALL' AND e.event_date = (SELECT MAX(e2.event_date)
      FROM fsk_cdd_scoring_event e2 WHERE e2.score_type_code = 'OVERALL' AND e2.primary_entity_level_code = e.primary_entity_level_code
      AND e2.primary_entity_number = e.primary_entity_number)) s
    ON s.primary_entity_level_code = r.primary_entity_level_code AND s.primary_entity_number = r.primary_entity_number
  LEFT JOIN fsc_party_dim p ON r.primary_entity_level_code = 'PTY' AND p.party_number = r.primary_entity_number
    AND p.change_current_ind = 'Y';
-- Queues (QueueService/QueueDAO): one row per version; the current version has change_current_ind 'Y'
CREATE TABLE IF NOT EXISTS fsk_queue (
  queue_key NUMBER(12) NOT NULL PRIMARY KEY,
  queue_code VARCHAR2(50) NOT NULL,
  queue_description VARCHAR2(4000),
  access_role_name VARCHAR2(200),
  lstupdate_user VARCHAR2(60),
  logical_delete_ind VARCHAR2(1) DEFAULT 'N',
  active_ind VARCHAR2(1) DEFAULT 'Y',
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);

-- ===== More columns and tables of com/ralnoro/aml/sasaml.oracle =====
ALTER TABLE fsc_account_dim ADD COLUMN IF NOT EXISTS opened_by_party_number VARCHAR2(50);
ALTER TABLE fsc_account_dim ADD COLUMN IF NOT EXISTS opened_by_party_name VARCHAR2(200);
ALTER TABLE fsc_account_dim ADD COLUMN IF NOT EXISTS opened_by_party_title VARCHAR2(100);
ALTER TABLE fsc_bank_dim ADD COLUMN IF NOT EXISTS bank_address_1 VARCHAR2(200);
ALTER TABLE fsc_bank_dim ADD COLUMN IF NOT EXISTS bank_address_2 VARCHAR2(200);
ALTER TABLE fsc_bank_dim ADD COLUMN IF NOT EXISTS bank_city_name VARCHAR2(100);
ALTER TABLE fsc_bank_dim ADD COLUMN IF NOT EXISTS bank_state_code VARCHAR2(10);
ALTER TABLE fsc_bank_dim ADD COLUMN IF NOT EXISTS bank_state_name VARCHAR2(100);
ALTER TABLE fsc_bank_dim ADD COLUMN IF NOT EXISTS bank_postal_code VARCHAR2(20);
ALTER TABLE fsc_bank_dim ADD COLUMN IF NOT EXISTS bank_country_code VARCHAR2(3);
ALTER TABLE fsc_bank_dim ADD COLUMN IF NOT EXISTS bank_country_name VARCHAR2(100);
ALTER TABLE fsc_bank_dim ADD COLUMN IF NOT EXISTS bank_phone_number VARCHAR2(50);
ALTER TABLE fsc_bank_dim ADD COLUMN IF NOT EXISTS bank_swift_number VARCHAR2(50);
ALTER TABLE fsc_bank_dim ADD COLUMN IF NOT EXISTS bank_chips_number VARCHAR2(50);
ALTER TABLE fsc_associate_dim ADD COLUMN IF NOT EXISTS associate_title_desc VARCHAR2(100);
ALTER TABLE fsc_associate_dim ADD COLUMN IF NOT EXISTS associate_status_desc VARCHAR2(100);
ALTER TABLE fsc_associate_dim ADD COLUMN IF NOT EXISTS street_address_1 VARCHAR2(200);
ALTER TABLE fsc_associate_dim ADD COLUMN IF NOT EXISTS street_address_2 VARCHAR2(200);
ALTER TABLE fsc_associate_dim ADD COLUMN IF NOT EXISTS street_city_name VARCHAR2(100);
ALTER TABLE fsc_associate_dim ADD COLUMN IF NOT EXISTS street_state_code VARCHAR2(10);
ALTER TABLE fsc_associate_dim ADD COLUMN IF NOT EXISTS street_state_name VARCHAR2(100);
ALTER TABLE fsc_associate_dim ADD COLUMN IF NOT EXISTS street_postal_code VARCHAR2(20);
ALTER TABLE fsc_associate_dim ADD COLUMN IF NOT EXISTS street_country_name VARCHAR2(100);
ALTER TABLE fsc_associate_dim ADD COLUMN IF NOT EXISTS work_phone_number VARCHAR2(50);
ALTER TABLE fsc_associate_dim ADD COLUMN IF NOT EXISTS email_address VARCHAR2(200);
ALTER TABLE fsc_household_dim ADD COLUMN IF NOT EXISTS street_address_1 VARCHAR2(200);
ALTER TABLE fsc_household_dim ADD COLUMN IF NOT EXISTS street_address_2 VARCHAR2(200);
ALTER TABLE fsc_household_dim ADD COLUMN IF NOT EXISTS street_city_name VARCHAR2(100);
ALTER TABLE fsc_household_dim ADD COLUMN IF NOT EXISTS street_state_name VARCHAR2(100);
ALTER TABLE fsc_household_dim ADD COLUMN IF NOT EXISTS street_postal_code VARCHAR2(20);
ALTER TABLE fsc_household_dim ADD COLUMN IF NOT EXISTS street_country_name VARCHAR2(100);
ALTER TABLE fsc_household_dim ADD COLUMN IF NOT EXISTS phone_number_1 VARCHAR2(50);
ALTER TABLE fsc_household_dim ADD COLUMN IF NOT EXISTS phone_number_2 VARCHAR2(50);
ALTER TABLE fsc_household_dim ADD COLUMN IF NOT EXISTS street_state_code VARCHAR2(10);
ALTER TABLE fsc_household_dim ADD COLUMN IF NOT EXISTS street_country_code VARCHAR2(3);
-- related parties of a party and the attributes of a relationship
CREATE TABLE IF NOT EXISTS fsc_party_assoc_bridge (
  party_key NUMBER(12),
  party_number VARCHAR2(50) NOT NULL,
  related_party_key NUMBER(12),
  related_party_number VARCHAR2(50) NOT NULL,
  relationship_type_code VARCHAR2(20),
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
CREATE TABLE IF NOT EXISTS fsc_party_assoc_attribute (
  party_number VARCHAR2(50) NOT NULL,
  related_party_number VARCHAR2(50) NOT NULL,
  relationship_type_code VARCHAR2(20),
  attribute_type_code VARCHAR2(50),
  attribute_char_value VARCHAR2(4000),
  attribute_date_value TIMESTAMP,
  attribute_num_value NUMBER(15,2),
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
-- addresses of a party
CREATE TABLE IF NOT EXISTS fsc_address_dim (
  address_key NUMBER(12) NOT NULL PRIMARY KEY,
  party_number VARCHAR2(50) NOT NULL,
  address_type_code VARCHAR2(20),
  address_line_1_text VARCHAR2(200),
  address_line_2_text VARCHAR2(200),
  city_name VARCHAR2(100),
  state_code VARCHAR2(10),
  state_name VARCHAR2(100),
  postal_code VARCHAR2(20),
  country_code VARCHAR2(3),
  country_name VARCHAR2(100),
  change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00',
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
CREATE OR REPLACE VIEW fsk_rc_report_v AS
  SELECT r.*, er.efile_key, e.transmission_date AS efile_date, er.report_agency_ref_id, f.implementation_type_code
  FROM fsk_rc_report r
  LEFT JOIN fsk_efile_report er ON er.report_key = r.report_key
  LEFT JOIN fsk_efile e ON e.efile_key = er.efile_key
  LEFT JOIN fsk_rc_form_config f ON f.form_config_key = r.form_config_key;
CREATE OR REPLACE VIEW fsk_scenario_v AS
  SELECT s.*, h.header_name, h.denorm_table_name, g.routing_group_name
  FROM fsk_scenario s
  LEFT JOIN fsk_scenario_header h ON h.header_id = s.header_id
  LEFT JOIN fsk_routing_group g ON g.routing_group_id = s.routing_group_id;
-- every version of a party; the first 39 columns in the order that the customer detail reads them by position,
-- then the other columns, the segment name and the count of the customer's alerts
CREATE OR REPLACE VIEW fsc_party_all_v AS
  SELECT p.party_number, p.party_name, p.party_tax_id, p.residence_country_name, p.citizenship_country_name,
    p.party_date_of_birth, p.occupation_desc, p.employer_name, p.employer_phone_number, p.street_address_1,
    p.street_address_2, p.street_city_name, p.street_state_name, p.street_postal_code, p.street_country_name,
    p.phone_number_1, p.phone_number_2, p.mailing_address_1, p.mailing_address_2, p.mailing_city_name,
    p.mailing_state_name, p.mailing_postal_code, p.mailing_country_name, p.street_state_code,
    p.street_country_code, p.party_id_state_code, p.party_first_name, p.party_last_name, p.party_middle_name,
    p.party_type_desc, p.party_identification_id, p.party_identification_type_desc, p.citizenship_country_code,
    p.risk_classification, p.proposed_risk_classification, f.month_key, f.aggregate_assets_amount,
    f.total_wire_credits_amount, f.total_wire_debits_amount, p.party_tax_id_type_code, p.party_id_country_code,
    p.mailing_state_code, p.mailing_country_code, p.residence_country_code, p.org_country_of_business_code,
    p.org_country_of_business_name, p.phone_number_3, p.email_address, p.industry_code, p.industry_code_rr,
    p.industry_desc, p.marital_status_desc, p.legal_entity_type, p.party_status_desc, p.customer_since_date,
    p.last_contact_date, p.last_cash_trans_rpt_date, p.last_susp_actv_rpt_date, p.last_risk_assessment_date,
    p.cdd_risk_classification, p.entity_segment_id, p.employee_ind, p.employee_number, p.external_party_ind,
    p.check_casher_ind, p.currency_exchange_ind, p.foreign_consulate_embassy_ind, p.internet_gambling_ind,
    p.issues_bearer_shares_ind, p.msb_ind, p.money_transmitter_ind, p.money_orders_ind, p.negative_news_ind,
    p.non_profit_org_ind, p.prepaid_cards_ind, p.politically_exposed_person_ind, p.trust_account_ind,
    p.travelers_cheques_ind, p.ben_own_exempt_ind, p.net_worth_amount, p.annual_income_amount,
    p.doing_business_as_name, p.ultimate_parent_name, p.match_code_individual, p.match_code_organization,
    p.match_code_street_address, p.match_code_street_addr_lines, p.match_code_street_city,
    p.match_code_street_state, p.match_code_street_country, p.match_code_mailing_address,
    p.match_code_mailing_addr_lines, p.match_code_mailing_city, p.match_code_mailing_state,
    p.match_code_mailing_country, p.queue_code, p.party_key, p.purge_date, p.lstupdate_date, p.change_begin_date,
    p.change_end_date, p.change_current_ind,
    s.segment_name,
    (SELECT COUNT(*) FROM fsk_alert a WHERE a.alerted_entity_level_code = 'PTY' AND a.alerted_entity_number = p.party_number)
      AS customer_alerts_count
  FROM fsc_party_dim p
  LEFT JOIN fsk_entity_segment s ON s.entity_segment_id = p.entity_segment_id AND s.change_current_ind = 'Y'
  LEFT JOIN fsc_party_profile_fact f ON f.party_number = p.party_number
    AND f.month_key = (SELECT MAX(f2.month_key) FROM fsc_party_profile_fact f2 WHERE f2.party_number = p.party_number);
CREATE OR REPLACE VIEW fsc_party_v AS
  SELECT * FROM fsc_party_all_v WHERE change_current_ind = 'Y';
-- households with the columns in the order that the household detail reads them by position
CREATE OR REPLACE VIEW fsc_household_v AS
  SELECT household_number, street_address_1, street_address_2, street_city_name, street_state_name, street_postal_code,
    street_country_name, phone_number_1, phone_number_2, head_of_household_name, street_state_code, street_country_code,
    household_key, employee_ind, household_name, head_of_household_party_key, head_of_household_number, queue_code,
    change_begin_date, change_end_date, change_current_ind
  FROM fsc_household_dim;

-- Watch lists (entities, locations, transports), read only by the Solr data import (EWatchList/LWatchList/TWatchListSolrDao)
CREATE TABLE IF NOT EXISTS fsc_entity_watch_list_dim (
  entity_watch_list_key NUMBER(12) NOT NULL PRIMARY KEY,
  entity_watch_list_number VARCHAR2(50),
  watch_list_name VARCHAR2(100),
  entity_name VARCHAR2(200),
  type_desc VARCHAR2(100),
  country_code VARCHAR2(3),
  country_name VARCHAR2(100),
  citizenship_country_code VARCHAR2(3),
  citizenship_country_name VARCHAR2(100),
  nationality_country_code VARCHAR2(3),
  nationality_country_name VARCHAR2(100),
  org_country_of_business_code VARCHAR2(3),
  org_country_of_business_name VARCHAR2(100),
  politically_exposed_person_ind VARCHAR2(1),
  year_of_birth VARCHAR2(4),
  programs VARCHAR2(1000)
);
CREATE TABLE IF NOT EXISTS fsc_location_watch_list_dim (
  location_watch_list_key NUMBER(12) NOT NULL PRIMARY KEY,
  watch_list_name VARCHAR2(100),
  country_code VARCHAR2(3),
  country_name VARCHAR2(100),
  programs VARCHAR2(1000)
);
CREATE TABLE IF NOT EXISTS fsc_transport_watch_list_dim (
  transport_watch_list_key NUMBER(12) NOT NULL PRIMARY KEY,
  watch_list_name VARCHAR2(100),
  type_desc VARCHAR2(100),
  country_code VARCHAR2(3),
  country_name VARCHAR2(100),
  programs VARCHAR2(1000)
);

-- Routing groups can be logically deleted (RoutingGroupService / RoutingGroupDao list them by this flag)
ALTER TABLE fsk_routing_group ADD COLUMN IF NOT EXISTS logical_delete_ind VARCHAR2(1) DEFAULT 'N';

-- Alerted entities with their active alerts: count and age of the oldest, the transactions of those alerts (count,
-- amount), owner, queue and lock (fsk_entity_queue) and, for a party, its risk classification
CREATE OR REPLACE VIEW fsk_alerted_entity_v AS
  SELECT e.alerted_entity_level_code, e.alerted_entity_number, NVL(e.alerted_entity_name, q.alerted_entity_name) AS alerted_entity_name,
    s.alerted_entity_key, s.alerts_cnt, s.age_oldest_alert, s.age_oldest_alert AS current_age_oldest_alert,
    t.transactions_cnt, t.aggregate_amt, p.risk_classification AS risk_score_code,
    e.money_laundering_risk_score AS money_laundering_score, e.employee_ind, q.owner_userid, q.create_date AS created_timestamp,
    q.queue_code, s.alerted_entity_segment_id, q.lock_timestamp, q.lock_userid, q.lstupdate_user_id, q.lstupdate_date
  FROM fsk_alerted_entity e
  LEFT JOIN fsk_entity_queue q ON q.alerted_entity_level_code = e.alerted_entity_level_code
    AND q.alerted_entity_number = e.alerted_entity_number
  LEFT JOIN (SELECT alerted_entity_level_code, alerted_entity_number, MAX(alerted_entity_key) AS alerted_entity_key,
      COUNT(*) AS alerts_cnt, EXTRACT(DAY FROM (CURRENT_TIMESTAMP - MIN(create_date))) AS age_oldest_alert,
      MAX(entity_segment_id) AS alerted_entity_segment_id
    FROM fsk_alert WHERE alert_status_code = 'ACT' GROUP BY alerted_entity_level_code, alerted_entity_number) s
    ON s.alerted_entity_level_code = e.alerted_entity_level_code AND s.alerted_entity_number = e.alerted_entity_number
  LEFT JOIN (SELECT d.alerted_entity_level_code, d.alerted_entity_number, COUNT(*) AS transactions_cnt,
      SUM(d.transaction_amount) AS aggregate_amt
    FROM (SELECT DISTINCT a.alerted_entity_level_code, a.alerted_entity_number, f.transaction_key, f.transaction_amount
      FROM fsk_alert a JOIN fsk_alert_transaction x ON x.alert_id = a.alert_id
      JOIN fsc_cash_flow_fact f ON f.transaction_key = x.transaction_key WHERE a.alert_status_code = 'ACT') d
    GROUP BY d.alerted_entity_level_code, d.alerted_entity_number) t
    ON t.alerted_entity_level_code = e.alerted_entity_level_code AND t.alerted_entity_number = e.alerted_entity_number
  LEFT JOIN fsc_party_dim p ON e.alerted_entity_level_code = 'PTY' AND p.party_number = e.alerted_entity_number
    AND p.change_current_ind = 'Y';
ALTER TABLE fsc_household_dim ADD COLUMN IF NOT EXISTS household_type_desc VARCHAR2(100);
ALTER TABLE fsc_household_dim ADD COLUMN IF NOT EXISTS entity_segment_id NUMBER(12);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS external_party_type_desc VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS middle_name VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS party_tax_id_type_code VARCHAR2(10);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS identification_id VARCHAR2(50);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS identification_type_desc VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS identification_country_code VARCHAR2(3);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS identification_country_name VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS identification_state_code VARCHAR2(10);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS birth_date DATE;
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS street_address_1 VARCHAR2(200);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS street_address_2 VARCHAR2(200);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS street_city_name VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS street_state_code VARCHAR2(10);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS street_state_name VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS street_postal_code VARCHAR2(20);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS street_country_code VARCHAR2(3);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS street_country_name VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS residence_country_code VARCHAR2(3);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS residence_country_name VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS citizenship_country_code VARCHAR2(3);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS citizenship_country_name VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS phone_number_1 VARCHAR2(50);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS phone_number_2 VARCHAR2(50);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS bank_key NUMBER(12);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS bank_number VARCHAR2(50);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS bank_name VARCHAR2(200);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS branch_number VARCHAR2(50);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS branch_name VARCHAR2(200);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS entity_segment_id NUMBER(12);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS match_code_organization VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS match_code_individual VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS match_code_street_address VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS match_code_street_addr_lines VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS match_code_street_city VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS match_code_street_state VARCHAR2(100);
ALTER TABLE fsc_ext_party_account_dim ADD COLUMN IF NOT EXISTS match_code_street_country VARCHAR2(100);
-- Users and groups of the screens (UsersGroupsService, UserHierarchyService) and their list preferences
CREATE TABLE IF NOT EXISTS fsk_user (
  user_id NUMBER(12) NOT NULL PRIMARY KEY,
  user_long_id VARCHAR2(60) NOT NULL,
  display_name VARCHAR2(200),
  email_address VARCHAR2(200),
  administrator_ind VARCHAR2(1) DEFAULT 'N',
  user_privileges_code NUMBER(19) DEFAULT 0,
  manager_id NUMBER(12) DEFAULT -1,
  starting_tab_pref VARCHAR2(20),
  alert_rows_displayed_pref NUMBER(5),
  query_rows_displayed_pref NUMBER(5),
  assessmnt_rows_displayed_pref NUMBER(5),
  trans_rows_displayed_pref NUMBER(5),
  case_rows_displayed_pref NUMBER(5)
);
CREATE TABLE IF NOT EXISTS fsk_group (
  group_id NUMBER(12) NOT NULL PRIMARY KEY,
  group_name VARCHAR2(100) NOT NULL,
  group_desc VARCHAR2(1000)
);
CREATE TABLE IF NOT EXISTS fsk_group_user (
  group_id NUMBER(12) NOT NULL,
  user_id NUMBER(12) NOT NULL,
  PRIMARY KEY (group_id, user_id)
);
-- counters of the ids that the screens take (assessment ids); the first value is set once
CREATE TABLE IF NOT EXISTS fsk_id_counter (
  counter_name VARCHAR2(30) NOT NULL PRIMARY KEY,
  next_id NUMBER(15) NOT NULL
);
INSERT INTO fsk_id_counter (counter_name, next_id) SELECT 'ASSESSMENT', 60000000 FROM dual
  WHERE NOT EXISTS (SELECT 1 FROM fsk_id_counter WHERE counter_name = 'ASSESSMENT');
ALTER TABLE fsk_attachment ADD COLUMN IF NOT EXISTS attachment_name_file VARCHAR2(255);
ALTER TABLE fsk_attachment ADD COLUMN IF NOT EXISTS lstupdate_user_id VARCHAR2(60);
-- alerts as the list screens show them: the owner's user id and name, the group of the queue, the type text and the
-- counts of comments, documents, reports (SARs) and cases of the alert
CREATE OR REPLACE VIEW fsk_alert_list_v AS
  SELECT a.*, NVL(u.user_id, -1) AS user_id, u.display_name, NVL(g.group_id, -1) AS group_id, l.lov_type_desc,
    (SELECT COUNT(*) FROM fsk_comment c WHERE c.object_type_cd = 'ALT' AND c.object_id = TO_CHAR(a.alert_id)
      AND c.logical_delete_ind = 'N') AS commentcount,
    (SELECT COUNT(*) FROM fsk_attachment d WHERE d.object_type_cd = 'ALT' AND d.object_id = TO_CHAR(a.alert_id)
      AND d.logical_delete_ind = 'N') AS documentcount,
    (SELECT COUNT(*) FROM fsk_rc_report r WHERE r.parent_object_name = 'ALERT' AND r.parent_object_key = a.alert_id
      AND r.logical_delete_ind = 'N') AS sarcount,
    (SELECT COUNT(*) FROM fsk_case_alert ca WHERE ca.alert_id = a.alert_id) AS casecount
  FROM fsk_alert_v a
  LEFT JOIN fsk_user u ON u.user_long_id = a.owner_user_long_id
  LEFT JOIN fsk_group g ON g.group_name = a.queue_code
  LEFT JOIN fsk_lov l ON l.lov_type_name = 'ALERT TYPE' AND l.lov_type_code = a.alert_type_cd AND l.lov_language_desc = 'en';
-- cases as the list screens show them: the first entity of the case, the owner's user id and name, the group of the
-- queue, the type text and the counts of comments, documents, reports (SARs) and open tasks
CREATE OR REPLACE VIEW fsk_case_list_v AS
  SELECT c.*, e.entity_key, e.entity_number, e.entity_name, e.entity_level_code, c.case_description AS case_reason,
    NVL(u.user_id, -1) AS user_id, u.display_name, NVL(g.group_id, -1) AS group_id, l.lov_type_desc, r.lov_type_desc AS event_description,
    (SELECT COUNT(*) FROM fsk_comment m WHERE m.object_type_cd = 'CAS' AND m.object_id = TO_CHAR(c.case_id)
      AND m.logical_delete_ind = 'N') AS commentcount,
    (SELECT COUNT(*) FROM fsk_attachment d WHERE d.object_type_cd = 'CAS' AND d.object_id = TO_CHAR(c.case_id)
      AND d.logical_delete_ind = 'N') AS documentcount,
    (SELECT COUNT(*) FROM fsk_rc_report p WHERE p.parent_object_name = 'CASE' AND p.parent_object_key = c.case_id
      AND p.logical_delete_ind = 'N') AS sarcount,
    0 AS inctaskcount
  FROM fsk_case c
  LEFT JOIN (SELECT ce.case_id, CAST(MIN(ce.entity_key) AS NUMBER(12)) AS entity_key, MIN(ce.entity_number) AS entity_number,
      MIN(ce.entity_name) AS entity_name, MIN(ce.entity_level_code) AS entity_level_code
    FROM fsk_case_entity ce WHERE ce.logical_delete_id = 'N' GROUP BY ce.case_id) e ON e.case_id = c.case_id
  LEFT JOIN fsk_user u ON u.user_long_id = c.owner_user_long_id
  LEFT JOIN fsk_group g ON g.group_name = c.queue_code
  LEFT JOIN fsk_lov l ON l.lov_type_name = 'CASE TYPE' AND l.lov_type_code = c.case_type_code AND l.lov_language_desc = 'en'
  LEFT JOIN fsk_lov r ON r.lov_type_name = 'CASE CLOSE REASON' AND r.lov_type_code = c.case_close_reason_code
    AND r.lov_language_desc = 'en';
ALTER TABLE fsk_risk_assessment ADD COLUMN IF NOT EXISTS opened_ind VARCHAR2(1) DEFAULT 'N';
ALTER TABLE fsk_risk_assessment ADD COLUMN IF NOT EXISTS lstupdate_user_id VARCHAR2(60);
ALTER TABLE fsk_risk_assessment ADD COLUMN IF NOT EXISTS lstupdate_date TIMESTAMP;
ALTER TABLE fsk_risk_assessment ADD COLUMN IF NOT EXISTS initial_route_type NUMBER(5);
ALTER TABLE fsk_risk_assessment ADD COLUMN IF NOT EXISTS initial_route_id NUMBER(12);
-- risk assessments as the list screens show them
CREATE OR REPLACE VIEW fsk_assessment_list_v AS
  SELECT r.*, r.current_risk_classification AS risk_classification, NVL(u.user_id, -1) AS user_id, u.display_name, NVL(g.group_id, -1) AS group_id,
    (SELECT COUNT(*) FROM fsk_comment m WHERE m.object_type_cd = 'RAS' AND m.object_id = TO_CHAR(r.risk_assessment_id)
      AND m.logical_delete_ind = 'N') AS commentcount,
    (SELECT COUNT(*) FROM fsk_attachment d WHERE d.object_type_cd = 'RAS' AND d.object_id = TO_CHAR(r.risk_assessment_id)
      AND d.logical_delete_ind = 'N') AS documentcount
  FROM fsk_risk_assessment r
  LEFT JOIN fsk_user u ON u.user_long_id = r.owner_user_long_id
  LEFT JOIN fsk_group g ON g.group_name = r.queue_code;
ALTER TABLE fsk_case_entity ADD COLUMN IF NOT EXISTS primary_suspect_ind VARCHAR2(1) DEFAULT 'N';
CREATE TABLE IF NOT EXISTS fsk_case_reminder (
  case_id NUMBER(12) NOT NULL,
  user_id NUMBER(12) NOT NULL,
  reminder_date TIMESTAMP,
  reminder_sent_ind VARCHAR2(1) DEFAULT 'N'
);
-- Risk classifiers (the rules that score a customer) and the ones that an assessment triggered
CREATE TABLE IF NOT EXISTS fsk_risk_classifier (
  risk_classifier_id NUMBER(12) NOT NULL,
  version_number NUMBER(10) DEFAULT 1 NOT NULL,
  risk_classifier_name VARCHAR2(100),
  risk_classifier_short_desc VARCHAR2(200),
  risk_classifier_desc VARCHAR2(4000),
  risk_classifier_type_code VARCHAR2(10),
  active_ind VARCHAR2(1) DEFAULT 'Y',
  current_ind VARCHAR2(1) DEFAULT 'Y',
  weight NUMBER(10),
  source_table VARCHAR2(100),
  source_column VARCHAR2(100),
  classifier_fact_column VARCHAR2(100),
  classifier_threshold VARCHAR2(100),
  source_value VARCHAR2(4000),
  operator_desc VARCHAR2(50),
  list_id NUMBER(12),
  create_date TIMESTAMP,
  create_user_id VARCHAR2(60)
);
ALTER TABLE fsk_risk_classifier ADD COLUMN IF NOT EXISTS risk_classifier_category_id NUMBER(12);
ALTER TABLE fsk_risk_classifier ADD COLUMN IF NOT EXISTS locked_ind VARCHAR2(1) DEFAULT 'N';
ALTER TABLE fsk_risk_classifier ADD COLUMN IF NOT EXISTS logical_delete_ind VARCHAR2(1) DEFAULT 'N';
ALTER TABLE fsk_risk_classifier ADD COLUMN IF NOT EXISTS lstupdate_user_id VARCHAR2(60);
CREATE TABLE IF NOT EXISTS fsk_risk_classifier_category (
  risk_classifier_category_id NUMBER(12) NOT NULL PRIMARY KEY,
  risk_classifier_category_name VARCHAR2(100),
  risk_classifier_category_desc VARCHAR2(4000),
  create_user_id VARCHAR2(60),
  lstupdate_user_id VARCHAR2(60),
  logical_delete_ind VARCHAR2(1) DEFAULT 'N'
);
-- List manager: lists of values (e.g. high-risk countries) that classifiers and routing rules use
CREATE TABLE IF NOT EXISTS fsk_list_category (
  list_category_id NUMBER(12) NOT NULL PRIMARY KEY,
  list_category_name VARCHAR2(100),
  list_category_desc VARCHAR2(4000),
  create_user_id VARCHAR2(60),
  lstupdate_user_id VARCHAR2(60),
  logical_delete_ind VARCHAR2(1) DEFAULT 'N'
);
CREATE TABLE IF NOT EXISTS fsk_list (
  list_id NUMBER(12) NOT NULL PRIMARY KEY,
  list_category_id NUMBER(12),
  list_name VARCHAR2(100),
  list_desc VARCHAR2(4000),
  validation_type_code VARCHAR2(20),
  create_user_id VARCHAR2(60),
  lstupdate_user_id VARCHAR2(60),
  logical_delete_ind VARCHAR2(1) DEFAULT 'N'
);
CREATE TABLE IF NOT EXISTS fsk_list_element (
  list_element_id NUMBER(12) NOT NULL PRIMARY KEY,
  list_id NUMBER(12) NOT NULL,
  list_element_value VARCHAR2(4000),
  list_element_desc VARCHAR2(4000),
  create_user_id VARCHAR2(60),
  lstupdate_user_id VARCHAR2(60),
  logical_delete_ind VARCHAR2(1) DEFAULT 'N'
);
-- routing of new risk assessments to users by list
CREATE TABLE IF NOT EXISTS fsk_assessment_routing_rule (
  routing_rule_id NUMBER(12) NOT NULL PRIMARY KEY,
  list_id NUMBER(12),
  risk_assessment_column_name VARCHAR2(100),
  route_priority_number NUMBER(10),
  assessment_type_cd VARCHAR2(10),
  assessment_category_cd VARCHAR2(10),
  assessment_subcategory_cd VARCHAR2(10),
  routing_user_long_id VARCHAR2(60)
);
-- Suspicious activity reports of the screens (SARService): a control record and its parts, one row each per SAR
CREATE TABLE IF NOT EXISTS sar_status_codes (
  sar_status VARCHAR2(2) NOT NULL PRIMARY KEY,
  sar_status_dscr VARCHAR2(100)
);
CREATE TABLE IF NOT EXISTS sar_type_codes (
  sar_type VARCHAR2(10) NOT NULL PRIMARY KEY,
  sar_type_dscr VARCHAR2(200),
  sar_type_short_dscr VARCHAR2(50)
);
CREATE TABLE IF NOT EXISTS sar_cntl (
  sar_id NUMBER(12) NOT NULL PRIMARY KEY,
  sar_type VARCHAR2(10),
  sar_status VARCHAR2(2),
  original_sar_id NUMBER(12),
  activity_type_code VARCHAR2(20),
  correction VARCHAR2(1),
  number_suspects NUMBER(5),
  create_user VARCHAR2(60),
  create_date TIMESTAMP,
  update_id VARCHAR2(60),
  update_date TIMESTAMP,
  date_filed TIMESTAMP
);
CREATE TABLE IF NOT EXISTS sar_alerts (
  sar_id NUMBER(12) NOT NULL,
  alert_id NUMBER(12) NOT NULL
);
CREATE TABLE IF NOT EXISTS sar_cases (
  sar_id NUMBER(12) NOT NULL,
  case_id NUMBER(12) NOT NULL
);
CREATE TABLE IF NOT EXISTS sar_info (
  sar_id NUMBER(12) NOT NULL PRIMARY KEY,
  acct_nbr1 VARCHAR2(50), acct1_active VARCHAR2(1), acct_nbr2 VARCHAR2(50), acct2_active VARCHAR2(1),
  acct_nbr3 VARCHAR2(50), acct3_active VARCHAR2(1), acct_nbr4 VARCHAR2(50), acct4_active VARCHAR2(1),
  from_date TIMESTAMP, to_date TIMESTAMP,
  amount NUMBER(15,2), amt_loss NUMBER(15,2), amt_recovered NUMBER(15,2),
  material_impact VARCHAR2(1), bonding_notify VARCHAR2(1), inst_type VARCHAR2(50),
  cusip_1 VARCHAR2(20), cusip_2 VARCHAR2(20), cusip_3 VARCHAR2(20), cusip_4 VARCHAR2(20), cusip_5 VARCHAR2(20), cusip_6 VARCHAR2(20),
  commodity_type VARCHAR2(100), instrument_desc VARCHAR2(200), market_traded VARCHAR2(100),
  activity_type VARCHAR2(200), activity_other VARCHAR2(200),
  enforcement VARCHAR2(50), oth_enforcement VARCHAR2(200), enf_contact1 VARCHAR2(100), enf_phone1 VARCHAR2(50),
  enf_contact2 VARCHAR2(100), enf_phone2 VARCHAR2(50), enf_date TIMESTAMP
);
CREATE TABLE IF NOT EXISTS sar_institution (
  sar_id NUMBER(12) NOT NULL PRIMARY KEY,
  name VARCHAR2(200), ein VARCHAR2(20), address VARCHAR2(200), city VARCHAR2(100), state VARCHAR2(10), zip VARCHAR2(20),
  date_closed TIMESTAMP, primary_regulator VARCHAR2(50),
  branch_address VARCHAR2(200), branch_city VARCHAR2(100), branch_state VARCHAR2(10), branch_zip VARCHAR2(20), branch_code VARCHAR2(20),
  multiple_branches VARCHAR2(1), cen_reg_nbr VARCHAR2(50), sec_id VARCHAR2(50), nfa_id VARCHAR2(50), rpt_coord VARCHAR2(1),
  type_inst VARCHAR2(50)
);
CREATE TABLE IF NOT EXISTS sar_contact (
  sar_id NUMBER(12) NOT NULL PRIMARY KEY,
  lname VARCHAR2(100), fname VARCHAR2(100), mi VARCHAR2(5), contact_title VARCHAR2(100), work_phone VARCHAR2(50),
  date_submit TIMESTAMP, agency VARCHAR2(200)
);
CREATE TABLE IF NOT EXISTS sar_narative (
  sar_id NUMBER(12) NOT NULL PRIMARY KEY,
  narative CLOB
);
CREATE TABLE IF NOT EXISTS sar_names (
  sar_id NUMBER(12) NOT NULL,
  name_seq NUMBER(5) NOT NULL,
  lname VARCHAR2(100), fname VARCHAR2(100), mi VARCHAR2(5), aka VARCHAR2(200), ssn_ein VARCHAR2(20), dob TIMESTAMP,
  occupation VARCHAR2(100), admission_confession VARCHAR2(1), address VARCHAR2(200), city VARCHAR2(100), state VARCHAR2(10),
  zip VARCHAR2(20), country VARCHAR2(100), email VARCHAR2(200), relationship_code VARCHAR2(20), relationship_other VARCHAR2(100),
  inside_relationship VARCHAR2(20), termination_date TIMESTAMP, govt_id VARCHAR2(20), id_other VARCHAR2(100), id_nbr VARCHAR2(50),
  id_origin VARCHAR2(100), work_phone VARCHAR2(50), home_phone VARCHAR2(50), associated VARCHAR2(1),
  update_date TIMESTAMP, update_id VARCHAR2(60),
  PRIMARY KEY (sar_id, name_seq)
);
-- filing institutions and their branches that a new SAR is filled from
CREATE TABLE IF NOT EXISTS institution (
  institution_id NUMBER(12) NOT NULL PRIMARY KEY,
  name VARCHAR2(200), ein VARCHAR2(20), address VARCHAR2(200), city VARCHAR2(100), state VARCHAR2(10), zip VARCHAR2(20),
  primary_regulator VARCHAR2(50), cen_reg_nbr VARCHAR2(50), sec_id VARCHAR2(50), nfa_id VARCHAR2(50), type_institution VARCHAR2(50),
  contact_fname VARCHAR2(100), contact_lname VARCHAR2(100), contact_mi VARCHAR2(5), contact_title VARCHAR2(100),
  contact_work_phone VARCHAR2(50)
);
CREATE TABLE IF NOT EXISTS branch (
  institution_id NUMBER(12) NOT NULL,
  branch_seq NUMBER(5) NOT NULL,
  branch_address VARCHAR2(200), branch_city VARCHAR2(100), branch_state VARCHAR2(10), branch_zip VARCHAR2(20), branch_code VARCHAR2(20),
  PRIMARY KEY (institution_id, branch_seq)
);
-- Audit trail of cases; tasks of a case; e-mails sent about alerts, assessments and cases
CREATE TABLE IF NOT EXISTS fsk_case_event (
  event_id NUMBER(12) NOT NULL PRIMARY KEY,
  case_id NUMBER(12),
  alert_id NUMBER(12),
  entity_key NUMBER(12),
  event_type_code VARCHAR2(10),
  event_description VARCHAR2(4000),
  create_user_id VARCHAR2(60),
  create_date TIMESTAMP
);
CREATE TABLE IF NOT EXISTS fsk_case_task (
  task_id NUMBER(12) NOT NULL PRIMARY KEY,
  case_id NUMBER(12) NOT NULL,
  task_status_code VARCHAR2(10),
  goal_date TIMESTAMP,
  task_name VARCHAR2(200),
  task_desc VARCHAR2(4000)
);
CREATE TABLE IF NOT EXISTS fsk_email (
  email_id NUMBER(12) NOT NULL PRIMARY KEY,
  object_type_cd VARCHAR2(10),
  object_id VARCHAR2(100),
  to_addresses VARCHAR2(4000),
  cc_addresses VARCHAR2(4000),
  subject VARCHAR2(1000),
  message CLOB,
  send_date TIMESTAMP,
  create_user_id VARCHAR2(60)
);
ALTER TABLE fsc_account_dim ADD COLUMN IF NOT EXISTS product_type_name VARCHAR2(100);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS transaction_type_desc VARCHAR2(100);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS account_currency_amount NUMBER(15,2);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS account_name VARCHAR2(200);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS executing_party_name VARCHAR2(200);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS funds_securities_desc VARCHAR2(100);
-- UI metadata of the search screens and the query resource: the tables that can be searched and their columns
CREATE TABLE IF NOT EXISTS fsk_ui_table (
  table_ui_name VARCHAR2(100) NOT NULL PRIMARY KEY,
  table_label_desc VARCHAR2(200),
  table_expression_text VARCHAR2(4000),
  table_data_source_code VARCHAR2(10) DEFAULT 'KC',
  table_search_level_code VARCHAR2(10),
  table_active_ind VARCHAR2(1) DEFAULT 'Y'
);
CREATE TABLE IF NOT EXISTS fsk_ui_column (
  table_ui_name VARCHAR2(100) NOT NULL,
  column_ui_name VARCHAR2(100) NOT NULL,
  column_expression_text VARCHAR2(4000),
  column_label_desc VARCHAR2(200),
  format_code VARCHAR2(20),
  format_modifier_text VARCHAR2(100),
  group_ui_name VARCHAR2(100),
  group_position_number NUMBER(5) DEFAULT 0,
  column_position_number NUMBER(5) DEFAULT 0,
  column_display_level_code VARCHAR2(10),
  column_search_level_code VARCHAR2(10),
  sorted_by_position_number NUMBER(5) DEFAULT 0,
  column_active_ind VARCHAR2(1) DEFAULT 'Y',
  local_key_db_name VARCHAR2(100),
  remote_table_ui_name VARCHAR2(100),
  remote_key_db_name VARCHAR2(100),
  PRIMARY KEY (table_ui_name, column_ui_name)
);
CREATE TABLE IF NOT EXISTS fsk_ui_table_fragment (
  table_ui_name VARCHAR2(100) NOT NULL,
  fragment_seq NUMBER(5) NOT NULL,
  fragment_text VARCHAR2(4000),
  PRIMARY KEY (table_ui_name, fragment_seq)
);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS transaction_currency_code VARCHAR2(3);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS account_currency_code VARCHAR2(3);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS security_name VARCHAR2(200);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS deal_number VARCHAR2(100);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS status_reason_desc VARCHAR2(200);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS posted_date TIMESTAMP;
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS settlement_date TIMESTAMP;
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS quantity_executed NUMBER(15,4);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS execution_price NUMBER(15,4);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS country_name VARCHAR2(100);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS credit_debit_code VARCHAR2(1);
-- a transaction with the names of its account, branch, associate, party and external parties; the first 46
-- columns in the order that the transaction detail reads them by position (its dates as yyyyMMdd, the hour 0-23)
CREATE OR REPLACE VIEW fsc_transaction_detail_v AS
  SELECT f.transaction_amount AS currency_amount, f.currency_amount AS transaction_currency_amount, f.account_currency_amount,
    f.transaction_currency_code, f.account_currency_code, f.account_number, NVL(a.account_name, f.account_name) AS account_name,
    f.branch_name, TO_CHAR(f.branch_key) AS branch_key, f.branch_number, f.transaction_reference_number, f.transaction_description,
    f.security_name, f.deal_number, f.funds_securities_desc, f.transaction_cdi_desc, f.primary_medium_desc, f.secondary_medium_desc,
    f.mechanism_desc, s.associate_first_name, s.associate_middle_name, s.associate_last_name, f.party_name,
    TO_CHAR(f.transaction_date, 'YYYYMMDD') AS transaction_date_text, TO_CHAR(f.posted_date, 'YYYYMMDD') AS posted_date_text,
    TO_CHAR(f.transaction_date, 'HH24') AS transaction_hour, TO_CHAR(f.transaction_date, 'MI') AS transaction_minute,
    TO_CHAR(f.transaction_date, 'SS') AS transaction_second, TO_CHAR(f.transaction_date, 'AM') AS transaction_am_pm,
    f.status_desc, f.status_reason_desc, f.associate_number, f.party_number, f.associate_key, f.party_key, f.account_key,
    f.country_name, TO_CHAR(f.settlement_date, 'YYYY-MM-DD') AS settlement_date_text, f.quantity_executed, f.execution_price,
    f.remitter_name, f.remitter_ext_party_key, r.external_party_number AS remitter_number, f.beneficiary_name,
    f.beneficiary_ext_party_key, b.external_party_number AS beneficiary_number,
    f.transaction_key, f.transaction_date, f.credit_debit_code
  FROM fsc_cash_flow_fact f
  LEFT JOIN fsc_account_dim a ON a.account_key = f.account_key
  LEFT JOIN fsc_associate_dim s ON s.associate_key = f.associate_key
  LEFT JOIN fsc_ext_party_account_dim r ON r.ext_party_account_key = f.remitter_ext_party_key
  LEFT JOIN fsc_ext_party_account_dim b ON b.ext_party_account_key = f.beneficiary_ext_party_key;
-- transactions as the lists show them: with the time as hhmmss and the alert that a transaction triggered
CREATE OR REPLACE VIEW fsc_transaction_list_v AS
  SELECT f.*, CAST(TO_CHAR(f.transaction_date, 'HH24MISS') AS INTEGER) AS time_key,
    (SELECT MIN(t.alert_id) FROM fsk_alert_transaction t WHERE t.transaction_key = f.transaction_key) AS alert_id,
    NVL((SELECT MAX(t.triggering_ind) FROM fsk_alert_transaction t WHERE t.transaction_key = f.transaction_key), 'N') AS trigger_ind
  FROM fsc_cash_flow_fact f;
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS first_name VARCHAR2(100);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS middle_name VARCHAR2(100);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS last_name VARCHAR2(100);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS date_of_birth DATE;
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS full_address VARCHAR2(1000);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS tax_id VARCHAR2(50);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS tax_id_type_code VARCHAR2(10);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS category_desc VARCHAR2(100);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS identification_id VARCHAR2(50);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS identification_type_desc VARCHAR2(100);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS place_of_birth VARCHAR2(100);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS deceased_ind VARCHAR2(1);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS entity_title VARCHAR2(100);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS occupation_desc VARCHAR2(100);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS address VARCHAR2(200);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS city_name VARCHAR2(100);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS state_name VARCHAR2(100);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS postal_code VARCHAR2(20);
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS create_date DATE;
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS update_date DATE;
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS exclude_ind VARCHAR2(1) DEFAULT 'N';
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS change_begin_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP;
ALTER TABLE fsc_entity_watch_list_dim ADD COLUMN IF NOT EXISTS change_end_date TIMESTAMP DEFAULT TIMESTAMP '5999-01-01 00:00:00';
-- accounts near an alerted account (NearNeighborService)
CREATE TABLE IF NOT EXISTS fsk_alert_neighbor (
  alert_id NUMBER(12) NOT NULL,
  target_account_number VARCHAR2(50),
  neighbor_account_number VARCHAR2(50),
  distance NUMBER(10,4)
);
ALTER TABLE fsk_attachment ADD COLUMN IF NOT EXISTS migrated_attachment_id NUMBER(12);
-- Funds tracker networks of the screens (FundsTrackerService): accounts (nodes) and flows between them (edges), and
-- the account pairs that users took out of the networks
CREATE TABLE IF NOT EXISTS fsk_ft_network_node (
  network_key NUMBER(12) NOT NULL,
  account_number VARCHAR2(50) NOT NULL,
  account_name VARCHAR2(200),
  party_name VARCHAR2(200),
  node_type_code VARCHAR2(10)
);
CREATE TABLE IF NOT EXISTS fsk_ft_network_edge (
  network_key NUMBER(12) NOT NULL,
  edge_key NUMBER(12) NOT NULL,
  edge_type_code VARCHAR2(10),
  remitter_account_number VARCHAR2(50),
  beneficiary_account_number VARCHAR2(50),
  edge_begin_date DATE,
  edge_transaction_count NUMBER(10),
  edge_amount NUMBER(15,2)
);
CREATE TABLE IF NOT EXISTS fsk_ft_exclusion (
  relationship_id NUMBER(12) NOT NULL PRIMARY KEY,
  remitter_account_number VARCHAR2(50),
  beneficiary_account_number VARCHAR2(50),
  instruction_code VARCHAR2(20),
  relationship_desc VARCHAR2(1000),
  create_user_id VARCHAR2(60),
  lstupdate_user_id VARCHAR2(60),
  create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  logical_delete_ind VARCHAR2(1) DEFAULT 'N'
);
ALTER TABLE fsc_associate_dim ADD COLUMN IF NOT EXISTS street_country_code VARCHAR2(3);
-- parts of the other regulatory report form of the screens (NorRRService) next to the SAR tables
ALTER TABLE sar_names ADD COLUMN IF NOT EXISTS internal_relationship_text VARCHAR2(1000);
ALTER TABLE sar_names ADD COLUMN IF NOT EXISTS external_relationship_text VARCHAR2(1000);
ALTER TABLE sar_names ADD COLUMN IF NOT EXISTS citizenship_country_code VARCHAR2(3);
ALTER TABLE sar_names ADD COLUMN IF NOT EXISTS street_address_text VARCHAR2(1000);
ALTER TABLE sar_names ADD COLUMN IF NOT EXISTS mailing_address_text VARCHAR2(1000);
ALTER TABLE sar_cntl ADD COLUMN IF NOT EXISTS ctr_ind VARCHAR2(1) DEFAULT 'N';
-- other persons (1), reason for the report (2) and attachments (3) of a report, one row each
CREATE TABLE IF NOT EXISTS sar_other (
  sar_id NUMBER(12) NOT NULL,
  other_type_seq NUMBER(1) NOT NULL,
  other_text CLOB,
  PRIMARY KEY (sar_id, other_type_seq)
);
CREATE TABLE IF NOT EXISTS sar_transactions (
  sar_id NUMBER(12) NOT NULL,
  transaction_seq NUMBER(5) NOT NULL,
  transaction_type_desc VARCHAR2(100),
  transaction_date_desc VARCHAR2(50),
  currency_amount_in_txn_ccy VARCHAR2(50),
  transaction_currency_code VARCHAR2(3),
  purpose_desc VARCHAR2(1000),
  source_of_funds_desc VARCHAR2(1000),
  account_number VARCHAR2(50),
  comment_text VARCHAR2(4000),
  branch_number VARCHAR2(50),
  branch_name VARCHAR2(200),
  PRIMARY KEY (sar_id, transaction_seq)
);
-- Peer group analysis (PeerGroupAnalysisService): an account's transaction metrics per period and profile group, and the
-- history of the account's and its peer group's profiles
CREATE TABLE IF NOT EXISTS fsk_account_summary_metric (
  account_number VARCHAR2(50) NOT NULL,
  profile_group_name VARCHAR2(100),
  summary_group_name VARCHAR2(100),
  summary_begin_date_key NUMBER(8),
  summary_period_code VARCHAR2(10),
  trans_count NUMBER(10), trans_amount NUMBER(15,2), max_trans_amount NUMBER(15,2),
  round_trans_amount NUMBER(15,2), round_trans_count NUMBER(10), non_monetary_trans_count NUMBER(10),
  log10_trans_count NUMBER(10,4), log10_trans_amount NUMBER(10,4), log10_max_trans_amount NUMBER(10,4),
  log10_round_trans_count NUMBER(10,4), log10_round_trans_amount NUMBER(10,4)
);
CREATE TABLE IF NOT EXISTS fsk_profile_history (
  profile_level_code VARCHAR2(10) NOT NULL,
  account_number VARCHAR2(50),
  profile_group_name VARCHAR2(100),
  history_begin_date_key NUMBER(8),
  avg_trans_count NUMBER(15,4), avg_trans_amount NUMBER(15,4), avg_max_trans_amount NUMBER(15,4), max_max_trans_amount NUMBER(15,4),
  std_trans_count NUMBER(15,4), std_trans_amount NUMBER(15,4), std_max_trans_amount NUMBER(15,4),
  avg_log10_trans_count NUMBER(15,4), avg_log10_trans_amount NUMBER(15,4), avg_log10_max_trans_amount NUMBER(15,4),
  max_log10_trans_count NUMBER(15,4), max_log10_trans_amount NUMBER(15,4), max_log10_max_trans_amount NUMBER(15,4),
  std_log10_trans_count NUMBER(15,4), std_log10_trans_amount NUMBER(15,4), std_log10_max_trans_amount NUMBER(15,4)
);

-- ---------------------------------------------------------------------------------------------
-- audit trail of entities, CDD reviews, reports and e-files (AuditTrailDao), and the
-- union view the REST audit list reads (AuditTrailService.getAuditEvents)
-- ---------------------------------------------------------------------------------------------
ALTER TABLE fsk_case_event ADD COLUMN IF NOT EXISTS entity_level_code VARCHAR2(3);
CREATE TABLE IF NOT EXISTS fsk_entity_event (
  event_id NUMBER(12) NOT NULL PRIMARY KEY,
  case_id NUMBER(12),
  entity_number VARCHAR2(50),
  entity_level_code VARCHAR2(3),
  event_type_code VARCHAR2(10),
  event_description VARCHAR2(4000),
  create_user_id VARCHAR2(60),
  create_date TIMESTAMP
);
CREATE TABLE IF NOT EXISTS fsk_cdd_review_event (
  event_id NUMBER(12) NOT NULL PRIMARY KEY,
  review_key NUMBER(12),
  event_type_code VARCHAR2(10),
  event_description VARCHAR2(4000),
  create_user_id VARCHAR2(60),
  create_date TIMESTAMP
);
CREATE TABLE IF NOT EXISTS fsk_rc_report_event (
  event_id NUMBER(12) NOT NULL PRIMARY KEY,
  report_key NUMBER(12),
  entity_key NUMBER(12),
  entity_level_code VARCHAR2(20),
  event_type_code VARCHAR2(10),
  event_description VARCHAR2(4000),
  create_user_id VARCHAR2(60),
  create_date TIMESTAMP
);
CREATE TABLE IF NOT EXISTS fsk_efile_event (
  event_id NUMBER(12) NOT NULL PRIMARY KEY,
  efile_key NUMBER(12),
  event_type_code VARCHAR2(10),
  event_description VARCHAR2(4000),
  create_user_id VARCHAR2(60),
  create_date TIMESTAMP
);
-- every audit event in one list; object_type_code: ALT alert, RAS assessment, CAS case, CSE case entity,
-- ENT entity, RPT report, RPE report entity, CDR CDD review, EFL e-file (assessment id is in alert_id)
CREATE OR REPLACE VIEW fsk_audit_event_v AS
SELECT CAST('ALT' AS VARCHAR2(3)) AS object_type_code, e.event_id, CAST(NULL AS NUMBER(12)) AS case_id,
  e.alert_id, CAST(NULL AS NUMBER(12)) AS report_key, CAST(NULL AS NUMBER(12)) AS review_key,
  CAST(NULL AS NUMBER(12)) AS efile_key, CAST(NULL AS VARCHAR2(50)) AS entity_key,
  CAST(NULL AS VARCHAR2(50)) AS entity_number, CAST(NULL AS VARCHAR2(200)) AS entity_name,
  CAST(NULL AS VARCHAR2(20)) AS entity_level_code, e.event_type_code, e.event_description, e.create_user_id, e.create_date
  FROM fsk_alert_event e
UNION ALL
SELECT 'RAS', e.event_id, NULL, e.risk_assessment_id, NULL, NULL, NULL, NULL, NULL, NULL, NULL,
  e.event_type_code, e.event_description, e.create_user_id, e.create_date
  FROM fsk_risk_assessment_event e
UNION ALL
SELECT CASE WHEN e.entity_key IS NULL THEN 'CAS' ELSE 'CSE' END, e.event_id, e.case_id, e.alert_id, NULL, NULL, NULL,
  TO_CHAR(e.entity_key),
  (SELECT MAX(ce.entity_number) FROM fsk_case_entity ce WHERE ce.case_id = e.case_id AND ce.entity_key = TO_CHAR(e.entity_key)),
  (SELECT MAX(ce.entity_name) FROM fsk_case_entity ce WHERE ce.case_id = e.case_id AND ce.entity_key = TO_CHAR(e.entity_key)),
  e.entity_level_code, e.event_type_code, e.event_description, e.create_user_id, e.create_date
  FROM fsk_case_event e
UNION ALL
SELECT 'ENT', e.event_id, e.case_id, NULL, NULL, NULL, NULL, NULL, e.entity_number,
  (SELECT MAX(ae.alerted_entity_name) FROM fsk_alerted_entity ae
    WHERE ae.alerted_entity_number = e.entity_number AND ae.alerted_entity_level_code = e.entity_level_code),
  e.entity_level_code, e.event_type_code, e.event_description, e.create_user_id, e.create_date
  FROM fsk_entity_event e
UNION ALL
SELECT CASE WHEN e.entity_key IS NULL THEN 'RPT' ELSE 'RPE' END, e.event_id, NULL, NULL, e.report_key, NULL, NULL,
  TO_CHAR(e.entity_key),
  (SELECT MAX(re.entity_number) FROM fsk_rc_report_entity re WHERE re.report_key = e.report_key AND re.entity_key = e.entity_key),
  (SELECT MAX(re.entity_name) FROM fsk_rc_report_entity re WHERE re.report_key = e.report_key AND re.entity_key = e.entity_key),
  e.entity_level_code, e.event_type_code, e.event_description, e.create_user_id, e.create_date
  FROM fsk_rc_report_event e
UNION ALL
SELECT 'CDR', e.event_id, NULL, NULL, NULL, e.review_key, NULL, NULL, NULL, NULL, NULL,
  e.event_type_code, e.event_description, e.create_user_id, e.create_date
  FROM fsk_cdd_review_event e
UNION ALL
SELECT 'EFL', e.event_id, NULL, NULL, NULL, NULL, e.efile_key, NULL, NULL, NULL, NULL,
  e.event_type_code, e.event_description, e.create_user_id, e.create_date
  FROM fsk_efile_event e;

-- transaction list columns the transaction row mappers read (AbstractTransactionRowMapper)
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS secondary_account_name VARCHAR2(200);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS tertiary_medium_desc VARCHAR2(100);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS executing_party_number VARCHAR2(50);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS executing_ext_party_key NUMBER(12);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS ext_executing_party_name VARCHAR2(200);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS ext_remitter_name VARCHAR2(200);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS ext_beneficiary_name VARCHAR2(200);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS associate_first_name VARCHAR2(100);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS associate_middle_name VARCHAR2(100);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS associate_last_name VARCHAR2(100);
ALTER TABLE fsc_cash_flow_fact ADD COLUMN IF NOT EXISTS transaction_type_key NUMBER(12);
-- transaction list (replaces the earlier definition): date_key as the yyyymmdd number and time_key as the
-- 1-based second of the day, as the row mappers and the date filters expect (DateUtil.getDateFromDateKeyAndTimeKey)
CREATE OR REPLACE VIEW fsc_transaction_list_v AS
SELECT f.transaction_key,
  f.transaction_reference_number,
  f.transaction_date,
  CAST(TO_CHAR(f.date_key, 'YYYYMMDD') AS INTEGER) AS date_key,
  f.account_key,
  f.account_number,
  f.party_key,
  f.party_number,
  f.party_name,
  f.household_number,
  f.role_desc,
  f.currency_amount,
  f.currency_code,
  f.transaction_amount,
  f.primary_medium_desc,
  f.secondary_medium_desc,
  f.mechanism_desc,
  f.country_code,
  f.secondary_account_number,
  f.related_ind,
  f.third_party_ind,
  f.transaction_cdi_desc,
  f.remitter_name,
  f.beneficiary_name,
  f.remitter_ext_party_key,
  f.beneficiary_ext_party_key,
  f.branch_key,
  f.branch_number,
  f.branch_name,
  f.associate_key,
  f.associate_number,
  f.associate_name,
  f.transaction_description,
  f.status_desc,
  f.transaction_type_desc,
  f.account_currency_amount,
  f.account_name,
  f.executing_party_name,
  f.funds_securities_desc,
  f.transaction_currency_code,
  f.account_currency_code,
  f.security_name,
  f.deal_number,
  f.status_reason_desc,
  f.posted_date,
  f.settlement_date,
  f.quantity_executed,
  f.execution_price,
  f.country_name,
  f.credit_debit_code,
  f.secondary_account_name,
  f.tertiary_medium_desc,
  f.executing_party_number,
  f.executing_ext_party_key,
  f.ext_executing_party_name,
  f.ext_remitter_name,
  f.ext_beneficiary_name,
  f.associate_first_name,
  f.associate_middle_name,
  f.associate_last_name,
  f.transaction_type_key,
  CAST(EXTRACT(HOUR FROM f.transaction_date) * 3600 + EXTRACT(MINUTE FROM f.transaction_date) * 60
    + FLOOR(EXTRACT(SECOND FROM f.transaction_date)) + 1 AS INTEGER) AS time_key,
  (SELECT MIN(t.alert_id) FROM fsk_alert_transaction t WHERE t.transaction_key = f.transaction_key) AS alert_id,
  NVL((SELECT MAX(t.triggering_ind) FROM fsk_alert_transaction t WHERE t.transaction_key = f.transaction_key), 'N') AS trigger_ind
  FROM fsc_cash_flow_fact f;

-- transaction types (AlertService type descriptions) and the monthly counts of the profile graphs
CREATE TABLE IF NOT EXISTS fsc_transaction_type_dim (
  transaction_type_key NUMBER(12) NOT NULL PRIMARY KEY,
  transaction_type_code VARCHAR2(20),
  transaction_type_desc VARCHAR2(100),
  change_current_ind VARCHAR2(1) DEFAULT 'Y'
);
ALTER TABLE fsc_party_profile_fact ADD COLUMN IF NOT EXISTS cash_transactions_count NUMBER(10);
ALTER TABLE fsc_party_profile_fact ADD COLUMN IF NOT EXISTS wires_count NUMBER(10);
ALTER TABLE fsc_party_profile_fact ADD COLUMN IF NOT EXISTS deposits_count NUMBER(10);
ALTER TABLE fsc_party_profile_fact ADD COLUMN IF NOT EXISTS withdrawals_count NUMBER(10);
ALTER TABLE fsc_party_profile_fact ADD COLUMN IF NOT EXISTS funds_transfer_count NUMBER(10);
ALTER TABLE fsc_party_profile_fact ADD COLUMN IF NOT EXISTS monetary_instrument_count NUMBER(10);
ALTER TABLE fsc_party_profile_fact ADD COLUMN IF NOT EXISTS total_credits_amount NUMBER(15,2);
ALTER TABLE fsc_party_profile_fact ADD COLUMN IF NOT EXISTS total_debits_amount NUMBER(15,2);
ALTER TABLE fsk_entity_queue ADD COLUMN IF NOT EXISTS alerted_entity_key NUMBER(12);
-- fsk_user.user_privileges_code holds the privilege bit mask (bits up to 2^54, Administration.properties);
-- widened for databases made before (the CREATE above has NUMBER(19) already)
ALTER TABLE fsk_user ALTER COLUMN user_privileges_code SET DATA TYPE NUMBER(19);
-- RiskService.createClassifier stores the end of the version's validity (far future for the current one)
ALTER TABLE fsk_risk_classifier ADD COLUMN IF NOT EXISTS effective_to_date TIMESTAMP;
