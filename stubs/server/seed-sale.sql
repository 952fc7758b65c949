-- Sale part: store 1 sells every goods category and may add goods series from the sale screen; it is its own
-- head office (zd_id), whose goods tables (tb_glassesframe1 ...) the sale screen reads.
INSERT INTO tb_bigclass (bigclass_id, store_id, lens_status, frame_status, sun_status, presbyopic_status, contact_status,
    caresolution_status, accessory_status, o1, o2)
VALUES (1, 1, 1, 1, 1, 1, 1, 1, 1, '1', '1');
UPDATE tb_store SET zd_id = 1 WHERE store_id = 1 AND zd_id IS NULL;
-- A frame whose label QR code carries a 12-character model code, with two pieces in store 1.
INSERT INTO tb_glassesframe1 (gframe_id, gframe_brand, gframe_style, gframe_model, gframe_material, gframe_frameSize,
    gframe_noseSize, gframe_legSize, gframe_frameType, model_code)
VALUES (401, 'Nordic', 'NB-500', 'NB-500-GY', 'titanium', 51, 18, 142, 'full rim', 'NB2024000401');
INSERT INTO tb_glassesstock1 (stock_id, stock_goodsId, stock_type, stock_storeId, stock_wholesalersId, stock_status,
    stock_warning, numbers, price, orderPrice, model_code, stock_integral, stock_imgPath)
VALUES (401, 401, 2, 1, 0, 0, 1, 2, 560.0, 200.0, 'NB2024000401', 0, '');
UPDATE tb_glassesframe1 SET colorNumber = 'C5', colorCode = 'grey', first_upload = '2406' WHERE gframe_id = 401;
INSERT INTO tb_unicode (unicode_code, number_status, number_id, store_id, goodsType, modelCodes, time)
VALUES ('2000000000401', 1, '401', 1, 2, 'NB2024000401', 1717200000000),
       ('2000000000402', 1, '401', 1, 2, 'NB2024000401', 1717200000000);
INSERT INTO tb_unicodestates (unicode, goodsType, store_id, storeidout, status, price, orderPrice, user_id, time)
VALUES ('2000000000401', 2, 1, '', 1, '560.0', '200.0', 1, 1717200000000),
       ('2000000000402', 2, 1, '', 1, '560.0', '200.0', 1, 1717200000000);
-- The lens is made from -8.00 to +4.00 sphere and down to -2.00 cylinder.
UPDATE tb_glasseslens1 SET lens_minsph = '-8.00', lens_maxsph = '4.00', lens_mincyl = '-2.00', lens_maxcyl = '0.00' WHERE lens_id = 1;
-- A combo of store 1 (mode one: a price per kind): a frame and a pair of sunglasses for 1000.00.
INSERT INTO tb_combofather (cf_id, store_id, userid, cf_NO, cf_counts, cf_price, cf_type, cf_name, cf_status, cf_time, cf_remarks,
    sell_price, contact_price, lens_price, gframe_price, sun_price, presbyopic_price, caresolution_price, accessory_price,
    cf_upgrade, cf_upgradeprice, cf_priceout, cf_color, cf_groupname, storecreate_id, ycpriceone, sjprice)
VALUES (1, 1, 1, 'TC0001', 2, '1000', '1', '镜架+太阳镜', 0, '2024-05-01 10:00:00', '任选镜架一副和太阳镜一副', '1000', '0', '0', '680',
    '520', '0', '0', '0', '0', '0', '0', '', '夏季套餐', 1, 0, 0);
