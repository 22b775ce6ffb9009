/*
 * Shows paged comments for one goods item, identified by the goodsId and category intent extras.
 * onLoading creates the list and adapter once, then requests the page given by pageNo.
 * Pull-to-refresh resets pageNo to 1, and load-more increments it before requesting. parseResult
 * sets the score text and rating, replaces the list on page 1 or appends to it otherwise, and then
 * stops the list's refresh indicators. parsePage puts the total comment count in the title.
 */
package com.obnolia.gou.korea.ui.goods;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnolia.android.widget.XListView;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.CommentListAdapter;
import com.obnolia.android.common.util.TimeUtils;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.Comment;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评论页面
 */
public class GoodsCommentListActivity extends BaseRequestActivity implements XListView.IXListViewListener {

    /**
     * Both default to 0 when the intent lacks the extra.
     */
    private int goodsId, category;
    private TextView tvComment;
    private RatingBar rbComment;
    private XListView mListView;
    private List<Comment> list;
    private CommentListAdapter adapter;
    /**
     * Created lazily. After each parse it is replaced by the map handed to parseResult, so later
     * requests overwrite keys in that map.
     */
    private Map<String, String> params = null;
    /**
     * Page numbers are 1-based; page 1 replaces the list contents.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_goods_comment_list, R.string.comment);

        tvComment = (TextView) findViewById(R.id.tv_comment);
        rbComment = (RatingBar) findViewById(R.id.ratingBar_comment);

        initXListView();

        Intent intent = getIntent();
        goodsId = intent.getIntExtra("goodsId", 0);
        category = intent.getIntExtra("category", 0);
    }

    /**
     * 初始化xlistView
     */
    private void initXListView() {
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        // Enables pull-up loading, which triggers onLoadMore.
        mListView.setPullLoadEnable(true);
    }

    @Override
    public void onLoading() {
        // Only the first call creates the list and adapter. Later calls, such as from onRefresh,
        // keep the same list object, which parseResult clears and refills.
        if (adapter == null || list == null) {

            list = new ArrayList<Comment>();
            adapter = new CommentListAdapter(this, list);

            mListView.setAdapter(adapter);
        }
        onRefreshData();

    }

    private void onRefreshData() {

        if (params == null) {
            params = new HashMap<String, String>();
        }

        params.put("objectId", String.valueOf(goodsId));
        params.put("category", String.valueOf(category));
        params.put("pageNo", String.valueOf(pageNo));
        // Fixed page size of 15; for example, pageNo 3 asks for comments 31 to 45.
        params.put("pageSize", String.valueOf(15));

        onListRefresh(API.COMMENT_LIST_COMMENT, params);
    }


    @Override
    public void parsePage(JSONObject page) {
        super.parsePage(page);

        try {
            int totalCount = page.getInt("totalCount");
            String format = getResources().getString(R.string.format_comment_bracket);
            // For example, a totalCount of 42 is inserted into the format_comment_bracket pattern
            // for the title.
            setTitle(String.format(format, totalCount));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseResult(String result, Map<String, String> maps) {
        super.parseResult(result, maps);
        try {

            Gson gson = new Gson();
            JSONObject resultObj = new JSONObject(new String(result));
            double commentScore = resultObj.getDouble("commentScore");

            String format = getResources().getString(R.string.format_comment);
            tvComment.setText(String.format(format, String.valueOf(commentScore)));
            rbComment.setRating((float) commentScore);

            String commentsJson = resultObj.getString("comments");
            List<Comment> comments = gson.fromJson(commentsJson, new TypeToken<List<Comment>>() {
            }.getType());

            // Page 1 clears the old comments first; a null or empty page adds nothing, but the
            // adapter is still notified.
            if (pageNo == 1) {
                list.clear();
            }
            if (comments != null && comments.size() > 0) {
                list.addAll(comments);
            }
            adapter.notifyDataSetChanged();
            params = maps;

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Placed in finally, so the refresh and load-more indicators are stopped even when
            // parsing fails.
            onRefreshComplete(list);
            refreshComplete();
        }
    }

    @Override
    public void refreshComplete() {
        // Records the current time as the list's last refresh time.
        String text = TimeUtils.formatDateTime(System.currentTimeMillis());
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(text);
    }

    @Override
    public void onLastEnd() {
        super.onLastEnd();
        refreshComplete();  //停止刷新
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the next parse replace the list instead of appending to it.
        pageNo = 1;
        onLoading();
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request, so the request asks for the next page.
        pageNo++;
        onRefreshData();
    }

}
