/*
 * Shows two shops defined in code as a list, plus two image buttons that open a full-screen
 * picture. onCreate builds the Merchant list and hands it to the inner adapter, then wires both
 * buttons to this activity's onClick. Each adapter row captures its own Merchant: the phone button
 * opens a call dialog, and the map area passes that shop's coordinates and name by Intent to
 * MerchantNavActivity. onClick sends only a drawable resource id, under the "res" key, to
 * GestureImageViewActivity.
 */
package com.obnolia.gou.korea.ui.offline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ViewUtils;
import com.obnolia.gou.korea.model.Merchant;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.dialog.CallPhoneDialog;

import java.util.ArrayList;
import java.util.List;

public class DFSActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_ever_rich, R.string.ever_rich_store);
		
		listView = (ListView)findViewById(R.id.listView);
		
		// The shop entries are fixed here, so adding one means building another Merchant and
		// adding it to list before the adapter is created.
		Merchant model = new Merchant();
		model.setPhone("00886-2-2502-8899");
		model.setName("台北市升恒昌免税店-民权店");
		model.setAddress("台北市民权东路3段72号B1（近复兴北路）");
		model.setLat(25.062135);
		model.setLng(121.543111);
		
		Merchant model1 = new Merchant();
		model1.setPhone("00886-2-8792-3999");
		model1.setName("台北市升恒昌免税店-内湖店");
		model1.setAddress("台北市内湖区金庄路129号");
		model1.setLat(25.06439);
		model1.setLng(121.587743);
		
		List<Merchant> list = new ArrayList<Merchant>();
		list.add(model);
		list.add(model1);
		MyAdapter adapter = new MyAdapter(this,list);
		listView.setAdapter(adapter);
		// Sizes the list from its rows, so it has to follow setAdapter or there would be no rows
		// to measure.
		ViewUtils.setListViewHeightBasedOnChildren(listView);
		
		findViewById(R.id.iv_dfs_coupon).setOnClickListener(this);
		findViewById(R.id.iv_ever_shop).setOnClickListener(this);
	}
	
	/**
	 * Reads mList by position, so getCount and getView stay in step only while the list is not
	 * changed behind the adapter's back.
	 */
	class MyAdapter extends BaseAdapter{

		private Context context;
		private List<Merchant> mList;
		private LayoutInflater mInflater;
		private DisplayImageOptions options;

		public MyAdapter(Context context, List<Merchant> list) {
			mList = list;
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer rather than the Merchant, so code that needs the
			// shop must index mList itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row is inflated once and its child views are cached in a ViewHolder kept as
			// the tag; a recycled row skips the lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_merchant, null);
				holder = new ViewHolder();
				holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
				holder.tvShopAddress = (TextView) convertView.findViewById(R.id.tv_shop_address);
				holder.layoutMap = (LinearLayout) convertView.findViewById(R.id.layout_map);
				holder.btnTel = (ImageButton) convertView.findViewById(R.id.btn_tel);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Merchant model = mList.get(position);
			
			// Listeners are set again on every call because a recycled row may last have shown
			// another shop; the final model captured here ties each click to the current position.
			holder.btnTel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new CallPhoneDialog(context, model.getPhone()).show();
				}
			});
			
			holder.layoutMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Any rename of these keys must be matched where MerchantNavActivity reads
					// them.
					intent.putExtra("lng", model.getLng());
					intent.putExtra("lat", model.getLat());
					intent.putExtra("name", model.getName());
					intent.setClass(DFSActivity.this, MerchantNavActivity.class);
					startActivity(intent);
				}
			});
			
			holder.tvShopName.setText(model.getName());
			holder.tvShopAddress.setText(model.getAddress());

			return convertView;
		}
		
		class ViewHolder {
			TextView tvShopName, tvShopAddress;
			ImageButton btnTel;
			LinearLayout layoutMap;
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons start the same viewer and differ only in the drawable id sent as "res"; any
		// other id falls to default and starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_dfs_coupon:
			intent.setClass(this, GestureImageViewActivity.class);
			intent.putExtra("res", R.drawable.ic_dfs_coupon);
			startActivity(intent);
			break;
		case R.id.iv_ever_shop:
			intent.setClass(this, GestureImageViewActivity.class);
			intent.putExtra("res", R.drawable.ico_shopping);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
