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
VALUES (501, 501, 1, 'V0501', '13600000501', 0, '1', '2024-07-01 10:00:00', 0, 1, '0', 0, '500', 0, 0);
-- Two frames of 680.00 and 300.00 with four labelled pieces each, sold in the payment tests.
INSERT INTO tb_glassesframe1 (gframe_id, gframe_brand, gframe_style, gframe_model, gframe_material, gframe_frameSize,
    gframe_noseSize, gframe_legSize, gframe_frameType, model_code)
VALUES (501, 'Payline', 'PL-680', 'PL-680-BK', 'titanium', 52, 18, 140, 'full rim', 'PL2024000501'),
       (502, 'Payline', 'PL-300', 'PL-300-BK', 'acetate', 50, 18, 140, 'full rim', 'PL2024000502');
INSERT INTO tb_glassesstock1 (stock_id, stock_goodsId, stock_type, stock_storeId, stock_wholesalersId, stock_status,
    stock_warning, numbers, price, orderPrice, model_code, stock_integral, stock_imgPath)
VALUES (501, 501, 2, 1, 0, 0, 1, 4, 680.0, 250.0, 'PL2024000501', 0, ''),
       (502, 502, 2, 1, 0, 0, 1, 4, 300.0, 100.0, 'PL2024000502', 0, '');
UPDATE tb_glassesframe1 SET colorNumber = 'C1', colorCode = 'black', first_upload = '2406' WHERE gframe_id IN (501, 502);
INSERT INTO tb_unicode (unicode_code, number_status, number_id, store_id, goodsType, modelCodes, time)
VALUES ('2000000005011', 1, '501', 1, 2, 'PL2024000501', 1717200000000),
       ('2000000005021', 1, '502', 1, 2, 'PL2024000502', 1717200000000),
       ('2000000005012', 1, '501', 1, 2, 'PL2024000501', 1717200000000),
       ('2000000005022', 1, '502', 1, 2, 'PL2024000502', 1717200000000),
       ('2000000005013', 1, '501', 1, 2, 'PL2024000501', 1717200000000),
       ('2000000005023', 1, '502', 1, 2, 'PL2024000502', 1717200000000),
       ('2000000005014', 1, '501', 1, 2, 'PL2024000501', 1717200000000),
       ('2000000005024', 1, '502', 1, 2, 'PL2024000502', 1717200000000);
INSERT INTO tb_unicodestates (unicode, goodsType, store_id, storeidout, status, price, orderPrice, user_id, time)
VALUES ('2000000005011', 2, 1, '', 1, '680.0', '250.0', 1, 1717200000000),
       ('2000000005021', 2, 1, '', 1, '300.0', '100.0', 1, 1717200000000),
       ('2000000005012', 2, 1, '', 1, '680.0', '250.0', 1, 1717200000000),
       ('2000000005022', 2, 1, '', 1, '300.0', '100.0', 1, 1717200000000),
       ('2000000005013', 2, 1, '', 1, '680.0', '250.0', 1, 1717200000000),
       ('2000000005023', 2, 1, '', 1, '300.0', '100.0', 1, 1717200000000),
       ('2000000005014', 2, 1, '', 1, '680.0', '250.0', 1, 1717200000000),
       ('2000000005024', 2, 1, '', 1, '300.0', '100.0', 1, 1717200000000);
