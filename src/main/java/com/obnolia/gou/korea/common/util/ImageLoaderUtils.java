/*
 * Displays remote images into ImageView widgets through Universal Image Loader, using one shared
 * set of display options, with this class acting as the loading listener. getInstance lazily
 * creates a single shared instance. displayImage hands each request to the library's ImageLoader
 * together with getOptions() and itself. When a load completes, onLoadingComplete sets the bitmap
 * only the first time that URI completes, tracking URIs in displayedImages. onLoadingFailed logs a
 * readable reason.
 */
package com.obnolia.gou.korea.common.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obnolia.gou.korea.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtils implements ImageLoadingListener {
    private static final String TAG = "ImageLoaderUtils";

    /**
     * Holds each URI whose bitmap has been set once. Nothing in this class removes entries, so the
     * list grows by one per distinct URI for the life of the instance.
     */
    private List<String> displayedImages = Collections
            .synchronizedList(new LinkedList<String>());

    private static ImageLoaderUtils imageLoaderUtil;

    public static ImageLoaderUtils getInstance() {
        if (imageLoaderUtil == null) {
            imageLoaderUtil = new ImageLoaderUtils();
        }
        return imageLoaderUtil;
    }

    public void displayImage(String uri, ImageView imageAware) {
        ImageLoader.getInstance().displayImage(uri, imageAware,
                getOptions(), this);
    }
    private static DisplayImageOptions options;

    public static DisplayImageOptions getOptions() {
        if (options == null) {
            // Built on the first call and reused afterwards. It shows a stub while loading and a
            // failure image for an empty URI or a failed load, caches in memory and on disc, and
            // uses a corner radius of 0.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.pic_loading)
                    .showImageForEmptyUri(R.drawable.pic_loading_failed)
                    .showImageOnFail(R.drawable.pic_loading_failed)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .displayer(new RoundedBitmapDisplayer(0))
                    .build();
        }
        return options;
    }
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            // The cast holds for views passed in through displayImage, whose parameter is an
            // ImageView.
            ImageView imageView = (ImageView) view;
            // A URI already in the list skips setImageBitmap, so only its first completion is
            // applied by this listener.
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                imageView.setImageBitmap(loadedImage);
                displayedImages.add(imageUri);
            }
        }

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        String message = null;
        // A failure type without a case here leaves message null, and the log then reads
        // onLoadingFailed:null.
        switch (failReason.getType()) {
            case IO_ERROR:
                message = "Input/Output error";
                break;
            case DECODING_ERROR:
                message = "Image can't be decoded";
                break;
            case NETWORK_DENIED:
                message = "Downloads are denied";
                break;
            case OUT_OF_MEMORY:
                message = "Out Of Memory error";
                break;
            case UNKNOWN:
                message = "Unknown error";
                break;
        }
        Logger.getInstace().e(TAG, "onLoadingFailed:" + message);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }
}
