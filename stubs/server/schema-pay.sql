-- Payment part of the back-end stand-in.
-- The store's pay methods as the till lists them (findPaySetup, read into PayMethodData).
CREATE TABLE tb_paysetup (ps_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, pt_id INT, pt_name VARCHAR,
    pt_color VARCHAR, pt_img VARCHAR, ps_status INT, ps_type INT);
-- How the store takes WeChat/Alipay (findAuthToken): type 0 not set up, 1 fixed QR images (param
-- [{"type":"6" Alipay|"7" WeChat,"url"}]), 2 merchant direct (param: auth token), 3 platform (param {"other1","other2"}).
CREATE TABLE tb_storepay (store_id INT PRIMARY KEY, type INT, param VARCHAR);
-- Trades started with the payment services; the stand-in of those services never reports one paid.
CREATE TABLE tb_paytrade (trade_id INT AUTO_INCREMENT(1000) PRIMARY KEY, out_trade_no VARCHAR, store_id INT,
    pay_kind VARCHAR, total_fee VARCHAR, auth_code VARCHAR, trade_state VARCHAR, trade_time TIMESTAMP);
