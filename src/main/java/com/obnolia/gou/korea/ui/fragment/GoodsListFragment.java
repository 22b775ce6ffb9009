/*
 * Shows goods items in a grid; callers replace the shown items by passing a new list to setData.
 */
package com.obnolia.gou.korea.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.GoodsAdapter;
import com.obnolia.gou.korea.model.GoodsItem;
import com.obnolia.gou.korea.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class GoodsListFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goods_list, container, false);
        scrollView = (GridViewForScrollView) view.findViewById(R.id.gv_goodslist);

        // The adapter keeps this same list instance, so setData changes it in place and only needs
        // to notify the adapter.
        list = new ArrayList<GoodsItem>();
        adapter = new GoodsAdapter(getActivity(), list);
        scrollView.setAdapter(adapter);
        return view;
    }

    /**
     * 获取fragment对象
     *
     * @return
     */
    public static GoodsListFragment newInstance() {
        GoodsListFragment fragment = new GoodsListFragment();
        // An empty arguments bundle is attached; this page reads no arguments.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public GoodsListFragment() {
        // Required empty public constructor
    }

    /**
     * 商品列表
     */
    private GridViewForScrollView scrollView;

    private GoodsAdapter adapter;

    private List<GoodsItem> list;

    /**
     * Call only after onCreateView, since list and adapter are created there; the old items are
     * cleared before the new ones are added.
     */
    public void setData(List<GoodsItem> data) {
        if(list!=null){
            list.clear();
        }
        list.addAll(data);
        adapter.notifyDataSetChanged();
    }

}
