-- Discount part: each staff member's discount limit (st32, the lowest rate on the 0-10 scale they may give
-- at once; '' or '0' no limit) and the requests for the owner's permission to go below it, which the owner
-- answers from a phone by opening the request's QR code (DiscountApi).
CREATE TABLE tb_authority (authority_id INT AUTO_INCREMENT(1000) PRIMARY KEY, store_id INT, user_id INT, st32 VARCHAR);
CREATE TABLE tb_discount_permission (uuid VARCHAR PRIMARY KEY, store_id INT, user_id INT, title VARCHAR,
    is_read BOOLEAN DEFAULT FALSE, is_agree BOOLEAN DEFAULT FALSE, from_user_id INT, created_time TIMESTAMP);
