/*
 * Adds nothing to GoTaiwanPagerAdapter: its one constructor passes context, fragment manager,
 * fragments and categories straight through, so all paging behaviour is inherited.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obnolia.gou.korea.model.Category;

import java.util.List;

/**
 * 韩国游分类的分页适配器：与去台湾的分类分页相同，每个分类一页，标签是分类名称，选中一页时通知该页显示
 */
public class TourCategoryAdapter extends GoTaiwanPagerAdapter {

	public TourCategoryAdapter(Context context, FragmentManager fm, List<Fragment> fragments,
			List<Category> categories) {
		super(context, fm, fragments, categories);
	}
}
