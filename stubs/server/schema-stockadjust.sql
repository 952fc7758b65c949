-- Stock adjustment and warnings (StockAdjustApi): the store's stock-in authorisation switch and expiry-warning
-- days, a warning level per degree cell, the boss's stock-in authorisations, and the adjustment log
-- (one row per adjusted stock row, grouped by order_no).
ALTER TABLE tb_store ADD COLUMN ruku_auth INT DEFAULT 0;
ALTER TABLE tb_store ADD COLUMN expire_warn_days INT;
ALTER TABLE tb_glassesdegree1 ADD COLUMN degree_warning INT DEFAULT 0;
-- also added by the goods part (if missing): a degree cell's stock, frame and sunglass colour numbers
ALTER TABLE tb_glassesdegree1 ADD COLUMN IF NOT EXISTS numbers INT DEFAULT 0;
ALTER TABLE tb_glassesframe1 ADD COLUMN IF NOT EXISTS colorNumber VARCHAR;
ALTER TABLE tb_glassessun1 ADD COLUMN IF NOT EXISTS colorNumber VARCHAR;
-- label codes (pieces), the outbound and sale parts' table: number_id is the degree (types 1, 4, 5) or the stock row
CREATE TABLE IF NOT EXISTS tb_unicode (unicode_id INT AUTO_INCREMENT(1000) PRIMARY KEY, unicode_code VARCHAR,
    number_status INT, number_id INT, store_id INT, goodsType INT, modelCodes VARCHAR, time BIGINT);
CREATE TABLE tb_ruku_auth (uuid VARCHAR PRIMARY KEY, store_id INT, scene VARCHAR, items VARCHAR, total_qty INT,
    total_amount DOUBLE, status INT, token VARCHAR, operator_id INT, operator_name VARCHAR, expire_at TIMESTAMP);
CREATE TABLE tb_stock_adjust (adjust_id INT AUTO_INCREMENT(1000) PRIMARY KEY, order_no VARCHAR, store_id INT,
    user_id INT, stock_id INT, stock_type INT, before_numbers INT, add_numbers INT, price DOUBLE, unicode VARCHAR,
    auth_token VARCHAR, adjust_time TIMESTAMP);
