-- Store 1 takes cash, WeChat, Alipay, bank card, member balance and coupons; WeChat and Alipay as a merchant
-- of its own (the QR codes come from the payment service).
INSERT INTO tb_paysetup (store_id, pt_id, pt_name, pt_color, pt_img, ps_status, ps_type)
VALUES (1, 1, '现金', '#F5A623', '', 1, 1), (1, 2, '微信', '#09BB07', '', 1, 3),
       (1, 3, '支付宝', '#1677FF', '', 1, 2), (1, 12, '银行卡', '#7B61FF', '', 1, 4),
       (1, 14, '会员余额', '#FF6A00', '', 1, 6), (1, 20, '优惠券', '#E94B3C', '', 1, 5);
INSERT INTO tb_storepay (store_id, type, param) VALUES (1, 2, 'token-store-1');
-- A member of store 1 with money stored on the card (vip_yue).
INSERT INTO tb_customer (customer_id, customer_name, customer_tel, customer_sex, customer_status, customer_registTime)
VALUES (501, 'Sun Li', '13600000501', '2', 0, '2024-07-01 10:00:00');
INSERT INTO tb_vip (vip_id, customer_id, store_id, vip_cardId, vip_tel, vip_score, vip_rank, vip_registTime, vip_status,
    vip_storeid, vip_total_consume, vip_type, vip_yue, wx_bound, wx_subscribe)
VALUES (501, 501, 1, 'V0501', '13600000501', 0, '1', '2024-07-01 10:00:00', 0, 1, '0', 0, '1000', 0, 0);
