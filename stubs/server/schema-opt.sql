-- Optometry (part "optometry"): the records as the app saves them (optometry_time in milliseconds, as
-- the app sends it and compares it), the record tags, and which tags each record carries.
-- tb_optometry has the columns of View_optometry_first less the joined store and customer ones.
CREATE TABLE tb_optometry (
    optometry_id INT AUTO_INCREMENT(1000) PRIMARY KEY, customer_id INT, customer_name VARCHAR, customer_tel VARCHAR,
    vip_id INT, store_id INT, optometry_NO VARCHAR, optometry_time BIGINT, optometry_optistId INT,
    optometry_optistName VARCHAR, optometry_salesmanId INT, optometry_salesmanName VARCHAR, optometry_submitterId
    INT, optometry_submitterName VARCHAR, optometry_resultMarke VARCHAR, optometry_sph_left VARCHAR,
    optometry_sph_right VARCHAR, optometry_cyl_left VARCHAR, optometry_cyl_right VARCHAR, optometry_CVA_left
    VARCHAR, optometry_CVA_right VARCHAR, optometry_NV_left VARCHAR, optometry_NV_right VARCHAR, optometry_ADD
    VARCHAR, optometry_prism_left VARCHAR, optometry_prism_right VARCHAR, optometry_fundus_left VARCHAR,
    optometry_fundus_right VARCHAR, optometry_PD VARCHAR, optometry_PD_left VARCHAR, optometry_PD_right VARCHAR,
    optometry_PH_left VARCHAR, optometry_PH_right VARCHAR, optometry_OA_left VARCHAR, optometry_OA_right VARCHAR,
    optometry_use INT, optometry_o1 VARCHAR, optometry_PDjin VARCHAR, optometry_resultMarke2 VARCHAR,
    optometry_sph_left2 VARCHAR, optometry_sph_right2 VARCHAR, optometry_cyl_left2 VARCHAR, optometry_cyl_right2
    VARCHAR, optometry_CVA_left2 VARCHAR, optometry_CVA_right2 VARCHAR, optometry_NV_left2 VARCHAR,
    optometry_NV_right2 VARCHAR, optometry_ADD2 VARCHAR, optometry_R2 VARCHAR, optometry_prism_left2 VARCHAR,
    optometry_prism_right2 VARCHAR, optometry_fundus_left2 VARCHAR, optometry_fundus_right2 VARCHAR, optometry_PD2
    VARCHAR, optometry_PD_left2 VARCHAR, optometry_PD_right2 VARCHAR, optometry_PH_left2 VARCHAR,
    optometry_PH_right2 VARCHAR, optometry_OA_left2 VARCHAR, optometry_OA_right2 VARCHAR, optometry_use2 INT,
    optometry_jiu2 VARCHAR, optometry_jiuR2 VARCHAR, optometry_san2 VARCHAR, optometry_sanR2 VARCHAR,
    optometry_other2 VARCHAR, optometry_resultMarke3 VARCHAR, optometry_sph_left3 VARCHAR, optometry_sph_right3
    VARCHAR, optometry_cyl_left3 VARCHAR, optometry_cyl_right3 VARCHAR, optometry_CVA_left3 VARCHAR,
    optometry_CVA_right3 VARCHAR, optometry_NV_left3 VARCHAR, optometry_NV_right3 VARCHAR, optometry_ADD3 VARCHAR,
    optometry_R3 VARCHAR, optometry_prism_left3 VARCHAR, optometry_prism_right3 VARCHAR, optometry_fundus_left3
    VARCHAR, optometry_fundus_right3 VARCHAR, optometry_PD3 VARCHAR, optometry_PD_left3 VARCHAR, optometry_PD_right3
    VARCHAR, optometry_PH_left3 VARCHAR, optometry_PH_right3 VARCHAR, optometry_OA_left3 VARCHAR,
    optometry_OA_right3 VARCHAR, optometry_use3 INT, optometry_jiu3 VARCHAR, optometry_jiuR3 VARCHAR, optometry_san3
    VARCHAR, optometry_sanR3 VARCHAR, optometry_other3 VARCHAR, optometry_san VARCHAR, optometry_jiu VARCHAR,
    optometry_jiuR VARCHAR, optometry_sanR VARCHAR, optometry_other VARCHAR, optometry_R VARCHAR, ity_id INT);
CREATE TABLE tb_optometry_tag (tag_id INT AUTO_INCREMENT(1000) PRIMARY KEY, tag_name VARCHAR, group_id INT,
    group_name VARCHAR, store_id INT);
CREATE TABLE tb_optometry_tag_rel (optometry_id INT, tag_id INT, PRIMARY KEY (optometry_id, tag_id));
