-- Members part. The two seed members get the codes the app uses: customer_sex 1 male, 2 female;
-- vip_rank 1-4 (VIP1-VIP4).
UPDATE tb_customer SET customer_sex = '2' WHERE customer_id = 1;
UPDATE tb_customer SET customer_sex = '1' WHERE customer_id = 2;
UPDATE tb_vip SET vip_rank = '2' WHERE vip_id = 1;
UPDATE tb_vip SET vip_rank = '1' WHERE vip_id = 2;

-- More members of store 1 (Zhao Lei has bound WeChat), and a parent (vip_type 1) on Chen Jing's card.
INSERT INTO tb_customer (customer_id, customer_name, customer_tel, customer_sex, customer_status, customer_registTime,
    customer_birthday, customer_age, customer_address, customer_email)
VALUES (61, 'Lin Fang', '13900000003', '2', 0, '2024-05-02 11:00:00', '1995-08-20 00:00:00', 29, '5 Park Road', ''),
       (62, 'Zhao Lei', '13700000004', '1', 0, '2024-06-10 16:20:00', '1978-01-30 00:00:00', 46, '3 Bay Street', ''),
       (63, 'Chen Ming', '13900000001', '1', 0, '2024-04-01 10:05:00', '1962-03-03 00:00:00', 62, '8 River Street', ''),
       (64, 'He Ping', '13700000005', '1', 0, '2024-07-01 09:30:00', '1988-12-01 00:00:00', 36, '17 Mill Road', ''),
       (65, 'Ma Lin', '13700000006', '2', 0, '2024-07-15 14:00:00', NULL, NULL, '', '');
INSERT INTO tb_vip (vip_id, customer_id, store_id, vip_cardId, vip_tel, vip_score, vip_rank, vip_registTime,
    vip_status, vip_storeid, vip_total_consume, vip_type, vip_yue, wx_bound, wx_subscribe, wx_nickname)
VALUES (61, 61, 1, 'V0061', '13900000003', 10, '1', '2024-05-02 11:00:00', 0, 1, '80.00', 0, '0', 0, 0, NULL),
       (62, 62, 1, 'V0062', '13700000004', 560, '3', '2024-06-10 16:20:00', 0, 1, '5600.00', 0, '150', 1, 1, '雷'),
       (63, 63, 1, 'V0001', '13900000001', 0, '2', '2024-04-01 10:05:00', 0, 1, '0', 1, '0', 0, 0, NULL),
       (64, 64, 1, 'V0064', '13700000005', 40, '1', '2024-07-01 09:30:00', 0, 1, '400.00', 0, '0', 0, 0, NULL),
       (65, 65, 1, 'V0065', '13700000006', 0, '1', '2024-07-15 14:00:00', 0, 1, '0', 0, '0', 0, 0, NULL);

-- Tags of store 1: sales tags in two groups (the second one the store's own), one after-sale tag, one
-- tag switched off (status 0).
INSERT INTO tb_vip_tagdef (tag_id, store_id, tag_name, tag_kind, group_id, group_name, is_store, status)
VALUES (1, 1, '高度近视', 'sales', 1, '视力', 0, 1),
       (2, 1, '渐进多焦点', 'sales', 1, '视力', 0, 1),
       (3, 1, '价格敏感', 'sales', 2, '本店标签', 1, 1),
       (4, 1, '镜架维修', 'aftersale', 3, '售后', 0, 1),
       (5, 1, '旧标签', 'sales', 2, '本店标签', 1, 0);
INSERT INTO tb_vip_tag (vip_tag_id, vip_id, tag_id) VALUES (1, 1, 1), (2, 1, 3), (3, 2, 2), (4, 61, 1), (5, 62, 4);

-- A sale to Chen Jing (member 1): a frame and a pair of lenses.
INSERT INTO tb_ivtfather (ity_id, ity_Number, ity_date, ity_type, ity_status, store_id, ity_saleid, ity_tel,
    ity_logNumber, ity_paidPrice, ity_unpaidPrice, ity_remark)
VALUES (61, '202501101030061', '2025-01-10 10:30:00', 1, 0, 1, '1', '13900000001', '1280', 1280.0, 0.0, '');
INSERT INTO tb_ivtsalesdetail (ity_salesid, goodsType, goodsPrice, goods_pinming, counts, brand)
VALUES (61, 2, 680.0, 'Aurora FR-100', 1, 'Aurora'), (61, 1, 300.0, 'ClearView CV-156', 2, 'ClearView');
