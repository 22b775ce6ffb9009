/*
 * Lists the CartGoods passed in the goods extra, with one-pixel dividers; if there are no goods,
 * it shows a toast asking the user to pick goods and closes.
 */
package com.obnolia.gou.korea.ui.goods;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.GoodsOrderListAdapter;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.model.CartGoods;
import com.obnolia.gou.korea.ui.base.BaseActivity;

import java.util.List;

public class GoodsOrderListActivity extends BaseActivity {

    @Bind(R.id.listView)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_listview,R.string.commodity_list);
        // Binding follows setContentCustomView, so the listView field can be found in the layout
        // that was just set.
        ButterKnife.bind(this);

        List<CartGoods> goods = (List<CartGoods>) getIntent().getSerializableExtra("goods");
        // Null or empty extras end the activity before any adapter is created.
        if(goods == null || goods.size() == 0){
            ToastUtil.getInstance().show(getResources().getString(R.string.select_buy_goods));
            finish();
        } else {
            GoodsOrderListAdapter adapter = new GoodsOrderListAdapter(this,goods);
            listView.setAdapter(adapter);
            listView.setDivider(getResources().getDrawable(R.drawable.divide_line_color));
            listView.setDividerHeight(1);
        }
    }
}
