-- Members part. The two seed members get the codes the app uses: customer_sex 1 male, 2 female;
-- vip_rank 1-4 (VIP1-VIP4).
UPDATE tb_customer SET customer_sex = '2' WHERE customer_id = 1;
UPDATE tb_customer SET customer_sex = '1' WHERE customer_id = 2;
UPDATE tb_vip SET vip_rank = '2' WHERE vip_id = 1;
UPDATE tb_vip SET vip_rank = '1' WHERE vip_id = 2;

-- Two more members of store 1, and a parent (vip_type 1) on Chen Jing's card.
INSERT INTO tb_customer (customer_id, customer_name, customer_tel, customer_sex, customer_status, customer_registTime,
    customer_birthday, customer_age, customer_address, customer_email)
VALUES (61, 'Lin Fang', '13900000003', '2', 0, '2024-05-02 11:00:00', '1995-08-20 00:00:00', 29, '5 Park Road', ''),
       (62, 'Zhao Lei', '13700000004', '1', 0, '2024-06-10 16:20:00', '1978-01-30 00:00:00', 46, '3 Bay Street', ''),
       (63, 'Chen Ming', '13900000001', '1', 0, '2024-04-01 10:05:00', '1962-03-03 00:00:00', 62, '8 River Street', '');
INSERT INTO tb_vip (vip_id, customer_id, store_id, vip_cardId, vip_tel, vip_score, vip_rank, vip_registTime,
    vip_status, vip_storeid, vip_total_consume, vip_type, vip_yue, wx_bound, wx_subscribe)
VALUES (61, 61, 1, 'V0061', '13900000003', 10, '1', '2024-05-02 11:00:00', 0, 1, '80.00', 0, '0', 0, 0),
       (62, 62, 1, 'V0062', '13700000004', 560, '3', '2024-06-10 16:20:00', 0, 1, '5600.00', 0, '150', 0, 0),
       (63, 63, 1, 'V0001', '13900000001', 0, '2', '2024-04-01 10:05:00', 0, 1, '0', 1, '0', 0, 0);

-- Tags of store 1: sales tags in two groups (the second one the store's own), one after-sale tag, one
-- tag switched off (status 0).
INSERT INTO tb_vip_tagdef (tag_id, store_id, tag_name, tag_kind, group_id, group_name, is_store, status)
VALUES (1, 1, '高度近视', 'sales', 1, '视力', 0, 1),
       (2, 1, '渐进多焦点', 'sales', 1, '视力', 0, 1),
       (3, 1, '价格敏感', 'sales', 2, '本店标签', 1, 1),
       (4, 1, '镜架维修', 'aftersale', 3, '售后', 0, 1),
       (5, 1, '旧标签', 'sales', 2, '本店标签', 1, 0);
INSERT INTO tb_vip_tag (vip_tag_id, vip_id, tag_id) VALUES (1, 1, 1), (2, 1, 3), (3, 2, 2), (4, 61, 1), (5, 62, 4);
