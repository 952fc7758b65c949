-- The settings row of the seed till (pad 1): nothing chosen yet.
INSERT INTO tb_setting (st_id, st_padid) VALUES (1, 1);
-- A 30 x 10 mm frame label for the TSC printer (both template sets), which 打印尺寸选择 offers for frames.
INSERT INTO tb_appprinter (appprinter_title, appprinter_rule, appprinter_status, appprinter_brand, store_id, user_id,
    appprinter_model, print_types, appprinter_type, appprinter_width, appprinter_height, appprinter_data)
SELECT '30*10', 1, 0, '', 0, 0, 1, p.x, 1, 30, 10, '[{"text":"品牌","ziduan":"gframe_brand","width":0.05,"height":0.1,"zihao":1},{"text":"零售价","ziduan":"price","width":0.05,"height":0.5,"zihao":1},{"text":"二维码","istupian":true,"width":0.6,"height":0.05}]'
FROM (VALUES (0), (1)) p(x);
