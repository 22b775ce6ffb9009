/*
 * Lists coupons. Each row shows the validity range, type description, discount amount and the
 * spending threshold. A check icon appears only on coupons marked as selected. The amount is shown
 * without a decimal part when that part is zero.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.model.Coupon;

import java.util.List;

/**
 * 优惠券适配器
 */
public class CouponAdapter extends ImageCacheBaseAdapter {
    class ViewHolder {
        TextView tvValidity;
        TextView tvActivityName;
        TextView tvPrice;
        TextView tvFullPrice;
        ImageView ivCheck;
    }

    private List<Coupon> mList;
    private Context context;
    private LayoutInflater mInflater;

    /**
     * 构造
     *
     * @param context
     * @param list
     */
    public CouponAdapter(Context context, List<Coupon> list) {
        // Keeps the caller's list reference, and getCount does not guard against null, so the list
        // must not be null.
        this.mList = list;
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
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
            convertView = mInflater.inflate(R.layout.list_item_coupon1, null);
            holder = new ViewHolder();
            holder.ivCheck = (ImageView) convertView
                    .findViewById(R.id.iv_check);
            holder.tvValidity = (TextView) convertView
                    .findViewById(R.id.tv_validity);
            holder.tvActivityName = (TextView) convertView
                    .findViewById(R.id.tv_activity_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvFullPrice = (TextView) convertView
                    .findViewById(R.id.tv_full_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Coupon model = mList.get(position);

        String validityDateFormat = context.getResources().getString(R.string.format_validity_date);
        // The format receives the start time, then the end time, as they come from the model.
        holder.tvValidity.setText(String.format(validityDateFormat, model.getStartTime(), model.getEndTime()));
        holder.tvActivityName.setText(model.getTypeDesc());
        String fullPriceFormat = context.getResources().getString(
                R.string.format_full_price);
        // The amount's text is split at the decimal point. For the text 10.0 the parts are "10"
        // and "0"; the fraction parses to 0, so only "10" is shown. For the text 10.5 the fraction
        // is 5, so formatPrice is used. Text with no point also goes to formatPrice.
        String[] priceSplit = String.valueOf(model.getAmount()).split("\\.");
        try {
            if (priceSplit.length > 1) {
                int i = Integer.parseInt(priceSplit[1]);
                if (i == 0) {
                    holder.tvPrice.setText(priceSplit[0]);
                } else {
                    holder.tvPrice.setText(ArithUtil.formatPrice(model.getAmount()));
                }
            } else {
                holder.tvPrice.setText(ArithUtil.formatPrice(model.getAmount()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvPrice.setText(ArithUtil.formatPrice(model.getAmount()));
        }

        // The threshold amount always goes through formatPrice, unlike the discount amount above.
        holder.tvFullPrice.setText(String.format(fullPriceFormat, ArithUtil.formatPrice(model.getFull())));
        // Visibility is set in both branches because row views are recycled between coupons.
        if (model.isSelected()) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }
        return convertView;
    }


}
