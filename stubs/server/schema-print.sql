-- Printing part. Each till's settings row (findsetting.do): label paper size per goods type (st_o1..st_o7,
-- "70x50"), TSC speed and density (-1: the printer's default), receipt and print switches, and the receipt
-- printer kind st_zhens (0 the till's own, 1 needle, 2 Bluetooth, 3 external USB).
CREATE TABLE tb_setting (st_id INT AUTO_INCREMENT(1000) PRIMARY KEY, st_padid INT, st_o1 VARCHAR DEFAULT '',
    st_o2 VARCHAR DEFAULT '', st_o3 VARCHAR DEFAULT '', st_o4 VARCHAR DEFAULT '', st_o5 VARCHAR DEFAULT '',
    st_o6 VARCHAR DEFAULT '', st_o7 VARCHAR DEFAULT '', speed INT DEFAULT -1, density INT DEFAULT -1,
    wordSize INT DEFAULT 0, st_sale1 INT DEFAULT 1, st_sale2 INT DEFAULT 1, st_order1 INT DEFAULT 1,
    st_order2 INT DEFAULT 1, st_sph1 INT DEFAULT 0, st_sph2 INT DEFAULT 0, st_sph3 INT DEFAULT 0,
    st_cylp1 INT DEFAULT 0, st_cylp2 INT DEFAULT 0, st_cylp3 INT DEFAULT 0, st_tels INT DEFAULT 0,
    st_unions INT DEFAULT 0, st_zhens INT DEFAULT 0, st_vipname INT DEFAULT 0, st_moban INT DEFAULT 0);
-- Bills the till prints on its own once approved (returns, transfers, write-offs): the print queue the
-- pollers read (pendingPrint) and clear (printAck). doc_type is "return", "allot" or "baosun".
CREATE TABLE tb_docprint (dp_id INT AUTO_INCREMENT(1000) PRIMARY KEY, doc_type VARCHAR, ity_id INT, store_id INT,
    dp_status INT DEFAULT 0, dp_printTime TIMESTAMP);
