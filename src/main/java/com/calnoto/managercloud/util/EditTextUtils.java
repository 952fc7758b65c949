/*
 * Keeps text typed into amount fields in a decimal form. setEditText attaches a TextWatcher that
 * allows one leading minus sign, one decimal point, at most two decimals and no leading zero
 * before another digit, and rewrites the field when the text breaks these rules. inputMoney edits
 * a TextView from a keypad code: -1 for the point, -2 for delete, anything else a digit.
 * MoneyTextWatcher is a watcher whose decimal count and integer length can be set. The watchers
 * call setText inside onTextChanged, which runs the same watcher again on the corrected text, and
 * the return after a rewrite keeps the current pass from using stale text.
 */
package com.calnoto.managercloud.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextUtils {
    public static void setEditText(EditText editText){
        EditText rightEditText = editText;
        rightEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains("-")) {
                    //如果-的个数不为1或不在首位
                    if (s.toString().indexOf("-") != s.toString().lastIndexOf("-") || s.toString().indexOf("-") != 0) {
                        CharSequence str = "-" + s.toString().replaceAll("-", "");
                        rightEditText.setText(str);
                        rightEditText.setSelection(str.length());
                        return;
                    }else {
                        // "-." becomes "-0.", with the cursor at the end.
                        if(s.toString().startsWith("-.")){
                            String str1 = "-0.";
                            rightEditText.setText(str1);
                            rightEditText.setSelection(str1.length());
                            return;
                        }
                        // A digit typed after "-0" cuts the text back to "-". For example, "-05"
                        // becomes "-", while "-0.5" is kept.
                        if(s.toString().startsWith("-0") && s.toString().length() >= 3){
                            if(!s.toString().substring(2,3).equals(".")){
                                rightEditText.setText(s.subSequence(0, 1));
                                rightEditText.setSelection(1);
                                return;
                            }
                        }
                    }
                }

                if (s.toString().contains(".")) {
                    if (s.toString().lastIndexOf(".") != s.toString().indexOf(".")) {
                        // The dot just typed is removed again. For example, "1.2." becomes "1.2",
                        // and a dot typed after the 1 of "12.34" gives "12.34" back.
                        int dot = s.toString().indexOf(".") == start ? start : s.toString().lastIndexOf(".");
                        s = s.toString().substring(0, dot) + s.toString().substring(dot + 1);
                        rightEditText.setText(s);
                        rightEditText.setSelection(s.length());
                        return;
                    } else {
                        // Cuts the text to two decimals: "3.456" has 3 decimals (5 - 1 - 1) and
                        // becomes "3.45". There is no return here, so the checks below run on the
                        // shortened text.
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            rightEditText.setText(s);
                            rightEditText.setSelection(s.length());
                        }
                    }
                }
                // A lone point becomes "0.", with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    rightEditText.setText(s);
                    rightEditText.setSelection(2);
                }

                // A leading zero followed by anything but a point cuts the text back to "0". For
                // example, "05" becomes "0", while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        rightEditText.setText(s.subSequence(0, 1));
                        rightEditText.setSelection(1);
                        return;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public static void inputMoney(TextView tv,int num){
        String text = tv.getText().toString();
        if(num == -1){//.
            // A second point is never added. For example, "12" becomes "12.", and "1.5" is
            // unchanged.
            if(!text.contains(".")){
                tv.setText(text+".");
            }
        }else if(num == -2){
            String trimmed = "";
            if(!text.equals("")){
                // The last character is removed. For example, "1.50" becomes "1.5", "1.0" stays
                // "1.0", and "12" becomes "1".
                trimmed = text.substring(0,text.length()-1);
                // When the deletion leaves a trailing point, a 0 is added so the text does not end
                // in a point.
                if(!trimmed.isEmpty() && trimmed.substring(trimmed.length()-1).equals(".")){
                    trimmed += "0";
                }
                tv.setText(trimmed);
            }
        }else {
            if(text.contains(".")){
                String point = text.substring(text.indexOf("."));
                // point includes the point itself, so a length under 3 means at most one decimal
                // so far. "1.5" plus 3 gives "1.53", while "1.53" plus 4 stays "1.53".
                if(point.length() < 3){
                    tv.setText(text+num);
                }
            }
        }
    }


    /**
     * An inner class, so it is created through an EditTextUtils instance. The watched field must
     * be set, through the constructor or setEditText, before text changes, because onTextChanged
     * calls setText on it.
     */
    public class MoneyTextWatcher implements TextWatcher{
        private EditText editText;
        /**
         * The decimal limit, 2 unless setDigits changes it.
         */
        private int digits = 2;
        /**
         * The limit applied to text with no point, 8 unless setIntLenth changes it.
         */
        private int intLength = 8;

        public MoneyTextWatcher(){
        }

        public MoneyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        public void setDigits(int digit){
            this.digits = digit;
        }

        public void setEditText(EditText editText) {
            this.editText = editText;
        }

        public void setIntLenth(int len){
            intLength = len;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            CharSequence s = charSequence;
            if (s.toString().contains(".")) {
                // With digits at 2, "1.234" has 3 decimals and becomes "1.23".
                if(s.length() - 1 - s.toString().indexOf(".") > digits){
                    s = s.toString().subSequence(0,s.toString().indexOf(".")+digits+1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }else {
                // This allows intLength characters. With 8, "1234567890" becomes "12345678".
                if(s.length() > intLength){
                    s = s.toString().subSequence(0,intLength);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }

            // As in setEditText, a lone point becomes "0." with the cursor at 2.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }

            // A leading zero before a digit is cut back to "0". For example, "07" becomes "0".
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                    return;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}
