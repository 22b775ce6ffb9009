/*
 * Loads an image URL into an ImageView through a Volley ImageRequest added to the RequestManager
 * queue. A blank URL shows the default resource at once, without any request. On success the
 * bitmap is set on the view. On failure the default resource is set instead.
 */
package com.android.volley.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obnolia.android.common.http.RequestManager;
import com.obnolia.android.common.util.StringUtils;

public class ImageRequestListener {
    private int defaultResId;
    private static ImageRequestListener instance;

    /**
     * The instance is created on the first call, and later calls return the same one.
     */
    public static ImageRequestListener getInstance() {
        if (instance == null) {
            instance = new ImageRequestListener();
        }
        return instance;
    }

    /**
     * The default id is stored on the shared instance, and each error listener keeps the id
     * that was current when its request was made.
     */
    public void setImageUrl(String imgUrl, ImageView imageView, int defaultId) {
        // This must run before the ErrorListener is built at the else branch, because that
        // listener copies the field when it is constructed.
        defaultResId = defaultId;
        if (StringUtils.isBlank(imgUrl)) {
            imageView.setImageResource(defaultResId);
        } else {
            ResponseListener successListener = new ResponseListener(imageView);
            ErrorListener errorListener = new ErrorListener(imageView);
            // Zero width and height mean the bitmap is decoded at full size, and ARGB_8888 keeps
            // full colour and alpha.
            ImageRequest request = new ImageRequest(imgUrl, successListener, 0, 0, Bitmap.Config.ARGB_8888, errorListener);
            RequestManager.getRequestQueue().add(request);
        }
    }

    private class ResponseListener implements Response.Listener<Bitmap> {
        private ImageView imageView;

        public ResponseListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(Bitmap response) {
            imageView.setImageBitmap(response);
        }

    }

    private class ErrorListener implements Response.ErrorListener {
        private ImageView imageView;
        /**
         * This initializer runs inside the constructor, so it reads the outer field's value at
         * that moment.
         */
        private int defaultResId = ImageRequestListener.this.defaultResId;

        public ErrorListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            imageView.setImageResource(defaultResId);
        }

    }

}
