-- Optometry seed: record tags of store 1 (and one shared by every store), earlier records of the seed
-- members (two of Wu Hao), the one of February tagged 散光.
INSERT INTO tb_optometry_tag (tag_id, tag_name, group_id, group_name, store_id)
VALUES (1, '近视', 1, '验光标签', 1), (2, '散光', 1, '验光标签', 1), (3, '老花', 1, '验光标签', 1),
       (4, '复查', 2, '通用标签', NULL);
INSERT INTO tb_optometry (optometry_id, customer_id, customer_name, customer_tel, vip_id, store_id, optometry_NO,
    optometry_time, optometry_use, optometry_optistId, optometry_optistName, optometry_sph_right, optometry_sph_left,
    optometry_cyl_right, optometry_cyl_left, optometry_OA_right, optometry_OA_left, optometry_CVA_right,
    optometry_CVA_left, optometry_PD_right, optometry_PD_left)
VALUES (1, 1, 'Chen Jing', '13900000001', 1, 1, '202501100930001', 1736472600000, 1, 1, 'Li Wei', '-2.00', '-1.75',
        '+0.00', '-0.50', '0', '90', '5.00', '5.00', '31.00', '31.00'),
       (2, 2, 'Wu Hao', '13900000002', 2, 1, '202502141510002', 1739517000000, 1, 1, 'Li Wei', '-3.25', '-3.00',
        '-1.00', '-0.75', '180', '175', '4.90', '5.00', '32.00', '32.00'),
       (3, 2, 'Wu Hao', '13900000002', 2, 1, '202411051020003', 1730773200000, 1, 1, 'Li Wei', '-2.75', '-2.75',
        '-0.75', '-0.50', '175', '180', '5.00', '5.00', '32.00', '32.00');
INSERT INTO tb_optometry_tag_rel (optometry_id, tag_id) VALUES (2, 2);
