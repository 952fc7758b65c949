-- Seed data of the back-end stand-in: one store (1), its till pad (not activated), two staff users,
-- goods of several kinds with stock, two members.

INSERT INTO tb_store (store_id, store_NO, store_name, store_abb, store_address, store_phone, register_userid,
    store_registerTime, store_Type, minus_stock, store_inventory, store_returnreview, store_loss, store_allocation,
    store_activities, store_printlabel, store_outbound, store_mfg_record, store_mfg_return, store_purchase,
    store_goods_return, store_create_mfg, store_mfg_workbench, store_othersgoods, store_contact,
    store_wchatOptometryShow, store_taxpoint, store_stockLimit, store_wxImg)
VALUES (1, 'S0001', 'Lakeside Optical', 'Lakeside', '12 Lake Road', '020-5550100', 1,
    '2024-03-01 09:00:00', 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, '');

-- The pad of the licence check: pad_status -1 is what NewLoginActivity reads as "activation request not
-- reviewed" (0 would let the login through); no activation time, no available days.
INSERT INTO tb_pad (pad_id, store_id, pad_macAddress, imeiCode, activation_code, pad_activationTime, pad_status,
    pad_available, pad_guaranteed, pad_message, pad_currentAvailable, pad_print, pad_bate_version, pad_versions)
VALUES (1, 1, 'PAD-STUB-0001', 'PAD-STUB-0001', NULL, NULL, -1, 0, 0, 0, 0, 1, 1, '');

INSERT INTO tb_user (user_id, user_NO, user_logName, user_passwd, user_realname, nickname, user_tel, user_phone,
    user_sex, user_jobTitle, user_registTime, user_status, user_wechat)
VALUES (1, 'U0001', '13800000001', 'owner123', 'Li Wei', 'Li', '13800000001', '13800000001', 1, 'owner',
        '2024-03-01 09:00:00', 0, ''),
       (2, 'U0002', '13800000002', 'clerk456', 'Zhang Min', 'Min', '13800000002', '13800000002', 2, 'clerk',
        '2024-03-02 09:00:00', 0, '');

INSERT INTO tb_user_store (user_store_id, user_id, store_id, user_store_status, user_storeJob, user_storeJobTitle,
    user_store_entryTime, user_store_NO, level)
VALUES (1, 1, 1, 0, 'owner', 'owner', '2024-03-01 09:00:00', 1, 1),
       (2, 2, 1, 0, 'clerk', 'clerk', '2024-03-02 09:00:00', 2, 2);

-- Goods of store 1. stock_type: 1 lens, 2 frame, 3 sunglasses, 4 reading glasses, 5 contact lens,
-- 6 care solution, 7 accessory (the order of the app's goods tables).
INSERT INTO tb_glassesframe1 (gframe_id, gframe_brand, gframe_style, gframe_model, gframe_material, gframe_frameSize,
    gframe_noseSize, gframe_legSize, gframe_frameType, model_code)
VALUES (1, 'Aurora', 'FR-100', 'FR-100-BK', 'titanium', 52, 18, 140, 'full rim', 'FR2024000001'),
       (2, 'Aurora', 'FR-200', 'FR-200-TT', 'acetate', 50, 19, 145, 'half rim', 'FR2024000002');
INSERT INTO tb_glasseslens1 (lens_id, model_code, lens_brand, lens_model, lens_material, lens_refractivity,
    lens_colorFilm, lens_diameter, lens_function)
VALUES (1, 'CV2024000001', 'ClearView', 'CV-156', 'resin', '1.56', 'green', '70', 'single vision');
INSERT INTO tb_glassessun1 (sun_id, sun_brand, sun_style, sun_model, sun_material, sun_function, model_code)
VALUES (1, 'Solstice', 'SN-10', 'SN-10-GR', 'acetate', 'polarized', 'SN2024000001');
INSERT INTO tb_glassescontact1 (contact_id, contact_brand, contact_model, contact_material, contact_watercontent,
    contact_diameter, contact_function, contact_basedarc, contact_usetime, model_code)
VALUES (1, 'SoftSight', 'SS-Monthly', 'hydrogel', '38%', 14.2, 'monthly', 8.6, '30 days', 'SS2024000001');
INSERT INTO tb_glassescaresolution1 (caresolution_id, caresolution_brand, caresolution_model, caresolution_material,
    caresolution_function, caresolution_rule, caresolution_shelfLife, model_code)
VALUES (1, 'PureCare', 'PC-360', 'multi-purpose', 'clean and store', 360, 24, 'PC2024000001');

INSERT INTO tb_glassesstock1 (stock_id, stock_goodsId, stock_type, stock_storeId, stock_wholesalersId, stock_status,
    stock_warning, numbers, price, orderPrice, model_code, stock_integral, stock_imgPath)
VALUES (1, 1, 2, 1, 0, 0, 2, 10, 680.0, 220.0, 'FR2024000001', 0, ''),
       (2, 2, 2, 1, 0, 0, 2, 16, 880.0, 300.0, 'FR2024000002', 0, ''),
       (3, 1, 1, 1, 0, 0, 5, 40, 300.0, 90.0, 'CV2024000001', 0, ''),
       (4, 1, 3, 1, 0, 0, 1, 4, 520.0, 160.0, 'SN2024000001', 0, ''),
       (5, 1, 5, 1, 0, 0, 5, 24, 150.0, 60.0, 'SS2024000001', 0, ''),
       (6, 1, 6, 1, 0, 0, 5, 30, 45.0, 18.0, 'PC2024000001', 0, '');

-- Degrees (sphere in mi_id order, cylinder in degree_cyl) of the lens and contact lens stock.
INSERT INTO tb_masterinventory (mi_id, mi_sph, mi_cyl) VALUES (1, '-1.00', '0.00'), (2, '-2.00', '0.00');
INSERT INTO tb_glassesdegree1 (degree_id, mi_id, degree_leftAndRight, stock_id, price, orderPrice, degree_cyl,
    degree_status)
VALUES (1, 1, 0, 3, 300.0, 90.0, '-1.00,0.00', 0),
       (2, 2, 0, 3, 300.0, 90.0, '-2.00,0.00', 0),
       (3, 1, 0, 5, 150.0, 60.0, '-1.00,0.00', 0);

-- Members (vip_type 0) of store 1.
INSERT INTO tb_customer (customer_id, customer_name, customer_tel, customer_sex, customer_status, customer_registTime,
    customer_birthday, customer_age, customer_address)
VALUES (1, 'Chen Jing', '13900000001', 'F', 0, '2024-04-01 10:00:00', '1990-05-12 00:00:00', 34, '8 River Street'),
       (2, 'Wu Hao', '13900000002', 'M', 0, '2024-04-03 15:30:00', '1985-11-02 00:00:00', 39, '21 Hill Lane');
INSERT INTO tb_vip (vip_id, customer_id, store_id, vip_cardId, vip_tel, vip_score, vip_rank, vip_registTime,
    vip_status, vip_storeid, vip_total_consume, vip_type, vip_yue, wx_bound, wx_subscribe)
VALUES (1, 1, 1, 'V0001', '13900000001', 120, 'gold', '2024-04-01 10:00:00', 0, 1, '1200.00', 0, '0', 0, 0),
       (2, 2, 1, 'V0002', '13900000002', 30, 'silver', '2024-04-03 15:30:00', 0, 1, '300.00', 0, '0', 0, 0);
