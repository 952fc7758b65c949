-- Sale part: the store's goods categories switch (tb_name "BigClass"; o1 shows the "new goods" tile,
-- o2 lets combos be sold).
CREATE TABLE tb_bigclass (bigclass_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, lens_status INT,
    frame_status INT, sun_status INT, presbyopic_status INT, contact_status INT, caresolution_status INT,
    accessory_status INT, o1 VARCHAR, o2 VARCHAR);
-- Sales are bills (tb_ivtfather, ity_type 1; returns 4, repairs 3) with their goods in tb_ivtorderdetail
-- (finallCounts returned, goodsSeriesidout repaired) and payments in tb_paymathod; pieces with a label code are in
-- tb_unicode. Shared tables are made only if missing, then given the columns a sale writes.
CREATE TABLE IF NOT EXISTS tb_ivtfather (ity_id INT AUTO_INCREMENT(1000) PRIMARY KEY, ity_Number VARCHAR);
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_uuid VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS store_id INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_type INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_date TIMESTAMP;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_status INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_saleid VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_tel VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_address VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_targetid INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_source DOUBLE;
ALTER TABLE tb_ivtfather ALTER COLUMN ity_source SET DATA TYPE DOUBLE;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_operatTime1 VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_operatTime3 VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_operatPerson1 VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_operatPerson2 INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_operatPerson3 INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_operatPersonId INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS processStatus VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_unpaidPrice DOUBLE;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_paidPrice DOUBLE;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_logNumber VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_glassesNum VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_glassesNum1 VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS goods_detection INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS finished_detection INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_shoukuanId INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS orderPrice DOUBLE;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS gframe_price VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS hasPay VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS wholediscount DOUBLE;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_mutil_discount VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_mutil_disprice VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_sjuid INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_spuid INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_sjtime TIMESTAMP;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_remark VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_tc VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_vd VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_disPrice DOUBLE;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS lens_price VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_boxNumber VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_orderPrice DOUBLE;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS isVipModel INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_zouwei_right VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_zouwei_left VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_saleNum VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_returnreason VARCHAR;
-- Each sold good is also a row of tb_ivtsalesdetail (the sales' goods the member history reads).
ALTER TABLE tb_ivtsalesdetail ADD COLUMN IF NOT EXISTS brand VARCHAR;
ALTER TABLE tb_ivtsalesdetail ADD COLUMN IF NOT EXISTS targetUserid INT;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS goodsPrice DOUBLE;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS singlediscount DOUBLE;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS finallCounts INT DEFAULT 0;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS thegoods_user_id INT;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS qg_status INT;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS targetUserid INT;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS goods_storeid INT;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS goods_danjia VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS noPrice VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS thegoods_user_Name VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS ity_rackingNumber VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS brand VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS model VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS style VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS jobberName VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS lensAdd VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS send_goods_user_id VARCHAR;
CREATE TABLE IF NOT EXISTS tb_paymathod (payM_id INT AUTO_INCREMENT(1000) PRIMARY KEY, ity_id INT);
ALTER TABLE tb_paymathod ADD COLUMN IF NOT EXISTS payM_orderType INT;
ALTER TABLE tb_paymathod ADD COLUMN IF NOT EXISTS payM_moneyStatus INT;
ALTER TABLE tb_paymathod ADD COLUMN IF NOT EXISTS payM_accountType INT;
ALTER TABLE tb_paymathod ADD COLUMN IF NOT EXISTS payM_price VARCHAR;
ALTER TABLE tb_paymathod ADD COLUMN IF NOT EXISTS payM_payNO VARCHAR;
ALTER TABLE tb_paymathod ADD COLUMN IF NOT EXISTS payM_time VARCHAR;
ALTER TABLE tb_paymathod ADD COLUMN IF NOT EXISTS payM_type VARCHAR;
ALTER TABLE tb_paymathod ADD COLUMN IF NOT EXISTS store_id INT;
ALTER TABLE tb_paymathod ADD COLUMN IF NOT EXISTS targetid INT;
CREATE TABLE IF NOT EXISTS tb_unicode (unicode_id INT AUTO_INCREMENT(1000) PRIMARY KEY, unicode_code VARCHAR,
    number_status INT, number_id VARCHAR, store_id INT, goodsType INT, modelCodes VARCHAR, time BIGINT);
CREATE TABLE IF NOT EXISTS tb_unicodestates (us_id INT AUTO_INCREMENT(1000) PRIMARY KEY, unicode VARCHAR, goodsType INT,
    store_id INT, storeidout VARCHAR, status INT, price VARCHAR, orderPrice VARCHAR, tradePrice VARCHAR, user_id INT,
    time BIGINT);
ALTER TABLE tb_glassesdegree1 ADD COLUMN IF NOT EXISTS numbers INT DEFAULT 0;
-- Orders held on the shop's server (from its WeChat ordering), listed by the till until it takes them back.
CREATE TABLE tb_heldorder (ity_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, allnumber INT, ity_logNumber VARCHAR,
    vip_tel VARCHAR, jsons VARCHAR, ity_date VARCHAR, picked INT DEFAULT 0);
-- The degree range a lens is made in (the sale's degree wheels offer only these).
ALTER TABLE tb_glasseslens1 ADD COLUMN IF NOT EXISTS lens_minsph VARCHAR;
ALTER TABLE tb_glasseslens1 ADD COLUMN IF NOT EXISTS lens_maxsph VARCHAR;
ALTER TABLE tb_glasseslens1 ADD COLUMN IF NOT EXISTS lens_mincyl VARCHAR;
ALTER TABLE tb_glasseslens1 ADD COLUMN IF NOT EXISTS lens_maxcyl VARCHAR;
-- Goods columns the sale screen's lists read (surface design of a lens, colour numbers, made-to-order and sub-kinds).
ALTER TABLE tb_glasseslens1 ADD COLUMN IF NOT EXISTS lens_surface VARCHAR;
ALTER TABLE tb_glasseslens1 ADD COLUMN IF NOT EXISTS lens_customized VARCHAR;
ALTER TABLE tb_glassesframe1 ADD COLUMN IF NOT EXISTS gframe_colorNumber VARCHAR;
ALTER TABLE tb_glassessun1 ADD COLUMN IF NOT EXISTS sun_colorNumber VARCHAR;
ALTER TABLE tb_glassesaccessory1 ADD COLUMN IF NOT EXISTS minicategory VARCHAR;
-- After-sale policies bound to a sale when it is settled (categories comma-joined, template codes as JSON text).
CREATE TABLE tb_aftersale_assign (assign_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, order_id INT, order_no VARCHAR,
    vip_id VARCHAR, vip_tel VARCHAR, category VARCHAR, template_codes VARCHAR, sale_date VARCHAR);
-- Upgrade prices of a combo's kinds (cfu_N is kind N), and the combo a sale was sold as (ity_asid).
CREATE TABLE IF NOT EXISTS tb_combofatherupgrade (cfu_id INT AUTO_INCREMENT(1000) PRIMARY KEY, cf_id INT, cfu_1 VARCHAR,
    cfu_1price VARCHAR, cfu_2 VARCHAR, cfu_2price VARCHAR, cfu_3 VARCHAR, cfu_3price VARCHAR, cfu_4 VARCHAR, cfu_4price VARCHAR,
    cfu_5 VARCHAR, cfu_5price VARCHAR, cfu_6 VARCHAR, cfu_6price VARCHAR, cfu_7 VARCHAR, cfu_7price VARCHAR);
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_asid INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS detection_type VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS detection_type2 VARCHAR;
-- Loss reports (tb_ivtfather ity_type 16, ity_operatPerson3 98 to audit, 100 approved, 99 rejected) pushed to the
-- store's owner for audit.
CREATE TABLE tb_baosun_push (push_id INT AUTO_INCREMENT(1000) PRIMARY KEY, ity_id INT, store_id INT, content VARCHAR,
    push_time TIMESTAMP);
