-- The owner gives any discount at once; the clerk down to 9 (a rate below 9 asks the owner).
INSERT INTO tb_authority (store_id, user_id, st32) VALUES (1, 1, '0'), (1, 2, '9');
