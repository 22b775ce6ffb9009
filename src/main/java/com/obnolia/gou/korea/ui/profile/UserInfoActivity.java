/*
 * Shows the profile held in the app-wide UserInfo (avatar, nickname, real name, birthday and
 * gender) and lets the user open screens or dialogs to change each field. onResume fills every
 * view again from TaiwanApplication's UserInfo. It runs whenever the activity comes back to the
 * foreground, and it is also called directly after a birthday update succeeds or when the gender
 * dialog reports back. Avatar images are fetched asynchronously through the shared ImageLoader and
 * kept in avatarBitmap, which onDestroy recycles. All registered rows are handled by one onClick
 * switch on the view id.
 */
package com.obnolia.gou.korea.ui.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.widget.CircleImageView;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.AccountController;
import com.obnolia.gou.korea.controller.ProfileController;
import com.obnolia.gou.korea.model.DateTimeModel;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.accounts.ChangeNickNameActivity;
import com.obnolia.gou.korea.ui.accounts.ChangePwdActivity;
import com.obnolia.gou.korea.ui.accounts.ChangeRealNameActivity;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.dialog.DatePickerCustomDialog;
import com.obnolia.gou.korea.ui.dialog.SelectGenderDialog;
import com.obnolia.gou.korea.ui.dialog.SelectGenderDialog.UserInfoListener;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.interfaces.impl.UserImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements OnClickListener {

	/**
     * 用户信息控件
     */
	private CircleImageView userPhoto;
	private LinearLayout layoutNickname;
	private TextView tvRealName, tvNickName, tvChangePwd, tvBirthday, tvSex;

	private AccountController accountController;
	/**
	 * Holds the gender code last read in onResume (the switch there handles 0, 1 and 2). It is
	 * passed to SelectGenderDialog so the dialog starts from the current value.
	 */
	private int gender = 0;
	
	/**
	 * Last bitmap delivered by ImageLoader and shown in userPhoto; onDestroy recycles it.
	 */
	private Bitmap avatarBitmap;
	private UserImpl mUserImpl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.user_info, R.string.profile_info);
		
		accountController = new AccountController(this);
		
		mUserImpl = new UserImpl();
		
		InitView();
		
	}
	
	/**
	 * Caches the view references and makes this activity the click listener of each row, so every
	 * tap arrives in onClick keyed by view id.
	 */
	private void InitView(){
		userPhoto = (CircleImageView)findViewById(R.id.cover_user_photo);
		layoutNickname = (LinearLayout)findViewById(R.id.layout_nickname);
		tvRealName = (TextView) findViewById(R.id.real_name);
		tvNickName = (TextView) findViewById(R.id.tv_username);
		tvChangePwd = (TextView) findViewById(R.id.tv_changePwd);
		tvBirthday = (TextView) findViewById(R.id.tv_birthday);
		tvSex = (TextView) findViewById(R.id.sex);

		tvChangePwd.setOnClickListener(this);
		layoutNickname.setOnClickListener(this);
		userPhoto.setOnClickListener(this);
		findViewById(R.id.layout_real_name).setOnClickListener(this);
		findViewById(R.id.layout_sex).setOnClickListener(this);
		findViewById(R.id.layout_birthday).setOnClickListener(this);
		findViewById(R.id.change).setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// UserInfo is read again on every resume, so any change made to it while this screen was
		// hidden shows up on return.
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		
		loadAvatar(userInfo.getAvatar());
		
		tvBirthday.setText(userInfo.getBirthday());
		tvNickName.setText(userInfo.getNickname());
		tvRealName.setText(userInfo.getRealname());
		
		gender = userInfo.getGender();

		// Code 0 shows a text label on the transparent touming drawable. Codes 1 and 2 clear the
		// text and show the male or female drawable. Any other value leaves tvSex unchanged.
		switch (gender) {
		case 0:
			String sex = "保密";
			tvSex.setText(sex);
			tvSex.setBackgroundResource(R.drawable.touming);
			break;
		case 1:
			tvSex.setText("");
			tvSex.setBackgroundResource(R.drawable.male);
			break;
		case 2:
			tvSex.setText("");
			tvSex.setBackgroundResource(R.drawable.female);
			break;
		}
	}
	
	/**
	 * An empty URL leaves the current image in place. Otherwise the image loads asynchronously,
	 * and userPhoto is replaced only when a non-null bitmap arrives.
	 */
	private void loadAvatar(final String avatarUrl){
		if (!StringUtils.isEmpty(avatarUrl)) {
			ImageLoader.getInstance().loadImage(avatarUrl,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							if (loadedImage != null) {
								avatarBitmap = loadedImage;
								userPhoto.setImageBitmap(avatarBitmap);
							}
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
						}
					});
		}
	}

	/**
	 * Logs out through UserImpl, hands result code 819 to the calling activity and closes this
	 * screen.
	 */
	public void onLogOut(View v){
		
		mUserImpl.onLogout();
		setResult(819);
		finish();
	}
	
	@Override
	public void onClick(View v) {

		// One Intent is created up front; only the branches that launch an activity give it a
		// target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_nickname:
			intent.setClass(UserInfoActivity.this, ChangeNickNameActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_changePwd:
			intent.setClass(UserInfoActivity.this, ChangePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.change:
			changeAvatar();
			break;
		case R.id.layout_real_name:
			intent.setClass(UserInfoActivity.this, ChangeRealNameActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_sex:
			// The dialog receives the current gender and a listener whose Resume calls onResume,
			// so the gender label is redrawn after a choice.
			new SelectGenderDialog(UserInfoActivity.this,gender,new UserInfoListenerImpl());
			break;
		case R.id.layout_birthday:
			changeBirthday();
			break;
		}

	}
	 
	/**
	 * Opens the date picker. On Ok, the chosen date is sent as a string through accountController,
	 * and a successful update reruns onResume to redraw the fields.
	 */
	private void changeBirthday() {
		new DatePickerCustomDialog(
				UserInfoActivity.this, null) {
			@Override
			public void Ok(DateTimeModel dateTime) {
				int month = dateTime.getMonth();
				int day = dateTime.getDay();
				// Month and day are zero-padded to two digits; for example, year 1990, month 3,
				// day 14 gives "1990-03-14", and month 11, day 5 gives "1990-11-05".
				String birthday = dateTime.getYear() + "-" + (month > 9 ? month : "0"+month) + "-" + (day > 9 ? day : "0"+day);
				if (birthday.length() == 0) {
					ToastUtil.getInstance().show(UserInfoActivity.this.getResources().getString(R.string.birthday_input_empty));
				} else {
					accountController.onUserUpdateBirthday(birthday,
							new ResponseHandlerImpl() {
								@Override
								public void onSuccess() {
									super.onSuccess();
									UserInfoActivity.this.onResume();
								}
							});
				}
			}
		};
	}
	
	private void changeAvatar(){
		// Without a network connection nothing is requested and the avatar stays as it is.
		if(NetworkUtil.isNetworkConnected(this)){
			ProfileController.getInstance().changeAvatar(new ResponseHandlerImpl() {

				@Override
				public void onSuccess(String responseBody) {
					super.onSuccess(responseBody);
					
					try {
						// A successful response is read as JSON; its "img" field is loaded as the
						// new avatar, and a malformed body is only logged.
						JSONObject object = new JSONObject(responseBody);
						String avatarUrl = object.getString("img");
						loadAvatar(avatarUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The last loaded avatar bitmap is recycled only once the activity is being destroyed and
		// userPhoto is no longer shown.
		if (avatarBitmap != null)
			avatarBitmap.recycle();
	}
	
	/**
	 * A non-static inner class, so it can call the enclosing activity's onResume when the gender
	 * dialog calls Resume.
	 */
	public class UserInfoListenerImpl implements UserInfoListener{
		@Override
		public void Resume() {
			UserInfoActivity.this.onResume();
		}
	}
}
