-- Stock adjustment and warnings: two negative stock rows (a lens with a negative degree cell, sunglasses),
-- one more label code (piece) of each frame, and contact lens batches (degree 3): near expiry, expired, far,
-- no expiry date given.
INSERT INTO tb_glasseslens1 (lens_id, model_code, lens_brand, lens_model, lens_material, lens_refractivity)
VALUES (121, 'L0121', 'ClearView', 'CV-160', 'resin', '1.60');
INSERT INTO tb_glassessun1 (sun_id, sun_brand, sun_style, sun_model, sun_material, model_code)
VALUES (121, 'Solstice', 'SN-20', 'SN-20-BR', 'nylon', 'S0121');
INSERT INTO tb_glassesstock1 (stock_id, stock_goodsId, stock_type, stock_storeId, stock_wholesalersId, stock_status,
    stock_warning, numbers, price, orderPrice, model_code, stock_integral, stock_imgPath)
VALUES (121, 121, 1, 1, 0, 0, 0, -2, 320.0, 100.0, 'L0121', 0, ''),
       (122, 121, 3, 1, 0, 0, 0, -1, 560.0, 180.0, 'S0121', 0, '');
INSERT INTO tb_glassesdegree1 (degree_id, mi_id, degree_leftAndRight, stock_id, price, orderPrice, degree_cyl,
    degree_status, numbers)
VALUES (121, 1, 0, 121, 320.0, 100.0, '-1.00,0.00', 0, -2);
INSERT INTO tb_unicode (unicode_code, number_status, number_id, store_id, goodsType, modelCodes, time)
VALUES ('2000000000121', 1, 1, 1, 2, 'FR2024000001', 1717200000000),
       ('2000000000122', 1, 2, 1, 2, 'FR2024000002', 1717200000000);
INSERT INTO tb_glasseslife (life_id, life_date, life_shelfdate, degree_id)
VALUES (131, DATEADD('DAY', -300, CURRENT_TIMESTAMP), DATEADD('DAY', 10, CURRENT_TIMESTAMP), 3),
       (132, DATEADD('DAY', -400, CURRENT_TIMESTAMP), DATEADD('DAY', -5, CURRENT_TIMESTAMP), 3),
       (133, DATEADD('DAY', -30, CURRENT_TIMESTAMP), DATEADD('DAY', 200, CURRENT_TIMESTAMP), 3),
       (134, NULL, NULL, 3);
INSERT INTO tb_glassesnumber (number_id, life_id, number_uniCode, number_status, numbers, orderPrice, sellPrice)
VALUES (131, 131, NULL, 1, 3, 60.0, 150.0),
       (132, 132, NULL, 1, 1, 60.0, 150.0),
       (133, 133, NULL, 1, 2, 60.0, 150.0),
       (134, 134, NULL, 1, 1, 60.0, 150.0);
