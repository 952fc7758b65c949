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
-- The pieces (unique codes) of contact lenses, and the label templates (tb_unicode is the outbound part's).
CREATE TABLE IF NOT EXISTS tb_contactunicode (unicode_id INT AUTO_INCREMENT(1000) PRIMARY KEY, unicode_code VARCHAR,
    number_status INT, number_id VARCHAR, store_id INT, goodsType INT, modelCodes VARCHAR, goods_inno VARCHAR,
    goods_order_price VARCHAR, batch_no VARCHAR, isquality VARCHAR, user_id_u INT, goods_AO VARCHAR, produceDate VARCHAR,
    expirationDate VARCHAR, time BIGINT);
CREATE TABLE IF NOT EXISTS tb_appprinter (appprinter_id INT AUTO_INCREMENT(1000) PRIMARY KEY, appprinter_title VARCHAR,
    appprinter_rule INT, appprinter_status INT, appprinter_brand VARCHAR, store_id INT, user_id INT,
    appprinter_model INT, print_types INT, appprinter_type INT, appprinter_width INT, appprinter_height INT,
    appprinter_data VARCHAR);
