/*
 * Watches a phone input, caps it at 18 characters and reports results through the callback. On the
 * sale screen any trimmed text of three or more characters goes to onSuccess for fuzzy search.
 * Elsewhere the text is checked as a landline, with a dash inserted after a matching area code;
 * beforeTextChanged sets isDelete so that the dash is not re-added while the user edits.
 */
package com.calnoto.managercloud.ui.sale.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.TextMatch;
import com.selrilio.android.common.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号码输入框自定义监听器，主要用来输入验证。
 * 零售页面（SaleActivity）：输入大于2个字的时候回调进行模糊匹配。
 */
public class PhoneTextWatcher implements TextWatcher {
    private EditText et_phone;
    private CommonCallback<Object> calllback;
    private String source;
    private static final String TAG_SALE = "SaleActivity";
    public PhoneTextWatcher(EditText et_phone, String source, CommonCallback<Object> calllback) {
        this.et_phone = et_phone;
        this.calllback = calllback;
        this.source = source;
    }

    private boolean isDelete = false;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

//		1.不带-号的号码 限制在18个字符
		if (!s.toString().contains("-")&&s.toString().length() > 18) {
			String str = s.toString();
			// Keeps only as much new input as fits in 18 characters: 17 characters plus a
			// 4-character paste at the end give cut = max(17, 17 + 4 - 3) = 18, so one pasted
			// character stays. setText re-enters this watcher with the shortened text, and return
			// skips the checks on the long one.
			int cut = Math.max(start, start + count - (str.length() - 18));
			et_phone.setText(str.substring(0, cut) + str.substring(start + count));
			et_phone.setSelection(Math.min(cut, et_phone.length()));
			return;
		}
		//2.带-号的号码 同样限制在18个字符
		else if (s.toString().contains("-")&&s.toString().length() > 18) {
			// Same as the branch above, so every input is capped at 18 characters, with or without
			// a dash.
			String str = s.toString();
			int cut = Math.max(start, start + count - (str.length() - 18));
			et_phone.setText(str.substring(0, cut) + str.substring(start + count));
			et_phone.setSelection(Math.min(cut, et_phone.length()));
			return;
		}

		if (TAG_SALE.equals(source)) {
			handleSaleFuzzy(s.toString());
			return;
		}
//		3.固定电话
		if (s.toString().length()>=8&&!s.toString().contains("-")) {

            // On the optometry screen, eight or more characters without a dash go straight to
            // onSuccess; elsewhere they only show the format toast and no callback runs.
            if(source.equals("OptometryActivity")){
                calllback.onSuccess(s.toString());
            }else{
    			ToastUtils.showToast(ResourcesUtils.getString(R.string.ninShuRuDeShouJiGeShiBuZhengQue_));
            }

		}
		else if (s.length()==3||s.length()==4){
		    //区号输入完后，下一位自动插入  -
			if (TextMatch.matchQuTel(s.toString())){
				// Skipped while deleting, so backspacing to the area code does not bring the dash
				// back.
				if (!isDelete){
					et_phone.setText(s.toString()+"-");
					et_phone.setSelection(s.toString().length()+1);
				}
			}else{
				calllback.onFail("");
			}
		}
        else if ((s.length()==12||s.length()==13)&&s.toString().contains("-")){
            // A valid 12- or 13-character number calls onSuccess; an invalid one calls nothing.
            if (phonecheckTel(s.toString())) {
                calllback.onSuccess(s.toString());
            }
        }
        else {
            calllback.onFail("");
        }

	}

	private void handleSaleFuzzy(String key) {
		String k = key == null ? "" : key.trim();
		if (k.length() < 3) {
			calllback.onFail("");
			return;
		}
		calllback.onSuccess(k);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// True whenever the change starts before the end of the old text, which covers deletions
		// and edits in the middle, not only backspace.
		if (!s.equals("")&&start<s.length()){
				isDelete = true;
		}else {
			isDelete = false;
		}
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterTextChanged(Editable s) {
		// 当输入为空的时候回调失败
	   if (TextUtils.isEmpty(s)){
		   calllback.onFail("");
	   }
    }

    /**
     * 电话验证
     *
     * @param phone 需要验证的电话号码
     * @return false---电话号码有误  true---正确
     */
    public static boolean phonecheckTel(String phone) {
        Pattern p;
        Matcher m;
        boolean b;
        // A leading 0, a nonzero digit, one or two more digits, a dash and 7 or 8 digits:
        // "010-1234567" and "0755-12345678" match, "10-1234567" does not.
        String regStr = "^[0][1-9][0-9]{1,2}-[0-9]{7,8}$";
        p = Pattern.compile(regStr);
        m = p.matcher(phone);
        b = m.matches();
        return b;
    }
}
