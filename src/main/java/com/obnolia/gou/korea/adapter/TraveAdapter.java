/*
 * Reuses GoodsGridItemAdapter unchanged, passing only its own row layout, list_item_trave, to the
 * parent constructor.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.model.ThemeData;

import java.util.List;

/**
 * 首页行程推荐：行程里的商品、分类或品牌，每格一张图片和名称，与专题宫格相同，行布局不同
 */
public class TraveAdapter extends GoodsGridItemAdapter {

	public TraveAdapter(Context context, List<ThemeData> list) {
		super(context, list, R.layout.list_item_trave);
	}
}
