/*
 * Binds CartGoods rows for the cart screen and routes each user action to the supplied Handler as
 * a Message. The what codes are: 1 for a quantity tap, 2 for a selection toggle, 3 for an
 * edit-mode tick and 4 for a long press. The handler's owner acts on them. Display depends on
 * state shared through the static fields CartFragment.isEdit and CartFragment.editIds. In edit
 * mode the selection box is swapped for an edit box and quantity taps and row taps are ignored.
 * Outside edit mode, tapping a row opens GoodsDetailActivity.
 */
package com.obnolia.gou.korea.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.model.CartGoods;
import com.obnolia.gou.korea.ui.cart.CartFragment;
import com.obnolia.gou.korea.ui.goods.GoodsDetailActivity;

import java.util.List;

/**
 * 购物车商品适配器
 */
public class CartGoodsAdapter extends ImageCacheBaseAdapter {
    /**
     * Holds the child views of one row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout layoutGoods;
        TextView tvName;
        TextView tvPrice;
        TextView tvGoodsNum;
        CheckBox cbSelected;
        CheckBox cbEdit;
        ImageView ivProduct;
        TextView tvError;

    }

    private List<CartGoods> mList;
    private Context context;
    private Handler mHandler;
    private LayoutInflater mInflater;

    /**
     * 构造
     *
     * @param context
     * @param list
     */
    public CartGoodsAdapter(Context context, List<CartGoods> list, Handler handler) {
        this.mList = list;
        this.context = context;
        this.mHandler = handler;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position, not the CartGoods; callers needing the model must read it
        // from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout's root parameters are ignored; the lint
            // warning is suppressed above.
            convertView = mInflater.inflate(R.layout.list_item_cart_goods, null);
            holder = new ViewHolder();
            holder.layoutGoods = (LinearLayout) convertView.findViewById(R.id.layout_goods);
            holder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_product_image);
            holder.tvError = (TextView) convertView.findViewById(R.id.tv_error);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_selected);
            holder.cbEdit = (CheckBox) convertView.findViewById(R.id.cb_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String goodsNumFormat = context.getResources().getString(
                R.string.format_goods_num);
        final CartGoods model = mList.get(position);
        holder.tvName.setText(model.getName());
        holder.tvGoodsNum.setText(String.format(goodsNumFormat, model.getQuantity()));
        String priceFormat = context.getResources()
                .getString(R.string.format_cny);
        holder.tvPrice.setText(String.format(priceFormat, ArithUtil.formatPrice(model.getPrice())));
        holder.cbSelected.setChecked(false);
        // A checked value of 1 means selected; any other value shows the box unchecked.
        boolean checked = model.getChecked() == 1 ? true : false;
        holder.cbSelected.setChecked(checked);
        // Both check boxes are reset to their normal-mode visibility on every bind. A recycled row
        // may have been drawn in edit mode.
        holder.cbEdit.setVisibility(View.GONE);
        holder.cbSelected.setVisibility(View.VISIBLE);
        if (CartFragment.isEdit) {
            holder.cbSelected.setVisibility(View.GONE);
            holder.cbEdit.setVisibility(View.VISIBLE);
            // In edit mode the tick reflects whether this item's id is in the shared editIds
            // collection, not the model's own checked field.
            boolean isChecked = CartFragment.editIds.contains(model.getId()) ? true : false;
            holder.cbEdit.setChecked(isChecked);
        }

        imageLoader.displayImage(model.getImg(), holder.ivProduct, options, animateFirstListener);
        // Enabled state and error text are reset first so a recycled row does not stay disabled. A
        // non-blank error then disables selection and shows the message.
        holder.cbSelected.setEnabled(true);
        holder.tvError.setVisibility(View.GONE);
        if (!StringUtils.isBlank(model.getError())) {
            holder.cbSelected.setEnabled(false);
            holder.tvError.setText(model.getError());
            holder.tvError.setVisibility(View.VISIBLE);
        }
        holder.cbSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 选中与未选中转换
                model.setChecked(model.getChecked() == 1 ? 0 : 1);
                // The model is flipped before the message is sent, so the handler receives the new
                // state. A checked value of 1 becomes 0, and any other value becomes 1.
                Message msg = new Message();
                msg.obj = model;
                msg.what = 2;
                mHandler.sendMessage(msg);

            }
        });
        holder.cbEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // Only the id is sent. This adapter never changes editIds itself, so the tick
                // shown on the next bind depends on what the handler does.
                msg.obj = model.getId();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }
        });

        holder.tvGoodsNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Quantity taps are sent only outside edit mode.
                if (!CartFragment.isEdit) {
                    Message msg = new Message();
                    msg.obj = model;
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }

            }
        });
        holder.layoutGoods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CartFragment.isEdit) {
                    // 转到商品详情页
                    Intent intent = new Intent();
                    intent.setClass(context, GoodsDetailActivity.class);
                    // The detail screen receives the cart item's id under the key "id".
                    intent.putExtra("id", model.getId());
                    context.startActivity(intent);
                }
            }
        });
        holder.layoutGoods.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Message msg = new Message();
                msg.obj = model;
                msg.what = 4;
                mHandler.sendMessage(msg);
                // Returning false leaves the long press unconsumed, so the row's click listener
                // can also run when the finger lifts.
                return false;
            }
        });

        return convertView;
    }
}
