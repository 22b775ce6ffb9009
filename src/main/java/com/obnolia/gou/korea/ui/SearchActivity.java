/*
 * Runs the search screen: as the user types it fetches suggestion terms into a list, and it shows
 * saved search history and server-provided hot keys as tappable chips in two flow layouts. The
 * keyboard search action, a suggestion row, a chip and the search button each set currentSearchTip
 * and then call goSearch, which opens the goods results screen with that term. History is read
 * from preferences at creation as one comma-joined string and kept newest first, with saveHistory
 * capping it at ten entries. onDestroy writes it back to preferences. Chip view ids encode which
 * list and which position a tap refers to.
 */
package com.obnolia.gou.korea.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.controller.SearchController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.goods.SearchGoodsActivity;
import com.obnolia.gou.korea.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.search_lv_tips)
    ListView lvTips;
   @Bind(R.id.search_et_input)
   EditText etInput;
    @Bind(R.id.search_iv_delete)
    ImageView ivDelete;
    @Bind(R.id.layout_keys)
    LinearLayout layoutKeys;
	@Bind(R.id.progressBar)
	ProgressBar progressBar;
    /**
     * Suggestion terms for the tip list; the same instance is handed to KeysAdapter, so it is only
     * changed in place and never reassigned after onCreate.
     */
    private List<String> list;
    /**
     * Past search terms, newest first; the entry at index i is shown by the history chip whose
     * view id is i.
     */
    private List<String> history;
    /**
     * Hot keys from the server; the chip for index i has view id i + 10.
     */
    private List<String> hotKeys;
    private SearchController searchController;
    private KeysAdapter mAdapter;
    /**
     * The term the next goSearch sends; the text watcher also compares the input against it to
     * skip fetching suggestions for the same term.
     */
    private String currentSearchTip;
    private FlowLayout Layout_history, Layout_hot;
	private ScheduledExecutorService scheduledExecutor = Executors
			.newScheduledThreadPool(10);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must follow setContentView, since every bound view is required to exist in the
        // inflated layout.
        ButterKnife.bind(this);
        searchController = new SearchController(this);
        list = new ArrayList<>();
        history = new ArrayList<>();
        hotKeys = new ArrayList<>();
        // getHistory fills the list before the history chips are built at the end of onCreate;
        // getHotKeys adds its chips from a response callback that uses Layout_hot, assigned just
        // below.
        getHistory();
        getHotKeys();
        Layout_history = (FlowLayout) findViewById(R.id.flowlayout_history);
        Layout_hot = (FlowLayout) findViewById(R.id.flowlayout_hot);
        mAdapter = new KeysAdapter(list);
        lvTips.setAdapter(mAdapter);
        ivDelete.setOnClickListener(this);
        etInput.addTextChangedListener(new EditChangedListener());
        etInput.setOnClickListener(this);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action saves the term to history; the other search
                // routes never call saveHistory. Returning true consumes every editor action,
                // including ones ignored here.
                if (actionId== EditorInfo.IME_ACTION_SEARCH){
                    currentSearchTip = v.getText().toString();
                    goSearch();
                    saveHistory(currentSearchTip);
                }
                return true;
            }
        });
        lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes list directly, which matches the rows because the adapter reads
                // the same list.
                currentSearchTip = list.get(position);
                goSearch();
            }
        });
        // Builds one chip per history entry, with view ids 0, 1, 2 and so on matching list
        // positions.
        if (history!=null&&history.size()>0){
            for (int i = 0; i <history.size(); i++) {
                setView(i,Layout_history,history);
            }
        }
    }

    /**
     * The term is passed under the extra key "q" exactly as set, even when it is empty.
     */
    private void goSearch() {
        Intent it=new Intent(this,SearchGoodsActivity.class);
        it.putExtra("q",currentSearchTip);
        startActivity(it);
    }

    /**
     * Creates one chip TextView for entry i and appends it to Layout; for hot keys i already
     * carries the +10 offset and is subtracted again when reading, e.g. i = 12 shows
     * hotKeys.get(2).
     */
    private void setView(int i,FlowLayout Layout,List<String> list) {
        TextView text=new TextView(this);
        LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(10,10,10,10);
        text.setLayoutParams(param);
        text.setBackgroundResource(R.drawable.shape_rectangle_white);
        text.setTextAppearance(this,R.style.search_keys_style);
        // View ids 0-9 index the history list and ids from 10 up index the hot keys; onClick
        // routes on these values.
        text.setId(i);
        text.setPadding(20,10,20,10);
        // ids from 10 on belong to the hot keys
        if (i>=10){
            text.setText(list.get(i-10));
        }
        else
            text.setText(list.get(i));
        text.setOnClickListener(this);
        Layout.addView(text);
    }

    private void getHotKeys() {
        searchController.getHotKeys(new ResponseListener() {
            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                // When the call fails, the body is blank or it does not parse as a JSON array,
                // nothing is added and the progress bar stays visible.
                if (result.isSuccess()&&!StringUtils.isBlank(result.getResult())){
                    try {
                        JSONArray array=new JSONArray(result.getResult());
                        for (int i = 0; i <array.length(); i++) {
                            // Each key is added before its chip is built so setView's get(i - 10)
                            // finds it; the first key gets view id 10.
                            hotKeys.add(array.getString(i));
                            setView(i+10,Layout_hot,hotKeys);
                        }
						progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取搜索记录
     */
    private void getHistory() {
        // History is stored as one comma-joined string under "HISTORY"; e.g. "shoes,bag" loads as
        // [shoes, bag], and a blank value leaves the list empty.
        String keys=MyPreferenceManager.getInstance().getString("HISTORY","");
        if (!StringUtils.isBlank(keys)){
            String[] values=keys.split(",");
            for (int i = 0; i <values.length; i++) {
                history.add(values[i]);
            }
        }
    }

    /**
     * 保存搜索记录
     * @param currentSearchTip
     */
    private void saveHistory(String currentSearchTip) {
        // Terms already in history and blank terms are ignored, so a repeated search keeps its old
        // position.
        if (!history.contains(currentSearchTip)&&!StringUtils.isBlank(currentSearchTip)){
            // With ten or more entries the last, oldest entry is dropped before the new one is
            // prepended, e.g. 10 entries go to 9 and back to 10.
            if (history.size()>=10){
                history.remove(history.size()-1);

            }
            updateLayout(currentSearchTip);
        }
    }

    /**
     * 更新界面
     * @param currentSearchTip
     */
    private void updateLayout(String currentSearchTip) {
        // Prepends the term by copying, clearing and re-adding, then rebuilds every chip so view
        // ids again equal positions; e.g. [a, b] plus c becomes [c, a, b] with ids 0, 1 and 2.
        List<String> temp=new ArrayList<>();
        temp.addAll(history);
        history.clear();
        history.add(currentSearchTip);
        history.addAll(temp);
        Layout_history.removeAllViews();
        for (int i = 0; i <history.size(); i++) {
            setView(i,Layout_history,history);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Joins history with commas and no trailing comma: i runs one ahead of j, so only the last
        // entry (i == size) is appended bare, e.g. [c, a, b] gives "c,a,b". An empty list stores
        // an empty string.
        StringBuilder builder=new StringBuilder();
        int i=1;
       int size=history.size();
        for (int j = 0; j <size ; j++) {
            if (i==size)
                builder.append(history.get(j));
            else
            builder.append(history.get(j)+",");
            i++;
        }
        MyPreferenceManager.getInstance().commitString("HISTORY",builder.toString());
    }

    @Override
    public void onClick(View v) {
        // Chip ids 0 to 9 select from history; any other id that is not the delete button falls to
        // default and is read as a hot key chip.
        switch (v.getId()){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                currentSearchTip= history.get(v.getId());
                goSearch();
                break;
            default:
                // Ids from 10 up map to hotKeys at id - 10; the size check skips an id with no
                // matching key.
                if (v.getId()>=10&&v.getId()-10<hotKeys.size()){
                    currentSearchTip=hotKeys.get(v.getId()-10);
                    goSearch();
                }
                break;
           // Resets the screen: empties the input and the suggestions, hides the delete icon and
           // shows the history and hot key area again.
           case R.id.search_iv_delete:
               etInput.setText("");
               list.clear();
               ivDelete.setVisibility(View.GONE);
               layoutKeys.setVisibility(View.VISIBLE);
               mAdapter.notifyDataSetChanged();
        }
    }



    /**
     * The parameter shadows the field of the same name, so fetching suggestions leaves the field
     * unchanged.
     */
    private void getKeys(String currentSearchTip) {
        searchController.getSearchKeys(currentSearchTip, new ResponseListener() {
            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                if (result.isSuccess() && !StringUtils.isBlank(result.getResult())) {
                    try {
                        JSONArray array = new JSONArray(result.getResult());
						// An empty array hides the tip list and empties it; a failed or blank
						// response changes nothing.
						if (array.length() > 0) {
							list.clear();
							for (int i = 0; i < array.length(); i++) {
								String key = array.getString(i);
								// New suggestions replace the earlier ones in the list.
								if (!list.contains(key))
									list.add(key);
							}
							lvTips.setVisibility(View.VISIBLE);
						} else {
							lvTips.setVisibility(View.GONE);
							list.clear();
						}
                        // The adapter reads list directly, so this refresh is what makes the new
                        // rows appear.
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @OnClick(R.id.iv_back)
    void back(){
        finish();
    }

    @OnClick(R.id.clear)
    void clear(){
        // Empties history in memory, on screen and in preferences; onDestroy later writes the same
        // empty string.
        history.clear();
        Layout_history.removeAllViews();
        MyPreferenceManager.getInstance().commitString("HISTORY","");
    }

    @OnClick(R.id.tv_search)
    void search(){
        // Searches the raw input text without adding it to history.
        currentSearchTip=etInput.getText().toString();
        goSearch();
    }

    /**
     * Adapter over the activity's suggestion list; it keeps the reference, not a copy, so changes
     * made to list show after notifyDataSetChanged.
     */
    public class KeysAdapter extends BaseAdapter{
        private List<String> list;
        public KeysAdapter(List<String> list){
            this.list = list;
        }
        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            if (list!=null&&list.size()>0)
                return list.size();
            else return 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated from list_item_keys, and its tv text is set from the entry at
            // position.
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_keys, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(list.get(position));
            return view;
        }
    }
    private class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Non-empty text shows the delete icon and the tip list and hides the history and hot
			// key area; empty text reverses all three.
			if (!"".equals(s.toString())) {
				ivDelete.setVisibility(View.VISIBLE);
				lvTips.setVisibility(View.VISIBLE);
				layoutKeys.setVisibility(View.GONE);
                String newValue = s + "";
                // No suggestion request is sent when the text equals currentSearchTip.
                if (newValue!=null&&!newValue.equals(currentSearchTip)){
                    getKeys(s + "");
                }
            } else {
				ivDelete.setVisibility(View.GONE);
				lvTips.setVisibility(View.GONE);
				layoutKeys.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
