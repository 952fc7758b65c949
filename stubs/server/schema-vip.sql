-- Members part: the store's member tags (sales_tags / aftersale_tags of the tag catalog) and which
-- member carries which tag.
CREATE TABLE tb_vip_tagdef (tag_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, tag_name VARCHAR,
    tag_kind VARCHAR, group_id INT, group_name VARCHAR, is_store INT, status INT);
CREATE TABLE tb_vip_tag (vip_tag_id INT AUTO_INCREMENT(1000) PRIMARY KEY, vip_id INT, tag_id INT);
-- A member's related accounts (family, friends): owner, the related member and the relation's name.
CREATE TABLE tb_vip_friend (vf_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, ownerid INT, owneredid INT,
    group_name VARCHAR);
-- A change of a member's balance (充值, or a part of a sale paid from it): the amount, the balance before and after.
CREATE TABLE tb_viprecharge (vc_id INT AUTO_INCREMENT(1000) PRIMARY KEY, vip_id INT, vc_yuenow DECIMAL(12, 2),
    vc_yuelast DECIMAL(12, 2), vc_jine DECIMAL(12, 2), vc_time TIMESTAMP, vc_status INT, vc_type INT);
-- A change of a member's points (积分) and what it was for: the points, the spend they came from, the goods, the time.
CREATE TABLE tb_vipscore (vipscore_id INT AUTO_INCREMENT(1000) PRIMARY KEY, vip_id INT, vipscore_score DECIMAL(12, 2),
    vipscore_spend DECIMAL(12, 2), vipscore_spendMark VARCHAR, vipscore_time TIMESTAMP, vipscore_status INT);
