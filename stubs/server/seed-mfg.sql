-- Processing part: processing orders of store 1 (ids 9xx). 901 to Riverside (store 2) for processing, to be
-- confirmed; 902 processed by store 1 itself, waiting in the workshop; 903 from sale XS202406220001, done and
-- waiting for the member to sign. Each has a frame and a pair of lenses (jobberName: right,left lens).
INSERT INTO tb_ivtfather (ity_id, ity_Number, ity_uuid, ity_date, ity_type, store_id, ity_targetid, ity_operatPerson1,
    ity_operatPerson2, ity_operatPersonId, ity_operatPerson3, processStatus, ity_source, ity_operatTime3, ity_status,
    ity_paidPrice, ity_unpaidPrice, gframe_price, ity_tel, ity_address, ity_remark, ity_logNumber, ity_saleNum,
    ity_saleid, ity_glassesNum, ity_glassesNum1, ity_boxNumber)
VALUES (901, 'JG202406200001', 'jg901abc', '2024-06-20 10:00:00', 8, 1, 2, '3', 1, 1, '0', '0', 0, '2', 0, 1280, 0,
        '680', '13900000001', '8 River Street', 'thin edge', '', '', '', '1', 'A01', 'B01'),
       (902, 'JG202406210001', 'jg902abc', '2024-06-21 11:00:00', 8, 1, 1, '3', 1, 1, '8', '0', 0, '2', 0, 980, 0,
        '680', '13900000002', '21 Hill Lane', '', '', '', '', '1', 'A02', 'B02'),
       (903, 'JG202406220001', 'jg903abc', '2024-06-22 12:00:00', 8, 1, 1, '3', 1, 1, '9', '0', 0, '2', 0, 980, 0,
        '680', '13900000002', '21 Hill Lane', '', '', 'XS202406220001', '', '1', 'A03', 'B03');
INSERT INTO tb_ivtorderdetail (ivtorderdetailid, ity_orderid, goodsSeriesid, goodsType, goodsCounts, goods_pinming,
    good_danjia, goods_danjia, alreadyPrice, goods_storeid, targetUserid, ity_rackingNumber, jobberName, singlediscount,
    order_status, send_goods_user_Name)
VALUES (901, 901, 1, 2, 1, 'Aurora;FR-100-BK;FR-100;', '680.0', '680.0', '680.0', 1, 1, 'FR2024000001', 'Aurora FR-100', 10, 0, ''),
       (902, 901, 1, 1, 2, 'ClearView;CV-156;;', '300.0', '300.0', '300.0', 1, 3, 'CV2024000001', 'CV-156 -1.00,CV-156 -1.00', 10, 0, ''),
       (903, 902, 2, 2, 1, 'Aurora;FR-200-TT;FR-200;', '880.0', '880.0', '880.0', 1, 2, 'FR2024000002', 'Aurora FR-200', 10, 0, ''),
       (904, 902, 2, 1, 2, 'ClearView;CV-156;;', '300.0', '300.0', '300.0', 1, 3, 'CV2024000001', 'CV-156 -2.00,CV-156 -2.00', 10, 0, ''),
       (905, 903, 1, 2, 1, 'Aurora;FR-100-BK;FR-100;', '680.0', '680.0', '680.0', 1, 1, 'FR2024000001', 'Aurora FR-100', 10, 0, ''),
       (906, 903, 1, 1, 2, 'ClearView;CV-156;;', '300.0', '300.0', '300.0', 1, 3, 'CV2024000001', 'CV-156 -1.00,CV-156 -1.00', 10, 0, '');
INSERT INTO tb_jiagong_opt (ity_id, customer_id, optometry_sph_right, optometry_cyl_right, optometry_OA_right,
    optometry_PD_right, optometry_PH_right, optometry_sph_left, optometry_cyl_left, optometry_OA_left,
    optometry_PD_left, optometry_PH_left, optometry_use)
VALUES (901, 1, '-1.00', '0.00', '180', '31', '20', '-1.00', '0.00', '180', '31', '20', '0'),
       (902, 2, '-2.00', '0.00', '90', '32', '21', '-2.00', '0.00', '90', '32', '21', '0'),
       (903, 2, '-1.00', '0.00', '90', '32', '21', '-1.00', '0.00', '90', '32', '21', '0');
INSERT INTO tb_jiagong_craft (ity_id, pc_name, pc_params, pc_price, pc_lensName)
VALUES (901, 'Edging', 'full rim', 0, 'ClearView CV-156'), (902, 'Edging', 'full rim', 0, 'ClearView CV-156'),
       (903, 'Edging', 'full rim', 0, 'ClearView CV-156');
INSERT INTO tb_jiagong_fee (store_id, fee_name, fee_price)
VALUES (1, 'Edging', 0), (1, 'Drilling', 30), (1, 'Grooving', 20);
UPDATE tb_ivtorderdetail SET supply = 1 WHERE ity_orderid IN (901, 902, 903);
UPDATE tb_ivtfather SET targetStore = (SELECT store_name FROM tb_store WHERE store_id = ity_targetid) WHERE ity_id IN (901, 902, 903);
-- Goods short in store 1 (ity_type 11, step 1: to replenish; ity_operatPerson1 the count): two more FR-200 frames
-- and three -2.00 lenses.
INSERT INTO tb_ivtfather (ity_id, ity_Number, ity_uuid, ity_date, ity_type, store_id, ity_targetid, ity_operatPerson1,
    ity_operatPerson2, ity_operatPersonId, ity_operatPerson3, ity_status, ity_paidPrice, ity_unpaidPrice, ity_logNumber)
VALUES (921, 'QH202406240001', 'qh921abc', '2024-06-24 09:00:00', 11, 1, 1, '2', 1, 1, '1', 0, 0, 0, ''),
       (922, 'QH202406240002', 'qh922abc', '2024-06-24 09:10:00', 11, 1, 1, '3', 1, 1, '1', 0, 0, 0, '');
INSERT INTO tb_ivtorderdetail (ivtorderdetailid, ity_orderid, goodsSeriesid, goodsType, goodsCounts, goods_pinming,
    goods_danjia, goods_storeid, targetUserid, ity_rackingNumber, order_status, jobberName)
VALUES (921, 921, 2, 2, 2, 'Aurora;FR-200-TT;FR-200;', '300.0', 1, 2, 'FR2024000002', 0, ''),
       (922, 922, 2, 1, 3, 'ClearView;CV-156;;', '90.0', 1, 3, 'CV2024000001', 0, '-2.00,0.00');
-- A sale of store 1 (ity_type 1) to a walk-in customer: one FR-100 frame, which comes back (商品退货).
INSERT INTO tb_ivtfather (ity_id, ity_Number, ity_uuid, ity_date, ity_type, store_id, ity_targetid, ity_operatPerson1,
    ity_operatPerson2, ity_operatPersonId, ity_operatPerson3, ity_status, ity_paidPrice, ity_unpaidPrice, ity_tel,
    ity_saleid, ity_glassesNum1)
VALUES (931, 'XS202406250001', 'xs931abc', '2024-06-25 15:00:00', 1, 1, 1, '1', 1, 1, '0', 0, 680, 0, '13900000001', '', '');
INSERT INTO tb_ivtorderdetail (ivtorderdetailid, ity_orderid, goodsSeriesid, goodsType, goodsCounts, goods_pinming,
    goods_danjia, good_danjia, goods_storeid, targetUserid, ity_rackingNumber, order_status)
VALUES (931, 931, 1, 2, 1, 'Aurora;FR-100-BK;FR-100;', '680.0', '680.0', 1, 1, 'FR2024000001', 0);
-- A custom order (17) of store 1 for Riverside, ordered (100), with its right- and left-eye values.
INSERT INTO tb_ivtfather (ity_id, ity_Number, ity_uuid, ity_date, ity_type, store_id, ity_targetid, ity_operatPerson1,
    ity_operatPerson2, ity_operatPersonId, ity_operatPerson3, ity_status, ity_paidPrice, ity_unpaidPrice, ity_tel,
    ity_glassesNum)
VALUES (911, 'DZ202406230001', 'dz911abc', '2024-06-23 09:00:00', 17, 1, 0, '2', 1, 1, '100', 0, 0, 600, '020-5550200',
        'Riverside Optical');
INSERT INTO tb_ivtorderdetail (ivtorderdetailid, ity_orderid, goodsSeriesid, goodsType, goodsCounts, goods_pinming,
    goods_danjia, goods_storeid, targetUserid, ity_rackingNumber, order_status)
VALUES (911, 911, 1, 1, 2, 'ClearView;CV-156;;', '300.0', 1, 3, 'CV2024000001', 0);
INSERT INTO tb_custommade (ity_id, cm_eye, cm_dioptric, cm_PDsingle) VALUES (911, 'R', '-6.00', '31'), (911, 'L', '-5.50', '31');
