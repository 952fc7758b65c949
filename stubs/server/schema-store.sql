-- Store part: store friends (tb_storefriend of the outbound part, given the columns the friends screen keeps)
-- and their groups, after-sale templates, visit tasks, scripts and terms, clock-in codes and punches,
-- expenses (reimbursements) and shift handovers.
ALTER TABLE tb_pad ADD COLUMN IF NOT EXISTS pad_NO VARCHAR;
ALTER TABLE tb_storefriend ADD COLUMN IF NOT EXISTS sts_sort VARCHAR DEFAULT '0';
ALTER TABLE tb_storefriend ADD COLUMN IF NOT EXISTS sts_state INT DEFAULT 0;
ALTER TABLE tb_storefriend ADD COLUMN IF NOT EXISTS sts_type INT DEFAULT 1;
ALTER TABLE tb_storefriend ADD COLUMN IF NOT EXISTS sts_mold INT DEFAULT 0;
ALTER TABLE tb_storefriend ADD COLUMN IF NOT EXISTS sts_o1 VARCHAR DEFAULT '0';
ALTER TABLE tb_storefriend ADD COLUMN IF NOT EXISTS sts_edu DOUBLE DEFAULT 0;
ALTER TABLE tb_storefriend ADD COLUMN IF NOT EXISTS sts_yue DOUBLE DEFAULT 0;
ALTER TABLE tb_storefriend ADD COLUMN IF NOT EXISTS sts_ID VARCHAR;
ALTER TABLE tb_storefriend ADD COLUMN IF NOT EXISTS store_name2 VARCHAR;
ALTER TABLE tb_storefriend ADD COLUMN IF NOT EXISTS salesperson_id INT;
ALTER TABLE tb_storefriend ADD COLUMN IF NOT EXISTS creator_name VARCHAR;
ALTER TABLE tb_storefriend ADD COLUMN IF NOT EXISTS creator_id INT;
CREATE TABLE tb_sts_group (group_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, sort INT, name VARCHAR,
    remarks VARCHAR);
-- A store outside store 1's group, with frames of its own (found by its number, S0013).
CREATE TABLE IF NOT EXISTS tb_glassesframe13 AS SELECT * FROM tb_glassesframe1 WITH NO DATA;
CREATE TABLE IF NOT EXISTS tb_glassesstock13 AS SELECT * FROM tb_glassesstock1 WITH NO DATA;

-- After-sale: triggerDays "3/7/30" are the visits of a template, in days after the sale.
CREATE TABLE tb_aftersale_template (template_code VARCHAR PRIMARY KEY, template_name VARCHAR, template_type VARCHAR,
    applicable_category VARCHAR, design_intent VARCHAR, trigger_days VARCHAR, warranty_lens_days INT);
CREATE TABLE tb_aftersale_visit (visit_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, order_id INT,
    visit_type VARCHAR, plan_date DATE, confirmed INT DEFAULT 0, follower VARCHAR, follow_at TIMESTAMP,
    follow_note VARCHAR, template_code VARCHAR);
CREATE TABLE tb_aftersale_script (script_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, category VARCHAR,
    tier VARCHAR, title VARCHAR, content VARCHAR, channel_pref VARCHAR, sort INT);
CREATE TABLE tb_aftersale_term (term_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, category VARCHAR,
    title VARCHAR, terms_text VARCHAR, sort INT);

-- Clock-in: a code (nonce) lives 300 s; state 0 waiting, 1 scanned. Punches are one row each.
CREATE TABLE tb_attence_qr (nonce VARCHAR PRIMARY KEY, store_id INT, user_id INT, created TIMESTAMP, state INT,
    scan_user INT);
CREATE TABLE tb_attence (att_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, user_id INT, clock_time TIMESTAMP);
CREATE TABLE tb_attence_config (store_id INT PRIMARY KEY, wifi_ssid VARCHAR, beacon_uuid VARCHAR, verify_mode INT);

-- Expenses: rb_status 0 waiting for approval, 1 approved, 2 refused.
CREATE TABLE tb_reimburse (rb_id INT AUTO_INCREMENT(1000) PRIMARY KEY, rb_NO VARCHAR, store_id INT, zd_id INT,
    user_id INT, rb_money DECIMAL(12, 2), rb_reason VARCHAR, rb_time TIMESTAMP, rb_status INT DEFAULT 0);

-- Shift handovers: handoverperson_id holds the name of who hands over (the record list shows it as it is).
CREATE TABLE tb_handover (handover_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, user_id INT,
    handoverperson_id VARCHAR, successor_id INT, handover_time TIMESTAMP, handover_rmb DOUBLE, handover_wechat DOUBLE,
    handover_alipay DOUBLE, handover_pos DOUBLE, handover_refund DOUBLE, handover_uncollected DOUBLE,
    handover_total DOUBLE, handover_count INT, goods_count INT, petty_last DOUBLE, petty_left DOUBLE,
    cash_handed DOUBLE, remarks VARCHAR, detail VARCHAR);
