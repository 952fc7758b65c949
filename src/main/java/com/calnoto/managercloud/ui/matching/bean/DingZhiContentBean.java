/*
 * Holds three independent strings (text, content and contents name) in a mutable bean with a
 * getter and setter for each; nothing is validated, and each field reads null until its setter is
 * called.
 */
package com.calnoto.managercloud.ui.matching.bean;

public class DingZhiContentBean {
    private String Text;
    private String Content;
    private String ContentsName;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getContentsName() {
        return ContentsName;
    }

    public void setContentsName(String s) {
        ContentsName = s;
    }
}
