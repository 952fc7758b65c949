-- Login part: the text-message codes sent for a password reset, and the WeChat sign-in QR codes.
CREATE TABLE tb_sms_code (sms_id INT AUTO_INCREMENT PRIMARY KEY, phone VARCHAR, code VARCHAR, sent_time TIMESTAMP);
CREATE TABLE tb_wx_login (uuid VARCHAR PRIMARY KEY, user_wechat VARCHAR, created_time TIMESTAMP);
-- When each till last reported itself online (padOnline.action).
ALTER TABLE tb_pad ADD COLUMN pad_onlineTime TIMESTAMP;
