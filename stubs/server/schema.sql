-- Schema of the back-end stand-in (H2, MySQL mode, identifiers case-insensitive, case kept).
-- One table per bean of com.calnoto.database.sqlbean, columns as its fields. Tables are named as the
-- app's own SQL names them: bean/tb_name "X" is tb_x, goods and stock tables carry the store id
-- (tb_glassesstock1, tb_glassesframe1 ... for store 1), beans View_* keep their names.
-- tb_store (tb_name "Store") and tb_vip hold the store and member columns of View_pad_store and View_vip,
-- which are views over them; tb_pad has the pad_* columns of View_pad_store too.
-- tb_glassesstock1 has the stock columns the app's SQL reads (numbers, price, orderPrice, model_code,
-- stock_integral). Keys given in seed.sql stay below 1000; new rows are numbered from 1000.
-- Member names (tb_customer.customer_name) compare ignoring case, as MySQL's default collation does (name search).
CREATE TABLE tb_activation (activation_id INT AUTO_INCREMENT(1000) PRIMARY KEY, user_id INT, user_logName VARCHAR,
    store_id INT, activation_code VARCHAR, activation_time TIMESTAMP, activation_status INT);
CREATE TABLE tb_apkversion (version_id INT AUTO_INCREMENT(1000) PRIMARY KEY, version_NO VARCHAR, version_status INT,
    version_name VARCHAR, version_downloadUrl VARCHAR, version_content VARCHAR, version_updateTime TIMESTAMP);
CREATE TABLE tb_combo (cb_id INT AUTO_INCREMENT(1000) PRIMARY KEY, cf_id INT, cb_stockid INT, cb_counts INT);
CREATE TABLE tb_combofather (cf_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, userid INT, cf_NO VARCHAR,
    cf_counts INT, cf_price VARCHAR, cf_type VARCHAR, cf_name VARCHAR, cf_status INT, cf_time VARCHAR, cf_remarks
    VARCHAR, sell_price VARCHAR, contact_price VARCHAR, lens_price VARCHAR, gframe_price VARCHAR, sun_price VARCHAR,
    presbyopic_price VARCHAR, caresolution_price VARCHAR, accessory_price VARCHAR, cf_upgrade VARCHAR, cf_upgradeprice
    VARCHAR, cf_priceout VARCHAR, cf_color VARCHAR, cf_groupname VARCHAR, storecreate_id INT, cfu_1 VARCHAR, cfu_1price
    VARCHAR, cfu_2 VARCHAR, cfu_2price VARCHAR, cfu_3 VARCHAR, cfu_3price VARCHAR, cfu_4 VARCHAR, cfu_4price VARCHAR,
    cfu_5 VARCHAR, cfu_5price VARCHAR, cfu_6 VARCHAR, cfu_6price VARCHAR, cfu_7 VARCHAR, cfu_7price VARCHAR, ycpriceone
    DOUBLE, sjprice DOUBLE);
CREATE TABLE tb_customer (customer_id INT AUTO_INCREMENT(1000) PRIMARY KEY, customer_name VARCHAR_IGNORECASE, customer_tel
    VARCHAR, customer_sex VARCHAR, customer_email VARCHAR, customer_idCard VARCHAR, customer_status INT,
    customer_address VARCHAR, customer_registTime TIMESTAMP, customer_birthday TIMESTAMP, customer_age INT,
    customer_remark VARCHAR, customer_QQ VARCHAR, customer_wechat VARCHAR);
CREATE TABLE tb_glassesaccessory1 (accessory_id INT AUTO_INCREMENT(1000) PRIMARY KEY, accessory_brand VARCHAR,
    accessory_model VARCHAR, accessory_size VARCHAR, accessory_userDefinedName VARCHAR, accessory_material VARCHAR,
    accessory_function VARCHAR, accessory_operativeNorm VARCHAR, accessory_shelfLife INT, model_code VARCHAR,
    first_upload VARCHAR);
CREATE TABLE tb_glassescaresolution1 (caresolution_id INT AUTO_INCREMENT(1000) PRIMARY KEY, caresolution_brand
    VARCHAR, caresolution_model VARCHAR, caresolution_material VARCHAR, caresolution_function VARCHAR, caresolution_rule
    INT, caresolution_shelfLife INT, caresolution_works VARCHAR, caresolution_deviceRegistNO VARCHAR,
    caresolution_healthPermitNO VARCHAR, caresolution_operativeNorm VARCHAR, model_code VARCHAR, first_upload VARCHAR);
CREATE TABLE tb_glassescontact1 (contact_id INT AUTO_INCREMENT(1000) PRIMARY KEY, contact_brand VARCHAR,
    contact_model VARCHAR, contact_material VARCHAR, contact_watercontent VARCHAR, contact_diameter DOUBLE,
    contact_function VARCHAR, contact_basedarc DOUBLE, contact_centerThickness DOUBLE, contact_packingType VARCHAR,
    contact_usetime VARCHAR, contact_abbeNO DOUBLE, contact_operativeNorm VARCHAR, contact_shelfLife INT, model_code
    VARCHAR, first_upload VARCHAR);
CREATE TABLE tb_glassesdegree1 (degree_id INT AUTO_INCREMENT(1000) PRIMARY KEY, mi_id INT, degree_leftAndRight INT,
    stock_id INT, price DOUBLE, orderPrice DOUBLE, degree_cyl VARCHAR, degree_colorNumber VARCHAR, degree_colorCode
    VARCHAR, degree_status INT);
CREATE TABLE tb_glassesframe1 (gframe_id INT AUTO_INCREMENT(1000) PRIMARY KEY, gframe_brand VARCHAR, gframe_style
    VARCHAR, gframe_model VARCHAR, gframe_material VARCHAR, gframe_frameSize INT, gframe_noseSize INT, gframe_legSize
    INT, gframe_legHeight INT, gframe_frameWidth INT, gframe_frameInsideWidth INT, gframe_frameType VARCHAR,
    gframe_temporalDistance VARCHAR, gframe_outsideAngle VARCHAR, gframe_positiveRake VARCHAR, gframe_specularAngle
    VARCHAR, gframe_mirrorEyeDistance VARCHAR, gframe_MirrorLegTiltAngle VARCHAR, gframe_MirrorFootLongBend VARCHAR,
    gframe_frameSpacing VARCHAR, gframe_frameCenter VARCHAR, gframe_operativeNorm VARCHAR, gframe_shelfLife INT,
    model_code VARCHAR, first_upload VARCHAR);
CREATE TABLE tb_glasseslens1 (lens_id INT AUTO_INCREMENT(1000) PRIMARY KEY, model_code VARCHAR, lens_brand VARCHAR,
    lens_model VARCHAR, lens_material VARCHAR, lens_refractivity VARCHAR, lens_colorFilm VARCHAR, lens_diameter VARCHAR,
    lens_abbeNO VARCHAR, lens_rule VARCHAR, lens_function VARCHAR, lens_operativeNorm VARCHAR, lens_centerthickness
    VARCHAR, lens_rank VARCHAR, lens_shelfLife VARCHAR, first_upload VARCHAR, productionLicenseNumber VARCHAR,
    manufacturer VARCHAR, address VARCHAR, productName VARCHAR, trade VARCHAR, place VARCHAR, phone VARCHAR,
    transmittance VARCHAR, colour VARCHAR, dealer VARCHAR, classify VARCHAR);
CREATE TABLE tb_glasseslife (life_id INT AUTO_INCREMENT(1000) PRIMARY KEY, life_date TIMESTAMP, life_shelfdate
    TIMESTAMP, degree_id INT);
CREATE TABLE tb_glassesnumber (number_id INT AUTO_INCREMENT(1000) PRIMARY KEY, life_id INT, number_uniCode VARCHAR,
    number_status INT, numbers INT, orderPrice DOUBLE, sellPrice DOUBLE);
CREATE TABLE tb_glassespresbyopic1 (presbyopic_id INT AUTO_INCREMENT(1000) PRIMARY KEY, presbyopic_brand VARCHAR,
    presbyopic_style VARCHAR, presbyopic_model VARCHAR, presbyopic_frameMaterial VARCHAR, presbyopic_lensMaterial
    VARCHAR, presbyopic_colorNumber VARCHAR, presbyopic_colorCode VARCHAR, presbyopic_function VARCHAR,
    presbyopic_frameSize INT, presbyopic_noseSize INT, presbyopic_legSize INT, presbyopic_legHeight INT,
    presbyopic_frameWidth INT, presbyopic_frameInsideWidth INT, presbyopic_frameType VARCHAR,
    presbyopic_temporalDistance VARCHAR, presbyopic_outsideAngle VARCHAR, presbyopic_positiveRake VARCHAR,
    presbyopic_specularAngle VARCHAR, presbyopic_mirrorEyeDistance VARCHAR, presbyopic_MirrorLegTiltAngle VARCHAR,
    presbyopic_MirrorFootLongBend VARCHAR, presbyopic_frameCenter VARCHAR, presbyopic_frameSpacing VARCHAR,
    presbyopic_refractivity VARCHAR, presbyopic_diameter VARCHAR, presbyopic_abbeNO VARCHAR, presbyopic_operativeNorm
    VARCHAR, presbyopic_shelfLife INT, model_code VARCHAR, first_upload VARCHAR);
CREATE TABLE tb_glassesstock1 (stock_id INT AUTO_INCREMENT(1000) PRIMARY KEY, stock_goodsId INT, stock_type INT,
    stock_storeId INT, stock_wholesalersId INT, stock_imgPath VARCHAR, stock_status INT, stock_warning INT, numbers INT,
    price DOUBLE, orderPrice DOUBLE, model_code VARCHAR, stock_integral INT);
CREATE TABLE tb_glassessun1 (sun_id INT AUTO_INCREMENT(1000) PRIMARY KEY, sun_brand VARCHAR, sun_style VARCHAR,
    sun_model VARCHAR, sun_material VARCHAR, sun_function VARCHAR, sun_frameSize INT, sun_noseSize INT, sun_legSize INT,
    sun_legHeight INT, sun_frameWidth INT, sun_frameInsideWidth INT, sun_frameType VARCHAR, sun_temporalDistance
    VARCHAR, sun_outsideAngle VARCHAR, sun_positiveRake VARCHAR, sun_specularAngle VARCHAR, sun_mirrorEyeDistance
    VARCHAR, sun_MirrorLegTiltAngle VARCHAR, sun_MirrorFootLongBend VARCHAR, sun_frameCenter VARCHAR, sun_frameSpacing
    VARCHAR, sun_operativeNorm VARCHAR, sun_shelfLife INT, model_code VARCHAR, first_upload VARCHAR);
CREATE TABLE tb_goodrelation (gr_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, gr_type INT, gr_multid INT,
    gr_modelcode VARCHAR, gr_rate DOUBLE, gr_status INT, gr_o1 INT, gr_o2 INT, gr_o3 VARCHAR, gr_o4 VARCHAR, gr_o5
    VARCHAR, time TIMESTAMP);
CREATE TABLE tb_ivtorderdetail (ivtorderdetailid INT AUTO_INCREMENT(1000) PRIMARY KEY, ity_orderid INT,
    goodsSeriesid INT, goodsType INT, goodsSeriesidout INT, goodsCounts INT, goods_pinming VARCHAR, good_danjia
    VARCHAR);
CREATE TABLE tb_ivtsalesdetail (ivtsalesdetailid INT AUTO_INCREMENT(1000) PRIMARY KEY, ity_salesid INT,
    goodsSeriesid INT, goodsType INT, goodsPrice DOUBLE, singlediscount DOUBLE, ityd_tuiwei VARCHAR, goods_pinming
    VARCHAR, counts INT, MaxOpNum INT, returnedNum INT, repairedNum INT);
CREATE TABLE tb_masterinventory (mi_id INT AUTO_INCREMENT(1000) PRIMARY KEY, mi_sph VARCHAR, mi_cyl VARCHAR);
CREATE TABLE tb_pad (pad_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, pad_macAddress VARCHAR,
    activation_code VARCHAR, pad_activationTime TIMESTAMP, pad_status INT, pad_remarks VARCHAR, imeiCode VARCHAR,
    pad_chicun VARCHAR, pad_versions VARCHAR, pad_print INT, pad_bate_version INT, pad_androidv VARCHAR, pad_available
    INT, pad_guaranteed INT, pad_message INT, pad_currentAvailable INT);
CREATE TABLE tb_padmenu (padmenu_id INT AUTO_INCREMENT(1000) PRIMARY KEY, padmenu_type INT, padmenu_availableDays
    INT, padmenu_guaranteedDays INT, padmenu_message INT, padmenu_status INT, padmenu_time TIMESTAMP, padmenu_price
    VARCHAR, padmenu_name VARCHAR);
CREATE TABLE tb_smstemplate (template_id INT AUTO_INCREMENT(1000) PRIMARY KEY, template_type INT, template_storeId
    INT, template_title VARCHAR, template_content VARCHAR, template_userId INT, template_time TIMESTAMP);
CREATE TABLE tb_storeapply (sa_id INT AUTO_INCREMENT(1000) PRIMARY KEY, sa_NO VARCHAR, store_id INT, sa_type INT,
    sa_name VARCHAR, sa_money DOUBLE, users_id INT, sa_time TIMESTAMP, sa_status INT, sa_remarks VARCHAR);
CREATE TABLE tb_taking (taking_id INT AUTO_INCREMENT(1000) PRIMARY KEY, taking_NO VARCHAR, store_id INT, taking_type
    INT, users_id INT, taking_time TIMESTAMP, taking_total INT, taking_status INT, taking_reviewTime TIMESTAMP,
    users_id_review INT);
CREATE TABLE tb_takingdetails (takingdetails_id INT AUTO_INCREMENT(1000) PRIMARY KEY, taking_id INT, goods_type INT,
    goods_id INT, takingdetails_goodscounts INT, takingdetails_remark VARCHAR, takingdetails_status INT,
    takingdetails_fortunename VARCHAR, takingdetails_fortunecounts INT, takingdetails_unitPrice DOUBLE,
    takingdetails_damagesPrice DOUBLE, takingdetails_goodsName VARCHAR, takingdetails_goodsStyle VARCHAR,
    takingdetails_goodsColorNumber VARCHAR, takingdetails_goodsPrice DOUBLE);
CREATE TABLE tb_user (user_id INT AUTO_INCREMENT(1000) PRIMARY KEY, user_NO VARCHAR, nickname VARCHAR, user_jobTitle
    VARCHAR, user_logName VARCHAR, user_passwd VARCHAR, user_realname VARCHAR, user_IdCard VARCHAR, user_tel VARCHAR,
    user_phone VARCHAR, user_sex INT, user_address VARCHAR, user_age INT, user_birthday TIMESTAMP, user_registTime
    VARCHAR, user_remarks VARCHAR, user_email VARCHAR, user_headPortraitPath VARCHAR, user_wechat VARCHAR, user_QQ
    VARCHAR, user_status INT);
CREATE TABLE tb_user_store (user_store_id INT AUTO_INCREMENT(1000) PRIMARY KEY, user_id INT, store_id INT,
    user_store_status INT, user_storeJob VARCHAR, user_storeJobTitle VARCHAR, user_store_entryTime TIMESTAMP,
    user_store_quitTime TIMESTAMP, user_store_NO INT, level INT);
CREATE TABLE View_accessoryKC_number2 (stock_id INT, stock_goodsId INT, stock_type INT, stock_storeId INT,
    stock_wholesalersId INT, stock_warning INT, stock_imgPath VARCHAR, stock_status INT, accessory_id INT, model_code
    VARCHAR, accessory_brand VARCHAR, accessory_model VARCHAR, accessory_size VARCHAR, accessory_userDefinedName
    VARCHAR, accessory_material VARCHAR, accessory_function VARCHAR, accessory_operativeNorm VARCHAR,
    accessory_shelfLife INT, first_upload VARCHAR, degree_id INT, mi_id INT, stock_id_degree INT, degree_leftAndRight
    INT, degree_cyl VARCHAR, degree_colorNumber VARCHAR, degree_colorCode VARCHAR, price DOUBLE, degree_status INT,
    life_id INT, degree_id_life INT, life_date TIMESTAMP, life_shelfdate TIMESTAMP, number_id INT, life_id_number INT,
    number_uniCode VARCHAR, number_status INT, counts BIGINT);
CREATE TABLE View_careKC_number2 (stock_id INT, stock_goodsId INT, stock_type INT, stock_storeId INT,
    stock_wholesalersId INT, stock_warning INT, stock_imgPath VARCHAR, stock_status INT, caresolution_id INT, model_code
    VARCHAR, caresolution_brand VARCHAR, caresolution_model VARCHAR, caresolution_material VARCHAR,
    caresolution_function VARCHAR, caresolution_rule INT, caresolution_works VARCHAR, caresolution_deviceRegistNO
    VARCHAR, caresolution_healthPermitNO VARCHAR, caresolution_operativeNorm VARCHAR, caresolution_shelfLife INT,
    first_upload VARCHAR, degree_id INT, mi_id INT, stock_id_degree INT, degree_leftAndRight INT, degree_cyl VARCHAR,
    degree_colorNumber VARCHAR, degree_colorCode VARCHAR, price DOUBLE, degree_status INT, life_id INT, degree_id_life
    INT, life_date TIMESTAMP, life_shelfdate TIMESTAMP, number_id INT, life_id_number INT, number_uniCode VARCHAR,
    number_status INT, counts BIGINT);
CREATE TABLE View_contactKC_number2 (stock_id INT, stock_goodsId INT, stock_type INT, stock_storeId INT,
    stock_wholesalersId INT, stock_warning INT, stock_imgPath VARCHAR, stock_status INT, contact_id INT, model_code
    VARCHAR, contact_brand VARCHAR, contact_model VARCHAR, contact_material VARCHAR, contact_watercontent VARCHAR,
    contact_diameter DOUBLE, contact_function VARCHAR, contact_basedarc DOUBLE, contact_centerThickness DOUBLE,
    contact_packingType VARCHAR, contact_usetime VARCHAR, contact_abbeNO DOUBLE, contact_operativeNorm VARCHAR,
    contact_shelfLife INT, first_upload VARCHAR, degree_id INT, mi_id INT, stock_id_degree INT, degree_leftAndRight INT,
    degree_cyl VARCHAR, degree_colorNumber VARCHAR, degree_colorCode VARCHAR, price DOUBLE, degree_status INT, life_id
    INT, degree_id_life INT, life_date TIMESTAMP, life_shelfdate TIMESTAMP, number_id INT, life_id_number INT,
    number_uniCode VARCHAR, number_status INT, counts BIGINT);
CREATE TABLE View_frameKC_number2 (life_id INT, degree_id_life INT, life_date TIMESTAMP, life_shelfdate TIMESTAMP,
    number_id INT, life_id_number INT, number_uniCode VARCHAR, number_status INT, degree_id INT, mi_id INT,
    stock_id_degree INT, degree_leftAndRight INT, degree_cyl VARCHAR, degree_colorNumber VARCHAR, degree_colorCode
    VARCHAR, price DOUBLE, degree_status INT, gframe_id INT, model_code VARCHAR, gframe_brand VARCHAR, gframe_style
    VARCHAR, gframe_model VARCHAR, gframe_material VARCHAR, gframe_frameSize INT, gframe_noseSize INT, gframe_legSize
    INT, gframe_legHeight INT, gframe_frameWidth INT, gframe_frameInsideWidth INT, gframe_frameType VARCHAR,
    gframe_temporalDistance VARCHAR, gframe_outsideAngle VARCHAR, gframe_positiveRake VARCHAR, gframe_specularAngle
    VARCHAR, gframe_mirrorEyeDistance VARCHAR, gframe_MirrorLegTiltAngle VARCHAR, gframe_MirrorFootLongBend VARCHAR,
    gframe_frameCenter VARCHAR, gframe_frameSpacing VARCHAR, gframe_operativeNorm VARCHAR, gframe_shelfLife INT,
    first_upload VARCHAR, stock_id INT, stock_goodsId INT, stock_type INT, stock_storeId INT, stock_wholesalersId INT,
    stock_warning INT, stock_imgPath VARCHAR, stock_status INT, counts BIGINT);
CREATE TABLE View_lensKC_number2 (life_id INT, degree_id_life INT, life_date TIMESTAMP, life_shelfdate TIMESTAMP,
    number_id INT, life_id_number INT, number_uniCode VARCHAR, number_status INT, degree_id INT, mi_id INT,
    stock_id_degree INT, degree_leftAndRight INT, degree_cyl VARCHAR, degree_colorNumber VARCHAR, degree_colorCode
    VARCHAR, price DOUBLE, degree_status INT, lens_id INT, model_code VARCHAR, lens_brand VARCHAR, lens_model VARCHAR,
    lens_material VARCHAR, lens_refractivity DOUBLE, lens_diameter INT, lens_abbeNO VARCHAR, lens_colorFilm VARCHAR,
    lens_rule VARCHAR, lens_function VARCHAR, lens_centerthickness INT, lens_rank VARCHAR, lens_operativeNorm VARCHAR,
    lens_shelfLife INT, first_upload VARCHAR, stock_id INT, stock_goodsId INT, stock_type INT, stock_storeId INT,
    stock_wholesalersId INT, stock_warning INT, stock_imgPath VARCHAR, stock_status INT, counts BIGINT);
CREATE TABLE View_optometry_first (optometry_id INT, customer_id INT, customer_name VARCHAR, customer_tel VARCHAR,
    vip_id INT, store_name VARCHAR, store_id INT, optometry_NO VARCHAR, optometry_time TIMESTAMP, optometry_optistId
    INT, optometry_optistName VARCHAR, optometry_salesmanId INT, optometry_salesmanName VARCHAR, optometry_submitterId
    INT, optometry_submitterName VARCHAR, optometry_resultMarke VARCHAR, optometry_sph_left VARCHAR, optometry_sph_right
    VARCHAR, optometry_cyl_left VARCHAR, optometry_cyl_right VARCHAR, optometry_CVA_left VARCHAR, optometry_CVA_right
    VARCHAR, optometry_NV_left VARCHAR, optometry_NV_right VARCHAR, optometry_ADD VARCHAR, optometry_prism_left VARCHAR,
    optometry_prism_right VARCHAR, optometry_fundus_left VARCHAR, optometry_fundus_right VARCHAR, optometry_PD VARCHAR,
    optometry_PD_left VARCHAR, optometry_PD_right VARCHAR, optometry_PH_left VARCHAR, optometry_PH_right VARCHAR,
    optometry_OA_left VARCHAR, optometry_OA_right VARCHAR, optometry_use INT, optometry_o1 VARCHAR, optometry_PDjin
    VARCHAR, optometry_resultMarke2 VARCHAR, optometry_sph_left2 VARCHAR, optometry_sph_right2 VARCHAR,
    optometry_cyl_left2 VARCHAR, optometry_cyl_right2 VARCHAR, optometry_CVA_left2 VARCHAR, optometry_CVA_right2
    VARCHAR, optometry_NV_left2 VARCHAR, optometry_NV_right2 VARCHAR, optometry_ADD2 VARCHAR, optometry_R2 VARCHAR,
    optometry_prism_left2 VARCHAR, optometry_prism_right2 VARCHAR, optometry_fundus_left2 VARCHAR,
    optometry_fundus_right2 VARCHAR, optometry_PD2 VARCHAR, optometry_PD_left2 VARCHAR, optometry_PD_right2 VARCHAR,
    optometry_PH_left2 VARCHAR, optometry_PH_right2 VARCHAR, optometry_OA_left2 VARCHAR, optometry_OA_right2 VARCHAR,
    optometry_use2 INT, optometry_jiu2 VARCHAR, optometry_jiuR2 VARCHAR, optometry_san2 VARCHAR, optometry_sanR2
    VARCHAR, optometry_other2 VARCHAR, optometry_resultMarke3 VARCHAR, optometry_sph_left3 VARCHAR, optometry_sph_right3
    VARCHAR, optometry_cyl_left3 VARCHAR, optometry_cyl_right3 VARCHAR, optometry_CVA_left3 VARCHAR,
    optometry_CVA_right3 VARCHAR, optometry_NV_left3 VARCHAR, optometry_NV_right3 VARCHAR, optometry_ADD3 VARCHAR,
    optometry_R3 VARCHAR, optometry_prism_left3 VARCHAR, optometry_prism_right3 VARCHAR, optometry_fundus_left3 VARCHAR,
    optometry_fundus_right3 VARCHAR, optometry_PD3 VARCHAR, optometry_PD_left3 VARCHAR, optometry_PD_right3 VARCHAR,
    optometry_PH_left3 VARCHAR, optometry_PH_right3 VARCHAR, optometry_OA_left3 VARCHAR, optometry_OA_right3 VARCHAR,
    optometry_use3 INT, optometry_jiu3 VARCHAR, optometry_jiuR3 VARCHAR, optometry_san3 VARCHAR, optometry_sanR3
    VARCHAR, optometry_other3 VARCHAR, optometry_san VARCHAR, optometry_jiu VARCHAR, optometry_jiuR VARCHAR,
    optometry_sanR VARCHAR, optometry_other VARCHAR, optometry_R VARCHAR, view_customer_id INT, view_customer_name
    VARCHAR, view_customer_tel VARCHAR);
CREATE TABLE View_presbyopicKC_number2 (stock_id INT, stock_goodsId INT, stock_type INT, stock_storeId INT,
    stock_wholesalersId INT, stock_warning INT, stock_imgPath VARCHAR, stock_status INT, presbyopic_id INT, model_code
    VARCHAR, presbyopic_brand VARCHAR, presbyopic_style VARCHAR, presbyopic_model VARCHAR, presbyopic_frameMaterial
    VARCHAR, presbyopic_lensMaterial VARCHAR, presbyopic_colorNumber VARCHAR, presbyopic_colorCode VARCHAR,
    presbyopic_function VARCHAR, presbyopic_frameSize INT, presbyopic_noseSize INT, presbyopic_legSize INT,
    presbyopic_legHeight INT, presbyopic_frameWidth INT, presbyopic_frameInsideWidth INT, presbyopic_frameType VARCHAR,
    presbyopic_temporalDistance VARCHAR, presbyopic_outsideAngle VARCHAR, presbyopic_positiveRake VARCHAR,
    presbyopic_specularAngle VARCHAR, presbyopic_mirrorEyeDistance VARCHAR, presbyopic_MirrorLegTiltAngle VARCHAR,
    presbyopic_MirrorFootLongBend VARCHAR, presbyopic_frameCenter VARCHAR, presbyopic_frameSpacing VARCHAR,
    presbyopic_refractivity VARCHAR, presbyopic_diameter VARCHAR, presbyopic_abbeNO VARCHAR, presbyopic_operativeNorm
    VARCHAR, presbyopic_shelfLife INT, first_upload VARCHAR, degree_id INT, mi_id INT, stock_id_degree INT,
    degree_leftAndRight INT, degree_cyl VARCHAR, degree_colorNumber VARCHAR, degree_colorCode VARCHAR, price DOUBLE,
    degree_status INT, life_id INT, degree_id_life INT, life_date TIMESTAMP, life_shelfdate TIMESTAMP, number_id INT,
    life_id_number INT, number_uniCode VARCHAR, number_status INT, counts BIGINT);
CREATE TABLE View_sales_firstes (ity_fatherid INT, ity_salesid INT, processStatus INT, ity_orderPrice DOUBLE,
    ity_disPrice DOUBLE, store_name VARCHAR, hasPay VARCHAR, vip_tel VARCHAR, vip_type INT, vip_yue VARCHAR, vip_cardId
    VARCHAR, ity_wxopenid INT, customer_name VARCHAR, customer_status INT, user_realname VARCHAR, ity_paidPrice DOUBLE,
    ity_unpaidPrice DOUBLE, ity_source VARCHAR, ity_saleid INT, ity_remark VARCHAR, ity_address VARCHAR, ity_tel
    VARCHAR, ity_stsid INT, ity_targetid INT, glasses_price VARCHAR, ity_boxNumber VARCHAR, ity_operatPersonId INT,
    ity_state INT, lens_price VARCHAR, gframe_price VARCHAR, ity_saleNum VARCHAR, orderItyid INT, ity_asid INT,
    ity_operatPerson1 INT, ity_operatTime1 TIMESTAMP, ity_operatPerson2 INT, ity_operatPerson3 INT, ity_operatTime2
    TIMESTAMP, ity_operatTime3 INT, detection_date3 TIMESTAMP, ity_checkuid INT, ity_checktime TIMESTAMP, ity_audituid
    INT, ity_logNumber VARCHAR, ity_glassesNum1 VARCHAR, customer_id INT, customer_sex VARCHAR, customer_tel VARCHAR,
    customer_idCard VARCHAR, customer_age INT, ity_id INT, store_id INT, ity_date TIMESTAMP, ity_type INT, ity_Number
    VARCHAR, ity_status INT, getPrice DOUBLE, ity_glassesNum VARCHAR, balancePrice DOUBLE, vip_score INT, pointCutted
    DOUBLE, wholediscount DOUBLE, goods_detection VARCHAR, ity_shoukuanId INT, ity_vd VARCHAR, vip_remarks VARCHAR,
    ity_mutil_discount VARCHAR, ity_mutil_disprice VARCHAR, ity_updateUser VARCHAR, detection_type2 VARCHAR,
    detection_type VARCHAR, ity_sjuid INT, ity_sjtime TIMESTAMP, ity_spuid INT, ity_sptime TIMESTAMP, ity_uuid VARCHAR);
CREATE TABLE View_sales_second (ivtsalesdetailid INT, ity_salesid INT, goodsSeriesid INT, goodsType INT, goodsPrice
    DOUBLE, singlediscount DOUBLE, ivtunicodeid INT, detailid INT, detailType INT, unicode INT);
CREATE TABLE View_sunKC_number2 (counts BIGINT, stock_id INT, stock_goodsId INT, stock_type INT, stock_storeId INT,
    stock_wholesalersId INT, stock_warning INT, stock_imgPath VARCHAR, stock_status INT, gframe_id INT, model_code
    VARCHAR, gframe_brand VARCHAR, gframe_style VARCHAR, gframe_model VARCHAR, gframe_material VARCHAR, gframe_frameSize
    INT, gframe_noseSize INT, gframe_legSize INT, gframe_legHeight INT, gframe_frameWidth INT, gframe_frameInsideWidth
    INT, gframe_frameType VARCHAR, gframe_temporalDistance VARCHAR, gframe_outsideAngle VARCHAR, gframe_positiveRake
    VARCHAR, gframe_specularAngle VARCHAR, gframe_mirrorEyeDistance VARCHAR, gframe_MirrorLegTiltAngle VARCHAR,
    gframe_MirrorFootLongBend VARCHAR, gframe_frameCenter VARCHAR, gframe_frameSpacing VARCHAR, gframe_operativeNorm
    VARCHAR, gframe_shelfLife INT, first_upload VARCHAR, degree_id INT, mi_id INT, stock_id_degree INT,
    degree_leftAndRight INT, degree_cyl VARCHAR, degree_colorNumber VARCHAR, degree_colorCode VARCHAR, price DOUBLE,
    degree_status INT, life_id INT, degree_id_life INT, life_date TIMESTAMP, life_shelfdate TIMESTAMP, number_id INT,
    life_id_number INT, number_uniCode VARCHAR, number_status INT);
CREATE TABLE tb_store (store_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_Address_No VARCHAR, addressDetail
    VARCHAR, app_id VARCHAR, minus_stock INT, store_inventory INT, store_returnreview INT, store_loss INT,
    store_allocation INT, store_activities INT, store_printlabel INT, store_outbound INT, store_mfg_record INT,
    store_mfg_return INT, store_purchase INT, store_goods_return INT, store_create_mfg INT, store_mfg_workbench INT,
    store_othersgoods INT, store_name VARCHAR, store_address VARCHAR, store_longitude VARCHAR, store_latitude VARCHAR,
    store_remarks VARCHAR, QrcodeUrl VARCHAR, store_contact INT, store_wchatOptometryShow INT, store_taxpoint DOUBLE,
    store_print VARCHAR, store_stockLimit INT, store_wxImg VARCHAR, store_NO VARCHAR, register_userid INT,
    store_registerTime TIMESTAMP, store_phone VARCHAR, store_license VARCHAR, store_logoImagePath VARCHAR, zd_id INT,
    zd_dataType VARCHAR, zd_type INT, zd_zy INT, store_abb VARCHAR, store_Type INT, store_regist_no VARCHAR,
    store_implementation VARCHAR);
CREATE TABLE tb_vip (vip_id INT AUTO_INCREMENT(1000) PRIMARY KEY, customer_id INT, store_id INT, vip_cardId VARCHAR,
    vip_tel VARCHAR, vip_score INT, vip_rank VARCHAR, vip_registTime TIMESTAMP, vip_status INT, vip_remarks VARCHAR,
    vip_relation_label VARCHAR, vip_addjson VARCHAR, vip_storeid INT, vip_total_consume VARCHAR, vip_type INT, vip_yue
    VARCHAR, wx_nickname VARCHAR, wx_avatar VARCHAR, wx_bound INT, wx_subscribe INT);
CREATE TABLE tb_newsslave (newsSlave_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT);
CREATE VIEW View_us_u AS SELECT u.user_id, u.user_NO, u.nickname, u.user_logName, u.user_passwd, u.user_realname,
    u.user_IdCard, u.user_tel, u.user_phone, u.user_sex, u.user_jobTitle, u.user_address, u.user_age, u.user_birthday,
    u.user_registTime, u.user_status, u.user_remarks, u.user_email, u.user_headPortraitPath, u.user_wechat, u.user_QQ,
    s.user_store_id, s.user_store_NO, s.store_id, s.user_store_status, s.user_storeJob, s.user_storeJobTitle,
    s.user_store_entryTime, s.user_store_quitTime, s.level FROM tb_user u JOIN tb_user_store s ON s.user_id = u.user_id;
CREATE VIEW View_pad_store AS SELECT p.imeiCode, s.store_Address_No, s.addressDetail, s.app_id, p.pad_chicun,
    p.pad_versions, p.pad_print, p.pad_bate_version, s.minus_stock, p.pad_androidv, s.store_inventory,
    s.store_returnreview, s.store_loss, s.store_allocation, s.store_activities, s.store_printlabel, s.store_outbound,
    s.store_mfg_record, s.store_mfg_return, s.store_purchase, s.store_goods_return, s.store_create_mfg,
    s.store_mfg_workbench, s.store_othersgoods, s.store_name, s.store_address, s.store_longitude, s.store_latitude,
    s.store_remarks, s.QrcodeUrl, s.store_contact, s.store_wchatOptometryShow, s.store_taxpoint, s.store_print,
    s.store_stockLimit, p.pad_id, s.store_wxImg, p.pad_status, p.pad_macAddress, p.activation_code,
    p.pad_activationTime, p.pad_remarks, s.store_id, s.store_NO, s.register_userid, s.store_registerTime, s.store_phone,
    s.store_license, s.store_logoImagePath, p.pad_available, p.pad_guaranteed, p.pad_message, p.pad_currentAvailable,
    s.zd_id, s.zd_dataType, s.zd_type, s.zd_zy, s.store_abb, s.store_Type, s.store_regist_no, s.store_implementation
    FROM tb_pad p JOIN tb_store s ON s.store_id = p.store_id;
CREATE VIEW View_vip AS SELECT c.customer_id, c.customer_name, c.customer_tel, c.customer_QQ, c.customer_wechat,
    c.customer_sex, c.customer_email, c.customer_idCard, c.customer_address, c.customer_registTime, c.customer_birthday,
    c.customer_age, c.customer_status, c.customer_remark, v.vip_id, v.store_id, v.vip_cardId, v.vip_tel, v.vip_score,
    v.vip_rank, v.vip_registTime, v.vip_status, v.vip_remarks, s.store_name, s.store_address, v.vip_relation_label,
    v.vip_addjson, v.vip_storeid, v.vip_total_consume, v.vip_type, v.vip_yue, v.wx_nickname, v.wx_avatar, v.wx_bound,
    v.wx_subscribe FROM tb_customer c JOIN tb_vip v ON v.customer_id = c.customer_id LEFT JOIN tb_store s ON s.store_id
    = v.store_id;
