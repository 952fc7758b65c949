-- The settings row of the seed till (pad 1): nothing chosen yet.
INSERT INTO tb_setting (st_id, st_padid) VALUES (1, 1);
-- A 30 x 10 mm frame label for the TSC printer (both template sets), which 打印尺寸选择 offers for frames.
INSERT INTO tb_appprinter (appprinter_title, appprinter_rule, appprinter_status, appprinter_brand, store_id, user_id,
    appprinter_model, print_types, appprinter_type, appprinter_width, appprinter_height, appprinter_data)
SELECT '30*10', 1, 0, '', 0, 0, 1, p.x, 1, 30, 10, '[{"text":"品牌","ziduan":"gframe_brand","width":0.05,"height":0.1,"zihao":1},{"text":"零售价","ziduan":"price","width":0.05,"height":0.5,"zihao":1},{"text":"二维码","istupian":true,"width":0.6,"height":0.05}]'
FROM (VALUES (0), (1)) p(x);
-- Templates at the other sizes 打印尺寸选择 offers for the goods that have templates, both printer modes and template
-- sets: frames 70 x 30 (the first offered, so it follows 33 x 13: with no size chosen the newest template of a good
-- is used) and 33 x 13; lenses 70 x 50 and 40 x 25.
INSERT INTO tb_appprinter (appprinter_title, appprinter_rule, appprinter_status, appprinter_brand, store_id, user_id,
    appprinter_model, print_types, appprinter_type, appprinter_width, appprinter_height, appprinter_data)
SELECT t.title, r.x, 0, '', 0, 0, 1, p.x, t.type, t.w, t.h, t.data FROM (VALUES (0), (1)) r(x), (VALUES (0), (1)) p(x), (VALUES
    (1, '40*25', 0, 40, 25, '[{"text":"品牌","ziduan":"lens_brand","width":0.05,"height":0.1,"zihao":1},{"text":"SPH","width":0.05,"height":0.35,"zihao":1},{"text":"CYL","width":0.05,"height":0.6,"zihao":1},{"text":"零售价","ziduan":"price","width":0.05,"height":0.8,"zihao":1},{"text":"二维码","istupian":true,"width":0.55,"height":0.1,"ewmsize":"130"}]'),
    (2, '70*50', 0, 70, 50, '[{"text":"品牌","ziduan":"lens_brand","width":0.05,"height":0.1,"zihao":1},{"text":"折射率","ziduan":"lens_refractivity","width":0.05,"height":0.3,"zihao":1},{"text":"SPH","width":0.05,"height":0.5,"zihao":1},{"text":"CYL","width":0.3,"height":0.5,"zihao":1},{"text":"零售价","ziduan":"price","width":0.05,"height":0.7,"zihao":1},{"text":"二维码","istupian":true,"width":0.6,"height":0.15}]'),
    (3, '33*13', 1, 33, 13, '[{"text":"品牌","ziduan":"gframe_brand","width":0.05,"height":0.1,"zihao":1},{"text":"零售价","ziduan":"price","width":0.05,"height":0.5,"zihao":1},{"text":"二维码","istupian":true,"width":0.65,"height":0.1,"ewmsize":"83"}]'),
    (4, '70*30', 1, 70, 30, '[{"text":"品牌","ziduan":"gframe_brand","width":0.05,"height":0.1,"zihao":1},{"text":"型号","ziduan":"gframe_model","width":0.05,"height":0.3,"zihao":1},{"text":"色号","ziduan":"colorNumber","width":0.05,"height":0.5,"zihao":1},{"text":"零售价","ziduan":"price","width":0.05,"height":0.7,"zihao":1},{"text":"二维码","istupian":true,"width":0.6,"height":0.15}]')
) t(n, title, type, w, h, data) ORDER BY r.x, p.x, t.n;
