-- The tests' example rows of a bank, applied after the schema and the reference rows of db/data.sql by the test
-- supports (RestTestSupport, WebAppTestSupport).
-- The pages of regulatory reports (SARs, the Norwegian reports, 314(a)): a filing institution with its branch, an
-- active alert of amluser with its party and account, and an open report of each kind on it.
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
-- The regulatory reports of case management (RegulatoryReportList, RegulatoryReportNew, RegulatoryReportCreate):
-- an active case of amluser on the reported party, whose reports are filed in case management.
MERGE INTO fsk_case (case_id, case_type_code, case_status_code, case_description, owner_user_long_id, create_date,
  create_user_id, opened_ind, modified_ind, version_number, logical_delete_ind) KEY (case_id)
  VALUES (990501, 'AML', 'ACT', 'Structuring by the reported party', 'amluser', CURRENT_TIMESTAMP - 1, 'amluser', 'N', 'N', 1, 'N');
MERGE INTO fsk_case_entity (case_id, entity_level_code, entity_key, entity_name, entity_number, primary_suspect_ind,
  logical_delete_id) KEY (case_id, entity_number) VALUES (990501, 'PTY', '990001', 'REPORTED PARTY', 'P990001', 'Y', 'N');
-- The pages of log-on, common pages, lists, search and administration: a current scenario and a closed alert
-- of a category, which the query tab and the alert filter dialog offer (SearchService needs at least one of each).
MERGE INTO fsk_scenario (scenario_id, scenario_name, scenario_short_description, current_ind, logical_delete_ind)
  KEY (scenario_id) VALUES (960001, 'Structuring', 'Cash deposits just under the reporting limit', 'Y', 'N');
MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, alert_category_cd, primary_entity_level_code,
  primary_entity_number, primary_entity_name, alerted_entity_level_code, alerted_entity_number, alerted_entity_name,
  scenario_id, scenario_name, money_laundering_risk_score, actual_values_text, create_date, run_date, close_date,
  logical_delete_ind) KEY (alert_id) VALUES (960001, 'CLS', 'Cash deposits just under the reporting limit', 'AML', 'PTY',
  'P960001', 'QUERY PARTY', 'PTY', 'P960001', 'QUERY PARTY', 960001, 'Structuring', 40, 'Deposits 9 > 5',
  CURRENT_TIMESTAMP - 20, CURRENT_TIMESTAMP - 20, CURRENT_TIMESTAMP - 10, 'N');
-- The pages of entities, transactions, comments and documents: a customer with an account, a household, an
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
