package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ViewUtils;
import com.obnolia.gou.korea.model.CartActivityGoods;

import java.util.List;

/**
 * 购物车适配器：每行是一组（普通商品或同一活动的商品），组内商品由CartGoodsAdapter显示
 */
public class CartAdapter extends BaseAdapter {

	private List<CartActivityGoods> mList;
	private Context context;
	/**
	 * Handed to each group's CartGoodsAdapter, which posts the row actions (1 quantity, 2 select,
	 * 3 edit toggle, 4 long press) to the cart screen.
	 */
	private Handler mHandler;
	private LayoutInflater mInflater;

	public CartAdapter(Context context, List<CartActivityGoods> list, Handler handler) {
		this.mList = list;
		this.context = context;
		this.mHandler = handler;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_cart_parent, parent, false);
			holder = new ViewHolder();
			holder.listView = (ListView) convertView.findViewById(R.id.listView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CartActivityGoods model = mList.get(position);
		// A new goods adapter on every bind, so notifyDataSetChanged on the cart redraws the
		// check boxes, quantities and edit state of every line.
		CartGoodsAdapter adapter = new CartGoodsAdapter(context, model.getGoods(), mHandler);
		holder.listView.setAdapter(adapter);
		// The group's list shows all its lines inside the outer row.
		ViewUtils.setListViewHeightBasedOnChildren(holder.listView);
		return convertView;
	}

	class ViewHolder {
		ListView listView;
	}
}
