/*
 * Shares one Volley request queue and one ImageLoader, backed by a BitmapCache, through static
 * fields, so every instance loads images through the same loader. getInstance builds the single
 * instance, the queue and the loader lazily. The get methods either take a listener or build one
 * for an ImageView, then hand the URL to the shared loader. The loader must already exist, which
 * getInstance or getImageLoader ensures.
 */
package com.android.volley.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class ImageLoaderUtil {
		
		private static RequestQueue mRequestQueue;
		private static ImageLoader imageLoader = null;
		private ImageLoader.ImageListener listener = null;
		private static ImageLoaderUtil instance;

		/**
		 * Each construction replaces the shared static queue with a new one.
		 */
		public ImageLoaderUtil(Context context) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		
		public static ImageLoaderUtil getInstance(Context context){
			if(instance == null){
				instance = new ImageLoaderUtil(context);
			}
			if(mRequestQueue == null){
				mRequestQueue = Volley.newRequestQueue(context);
			}
			if(imageLoader == null){
				imageLoader = new ImageLoader(mRequestQueue,new BitmapCache());
			}
			return instance;
		}
		
		public ImageLoader getImageLoader(){
			if(imageLoader == null){
				imageLoader = new ImageLoader(mRequestQueue,new BitmapCache());
			}
			return imageLoader;
		}
		
		public void get(String url,ImageLoader.ImageListener listener) {
			this.listener = listener;
			imageLoader.get(url,listener);
		}

		public void get(String url,ImageView imageView,int defaultId,int errorId) {
			// Shows defaultId while loading and errorId if the load fails.
			listener = ImageLoader.getImageListener(imageView, defaultId, errorId);
			imageLoader.get(url, listener);
		}
		
		public void get(String url,ImageView imageView,int defaultId,int errorId,int maxWidth,int maxHeight) {
			listener = ImageLoader.getImageListener(imageView, defaultId, errorId);
			// Passes the size limits on to the loader, where 0 means no limit on that side.
			imageLoader.get(url, listener,maxWidth,maxHeight);
		}
}
