/*
 * Binds tags to rows, each with a tag title and a square grid of that tag's ThemeData items filled
 * by GoodsGridItemAdapter. Clicking a grid item records an Umeng event whose id is computed from
 * the row and item positions. It then opens the category screen through ActivityUtils for items of
 * category 1 or 2.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.model.Tags;
import com.obnolia.gou.korea.model.ThemeData;
import com.obnolia.gou.korea.ui.ActivityUtils;
import com.obnolia.gou.korea.widget.SquareGridView;

import java.util.List;

public class ThemeListAdapter extends BaseAdapter {
	private List<Tags> list;
	private LayoutInflater mInflater;
	/**
	 * Holds only the adapter of the row bound most recently; every getView replaces it.
	 */
	private GoodsGridItemAdapter mAapter;
	private Context context;
	/**
	 * Base offset added to every Umeng event id computed in the grid click handler.
	 */
	private int umeng_position;

	public ThemeListAdapter(Context context, List<Tags> list, int umeng_position) {
		this.umeng_position = umeng_position;
		this.context = context;
		this.list = list;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_grid_item, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tag);
			holder.gridView = (SquareGridView) convertView
					.findViewById(R.id.gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Tags tag = list.get(position);
		holder.tv.setText(tag.getTag());

		// Kept final so the click listener reads this row's theme list, even though the holder is
		// later recycled for another row.
		final List<ThemeData> themes = tag.getData();
		mAapter = new GoodsGridItemAdapter(context, themes);
		holder.gridView.setAdapter(mAapter);
		holder.gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// The event id is umeng_position + (row + 1) * 100 + (item + 1). For
						// example, offset 1000, row 0 and item 2 give 1000 + 100 + 3 = 1103.
						int uPosition = umeng_position + (position + 1) * 100
								+ pos + 1;
						MobclickAgent.onEvent(context, String.valueOf(uPosition));

						ThemeData themeData = themes.get(pos);
						// Null entries are skipped, and categories other than 1 and 2 open
						// nothing.
						if (themeData != null) {
							int category = themeData.getCategory();
							if (category == 1) {
								ActivityUtils.openCategoryActivity(context,
										category, themeData.getId(),
										themeData.getName());
							} else if (category == 2) {
								ActivityUtils.openCategoryActivity(context,
										category, themeData.getId(),
										themeData.getName());
							}
						}
					}
				});
		return convertView;
	}

	class ViewHolder {
		TextView tv;
		SquareGridView gridView;
	}
}
