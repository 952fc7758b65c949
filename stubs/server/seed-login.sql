-- A registered user who is not yet staff of store 1 (NewLoginActivity offers to register him there).
INSERT INTO tb_user (user_id, user_NO, user_logName, user_passwd, user_realname, nickname, user_tel, user_phone,
    user_sex, user_jobTitle, user_registTime, user_status, user_wechat)
VALUES (3, 'U0003', '13800000003', 'guest789', 'Wang Fang', 'Fang', '13800000003', '13800000003', 2, 'optician',
        '2024-04-01 09:00:00', 0, '');
