-- Outbound part: a second store of store 1's group (a direct store to ship to), label codes of store 1's
-- frames, bills between the two stores (ids 7xx) and two label templates of store 1.
INSERT INTO tb_store (store_id, store_NO, store_name, store_abb, store_address, store_phone, register_userid,
    store_registerTime, store_Type, zd_id, minus_stock, store_stockLimit)
VALUES (2, 'S0002', 'Riverside Optical', 'Riverside', '3 River Street', '020-5550200', 1, '2024-03-05 09:00:00', 1, 1, 0, 0);
INSERT INTO tb_glassesframe2 (gframe_id, gframe_brand, gframe_style, gframe_model, gframe_material, model_code)
VALUES (1, 'Aurora', 'FR-100', 'FR-100-BK', 'titanium', 'FR2024000001');
INSERT INTO tb_glassesstock2 (stock_id, stock_goodsId, stock_type, stock_storeId, stock_wholesalersId, stock_status,
    stock_warning, numbers, price, orderPrice, model_code, stock_integral, stock_imgPath)
VALUES (1, 1, 2, 2, 0, 0, 1, 4, 680.0, 220.0, 'FR2024000001', 0, '');

-- Label codes (goods type digit and 12 digits) of store 1's frames: two FR-100 (stock 1), two FR-200 (stock 2).
INSERT INTO tb_unicode (unicode_code, number_status, number_id, store_id, goodsType, modelCodes, time)
VALUES ('2000000000701', 1, '1', 1, 2, 'FR2024000001', 1717200000000),
       ('2000000000702', 1, '1', 1, 2, 'FR2024000001', 1717200000000),
       ('2000000000703', 1, '2', 1, 2, 'FR2024000002', 1717200000000),
       ('2000000000704', 1, '2', 1, 2, 'FR2024000002', 1717200000000);

-- Bills. 701, 702: outbound returns (14) of store 1 to store 2, sent (100) and still to be audited (98);
-- 703: a transfer (5) of store 2 to store 1, sent; 704: an outbound (10) of store 1 to store 2, sent.
INSERT INTO tb_ivtfather (ity_id, ity_Number, ity_uuid, ity_date, ity_type, ity_operatPerson1, processStatus,
    ity_logNumber, ity_status, store_id, ity_targetid, ity_operatPerson2, ity_operatPersonId, ity_operatPerson3,
    ity_address, ity_tel, ity_remark, ity_paidPrice, ity_unpaidPrice, gframe_price, ity_operatTime3, targetStore,
    shoukuanren, zhidanren)
VALUES (701, 'TH202406050001', 'th701uuid', '2024-06-05 10:00:00', 14, '3', '3', '1880.0', 0, 1, 2, 1, 1, '100',
        '3 River Street', '020-5550200', 'damaged frames', 0, 0, 0, '', 'Riverside Optical', 'Li Wei', 'Li Wei'),
       (702, 'TH202406060001', 'th702uuid', '2024-06-06 11:00:00', 14, '1', '1', '880.0', 0, 1, 2, 2, 2, '98',
        '3 River Street', '020-5550200', '', 0, 0, 0, '', 'Riverside Optical', 'Zhang Min', 'Zhang Min'),
       (703, 'DB202406070001', 'db703uuid', '2024-06-07 09:30:00', 5, '2', '2', '1360.0', 0, 2, 1, 1, 1, '100',
        '12 Lake Road', '020-5550100', 'for the weekend', 0, 0, 0, '', 'Lakeside Optical', 'Li Wei', 'Li Wei'),
       (704, 'CK202406080001', 'ck704uuid', '2024-06-08 15:00:00', 10, '3', '3', '2240.0', -1, 1, 2, 1, 1, '100',
        '3 River Street', '020-5550200', '', 0, 2240, 0, '', 'Riverside Optical', 'Li Wei', 'Li Wei');
INSERT INTO tb_ivtorderdetail (ivtorderdetailid, ity_orderid, goodsSeriesid, goodsType, goodsCounts, goods_pinming,
    good_danjia, goods_danjia, alreadyPrice, goods_storeid, targetUserid, ity_rackingNumber)
VALUES (701, 701, 1, 2, 2, 'Aurora;FR-100-BK;FR-100;', '680.0', '680.0', '680.0', 1, 1, 'FR2024000001'),
       (702, 701, 4, 3, 1, 'Solstice;SN-10-GR;SN-10;', '520.0', '520.0', '520.0', 1, 4, 'SN2024000001'),
       (703, 702, 2, 2, 1, 'Aurora;FR-200-TT;FR-200;', '880.0', '880.0', '880.0', 1, 2, 'FR2024000002'),
       (704, 703, 1, 2, 2, 'Aurora;FR-100-BK;FR-100;', '680.0', '680.0', '680.0', 2, 1, 'FR2024000001'),
       (705, 704, 1, 2, 2, 'Aurora;FR-100-BK;FR-100;', '680.0', '680.0', '680.0', 1, 1, 'FR2024000001'),
       (706, 704, 2, 2, 1, 'Aurora;FR-200-TT;FR-200;', '880.0', '880.0', '880.0', 1, 2, 'FR2024000002');

-- Label templates of store 1: MB701 two frame lines (3 FR-100, 2 FR-200), MB702 one sunglasses line.
INSERT INTO tb_importtable (it_id, mt_id, mt_NO, store_id, time, goodsType, goodsid, stock_id, goodsCounts, allCounts,
    printCounts, it_username)
VALUES (701, 701, 'MB701', 1, '2024-06-01 09:00:00', 2, 1, 1, 3, 5, 0, 'Li Wei'),
       (702, 701, 'MB701', 1, '2024-06-01 09:00:00', 2, 2, 2, 2, 5, 0, 'Li Wei'),
       (703, 702, 'MB702', 1, '2024-06-02 09:00:00', 3, 1, 4, 2, 2, 1, 'Zhang Min');
