-- Goods part: columns the goods, stock and label screens read or write beyond schema.sql.
ALTER TABLE tb_glassesframe1 ADD COLUMN IF NOT EXISTS colorNumber VARCHAR;
ALTER TABLE tb_glassesframe1 ADD COLUMN IF NOT EXISTS colorCode VARCHAR;
ALTER TABLE tb_glassessun1 ADD COLUMN IF NOT EXISTS colorNumber VARCHAR;
ALTER TABLE tb_glassessun1 ADD COLUMN IF NOT EXISTS colorCode VARCHAR;
ALTER TABLE tb_glassesdegree1 ADD COLUMN IF NOT EXISTS numbers INT DEFAULT 0;
ALTER TABLE tb_glasseslens1 ADD COLUMN IF NOT EXISTS o1 VARCHAR;
ALTER TABLE tb_glassesframe1 ADD COLUMN IF NOT EXISTS o1 VARCHAR;
ALTER TABLE tb_glassessun1 ADD COLUMN IF NOT EXISTS o1 VARCHAR;
ALTER TABLE tb_glassespresbyopic1 ADD COLUMN IF NOT EXISTS o1 VARCHAR;
ALTER TABLE tb_glassescontact1 ADD COLUMN IF NOT EXISTS o1 VARCHAR;
ALTER TABLE tb_glassescaresolution1 ADD COLUMN IF NOT EXISTS o1 VARCHAR;
ALTER TABLE tb_glassesaccessory1 ADD COLUMN IF NOT EXISTS category VARCHAR;
ALTER TABLE tb_glassesstock1 ADD COLUMN IF NOT EXISTS stock_wholesalePrice DOUBLE DEFAULT 0;
ALTER TABLE tb_glassesdegree1 ADD COLUMN IF NOT EXISTS degree_wholesalePrice DOUBLE DEFAULT 0;
-- One row per piece (unique code), its states (status 1 in stock, 0 out) and the label templates.
CREATE TABLE IF NOT EXISTS tb_unicode (unicode_id INT AUTO_INCREMENT(1000) PRIMARY KEY, unicode_code VARCHAR,
    number_status INT, number_id VARCHAR, store_id INT, goodsType INT, modelCodes VARCHAR, goods_inno VARCHAR,
    goods_order_price VARCHAR, batch_no VARCHAR, time BIGINT);
CREATE TABLE IF NOT EXISTS tb_contactunicode (unicode_id INT AUTO_INCREMENT(1000) PRIMARY KEY, unicode_code VARCHAR,
    number_status INT, number_id VARCHAR, store_id INT, goodsType INT, modelCodes VARCHAR, goods_inno VARCHAR,
    goods_order_price VARCHAR, batch_no VARCHAR, isquality VARCHAR, user_id_u INT, goods_AO VARCHAR, produceDate VARCHAR,
    expirationDate VARCHAR, time BIGINT);
CREATE TABLE IF NOT EXISTS tb_unicodestates (us_id INT AUTO_INCREMENT(1000) PRIMARY KEY, unicode VARCHAR, goodsType INT,
    store_id INT, storeidout VARCHAR, status INT, price DOUBLE, orderPrice DOUBLE, tradePrice VARCHAR, user_id INT,
    time BIGINT);
CREATE TABLE IF NOT EXISTS tb_appprinter (appprinter_id INT AUTO_INCREMENT(1000) PRIMARY KEY, appprinter_title VARCHAR,
    appprinter_rule INT, appprinter_status INT, appprinter_brand VARCHAR, store_id INT, user_id INT,
    appprinter_model INT, print_types INT, appprinter_type INT, appprinter_width INT, appprinter_height INT,
    appprinter_data VARCHAR);
-- Bills (stock-in, outbound, transfer) and their goods.
CREATE TABLE IF NOT EXISTS tb_ivtfather (ity_id INT AUTO_INCREMENT(1000) PRIMARY KEY, ity_Number VARCHAR, ity_uuid VARCHAR,
    ity_date TIMESTAMP, ity_operatTime1 VARCHAR, ity_operatPersonId INT, ity_type INT, ity_operatPerson1 VARCHAR,
    processStatus VARCHAR, ity_unpaidPrice DOUBLE, ity_paidPrice DOUBLE, gframe_price DOUBLE, ity_logNumber VARCHAR,
    ity_status INT, store_id INT, ity_operatPerson2 INT, ity_operatPerson3 VARCHAR, ity_operatTime3 VARCHAR,
    ity_targetid INT, ity_address VARCHAR, ity_tel VARCHAR, ity_remark VARCHAR);
