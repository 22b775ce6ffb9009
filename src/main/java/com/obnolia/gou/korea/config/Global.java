/*
 * Runs client startup in App_Start in this order: image loader setup, push service init, crash
 * handler install, creation of the image folder on external storage, and restoring the login state
 * from a saved token into the application's UserInfo. initImageLoader configures the shared
 * ImageLoader, which must be initialized before any image is displayed, so it runs first.
 */
package com.obnolia.gou.korea.config;

import android.content.Context;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.constant.Constants;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.controller.ProfileController;
import com.obnolia.gou.korea.crash.CustomCrashHandler;
import com.obnolia.gou.korea.jpush.PushSet;
import com.obnolia.gou.korea.model.UserInfo;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * 统一存放一些客户端基本配置。
 */
public class Global {

    public static void App_Start(Context context){
        initImageLoader(context);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);

        CustomCrashHandler mCustomCrashHandler = CustomCrashHandler
                .getInstance();
        mCustomCrashHandler.setCustomCrashHanler(context);
        Executors.newFixedThreadPool(5);
        // The folder and any missing parents are created only when external storage is mounted.
        // Otherwise this step is skipped.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {

            File fileFolder = new File(
                    Constants.SD_DIR_IMAGE);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }

        }

        UserInfo userInfo = new UserInfo();
        // A saved token that trims to blank counts as logged out and clears the push alias.
        // Otherwise the token and login flag are set, and the profile index is requested with a
        // null argument.
        String token=MyPreferenceManager.getInstance().getString("token","").trim();
        if(!StringUtils.isBlank(token)){
            userInfo.setToken(token);
            userInfo.setLogin(true);
            ProfileController.getInstance().GetMineIndex(null);
        }else{
            PushSet.getInstace(context).setEmptyAlias();
        }
        // The UserInfo is stored in both branches, so the application always holds one after
        // startup.
        TaiwanApplication.getInstance().setUserInfo(userInfo);
    }

    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune
        // some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.threadPriority(Thread.NORM_PRIORITY);
        // Keeps only one decoded size per image URI in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        // 80 * 1024 * 1024 = 83,886,080 bytes.
        config.diskCacheSize(80 * 1024 * 1024); // 80 MiB
        // LIFO loads the most recently queued request first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        // Initialize ImageLoader with configuration.
        config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
        ImageLoader.getInstance().init(config.build());
        L.disableLogging();
    }
}
