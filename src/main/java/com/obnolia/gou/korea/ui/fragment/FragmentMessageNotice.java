/*
 * Shows one category of user messages as a paged, pull-to-refresh list and opens a message when it
 * is tapped. The category travels in the fragment arguments. Each list request sends it through
 * onListRefresh together with the token, page number and a page size of 15. parseResult appends
 * the returned page to mList, which MessageAdapter shares, and then stops the list's refresh
 * indicators. onRefresh resets to page 1 and clears the list, onLoadMore advances the page, and
 * tapping an unread message first posts a read request.
 */
package com.obnolia.gou.korea.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnolia.android.common.util.TimeUtils;
import com.obnolia.android.widget.XListView;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.MessageAdapter;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.jpush.MessageUtil;
import com.obnolia.gou.korea.model.Message;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.BaseRequestFragment;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMessageNotice extends BaseRequestFragment implements XListView.IXListViewListener {

    private XListView mListView;

    private MessageAdapter adapter;

    private Map<String, String> params = null;

    /**
     * 1-based page counter; it rises by one per load-more and returns to 1 on refresh.
     */
    private int pageNo = 1;

    /**
     * The same list object is handed to MessageAdapter, so appending here and calling
     * notifyDataSetChanged is what updates the rows.
     */
    private List<Message> mList;

    private int category;

    private ProgressDialogView progressDialogView;

    /** The system recreates the fragment with this one; the category then comes from the arguments. */
    public FragmentMessageNotice() {
    }

    /**
     * The category is stored in the arguments as well as the field, because onCreate reads it back
     * from the arguments.
     */
    public FragmentMessageNotice(int category) {
        this.category = category;
        Bundle arguments = new Bundle();
        arguments.putInt("category", category);
        setArguments(arguments);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate() {
        category = getArguments().getInt("category");
        progressDialogView = new ProgressDialogView(getActivity());
        View view = LayoutInflater.from(activity).inflate(R.layout.view_xlistview, null);

        mListView = (XListView) view.findViewById(R.id.xListView);

        initViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        content_layout.addView(view, params);

        setEmptyText(R.drawable.ic_empty_data, R.string.not_yet_message);

    }

    private void initViews() {
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        // Adapter and list are created only once; a later call keeps the existing data.
        if (adapter == null || mList == null) {
            mList = new ArrayList<Message>();
            adapter = new MessageAdapter(activity, mList);
            mListView.setAdapter(adapter);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include the list's header views, so these are subtracted to
                // index mList.
                int count = mListView.getHeaderViewsCount();
                final Message msg = mList.get(position - count);

                // A read flag of 1 opens the message at once; its id is replaced by the detail id
                // and, unlike the unread path, not restored.
                if (msg.getReadFlag() == 1) {
                    msg.setId(msg.getDetailId());
                    MessageUtil.getInstance(getActivity()).openActivity(msg);
                } else {
                    onRedMessage(msg);
                }
            }
        });
    }

    private void onRedMessage(final Message msg) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        params.put("id", msg.getId());

        // The dialog is closed in the listener's onFinish.
        progressDialogView.show();
        HttpRequest.getInstance()
                .postObject(API.MESSAGE_READ, params, new ResponseListener() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialogView.dismiss();
                    }

                    @Override
                    public void onResponse(RequestResult requestResult) {
                        super.onResponse(requestResult);
                        // Only a successful read request opens the message; otherwise the tap ends
                        // with the dialog closed.
                        if (requestResult.isSuccess()) {
                            // opened with the detail id, as a read one is; the message keeps its own id
                            int id = msg.getId();
                            msg.setId(msg.getDetailId());
                            MessageUtil.getInstance(getActivity()).openActivity(msg);
                            msg.setId(id);
                        }
                    }
                });
    }

    private void onRefreshData() {
        // The map is kept between calls, but every key is rewritten each time, so the request
        // carries the current pageNo.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("category", String.valueOf(category));
        params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(15));
        onListRefresh(API.MESSAGE_LIST, params);
    }

    @Override
    public void onLoading() {
        onRefreshData();
    }

    @Override
    public void parseResult(String result, Map<String, String> params) {
        // Each page is appended; a null or empty page adds nothing but still stops the refresh
        // indicators.
        super.parseResult(result, params);
        try {
            Gson gson = new Gson();
            List<Message> list = gson.fromJson(result, new TypeToken<List<Message>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                mList.addAll(list);
            }

            adapter.notifyDataSetChanged();
            onRefreshComplete(mList);
            refreshComplete();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        // Cleared before the request so that the first page replaces the old rows instead of
        // extending them.
        mList.clear(); // 清除数据
        onLoading();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; onRefreshData sends it as pageNo.
        pageNo++;
        onRefreshData();
    }

    @Override
    public void refreshComplete() {
        // The list's last-refresh label shows the time this completion ran.
        String time = TimeUtils.formatDateTime(System.currentTimeMillis());
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(time);
    }

    @Override
    public void onLastEnd() {
        // Both indicators are also stopped when the base reports the last page.
        super.onLastEnd();
        refreshComplete();
    }

}
