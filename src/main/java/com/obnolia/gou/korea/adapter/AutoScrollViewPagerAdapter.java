/*
 * Shows promotional activities as swipeable banner pages, one ImageView per ActivityModel, all
 * created once in the constructor. Each view keeps its image URL in its tag. The image is loaded
 * with the shared options only when the pager instantiates that page. Tapping a page records an
 * analytics event and, if the activity has a URL, opens ActivityActivity with a Share built from
 * the activity and its id.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.obnolia.gou.korea.R;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.model.ActivityModel;
import com.obnolia.gou.korea.model.Share;
import com.obnolia.gou.korea.ui.ActivityActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播活动图片适配器
 **/
public class AutoScrollViewPagerAdapter extends PagerAdapter {

    private List<ImageView> imageViewsList;
    private List<ActivityModel> activitys;
    private DisplayImageOptions options;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public AutoScrollViewPagerAdapter(Context context, List<ActivityModel> activitys) {
        this.context = context;
        this.activitys = activitys;
        imageViewsList = new ArrayList<ImageView>();

        // The views and their positions are fixed here. Page i always shows activitys.get(i).
        for (int i = 0; i < activitys.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String tag = activitys.get(i).getImg();

            imageView.setTag(tag);

            // Only the first page gets a built-in banner drawable up front, so something shows
            // before any image has loaded.
            if (i == 0) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.banner_icon));
            }

            imageViewsList.add(imageView);
        }

        // Loading, empty-URI and failure placeholders are set here. Images are cached in memory
        // and on disk, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_loading)
                .showImageForEmptyUri(R.drawable.ic_empty_data)
                .showImageOnFail(R.drawable.pic_loading_failed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Only detaches the view; the ImageView stays in imageViewsList and is added back if the page
     * is instantiated again.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {

        ((ViewPager) container).removeView(imageViewsList.get(position));
    }

    @Override
    public Object instantiateItem(View container, final int position) {

        // The same ImageView instance is returned for a given position every time, which the
        // identity check in isViewFromObject depends on.
        ImageView imageView = imageViewsList.get(position);
        String imageUrl = String.valueOf(imageView.getTag());

        imageLoader.displayImage(imageUrl, imageView, options, animateFirstListener);

        ((ViewPager) container).addView(imageView);

        // The click listener is attached again each time the page is instantiated. It captures
        // this position to look up its ActivityModel.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "10102");
                ActivityModel activity = activitys.get(position);
                String url = activity.getUrl();
                // Nothing opens when the URL is empty; the tap is still counted as an analytics
                // event above.
                if (!StringUtils.isEmpty(url) && activity != null) {
                    Intent intent = new Intent();
                    Share mShare = new Share();
                    mShare.setTitle(activity.getName());
                    mShare.setText(activity.getDesc());
                    mShare.setUrl(url);
                    mShare.setImgUrl(activity.getImg());
                    // The detail screen receives the Share under the key "Share" and the activity
                    // id under "id".
                    intent.putExtra("Share", mShare);
                    intent.setClass(context, ActivityActivity.class);
                    intent.putExtra("id", activity.getId());
                    context.startActivity(intent);
                }
            }
        });

        return imageView;
    }

    @Override
    public int getCount() {
        // The count is fixed when the adapter is built; changes to the activitys list afterwards
        // do not add or remove pages.
        return imageViewsList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem returns the ImageView itself as the
        // page key.
        return arg0 == arg1;
    }
}
