-- Store part. The till's hardware number; a store outside store 1's group (friends find it by its number) with
-- 7 frames FR-100 (model code FR2024000001, of which store 1 has 10 and store 2 has 4).
UPDATE tb_pad SET pad_NO = 'T1-0001' WHERE pad_id = 1;
INSERT INTO tb_store (store_id, store_NO, store_name, store_abb, store_address, store_phone, register_userid,
    store_registerTime, store_Type, minus_stock, store_stockLimit)
VALUES (13, 'S0013', 'Hillside Optical', 'Hillside', '5 Hill Road', '020-5551300', 3, '2024-05-01 09:00:00', 0, 0, 0);
INSERT INTO tb_glassesframe13 (gframe_id, gframe_brand, gframe_style, gframe_model, gframe_material, model_code)
VALUES (1, 'Aurora', 'FR-100', 'FR-100-BK', 'titanium', 'FR2024000001');
INSERT INTO tb_glassesstock13 (stock_id, stock_goodsId, stock_type, stock_storeId, stock_wholesalersId, stock_status,
    stock_warning, numbers, price, orderPrice, model_code, stock_integral, stock_imgPath)
VALUES (1, 1, 2, 13, 0, 0, 1, 7, 690.0, 220.0, 'FR2024000001', 0, '');

-- After-sale templates, three orders of store 1 bound to them (sold 350, 300 and 5 days ago) and their visits:
-- one done, one due today, one two days late.
INSERT INTO tb_aftersale_template (template_code, template_name, template_type, applicable_category, design_intent,
    trigger_days, warranty_lens_days)
VALUES ('V-FRAME', '成人框架回访', 'visit', 'adult-frame', '配镜后跟进适应情况', '3/7/30', 365),
       ('V-CTRL', '儿童防控回访', 'visit', 'control-lens', '防控效果跟踪', '3/7/30', 180),
       ('W-CTRL', '防控镜片质保', 'control-warranty', 'control-lens', '镜片质保两年', '', 730);
INSERT INTO tb_aftersale_assign (store_id, order_id, order_no, vip_id, vip_tel, category, template_codes, sale_date)
VALUES (1, 61, '202501101030061', '1', '13900000001', 'adult-frame', '["V-FRAME"]',
        FORMATDATETIME(DATEADD('DAY', -350, CURRENT_DATE), 'yyyy-MM-dd')),
       (1, 1303, 'XS-AS-1303', '1', '13900000001', 'progressive', '["V-FRAME"]',
        FORMATDATETIME(DATEADD('DAY', -300, CURRENT_DATE), 'yyyy-MM-dd')),
       (1, 1302, 'XS-AS-1302', '2', '13900000002', 'control-lens', '["V-CTRL","W-CTRL"]',
        FORMATDATETIME(DATEADD('DAY', -5, CURRENT_DATE), 'yyyy-MM-dd'));
INSERT INTO tb_aftersale_visit (store_id, order_id, visit_type, plan_date, confirmed, follower, follow_at, follow_note,
    template_code)
VALUES (1, 61, 'day30', DATEADD('DAY', -320, CURRENT_DATE), 1, 'Li Wei', DATEADD('DAY', -320, CURRENT_DATE), '适应良好', 'V-FRAME'),
       (1, 1303, 'quality', CURRENT_DATE, 0, NULL, NULL, NULL, 'V-FRAME'),
       (1, 1302, 'day3', DATEADD('DAY', -2, CURRENT_DATE), 0, NULL, NULL, NULL, 'V-CTRL');
INSERT INTO tb_aftersale_script (store_id, category, tier, title, content, channel_pref, sort)
VALUES (1, 'control-lens', 'first', '首次回访', '孩子戴镜一周有没有头晕？', 'phone', 1),
       (1, 'control-lens', 'mid', '复查提醒', '三个月请来店复查眼轴', 'wechat', 2),
       (1, '', 'first', '通用问候', '您好，这里是 Lakeside Optical', '', 3);
INSERT INTO tb_aftersale_term (store_id, category, title, terms_text, sort)
VALUES (1, 'adult-frame', '镜架保修', '镜架一年内非人为损坏免费维修', 1),
       (1, 'control-lens', '防控镜片质保', '两年内镜片非人为损坏免费换新', 2);

-- Clock-in: store 1 asks its staff to be on its WiFi.
INSERT INTO tb_attence_config (store_id, wifi_ssid, beacon_uuid, verify_mode) VALUES (1, 'Lakeside-Staff', '', 1);

-- An expense of store 1 already approved.
INSERT INTO tb_reimburse (rb_NO, store_id, zd_id, user_id, rb_money, rb_reason, rb_time, rb_status)
VALUES ('BX202406300001', 1, 1, 2, 35.50, '快递费', '2024-06-30 17:00:00', 1);
