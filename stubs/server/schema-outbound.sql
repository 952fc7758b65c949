-- Outbound, transfers and bills (part "outbound"). Bills of every kind are rows of tb_ivtfather (ity_type 2 in,
-- 5 transfer, 10 outbound, 14 outbound return ...) with their goods in tb_ivtorderdetail; ity_operatPerson3 is
-- the bill's state (98 to audit, 100 sent, 101 received, 99 void). Shared tables are made only if missing.
CREATE TABLE IF NOT EXISTS tb_ivtfather (ity_id INT AUTO_INCREMENT(1000) PRIMARY KEY, ity_Number VARCHAR,
    ity_uuid VARCHAR, store_id INT, ity_targetid INT, ity_stsid INT, ity_type INT, ity_date TIMESTAMP, ity_status INT,
    ity_operatPerson1 VARCHAR, ity_operatPerson2 INT, ity_operatPerson3 INT, ity_operatPersonId INT,
    ity_operatTime1 VARCHAR, ity_operatTime3 VARCHAR, ity_saleid VARCHAR, ity_saleNum VARCHAR, ity_glassesNum VARCHAR,
    ity_glassesNum1 VARCHAR, ity_source INT, processStatus VARCHAR, ity_address VARCHAR, ity_tel VARCHAR,
    ity_remark VARCHAR, ity_unpaidPrice DOUBLE, ity_paidPrice DOUBLE, gframe_price VARCHAR, ity_logNumber VARCHAR,
    ity_shoukuanId INT, goods_detection INT, finished_detection INT);
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_stsid INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_saleid VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_saleNum VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_glassesNum1 VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS ity_source INT;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS targetStore VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS shoukuanren VARCHAR;
ALTER TABLE tb_ivtfather ADD COLUMN IF NOT EXISTS zhidanren VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS goods_storeid INT;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS targetUserid INT;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS ity_rackingNumber VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS goods_danjia VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS alreadyPrice VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS noPrice VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS jobberName VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS goodsModel VARCHAR;
ALTER TABLE tb_ivtorderdetail ADD COLUMN IF NOT EXISTS order_status INT;
CREATE TABLE IF NOT EXISTS tb_paymathod (payM_id INT AUTO_INCREMENT(1000) PRIMARY KEY, ity_id INT, payM_orderType INT,
    payM_moneyStatus INT, payM_accountType INT, payM_price VARCHAR, payM_time VARCHAR, payM_type VARCHAR, store_id INT,
    targetid INT);
-- Unique goods codes (label barcodes) and each code's moves between stores (status 1 in the store, 0 gone out).
CREATE TABLE IF NOT EXISTS tb_unicode (unicode_id INT AUTO_INCREMENT(1000) PRIMARY KEY, unicode_code VARCHAR,
    number_status INT, number_id INT, store_id INT, goodsType INT, modelCodes VARCHAR, goods_inno VARCHAR,
    goods_order_price VARCHAR, batch_no VARCHAR, time BIGINT);
CREATE TABLE IF NOT EXISTS tb_unicodestates (us_id INT AUTO_INCREMENT(1000) PRIMARY KEY, unicode VARCHAR, goodsType INT,
    store_id INT, storeidout VARCHAR, status INT, price VARCHAR, orderPrice VARCHAR, tradePrice VARCHAR, user_id INT,
    time BIGINT);
-- Stores that are friends of a store (its customers to ship to), kept apart from its own group.
CREATE TABLE IF NOT EXISTS tb_storefriend (stsid INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, sts_storeid INT,
    sts_groupname VARCHAR, sts_remarks VARCHAR, sts_username1 VARCHAR, sts_usertel1 VARCHAR, sts_useradd1 VARCHAR);
-- Goods templates imported for label printing: one row per goods line, the lines of a template share mt_NO.
CREATE TABLE IF NOT EXISTS tb_importtable (it_id INT AUTO_INCREMENT(1000) PRIMARY KEY, mt_id INT, mt_NO VARCHAR,
    store_id INT, time TIMESTAMP, goodsType INT, goodsid INT, stock_id INT, degree_id INT, goodsCounts INT,
    allCounts INT, printCounts INT, it_username VARCHAR, product_date VARCHAR, product_batch_no VARCHAR,
    expire_date VARCHAR, goods_inno VARCHAR, goods_AO VARCHAR, goods_order_price VARCHAR);
-- Stock columns the template goods query reads.
ALTER TABLE tb_glassesstock1 ADD COLUMN IF NOT EXISTS stock_only VARCHAR;
ALTER TABLE tb_glassesstock1 ADD COLUMN IF NOT EXISTS stock_storeroom VARCHAR;
ALTER TABLE tb_glassesstock1 ADD COLUMN IF NOT EXISTS stock_o4 VARCHAR;
ALTER TABLE tb_glassesstock1 ADD COLUMN IF NOT EXISTS stock_o5 VARCHAR;
ALTER TABLE tb_glassesstock1 ADD COLUMN IF NOT EXISTS stock_o6 VARCHAR;
ALTER TABLE tb_glassesstock1 ADD COLUMN IF NOT EXISTS stock_o7 VARCHAR;
ALTER TABLE tb_glassesstock1 ADD COLUMN IF NOT EXISTS stock_wholesalePrice DOUBLE DEFAULT 0;
-- The second store's goods and stock tables (store 2 of seed-outbound.sql).
CREATE TABLE IF NOT EXISTS tb_glassesframe2 AS SELECT * FROM tb_glassesframe1 WITH NO DATA;
CREATE TABLE IF NOT EXISTS tb_glassesstock2 AS SELECT * FROM tb_glassesstock1 WITH NO DATA;
