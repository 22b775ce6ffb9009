/*
 * Redeems a typed exchange code for coupons. A TextWatcher strips from the input the characters
 * that stringFilter keeps. A click posts the code with the stored token to API.EXCHANGE_COUPONS
 * behind a progress dialog, which onFinish dismisses. On response code 0 the activity sets result
 * 1 and finishes, and the server's msg is toasted whenever the response parses.
 */
package com.obnolia.gou.korea.ui.coupon;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 兑换优惠券
 */
public class ExchangeCouponActivity extends BaseActivity implements View.OnClickListener{
	
    private ProgressDialogView mProgressDialogView;
	private EditText edit;
	private Button sure;
	
	/**
	 * 兑换码
	 */
	private String exchangeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.exchange_coupon, R.string.exchange_coupon);
		initView();
	}
	
	/**
	 * @description 初始化View
	 */
	private void initView(){
		edit = (EditText) findViewById(R.id.edit);
		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(this);
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace is removed first. When stringFilter finds characters in
				// U+4E00..U+9FA5 or parentheses, the text is rewritten without them and without
				// the whitespace. For "ab 一c", editable is "ab一c" and str is "一", so the field
				// becomes "abc" with the cursor at 4 - 1 = 3, its end. setText re-enters this
				// method, but the new text has nothing left to filter, so it stops. Text with no
				// such characters keeps its spaces.
				String editable = s.toString().replaceAll("\\s*","");
				String str = stringFilter(editable.toString());    
				if (!str.equals("")) {    
					edit.setText(editable.replaceAll("[(\\u4e00-\\u9fa5)]", ""));    
					edit.setSelection(editable.length() - str.length());
				}    
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// An empty code only shows a prompt toast and sends nothing.
		exchangeCode = edit.getText().toString();
		if(StringUtils.isEmpty(exchangeCode)){
			showMessage("请输入兑换码");
		} else {
			 // Each click makes a new dialog and stores it in the field, so onFinish dismisses the
			 // latest one.
			 mProgressDialogView = new ProgressDialogView(this,
	                    getResources().getString(R.string.exchange));
	            mProgressDialogView.show();
			Map<String,String> params = new HashMap<String, String>();
			params.put("code", exchangeCode);
			params.put("token", MyPreferenceManager.getInstance().getString(
                    "token", ""));
			HttpRequest.getInstance().post(API.EXCHANGE_COUPONS, params,
                    new ResponseListener() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            mProgressDialogView.dismiss();
                        }

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            super.onResponse(jsonObject);
                            System.out.println("jsonObject===" + jsonObject);
                            try {
                                // A missing code or msg field throws JSONException, which is only
                                // printed, so no toast appears. On code 0 the toast still shows
                                // after finish because it is built on the application context.
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    setResult(1);
                                    finish();
                                }
                                showMessage(jsonObject.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
		}
	}
	
	private void showMessage(String content){
		Toast toast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG);   
	    toast.setGravity(Gravity.CENTER, 0, 0);    
	    toast.show(); 
	}
	
	/**
	 * @description 过滤非法字符
	 */
	public static String stringFilter(String str)throws PatternSyntaxException {    
	        // The brackets form a negated class whose parentheses are literal, so the result keeps
	        // only characters in U+4E00..U+9FA5 plus '(' and ')', then trims. "a(一)b" returns
	        // "(一)".
	        String regEx="[^(\\u4e00-\\u9fa5)]";        
	        Pattern   p   =   Pattern.compile(regEx);        
	        Matcher   m   =   p.matcher(str);        
	        return   m.replaceAll("").trim();
	 } 
}
