/*
 * Process-wide application object that, on startup, initialises the request layer, starts a
 * one-second repeating timer task, selects the release environment, records device and build
 * details, and then runs the global start routine. Other code reaches it through the static
 * instance and reads lazily created user, cart and countdown objects from it. The static server,
 * page, API and notify paths hold values only after setmEnvironment has run, which onCreate does
 * before Global.App_Start.
 */
package com.obnolia.gou.korea;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnolia.android.common.http.RequestManager;
import com.obnolia.gou.korea.app.AppTimerTask;
import com.obnolia.gou.korea.common.util.EnvironmentUtil;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.config.Global;
import com.obnolia.gou.korea.model.Cart;
import com.obnolia.gou.korea.model.Countdown;
import com.obnolia.gou.korea.model.Message;
import com.obnolia.gou.korea.model.TaiwanAppInfo;
import com.obnolia.gou.korea.model.UserInfo;

import java.util.Timer;

public class TaiwanApplication extends Application {
	public static String serverPath;
	public static String h5Path;
	public static String apiPath;
	public static String alipayPath;
	private EnvironmentUtil mEnvironment;
	private static TaiwanApplication mInstance;
	private UserInfo userInfo;
	private Cart cart;
	private Countdown countdown;
	private Message jPushMsg;
	private TaiwanAppInfo appInfo;
	
	public static boolean isOpenMain=false;
	private Timer timer=new Timer();
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {

    	super.onCreate();

        RequestManager.init(this);
        mInstance = this;
        // Runs AppTimerTask at once and then every 1000 ms on the timer's background thread.
        timer.schedule(new AppTimerTask(), 0, 1000);
        setmEnvironment(EnvironmentUtil.Release);
        try {
			TaiwanAppInfo appInfo=new TaiwanAppInfo();
			// If the manifest has no meta-data, metaData is null and the lookup throws; the catch
			// then leaves appInfo unset, so getAppInfo returns null.
			ApplicationInfo appInfos = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);

			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			
			Object channel=appInfos.metaData.get("UMENG_CHANNEL");
			String channelStr="";
			if(channel!=null)channelStr=channel.toString();
			appInfo.setUmengChannel(channelStr);
			appInfo.setOsInfo(Build.VERSION.RELEASE);
			appInfo.setAppId("1");
			appInfo.setAppVersion(pinfo.versionName);		
			appInfo.setPlatform("android");
			appInfo.setArea("kr");
			
			this.setAppInfo(appInfo);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Kept outside the try so the start routine still runs when app info fails.
        Global.App_Start(this.getApplicationContext());
    }
    public EnvironmentUtil getmEnvironment(){
    	// Falls back to Release without touching the static paths.
    	if(mEnvironment==null){
    		mEnvironment=EnvironmentUtil.Release;
    	}
    	return mEnvironment;
    }
    public void setmEnvironment(EnvironmentUtil environment){
    	switch(environment){
	    	case Test:
	    		serverPath="http://test.shop.example";
	    		h5Path="http://h5test.shop.example/kr/";
	    		break;
	    	case Develop:
	    		serverPath="http://dev.shop.example";
	    		h5Path="http://h5dev.shop.example/kr/";
	    		break;
	    	default:
	    		serverPath="http://buy.shop.example";
	    		h5Path="http://h5.shop.example/kr/";
	    		break;    		
    	}
    	// Both derived paths follow the chosen server root, which gets "/api_kr/" appended for
    	// apiPath; each call overwrites the shared statics, so the last environment set wins.
    	apiPath=serverPath+"/api_kr/";
    	alipayPath=serverPath+"/api_kr/ali/notify";
    	this.mEnvironment=environment;
    }
    public static TaiwanApplication getInstance(){
    	return mInstance;
    }
	public UserInfo getUserInfo() {
		// Never returns null, since a fresh UserInfo is created and kept on first access.
		if(userInfo==null)userInfo=new UserInfo();
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public TaiwanAppInfo getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(TaiwanAppInfo appInfo) {
		this.appInfo = appInfo;
	}
	public Cart getCart() {
		if(cart==null){
			UserInfo user=this.getUserInfo();
			// guests keep their cart in preferences
			if(user.isLogin()==false){
				String json;
				try {
					
					json = MyPreferenceManager.getInstance().getString("cart", "");
					// Blank JSON leaves cart null, and malformed JSON throws into the catch, so
					// either way an empty Cart is made below.
					if(!StringUtils.isBlank(json)){
						Gson gson=new Gson();
						Cart c=gson.fromJson(json, new TypeToken<Cart>() {}.getType());
						this.cart=c;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if(cart==null){
			cart=new Cart();
		}
		// The result is cached, so a later login or preference change is not re-read.
		return cart;
	}
	public void setCart(Cart cart) {
		this.cart = cart;
	}
	public Countdown getCountdown() {
		if(countdown==null) countdown=new Countdown();
		return countdown;
	}
	public void setCountdown(Countdown countdown) {
		this.countdown = countdown;
	}
	public Message getjPushMsg() {
		return jPushMsg;
	}
	public void setjPushMsg(Message jPushMsg) {
		this.jPushMsg = jPushMsg;
	}
	
}
