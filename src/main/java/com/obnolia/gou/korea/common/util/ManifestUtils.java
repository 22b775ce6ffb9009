/*
 * Reads meta-data values declared on the current activity's manifest entry through one shared
 * instance. getInstace rebinds that instance to the activity passed in on every call, so reads go
 * through whichever activity was passed last.
 */
package com.obnolia.gou.korea.common.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * 读取Manifest中Activity的Meta-data
 */
public class ManifestUtils {
    private static ManifestUtils manifestUtils;
    private Activity context;
    private ManifestUtils(Activity activity) {
        context = activity;
    }
    public static ManifestUtils getInstace(Activity activity){
        if (manifestUtils == null){
            manifestUtils = new ManifestUtils(activity);
        }
        // Rebinding on every call, not only on creation, keeps the shared instance from reading
        // through an earlier activity.
        manifestUtils.context = activity;
        return manifestUtils;
    }
    public String getChannel(){
        String channel = "";
        ActivityInfo info;
        try {
            // Only NameNotFoundException is caught, and in that case the empty string is returned.
            // A key missing from the meta-data bundle gives null from getString instead.
            info = context.getPackageManager().getActivityInfo(
                    context.getComponentName(), PackageManager.GET_META_DATA);
            channel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }
    public String getMetaData(String metaName){
        String metaData = "";
        ActivityInfo info;
        try{
            info = context.getPackageManager().getActivityInfo(
                    context.getComponentName(), PackageManager.GET_META_DATA);
            metaData = info.metaData.getString(metaName);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }
}
