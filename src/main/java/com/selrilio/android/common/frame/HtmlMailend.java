/*
 * Sends one HTML email over SMTP with the given sender credentials and returns whether sending
 * succeeded. Properties for the host and the timeouts are built for each call and passed to a
 * fresh Session. The send blocks the calling thread until it finishes or a timeout is reached.
 * Every failure is logged and turned into false.
 */
package com.selrilio.android.common.frame;

import android.util.Log;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 异常通知邮件：以 HTML 正文经 SMTP 发出。会阻塞当前线程，调用方须在子线程调用。
 */
public class HtmlMailend {

    /** 发件账号 */
    public static String UserName = "alerts@mail.example";
    /** 发件账号密码（授权码） */
    public static String Password = "";

    private static final String TAG = "HtmlMailend";
    private static final String SMTP_HOST = "smtp.mail.example";
    private static final String TIMEOUT_MS = "15000";

    /**
     * 发送一封 HTML 邮件
     *
     * @param subject  主题
     * @param content  HTML 正文
     * @param to       收件人
     * @param user     发件账号
     * @param password 发件账号密码
     * @return 发送成功为 true，否则 false（原因写日志）
     */
    public static boolean senddefaultMail(String subject, String content, String to, String user, String password) {
        Properties props = new Properties();
        props.put("mail.smtp.host", SMTP_HOST);
        // SMTP authentication is switched on only when a non-empty password is given.
        props.put("mail.smtp.auth", String.valueOf(password != null && password.length() > 0));
        // The 15-second connect and read timeouts are given as strings, the form in which JavaMail
        // reads its properties.
        props.put("mail.smtp.connectiontimeout", TIMEOUT_MS);
        props.put("mail.smtp.timeout", TIMEOUT_MS);
        try {
            // getInstance rather than the shared default session, so each call uses exactly these
            // properties.
            Session session = Session.getInstance(props);
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(user));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
            message.setSubject(subject, "UTF-8");
            message.setContent(content, "text/html;charset=UTF-8");
            message.setSentDate(new Date());
            // This overload of Transport.send connects with user and password, sends the message
            // and closes the connection.
            Transport.send(message, user, password);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "邮件发送失败: " + e);
            return false;
        }
    }
}
