/*
 * Lists price comparison entries. Each row shows a name, a price in the CNY format and an optional
 * link explanation. The data is not passed to the constructor; setData supplies it.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.model.Comparison;

import java.util.List;

/**
 * 比价适配器
 */
public class ComparisonAdapter extends BaseAdapter {
    class ViewHolder {
        TextView comparisonName;
        TextView comparisonPrice;
        TextView comparisonLink;
    }

    private List<Comparison> mList;
    private Context context;
    private LayoutInflater mInflater;

    /**
     * 构造
     */
    public ComparisonAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the list reference. The caller must call notifyDataSetChanged for a visible list
     * to redraw.
     */
    public void setData(List<Comparison> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // setData must have been given a non-null list before the adapter is attached, or this
        // throws NullPointerException.
        return mList.size();
    }

    @Override
    public Comparison getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.list_item_comparisons,
                    null);
            holder = new ViewHolder();
            holder.comparisonName = (TextView) convertView
                    .findViewById(R.id.comparison_name);
            holder.comparisonPrice = (TextView) convertView.findViewById(R.id.comparison_price);
            holder.comparisonLink = (TextView) convertView.findViewById(R.id.tv_link);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Comparison model = mList.get(position);

        holder.comparisonName.setText(model.getComparisonName());
        String priceFormat = context.getResources().getString(
                R.string.format_cny);
        // The price goes into the format string as it is, without the ArithUtil.formatPrice
        // rounding used elsewhere.
        holder.comparisonPrice.setText(String.format(priceFormat, model.getComparisonPrice()));
        // A blank explanation leaves the link text empty rather than showing the raw value.
        holder.comparisonLink.setText(StringUtils.isBlank(model.getComparisonLinkExplain()) ? "" : model.getComparisonLinkExplain());
        return convertView;
    }
}
