/*
 * Deletes a favorited goods item on the server while a progress dialog is shown. onFavoriteDelete
 * posts the goods id and token through TaiwanRestClient. The reply's JSON code then chooses
 * between the caller's onSuccess and a toast showing the server's msg. Transport failures and
 * unreadable replies both show a fixed delete-error toast. The caller's onFinish is relayed from
 * the library's finish callback, which the async HTTP library runs after both success and failure.
 */
package com.obnolia.gou.korea.controller;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesController {

    /**
     * Used both to build the progress dialog and to look up string resources for toasts.
     */
    private Context context;

    /**
     * One dialog per controller: it is created on the first request and reused by later deletes.
     */
    private ProgressDialogView mProgressDialogView;

    public FavoritesController(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * 删除收藏
     */
    public void onFavoriteDelete(String goodId, final ResponseHandler responseHandler) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("goodsId", goodId);
        maps.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        TaiwanRestClient.getInstance().post(API.MINE_DELETE_FAVORITE,
                maps, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is created lazily, so repeated deletes on the same controller
                        // share it.
                        if (mProgressDialogView == null) {
                            mProgressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.request_handle));
                        }
                        mProgressDialogView.show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        responseHandler.onFinish();
                        // Dismissing relies on onStart having run first, because that is where the
                        // dialog is created.
                        mProgressDialogView.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        JSONObject jsonObj;
                        try {
                            // The body bytes are decoded with the platform default charset.
                            jsonObj = new JSONObject(new String(response));
                            int code = jsonObj.getInt("code");
                            String msg = jsonObj.getString("msg");
                            // A code of 0 means the item was deleted. Any other code shows the
                            // server's msg, and the caller's onSuccess is skipped.
                            if (code == 0) {
                                responseHandler.onSuccess();
                            } else {
                                ToastUtil.getInstance().show(msg);
                            }

                        } catch (JSONException e) {
                            // A malformed body, or a missing code or msg key, ends up here and
                            // shows the generic delete error.
                            e.printStackTrace();
                            ToastUtil.getInstance().show(context.getResources().getString(R.string.delete_error));
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        // The HTTP status and error body are ignored; every failure shows the same
                        // message.
                        ToastUtil.getInstance().show(context.getResources().getString(R.string.delete_error));
                    }
                });
    }
}
