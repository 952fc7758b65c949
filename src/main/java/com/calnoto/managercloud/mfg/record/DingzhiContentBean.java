/*
 * Plain data holder for three strings, Text, Content and ContentsName, each with a getter and
 * setter and no checks; all start as null.
 */
package com.calnoto.managercloud.mfg.record;

public class DingzhiContentBean {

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

    public void setContentsName(String contentsName) {
        ContentsName = contentsName;
    }
}
