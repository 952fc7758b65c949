-- Goods part: colour numbers of frames and sunglasses, series names, and the stock of each lens degree
-- (the degrees of a lens stock add up to its numbers).
UPDATE tb_glassesframe1 SET colorNumber = 'C1', colorCode = 'black' WHERE gframe_id = 1;
UPDATE tb_glassesframe1 SET colorNumber = 'C2', colorCode = 'tortoise' WHERE gframe_id = 2;
UPDATE tb_glassessun1 SET colorNumber = 'G15', colorCode = 'green' WHERE sun_id = 1;
UPDATE tb_glassesframe1 SET gframe_legHeight = 30, gframe_frameWidth = 138, gframe_frameInsideWidth = 130, gframe_shelfLife = 36
    WHERE gframe_id IN (1, 2);
UPDATE tb_glassesframe1 SET o1 = 'Classic';
-- first_upload: the month (yymm) the goods were first listed, printed into each label's QR code.
UPDATE tb_glassesframe1 SET first_upload = '2403';
UPDATE tb_glasseslens1 SET first_upload = '2403';
UPDATE tb_glassessun1 SET first_upload = '2403';
UPDATE tb_glassescontact1 SET first_upload = '2403';
UPDATE tb_glassescaresolution1 SET first_upload = '2403';
UPDATE tb_glasseslens1 SET o1 = 'Aspheric';
UPDATE tb_glassescontact1 SET o1 = 'Monthly';
UPDATE tb_glassescaresolution1 SET o1 = 'Care';
UPDATE tb_glassesdegree1 SET numbers = 25 WHERE degree_id = 1;
UPDATE tb_glassesdegree1 SET numbers = 15 WHERE degree_id = 2;
UPDATE tb_glassesdegree1 SET numbers = 24 WHERE degree_id = 3;
-- Label templates (for every store: store_id 0) of frames and lenses, for both label printer modes
-- (appprinter_rule 0 gprinter, 1 TSC) and both template sets (print_types 0 Chinese, 1 English locale), 60 x 30 mm:
-- the good's fields and the piece's QR code.
INSERT INTO tb_appprinter (appprinter_title, appprinter_rule, appprinter_status, appprinter_brand, store_id, user_id,
    appprinter_model, print_types, appprinter_type, appprinter_width, appprinter_height, appprinter_data)
SELECT '60*30', r.x, 0, '', 0, 0, 1, p.x, t.type, 60, 30, t.data FROM (VALUES (0), (1)) r(x), (VALUES (0), (1)) p(x), (VALUES
    (1, '[{"text":"品牌","ziduan":"gframe_brand","width":0.05,"height":0.1,"zihao":1},{"text":"型号","ziduan":"gframe_model","width":0.05,"height":0.3,"zihao":1},{"text":"色号","ziduan":"colorNumber","width":0.05,"height":0.5,"zihao":1},{"text":"零售价","ziduan":"price","width":0.05,"height":0.7,"zihao":1},{"text":"二维码","istupian":true,"width":0.6,"height":0.15}]'),
    (0, '[{"text":"品牌","ziduan":"lens_brand","width":0.05,"height":0.1,"zihao":1},{"text":"折射率","ziduan":"lens_refractivity","width":0.05,"height":0.3,"zihao":1},{"text":"SPH","width":0.05,"height":0.5,"zihao":1},{"text":"CYL","width":0.3,"height":0.5,"zihao":1},{"text":"零售价","ziduan":"price","width":0.05,"height":0.7,"zihao":1},{"text":"二维码","istupian":true,"width":0.6,"height":0.15}]')
) t(type, data);
-- A frame whose model code has the 12 characters the labels' QR codes carry, with one piece sold from
-- store 1 (a sale sets number_status 2 and leaves its state, in stock at store 1), two sold and one still for sale.
INSERT INTO tb_glassesframe1 (gframe_id, gframe_brand, gframe_style, gframe_model, gframe_material, gframe_frameSize,
    gframe_noseSize, gframe_legSize, gframe_frameType, model_code, colorNumber, colorCode, o1, first_upload)
VALUES (101, 'Vista', 'VS-300', 'VS-300-RD', 'TR90', 49, 17, 140, 'full rim', 'VF2024000101', 'C3', 'red', 'Kids', '2406');
INSERT INTO tb_glassesstock1 (stock_id, stock_goodsId, stock_type, stock_storeId, stock_wholesalersId, stock_status,
    stock_warning, numbers, price, orderPrice, model_code, stock_integral, stock_imgPath)
VALUES (101, 101, 2, 1, 0, 0, 1, 3, 420.0, 150.0, 'VF2024000101', 0, '');
INSERT INTO tb_unicode (unicode_code, number_status, number_id, store_id, goodsType, modelCodes, time)
VALUES ('2000000000101', 2, '101', 1, 2, 'VF2024000101', 1717200000000),
       ('2000000000102', 1, '101', 1, 2, 'VF2024000101', 1717200000000),
       ('2000000000103', 2, '101', 1, 2, 'VF2024000101', 1717200000000);
INSERT INTO tb_unicodestates (unicode, goodsType, store_id, storeidout, status, price, orderPrice, user_id, time)
VALUES ('2000000000101', 2, 1, '', 1, 420.0, 150.0, 1, 1717200000000),
       ('2000000000102', 2, 1, '', 1, 420.0, 150.0, 1, 1717200000000),
       ('2000000000103', 2, 1, '', 1, 420.0, 150.0, 1, 1717200000000);
-- A transfer (5) of store 2 to store 1, sent (ity_operatPerson3 100): 3 frames FR-200 and 2 sunglasses; and an
-- outbound (10) of store 1 to store 2. Goods lines as the app writes them: goods_storeid and targetUserid the
-- sender's store and stock, ity_rackingNumber the model code.
INSERT INTO tb_ivtfather (ity_id, ity_Number, ity_uuid, ity_date, ity_type, ity_operatPerson1, ity_logNumber, ity_status,
    store_id, ity_operatPerson3, ity_targetid, ity_address, ity_tel, ity_remark, ity_operatPersonId)
VALUES (801, 'DB202406100001', 'db801uuid', '2024-06-10 10:30:00', 5, '5', '3680.0', 0, 2, 100, 1, '12 Lake Road',
        '020-5550100', 'summer frames', 1),
       (802, 'CK202406110001', 'ck802uuid', '2024-06-11 11:00:00', 10, '1', '680.0', 0, 1, 100, 2, '3 River Street',
        '020-5550200', '', 1);
INSERT INTO tb_ivtorderdetail (ity_orderid, goodsSeriesid, goodsType, goodsCounts, goods_pinming, good_danjia,
    goods_storeid, targetUserid, ity_rackingNumber)
VALUES (801, 2, 2, 3, 'Aurora;FR-200-TT;FR-200;', '880.0', 2, 2, 'FR2024000002'),
       (801, 4, 3, 2, 'Solstice;SN-10-GR;SN-10;', '520.0', 2, 4, 'SN2024000001'),
       (802, 1, 2, 1, 'Aurora;FR-100-BK;FR-100;', '680.0', 1, 1, 'FR2024000001');
UPDATE tb_ivtorderdetail SET goods_danjia = good_danjia WHERE ity_orderid IN (801, 802);
