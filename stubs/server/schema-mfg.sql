-- Processing part: processing orders (tb_ivtfather ity_type 8, ity_operatPerson3 the step: 0 to confirm, 1 to
-- receive, 2 to pick, 6 picked, 8 to process, 3 processing, 4 processed, 14 in QC, 16 rework, 15 to deliver,
-- 9 to sign, 10 signed, -1 cancelled) with their goods in tb_ivtorderdetail, their prescription and member in
-- tb_jiagong_opt, their crafts in tb_jiagong_craft and each step in tb_jiagong_log; the store's craft prices in
-- tb_jiagong_fee. Custom orders (ity_type 17, 100 ordered, 101 stocked in, 99 void) keep their right- and
-- left-eye values in tb_custommade. Shared tables are made only if missing, then given the columns used here.
CREATE TABLE IF NOT EXISTS tb_ivtfather (ity_id INT AUTO_INCREMENT(1000) PRIMARY KEY, ity_Number VARCHAR);
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_stsid INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_saleid VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_saleNum VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_glassesNum VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_glassesNum1 VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_boxNumber VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_source INT;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS send_goods_user_Name VARCHAR;
-- supply 1: a good the processing store provided (it can be returned to it).
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS supply INT;
CREATE TABLE tb_jiagong_opt (ity_id INT PRIMARY KEY, customer_id INT, optometry_sph_right VARCHAR,
    optometry_cyl_right VARCHAR, optometry_OA_right VARCHAR, optometry_PD_right VARCHAR, optometry_PH_right VARCHAR,
    optometry_sph_left VARCHAR, optometry_cyl_left VARCHAR, optometry_OA_left VARCHAR, optometry_PD_left VARCHAR,
    optometry_PH_left VARCHAR, optometry_ADD VARCHAR, optometry_R VARCHAR, optometry_use VARCHAR);
CREATE TABLE tb_jiagong_craft (pc_id INT AUTO_INCREMENT(1000) PRIMARY KEY, ity_id INT, pc_name VARCHAR,
    pc_params VARCHAR, pc_price DOUBLE, pc_lensName VARCHAR);
CREATE TABLE tb_jiagong_fee (fee_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, fee_name VARCHAR,
    fee_price DOUBLE);
CREATE TABLE tb_jiagong_log (log_id INT AUTO_INCREMENT(1000) PRIMARY KEY, ity_id INT, from_status INT,
    to_status INT, user_id INT, time TIMESTAMP);
CREATE TABLE tb_custommade (cm_id INT AUTO_INCREMENT(1000) PRIMARY KEY, ity_id INT, cm_eye VARCHAR,
    cm_dioptric VARCHAR, cm_PDsingle VARCHAR, cm_PHsingle VARCHAR, cm_MirrorFoot VARCHAR, cm_MirrorSize VARCHAR,
    cm_Grametype VARCHAR, cm_Mirrorfagging VARCHAR, cm_Mirrordiameter VARCHAR, cm_Mirrorangle VARCHAR,
    cm_Mirrorapex VARCHAR, cm_FrameFit VARCHAR, cm_Marks VARCHAR, cm_aisle VARCHAR, cm_MID VARCHAR,
    cm_Mirrortype VARCHAR, cm_MirrorRead VARCHAR, cm_Thinning VARCHAR, cm_Thickening VARCHAR, cm_margo VARCHAR,
    cm_dye1 VARCHAR, cm_dye2 VARCHAR);
-- The custom order list's SQL joins tb_storetostore: the store friends (tb_storefriend, as the outbound part's
-- schema makes it) seen from the store that added them.
CREATE TABLE IF NOT EXISTS tb_storefriend (stsid INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, sts_storeid INT,
    sts_groupname VARCHAR, sts_remarks VARCHAR, sts_username1 VARCHAR, sts_usertel1 VARCHAR, sts_useradd1 VARCHAR);
CREATE VIEW tb_storetostore AS SELECT stsid, store_id AS storeidcreate, sts_storeid AS storeidtarget, sts_remarks,
    sts_usertel1 AS sts_tel FROM tb_storefriend;
