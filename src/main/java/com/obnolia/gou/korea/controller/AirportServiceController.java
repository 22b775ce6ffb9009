/*
 * Wraps the app's airport-delivery and flight endpoints as asynchronous POST calls. Each method
 * builds a parameter map, most of them adding the stored login token. It hands the map either to
 * TaiwanRestClient, whose raw bytes are parsed here as JSON with code, msg and result, or to
 * HttpRequest, which delivers a RequestResult to a ResponseListener. A code of 0 counts as success
 * and reaches the caller's ResponseHandler or ResponseListener, while many other paths only show
 * msg as a toast. Progress dialogs either sit in the shared progressDialogView field, set before
 * posting, or are created per request in onStart and dismissed in onFinish; one static helper
 * performs a blocking GET.
 */
package com.obnolia.gou.korea.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.JSONUtils;
import com.obnolia.android.common.util.JsonUtil;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.enums.FlightType;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.model.FlightModel;
import com.obnolia.gou.korea.model.Hotel;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.SubmitAirportSave;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机场
 */
public class AirportServiceController {

    /**
     * The dialog of the calls that show one before posting; the value held here belongs to the
     * most recent of them. Calls that show theirs in onStart keep it in their own handler.
     */
    private Context context;
    /**
     * Created in the constructor so that QueryFlight, which only reuses it, always has a dialog;
     * onFlightBack and onUpdateFlight assign a new one to it on every call.
     */
    private ProgressDialogView progressDialogView;

    public AirportServiceController(Context context) {
        this.context = context;
        progressDialogView = new ProgressDialogView(context);
    }

    /**
     * 获取到饭店退房时间和交通选择的历史信息
     *
     * @param responseHandler
     */
    public void onAirportSaveInfo(final ResponseHandler responseHandler) {
        // The map is empty, so this request carries no token and no other parameters.
        Map<String, String> params = new HashMap<String, String>();
        TaiwanRestClient.getInstance().post(API.AIRPORT_SAVE_INFO, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // The bytes are decoded with the platform default charset and must form a JSON
                    // object with an integer code and a string msg; otherwise the catch below
                    // reports failure.
                    JSONObject obj = new JSONObject(new String(bytes));
                    int code = obj.getInt("code");
                    String msg = obj.getString("msg");
                    // Only code 0 is success, and then result must be a JSON object, as in
                    // {"code":0,"msg":"","result":{}}; any other code shows msg and calls neither
                    // handler method.
                    if (code == 0) {
                        JSONObject result = obj.getJSONObject("result");
                        responseHandler.onSuccess(result);
                    } else {
                        ToastUtil.getInstance().show(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    responseHandler.onFailure();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Transport errors and error HTTP statuses go straight to onFailure without a
                // toast.
                responseHandler.onFailure();
            }
        });
    }

    /**
     * Sends the return flight number and date through HttpRequest without a token, showing a
     * progress dialog until onFinish runs.
     */
    public void onFlightBack(String backDate, String backFlightno, final ResponseListener responseListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("backFlightno", backFlightno);
        params.put("backDate", backDate);
        // The new dialog replaces the shared field, and onFinish dismisses whatever the field
        // holds at that moment, which is this dialog only if no other call replaced it in the
        // meantime.
        progressDialogView = new ProgressDialogView(context);
        progressDialogView.show();
        HttpRequest.getInstance().post(API.FLIGHT_BACK, params, new ResponseListener() {

            @Override
            public void onFinish() {
                super.onFinish();
                progressDialogView.dismiss();
            }

            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                // A failed result only shows its message and the caller's listener gets no
                // callback, whereas onErrorResponse is always forwarded.
                if (result.isSuccess()) {
                    responseListener.onResponse(result);
                } else {
                    ToastUtil.getInstance().show(result.getMsg());
                }
            }

            @Override
            public void onErrorResponse() {
                super.onErrorResponse();
                responseListener.onErrorResponse();
            }
        });
    }

    /**
     * 提交机场送还下单
     *
     * @param submitAirportSave
     * @param responseHandler
     */
    public void onAddAirportSaveOrder(SubmitAirportSave submitAirportSave, final
    ResponseHandler responseHandler) {
        // Reads the saved login token, falling back to an empty string when none is stored.
        String token = MyPreferenceManager.getInstance().getString("token", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("contact", submitAirportSave.getContact());
        params.put("mobile", submitAirportSave.getMobile());
        // The server takes a single returnTime field, so date and time are joined with one space;
        // a date D and a time "10:30" become "D 10:30".
        params.put("returnTime", submitAirportSave.getReturnDate() + " " +
                submitAirportSave.getReturnTime());
        // Numeric fields are sent as decimal strings through String.valueOf, so a quantity of 2
        // becomes "2".
        params.put("returnAirportId", String.valueOf(submitAirportSave.getReturnAirportId()));
        params.put("returnFlightno", submitAirportSave.getReturnFlightno());
        params.put("shopName", submitAirportSave.getShopName());
        params.put("shopPhone", submitAirportSave.getShopPhone());
        params.put("quantity", String.valueOf(submitAirportSave.getQuantity()));
        params.put("comments", submitAirportSave.getComments());
        params.put("couponsId", submitAirportSave.getCouponsId());
        params.put("couponsNum", submitAirportSave.getCouponsNum());
        params.put("deliveryId", String.valueOf(submitAirportSave.getDeliveryId()));

        TaiwanRestClient.getInstance().post(API.ORDER_AIRPORT_SAVE_ORDER_ADD, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject obj = new JSONObject(new String(bytes));
                    int code = obj.getInt("code");
                    String msg = obj.getString("msg");
                    if (code == 0) {
                        // The result is passed on as a string here, whereas onAirportSaveInfo
                        // hands over a JSONObject.
                        responseHandler.onSuccess(obj.getString("result"));
                    } else {
                        ToastUtil.getInstance().show(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseHandler.onFailure();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                responseHandler.onFailure();
            }
        });
    }

    /**
     * 获取用户机场预定的航班信息
     *
     * @param responseHandler
     */
    public void onGetUserFlight(final ResponseHandler responseHandler) {
        Map<String, String> params = new HashMap<String, String>();
        String token = MyPreferenceManager.getInstance().getString("token", "");
        params.put("token", token);

        TaiwanRestClient.getInstance().post(API.WIFI_GET_USER_FLIGHT, params, new
                AsyncHttpResponseHandler() {
                    private ProgressDialogView dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is created in onStart and kept by this request, so onFinish
                        // dismisses the one this request opened.
                        dialog = new ProgressDialogView(context, context.getResources()
                                .getString(R.string.loading));
                        dialog.show();
                        dialog.setCancelable(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String r = new String(responseBody);
                            JSONObject response = new JSONObject(r);
                            int code = response.getInt("code");
                            // A nonzero code or a result that JSONUtils treats as null both lead
                            // to onFailure, so this method never shows msg; a missing result key
                            // throws and also ends in onFailure.
                            if (code == 0) {
                                if (JSONUtils.isNotNull(response.get("result"))) {
                                    Gson gson = new Gson();
                                    // Gson maps the result text onto FlightModel; a Gson parse
                                    // error is not a JSONException and is therefore not caught
                                    // here.
                                    FlightModel model = gson.fromJson(response.getString
                                                    ("result"), new TypeToken<FlightModel>() {
                                            }
                                                    .getType()
                                    );
                                    responseHandler.onSuccess(model);
                                } else {
                                    responseHandler.onFailure();
                                }

                            } else {
                                responseHandler.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseHandler.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        responseHandler.onFailure();
                    }
                });
    }

    /**
     * Performs a blocking GET and so cannot run on the Android main thread. httpArg is appended
     * after "?" exactly as given, so "base" and "a=1" give "base?a=1" and the argument must
     * already be URL-encoded. Each line read gets CRLF appended, so a nonempty body always ends
     * with CRLF, and any exception makes the method return null.
     */
    public static String request(String httpUrl, String httpArg) {
        BufferedReader reader = null;
        String result = null;
        StringBuffer sbf = new StringBuffer();
        httpUrl = httpUrl + "?" + httpArg;

        HttpURLConnection connection = null;
        try {
            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("apikey", "YOUR_API_KEY");
            connection.connect();
            // getInputStream throws for error statuses of 400 and above, which lands in the catch
            // and leaves the result null.
            InputStream is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String strRead;
            while ((strRead = reader.readLine()) != null) {
                sbf.append(strRead);
                sbf.append("\r\n");
            }
            // The reader is closed here and again in finally; closing a BufferedReader a second
            // time has no effect.
            reader.close();
            result = sbf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                // disconnect runs whether or not the read succeeded, releasing the connection.
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * 修改航班信息
     *
     * @param contact
     * @param responseHandler
     */
    public void onUpdateUserFlight(String contact, String goDate, String goFlightno, String
            backDate, String backFlightno, final ResponseHandler responseHandler) {
        // contact must be 2 to 20 characters inclusive; a length of 1 or 21 shows the error toast
        // and returns without posting, and a null contact throws here.
        if (contact.length() < 2 || contact.length() > 20) {
            ToastUtil.getInstance().show(context.getResources().getString(R.string
                    .input_contact_error));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        String token = MyPreferenceManager.getInstance().getString("token", "");
        params.put("token", token);
        params.put("contact", contact);
        params.put("goDate", goDate);
        params.put("goFlightno", goFlightno);
        params.put("backDate", backDate);
        params.put("backFlightno", backFlightno);
        TaiwanRestClient.getInstance().post(API.WIFI_UPDATE_USER_FLIGHT, params, new
                AsyncHttpResponseHandler
                () {
                    private ProgressDialogView dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = new ProgressDialogView(context, context.getResources()
                                .getString(R.string.request_handle));
                        dialog.show();
                        dialog.setCancelable(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String r = new String(responseBody);
                            // The body is parsed twice: the map supplies the result entry for the
                            // null test below, and the JSONObject supplies code and msg.
                            Map<String, Object> map = JsonUtil.jsonToMap(r);
                            JSONObject response = new JSONObject(r);
                            int code = response.getInt("code");
                            if (code == 0) {
                                Object objResult = map.get("result");
                                // With code 0, a missing or null result calls the no-argument
                                // onSuccess; otherwise the handler receives the raw response
                                // bytes, not parsed data.
                                if (objResult == null) {
                                    responseHandler.onSuccess();
                                } else {
                                    responseHandler.onSuccess(responseBody);
                                }
                            }
                            // msg is shown for every parsed response, success included, and a
                            // nonzero code notifies the handler of nothing.
                            ToastUtil.getInstance().show(response.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseHandler.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // A transport failure shows a generic error and calls the handler's
                        // onFailure.
                        ToastUtil.getInstance().show(context.getResources().getString(R.string
                                .operation_error));
                        // Unlike onAirportSaveInfo and Operate, a transport failure here also
                        // shows a toast before onFailure.
                        responseHandler.onFailure();
                    }
                });
    }

    /***
     * 服务操作
     *
     * @param orderId
     * @param action
     * @param responseHandler
     */
    public void Operate(int orderId, String action, final ResponseHandler responseHandler) {
        Map<String, String> params = new HashMap<String, String>();
        String token = MyPreferenceManager.getInstance().getString("token", "");
        params.put("token", token);
        // orderId is sent as its decimal string, so 42 becomes "42", and action is sent unchanged.
        params.put("orderId", String.valueOf(orderId));
        params.put("action", action);

        TaiwanRestClient.getInstance().post(API.ORDER_AIRPORT_SAVE_OPERATE, params, new
                AsyncHttpResponseHandler
                () {
                    private ProgressDialogView dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = new ProgressDialogView(context, context.getResources()
                                .getString(R.string.order_operationing));
                        // setCancelable is not called here, unlike the dialogs in onGetUserFlight
                        // and onUpdateUserFlight.
                        dialog.show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            JSONObject obj = new JSONObject(new String(bytes));
                            int code = obj.getInt("code");
                            String msg = obj.getString("msg");
                            if (code == 0) {
                                // Success passes no data; a nonzero code shows msg and does not
                                // notify the handler.
                                responseHandler.onSuccess();
                            } else {
                                ToastUtil.getInstance().show(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseHandler.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        responseHandler.onFailure();
                    }
                });
    }

    /**
     * 查询航班详情
     *
     * @param flightType
     * @param flightNo
     * @param date
     * @param responseListener
     */
    public void QueryFlight(FlightType flightType, String flightNo, final String date, final
    ResponseListener responseListener) {
        // The map holds Objects so that the value from flightType.getType() goes in unconverted,
        // which is why postObject is used instead of post.
        Map<String, Object> params = new HashMap<String, Object>();
        String token = MyPreferenceManager.getInstance().getString("token", "");
        params.put("token", token);
        params.put("type", flightType.getType());
        params.put("flightNo", flightNo);
        params.put("date", date);
        // Reuses the shared dialog, which comes from the constructor or from the latest
        // onFlightBack or onUpdateFlight call, instead of creating one.
        progressDialogView.setCancelable(false);
        progressDialogView.show(R.string.request_handle);
        HttpRequest.getInstance().postObject(API.FLIGHT_QUERY, params, new ResponseListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                progressDialogView.dismiss();
            }

            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                // The dialog is dismissed before the listener runs and again in onFinish; every
                // result, successful or not, is passed on unchecked.
                progressDialogView.dismiss();
                responseListener.onResponse(result);
            }
        });
    }

    /**
     * 更新携带航班
     *
     * @param flightType
     * @param flightNo
     * @param date
     * @param responseListener
     */
    public void onUpdateFlight(FlightType flightType, String flightNo, String date, Hotel hotel, final ResponseListener responseListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        String token = MyPreferenceManager.getInstance().getString("token", "");
        params.put("token", token);
        params.put("type", flightType.getType());
        params.put("flightNo", flightNo);
        params.put("date", date);
        // Hotel fields are added only when a hotel is given, so a null hotel posts just token,
        // type, flight number and date.
        if (hotel != null) {
            params.put("hotelName", hotel.getHotelName());
            params.put("hotelPhone", hotel.getHotelPhone());
            params.put("hotelAddress", hotel.getHotelAddress());
        }
        // A new dialog with the request-handling text replaces the shared field; onFinish
        // dismisses whatever the field holds when it runs.
        progressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.request_handle));
        progressDialogView.show();
        progressDialogView.setCancelable(false);
        HttpRequest.getInstance().postObject(API.ITINERARY_UPDATE_FLIGHTINFO, params, new ResponseListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                progressDialogView.dismiss();
            }

            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                // Every RequestResult is forwarded, so the caller must check isSuccess itself.
                responseListener.onResponse(result);
            }
        });
    }

    /**
     * 获取航班详情
     *
     * @param type
     * @param flightNo
     * @param responseListener
     */
    public void getFlightDetail(int type, String flightNo, final ResponseListener responseListener) {
        Map<String, String> params = new HashMap<String, String>();
        String token = MyPreferenceManager.getInstance().getString("token", "");
        params.put("token", token);
        // Only token and type are posted, with the int type as its decimal string.
        params.put("type", String.valueOf(type));

        HttpRequest.getInstance().post(API.GET_FLIGHT_DETAIL, params, new ResponseListener() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                super.onResponse(jsonObject);
                responseListener.onResponse(jsonObject);
            }
        });
    }
}
